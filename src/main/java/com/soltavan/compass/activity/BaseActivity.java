/*
 * Base for the app's activities. It takes the shared App instance when the activity is
 * constructed, and it works out which requested screen orientation matches how the display is
 * rotated right now.
 */
package com.soltavan.compass.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.soltavan.compass.app.App;

public abstract class BaseActivity extends Activity {
    /**
     * Read from App.getInstance() when each activity object is built, before onCreate runs.
     */
    protected App app = App.getInstance();

    BaseActivity() {
    }

    // Maps the display rotation to a requested screen orientation, taking the device's natural orientation into account.
    public int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // This tests for a naturally portrait device: rotation 0 or 180 with a tall screen, or 90
        // or 270 with a wide screen. On such a device, rotation 0 gives portrait, 90 landscape,
        // 180 reverse portrait and 270 reverse landscape. For example, rotation 90 with width 1280
        // and height 800 passes the test and returns landscape.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            if (rotation == Surface.ROTATION_0) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if (rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (rotation != Surface.ROTATION_180) {
                return rotation != Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation == Surface.ROTATION_0) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            if (rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if (rotation == Surface.ROTATION_180) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            return rotation != Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
