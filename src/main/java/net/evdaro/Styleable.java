package net.evdaro;

/**
 * The attribute arrays of the custom views, as R.styleable makes them from res/values/attrs.xml.
 * Indices follow the order the views read them.
 */
public final class Styleable {

	/** 0 text, 1 text colour, 2 background colour, 3 icon path, 4 icon width, 5 icon height. */
	public static final int[] TouchView = R.styleable.TouchView;

	/** 0 mode. */
	public static final int[] TouchModeView = R.styleable.TouchModeView;
}
