/*
 * Listens to device orientation events and asks CameraView to recompute its display orientation
 * when the screen rotation changes. The raw sensor angle is not used.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;

import app.compass.util.AppUtil;

class OrientationListener extends OrientationEventListener {
    final CameraView cameraView;
    OrientationListener(CameraView cameraView,Context context,int rate){
        super(context,rate);
        this.cameraView = cameraView;
    }


    @Override
    public void onOrientationChanged(int orientation) {
        try {
            Display defaultDisplay = ((Activity) this.cameraView.context).getWindowManager().getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();
            // Compares display rotation, not the sensor angle, so updates happen only when the
            // screen itself rotates; lastRotation lives on CameraView.
            if (this.cameraView.lastRotation != rotation) {
                this.cameraView.updateDisplayOrientation();
                this.cameraView.lastRotation = rotation;
            }
        } catch (Exception e) {
            AppUtil.logError(e.getMessage(), new Object[0]);
        }
    }
}
