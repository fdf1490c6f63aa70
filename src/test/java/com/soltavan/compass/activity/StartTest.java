/*
 * Checks how the app starts: DownloadActivity's permission request with its grant, denial and
 * settings-return paths, MainActivity's error when the compass sensors are missing, and the splash
 * screen. download() builds DownloadActivity and asserts that it asked for four permissions under
 * request code 1. Each test then feeds results by hand or through callOnActivityResult. It then
 * inspects started intents, dialogs, toasts and isFinishing.
 */
package com.soltavan.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.soltavan.compass.R;
import com.soltavan.compass.Started;
import com.soltavan.compass.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private DownloadActivity download() {
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(download).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        return download;
    }

    /** Job 1: all four granted opens MainActivity and closes this screen. */
    @Test
    public void allGrantedOpensMain() {
        DownloadActivity download = download();
        String[] permissions = shadowOf(download).getLastRequestedPermission().requestedPermissions;
        shadowOf(application).grantPermissions(permissions);
        // new int[4] is all zeros, PERMISSION_GRANTED for each of the four.
        download.onRequestPermissionsResult(1, permissions, new int[4]);
        Intent intent = shadowOf(download).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(download.isFinishing());
    }

    /** Job 1: denied shows the dialog; 'open app setting' opens the details page, 'close' toasts and finishes. */
    @Test
    public void deniedShowsSettingsOrClose() {
        DownloadActivity download = download();
        String[] permissions = shadowOf(download).getLastRequestedPermission().requestedPermissions;
        // -1 is PERMISSION_DENIED, here for every permission.
        download.onRequestPermissionsResult(1, permissions, new int[]{-1, -1, -1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(download.getString(R.string.permission_is_require), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Started.idle(0);
        // Settings opens for a result under code 1, so its return reaches onActivityResult, which
        // returnFromSettingsChecksPermissionsAgain checks.
        ShadowActivity.IntentForResult settings = shadowOf(download).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:com.soltavan.compass", settings.intent.getDataString());
        assertEquals(1, settings.requestCode);
        // Opening settings keeps this screen alive to receive the return.
        assertFalse(download.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Started.idle(0);
        assertEquals(download.getString(R.string.permission_is_require), ShadowToast.getTextOfLatestToast());
        assertTrue(download.isFinishing());
    }

    /** Rule: one denial among grants, or an empty result (interrupted request), is a denial. */
    @Test
    public void oneDeniedOrEmptyResultShowsDialog() {
        // Three grants and one -1, then an empty array like the one an interrupted request
        // delivers; both must show the dialog.
        for (int[] results : new int[][]{{0, 0, 0, -1}, {}}) {
            DownloadActivity download = download();
            download.onRequestPermissionsResult(1, shadowOf(download).getLastRequestedPermission().requestedPermissions, results);
            assertFalse(download.isFinishing());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Dismissed so the next round's latest dialog is its own.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    /** Rule: back from the settings page (request 1) the permissions are checked again. */
    @Test
    public void returnFromSettingsChecksPermissionsAgain() {
        DownloadActivity denied = download();
        // Nothing was granted, so the return from settings shows a toast and finishes.
        shadowOf(denied).callOnActivityResult(1, 0, null);
        assertEquals(denied.getString(R.string.permission_is_require), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        DownloadActivity granted = download();
        // Granting before the return makes the recheck open MainActivity.
        shadowOf(application).grantPermissions(shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        shadowOf(granted).callOnActivityResult(1, 0, null);
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    /** Job 2: without the sensor features the error dialog's button finishes the activity. */
    @Test
    public void noCompassSensorShowsErrorThatFinishes() {
        // Built directly rather than through Started.main, so neither sensor feature is set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_no_compass), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Started.idle(0);
        assertTrue(main.isFinishing());
    }

    /** Job 3: the splash covers the start, then hides once drawn and a second has passed. */
    @Test
    public void splashCoversThenHides() throws Exception {
        MainActivity main = Started.main();
        App app = App.getInstance();
        assertTrue(app.showSplash);
        assertEquals(View.VISIBLE, main.splashView.getVisibility());
        Bitmap bitmap = Started.draw(main.splashView);
        // The corner is white, while a point left of centre is not, so something is drawn over the
        // white background.
        assertEquals(Color.WHITE, bitmap.getPixel(1, 1));
        assertTrue(Color.WHITE != bitmap.getPixel(bitmap.getWidth() / 2 - 40, bitmap.getHeight() / 2));
        // 200 ms of looper time is too soon, so the splash stays.
        Started.idle(200);
        assertEquals(View.VISIBLE, main.splashView.getVisibility());
        // Real time passes the second; the splash is then drawn again before idling, since it
        // hides only once drawn.
        Thread.sleep(1100);
        Started.draw(main.splashView);
        Started.idle(200);
        assertFalse(app.showSplash);
        assertEquals(View.GONE, main.splashView.getVisibility());
    }
}
