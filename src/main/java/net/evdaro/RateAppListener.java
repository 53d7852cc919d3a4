/*
 * Dialog button handler that opens the app's market details page through Tools.openMarket,
 * whichever button was pressed.
 */
package net.evdaro;

import android.content.DialogInterface;
import net.ej3.media.Tools;

class RateAppListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Tools.openMarket(AppManager.appContext, "details?id=", "net.ej3.evdaro");
    }
}
