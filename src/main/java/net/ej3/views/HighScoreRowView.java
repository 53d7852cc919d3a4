/*
 * Draws one high-score table row for a HighScoresView, reading the layout sizes (padding, unit,
 * bigSize, cellSize, smallSize) and the active scopeIndex from the parent. A row gets a colored
 * highlight when its email is in AppManager.emails and the scope is not 0; otherwise even
 * positions get a dark stripe. Then it draws, from left to right, the rank badge, the country
 * flag, the player name and the formatted score.
 */
package net.ej3.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import net.ej3.game.GameScene;
import net.rendalix.gameengine.ScoreRecord;
import net.evdaro.AppManager;
import net.evdaro.AppStrings;
import net.evdaro.ShowroomBitmaps;

class HighScoreRowView extends ImageView {
	final HighScoresView parent;	
	
	private ScoreRecord score = null;
	
	public HighScoreRowView(HighScoresView parent, Context context, ScoreRecord score) {
		super(context);
		this.parent = parent;
		this.score = score;	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A row without a record draws only the default ImageView content.
		if (score == null)
			return;
		
		int px = parent.padding;
		int py = parent.unit >> 1;
		
		if (AppManager.emails.contains(score.email) && parent.scopeIndex != 0) {
			ShowroomBitmaps.fillRoundRect(
					canvas,
					px,
					py,
					getWidth() - parent.padding,
					parent.unit, 
					parent.padding,
					parent.padding, 
					4,
					0xff00,
					85,
					null
			);
		} else if ((score.position & 1) == 0) {
			// Parity of the zero-based position alternates the stripes: positions 0, 2, 4 (shown
			// as #1, #3, #5) get the dark band and the dimmer badge and text colors.
			ShowroomBitmaps.fillRoundRect(
					canvas,
					px,
					py,
					getWidth() - parent.padding, 
					parent.unit, 
					parent.padding,
					parent.padding, 
					4,
					0,
					68,
					null
			);
		}
		
		ShowroomBitmaps.fillRoundRect(
				canvas,
				px, 
				py,
				parent.padding + parent.bigSize, 
				parent.cellSize, 
				parent.padding,
				parent.padding,
				4,
				0xffffff,
				(score.position & 1) == 0 ? 0xaa : 0xdd,
				null
		);
		
		// The rank label is centered in the badge: with padding 8 and bigSize 40, cx is 8 + (48 >>
		// 1) = 32.
		int cx = px + ((parent.padding + parent.bigSize) >> 1);  
		int cy = py;
			
		AppStrings.drawStyledText(
				canvas, 
				4,
				"#" + String.valueOf(score.position + 1), 
				cx,
				cy,
				parent.smallSize - (parent.padding >> 1), 
				5,
				0,
				0,				
				255,
				true,
				false,
				false,
				Paint.Style.FILL,
				0
		);
		
		cx = px + (parent.bigSize + parent.padding + parent.padding);
		// Countries without a flag bitmap fall back to the entry stored under the key "00".
		if (ShowroomBitmaps.flagBitmaps.get(score.country) == null) {
			ShowroomBitmaps.drawBitmapFitted(
					canvas, 
					(Bitmap) ShowroomBitmaps.flagBitmaps.get("00"), 
					cx, cy, 
					parent.bigSize,
					parent.cellSize, 
					4, 
					null
			);
		} else {
			ShowroomBitmaps.drawBitmapFitted(
					canvas, 
					(Bitmap) ShowroomBitmaps.flagBitmaps.get(score.country), 
					cx, cy, 
					parent.bigSize,
					parent.cellSize, 
					4, 
					null
			);
		}
		
		cx += parent.bigSize + parent.padding;
		cy = py;
		
		// The last argument caps the name at half the view width; the score drawn next is anchored
		// at the right edge minus padding.
		AppStrings.drawStyledText(
				canvas, 
				4,
				score.name, 
				cx,
				cy,
				parent.smallSize,
				4, 
				(score.position & 1) == 0 ? 0xCCCCCC : 0xffffff,
				0,				
				255,
				true,
				false,
				false,
				Paint.Style.FILL,
				(getWidth() >> 1)
		);
		
		AppStrings.drawStyledText(
				canvas, 
				4,
				GameScene.formatValue(score.score, score.mode), 
				getWidth() - parent.padding, 
				cy,
				parent.smallSize, 
				6,
				(score.position & 1) == 0 ? 0xCCCCCC : 0xffffff,
				0,				
				255,
				true,
				false,
				false,
				Paint.Style.FILL,
				0
			);	
	}
}
