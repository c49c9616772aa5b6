/*
 * Tests for the accessibility permission screen: its status switch, the permission dialog, the
 * tutorial overlay, the back arrow and what the screen does on resume once the system setting is
 * on. Each test builds its own PermisionActivity and reads the switch through `status`. The last
 * test relies on ServiceHost.enableSetting writing the secure settings between setup and
 * pause/resume, so the screen finds MyService enabled when it resumes.
 */
package com.example.statusbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Switch;

import com.example.statusbar.service.ServiceHost;
import com.raltator.scrolltop.backtotop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermisionActivityTest {

    private static Switch status(PermisionActivity screen) {
        return screen.findViewById(R.id.img_config_accessibility_status);
    }

    @Test
    public void theRowOpensThePermissionDialog() {
        PermisionActivity screen = Robolectric.buildActivity(PermisionActivity.class).setup().get();
        // A fresh screen with the setting off starts with the switch unchecked.
        assertFalse(status(screen).isChecked());

        screen.findViewById(R.id.item_accessibility_permission).performClick();
        // The switch turns on as soon as the row is tapped, before the dialog is answered.
        assertTrue(status(screen).isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvDisagree).performClick();
        // Lets the dismissal settle; disagreeing must turn the switch back off.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(status(screen).isChecked());

        screen.findViewById(R.id.item_accessibility_permission).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tvAgree).performClick();
        assertFalse(again.isShowing());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // The settings intent must carry FLAG_ACTIVITY_NEW_TASK, tested by masking the flags.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theTutorialLinkShowsTheGuideUntilGotIt() {
        PermisionActivity screen = Robolectric.buildActivity(PermisionActivity.class).setup().get();
        ViewGroup container = screen.findViewById(R.id.lf_main);

        screen.findViewById(R.id.dialog_rating_button_left).performClick();
        ShadowLooper.idleMainLooper();
        // After the link is tapped, the guide is the only child of the container.
        assertEquals(1, container.getChildCount());

        // The got-it button is looked up inside the container, because it belongs to the guide
        // view that was just added.
        container.findViewById(R.id.btn_got_it).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        PermisionActivity screen = Robolectric.buildActivity(PermisionActivity.class).setup().get();
        screen.findViewById(R.id.img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheSettingOnResumingGoesBackToTheMainScreen() {
        ActivityController<PermisionActivity> controller = Robolectric.buildActivity(PermisionActivity.class).setup();
        ServiceHost.enableSetting();
        // Pausing and resuming makes the screen re-check the setting, which now lists MyService.
        controller.pause().resume();

        assertTrue(status(controller.get()).isChecked());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
