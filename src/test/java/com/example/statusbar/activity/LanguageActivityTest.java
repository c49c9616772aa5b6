/*
 * Robolectric tests of the language screen's spinner. They cover its rows, its starting position
 * from the stored code, and the rule that a selection counts only after the spinner was touched. A
 * counted selection stores the code, sets the default locale, finishes the screen and restarts the
 * main screen in the new language.
 */
package com.example.statusbar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static LanguageActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_setting on the main screen starts LanguageActivity, and the screen is built from that
        // recorded intent.
        main.findViewById(R.id.ll_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
    }

    private static void assertRow(View row, String name) {
        assertEquals(name, ((TextView) row.findViewById(R.id.languageTextView)).getText().toString());
        // A row must show both the name and a loaded flag drawable.
        assertNotNull(((ImageView) row.findViewById(R.id.flagImageView)).getDrawable());
    }

    /**
     * Sends a single ACTION_DOWN at (10, 10) with no up event; the French test relies on this to
     * mark the spinner as touched.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void theSpinnerListsTheLanguagesWithFlagsFromTheStoredOne() {
        // The stored code decides the starting row: with de stored, German at position 9 is
        // selected.
        ShareUtils.setStr(ShareUtils.LANGUAGE, "de");
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        Spinner spinner = screen.findViewById(R.id.spinner1);
        // Pending main-thread work, such as the spinner's first layout and selection callback,
        // runs here before the checks.
        ShadowLooper.idleMainLooper();

        // There are ten languages, with French at position 1 and German at position 9.
        assertEquals(10, spinner.getAdapter().getCount());
        assertEquals(9, spinner.getSelectedItemPosition());
        assertRow(spinner.getSelectedView(), "German");
        // getDropDownView with no recycled view inflates a fresh row through the same binder.
        assertRow(spinner.getAdapter().getDropDownView(1, null, spinner), "French");
    }

    @Test
    public void choosingFrenchAfterATouchRestartsTheMainScreenInFrench() {
        LanguageActivity screen = openFromMain();
        Spinner spinner = screen.findViewById(R.id.spinner1);
        touch(spinner);
        // Position 1 is French, and this selection counts because the spinner was touched first.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();

        assertEquals("fr", ShareUtils.getStr(ShareUtils.LANGUAGE, ""));
        // The default locale now reports fr, and the restarted main screen reads its strings in
        // French, for example Tutoriel.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tutorial label is the first child of ll_tutorial.
        TextView tutorial = (TextView) ((ViewGroup) main.findViewById(R.id.ll_tutorial)).getChildAt(0);
        assertEquals("Tutoriel", tutorial.getText().toString());
    }

    @Test
    public void aSelectionWithoutATouchChangesNothing() {
        LanguageActivity screen = openFromMain();
        String stored = ShareUtils.getStr(ShareUtils.LANGUAGE, "");
        Spinner spinner = screen.findViewById(R.id.spinner1);
        // Without a prior touch, selecting position 2 leaves the stored code unchanged and the
        // screen stays open.
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();

        assertEquals(stored, ShareUtils.getStr(ShareUtils.LANGUAGE, ""));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
