/*
 * Dialog listener that opens the system app-details settings page for this package. It uses
 * startActivityForResult with request code 1, so MainActivity's onActivityResult is called when
 * the user comes back.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MainOpenAppSettingsListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainOpenAppSettingsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
        i.addCategory("android.intent.category.DEFAULT");
        this.activity.startActivityForResult(i, 1);
    }
}
