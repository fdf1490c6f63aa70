/*
 * Receives the rendered map bitmap, stores it in app.mapBitmap, clears snapshotPending, then
 * queues SnapshotRunnable on the activity's UI thread so the activity takes its screenshot.
 */
package app.camera;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import app.compass.util.AppUtil;

class SnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    final GoogleMapView mapView;
    SnapshotCallback(GoogleMapView view) {
        mapView = view;
    }
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        mapView.app.mapBitmap = bitmap;
        AppUtil.logDebug("screenshotMap : %d %d",
            mapView.app.mapBitmap.getWidth(),
            mapView.app.mapBitmap.getHeight());
        mapView.snapshotPending = false;
        mapView.app.getActivity().runOnUiThread(new SnapshotRunnable(this));
    }
}
