/*
 * Robolectric tests that tap the main screen's rows and check which screen, dialog, toast or share
 * intent each one produces. Each test starts from a freshly set-up MainActivity. `open` taps a
 * row, checks the class the started intent targets, then builds that screen from the same intent,
 * so the new screen receives exactly what the main screen sent. The two rating tests share `rate`,
 * which opens the rating dialog, sets the stars and presses the positive button, then returns the
 * still-live dialog for assertions.
 */
package com.example.statusbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.raltator.scrolltop.backtotop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private MainActivity main;

    @Before
    public void startMain() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // accept clicks before any test touches them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the main screen's row and starts the screen it asked for. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails the test if the row starts a different screen; getComponent() is null for an
        // implicit intent, so such an intent would throw here instead of failing the assertion.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from `next` hands the new screen the same action and extras the main screen put
        // in the intent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theTutorialOpensAndItsUpArrowClosesIt() {
        ManualActivity tutorial = open(R.id.ll_tutorial, ManualActivity.class);
        // clickMenuItem with android.R.id.home stands in for the action bar's up arrow.
        shadowOf(tutorial).clickMenuItem(android.R.id.home);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void troubleshootRestartOpensThePermissionDialog() {
        TroubleshootActivity troubleshoot = open(R.id.ll_fix_main, TroubleshootActivity.class);
        troubleshoot.findViewById(R.id.bt_restart).performClick();
        // getLatestDialog returns the last dialog shown, so this only works if the restart button
        // showed one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvAgree).performClick();

        assertFalse(dialog.isShowing());
        // A single tap on agree must both dismiss the dialog and start the system accessibility
        // settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(troubleshoot).getNextStartedActivity().getAction());
    }

    private Dialog rate(float stars) {
        main.findViewById(R.id.ll_rate_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(stars);
        // The star count set just before this press decides the branch: 5 stars closes the dialog,
        // 2 stars reveals the feedback field.
        dialog.findViewById(R.id.dialog_rating_button_positive).performClick();
        return dialog;
    }

    @Test
    public void aHighRatingClosesWithoutTheForm() {
        Dialog dialog = rate(5);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_rating_feedback).getVisibility());
    }

    @Test
    public void aLowRatingAsksForFeedbackAndSendsNoEmptyForm() {
        Dialog dialog = rate(2);
        EditText feedback = dialog.findViewById(R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        // With the feedback field still empty, submitting must leave the dialog open.
        assertTrue(dialog.isShowing());
        // A null latest toast means no toast has been shown at all during this test.
        assertNull(ShadowToast.getLatestToast());

        feedback.setText("The strip is too thin");
        dialog.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        // Runs the work the submit posted to the main looper, such as the dismissal and the toast,
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.problem_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLinkAsText() {
        main.findViewById(R.id.ll_share_main).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the store page built from the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.raltator.scrolltop.backtotop",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
