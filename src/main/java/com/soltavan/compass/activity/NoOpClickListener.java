package com.soltavan.compass.activity;

import android.content.DialogInterface;

/**
 * Dialog listener whose click does nothing. An AlertDialog button still closes its dialog by
 * default.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
