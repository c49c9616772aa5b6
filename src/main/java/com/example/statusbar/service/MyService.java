/*
 * Runs as an accessibility service that turns gesture messages arriving over EventBus into system
 * actions or synthetic swipes. onEventMainThread maps each gesture name to a preference key, and
 * performStoredAction reads the action string stored under that key. Scroll actions set
 * scrollState and post IntervalRunnable to a background handler, where playTap builds and
 * dispatches a vertical swipe. onCreate must run first, because it registers the bus subscription
 * and starts that handler thread. onServiceConnected then adds a transparent overlay and creates
 * the view holder that event handling waits for; the overlay's layout callbacks and onStartCommand
 * intents show or hide the tutorial view.
 */
package com.example.statusbar.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ToggleButton;

import com.example.statusbar.MessageEvent;
import com.example.statusbar.MyViewHolder;
import com.example.statusbar.utils.App;
import com.example.statusbar.utils.EventBusEVIT;
import com.example.statusbar.utils.ShareUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyService extends AccessibilityService {
    public static final String TAG = "ScrollTopS";
    /**
     * screenWidth comes from resource metrics, while screenHeight is replaced in onCreate by the
     * real display height; both are read once and fix where playTap places its swipe.
     */
    int screenHeight, screenWidth;
    int statusBarHeight = -1, navigationBarHeight = -1;
    MyViewHolder myViewHolder;
    View views11;
    private AccessibilityService accessibilityService;
    long timestart, durationstart;
    private int countClick;
    private CameraManager mCameraManager;
    private String mCameraId;
    private ToggleButton toggleButton;


    @Override
    public void onSystemActionsChanged() {
        super.onSystemActionsChanged();
        Log.d(TAG, "onSystemActionsChanged");
    }

    private static Intent mResultData = null;

    public static void setResultData(Intent intent) {
        mResultData = intent;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);


        // Overrides the height read just above with the real display height, which counts the
        // system bars; the width keeps its resource value.
        screenHeight = displayMetrics.heightPixels;

        // Registration is what routes MessageEvent posts to onEventMainThread; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreate");

        // Gesture dispatch is posted here, off the main thread; performStoredAction needs mHandler,
        // so this must run before any event arrives.
        HandlerThread handlerThread = new HandlerThread("auto-handler");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }


    @Subscribe
    public void onEventMainThread(MessageEvent event) throws IOException {
        // Events are dropped until onServiceConnected or an enable_single_mode start command has
        // created the view holder.
        if (myViewHolder == null) {
            return;
        }
        String s = event.getMsg();
        // Created lazily so performStoredAction always has a non-null runnable to cancel and post.
        if(mRunnable == null){
            mRunnable = new IntervalRunnable();
        }
        if ("GESTURE_CLICKTOP".equals(s)) {
            performStoredAction(ShareUtils.CHOOSE_CLICK);
        } else if ("GESTURE_DOUBLECLICK".equals(s)) {
            performStoredAction(ShareUtils.DOUBLE_TAP);

        } else if ("GESTURE_LONGPRESS".equals(s)) {
            performStoredAction(ShareUtils.LONG_PRESS);

        } else if ("GESTURE_SWIPELEFT".equals(s)) {
            performStoredAction(ShareUtils.SWIPE_LEFT);

        } else if ("GESTURE_SWIPERIGHT".equals(s)) {
            performStoredAction(ShareUtils.SWIPE_RIGHT);
        } else if ("GESTURE_SWIPEDOWN".equals(s)) {
            // Swipe down ignores any stored choice and always opens the notification shade.
            performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the gesture thread started in onCreate.
        mHandler.getLooper().quitSafely();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d(TAG, "onServiceConnected");

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        CreateLayoutHelperWnd(wm);

        myViewHolder = new MyViewHolder(this);
        if (ShareUtils.getBool(ShareUtils.CONFIG_ON_OFF)) {
            MyViewHolder.showTutorial();
        } else {
            MyViewHolder.hideTutorial();
        }
        // Posted last, once the overlay and the view holder both exist.
        EventBus.getDefault().post(new EventBusEVIT(EventBusEVIT.ACTION_UPDATE_STATE_MAIN));

    }

    private void CreateLayoutHelperWnd(WindowManager wm) {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        // Not focusable and not touchable, so the overlay never takes input from the app below; it
        // only reports its own size through layout passes.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.format = PixelFormat.TRANSPARENT;

        // Invisible full-screen overlay whose layout changes reveal full-screen mode
        final View layoutHelperWnd = new View(this);

        wm.addView(layoutHelperWnd, lp);

        ViewTreeObserver vto = layoutHelperWnd.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "onGlobalLayout 0000 " + layoutHelperWnd.getHeight() + " x " + screenHeight + " - " + screenWidth);
                // An overlay height equal to the stored screen width hides the tutorial, e.g.
                // screenWidth 1080 with a 1080-pixel-tall overlay; any other height shows it
                // again, but only while CONFIG_ON_OFF is set.
                if (screenWidth == layoutHelperWnd.getHeight()) {
                    MyViewHolder.hideTutorial();
                } else {
                    if (ShareUtils.getBool(ShareUtils.CONFIG_ON_OFF)) {
                        MyViewHolder.showTutorial();
                    }
                }
            }
        });
    }

    /**
     * Compares the real display size, which counts system decorations, with the size available to
     * apps: e.g. real 1080x2400 against usable 1080x2280 gives sums 3480 and 3360, so it returns
     * true.
     */
    public static boolean hasNavBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);
        int realWidth, realHeight;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        display.getRealMetrics(realDisplayMetrics);

        realHeight = realDisplayMetrics.heightPixels;

        realWidth = realDisplayMetrics.widthPixels;

        return realHeight + realWidth != size.y + size.x;

    }

    /**
     * Reads the visible frame of the activity held by App; a nonzero top means something occupies
     * the top edge, which is taken as the status bar.
     */
    public boolean isStatusBarVisible() {
        Rect rectangle = new Rect();
        Window window = App.getContext().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top != 0;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, and the result then stays 0.
     */
    public int GetStatusBarHeight() {
        int result = 0;

        int statbarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statbarId > 0)
            result =
                    getResources().getDimensionPixelSize(statbarId);


        return result;
    }

    /**
     * Same lookup as GetStatusBarHeight, for navigation_bar_height, returning 0 when the resource
     * is missing.
     */
    public int GetNavigationBarHeight() {
        int result = 0;

        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarId > 0) {
            result =
                    getResources().getDimensionPixelSize(navigationBarId);
        }

        return result;
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
       Log.d(TAG, "onAccessibilityEvent: event=" + event);
        GetNavigationBarHeight();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, which is simply ignored.
        if (intent != null) {
            String action = intent.getAction();
            if ("enable_single_mode".equals(action)) {
                // Created here as well, so the tutorial can be shown even before
                // onServiceConnected has run.
                if(myViewHolder == null){
                    myViewHolder = new MyViewHolder(this);
                }
                MyViewHolder.showTutorial();
            } else if ("disable_mode".equals(action)) {
                if (myViewHolder != null) {
                    MyViewHolder.hideTutorial();
                }
            }

        }

        return START_STICKY;
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "onInterrupt");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind " + intent);
        return super.onUnbind(intent);
    }

    /**
     * -1 means no scroll has been chosen, so playTap returns; 0 is set for SCROLL_TO_TOP and 1 for
     * SCROLL_TO_DOWN by performStoredAction.
     */
    private int scrollState = -1;
    /**
     * One reused instance, so removeCallbacks can cancel a post that has not run yet.
     */
    private IntervalRunnable mRunnable;
    private Handler mHandler;
    private int mPosition;

    private class IntervalRunnable implements Runnable {
        public void run() {
            playTap();
        }
    }

    private void playTap() {
        Log.d(TAG, "playTap " + scrollState);
        if(scrollState == -1){
            return;
        }
        long dragDuration;
        Path path = new Path();
        // Scroll to top drags downward from one third to two thirds of the height: at 1080x2400 it
        // moves from (540, 800) to (540, 1600) in 30 ms; scroll down runs the reverse path over 40
        // ms.
        if (scrollState == 0) {
            dragDuration = 30;
            path.moveTo(screenWidth / 2f, screenHeight * 1/3f);
            path.lineTo(screenWidth / 2f, screenHeight * 2/3f);
        } else {
            dragDuration = 40;
            path.moveTo(screenWidth / 2f, screenHeight * 2/3f);
            path.lineTo(screenWidth / 2f, screenHeight * 1/3f);

        }
        // On Android 10 and below, both directions use 10 ms, replacing the 30 or 40 ms chosen
        // above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            dragDuration = 10;
        }
        Log.v(TAG, "dragDuration " + dragDuration);
        GestureDescription.Builder builder = new GestureDescription.Builder();
        builder.addStroke(new GestureDescription.StrokeDescription(path, 0, dragDuration));
        // A null handler delivers these callbacks on the service's main thread; they only log the
        // outcome.
        dispatchGesture(builder.build(), new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                Log.d(TAG, "onCompleted 0000000 " + gestureDescription);
                super.onCompleted(gestureDescription);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                Log.d(TAG, "onCancelled " + gestureDescription);
                super.onCancelled(gestureDescription);
            }
        }, null);
    }

    /**
     * Branches test with contains in a fixed order, so the first listed constant found in the
     * stored string wins; DISABLE is checked first and does nothing.
     */
    private void performStoredAction(String key) {
        String chooseTap = ShareUtils.getStr(key, "");
        if (chooseTap.contains(ShareUtils.DISABLE)) {

        } else if (chooseTap.contains(ShareUtils.SCROLL_TO_DOWN)) {
            scrollState = 1;
            // Cancelling the pending run before reposting means several triggers within 100 ms
            // yield one swipe, in the direction set last.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable,100);
        } else if (chooseTap.contains(ShareUtils.SCROLL_TO_TOP)) {
            scrollState = 0;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable,100);
        } else if (chooseTap.contains(ShareUtils.BACK)) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        } else if (chooseTap.contains(ShareUtils.HOME)) {
            performGlobalAction(GLOBAL_ACTION_HOME);
        } else if (chooseTap.contains(ShareUtils.POWER_OFF_DIALOG)) {
            performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
        } else if (chooseTap.contains(ShareUtils.RECENTS)) {
            performGlobalAction(GLOBAL_ACTION_RECENTS);
        } else if (chooseTap.contains(ShareUtils.EXPAND_NOTIFICATION)) {
            performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        } else if (chooseTap.contains(ShareUtils.EXPAND_QUICK_SETTING)) {
            performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
        } else if (chooseTap.contains(ShareUtils.FLASH)) {
            // Uses the first camera id and toggles from the stored PLASH_ON_OFF flag rather than
            // the torch's actual state; below Android M only the flag flips.
            mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                mCameraId = mCameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
                // With no camera id there is nothing to toggle, so the stored flag is left
                // unchanged.
                return;
            }
            try {
                if (ShareUtils.getBool(ShareUtils.PLASH_ON_OFF)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, false);
                    }
                    ShareUtils.setBool(ShareUtils.PLASH_ON_OFF,false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(mCameraId, true);
                    }
                    ShareUtils.setBool(ShareUtils.PLASH_ON_OFF,true);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }
}
