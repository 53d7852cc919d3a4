/*
 * Draws the mode menu as a static overlay. layout() sizes everything from GameScene's view size.
 * draw() paints the collection title, the mode name and info, the top three local scores and the
 * buttons, and writes each button's rectangle into a GameScene field for touch handling. Text
 * comes from AppStrings arrays indexed by AppManager.collectionIndex and modeIndex, so those
 * indices must be in range. The example numbers below assume a 1080x1920 view.
 */
package net.ej3.game;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import net.rendalix.gameengine.ScoreRecord;
import net.ej3.media.Constants;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.Scorer;
import net.evdaro.ShowroomBitmaps;

/**
 * String.format here follows the default locale, so the decimal separator may be a comma; the lint
 * warning about that is silenced.
 */
@SuppressLint({ "DefaultLocale" })
public class MenuPanel{
	// layout sets top as the panel's top edge and centerX as the view's horizontal middle.
	private static int centerX = 0, top = 0;
	private static int panelWidth = 0, panelHeight = 0, padding = 0, titleHeight = 0, lineHeight = 0, smallTextSize = 0;
	// Alpha of the panel background and of the mode info text.
	private static int alpha = 170;
	
	// Scores are stored in thousandths, so 12345 shows as "12.345 s." in modes 0 and 2. Mode 3
	// has the percent format, where "%%" prints a literal percent sign. A null record gives a
	// dash placeholder, and any other mode index gives an empty string.
	public static String formatScore(ScoreRecord record){
		String s = "";
		switch(AppManager.modeIndex){
	    	// Modes 2 and 0 share the seconds format.
	    	case 2:
	    	case 0:
	    		s = (record == null) ? "--.--- s." : String.format("%.3f s.", record.score * 0.001f);
	    		break;
	    	case 1:
	    		s = (record == null) ? "-.--- t/s" : String.format("%.3f t/s", record.score * 0.001f);
	    		break;
	    	case 3:
	    		s = (record == null) ? "--.--- %" : String.format("%.3f %%", record.score * 0.001f);
	    		break;
		}
		return s;
	}
	
	// Must run before draw, which otherwise uses all-zero sizes. For a 1080x1920 view: panelWidth
	// 972, panelHeight 960, padding 48, titleHeight 115, lineHeight 77, smallTextSize 58, centerX
	// 540.
	public static void layout(){
		panelWidth = Math.round(GameScene.viewWidth * 0.9f);
		panelHeight = Math.round(GameScene.viewHeight * 0.5f);
		padding = Math.round(panelHeight * 0.05f);
		titleHeight = Math.round(GameScene.viewHeight * 0.06f);
		lineHeight = Math.round(GameScene.viewHeight * 0.04f);
		smallTextSize = Math.round(GameScene.viewHeight * 0.03f);
		centerX = GameScene.viewWidth >> 1;
		// The panel is lifted by two title heights so the buttons below it fit. For the example
		// view: 480 - 230 = 250.
		top = ((GameScene.viewHeight - panelHeight) >> 1) - (titleHeight << 1);				
	}
	
