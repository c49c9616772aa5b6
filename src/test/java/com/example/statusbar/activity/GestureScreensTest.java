/*
 * Robolectric tests of the gesture list and the per-gesture setting screens. They move between
 * screens by clicking a row and building the activity from the intent that click recorded. Results
 * are checked through ShareUtils, the list's text views and the check drawable on setting rows.
 * Stored values persist across the activities within one test, which is how the list's pause and
 * resume can be shown to pick up a new value.
 */
package com.example.statusbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {

    /** Taps the row and starts the screen it asked for. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> screen) {
        // performClick runs the row's listener synchronously, and Robolectric records the started
        // intent instead of launching it.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The target class is checked first, and the screen is then built from that same intent so
        // any extras set by the row reach it.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; a row counts as checked when
        // one is set there.
        return ((TextView) activity.findViewById(id)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void theListShowsEachStoredActionAndARowStoresANewOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<GestureActivity> list = open(main, R.id.ll_setting_main, GestureActivity.class);
        GestureActivity gestures = list.get();
        // With the first-start defaults, tv_scroll shows scroll-to-top and the double-tap row
        // shows scroll-down.
        assertEquals(gestures.getString(R.string.scroll_to_top), text(gestures, R.id.tv_scroll));
        assertEquals(gestures.getString(R.string.scroll_to_down), text(gestures, R.id.tv_double_tap));

        SettingActivity setting = open(gestures, R.id.ll_doubletap, SettingActivity.class).get();
        // The stored double-tap action, scroll down, is the row shown as checked.
        assertTrue(checked(setting, R.id.tv_scrolldown));
        setting.findViewById(R.id.ll_back).performClick();
        // Tapping the back row stores the BACK token under DOUBLE_TAP and finishes the screen.
        assertEquals(ShareUtils.BACK, ShareUtils.getStr(ShareUtils.DOUBLE_TAP, ""));
        assertTrue(setting.isFinishing());

        // Pausing and resuming the list makes it read storage again, so the double-tap row now
        // names the back action.
        list.pause().resume();
        assertEquals(gestures.getString(R.string.back_des), text(gestures, R.id.tv_double_tap));
        SettingActivity again = open(gestures, R.id.ll_doubletap, SettingActivity.class).get();
        assertTrue(checked(again, R.id.tv_back));
        assertFalse(checked(again, R.id.tv_scrolldown));
    }

    @Test
    public void theUpArrowClosesEachScreen() {
        GestureActivity gestures = Robolectric.buildActivity(GestureActivity.class).setup().get();
        shadowOf(gestures).clickMenuItem(android.R.id.home);
        assertTrue(gestures.isFinishing());

        // SettingActivity is given a type extra that names the gesture it edits.
        Intent intent = new Intent().putExtra("type", "GESTURE_SWIPELEFT");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(setting).clickMenuItem(android.R.id.home);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theFirstTokenFoundNamesTheAction() {
        // The stored value joins HOME and BACK. The row names the back action, so BACK is matched
        // even though HOME comes first in the string.
        ShareUtils.setStr(ShareUtils.SWIPE_RIGHT, ShareUtils.HOME + ShareUtils.BACK);
        GestureActivity gestures = Robolectric.buildActivity(GestureActivity.class).setup().get();
        assertEquals(gestures.getString(R.string.back_des), text(gestures, R.id.tv_swipe_right));
    }

    @Test
    public void aRowWithNoTokenStoresNothingButCloses() {
        // The shortcut row has no token of its own, so the stored HOME value must survive the
        // click.
        ShareUtils.setStr(ShareUtils.LONG_PRESS, ShareUtils.HOME);
        Intent intent = new Intent().putExtra("type", "GESTURE_LONGPRESS");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.ll_open_shortcut).performClick();
        assertEquals(ShareUtils.HOME, ShareUtils.getStr(ShareUtils.LONG_PRESS, ""));
        assertTrue(setting.isFinishing());
    }
}
