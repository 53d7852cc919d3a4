/*
 * Loads, scales and frees the shared bitmaps and screen-derived sizes, and draws score tags and
 * simple canvas buttons. loadBitmaps stores the display metrics in fields inherited from
 * CanvasDrawer, such as screenWidth and scale, then derives layout sizes from the screen width and
 * decodes the resources. recycleBitmaps frees most of them and clears sharedLoaded, so the next
 * loadBitmaps starts over. Until loadBitmaps has run, the static bitmaps are null and the sizes
 * zero, and ActShowroom and ActStore read them directly. renderScoreTag builds a fixed 320 by 180
 * image from scoreTagBitmap, the flag map and AppStrings text helpers.
 */
package net.evdaro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.DisplayMetrics;

import java.util.HashMap;

import net.ej3.media.GameConfig;
import net.ej3.media.CanvasDrawer;
import net.ej3.game.GameScene;
import net.rendalix.gameengine.ScoreRecord;

/**
 * Bitmaps and layout sizes shared across screens. sharedLoaded guards them, so they load once.
 */
public class ShowroomBitmaps extends CanvasDrawer
{
    /**
     * Colors given as 0xRRGGBB, without an alpha byte.
     */
    public static int[] tagColors = new int[] { 0xFFD700, 0xC0C0C0, 0xCD7F32 };
    public static Bitmap background = null;

    public static Bitmap backIcon = null;
    public static Bitmap musicIcon = null;
    public static Bitmap fxIcon = null;
    public static Bitmap speechIcon = null;
    public static Bitmap vibrateIcon = null;

    public static Bitmap lockBlackIcon = null;
    public static Bitmap lockWhiteIcon = null;
    public static Bitmap unlockBlackIcon = null;
    public static Bitmap unlockWhiteIcon = null;

    public static Bitmap playIcon = null;
    public static Bitmap shareIcon = null;

    public static Bitmap orbBitmap = null;
    public static Bitmap barBitmap = null;
    public static Bitmap[] languageIcons = new Bitmap[2];
    public static Bitmap scoreTagBitmap = null;

    /**
     * Maps country-code strings to flag bitmaps; null, "" and "00" all map to one default flag, so
     * a record with no country still finds an entry.
     */
    public static HashMap flagBitmaps = new HashMap();

    /**
     * Pixel sizes that stay zero until loadBitmaps derives them from the screen width.
     */
    public static int unit = 0;
    public static int boardSize = 0;
    public static int glyphSize = 0;
    public static int screenSize = 0;
    public static float hoverScale = 0;
    public static int tagSize = 0;
    public static int tagInsetLeft = 0;
    public static int tagInsetRight = 0;

    public static int tagInnerSize = 0;

