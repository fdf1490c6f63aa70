/*
 * Checks the rate prompt counted over resumes, the button that opens the companion compass app or
 * its market page, and how back leaves pages and then the app. resumeAndAnswer pauses and resumes
 * MainActivity a given number of times and asserts that the rate dialog comes only after the last
 * resume. It then presses one of the dialog's buttons. The tests read the rate count back from
 * App.
 */
package com.soltavan.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.soltavan.compass.R;
import com.soltavan.compass.Started;
import com.soltavan.compass.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitAndRateTest {

    private static void resumeAndAnswer(MainActivity main, int times, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < times; i++) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
            Started.idle(20);
            // Compares dialog identity: before must stay the latest dialog until the final resume,
            // which must bring a new one.
            assertEquals(i + 1 < times, before == ShadowAlertDialog.getLatestAlertDialog());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_comment), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Started.idle(0);
    }

    /** Job 16: the tenth resume asks; not now asks again ten later, rate opens the market page, no thanks ends it. */
    @Test
    public void everyTenthResumeAsksToRate() {
        App app = App.getInstance();
        MainActivity main = Started.main();
        // setup() already resumed once, so nine more resumes make the tenth; "not now" leaves the
        // count at 10.
        resumeAndAnswer(main, 9, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(10, app.getRateCount());
        resumeAndAnswer(main, 10, DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, app.getRateCount());
        assertEquals("market://details?id=com.soltavan.compass", shadowOf(main).getNextStartedActivity().getDataString());
        // From 19, one resume brings the prompt again; "no thanks" also ends at -1.
        app.saveRateCount(19);
        resumeAndAnswer(main, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, app.getRateCount());
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // At -1, ten more resumes bring no new dialog and the count stays.
        for (int i = 0; i < 10; i++) {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        }
        Started.idle(20);
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-1, app.getRateCount());
    }

    /** Job 17: the companion app when installed, else its market page. */
    @Test
    public void simpleCompassOpensCompanionElseMarket() {
        MainActivity main = Started.main();
        View button = main.findViewById(R.id.btn_simplecompass);
        // No companion app is installed yet, so the click opens its market page.
        button.performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.soltavan.simplecompass", market.getDataString());
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        ComponentName companion = new ComponentName("com.soltavan.simplecompass", "com.soltavan.simplecompass.Main");
        // Registers a launcher activity in the companion package so the second click can start it.
        packages.addActivityIfNotPresent(companion);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(companion, filter);
        button.performClick();
        assertEquals(companion, shadowOf(main).getNextStartedActivity().getComponent());
    }

    /** Job 18: back closes the overlay, then the page; on the main screen a hint, then a second back within 2 s finishes. */
    @Test
    public void backClosesPageThenSecondBackExits() {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        main.onButtonClick(main.findViewById(R.id.btn_menu));
        main.onButtonClick(main.findViewById(R.id.btn_view_mode));
        assertNotNull(main.findViewById(R.id.view_mode));
        // Back closes the mode page but keeps the menu under it.
        main.onBackPressed();
        assertNull(main.findViewById(R.id.view_mode));
        assertNotNull(main.findViewById(R.id.menu));
        main.onBackPressed();
        assertNull(main.findViewById(R.id.menu));
        // No hint yet, since the first two backs only closed pages.
        assertEquals(0, ShadowToast.shownToastCount());
        main.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Rule: a second back after 2 s only hints again and restarts the window. */
    @Test
    public void backAfterTwoSecondsOnlyHintsAgain() throws Exception {
        MainActivity main = Started.main();
        Started.pastOffer(main);
        main.onBackPressed();
        // Sleeps in real time rather than idling the looper, to get past the 2 s window.
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This back falls within 2 s of the last hint, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
