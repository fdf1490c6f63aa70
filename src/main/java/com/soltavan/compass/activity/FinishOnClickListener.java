/*
 * Dialog button listener that calls finish() on MainActivity, whichever button it is attached to.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishOnClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
