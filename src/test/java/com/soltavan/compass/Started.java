/*
 * Brings a fresh app to its main screen as a user who grants every request would, and gives the
 * activity tests shared draw, tap and idle helpers. main() turns on both sensor features and
 * grants whatever DownloadActivity asked for. It then feeds DownloadActivity an all-granted result
 * and builds MainActivity from the intent that result started.
 */
package com.soltavan.compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soltavan.compass.activity.DownloadActivity;
import com.soltavan.compass.activity.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user who allows everything: DownloadActivity, then the MainActivity it opens. */
public final class Started {
    private Started() {
    }

    public static MainActivity main() {
        Application application = RuntimeEnvironment.getApplication();
        // Without these features MainActivity shows its no-compass error instead, as StartTest
        // checks.
        shadowOf(application.getPackageManager()).setSystemFeature("android.hardware.sensor.accelerometer", true);
        shadowOf(application.getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        String[] permissions = shadowOf(download).getLastRequestedPermission().requestedPermissions;
        shadowOf(application).grantPermissions(permissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        download.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        Intent intent = shadowOf(download).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs main-looper work posted during setup before callers look at the screen.
        idle(100);
        return main;
    }

    /** Taps "Free version" on the purchase offer; the ad stand-in serves none, so the offer closes. */
    public static void pastOffer(MainActivity main) {
        View offer = main.findViewById(R.id.view_purchase);
        draw(offer);
        tap(offer, offer.getWidth() / 2f, offer.getHeight() / 2f - offer.getHeight() / 8f);
        idle(100);
    }

    public static Bitmap draw(View view) {
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is zero, so
        // the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, so the view sees a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs each task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
