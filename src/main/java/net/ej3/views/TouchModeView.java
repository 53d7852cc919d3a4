/*
 * Button-like view for one score mode: an uppercase mode-name header, a divider line, then either
 * the top three scores for the current collection or a lock message. Sizes come from the view
 * height on the first draw, when measure also runs updateEnabled to decide from the best scores
 * whether modes 2 and 3 are open. drawRow lays out each row and formatTime turns the stored
 * integer score into text for the mode.
 */
package net.ej3.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.ej3.game.GameScene;
import net.rendalix.gameengine.ScoreRecord;
import net.ej3.media.Constants;
import net.ej3.media.GameConfig;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.Scorer;
import net.evdaro.ShowroomBitmaps;
import net.evdaro.R;

@SuppressLint("DefaultLocale")
public class TouchModeView extends ImageView { 
	private int width = 0;
	private int height = 0;
	
	private int padding = 0;
	private int headerHeight = 0;
	private int rowHeight = 0;
	private int labelSize = 0;
	
	private int textColor = 0;	
	int textAlpha = 255;	
	int dimAlpha = 170;
	
	private int backgroundColor = 0xffffff;
	
	// score table mode (0 - 3); modes 2 and 3 can be locked
	private int mode = 0;
	
	int step = 1;
	long refreshDelay = 100;
	Handler handler = new Handler();

	private Runnable refreshTask = new TouchModeViewAnimator(this);
	
	public TouchModeView(Context context) {
		super(context);
	}

