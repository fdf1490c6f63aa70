/*
 * Exercises camera zoom, the dial ring toggle and photo capture on a MainActivity reached through
 * Started. The tests compare App fields, camera parameters, drawn bitmaps, toasts and the JPEG
 * files saved under DCIM/CompassAR. Zoom tests write zoom support and ratios into the camera's
 * Parameters before startup, then read back the zoom index the app set on that same object. An
 * @After hook turns zoom support off again. Pinches are built from raw two-pointer MotionEvents,
 * and PictureCamera makes a camera-mode capture deliver a real JPEG.
 */
package com.soltavan.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (zoom), 10 (dial ring) and 12 (photo), with the zoom rules and a busy capture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomPhotoTest {
    /**
     * The storage permission the photo tests grant or deny; in map mode the capture asks for it
     * with request code 2.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** The camera hands a small red JPEG to the picture callback (Robolectric's hands none). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Solid red, so a pixel of the saved photo can be checked for red where the overlay
            // leaves it showing.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Calls the JPEG callback directly, before takePicture returns; the shutter and raw
            // callbacks are not called.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    static Camera.Parameters cameraParameters() {
        // Opens camera 0 only to reach its Parameters; the zoom test keeps that object and sees
        // the zoom the app sets on it.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    @After
    public void noZoomCamera() {
        // Tests that never set zoom up expect a camera without zoom support.
        cameraParameters().set("zoom-supported", "false");
    }

    /**
     * Builds a touchscreen event with one finger per x value, all on row y, where each pointer's
     * id equals its index and the down time equals the event time.
     */
    static MotionEvent event(long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers on a row of the view, from the first span through the others; the scale starts at the second. */
    static void pinch(View view, float... spans) {
        float c = view.getWidth() / 2f, y = view.getHeight() / 2f, s = spans[0] / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, y, c - s));
        // The index shifted into the action names pointer 1, the second finger, as the one going
        // down.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, c - s, c + s));
        for (float span : spans) {
            s = span / 2;
            // Each move comes 20 ms after the last, so time passes between spans.
            view.dispatchTouchEvent(event(t += 20, MotionEvent.ACTION_MOVE, y, c - s, c + s));
        }
        // The second finger lifts first, then the first, ending the gesture so the next pinch
        // starts fresh.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, c - s, c + s));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, y, c - s));
    }

    static File[] pictures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "CompassAR");
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        // listFiles returns null when the folder does not exist, which counts as no pictures.
        return files == null ? new File[0] : files;
    }

    static Bitmap savedPicture(int count) throws Exception {
        File[] files = pictures();
        assertEquals(count, files.length);
        String path = files[count - 1].getAbsolutePath();
        assertFalse(path.startsWith(System.getProperty("user.dir"))); // Robolectric's external storage
        // The success toast names the saved file's absolute path in parentheses after the message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_pic_completed) + "(" + path + ")", ShadowToast.getTextOfLatestToast());
        byte[] jpeg = Files.readAllBytes(files[count - 1].toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void zoomToggleAndPinchTakeNearestCameraRatio() {
        Camera.Parameters parameters = cameraParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "6");
        // Ratios are in hundredths: 100 is 1x, 200 is 2x, and max-zoom 6 is the index of the last
        // ratio.
        parameters.set("zoom-ratios", "100,120,150,200,300,500,1000");
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        View toggle = main.findViewById(R.id.btn_toggle_zoom);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        main.onButtonClick(toggle);
        assertEquals(2f, app.zoomScale, 0);
        // Index 3 of the ratio list is 200, the 2x the toggle picked.
        assertEquals(3, parameters.getZoom());
        main.onButtonClick(toggle);
        assertEquals(1f, app.zoomScale, 0);
        assertEquals(0, parameters.getZoom());
        // Spans 250 to 350 give 1.4; 150 is nearer than 120, so the scale is expected to become
        // 1.5, at index 2.
        pinch(main.controlView, 200, 250, 350);
        assertEquals(1.5f, app.zoomScale, 1e-4);
        assertEquals(2, parameters.getZoom());
    }

    @Test
    public void zoomToggleThresholdAndPinchClamp() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        View toggle = main.findViewById(R.id.btn_toggle_zoom);
        // No camera ratios here, so 325 / 250 stays at 1.3.
        pinch(main.controlView, 200, 250, 325);
        assertEquals(1.3f, app.zoomScale, 1e-3);
        // From 1.3 the toggle goes to 2x, not back to 1x.
        main.onButtonClick(toggle);
        assertEquals(2f, app.zoomScale, 0);
        // 5000 / 250 is 20, which the test expects to be held at 10.
        pinch(main.controlView, 200, 250, 5000);
        assertEquals(10f, app.zoomScale, 0);
        main.onButtonClick(toggle);
        assertEquals(1f, app.zoomScale, 0);
        pinch(main.controlView, 200, 250, 350);
        // From 1.4, a pinch from 3000 down to 200 multiplies by about 0.067; the test expects the
        // floor of 1.
        pinch(main.controlView, 200, 3000, 200);
        assertEquals(1f, app.zoomScale, 0);
    }

    @Test
    public void dialRingToggleIsSavedAndRedrawn() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        App app = App.getInstance();
        View circle = main.findViewById(R.id.btn_circle);
        // Drawings of the dial and the ring button taken before the toggle, kept for comparison.
        Bitmap dial = Started.draw(main.compassView);
        Bitmap ring = Started.draw(circle);
        main.onButtonClick(circle);
        assertFalse(app.prefs.getBoolean("PREF_CIRCLE_DRAW", true));
        assertFalse(Started.draw(main.compassView).sameAs(dial));
        assertFalse(Started.draw(circle).sameAs(ring));
        main.onButtonClick(circle);
        assertTrue(app.isCircleDraw());
        // With the ring back on, the dial draws exactly as it did at first.
        assertTrue(Started.draw(main.compassView).sameAs(dial));
    }

    @Test
    @Config(shadows = PictureCamera.class)
    public void photoInCameraModeSavesCameraPicture() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        // Granted before the tap, so the capture saves without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onButtonClick(main.findViewById(R.id.btn_take_picture));
        // Lets posted main-looper work run before the saved file is checked.
        Started.idle(10);
        Bitmap saved = savedPicture(1);
        // The picture is saved at the display size, not at the camera's 40 by 30.
        assertEquals(App.getInstance().displayWidth, saved.getWidth());
        assertEquals(App.getInstance().displayHeight, saved.getHeight());
        int red = saved.getPixel(30, 30); // the camera's red picture under the overlay
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60);
    }

    @Test
    public void photoInMapModeAsksStorageAndSavesSnapshot() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        ModeMapTest.choose(main, R.id.btn_mode_normal);
        View button = main.findViewById(R.id.btn_take_picture);
        main.onButtonClick(button);
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, so the dialog appears and no picture is saved yet.
        main.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.permission_is_require), shadowOf(dialog).getMessage().toString());
        assertEquals(0, pictures().length);
        // Drops earlier started intents, so the next one read is the settings page.
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Started.idle(10);
        assertEquals("package:com.soltavan.compass", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED; with 600 ms of looper time the snapshot is then saved.
        main.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {0});
        Started.idle(600);
        Bitmap saved = savedPicture(1);
        assertEquals(App.getInstance().displayWidth, saved.getWidth());
    }

    @Test
    public void busyCaptureToastsProcessing() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        ModeMapTest.choose(main, R.id.btn_mode_normal);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        View button = main.findViewById(R.id.btn_take_picture);
        main.onButtonClick(button);
        // The second tap comes while the first capture is still pending, so it only shows a toast.
        main.onButtonClick(button);
        assertEquals(main.getString(R.string.take_picture_processing), ShadowToast.getTextOfLatestToast());
        Started.idle(10);
        // One picture, not two, shows that the second tap saved nothing.
        savedPicture(1);
    }
}
