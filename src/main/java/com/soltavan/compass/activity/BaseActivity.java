package com.soltavan.compass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.soltavan.compass.app.App;

public abstract class BaseActivity extends Activity {
    /**
     * Taken when the activity is constructed, so App must be set up before any activity exists.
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
        if (((rotation == 0 || rotation == 2) && height > width) || ((rotation == 1 || rotation == 3) && width > height)) {
            if (rotation == 0) {
                return 1;
            }
            if (rotation == 1) {
                return 0;
            }
            if (rotation != 2) {
                return rotation != 3 ? 1 : 8;
            }
            return 9;
        } else if (rotation == 0) {
            return 0;
        } else {
            if (rotation == 1) {
                return 1;
            }
            if (rotation == 2) {
                return 8;
            }
            return rotation != 3 ? 0 : 9;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