    /**
     * With a null record only the background is drawn. Each text line is anchored at x 208, and y
     * moves down line by line. With showEmail, y steps through 5, 25, 55, 73, 117 and 149. Without
     * it, the first gap grows by 10, giving 5, 35, 65, 83, 127 and 159.
     */
    public static Bitmap renderScoreTag(ScoreRecord scoreRecord, boolean showEmail)
    {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawBitmapAligned(canvas, scoreTagBitmap, 0, 0, 7, 255, Region.Op.REPLACE);

        if (scoreRecord != null)
        {
            int y = 5;

            AppStrings.drawText(canvas, 4, "WWW.SCOREBOARD.EXAMPLE", 208, y, 20, 8, 0x00990000);
            y += 20 + (showEmail ? 0 : 10);

            AppStrings.drawTextWithShadow(canvas, 4, AppStrings.collectionNames[scoreRecord.level], 208, y, 25, 8, 0x00333333, 0x00000000, 215);
            y += 30;

            // The divider and the mode phrase are drawn at the same y.
            drawLine(canvas, 106, y, 310, y, 3, 0x00333333, 255, Region.Op.REPLACE);

            AppStrings.drawText(canvas, 4, AppStrings.modePhrases[scoreRecord.mode].toUpperCase(), 208, y, 20, 8, 0x00333333);
            y += 18;

            // The score is drawn twice: first in black, 1 px right and down, then in blue on top,
            // which gives it a shadow.
            AppStrings.drawText(canvas, 4, GameScene.formatValue(scoreRecord.score, scoreRecord.mode), 209, y + 1, 40, 8, 0x00000000);
            AppStrings.drawText(canvas, 4, GameScene.formatValue(scoreRecord.score, scoreRecord.mode), 208, y, 40, 8, 0x000088FF);
            y += 44;

            // w is the 40 px flag, a 5 px gap and the name width, capped at 215, and the pair is
            // centered on x 208. A 100 px name gives w 145, the flag at x 136 and the name at 181.
            // A long name hits the cap, giving the flag at 101 and the name at 146, with the name
            // bounded to 170 px.
            int w = AppStrings.measureTextWidth(4, scoreRecord.name, 25, true, false, false, Paint.Style.FILL);
            w = w + 45;

            w = Math.min(w, 215);
            drawBitmap(canvas, (Bitmap)flagBitmaps.get(scoreRecord.country), 208 - (w >> 1), y + 15, 40, 30, 4, Region.Op.REPLACE);
            AppStrings.drawTextBounds(canvas, 4, scoreRecord.name, 208 - (w >> 1) + 40 + 5, y + 15 + 1, 20, 4, 0x00333333, 0x00000000, 255, true, false, false, Paint.Style.FILL, 170);
            y += 32;

            if (showEmail)
            {
                // The email uses the size fitted to 215 px from a base of 25, but never larger
                // than 20.
                int size = AppStrings.fitTextSize(4, scoreRecord.email, 215, 25, true, false, true, Paint.Style.FILL);
                AppStrings.drawTextWithShadow(canvas, 4, scoreRecord.email, 208, y, Math.min(20, size), 8, 0x00003300, 0x00000000, 215);
            }
        }

        return bitmap;
    }

    /**
     * Draws a circle of radius size with the icon at 1.25 times size, at alpha 255 when enabled
     * and 68 when not. With size 40 the icon is 50 px and the returned hit rect spans cx-40 to
     * cx+40.
     */
    public static Rect drawImageButton(Canvas canvas, Bitmap bitmap, boolean enabled, int cx, int cy, int size)
    {
        int isize = Math.round(1.25f * size);

        fillCircle(canvas, cx, cy, size, 0x00ffffff, 170, Region.Op.REPLACE);
        drawBitmapFlipped(canvas, bitmap, cx, cy, isize, isize, 5, enabled ? 255 : 68, 0, Region.Op.REPLACE);

        return new Rect(cx - size, cy - size, cx + size, cy + size);
    }

    /**
     * Draws a pill: the corner radii are half the height, and the font is 0.7 of the height, so
     * height 40 gives radius 20 and font 28. The returned rect uses halves rounded down, so a
     * width of 101 yields a rect 100 px wide.
     */
    public static Rect drawTextButton(Canvas canvas, String text, int cx, int cy, int width, int height)
    {
        int fsize = Math.round(0.7f * height);

        fillRoundRect(canvas, cx, cy, width, height, height >> 1, height >> 1, 5, 0x00ffffff, 170, Region.Op.REPLACE);
        AppStrings.drawTextBounds(canvas, 4, text, cx, cy, fsize, 5, 0x00000000, 0x00000000, 255, true, false, false, Paint.Style.FILL, 0);

        return new Rect(cx - (width >> 1), cy - (height >> 1), cx + (width >> 1), cy + (height >> 1));
    }

    public static void recycleBitmaps()
    {
        // Does nothing if nothing is loaded. Clearing sharedLoaded makes the next loadBitmaps
        // reload everything.
        if (!sharedLoaded) return;

        // Each reference is nulled after recycling, so a later loadBitmaps replaces it instead of
        // leaving a recycled bitmap in place.
        if (background != null) { background.recycle(); background = null; }

        if (backIcon != null) { backIcon.recycle(); backIcon = null; }
        if (musicIcon != null) { musicIcon.recycle(); musicIcon = null; }
        if (fxIcon != null) { fxIcon.recycle(); fxIcon = null; }
        if (speechIcon != null) { speechIcon.recycle(); speechIcon = null; }
        if (vibrateIcon != null) { vibrateIcon.recycle(); vibrateIcon = null; }

        if (barBitmap != null) { barBitmap.recycle(); barBitmap = null; }

        if (orbBitmap != null) { orbBitmap.recycle(); orbBitmap = null; }

        for (int i = languageIcons.length; --i >= 0; )
            if (languageIcons[i] != null)
            {
                languageIcons[i].recycle();
                languageIcons[i] = null;
            }

        if (scoreTagBitmap != null) { scoreTagBitmap.recycle(); scoreTagBitmap = null; }

        sharedLoaded = false;
    }

