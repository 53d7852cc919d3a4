/*
 * Dialog button handler that resets AppManager.rateState to 0 and saves the settings.
 */
package net.evdaro;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AppManager.rateState = 0;
        AppManager.saveSettings();
    }
}
