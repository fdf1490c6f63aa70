/*
 * Dialog listener that only saves -1 as the app's rate count, the same value ResetAndOpenListener
 * saves, and opens nothing.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;

class ResetOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetOnClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.app.saveRateCount(-1);
    }
}