    public static void loadBitmaps(Context context)
    {
        // Returns at once when already loaded, so repeated calls from several screens decode
        // nothing twice.
        if (sharedLoaded) return;

        initPools(context);

        final Resources res = context.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // Example: a 480 by 800 display gives screenRatio 0.6 and screenSize 800.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenRatio = 1.0f * screenWidth / screenHeight;
        scale = metrics.density;
        screenSize = Math.max(screenWidth, screenHeight);
        // The game board is a square as wide as the screen. A showroom item is a third of the
        // screen wide, and its glyph is rendered at that size.
        boardSize = screenWidth;
        glyphSize = Math.round(0.33f * screenWidth);
        // A tile that pops grows by this many pixels on each side per frame.
        hoverScale = 0.5f * scale;

        // At 240 px wide the drawable is used as decoded; any other width gets it scaled to
        // exactly the screen size.
        if (screenWidth == 240)
            background = BitmapFactory.decodeResource(res, R.drawable.bg);
        else
            background = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.bg), screenWidth, screenHeight, true);

        backIcon = BitmapFactory.decodeResource(res, R.drawable.icon_back);

        musicIcon = BitmapFactory.decodeResource(res, R.drawable.icon_music);

        fxIcon = BitmapFactory.decodeResource(res, R.drawable.icon_fx);

        speechIcon = BitmapFactory.decodeResource(res, R.drawable.icon_speech);

        vibrateIcon = BitmapFactory.decodeResource(res, R.drawable.icon_vibrate);

        lockBlackIcon = BitmapFactory.decodeResource(res, R.drawable.icon_lock_black);
        lockWhiteIcon = BitmapFactory.decodeResource(res, R.drawable.icon_lock_white);
        unlockBlackIcon = BitmapFactory.decodeResource(res, R.drawable.icon_unlock_black);
        unlockWhiteIcon = BitmapFactory.decodeResource(res, R.drawable.icon_unlock_white);

        playIcon = BitmapFactory.decodeResource(res, R.drawable.icon_play);
        shareIcon = BitmapFactory.decodeResource(res, R.drawable.icon_share);

        barBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_bar);

        // unit is 0.4 of the screen width, and the orb is a square two units wide: 192 and 384 px
        // on a 480 px screen.
        unit = Math.round(0.4f * screenWidth);
        orbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.bg_orb), unit << 1, unit << 1, true);

        languageIcons[0] = BitmapFactory.decodeResource(res, R.drawable.lang_en);
        languageIcons[1] = BitmapFactory.decodeResource(res, R.drawable.lang_es);

        scoreTagBitmap = BitmapFactory.decodeResource(res, R.drawable.scoretag_record);

        flagBitmaps.put(null, BitmapFactory.decodeResource(res, R.drawable.flag_00));
        flagBitmaps.put("", BitmapFactory.decodeResource(res, R.drawable.flag_00));
        flagBitmaps.put("00", BitmapFactory.decodeResource(res, R.drawable.flag_00));

        // Each country code is resolved by name to drawable "flag_<code>" in package
        // net.ej3.evdaro.
        for (int i = GameConfig.countryCodes.length; --i >= 0; )
            flagBitmaps.put(GameConfig.countryCodes[i], BitmapFactory.decodeResource(res, res.getIdentifier("flag_" + GameConfig.countryCodes[i], "drawable", "net.ej3.evdaro")));

        // On a 480 px screen tagSize is 120, each inset 12, and tagInnerSize 120 - 48 = 72, since
        // both insets are counted twice.
        tagSize = Math.round(0.25f * screenWidth);
        tagInsetLeft = Math.round(tagSize * 0.1f);
        tagInsetRight = Math.round(tagSize * 0.1f);
        tagInnerSize = tagSize - ((tagInsetLeft + tagInsetRight) << 1);

        // The flag is set only after every load has run, so a call that throws partway leaves it
        // false, and the next call loads again.
        sharedLoaded = true;
    }
}
