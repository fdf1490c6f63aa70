/*
 * Robolectric tests for the compass screen. The static helpers, which the other test classes
 * reuse, register fake sensors with the shadow SensorManager and push readings and location fixes
 * to the app's listeners. They also capture what a view draws by recording drawText strings and
 * rotate angles on a bitmap canvas. Each test starts the main activity through Started, feeds
 * sensors or presses buttons, and then checks App state against the recorded drawing.
 */
package com.soltavan.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;
import com.soltavan.compass.jni.GL2JNILib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Compass overlay (4), screen rotation (20), AR mode (21). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassTest {
    /**
     * Every helper goes through this one service, so readings reach the same shadowed manager the
     * activity registers with.
     */
    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Creates a shadow sensor of the given type and makes it visible to the manager; the tests
     * here call it before Started.main.
     */
    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    /**
     * The event goes to every registered listener at once; each event carries the same timestamp
     * of 1.
     */
    static void send(Sensor sensor, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    /** Lying flat, top edge to the east: magnetic north lies to the device's left. */
    static void pointEast(Sensor acc, Sensor mag) {
        // Repeats the same pair so that averaging over recent samples settles on this one pose;
        // the field's x of -20 and z of -40 give a strength of sqrt(400 + 1600) ≈ 44.7, which the
        // tests read as 44 µT.
        for (int i = 0; i < 12; i++) {
            send(mag, -20f, 0f, -40f);
            send(acc, 0f, 0f, 9.81f);
        }
    }

    static void simulate(String provider, double lat, double lon, double alt) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(alt);
        // The fix is stamped with the wall clock before the shadow LocationManager hands it to its
        // listeners.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
            .simulateLocation(fix);
    }

    /** Lets the activity's real-time timer tick, then runs the ticks it posted. */
    static void tick() throws InterruptedException {
        Thread.sleep(400);
        Started.idle(100);
    }

    /** The texts a view draws, and the angles it turns the canvas by. */
    static List<Object> drawn(View view) {
        List<Object> drawn = new ArrayList<>();
        // The canvas subclass logs calls in order. Only the String drawText overload is captured,
        // and it paints nothing, while rotate still passes through so later drawing is placed as
        // the view expects.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void rotate(float degrees) {
                // Angles are stored boxed next to the text strings, so a single list keeps their
                // relative order.
                drawn.add(degrees);
                super.rotate(degrees);
            }
        });
        return drawn;
    }

    @Test
    public void headingTurnsDialAndInfoBlockShowsOnceLocated() throws Exception {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity main = Started.main();
        App app = App.getInstance();
        pointEast(acc, mag);
        assertEquals(90, app.getNorthAzimuth(), 1);
        List<Object> drawn = drawn(main.compassView);
        // The dial is drawn by rotating the canvas by minus the heading, so a heading of 90 shows
        // up as a rotate(-90) entry.
        assertTrue(drawn.contains(-app.getNorthAzimuth()));
        // The label truncates to whole degrees: a heading of 90.6 shows as 90°.
        assertTrue(drawn.contains(String.format("%d\u00B0", (int) app.getNorthAzimuth())));
        assertTrue(drawn.contains("E"));
        // Without a location the info block is not drawn, so no altitude text appears yet.
        assertFalse(drawn.toString().contains("Altitude"));

        simulate(LocationManager.GPS_PROVIDER, 48.85, 2.35, 100);
        tick();
        // The sensors are fed again after the fix, so the north values checked below come from
        // readings taken once a location is known.
        pointEast(acc, mag);
        assertNotEquals(0, app.magneticDeclination, 0.5); // declination at Paris
        app.saveUseTrueNorth(true);
        drawn = drawn(main.compassView);
        assertTrue(drawn.contains(-app.trueNorth));
        assertTrue(drawn.contains(String.format("%d\u00B0", (int) app.trueNorth)));
        // 39 m is the GPS altitude of 100 less the geoid height of about 61 m that LocationSunTest
        // expects at this point.
        assertTrue(drawn.contains("Altitude : 39m"));
        assertTrue(drawn.contains(String.format("True north : %d\u00B0, Magnetic north : %d\u00B0",
            (int) app.trueNorth, (int) app.magneticNorth)));
        // The 44 µT matches the strength produced by pointEast's field.
        assertTrue(drawn.contains("Magnetic field: 44\u00B5T"));
        // The sun times come from whatever app.sunData holds, so this checks the HH:MM format
        // rather than fixed times.
        assertTrue(drawn.contains(String.format("Sunrise: %02d:%02d, Sunset: %02d:%02d",
            app.sunData.getHour(app.sunData.sunrize), app.sunData.getMinute(app.sunData.sunrize),
            app.sunData.getHour(app.sunData.sunset), app.sunData.getMinute(app.sunData.sunset))));
    }

    @Test
    public void screenTurnsWithDeviceWhileNoPageAndRotateButtonAsksLastOrientation() {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        MainActivity main = Started.main();
        Started.pastOffer(main);
        send(acc, 9.81f, 0f, 0f); // held in landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        main.findViewById(R.id.btn_menu).performClick();
        // Idling 300 ms lets the menu finish sliding in, as MenuSettingTest checks.
        Started.idle(300);
        // With a page open, the reading does not change the requested orientation, but it is still
        // remembered: the rotate button below asks for reverse landscape.
        send(acc, -9.81f, 0f, 0f); // turned the other way while a page is open
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.findViewById(R.id.btn_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void arModeDrawsSkyGridFromRendererCells() throws Exception {
        MainActivity main = Started.main();
        App app = App.getInstance();
        main.findViewById(R.id.btn_view_mode).performClick();
        Started.idle(100);
        main.activeView.findViewById(R.id.btn_mode_ar).performClick();
        Started.idle(100);
        // viewMode 5 is the AR mode, as in ModeMapTest's cases.
        assertEquals(5, app.viewMode);
        assertEquals(View.VISIBLE, main.cameraView.getVisibility());
        tick(); // renderScene on each tick: the stand-in renderer draws nothing
        // In AR mode the flat dial's letters are not drawn, and while the cells are empty no label
        // appears either.
        assertFalse(drawn(main.compassView).contains("E"));

        // the renderer fills the cells: north meridian visible down rows 2 to 22, and the sun
        int[] x = new int[1202];
        int[] y = new int[1202];
        int[] visible = new int[1202];
        // Each row fills only index row * 48. For example, row 2 is index 96 with x 100 and y 20,
        // and row 22 is index 1056 with y 220. Every other cell stays at zero and invisible.
        for (int row = 2; row <= 22; row++) {
            x[row * 48] = 100;
            y[row * 48] = 10 * row;
            visible[row * 48] = 1;
        }
        // One more cell, index 1152 + 48 = 1200, is marked visible without any position.
        visible[1152 + 48] = 1;
        // The test calls the native entry point itself to hand over the arrays; on the next draw
        // the dial shows an N and still no E.
        GL2JNILib.getPeakBitmap(0, 0, 0, x, y, visible, 0f, 0f);
        List<Object> drawn = drawn(main.compassView);
        assertTrue(drawn.contains("N"));
        assertFalse(drawn.contains("E"));
    }
}
