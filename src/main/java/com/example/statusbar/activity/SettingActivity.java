/*
 * Lets the user choose which action a gesture triggers. The launching intent's "type" extra names
 * the gesture. onCreate titles the bar from it, and onClick turns it into a preference key.
 * clickSetting then stores the chosen row's action string under that key through ShareUtils and
 * closes the screen. On each resume, markStoredAction reads the same key back and puts a check
 * mark beside the row whose action is stored, so type must be set in onCreate before any click or
 * resume handling.
 */
package com.example.statusbar.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Clickable rows, each routed to onClick. The row's view id decides which action string
     * clickSetting stores.
     */
    LinearLayout ll_scroll, ll_disable, ll_scroll_down, ll_open_shortcut, ll_screenshot;
    LinearLayout ll_split_screen, ll_powwer_off_dialog, ll_back, ll_home, ll_recents, ll_flash;
    LinearLayout ll_toggle_rotation, ll_toggle_disturb, ll_expand_notifiacation, ll_quick_setting;
    LinearLayout ll_setbrightnesss,ll_media_volume;
    /**
     * Labels that only show the check mark. A row with no TextView here never gets a mark.
     */
    TextView tv_scroll, tv_disable, tv_scroll_down, tv_powwer_off_dialog, tv_back, tv_home, tv_recents, tv_flash, tv_expand_notifiacation, tv_quick_setting;
    /**
     * Gesture name from the launching intent, read by onCreate, onClick and onResume.
     */
    String type;

    private static final int REQUEST_MEDIA_PROJECTION = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        // The intent must carry this extra, since a missing one leaves type null before the
        // contains calls below. Matching is by substring, and a value matching none of the five
        // names keeps the default title.
        type = getIntent().getStringExtra("type");
        if (type.contains("GESTURE_CLICKTOP")) {
            // The title is wrapped in a black font tag and parsed as HTML, so it renders black
            // over the grey bar background set below.
            actionBar.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getResources().getString(R.string.sigle_tap) + "</font>"));
        } else if (type.contains("GESTURE_DOUBLECLICK")) {
            actionBar.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getResources().getString(R.string.double_tap) + "</font>"));

        } else if (type.contains("GESTURE_LONGPRESS")) {
            actionBar.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getResources().getString(R.string.long_press) + "</font>"));

        } else if (type.contains("GESTURE_SWIPELEFT")) {
            actionBar.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getResources().getString(R.string.swipe_left) + "</font>"));

        } else if (type.contains("GESTURE_SWIPERIGHT")) {
            actionBar.setTitle(Html.fromHtml("<font color='" + "#000000" + "'>" + getResources().getString(R.string.swipe_right) + "</font>"));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_200)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Constructed only for its effect. The reference is not kept, and the static setStr and
        // getStr calls in clickSetting and markStoredAction all run after it.
        new ShareUtils(getApplicationContext());

        ll_scroll = findViewById(R.id.ll_scroll);
        ll_disable = findViewById(R.id.ll_disable);
        ll_scroll_down = findViewById(R.id.ll_scrolldown);
        ll_open_shortcut = findViewById(R.id.ll_open_shortcut);
        ll_screenshot = findViewById(R.id.ll_screenshot);
        ll_split_screen = findViewById(R.id.ll_split_screen);
        ll_powwer_off_dialog = findViewById(R.id.ll_powwer_off_dialog);
        ll_back = findViewById(R.id.ll_back);
        ll_home = findViewById(R.id.ll_home);
        ll_recents = findViewById(R.id.ll_recents);
        ll_flash = findViewById(R.id.ll_flash);
        ll_toggle_rotation = findViewById(R.id.ll_toggle_rotation);
        ll_toggle_disturb = findViewById(R.id.ll_toggle_disturb);
        ll_expand_notifiacation = findViewById(R.id.ll_expand_notifiacation);
        ll_quick_setting = findViewById(R.id.ll_quick_setting);
        ll_setbrightnesss = findViewById(R.id.ll_setbrightnesss);
        ll_media_volume = findViewById(R.id.ll_media_volume);

        tv_scroll = findViewById(R.id.tv_scroll);
        tv_disable = findViewById(R.id.disable);
        tv_scroll_down = findViewById(R.id.tv_scrolldown);
        tv_powwer_off_dialog = findViewById(R.id.tv_powwer_off_dialog);
        tv_back = findViewById(R.id.tv_back);
        tv_home = findViewById(R.id.tv_home);
        tv_recents = findViewById(R.id.tv_recents);
        tv_flash = findViewById(R.id.tv_flash);
        tv_expand_notifiacation = findViewById(R.id.tv_expand_notifiacation);
        tv_quick_setting = findViewById(R.id.tv_quick_setting);

        // Every row shares the single onClick below, which tells rows apart only by view id.
        ll_scroll.setOnClickListener(this);
        ll_disable.setOnClickListener(this);
        ll_open_shortcut.setOnClickListener(this);
        ll_screenshot.setOnClickListener(this);
        ll_split_screen.setOnClickListener(this);
        ll_powwer_off_dialog.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_home.setOnClickListener(this);
        ll_recents.setOnClickListener(this);
        ll_flash.setOnClickListener(this);
        ll_toggle_rotation.setOnClickListener(this);
        ll_toggle_disturb.setOnClickListener(this);
        ll_expand_notifiacation.setOnClickListener(this);
        ll_quick_setting.setOnClickListener(this);
        ll_setbrightnesss.setOnClickListener(this);
        ll_media_volume.setOnClickListener(this);

        ll_scroll_down.setOnClickListener(this);
        ll_disable.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow enabled in onCreate arrives as android.R.id.home. It closes the screen
            // without changing any stored action.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Chooses the preference key for the gesture. For example, type GESTURE_LONGPRESS stores
        // under LONG_PRESS. A type matching none of these makes a click do nothing, and the screen
        // stays open.
        if (type.contains("GESTURE_CLICKTOP")) {
            clickSetting("CHOOSE_CLICK", v.getId());
        } else if (type.contains("GESTURE_DOUBLECLICK")) {
            clickSetting("DOUBLE_TAP", v.getId());
        } else if (type.contains("GESTURE_LONGPRESS")) {
            clickSetting("LONG_PRESS", v.getId());
        } else if (type.contains("GESTURE_SWIPELEFT")) {
            clickSetting("SWIPE_LEFT", v.getId());
        } else if (type.contains("GESTURE_SWIPERIGHT")) {
            clickSetting("SWIPE_RIGHT", v.getId());
        }
    }

    /**
     * Writes one action string under key, chosen by the clicked row's id. Example: key LONG_PRESS
     * and the Back row store BACK under LONG_PRESS, which markStoredAction later reads back. A row
     * id with no branch here stores nothing, but the screen still closes.
     */
    private void clickSetting(String key, int id) {
        if (id == R.id.ll_scroll) {
            ShareUtils.setStr(key, "SCROLL_TO_TOP");
        } else if (id == R.id.ll_disable) {
            ShareUtils.setStr(key, "DISABLE");
        } else if (id == R.id.ll_scrolldown) {
            ShareUtils.setStr(key, "SCROLL_TO_DOWN");
         } else if (id == R.id.ll_screenshot) {
            ShareUtils.setStr(key, "SCREEN_SHOT");
        } else if (id == R.id.ll_split_screen) {
            ShareUtils.setStr(key, "SPLITSCREEN");
        } else if (id == R.id.ll_powwer_off_dialog) {
            ShareUtils.setStr(key, "POWEROFFDIALOG");
        } else if (id == R.id.ll_back) {
            ShareUtils.setStr(key, "BACK");
        } else if (id == R.id.ll_home) {
            ShareUtils.setStr(key, "HOME");
        } else if (id == R.id.ll_recents) {
            ShareUtils.setStr(key, "RECENTS");
        } else if (id == R.id.ll_flash) {
            ShareUtils.setStr(key, "FLASH");
        } else if (id == R.id.ll_expand_notifiacation) {
            ShareUtils.setStr(key, "EXPAND_NOTIFICATION");
        } else if (id == R.id.ll_quick_setting) {
            ShareUtils.setStr(key, "EXPAND_QUICK_SETTING");
         }
        // Runs for every id, so the screen is left once any row is tapped.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses exact matching, unlike the substring checks in onCreate and onClick, so a type that
        // only contains a gesture name gets no check mark. Because this runs on every resume, the
        // mark is redrawn from the stored value each time the screen is shown.
        if ("GESTURE_CLICKTOP".equals(type)) {
            markStoredAction("CHOOSE_CLICK");
        } else if ("GESTURE_DOUBLECLICK".equals(type)) {
            markStoredAction("DOUBLE_TAP");
        } else if ("GESTURE_LONGPRESS".equals(type)) {
            markStoredAction("LONG_PRESS");
        } else if ("GESTURE_SWIPELEFT".equals(type)) {
            markStoredAction("SWIPE_LEFT");
        } else if ("GESTURE_SWIPERIGHT".equals(type)) {
            markStoredAction("SWIPE_RIGHT");
        }
    }

    /**
     * Reads the stored action for key and puts a check icon on the matching label. The first
     * matching branch wins, so each call marks at most one label. An unset key reads as an empty
     * string, which contains none of these names, so no mark is drawn. Example: a stored BACK
     * fails both scroll checks and marks tv_back.
     */
    private void markStoredAction(String key) {
        if (ShareUtils.getStr(key, "").contains("SCROLL_TO_DOWN")) {
            // The arguments are left, top, right and bottom drawables, with 0 meaning none, so the
            // check appears only at the label's right end.
            tv_scroll_down.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("SCROLL_TO_TOP")) {
            tv_scroll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("BACK")) {
            tv_back.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("DISABLE")) {
            tv_disable.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("HOME")) {
            tv_home.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("POWEROFFDIALOG")) {
            tv_powwer_off_dialog.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("RECENTS")) {
            tv_recents.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("EXPAND_NOTIFICATION")) {
            tv_expand_notifiacation.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("EXPAND_QUICK_SETTING")) {
            tv_quick_setting.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        } else if (ShareUtils.getStr(key, "").contains("FLASH")) {
            tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_check_24, 0);
        }
    }

}
