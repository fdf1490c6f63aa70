/*
 * Tests the calibration card and page, the live sensor value list, and how the overall accuracy
 * state is combined from each sensor's accuracy. It also covers the heading filter and the InfoRow
 * value formats. Readings come from CompassTest's helpers, and accuracy() calls onAccuracyChanged
 * on every listener registered with the sensor manager. layoutText collects the text drawn through
 * text layouts, which CompassTest.drawn does not record.
 */
package com.soltavan.compass;

import static com.soltavan.compass.CompassTest.addSensor;
import static com.soltavan.compass.CompassTest.pointEast;
import static com.soltavan.compass.CompassTest.send;
import static com.soltavan.compass.CompassTest.sensors;
import static com.soltavan.compass.CompassTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.sensor.SensorType;
import app.smoothing.LowPassFilter;
import app.ui.setting.CalibrationView;

import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;
import com.soltavan.compass.data.InfoRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Calibration (11), sensor values (14), and the accuracy, filter and format rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensorTest {
    /** The text a view draws through its text layouts. */
    static String layoutText(View view) {
        StringBuilder text = new StringBuilder();
        // Overrides the CharSequence drawText and drawTextRun overloads that text layouts draw
        // through, appending each run on its own line; nothing is painted.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence chars, int start, int end, float x, float y, Paint paint) {
                text.append(chars, start, end).append('\n');
            }

            @Override
            public void drawTextRun(CharSequence chars, int start, int end, int contextStart, int contextEnd,
                                    float x, float y, boolean isRtl, Paint paint) {
                text.append(chars, start, end).append('\n');
            }
        });
        return text.toString();
    }

    static void accuracy(Sensor sensor, int accuracy) {
        // Every registered listener gets the call, whatever sensor it listens to.
        for (SensorEventListener listener : shadowOf(sensors()).getListeners()) {
            listener.onAccuracyChanged(sensor, accuracy);
        }
    }

    @Test
    public void calibrationButtonWhileAccuracyLowOpensCardAndPage() throws Exception {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity main = Started.main();
        App app = App.getInstance();
        View button = main.findViewById(R.id.btn_calibration);
        // The button is invisible while accuracy is high, and becomes visible after a low
        // magnetometer accuracy and one tick.
        assertEquals(View.INVISIBLE, button.getVisibility());
        accuracy(mag, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        tick();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Started.idle(100);
        View card = main.activeView;
        assertEquals(R.id.calibration_dialog, card.getId());
        // The card opens with a countdown of 20; a tap then closes it, detaches it and sets the
        // countdown to -1.
        assertEquals(20, app.activeViewCountdown); // the countdown the timer runs down
        assertTrue(layoutText(card).contains("Compass accuracy: low"));
        Started.tap(card, 10, 10);
        assertNull(main.activeView);
        assertNull(card.getParent());
        assertEquals(-1, app.activeViewCountdown);

        Started.idle(3000); // offered three seconds after the first start
        assertEquals(R.id.calibration_dialog, main.activeView.getId());
        Started.tap(main.activeView, 10, 10);
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        Started.idle(3000); // not after a later resume
        assertNull(main.activeView);

        main.findViewById(R.id.btn_menu).performClick();
        Started.idle(300);
        // The menu's calibration entry opens a CalibrationView page titled Calibration.
        main.viewStack.peek().findViewById(R.id.calibration).performClick();
        Started.idle(300);
        View page = main.viewStack.peek();
        assertTrue(page instanceof CalibrationView);
        assertEquals(R.id.calibration, page.getId());
        assertEquals("Calibration", ((TextView) page.findViewById(R.id.textview_title)).getText().toString());
    }

    @Test
    public void sensorValuesListShowsLiveReadings() throws Exception {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity main = Started.main();
        pointEast(acc, mag);
        main.findViewById(R.id.btn_menu).performClick();
        Started.idle(300);
        main.viewStack.peek().findViewById(R.id.sensor_value).performClick();
        Started.idle(300);
        ListView list = main.viewStack.peek().findViewById(R.id.listview);
        // There are 15 rows, and getChildAt matches list positions only because the list is not
        // scrolled. Row 3 is the field strength, sqrt(20² + 40²) ≈ 44.7 truncated to 44, and row 4
        // is the heading of 90.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Magnetic field", ((TextView) list.getChildAt(3).findViewById(android.R.id.text1)).getText());
        assertEquals("44\u00B5T", ((TextView) list.getChildAt(3).findViewById(android.R.id.text2)).getText());
        assertEquals("90\u00B0", ((TextView) list.getChildAt(4).findViewById(android.R.id.text2)).getText());

        // sqrt(30² + 40²) = 50; after a tick the row shows 50 µT, because the adapter reads the
        // value anew each time a row is bound.
        send(mag, -30f, 0f, -40f); // a stronger field
        tick();
        assertEquals("50\u00B5T", ((TextView) list.getChildAt(3).findViewById(android.R.id.text2)).getText());
    }

    @Test
    public void accuracyLevelsAndDisagreeingHeadings() throws Exception {
        Sensor acc = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor rot = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        MainActivity main = Started.main();
        App app = App.getInstance();
        // The state follows the lowest accuracy that counts: all high gives 3, medium gives 2, low
        // gives 1.
        assertEquals(3, main.computeAccuracyState());
        Started.idle(3000); // no calibration card while the accuracy is high
        assertNull(main.activeView);
        accuracy(acc, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(3, main.computeAccuracyState()); // gyro in use: rotation accuracy counts
        accuracy(rot, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(2, main.computeAccuracyState());
        accuracy(mag, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        // The magnetometer's low accuracy brings the state down to 1.
        assertEquals(1, main.computeAccuracyState());
        accuracy(mag, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        accuracy(rot, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // Magnetometer and rotation are high again, so with the gyro off the medium accelerometer
        // is the lowest accuracy that counts.
        app.saveUseGyro(false);
        assertEquals(2, main.computeAccuracyState()); // accelerometer accuracy counts
        app.saveUseGyro(true);
        accuracy(acc, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);

        // rotation vector says north, accelerometer and compass say east, for over 5 s
        pointEast(acc, mag);
        // The quaternion (0, 0, 0, 1) is no rotation, a heading of north, against the east heading
        // from pointEast.
        send(rot, 0f, 0f, 0f, 1f);
        // A disagreement that has only just started does not lower the state.
        assertEquals(3, main.computeAccuracyState());
        // Backdating the start by 5001 ms, just over 5 s, lets the next rotation reading drop the
        // state to 1 and show the calibration button without waiting.
        main.controlView.disagreeStartTime = System.currentTimeMillis() - 5001;
        send(rot, 0f, 0f, 0f, 1f);
        assertEquals(1, main.computeAccuracyState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_calibration).getVisibility());
    }

    @Test
    public void lowPassFilterAveragesAcrossNorth() {
        LowPassFilter filter = new LowPassFilter(5);
        filter.filter(350);
        // Angles are averaged as unit vectors, so 350 and 10 give 0 rather than 180. With 350, 10
        // and 10 the sine sum is 0.174 and the cosine sum is 2.954, and atan2 gives about 3.4
        // degrees.
        assertEquals(0, filter.filter(10), 0.5);
        assertEquals(3.4, filter.filter(10), 0.5); // 350, 10, 10 average 3.4, not 123
    }

    @Test
    public void sensorValueFormats() {
        App app = App.getInstance();
        InfoRow row = new InfoRow();
        // InfoRow reads App fields when asked, so the same row gives a new value after each change
        // of sensor type.
        app.magAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        row.setSensorType(SensorType.ACCURACY_MAG);
        assertEquals("Medium", row.getFormattedValue());
        app.magStrength = 48.9f;
        row.setSensorType(SensorType.MAG_STRENGTH);
        // The value is truncated, not rounded: 48.9 shows as 48.
        assertEquals("48\u00B5T", row.getFormattedValue());
        app.magAzimuth = 91.7f;
        app.magAzimuthTrue = 93.9f;
        row.setSensorType(SensorType.ACC_AZIMUTH);
        assertEquals("91\u00B0", row.getFormattedValue());
        // With true north saved, the azimuth row switches to the true value, 93.9 shown as 93.
        app.saveUseTrueNorth(true);
        assertEquals("93\u00B0", row.getFormattedValue());
        app.managerLatitude = 48.856613f;
        row.setSensorType(SensorType.LAT_MANAGER);
        // Latitude is shown with five decimals.
        assertEquals("48.85661", row.getFormattedValue());
        app.mapAltitude = 35.8f;
        row.setSensorType(SensorType.ALT_MANAGER);
        // Altitude drops its fraction, so 35.8 shows as 35m.
        assertEquals("35m", row.getFormattedValue());
    }
}
