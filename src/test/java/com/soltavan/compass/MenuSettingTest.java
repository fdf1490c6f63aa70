/*
 * Tests the side menu and its pages, the settings page, and the order in which back closes open
 * items. open() clicks a button through the activity's onButtonClick and returns the page then on
 * top of viewStack; text() reads a TextView inside a row. Clicks mostly go straight to
 * onButtonClick, and the result is checked in both the stored preferences and the visible rows.
 */
package com.soltavan.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.setting.SettingView;

import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 13 (menu) and 15 (settings), and the order in which back closes what is open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuSettingTest {
    /**
     * Returns whatever is on top after the click, so a button that opens nothing yields the page
     * that was already on top.
     */
    static View open(MainActivity main, View row) {
        main.onButtonClick(row);
        return main.viewStack.peek();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensItsPagesAndBackClosesThemOneByOne() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        View menu = open(main, main.findViewById(R.id.btn_menu));
        assertEquals(R.id.menu, menu.getId());
        // The menu starts one display width to the left and reaches 0 after 300 ms of idling.
        assertEquals(-App.getInstance().displayWidth, menu.getTranslationX(), 1);
        Started.idle(300);
        assertEquals(0, menu.getTranslationX(), 0);
        // The page takes a tap on its title bar over the Mode button.
        View mode = main.findViewById(R.id.btn_view_mode);
        int[] at = new int[2];
        mode.getLocationInWindow(at);
        // The tap lands at the button's centre, its window location plus half its size, in decor
        // view coordinates.
        Started.tap(main.getWindow().getDecorView(), at[0] + mode.getWidth() / 2f, at[1] + mode.getHeight() / 2f);
        Started.idle(100);
        assertNull(main.findViewById(R.id.view_mode));
        // Each page opens above the menu, giving two stack entries, and its back button pops only
        // that page and detaches it from the view tree.
        for (int page : new int[] {R.id.sensor_value, R.id.calibration, R.id.setting, R.id.about}) {
            View view = open(main, menu.findViewById(page));
            assertEquals(page, view.getId());
            assertEquals(2, main.viewStack.size());
            if (page == R.id.about) {
                assertEquals("1.0", text(view, R.id.textview_version));
            }
            main.onButtonClick(view.findViewById(R.id.btn_back));
            assertSame(menu, main.viewStack.peek());
            assertNull(view.getParent());
        }
        main.onButtonClick(menu.findViewById(R.id.rate));
        // The rate entry starts a market intent for the app's package; the shadow records the
        // intent instead of launching anything.
        assertEquals("market://details?id=com.soltavan.compass", shadowOf(main).getNextStartedActivity().getDataString());
        // With only the menu left, back pops it and the activity keeps running.
        main.onBackPressed();
        assertEquals(0, main.viewStack.size());
        assertNull(main.findViewById(R.id.menu));
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsAreSavedAndShownAtOnce() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        View menu = open(main, main.findViewById(R.id.btn_menu));
        View setting = open(main, menu.findViewById(R.id.setting));
        View zoomRow = setting.findViewById(R.id.setting_base_zoom_scale);
        // The row shows the scale with one decimal. Picking list item 1 stores 2, and the row text
        // changes to x 2.0 without the page being reopened.
        assertEquals("x 1.0", text(zoomRow, R.id.textview_value));
        main.onButtonClick(zoomRow);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(2, app.prefs.getInt("PREF_SETTING_BASE_ZOOM_SCALE", 0));
        assertEquals("x 2.0", text(zoomRow, R.id.textview_value));
        // SettingView dispatches on the view id alone, so a bare view carrying the row's id is
        // enough to open the start mode dialog; item 4 then stores start mode 4.
        View startMode = new View(main); // its dialog offers five modes; the fifth is satellite
        startMode.setId(R.id.setting_start_mode);
        ((SettingView) setting).onButtonClick(startMode);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(4, app.getStartMode());

        // Three check rows, their preference keys and their starting states; each click must flip
        // both the stored boolean and the checkbox. The default passed to getBoolean is the old
        // value, so a key that was never written fails the check.
        int[] checks = {R.id.setting_use_true_north, R.id.setting_use_gyro, R.id.setting_daylight_saving_time};
        String[] keys = {"PREF_SETTING_USE_TRUE_NORTH", "PREF_SETTING_USE_GYRO", "PREF_SETTING_DAYLIGHT_SAVING_TIME"};
        boolean[] before = {false, true, false};
        for (int i = 0; i < checks.length; i++) {
            CheckBox box = setting.findViewById(checks[i]).findViewById(R.id.checkbox_value);
            assertEquals(before[i], box.isChecked());
            main.onButtonClick(setting.findViewById(checks[i]));
            assertEquals(!before[i], app.prefs.getBoolean(keys[i], before[i]));
            assertEquals(!before[i], box.isChecked());
        }

        // Licences nest one level deeper, a list page and then a content page whose title and text
        // match the string resources for entry 0.
        View licences = open(main, setting.findViewById(R.id.open_license));
        assertEquals(R.id.open_license, licences.getId());
        View content = open(main, licences.findViewById(R.id.open_license_0));
        assertEquals(R.id.open_license_content, content.getId());
        assertEquals(main.getString(R.string.open_license_title_0), text(content, R.id.textview_title));
        assertEquals(main.getString(R.string.open_license_content_0), text(content, R.id.textview_content));
    }

    @Test
    public void backClosesTheCardBeforeTheTopPage() {
        // Back first closes an open card, then pops the pages one at a time, and never finishes
        // the activity.
        CompassTest.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = CompassTest.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity main = Started.main();
        Started.pastOffer(main);
        // Low magnetometer accuracy before the delay is what brings up the calibration card
        // checked below.
        SensorTest.accuracy(mag, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        View menu = open(main, main.findViewById(R.id.btn_menu));
        View setting = open(main, menu.findViewById(R.id.setting));
        Started.idle(3000); // the calibration card comes 3 s after the first start
        assertEquals(R.id.calibration_dialog, main.getActiveViewId());
        main.onBackPressed();
        // getActiveViewId reads 0 once the card is closed, while the setting page stays on top of
        // the stack.
        assertEquals(0, main.getActiveViewId());
        assertSame(setting, main.viewStack.peek());
        main.onBackPressed();
        assertSame(menu, main.viewStack.peek());
        main.onBackPressed();
        assertTrue(main.viewStack.isEmpty());
        assertFalse(main.isFinishing());
    }
}
