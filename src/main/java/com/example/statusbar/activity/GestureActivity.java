/*
 * A settings screen listing five gestures. Tapping a row or its value label opens SettingActivity,
 * with that gesture's type string as the "type" extra. Every time the screen resumes, each label
 * is refreshed from shared preferences. The stored action is mapped to a localized name.
 */
package com.example.statusbar.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

public class GestureActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ll_singletap, ll_doubletab, ll_longpress, ll_swipeleft, ll_wiperight;
    TextView tv_singletap, tv_doubletab, tv_longpress, tv_swipeleft, tv_wiperight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);

        // This needs a theme that supplies a support action bar; the calls below use it directly.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        // The title is wrapped in a font tag so that Html.fromHtml renders it in black.
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.gesture) + "</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_200)));
        actionBar.setDisplayHomeAsUpEnabled(true);


        ll_singletap = findViewById(R.id.ll_singletap);
        ll_doubletab = findViewById(R.id.ll_doubletap);
        ll_longpress = findViewById(R.id.ll_longpress);
        ll_swipeleft = findViewById(R.id.ll_swipe_left);
        ll_wiperight = findViewById(R.id.ll_swipe_right);

        tv_singletap = findViewById(R.id.tv_scroll);
        tv_doubletab = findViewById(R.id.tv_double_tap);
        tv_longpress = findViewById(R.id.tv_longhpress);
        tv_swipeleft = findViewById(R.id.tv_swipeleft);
        tv_wiperight = findViewById(R.id.tv_swipe_right);


        // Rows and labels share this activity as their listener, so tapping either one reaches the
        // same onClick branch.
        ll_singletap.setOnClickListener(this);
        ll_doubletab.setOnClickListener(this);
        ll_longpress.setOnClickListener(this);
        ll_swipeleft.setOnClickListener(this);
        ll_wiperight.setOnClickListener(this);

        tv_singletap.setOnClickListener(this);
        tv_doubletab.setOnClickListener(this);
        tv_longpress.setOnClickListener(this);
        tv_swipeleft.setOnClickListener(this);
        tv_wiperight.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A row and its value label open the same screen. These type strings must match the ones
        // the overlay views post, since SettingActivity receives them as the "type" extra.
        if (id == R.id.ll_singletap || id == R.id.tv_scroll) {
            openSetting("GESTURE_CLICKTOP");
        } else if (id == R.id.ll_doubletap || id == R.id.tv_double_tap) {
            openSetting("GESTURE_DOUBLECLICK");
        } else if (id == R.id.ll_longpress || id == R.id.tv_longhpress) {
            openSetting("GESTURE_LONGPRESS");
        } else if (id == R.id.ll_swipe_left || id == R.id.tv_swipeleft) {
            openSetting("GESTURE_SWIPELEFT");
        } else if (id == R.id.ll_swipe_right || id == R.id.tv_swipe_right) {
            openSetting("GESTURE_SWIPERIGHT");
        }

    }


    private void openSetting(String type) {
        Intent intent = new Intent(GestureActivity.this, SettingActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar up arrow just closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels read preference keys such as CHOOSE_CLICK and DOUBLE_TAP, which differ from
        // the gesture type strings passed to SettingActivity. Refreshing in onResume shows choices
        // saved there once the user comes back.
        tv_singletap.setText(getActionLabel("CHOOSE_CLICK"));
        tv_doubletab.setText(getActionLabel("DOUBLE_TAP"));
        tv_longpress.setText(getActionLabel("LONG_PRESS"));
        tv_swipeleft.setText(getActionLabel("SWIPE_LEFT"));
        tv_wiperight.setText(getActionLabel("SWIPE_RIGHT"));

    }

    /**
     * Checks the stored value by substring in a fixed order, and the first match wins. For
     * example, a stored "SCROLL_TO_TOP" fails the first test and matches the second, giving the
     * scroll_to_top string. A value that contains both BACK and HOME gets the back label. A
     * missing or unknown value returns an empty label. Each branch reads the preference again.
     */
    private String getActionLabel(String key) {
        String s = "";
        if (ShareUtils.getStr(key, "").contains("SCROLL_TO_DOWN")) {
            s = getResources().getString(R.string.scroll_to_down);
        } else if (ShareUtils.getStr(key, "").contains("SCROLL_TO_TOP")) {
            s = getResources().getString(R.string.scroll_to_top);
        } else if (ShareUtils.getStr(key, "").contains("DISABLE")) {
            s = getResources().getString(R.string.disable);
        } else if (ShareUtils.getStr(key, "").contains("BACK")) {
            s = getResources().getString(R.string.back_des);
        } else if (ShareUtils.getStr(key, "").contains("HOME")) {
            s = getResources().getString(R.string.home);
        } else if (ShareUtils.getStr(key, "").contains("POWEROFFDIALOG")) {
            s = getResources().getString(R.string.power);
        } else if (ShareUtils.getStr(key, "").contains("RECENTS")) {
            s = getResources().getString(R.string.recents);
        } else if (ShareUtils.getStr(key, "").contains("EXPAND_NOTIFICATION")) {
            s = getResources().getString(R.string.expand_notification);
        } else if (ShareUtils.getStr(key, "").contains("EXPAND_QUICK_SETTING")) {
            s = getResources().getString(R.string.quick_setting);
        } else if (ShareUtils.getStr(key, "").contains("FLASH")) {
            s = getResources().getString(R.string.flash);
        }
        return s;

    }


}
