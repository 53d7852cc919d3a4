/*
 * Dialog button handler that sets AppManager.rateState to -1 and saves the settings.
 */
package net.evdaro;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AppManager.rateState = -1;
        AppManager.saveSettings();
    }
}
