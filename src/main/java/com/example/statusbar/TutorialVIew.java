/*
 * A gesture overlay much like DetectView. Here the window type is always an accessibility overlay,
 * there is no y offset and no red background, and swipe-down is posted too. Touches on the "left"
 * child of the inflated tutorial layout become MessageEvent type strings on the default EventBus.
 * MyViewHolder adds this view to the WindowManager with getmLayoutParams() and then toggles its
 * visibility. Each time the layout changes, the content height is logged, and window focus enables
 * or disables the touch target.
 */
package com.example.statusbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.statusbar.view.OnSwipeTouchListener;
import com.raltator.scrolltop.backtotop.R;

import org.greenrobot.eventbus.EventBus;

public class TutorialVIew extends RelativeLayout {
    private WindowManager.LayoutParams mLayoutParams;
    private RelativeLayout.LayoutParams relativeLayout_LayoutParams;
    private View contentView;
    ScrollView linearLayout_mutitaskview;
    private TextView imageView_home;
    private View right;
    private EditText editText;
    private View left;
    /**
     * These fields are static, so every instance shares them and each constructor overwrites them.
     */
    private static int screenHeight;

    private static int screenWidth;

    private Context mContext;
    public TutorialVIew(Context context, AttributeSet set) {
        super(context, set);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight =
                getResources().getDisplayMetrics().heightPixels + (int) getStatusBarHeight();
        mContext = context;
        initLayoutParams();
    }

    public void initLayoutParams() {
        // Unlike DetectView, the window type here does not depend on API level.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // This replaces the constructor flags. The window stays unfocusable and may extend into
        // the status bar area.
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // No y offset is set, so the window sits right at the top edge.
        mLayoutParams.gravity = Gravity.TOP;


        contentView =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.item_tutorial, null);
        relativeLayout_LayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, relativeLayout_LayoutParams);
        // The listener is never removed. It logs the content height in pixels on every global
        // layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d("vfjvjvfv",contentView.getHeight()+"");
                    }
                });


        left = findViewById(R.id.left);

        // Each callback runs the base behaviour and then posts a type string. GESTURE_SWIPEDOWN is
        // posted here, but GestureActivity has no row for it.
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
            public void onSwipeDown() {
                super.onSwipeDown();
                EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPEDOWN"));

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
        // The touch target accepts input only while the overlay window has focus.
        if (hasWindowFocus) {
            left.setEnabled(true);
        } else {
            left.setEnabled(false);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Returns the top of the window's visible display frame, in pixels, as the status bar height.
     */
    public float getStatusBarHeight() {
        Rect rectangle = new Rect();

        getWindowVisibleDisplayFrame(rectangle);

        return rectangle.top;
    }

    public WindowManager.LayoutParams getmLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Returns the superclass result unchanged, so inset handling stays the default.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }
}
