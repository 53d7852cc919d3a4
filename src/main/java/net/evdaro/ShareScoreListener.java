/*
 * Dialog button handler that reports a share click and shares AppManager.screenshot from
 * DialogHelper.currentActivity. It first sets lastRecord.position to 666, so the showroom's
 * position-0 check no longer matches that record.
 */
package net.evdaro;

import android.content.DialogInterface;
import net.ej3.media.Tools;

class ShareScoreListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (AppManager.lastRecord != null)
            AppManager.lastRecord.position = 666;

        AppManager.reportSocialClick("ScoreTag", "SHARE");
        Tools.shareBitmap(DialogHelper.currentActivity, AppManager.appContext.getString(R.string.share_bitmap_title), AppManager.screenshot);
    }
}
