/*
 * First screen of the app, which makes sure camera, coarse and fine location, and internet
 * permissions are granted before MainActivity starts. onCreate starts the check. If everything is
 * granted, the app goes straight to MainActivity and this activity finishes. Otherwise the
 * permissions are requested with request code 1. A refusal brings up a dialog offering the system
 * app settings or closing. Returning from settings lands in onActivityResult, which checks again
 * and either proceeds or gives up with a toast and finish().
 */
package com.soltavan.compass.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.compass.util.AppUtil;

import com.soltavan.compass.R;

public class DownloadActivity extends BaseActivity {
    /**
     * Below API 23 the code proceeds without asking. From API 23 up, it asks only when at least
     * one of the four permissions is missing, and the answer comes back in
     * onRequestPermissionsResult.
     */
    public void requestPermissionsIfNeeded() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasAllPermissions()) {
                    proceedToMain();
                } else {
                    // Request code 1 is also used when the settings page is started for result,
                    // and both callbacks act only on code 1.
                    requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET"}, 1);
                }
            } else {
                proceedToMain();
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Ends the flow here without ever starting MainActivity.
     */
    public void onPermissionDenied() {
        Toast.makeText(this, R.string.permission_is_require, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Every permission must be granted; any exception counts as not granted.
     */
    public boolean hasAllPermissions() {
        try {
            // Below API 23 this returns true without calling checkSelfPermission.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
            return false;
        }
    }

    public void proceedToMain() {
        try {
            startMainActivity();
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    /**
     * Calling finish() takes this activity off the back stack, so Back from MainActivity does not
     * come back here.
     */
    public void startMainActivity() {
        AppUtil.logDebug("startMainActivity", new Object[0]);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtil.logDebug("%d %d", Integer.valueOf(requestCode), Integer.valueOf(resultCode));
        if (requestCode == 1) {
            if (hasAllPermissions()) {
                proceedToMain();
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        AppUtil.logDebug("DownloadActivity onCreate", new Object[0]);
        requestPermissionsIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        int i = 0;
        if (requestCode == 1) {
            try {
                // An empty grantResults array counts as denied. For example, {granted, denied,
                // granted, granted} gives grantedCount 3, which is not 4, so the dialog is shown.
                if (grantResults.length > 0) {
                    int grantedCount = 0;
                    while (i < grantResults.length) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            grantedCount++;
                        }
                        i++;
                    }
                    if (grantedCount != grantResults.length) {
                        allGranted = false;
                    }
                } else {
                    allGranted = false;
                }
                if (allGranted) {
                    proceedToMain();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.permission_is_require);
                builder.setPositiveButton(R.string.open_app_setting, new OpenAppSettingsClickListener(this));
                builder.setNegativeButton(R.string.close, new PermissionDeniedClickListener(this));
                // Because the dialog can't be cancelled, Back or an outside tap can't close it,
                // and the user must choose settings or close.
                builder.setCancelable(false);
                builder.show();
            } catch (Exception e) {
                AppUtil.logError(e.getMessage(), new Object[0]);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.logDebug("DownloadActivity onResume", new Object[0]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The flags are set again each time the window regains focus, not just once.
            getWindow().getDecorView().setSystemUiVisibility(5380);
        }
    }
}