	public TouchModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchModeView);
		// The mode attribute selects the mode; without it the mode stays 0.
		mode = a.getInt(R.styleable.TouchModeView_mode, mode);      
	    a.recycle();
	}

	public TouchModeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchModeView);
		mode = a.getInt(R.styleable.TouchModeView_mode, mode);
	    a.recycle();
	}
	
	/**
	 * Draws one row at top y: a dark rounded badge with the rank label, the player name (dashes
	 * when score is null) capped at half the width, and the formatted value right-aligned near the
	 * edge.
	 */
	private void drawRow(Canvas canvas, String rankLabel, ScoreRecord score, int y) {
		int p = padding << 1;
		int cy = y + (rowHeight >> 1);
		
		ShowroomBitmaps.fillRoundRect(
				canvas,
				p, 
				cy,
				padding << 2, 
				labelSize + padding, 
				padding >> 1,
				padding >> 1,
				4,
				0, 
				255, Region.Op.REPLACE
		);		
		
		AppStrings.drawStyledText(
				canvas, 
				4,
				rankLabel, 
				p + (padding << 1), 
				cy,
				rowHeight,  
				5, 
				0xffffff, 
				0, 
				textAlpha,
				true,
				false,
				false,
				Paint.Style.FILL,
				0
		);
		
		int p2 = (padding>>1) + (padding << 2);
		AppStrings.drawTextBounds(
				canvas, 
				4,
				score == null ? "-----" : score.name, 
				p + p2, 
				y,
				rowHeight,
				7, 
				textColor, 
				0, 
				textAlpha,
				true,
				false, 
				false,
				Paint.Style.FILL,
				(width >> 1)
		);
		
		AppStrings.drawTextBounds(
				canvas, 
				4,
				formatTime(score), 
				width - (padding << 1), 
				y,
				rowHeight, 
				9, 
				textColor, 
				0, 
				textAlpha,
				true,
				false,
				false,
				Paint.Style.FILL,
				0
		);
	}
	
	private void measure() {
		width = getWidth();
		height = getHeight();
		
		// All sizes scale with height; for height 200: padding 12, header 50, rows 30, label 24.
		padding = Math.round(height * 0.06f);
		
		headerHeight = Math.round(height * 0.25f);
		rowHeight = Math.round(height * 0.15f);
		
		labelSize = Math.round(height * 0.12f);
		
		// Within this class, lock state is refreshed only here, so it reflects the scores at the
		// first draw.
		updateEnabled();
	}
	
	/**
	 * Scores are stored in thousandths: 12345 prints as "12.345 s." in modes 0 and 2, with "t/s"
	 * in mode 1 and "%" in mode 3, using the default locale's decimal separator. A null record
	 * gives a dashed placeholder; any other mode gives "".
	 */
	public String formatTime(ScoreRecord score) {
		String result = "";
		switch (mode) {
		case 2:
		case 0:
			result = score == null ? "--.--- s." : String.format("%.3f s.", 0.001f * score.score);
			break;
		case 1:
			result = score == null ? "-.--- t/s" : String.format("%.3f t/s", 0.001f * score.score);
			break;
		case 3:
			result = score == null ? "--.--- %" : String.format("%.3f %%", 0.001f * score.score);
			break;
		}
		return result;
	}
	
	public boolean enabled = true;
	
	/**
	 * Mode 2 opens once the best mode-0 score in the first scope is under 60000 (60 s), mode 3
	 * once the best mode-1 score exceeds 500; with no such record the mode stays locked.
	 */
	public void updateEnabled() {
		enabled = true;
		switch (mode) {
		case 2:
			ScoreRecord bestbest60 = Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, 0, 0); 
			enabled = bestbest60 != null && bestbest60.score < 60 * 1000; 
			break;
		case 3:
			ScoreRecord bestbest500 = Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, 1, 0);
			enabled = bestbest500 != null && bestbest500.score > 500; 
			break;
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
        invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int p;
		int y;
		
		// headerHeight 0 marks an unmeasured view, so sizes come from the first laid-out draw.
		if (headerHeight == 0)
			measure();
			
		// Background
		ShowroomBitmaps.fillRoundRect(
				canvas,
				width >> 1, 
				0,
				width, 
				height, 
				padding << 1, 
				padding << 1,
				8, 
				enabled ? backgroundColor : 0, 
				(isPressed() ? 255 : dimAlpha), Region.Op.REPLACE
		);

		// Player header
		y = padding + (headerHeight >> 1);
		
		AppStrings.drawStyledText(
				canvas, 
				4,
				AppStrings.modeNames[mode].toUpperCase(), 
				width >> 1, 
				y,
				headerHeight, 
				5, 
				enabled ? textColor : 0xffffff, 
				0, 
				textAlpha, 
				true, 
				false, 
				false,
				Paint.Style.FILL,
				0
		);
		
		// Locked modes get a lock icon at each end of the header, slightly smaller than the header
		// height.
		if (mode >= 2 && !enabled) {
			p = headerHeight - Math.round(3 * ShowroomBitmaps.scale);
			
			ShowroomBitmaps.drawBitmap(
					canvas,
					ShowroomBitmaps.lockWhiteIcon,
					padding, 
					y,
					p,
					p,
					4,
					Region.Op.REPLACE
			);	
			ShowroomBitmaps.drawBitmap(
					canvas,
					ShowroomBitmaps.lockWhiteIcon,
					width - padding, 
					y,
					p,
					p,
					6,
					Region.Op.REPLACE
			);
		}
		
		y = padding + headerHeight;
		ShowroomBitmaps.drawLine(
				canvas,
				padding,
				y,
				width - padding,
				y,
				Math.round(2 * ShowroomBitmaps.scale),
				enabled ? textColor : 0xffffff,
				255,
				Region.Op.REPLACE
		);
		
		// Scores
		p = Math.round(4 * ShowroomBitmaps.scale);
		// Centers the three rows below the divider: for height 200, y 62 and a 4 px gap, 200 - 66
		// - 3 * 42 = 8, so rows start at 66 + 4 = 70.
		p = y + p + ((height - (y + p) - (rowHeight + padding) * 3) >> 1);
		y = p;

		if (enabled) {
			for (int i = 0; i < 3; i++) {
				drawRow(
					canvas,
					"#" + String.valueOf(i + 1),
					Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, mode, i),
					y
				);
				y += rowHeight + padding;
			}
			
		} else {
			// The threshold is formatted with mode - 2, so mode 2 shows 60000 as a mode-0 value
			// and mode 3 shows 500 as a mode-1 value.
			AppStrings.drawMultilineText(
					canvas, 
					4, 
					String.format(mode == 2 ? AppStrings.modeLockLessText : AppStrings.modeLockMoreText, GameScene.formatValue((mode == 2 ? 60 * 1000 : 500), mode - 2)), 
					(width>>1),
					y, 
					rowHeight, 
					8, 
					0xffffff, 
					0, 
					textAlpha, 
					true, 
					false,
					false,
					Paint.Style.FILL,
					width - (padding << 1)
			);
		}
	}
}
