/*
 * Shows a vertical list of up to 50 score rows for one scope, level and game mode, or else a
 * single status view: a spinner, or a message about being offline, having no records or having no
 * server. loadScores records the selection and then either shows scores already held by Scorer,
 * runs a local query for scope 0, or starts a remote read for the other scopes. Remote results
 * arrive later through onScoreStatus, which acts only when they match the current selection. Every
 * status change goes through handleStatus, and both the list and showStatus clear all children
 * first, so only one kind of content is ever shown.
 */
package net.ej3.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.rendalix.gameengine.ScoreRecord;
import net.rendalix.gameengine.ScoreStatusListener;
import net.ej3.media.Constants;
import net.ej3.media.Tools;
import net.evdaro.AppManager;
import net.evdaro.R;
import net.evdaro.Scorer;
import net.evdaro.ShowroomBitmaps;

public class HighScoresView extends LinearLayout implements ScoreStatusListener { 
	
    /** Index of scope item in scopes names among data sources*/
	public int scopeIndex = 6;
    /** Level number*/
	public int level = 0;
	/** Game mode*/
	public int gameMode = 0;
	
	/**
	 * Base size scaled by pixel density. With scale 2, unit is 48, cellSize 43, bigSize 57,
	 * smallSize 34 and padding 10.
	 */
	int unit = Math.round(24 * ShowroomBitmaps.scale);
	int cellSize = Math.round(0.9f * unit);
    int bigSize = Math.round(1.33f * cellSize);
    int smallSize = Math.round(0.8f * cellSize);
    int padding = Math.round(0.2f * unit);
	
	
	/** Constructor with parameters*/
	public HighScoresView(Context context)
	{
		super(context);
		setup();
	}
	/** Constructor with parameters*/
	public HighScoresView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}	
	
	/**
	 * Shows informational view for one of the states like offline, missing scores.
	 * @param state Status code: 0 offline, 1 pending, 2 no records, 3 no server.
	 */
	private void showStatus(int state)
	{
		TextView tvInfo = null;
		// Clears whatever was shown before. A code that matches no case, such as -1, leaves the
		// view empty.
		removeAllViews();
		LayoutParams lpInfo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch(state)
		{
			case 1: // pending
				ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
				// The spinner sits four units down, one unit higher than the text messages.
				lpInfo.topMargin = 4 * unit;
				lpInfo.gravity = Gravity.CENTER;
				addView(progressBar, lpInfo);
				break;
			case 0: // offline
				tvInfo = new TextView(getContext());
				tvInfo.setText(R.string.highscores_info_offline);
				tvInfo.setTextColor(Color.BLACK);
				tvInfo.setTextSize(20);
				tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvInfo.setBackgroundResource(R.drawable.rect_round_gold);
				// Horizontal padding is twice the vertical padding.
				tvInfo.setPadding(padding << 1, padding, padding << 1, padding);
				tvInfo.setGravity(Gravity.CENTER);
				lpInfo.topMargin = 5 * unit;
				lpInfo.gravity = Gravity.CENTER;
				addView(tvInfo, lpInfo);
				break;
			case 3: // no server
				tvInfo = new TextView(getContext());
				tvInfo.setText(R.string.highscores_info_no_server);
				tvInfo.setTextColor(Color.BLACK);
				tvInfo.setTextSize(20);
				tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tvInfo.setBackgroundResource(R.drawable.rect_round_gold);
				tvInfo.setPadding(padding << 1, padding, padding << 1, padding);
				tvInfo.setGravity(Gravity.CENTER);
				lpInfo.topMargin = 5 * unit;
				lpInfo.gravity = Gravity.CENTER;
				addView(tvInfo, lpInfo);
				break;
			case 2: // no records
				tvInfo = new TextView(getContext());
				tvInfo.setText(R.string.highscores_info_no_records);
				tvInfo.setTextColor(Color.BLACK);
				tvInfo.setTextSize(20);
				tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				// Uses a white background for "no records", where the other messages use gold.
				tvInfo.setBackgroundResource(R.drawable.rect_round_white);
				tvInfo.setPadding(padding << 1, padding, padding << 1, padding);
				tvInfo.setGravity(Gravity.CENTER);
				lpInfo.topMargin = 5 * unit;
				lpInfo.gravity = Gravity.CENTER;
				addView(tvInfo, lpInfo);
				break;
		}
	}
	
	/**
	 * Handles a status change: 0 no data, 1 pending, 2 scores loaded, 3 informational view.
	 * @param state Status code.
	 * @param details Detalization for status. 
	 */
	private void handleStatus(int state, int details)
	{
		switch(state)
		{
			case 2: // scores loaded
				removeAllViews();
				// Asks Scorer for positions 0 to 49 one by one; missing positions are skipped, so
				// gaps in the data do not end the list.
				for(int i = 0; i < 50; i++)
				{
					ScoreRecord srResult = Scorer.getScore(
						Constants.scopes[scopeIndex], level, gameMode, i);
					if(srResult != null)
					{
						// A record without a position takes its loop index.
						if(srResult.position == -1) srResult.position = i;
						HighScoreRowView row = new HighScoreRowView(this, getContext(), srResult);
						// Each row is exactly one unit high.
						LayoutParams lpRow = new LayoutParams(LayoutParams.MATCH_PARENT, unit);
						addView(row, lpRow);
					}
				}
				break;
			case 1: // pending
				showStatus(1);
				break;
			case 0: // no data
				// With the network available, state 0 changes nothing and keeps the current
				// children.
				if(!Tools.isNetworkAvailable(getContext()))
					handleStatus(3, 0);
				break;
			case 3: // informational view
				showStatus(details);
				break;
		}
	}
	
	/**
	 * Sets up info view based on status code.
	 * @param state Status code. 
	 */
	private void setStatus(int state)
	{
		// Passes -1 as details, which only state 3 reads; callers use it just for states 0, 1 and
		// 2.
		handleStatus(state, -1);
	}
	
	/** Sets up layout and registers for score status notifications. */
	public void setup()
	{
		setOrientation(LinearLayout.VERTICAL);
		// Registers for status notifications as soon as the view is built, before any load starts.
		Scorer.setStatusListener(this);
		// State 0 shows the offline message only when there is no network.
		setStatus(0);
	}
	
    
	/**
	 * Loads scores from local storage or from internet.
	 * */
	public void loadScores(int scope, int level, int mode)
	{
		// The selection is stored first so that onScoreStatus can match later notifications
		// against it.
		scopeIndex = scope;
		this.level = level;
		this.gameMode = mode;
		// Reloading a scopeIndex on-demand
		if(Scorer.getScore(Constants.scopes[scope], level, mode, 0) == null)
		{
			if(Tools.isNetworkAvailable(getContext()))
        	{
				// 50 matches the number of rows handleStatus reads.
				int defaultNumber = 50;
				switch(scope)
				{
					case 0:
						// Scope 0 is queried synchronously; an empty or null result shows the "no
						// records" message.
						ScoreRecord[] srRecords = Scorer.queryScores(level, mode, defaultNumber, true);
						if(srRecords != null && srRecords.length > 0)
							setStatus(2);
						else
							handleStatus(3, 2);						
						break;
					case 2:
						setStatus(1);
						// Scopes 2, 3 and 4 differ only in the numeric argument and send the
						// stored location; scopes 5 and 6 send zeros. Scope 1, or any other value,
						// matches no case and leaves the view as it is.
						Scorer.readRemoteScores(scope, level, mode, 0, defaultNumber, 1000, 
							AppManager.latitude, AppManager.longitude);
						break;
					case 3:
						setStatus(1);
						Scorer.readRemoteScores(scope, level, mode, 0, defaultNumber, 10000,
							AppManager.latitude, AppManager.longitude);
						break;
					case 4:
						setStatus(1);
						Scorer.readRemoteScores(scope, level, mode, 0, defaultNumber, 100000,
							AppManager.latitude, AppManager.longitude);
						break;
					case 5:
					case 6:
						setStatus(1);
						Scorer.readRemoteScores(scope, level, mode, 0, defaultNumber, 0,
							0.0, 0.0);
						break;
				}
        	}
        	else
        		handleStatus(3, 0);
		}
		else
			setStatus(2);
	}
	
    /**
     * Handling status notification events.
     * There is a dispatch by code, but each handler receives the parameters to test applicability.
     * @param scopeName Scope Name.
     * @param level Level number.
     * @param mode Game mode.
     * @param state Status code or number of read scores.
     */
	@Override
	public void onScoreStatus(String scopeName, int level, int mode, int state)
	{
		DebugLog.log("onScoresOnlineRead", "scope: " + scopeName + "; level: " + level
				+ "; mode: " + mode + "; cnt: " + state, true, false);
		// Notifications for another scope, level or mode are ignored, so a late reply to an
		// earlier selection cannot replace the current view.
		if(Constants.scopes[this.scopeIndex].equalsIgnoreCase(scopeName) &&
			this.level == level && this.gameMode == mode)
			switch(state)
			{
				// 0 means no records, -1 offline, -2 and -3 no server; any other value is a count
				// of records read, and the list is rebuilt from Scorer.
				case 0:
					handleStatus(3, 2);
					break;
				case -2:
					handleStatus(3, 3);
					break;
				case -1:
					handleStatus(3, 0);
					break;
				case -3:
					handleStatus(3, 3);
					break;
				default:
					setStatus(2);
					break;
			}
	}
}
