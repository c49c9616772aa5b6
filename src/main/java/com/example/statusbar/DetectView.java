/*
 * An overlay strip with a red background that inflates the tutorial layout and turns touches on
 * its "left" child into gesture events. Each gesture is posted on the default EventBus as a
 * MessageEvent carrying a type string. The constructor records the screen size, then
 * initLayoutParams builds both the window parameters and the content. Whoever adds this view to a
 * WindowManager passes getmLayoutParams() with it. Window focus changes enable or disable the
 * touch target.
 */
package com.example.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.statusbar.view.OnSwipeTouchListener;
import com.raltator.scrolltop.backtotop.R;

import org.greenrobot.eventbus.EventBus;

public class DetectView extends RelativeLayout {
    private WindowManager.LayoutParams mLayoutParams;
    private RelativeLayout.LayoutParams relativeLayout_LayoutParams;
    private View contentView;
    ScrollView linearLayout_mutitaskview;
    private TextView imageView_home;
    private View right;
    private EditText editText;
    private View left;
    /**
     * screenHeight and screenWidth are static, so every instance shares them and each constructor
     * overwrites them.
     */
    private static int screenHeight;

    private static int screenWidth;

    private Context mContext;
    public DetectView(Context context, AttributeSet set) {
        super(context, set);
        Log.v("TraceTagS","DetectView --------------");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The height adds the top of the visible display frame, read by getStatusBarHeight, to the
        // display metrics height.
        screenHeight =
                getResources().getDisplayMetrics().heightPixels + (int) getStatusBarHeight();
        mContext = context;
        initLayoutParams();
        setBackgroundColor(Color.RED);
    }

    public void initLayoutParams() {
        int LAYOUT_FLAG;
        // The overlay window type depends on API level: an accessibility overlay on Android O (26)
        // and later, and a phone-type window below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // This assignment replaces the flags passed to the constructor. FLAG_NOT_FOCUSABLE is kept
        // so the overlay does not take key focus from the app underneath. The no-limits and
        // in-screen flags let the window lie over the status bar area.
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        ;

        mLayoutParams.gravity = Gravity.TOP;
        // With TOP gravity, y moves the window 23 pixels down from the top edge.
        mLayoutParams.y = 23;
        contentView =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.item_tutorial, null);
        relativeLayout_LayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The inflated layout must be attached before findViewById, which only searches this
        // view's own children.
        addView(contentView, relativeLayout_LayoutParams);

        left = findViewById(R.id.left);
        // Each callback runs the base implementation first and then posts its type string.
        // Receivers compare these strings exactly, so renaming one breaks its handler.
        left.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            @Override
            public void onClick() {
                super.onClick();
                EventBus.getDefault().post(new MessageEvent("GESTURE_CLICKTOP"));
            }

            @Override
            public void onDouble() {
                super.onDouble();
                EventBus.getDefault().post(new MessageEvent("GESTURE_DOUBLECLICK"));
            }

            @Override
            public void onLongpress() {
                super.onLongpress();
                EventBus.getDefault().post(new MessageEvent("GESTURE_LONGPRESS"));
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPELEFT"));

            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPERIGHT"));
            }
        });
    }



    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The touch target is enabled only while this overlay window holds focus.
        if (hasWindowFocus) {
            left.setEnabled(true);
        } else {
            left.setEnabled(false);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Takes the top edge of the window's visible display frame as the status bar height, in
     * pixels.
     */
    public float getStatusBarHeight() {
        Rect rectangle = new Rect();

        getWindowVisibleDisplayFrame(rectangle);

        return rectangle.top;
    }

    public WindowManager.LayoutParams getmLayoutParams() {
        return mLayoutParams;
    }
}
