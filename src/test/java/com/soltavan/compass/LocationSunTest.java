/*
 * Checks that location fixes reach App with the altitude corrected by the geoid height, and that
 * sun times are computed on a timer tick and shift by an hour when daylight saving is switched on.
 * It also checks the bundled gravity model and the native sun routine against known values. Fixes
 * are fed in through CompassTest.simulate and settled with Started.idle.
 */
package com.soltavan.compass;

import static com.soltavan.compass.CompassTest.simulate;
import static com.soltavan.compass.CompassTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import app.gravity.GravityModel;

import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;
import com.soltavan.compass.data.SunData;
import com.soltavan.compass.jni.GL2JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** Location and altitude (5), sun data (6), and the geoid and sun rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationSunTest {
    @Test
    public void managerAndFusedFixesReachAppWithGeoidCorrectedAltitude() {
        Started.main();
        App app = App.getInstance();
        simulate(LocationManager.NETWORK_PROVIDER, 5, 78, 10);
        Started.idle(100);
        assertEquals(5, app.getLatitude(), 1e-4);
        assertEquals(78, app.getLongitude(), 1e-4);
        // The reported altitude adds back the negative geoid height: 10 − (−72) = 82, within 2 m.
        assertEquals(10 + 72, app.getAltitude(), 2); // about -72 m south of India

        // a GPS fix reaches the fused client too, whose fixes come first
        simulate(LocationManager.GPS_PROVIDER, 48.85, 2.35, 100);
        Started.idle(100);
        assertEquals(48.85, app.getLatitude(), 1e-4);
        // Here the adjusted altitude is read rather than getAltitude: 100 − 61 = 39, the same
        // figure that CompassTest sees drawn.
        assertEquals(100 - 61, app.getAdjustedAltitude(), 2);
    }

    @Test
    public void sunDataOnTickAndDaylightSavingAddsAnHourAtOnce() throws Exception {
        MainActivity main = Started.main();
        App app = App.getInstance();
        simulate(LocationManager.GPS_PROVIDER, 48.85, 2.35, 100);
        Started.idle(100);
        tick();
        SunData sun = app.sunData;
        float sunrise = sun.sunrize;
        // A positive lastSunUpdate shows that the tick computed the sun data; sunrise must fall
        // strictly between 0 and sunset.
        assertTrue(main.lastSunUpdate > 0);
        assertTrue(sunrise > 0 && sunrise < sun.sunset);

        main.findViewById(R.id.btn_menu).performClick();
        Started.idle(300);
        main.viewStack.peek().findViewById(R.id.setting).performClick();
        Started.idle(300);
        View row = main.viewStack.peek().findViewById(R.id.setting_daylight_saving_time);
        // The row click flips both the checkbox and the stored setting, and updates the SunData
        // object held above in place, so sunrise gains exactly one hour.
        row.performClick();
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox_value)).isChecked());
        assertTrue(app.isDaylightSavingTime());
        assertEquals(sunrise + 1, sun.sunrize, 0.01);
    }

    @Test
    public void geoidUndulationFromShippedAsset() throws Exception {
        GravityModel model = new GravityModel();
        // Both models read the same shipped asset stream; the full model is checked at two points
        // with 3 m of slack.
        model.loadCoefficients(RuntimeEnvironment.getApplication().getAssets().open("egm180.nor"));
        assertEquals(61, model.getUndulation(2.35, 48.85, 0), 3);
        assertEquals(-72, model.getUndulation(78, 5, 0), 3);
        // The smaller model is checked only at the first point, and must still land within 3 m of
        // 61.
        GravityModel degree7 = new GravityModel(7, true);
        degree7.loadCoefficients(RuntimeEnvironment.getApplication().getAssets().open("egm180.nor"));
        assertEquals(61, degree7.getUndulation(2.35, 48.85, 0), 3);
    }

    @Test
    public void sunAtEquatorAndParis() {
        SunData sun = new SunData();
        GL2JNILib.getSunAzimuth(0f, 0f, 0f, 0f, sun);
        // At the equator the day lasts about 12.1 h, a little over 12 because sunrise and sunset
        // are taken with the sun at -0.833 degrees, as used below.
        assertEquals(12.1, sun.sunset - sun.sunrize, 0.2);
        assertEquals(12, (sun.sunset + sun.sunrize) / 2, 0.3); // noon near 12:00 UTC at 0 E
        assertTrue(sun.azimuth >= 0 && sun.azimuth < 360);
        assertTrue(Math.abs(sun.declination) < 23.5);
        // The sun's peak altitude at the equator cannot exceed 90 minus the absolute declination;
        // half a degree of slack is allowed.
        assertTrue(sun.altitude <= 90 - Math.abs(sun.declination) + 0.5 && sun.altitude >= -90);

        GL2JNILib.getSunAzimuth(48.85f, 2.35f, 1f, 0f, sun);
        double lat = Math.toRadians(48.85);
        double dec = Math.toRadians(sun.declination);
        // Uses the standard sunrise equation, hour angle = acos((sin(-0.833°) − sin φ · sin δ) /
        // (cos φ · cos δ)), with the declination the native code returned, then converts to hours
        // at 15 degrees per hour.
        double halfDay = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(dec))
            / (Math.cos(lat) * Math.cos(dec)))) / 15;
        assertEquals(2 * halfDay, sun.sunset - sun.sunrize, 0.1); // about 8.3 h in December
        assertEquals(12.9, (sun.sunset + sun.sunrize) / 2, 0.3); // solar noon in Central European Time
        assertTrue(sun.altitude <= 90 - Math.abs(48.85 - sun.declination) + 0.5);
    }
}
