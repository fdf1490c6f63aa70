/*
 * Tests the view-mode panel, how the chosen mode is saved as the start mode, and how the map
 * camera follows position and heading. map() waits for the asynchronous map callback through the
 * looper, and choose() opens the panel and presses a mode button. ticks() waits in real time for
 * the activity's timer while draining the main looper. Each check reads camera visibility, map
 * visibility and the map type from the same GoogleMap instance.
 */
package com.soltavan.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 7 (view modes) and 8 (map), and the rule that choosing the active mode does nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeMapTest {
    static GoogleMap map(MainActivity main) {
        // A one-element array lets the lambda store the map; the looper is idled before the slot
        // is read, and the slot stays null if the callback has not run.
        GoogleMap[] map = new GoogleMap[1];
        main.mapView.mapFragment.getMapAsync(m -> map[0] = m);
        Started.idle(10);
        return map[0];
    }

    static void choose(MainActivity main, int button) {
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        main.onButtonClick(main.findViewById(button));
    }

    /** Waits real time for the activity's timer ticks without moving the fake clock. */
    static void ticks(long millis) throws InterruptedException {
        // Sleeps in 20 ms steps and drains the looper after each, so ticks that fall due in the
        // window run in order.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void viewModesPanelAndStartMode() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        GoogleMap map = map(main);
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        View panel = main.findViewById(R.id.view_mode);
        assertEquals(R.id.view_mode, main.getActiveViewId());
        int[] buttons = {R.id.btn_mode_camera, R.id.btn_mode_normal, R.id.btn_mode_dual_normal,
                R.id.btn_mode_satellite, R.id.btn_mode_dual_satellite, R.id.btn_mode_ar};
        for (int b : buttons) {
            assertNotNull(panel.findViewById(b));
        }
        // Pressing the Mode button again while its panel is open closes the panel.
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        assertEquals(0, main.getActiveViewId());
        // button, mode, camera shown, map shown, map type (0: left as it was)
        int[][] cases = {
                {R.id.btn_mode_satellite, 4, 0, 1, GoogleMap.MAP_TYPE_HYBRID},
                {R.id.btn_mode_dual_normal, 1, 1, 1, GoogleMap.MAP_TYPE_NORMAL},
                {R.id.btn_mode_dual_satellite, 2, 1, 1, GoogleMap.MAP_TYPE_HYBRID},
                {R.id.btn_mode_normal, 3, 0, 1, GoogleMap.MAP_TYPE_NORMAL},
                {R.id.btn_mode_ar, 5, 1, 0, 0},
                {R.id.btn_mode_camera, 0, 1, 0, 0}};
        // Each case records the map type first, so cases with type 0 must leave it unchanged.
        // After normal sets MAP_TYPE_NORMAL, both AR and then camera must still find NORMAL.
        for (int[] c : cases) {
            int type = map.getMapType();
            choose(main, c[0]);
            assertEquals(c[1], app.viewMode);
            // The hidden view is expected to be INVISIBLE, not GONE.
            assertEquals(c[2] == 1 ? View.VISIBLE : View.INVISIBLE, main.cameraView.getVisibility());
            assertEquals(c[3] == 1 ? View.VISIBLE : View.INVISIBLE, main.mapView.getVisibility());
            assertEquals(c[4] == 0 ? type : c[4], map.getMapType());
            assertNull(main.findViewById(R.id.view_mode));
        }

        // A touch outside the buttons closes the panel.
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        // A tap at (2, 2) in the frame falls outside the panel's buttons.
        Started.tap(main.findViewById(R.id.layout_frame), 2, 2);
        assertNull(main.findViewById(R.id.view_mode));

        // Left alone, the panel counts 5 one-second ticks down and closes.
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        long start = System.currentTimeMillis();
        // Waits up to 9 s of real time. Taking more than 3.5 s rules out a close on an early tick,
        // which fits a countdown of five one-second ticks.
        while (main.getActiveViewId() == R.id.view_mode && System.currentTimeMillis() - start < 9000) {
            ticks(100);
        }
        assertEquals(0, main.getActiveViewId());
        assertTrue(System.currentTimeMillis() - start > 3500);

        // The mode is saved on stop and applied at the next start.
        choose(main, R.id.btn_mode_normal);
        // Instrumentation runs pause and then stop, and start mode reads 3 right after.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnStop(main);
        assertEquals(3, app.getStartMode());
        // Resetting viewMode shows that the new activity takes 3 from the saved start mode, not
        // from leftover state.
        app.viewMode = 0;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        Started.idle(100);
        assertEquals(3, app.viewMode);
        assertEquals(View.INVISIBLE, next.cameraView.getVisibility());
        assertEquals(View.VISIBLE, next.mapView.getVisibility());
    }

    @Test
    public void mapFollowsPositionAndBearingUnlessFree() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        GoogleMap map = map(main);
        choose(main, R.id.btn_mode_normal);
        // A false return from dispatchTouchEvent means the overlay does not consume the down event
        // at (160, 300).
        long now = SystemClock.uptimeMillis(); // a touch on the map goes on to it
        assertFalse(main.controlView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0)));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.37);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        Started.idle(10);
        // The heading of 30 is fed directly to the control view, and the camera is read after
        // ticks(500), which gives the timer time to move it.
        main.controlView.onOrientationChanged(false, 30, 30, 0);
        ticks(500);
        CameraPosition at = map.getCameraPosition();
        assertEquals(48.2, at.target.latitude, 1e-4);
        assertEquals(16.37, at.target.longitude, 1e-4);
        assertEquals(app.trueNorth, at.bearing, 1e-3);
        assertEquals(35.6, app.trueNorth, 1.5); // 30 plus the declination there

        View position = main.findViewById(R.id.btn_current_position);
        assertEquals(View.VISIBLE, position.getVisibility());
        // The first press frees the map: manual mode is on, the button is unselected, rotate
        // gestures are enabled and the bearing returns to 0. The second press restores following
        // and the trueNorth bearing.
        main.onButtonClick(position);
        assertTrue(app.isManualMode());
        assertFalse(position.isSelected());
        assertTrue(map.getUiSettings().isRotateGesturesEnabled());
        ticks(500);
        assertEquals(0, map.getCameraPosition().bearing, 1e-3);

        main.onButtonClick(position);
        assertFalse(app.isManualMode());
        assertTrue(position.isSelected());
        assertFalse(map.getUiSettings().isRotateGesturesEnabled());
        ticks(500);
        assertEquals(app.trueNorth, map.getCameraPosition().bearing, 1e-3);
    }

    @Test
    public void mapFollowsWithoutLocationPermission() {
        Started.main();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are denied only after a first start, and then a fresh activity is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // as restored after a revoke
        Started.idle(100);
        GoogleMap map = map(main);
        App app = App.getInstance();
        for (float latitude : new float[] {48.2f, 50f}) {
            // The position is set straight into App with a fresh lastGpsTime and moveToTarget is
            // called by hand; a second latitude shows the camera is not stuck on the first.
            app.setGpsLatitude(latitude);
            app.lastGpsTime = System.currentTimeMillis();
            main.mapView.moveToTarget();
            assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-4);
        }
    }

    @Test
    public void choosingTheActiveModeChangesNothing() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        // A nonzero altitudeOffset shows whether a mode change ran: choosing the active camera
        // mode keeps 50 and closes the panel, while AR resets it to 0.
        app.altitudeOffset = 50;
        choose(main, R.id.btn_mode_camera);
        assertNull(main.findViewById(R.id.view_mode));
        assertEquals(0, app.viewMode);
        assertEquals(50, app.altitudeOffset, 0);
        choose(main, R.id.btn_mode_ar);
        assertEquals(0, app.altitudeOffset, 0);
    }
}
