package net.ej3.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import net.ej3.media.Hashes;
import net.ej3.media.Tools;
import net.evdaro.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains data for a promotion block
 *
 * @see PromoAdsView
 */
final class PromoBlock {

    /**
     * This promotion's unique id
     */
    public String promoId = null;

    /**
     * Time that must be after to enable the promotion (both times 0 means always active)
     */
    public long timeBegin = 0;

    /**
     * Time that must be before to enable the promotion (both times 0 means always active)
     */
    public long timeEnd = 0;

    /**
     * Action after the promo image is tapped
     */
    public String action = null;

    /**
     * Text to display on top of the image
     */
    public String text = null;

    /**
     * Color of the text
     */
    public int colorText = 0;

    /**
     * Background color (if no bitmap is defined)
     */
    public int colorBack = 0;

    /**
     * Whether the text is mixed with the bitmap when displayed
     */
    public boolean mixTextBmp = true;

    /**
     * The package+filename of the bitmap; the part after the last "/" is the drawable name
     */
    public String bmpPackage = null;

    /**
     * URL of the bitmap
     */
    public String bmpUrl = null;

    /**
     * Local filesystem path of the cached bitmap
     */
    public String bmpPath = null;

    /**
     * Hash of the block's properties, used as the cached bitmap's file name
     */
    public String cacheKey = null;

    /**
     * Constructor
     */
    public PromoBlock(String id, //unique id
                      long tbegin, //time after to enable the promo
                      long tend, //time before to enable the promo
                      String act, //action after the promo image is tapped
                      String txt, //text to display on top of the image
                      int colorTxt, //color of the text
                      int backColor, //background color (if no bitmap is defined)
                      boolean mixTxtBmp, //whether the text is mixed with the bitmap
                      String bmpPkg, //the package+filename of the bitmap
                      String bmpU, //URL of the bitmap
                      String bmpFile //local filesystem path of the cached bitmap
                      ) {
        // Keeps null text, package and path as empty strings, and lowercases the URL.
        this.promoId = id;
        this.timeBegin = tbegin;
        this.timeEnd = tend;
        this.action = act;
        this.text = txt == null ? "" : txt;
        this.colorText = colorTxt;
        this.colorBack = backColor;
        this.mixTextBmp = mixTxtBmp;
        this.bmpPackage = bmpPkg == null ? "" : bmpPkg;
        this.bmpUrl = bmpU == null ? "" : bmpU.toLowerCase();
        this.bmpPath = bmpFile == null ? "" : bmpFile;
        // The key hashes the arguments as passed, before those substitutions. A null txt hashes as
        // "null", and the URL hashes in its original case. Any changed field gives a new key, and
        // so a new cache file name.
        this.cacheKey = Hashes.sha1(id + tbegin + tend + act + txt + colorTxt +
                backColor + mixTxtBmp + bmpPkg + bmpU);
    }

    /**
     * Constructor
     */
    public PromoBlock(JSONObject obj) {
        // A null object, or a missing or null promo_id, leaves every field at its default,
        // including a null cacheKey.
        if (obj != null) {
            try {
                if (!obj.isNull("promo_id")) {
                    this.promoId = obj.getString("promo_id");
                    this.timeBegin = obj.isNull("time_begin") ? 0 :
                            obj.getLong("time_begin");
                    this.timeEnd = obj.isNull("time_end") ? 0 :
                            obj.getLong("time_end");
                    this.action = obj.isNull("action") ? "" :
                            obj.getString("action");
                    this.text = obj.isNull("text") ? "" :
                            obj.getString("text");
                    this.colorText = obj.isNull("color_text") ? 0 :
                            obj.getInt("color_text");
                    this.colorBack = obj.isNull("color_back") ? 0 :
                            obj.getInt("color_back");
                    this.mixTextBmp = obj.isNull("mix_text_bmp") ? true :
                            obj.getBoolean("mix_text_bmp");
                    this.bmpPackage = obj.isNull("bmp_package") ? "" :
                            obj.getString("bmp_package");
                    this.bmpUrl = obj.isNull("bmp_url") ? "" :
                            obj.getString("bmp_url").toLowerCase();
                    // A block read from JSON never has a cached path; only saveBitmapCache sets
                    // one.
                    this.bmpPath = "";
                    this.cacheKey = Hashes.sha1(promoId + timeBegin + timeEnd + action +
                            text + colorText + colorBack + mixTextBmp + bmpPackage + bmpUrl);
                }
            } catch (JSONException ex) {
                // On a wrongly typed value, fields read before it keep their values and the rest
                // keep defaults. If this happens, cacheKey stays null.
                DebugLog.log("PromoAdsView.PromoBlock.set", "JSON Exception: " + ex.toString(),
                        true, false, false);
            }
        }
    }

