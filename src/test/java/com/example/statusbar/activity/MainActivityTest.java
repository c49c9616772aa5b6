/*
 * Robolectric tests of the main screen. They cover the defaults stored on first start, the on/off
 * switch with and without the accessibility setting, the battery-optimisation prompt, and the
 * switch label following the service. ServiceHost turns the setting on, connects a MyService and
 * exposes its strip view. Each test ends by tearing all of that down.
 */
package com.example.statusbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.statusbar.service.MyService;
import com.example.statusbar.service.ServiceHost;
import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test so that no connected service or strip carries into the next test.
        ServiceHost.destroyAll();
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String check(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_check)).getText().toString();
    }

    /** Hands the service intent that the main screen started to the running service. */
    private void deliver(ServiceController<MyService> service, String action) {
        // Takes the next intent the screen sent through startService and checks its action. It
        // then delivers the intent to the service with no flags and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        service.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void firstStartStoresTheDefaultsAndALaterStartKeepsChanges() {
        start();
        // The first start stores SCROLL_TO_DOWN for double tap, SCROLL_TO_TOP for click, long
        // press and both swipes, and the current locale's language.
        assertEquals("SCROLL_TO_DOWN", ShareUtils.getStr(ShareUtils.DOUBLE_TAP, ""));
        for (String key : new String[]{ShareUtils.CHOOSE_CLICK, ShareUtils.LONG_PRESS, ShareUtils.SWIPE_LEFT, ShareUtils.SWIPE_RIGHT}) {
            assertEquals("SCROLL_TO_TOP", ShareUtils.getStr(key, ""));
        }
        assertEquals(Locale.getDefault().getLanguage(), ShareUtils.getStr(ShareUtils.LANGUAGE, ""));

        // A value set between starts survives, so the second start does not overwrite it.
        ShareUtils.setStr(ShareUtils.CHOOSE_CLICK, ShareUtils.BACK);
        start();
        assertEquals(ShareUtils.BACK, ShareUtils.getStr(ShareUtils.CHOOSE_CLICK, ""));
    }

    @Test
    public void withoutTheSettingTheSwitchOpensThePermissionScreen() {
        MainActivity main = start();
        // With the accessibility setting off, the switch opens PermisionActivity, stays off and
        // stores nothing.
        main.findViewById(R.id.ib_check).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PermisionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(main.getString(R.string.off), check(main));
        assertFalse(ShareUtils.getBool(ShareUtils.CONFIG_ON_OFF));
    }

    @Test
    public void theSwitchTurnsTheStripOnAndOff() {
        ServiceHost.enableSetting();
        ServiceController<MyService> service = ServiceHost.connect();
        MainActivity main = start();
        // Clears what start() queued so that the checks below see only what the clicks cause.
        shadowOf(app).clearStartedServices();
        shadowOf(main).clearNextStartedActivities();
        View strip = ServiceHost.strip();

        main.findViewById(R.id.ib_check).performClick();
        assertEquals(main.getString(R.string.on), check(main));
        assertTrue(ShareUtils.getBool(ShareUtils.CONFIG_ON_OFF));
        // The first enable also opens ManualActivity. The service hears of the change through an
        // enable_single_mode intent, which makes the strip visible.
        assertEquals(ManualActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        deliver(service, "enable_single_mode");
        assertEquals(View.VISIBLE, strip.getVisibility());

        main.findViewById(R.id.ib_check).performClick();
        assertEquals(main.getString(R.string.off), check(main));
        assertFalse(ShareUtils.getBool(ShareUtils.CONFIG_ON_OFF));
        deliver(service, "disable_mode");
        // Drained so that any work posted while handling disable_mode has run before GONE is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, strip.getVisibility());

        // the tutorial opens on the first enable only
        main.findViewById(R.id.ib_check).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theBatteryPromptAsksToIgnoreOptimisationOrCloses() {
        ServiceHost.enableSetting();
        ServiceHost.connect();
        MainActivity main = start();

        // With the setting on and a service connected, start() shows a battery prompt. Its fix
        // button closes the prompt and asks the system to ignore optimisation for this package.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.bt_fix).performClick();
        assertFalse(prompt.isShowing());
        Intent fix = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, fix.getAction());
        assertEquals("package:" + main.getPackageName(), fix.getDataString());

        // A second start prompts again because the app is still not exempt, and exit only closes
        // the prompt.
        MainActivity second = start();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.bt_exit).performClick();
        assertFalse(again.isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());

        // once the app is exempt, no prompt shows
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // reset forgets earlier dialogs, so a null latest dialog proves that this start showed
        // none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theServiceConnectingUpdatesTheSwitch() {
        MainActivity main = start();
        assertEquals(main.getString(R.string.off), check(main));

        // The user turns the setting on while the feature is stored on; the service connects.
        ShareUtils.setBool(ShareUtils.CONFIG_ON_OFF, true);
        ServiceHost.enableSetting();
        ServiceHost.connect();
        // The label turns on once the looper has run the update caused by the connection, without
        // restarting the screen.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.on), check(main));
    }
}
