package com.soltavan.compass.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import app.compass.util.AppUtil;

import com.soltavan.compass.R;

public class DownloadActivity extends BaseActivity {
    /**
     * On API 23 and above, asks for all four permissions in one request with code 1; lower levels
     * grant at install time, so it goes straight on.
     */
    public void requestPermissionsIfNeeded() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (hasAllPermissions()) {
                    proceedToMain();
                } else {
                    requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET"}, 1);
                }
            } else {
                proceedToMain();
            }
        } catch (Exception e) {
            // Failures are only logged, which leaves the user on this screen.
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }

    public void onPermissionDenied() {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, R.string.permission_is_require, 1).show();
        finish();
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so every permission must be granted; any exception
     * counts as not granted.
     */
    public boolean hasAllPermissions() {
        try {
            return Build.VERSION.SDK_INT < 23 || !(checkSelfPermission("android.permission.CAMERA") != 0 || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0 || checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 || checkSelfPermission("android.permission.INTERNET") != 0);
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
     * finish() keeps this screen off the back stack.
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
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean allGranted = true;
        int i = 0;
        if (requestCode == 1) {
            try {
                if (grantResults.length > 0) {
                    int grantedCount = 0;
                    while (i < grantResults.length) {
                        // 0 is PERMISSION_GRANTED.
                        if (grantResults[i] == 0) {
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
                // Not cancelable, so the user must pick settings or close.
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
            // 5380 combines the fullscreen, hide-navigation, immersive-sticky and layout flags,
            // giving immersive mode again each time focus returns.
            getWindow().getDecorView().setSystemUiVisibility(5380);
        }
    }
}