    /**
     * Compare the timeBegin/timeEnd properties to tell if the block is active or not
     */
    public boolean isActive() {
        // Times are compared in epoch milliseconds, and both bounds are inclusive. If only timeEnd
        // is 0 (e.g. begin 1000, end 0), the block is never active.
        return (timeBegin == 0 && timeEnd == 0) ||
                (timeBegin <= System.currentTimeMillis() &&
                        System.currentTimeMillis() <= timeEnd);
    }

    /**
     * Save bitmap w/caching (in a file pointed by bmpPath)
     */
    public boolean saveBitmapCache(Bitmap bmp) {
        // A null bitmap returns false and leaves bmpPath unchanged. A null cacheKey gives the file
        // name "null.png".
        boolean result = false;
        if (bmp != null) {
            String fileName = cacheKey + ".png";
            bmpPath = new File(AppManager.appContext.getFilesDir(), fileName).getAbsolutePath();
            DebugLog.log("PromoAdsView.PromoBlock.saveBitmapCache",
                    "Path: " + bmpPath, true, false, false);
            if (Tools.saveBitmap(AppManager.appContext, cacheKey + ".png", bmp)) {
                DebugLog.log("PromoAdsView.PromoBlock.saveBitmapCache", "Saved: " + bmpPath,
                        true, false, false);
                result = true;
            } else {
                DebugLog.log("PromoAdsView.PromoBlock.saveBitmapCache", "ERROR: " + bmpPath,
                        true, false, false);
                // Clearing the path makes loadBitmap skip the file on a failed save.
                bmpPath = "";
            }
        }
        return result;
    }

    /**
     * Load bitmap (from package or filesystem, as required)
     */
    public Bitmap loadBitmap() {
        // Precedence is package resource, then cached file, then URL, and the URL branch always
        // yields null.
        Bitmap result = null;
        if (bmpPackage != null && bmpPackage.length() > 0) {
            //load bitmap from package
            String resName = bmpPackage.substring(bmpPackage.lastIndexOf("/") + 1);
            // The name is the text after the last "/", or the whole string if it has none:
            // "a/promo_x" gives "promo_x". getIdentifier returns 0 when no drawable matches.
            int resID = AppManager.appContext.getResources().
                    getIdentifier(resName, "drawable", "net.ej3.evdaro");
            result = BitmapFactory.decodeResource(AppManager.appContext.getResources(), resID);
        } else if (bmpPath != null && bmpPath.length() > 0) {
            //load bitmap from filesystem
            File f = new File(bmpPath);
            // A missing file yields null rather than an error.
            if (f.exists()) {
                result = BitmapFactory.decodeFile(bmpPath);
            }
        } else if (bmpUrl != null && bmpUrl.length() > 0) {
            //loading from bmpUrl is not supported
            result = null;
        }
        return result;
    }

    /**
     * Deletes the cached bitmap file pointed by bmpPath
     */
    public boolean deleteBitmapCache() {
        // Returns false when there is no path or the file is gone. bmpPath is not cleared after
        // deleting.
        if (bmpPath != null && bmpPath.length() > 0) {
            File f = new File(bmpPath);
            if (f.exists()) {
                return f.delete();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
