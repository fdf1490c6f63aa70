/*
 * Dialog listener that saves -1 as the app's rate count and then opens the app's market page from
 * MainActivity.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;

import app.compass.util.AppUtil;

class ResetAndOpenListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetAndOpenListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.app.saveRateCount(-1);
        AppUtil.openMarketPage(this.activity);
    }
}
