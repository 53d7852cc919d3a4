/*
 * Routes debug messages to logcat under the tag TEA, to a short toast, and/or to a static
 * HTML-formatted buffer. The four-argument log and logError both forward to the five-argument log,
 * which does the formatting.
 */
package net.ej3.views;

import android.text.format.Time;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.ej3.media.GameConfig;
import net.evdaro.AppManager;

/**
 * Static logging helper; does nothing unless GameConfig.debugEnabled is set.
 */
public class DebugLog extends RelativeLayout {
	private static boolean enabled = false;
	private static StringBuilder buffer = new StringBuilder(2048);
	private static Time timer = new Time(); 
	
	public static void log(String tag, String text, boolean silent, boolean asTost) {
		log(tag, text, silent, asTost, true);
	}
	
	public static void log(String tag, String text, boolean silent, boolean asTost, boolean asLog) {
		if (GameConfig.debugEnabled) {			
			timer.setToNow();
			
			if (asLog)
				Log.d("TEA", tag + ": " + text);
			
			// Each entry is built as small HTML: timestamp, bold tag, then the text, separated by
			// <br>; buffered entries get two more <br> as spacing.
			if (silent || asTost) {
				StringBuilder sb = new StringBuilder(256);
			
				// Time
				sb.append("<small>" + timer.format2445() + "</small>");
				sb.append("<br>");
				
				// Tag
				sb.append("<small><b>" + tag + "</b></small>");
				sb.append("<br>");
				
				// Data
				sb.append(text);
				
			    if (asTost)
			    	Toast.makeText(AppManager.appContext, sb, Toast.LENGTH_SHORT).show();
			    
			    if (silent)
			    	buffer.append(sb + "<br><br>");
			}
		}
	}

	/**
	 * Same as log, with the tag marked as an error and the logcat line at error level.
	 */
	public static void logError(String tag, String text, boolean silent, boolean asTost, boolean asLog) {
		if (GameConfig.debugEnabled && asLog)
			Log.e("TEA", tag + ": " + text);
		// asLog is passed as false so the error is not written to logcat a second time at debug
		// level.
		log(tag + " ERROR", text, silent, asTost, false);
	}

	protected DebugLog() {
		super(null);
	}
}
