/*
 * Runs the home screen, which turns a gesture feature on and off and opens the tutorial, gesture,
 * language, troubleshooting, rating and share screens. The on/off state is kept in three places
 * that must agree: the checkState field, the ON/OFF icon and label, and the CONFIG_ON_OFF
 * preference read through ShareUtils. detectView flips the state on a tap. onResume and the
 * EventBus handler rebuild the display from the accessibility status plus CONFIG_ON_OFF, and
 * onResume also sends MyService an enable_single_mode or disable_mode intent. The EventBus
 * registration runs from onStart to onStop, so state updates arrive only while the activity is
 * visible.
 */
package com.example.statusbar.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.statusbar.MyViewHolder;
import com.example.statusbar.service.MyService;
import com.example.statusbar.utils.App;
import com.example.statusbar.utils.EventBusEVIT;
import com.example.statusbar.utils.ServiceUtils;
import com.example.statusbar.utils.ShareUtils;
import com.example.statusbar.view.RatingDialog;
import com.raltator.scrolltop.backtotop.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_setting_main, ll_upgrade_main, ll_rate_app, ll_share_main, ll_fix_main, ll_tutorial, ll_setting;
    /**
     * Holds the last star value chosen in the rating dialog; it is set by the onRatingSelected
     * listener in showDialog.
     */
    float rate;
    /**
     * Tells whether the feature is shown as on, and detectView branches on it. Every place that
     * changes the icon and label also sets this field, so the three stay consistent.
     */
    boolean checkState;
    ImageView checkAuto;
    TextView tv_check;

    // Check service có chạy hay không
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the fully qualified class name with each running service the system reports and
        // stops at the first match; if there is no match, or the list is empty, it returns false.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created with the application context before every static ShareUtils call in this class,
        // all of which run after this point in onCreate or in later callbacks.
        new ShareUtils(getApplicationContext());
        App.setContext(this);
        // getSupportActionBar is dereferenced directly, so the activity theme must supply an
        // action bar or this line throws.
        getSupportActionBar().hide();
        // Binds tv_check and checkAuto, which onResume and detectView use right away, so initView
        // has to run before the first resume.
        initView();
        // Whenever isPreferencesEmpty reports true, these defaults overwrite what is stored. That
        // includes turning CONFIG_ON_OFF off and taking LANGUAGE from the device locale, e.g.
        // "en".
        if (ShareUtils.isPreferencesEmpty(getApplicationContext())) {
            ShareUtils.setStr("DOUBLE_TAP", "SCROLL_TO_DOWN");
            ShareUtils.setStr("CHOOSE_CLICK", "SCROLL_TO_TOP");
            ShareUtils.setStr("LONG_PRESS", "SCROLL_TO_TOP");
            ShareUtils.setStr("SWIPE_RIGHT", "SCROLL_TO_TOP");
            ShareUtils.setStr("SWIPE_LEFT", "SCROLL_TO_TOP");
            ShareUtils.setBool("PLASH_ON_OFF", false);
            ShareUtils.setBool("CONFIG_ON_OFF", false);
            ShareUtils.setStr("LANGUAGE", Locale.getDefault().getLanguage());
        }

    }


    /**
     * Looks up the home screen's views and sends the clicks of the rows and the check image to the
     * shared onClick switch.
     */
    private void initView() {
        ll_tutorial = findViewById(R.id.ll_tutorial);
        ll_setting = findViewById(R.id.ll_setting);
        ll_setting_main = findViewById(R.id.ll_setting_main);
        ll_rate_app = findViewById(R.id.ll_rate_app);
        ll_share_main = findViewById(R.id.ll_share_main);
        ll_upgrade_main = findViewById(R.id.ll_upgrade_main);
        ll_fix_main = findViewById(R.id.ll_fix_main);
        checkAuto = findViewById(R.id.ib_check);
        tv_check = findViewById(R.id.tv_check);
        ll_tutorial.setOnClickListener(this);
        ll_setting_main.setOnClickListener(this);
        ll_rate_app.setOnClickListener(this);
        ll_share_main.setOnClickListener(this);
        ll_upgrade_main.setOnClickListener(this);
        ll_fix_main.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        checkAuto.setOnClickListener(this);
    }


    /**
     * Tries the store app's market scheme first; if no activity handles it, it retries with the
     * web store page for the same package.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        // Appends ?id= and this app's package name to the given base, so both the market and the
        // web forms point to the same listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack once the user leaves it.
        // MULTIPLE_TASK together with NEW_DOCUMENT opens it as a separate task. Before Lollipop,
        // CLEAR_WHEN_TASK_RESET is used because NEW_DOCUMENT exists only from API 21.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each row opens its own screen or action.
        switch (view.getId()) {
            case R.id.iv_menu: {
                break;
            }
            case R.id.ib_check: {
                detectView();
                break;
            }
            case R.id.ll_fix_main: {
                startActivity(new Intent(MainActivity.this, TroubleshootActivity.class));
                break;
            }
            case R.id.ll_rate_app: {
                // The rate row opens the in-app RatingDialog rather than calling rateApp.
                showDialog();
                break;
            }
            case R.id.ll_setting_main: {
                startActivity(new Intent(MainActivity.this, GestureActivity.class));
                break;
            }
            case R.id.ll_share_main: {
                // Shares a fixed plain-text store link through the system chooser; the link names
                // the package literally instead of using getPackageName.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.raltator.scrolltop.backtotop");
                intent.setType("text/plain");
                startActivity(intent);
                break;
            }
            case R.id.ll_tutorial: {
                startActivity(new Intent(MainActivity.this, ManualActivity.class));
                break;
            }
            case R.id.ll_setting: {
                startActivity(new Intent(MainActivity.this, LanguageActivity.class));
                break;
            }

        }
    }

    private void showDialog() {
        SpannableString stringSub = new SpannableString(getResources().getString(R.string.rating_dialog_suggestions));
        stringSub.setSpan(new RelativeSizeSpan(0.3f), 0, getResources().getString(R.string.rating_dialog_suggestions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The two threshold callbacks given here have empty bodies. Of the listeners, only the
        // rating listener and the form-submit listener act: the first stores the stars in rate and
        // the second shows the problem_feedback toast.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(4)
                .positiveButtonText(getString(R.string.rating_dialog_submit))
                .formTitle(getResources().getString(R.string.submit_feedback))
                .formHint(stringSub.toString())
                .feedbackTextColor(R.color.black)
                .formSubmitText(getResources().getString(R.string.rating_dialog_submit))
                .formCancelText(getResources().getString(R.string.rating_dialog_cancel))
                .ratingBarColor(R.color.yellow)
                .onThresholdCleared((dialog, rating, thresholdCleared) -> {
                })
                .onThresholdFailed((dialog, rating, thresholdCleared) -> {
                })
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float ratingStar, boolean thresholdCleared) {
                        rate = ratingStar;
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_feedback), Toast.LENGTH_LONG).show();
                    }
                }).build();
        ratingDialog.show();
    }

    /**
     * Toggles the feature based on checkState. Turning it off resets the display, hides the
     * tutorial through MyViewHolder, stores CONFIG_ON_OFF as false and sends disable_mode to
     * MyService. Turning it on needs the accessibility service to be enabled; without it,
     * PermisionActivity opens and no state changes.
     */
    private void detectView() {
        if (checkState) {
            checkState = false;
            checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.off));
            tv_check.setText(getResources().getString(R.string.off));
            tv_check.setTextColor(Color.GRAY);
            MyViewHolder.hideTutorial();
            ShareUtils.setBool("CONFIG_ON_OFF", false);
            removeService();
        } else {
            if (ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The battery prompt does not block anything: enabling goes on right after the
                // dialog is shown, whatever the user picks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                    showPromptingDialog();
                }
                ShareUtils.setBool("CONFIG_ON_OFF", true);
                checkState = true;
                checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.on));
                tv_check.setText(getResources().getString(R.string.on));
                tv_check.setTextColor(Color.GREEN);
                // While CHECK reads false, the first successful enable also opens ManualActivity
                // and then sets CHECK. For example, on the first tap after install the manual
                // opens; on later taps it is skipped.
                if (!ShareUtils.getBool("CHECK")) {
                    startActivity(new Intent(MainActivity.this, ManualActivity.class));
                    ShareUtils.setBool("CHECK", true);
                }
                initService();
            } else {
                Intent intent = new Intent(MainActivity.this, PermisionActivity.class);
                // With CLEAR_TOP, if a PermisionActivity instance already sits in this task, the
                // activities above it are cleared instead of stacking a duplicate.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Stops the feature by delivering a disable_mode action through startService rather than by
     * calling stopService, so MyService handles the shutdown itself; initService works the same
     * way with enable_single_mode.
     */
    private void removeService() {
        final Intent serIntent = new Intent(MainActivity.this, MyService.class);
        serIntent.setAction("disable_mode");
        startService(serIntent);
    }

    /**
     * Recomputes the display each time the screen comes back, for example after PermisionActivity
     * or the system settings. When accessibility is off the screen shows off, but CONFIG_ON_OFF is
     * left as stored, so the feature comes back on by itself once accessibility is granted again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
            // Runs on every resume while accessibility is on, so the battery prompt reappears each
            // time until the app is exempted.
            BatteryOptimization();
            if (ShareUtils.getBool("CONFIG_ON_OFF")) {
                tv_check.setText(getResources().getString(R.string.on));
                tv_check.setTextColor(Color.GREEN);
                checkState = true;
                checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.on));
                initService();

            } else {
                tv_check.setText(getResources().getString(R.string.off));
                tv_check.setTextColor(Color.GRAY);
                checkState = false;
                checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.off));
                removeService();
            }
        } else {
            tv_check.setText(getResources().getString(R.string.off));
            tv_check.setTextColor(Color.GRAY);
            checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.off));
            checkState = false;
            removeService();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    // Receive EventBus events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEVIT event) {
        // Only action_update_state_main is handled. It refreshes the display the same way onResume
        // does, but never starts or stops MyService. A null action would throw here, because
        // switching on a null String throws NullPointerException.
        switch (event.getAction()) {
            case "action_update_state_main":
                if (ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
                    if (ShareUtils.getBool("CONFIG_ON_OFF")) {
                        tv_check.setText(getResources().getString(R.string.on));
                        tv_check.setTextColor(Color.GREEN);
                        checkState = true;
                        checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.on));

                    } else {
                        tv_check.setText(getResources().getString(R.string.off));
                        tv_check.setTextColor(Color.GRAY);
                        checkState = false;
                        checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.off));
                    }
                } else {
                    tv_check.setText(getResources().getString(R.string.off));
                    tv_check.setTextColor(Color.GRAY);
                    checkAuto.setImageDrawable(getResources().getDrawable(R.drawable.off));
                    checkState = false;
                }
                break;
        }

    }

    /**
     * Battery optimisation exemptions exist only from Android M, so on older versions nothing is
     * shown.
     */
    public void BatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                showPromptingDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick exit or fix. The listeners are
     * attached after show, which works because both buttons already exist in the inflated layout.
     */
    private void showPromptingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = getLayoutInflater().inflate(R.layout.picker_dialog, null);
        builder.setView(customLayout);
        builder.setCancelable(false);
        TextView fix = customLayout.findViewById(R.id.bt_fix);
        TextView exit = customLayout.findViewById(R.id.bt_exit);
        final AlertDialog dialog = builder.create();
        dialog.show();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Asks the system to exempt this package from battery optimisations; the package:
                // URI names the app the request is for.
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends enable_single_mode to MyService. It is called both from detectView and from every
     * resume while the feature is stored as on, so MyService can receive this action repeatedly.
     */
    private void initService() {
        Intent in = new Intent(MainActivity.this, MyService.class);
        in.setAction("enable_single_mode");
        startService(in);
    }
}