	// Draws the panel and also stores every button's hit rectangle in GameScene. Touch areas
	// therefore reflect the most recent draw.
	public static void draw(Canvas canvas){		
		// The panel's left edge is 540 - 486 = 54 in the example view.
		int left = centerX - (panelWidth >> 1);
		int y = top + padding;
		ShowroomBitmaps.fillRoundRect(canvas, centerX, y, panelWidth, panelHeight, padding, padding, 8, 0, alpha, Region.Op.REPLACE);
		// y walks down the panel, and each drawing step adds the height it used.
		y += padding >> 1;
		AppStrings.drawText(canvas, 4, AppStrings.collectionNames[AppManager.collectionIndex], centerX, y, titleHeight, 8, 0xffffff);
		y += titleHeight + (padding >> 1);
		ShowroomBitmaps.drawLine(canvas, left + padding, y, left + panelWidth - padding, y, Math.round(2.0f * ShowroomBitmaps.scale), 0xffffff, 255, Region.Op.REPLACE);
		AppStrings.drawText(canvas, 4, AppStrings.modePhrases[AppManager.modeIndex].toUpperCase(), centerX, y, lineHeight, 8, 0xffffff);
		y += lineHeight;
		y += AppStrings.drawMultilineText(canvas, 4, AppStrings.modeInfos[AppManager.modeIndex], centerX, y, lineHeight, 8, 0xffffff, 0, alpha, true, false, false, Paint.Style.FILL, panelWidth - (padding << 1));
		// the high score section is anchored to the bottom of the panel
		y = top + panelHeight - ((padding << 1) + lineHeight + Math.round(ShowroomBitmaps.scale) + Math.round(5 * ShowroomBitmaps.scale) + lineHeight + lineHeight) - (padding >> 1);
		AppStrings.drawText(canvas, 4, AppStrings.highScoresLabel.toUpperCase(), centerX, y, lineHeight, 8, 0xffffff);
		y += lineHeight + Math.round(ShowroomBitmaps.scale);
		ShowroomBitmaps.drawLine(canvas, left + padding, y, left + panelWidth - padding, y, Math.round(2.0f * ShowroomBitmaps.scale), 0xffffff, 255, Region.Op.REPLACE);
		y += Math.round(5 * ShowroomBitmaps.scale);
		// Ranks 0 to 2 fill one row each. A missing record draws placeholder text.
		for(int i = 0; i < 3; i++) drawScoreRow(canvas, "#" + (i + 1), Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, AppManager.modeIndex, i), left, y + lineHeight * i);
		y += lineHeight * 3;
		y += lineHeight >> 1;
		// The button sits three rows plus half a line lower: 936 + 231 + 38 = 1205.
		Rect highScoresRect = ShowroomBitmaps.drawTextButton(canvas, AppStrings.moreHighScoresLabel, GameScene.viewWidth >> 1, y, Math.round(0.6f * panelWidth), Math.round(0.9f * lineHeight));
		// extend the touch area over the high score rows
		highScoresRect.union(GameScene.viewWidth >> 1, y - lineHeight * 3);
		// The union is set after the button is drawn, so the tappable area spans the rows as well
		// as the button.
		GameScene.highScoresButton.set(highScoresRect);
		// The start row sits below the panel: 1210 + 48 + 115 = 1373.
		y = top + panelHeight + padding + titleHeight;
		// Keeps the returned Rect itself, while the other buttons copy theirs into existing Rects
		// with set.
		GameScene.menuButton = ShowroomBitmaps.drawTextButton(canvas, AppStrings.startLabel, GameScene.viewWidth >> 1, y, panelWidth >> 1, titleHeight + padding);
		// Icons are as wide as the start button is high: 115 + 48 = 163.
		int iconWidth = titleHeight + padding;
		// The start button is panelWidth/2 wide and centered, so its left edge sits at center -
		// panelWidth/4. The back icon's center is a further padding/2 + iconWidth/2 to the left.
		// The share icon below mirrors this on the right.
		GameScene.showroomButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.backIcon, true, (GameScene.viewWidth >> 1) - ((panelWidth >> 2) + (padding >> 1) + (iconWidth >> 1)), y, iconWidth >> 1));
		// The share icon is enabled only while a rank-0 score exists.
		GameScene.shareButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.shareIcon, Scorer.getScore(Constants.scopes[0], AppManager.collectionIndex, AppManager.modeIndex, 0) != null, (GameScene.viewWidth >> 1) + (panelWidth >> 2) + (padding >> 1) + (iconWidth >> 1), y, iconWidth >> 1));
		// The toggle row is 115 + 48 + 24 = 187 lower, at 1560.
		y += titleHeight + padding + (padding >> 1);
		// This centers four icons with three padding/2 gaps. The half-width is 2*iconWidth +
		// 0.75*padding, and adding iconWidth/2 gives the first icon's center.
		left = (GameScene.viewWidth >> 1) - (iconWidth << 1) - (padding >> 1) - (padding >> 2) + (iconWidth >> 1);
		// In the example left starts at 540 - 326 - 24 - 12 + 81 = 259, and each step of 24 + 163
		// gives centers 446, 633 and 820; each icon's enabled look follows its AppManager flag.
		GameScene.musicButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.musicIcon, AppManager.musicEnabled, left, y, iconWidth >> 1));
		left += (padding >> 1) + iconWidth;
		GameScene.soundButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.fxIcon, AppManager.soundEnabled, left, y, iconWidth >> 1));
		left += (padding >> 1) + iconWidth;
		GameScene.speechButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.speechIcon, AppManager.speechEnabled, left, y, iconWidth >> 1));
		left += (padding >> 1) + iconWidth;
		GameScene.vibrateButton.set(ShowroomBitmaps.drawImageButton(canvas, ShowroomBitmaps.vibrateIcon, AppManager.vibrateEnabled, left, y, iconWidth >> 1));
	}
	
	// Draws one row whose top edge is top: a white rank badge at the left, the player's name after
	// it and the formatted score at the panel's inner right edge.
	private static void drawScoreRow(Canvas canvas, String rankLabel, ScoreRecord scoreRecord, int left, int top){
		// With lineHeight 77, the badge is 69 high, 92 wide, with corner 15.
		int height = Math.round(0.9f * lineHeight), width = Math.round(1.33f * height), round = Math.round(0.2f * lineHeight), centerY = top + (lineHeight >> 1);		
		ShowroomBitmaps.fillRoundRect(canvas, left + padding, centerY, width, height, round , round, 4, 0xffffff, 170, Region.Op.REPLACE);
		// The rank text is shrunk by half the corner radius so it fits inside the badge.
		AppStrings.drawTextBounds(canvas, 4, rankLabel, left + padding + (width >> 1), centerY, smallTextSize - (round >> 1), 5, 0x000000, 0, 255, true, false, false, Paint.Style.FILL, 0);
		// The name starts at 54 + 48 + 92 + 15 = 209 in the example; a null record shows dashes.
		AppStrings.drawStyledText(canvas, 4, (scoreRecord == null) ? "-----" : scoreRecord.name, left + padding + width + round, top, smallTextSize, 7, 0xffffff, 0, 255, true, false, false, Paint.Style.FILL, panelWidth >> 1);	
		// The score is placed at 54 + 972 - 48 = 978, the panel's inner right edge; formatScore
		// handles a null record.
		AppStrings.drawStyledText(canvas, 4, formatScore(scoreRecord), left + panelWidth - padding, top, smallTextSize, 9, 0xffffff, 0, 255, true, false, false, Paint.Style.FILL, 0);	
	}
}
