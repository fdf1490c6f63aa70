/*
 * Listener for the settings button in DownloadActivity's permission dialog. It opens this app's
 * system details page with request code 1, so coming back runs DownloadActivity.onActivityResult,
 * which checks the permissions again.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenAppSettingsClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    OpenAppSettingsClickListener(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));
        i.addCategory("android.intent.category.DEFAULT");
        this.activity.startActivityForResult(i, 1);
    }
}
