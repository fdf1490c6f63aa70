/*
 * Dialog listener that passes the click to DownloadActivity.onPermissionDenied, which shows a
 * toast and finishes that activity.
 */
package com.soltavan.compass.activity;

import android.content.DialogInterface;

class PermissionDeniedClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    PermissionDeniedClickListener(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onPermissionDenied();
    }
}
