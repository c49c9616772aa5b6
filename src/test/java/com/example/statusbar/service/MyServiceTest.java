/*
 * Tests MyService as an accessibility service: whether its strip window is shown, which global
 * action or swipe gesture each touch on the strip triggers, torch toggling, and how stored action
 * strings are resolved. ServiceHost connects the service and finds its strip. The touch helpers
 * feed synthetic MotionEvents to the strip's left view and advance the main looper far enough for
 * each gesture to be recognised. Results are read from ShadowAccessibilityService, which records
 * global actions and dispatched gestures, and from EventBusEVIT events this test receives over the
 * bus. The test registers on the bus before each test; afterwards it destroys every connected
 * service and then unregisters.
 */
package com.example.statusbar.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.statusbar.MessageEvent;
import com.example.statusbar.utils.EventBusEVIT;
import com.example.statusbar.utils.ShareUtils;
import com.raltator.scrolltop.backtotop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private ServiceController<MyService> controller;
    private MyService service;
    /**
     * Holds the action of each EventBusEVIT posted during a test, in arrival order.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * With the default thread mode, EventBus calls this on the posting thread during post(), so
     * `posted` is filled before post() returns.
     */
    @Subscribe
    public void onEvent(EventBusEVIT event) {
        posted.add(event.getAction());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Destroying the services keeps any of them from reacting to bus events posted by later
        // tests.
        ServiceHost.destroyAll();
        EventBus.getDefault().unregister(this);
    }

    private View connect() {
        // The controller is kept in a field so that later steps can send start commands to the
        // same service.
        controller = ServiceHost.connect();
        service = controller.get();
        return ServiceHost.strip();
    }

    private ShadowAccessibilityService shadow() {
        return Shadow.extract(service);
    }

    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        // The last argument is the meta state. Events come from a pool and are returned with
        // recycle() once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View left) {
        long t = SystemClock.uptimeMillis();
        touch(left, MotionEvent.ACTION_DOWN, t, t, 100, 10);
        touch(left, MotionEvent.ACTION_UP, t, t + 50, 100, 10);
        // Advances the clock 400 ms past the up, so any delayed single-tap handling fires before
        // the next gesture starts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void doubleTap(View left) {
        long t = SystemClock.uptimeMillis();
        touch(left, MotionEvent.ACTION_DOWN, t, t, 100, 10);
        touch(left, MotionEvent.ACTION_UP, t, t + 50, 100, 10);
        // The second down comes 150 ms after the first and 100 ms after the first up, at the same
        // point, so the two taps form one double tap.
        touch(left, MotionEvent.ACTION_DOWN, t + 150, t + 150, 100, 10);
        touch(left, MotionEvent.ACTION_UP, t + 150, t + 200, 100, 10);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void longPress(View left) {
        long t = SystemClock.uptimeMillis();
        touch(left, MotionEvent.ACTION_DOWN, t, t, 100, 10);
        // Holding the finger down for 1000 ms of looper time lets a long-press timeout pass before
        // the up arrives.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        touch(left, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 100, 10);
    }

    private static void swipe(View left, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        touch(left, MotionEvent.ACTION_DOWN, t, t, 150, 10);
        for (int i = 1; i <= 4; i++) {
            // Four moves, each adding a quarter of (dx, dy). With dx = -200, x goes 100, 50, 0,
            // -50 over 40 ms, and the up lands at -50.
            touch(left, MotionEvent.ACTION_MOVE, t, t + 10 * i, 150 + dx * i / 4, 10 + dy * i / 4);
        }
        touch(left, MotionEvent.ACTION_UP, t, t + 40, 150 + dx, 10 + dy);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the service's delayed swipe, which waits 100 ms on its own thread. */
    private static void runGestureThread() {
        // Moves the clock 150 ms, past the thread's 100 ms wait. Then every live looper whose
        // thread is named auto-handler is drained, so its queued swipe runs on this thread.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("auto-handler".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void connectingShowsTheStripWhenSwitchedOnAndTellsTheMainScreen() {
        // The switch is on before the service connects, so connecting should show the strip.
        ShareUtils.setBool(ShareUtils.CONFIG_ON_OFF, true);
        View strip = connect();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(posted.contains(EventBusEVIT.ACTION_UPDATE_STATE_MAIN));

        // as the main screen's switch does it
        ShareUtils.setBool(ShareUtils.CONFIG_ON_OFF, false);
        // Each command uses a new start id. disable_mode hides the strip, and enable_single_mode
        // shows it again.
        controller.withIntent(new Intent("disable_mode")).startCommand(0, 1);
        assertEquals(View.GONE, strip.getVisibility());
        controller.withIntent(new Intent("enable_single_mode")).startCommand(0, 2);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void connectingHidesTheStripWhenSwitchedOff() {
        ShareUtils.setBool(ShareUtils.CONFIG_ON_OFF, false);
        assertEquals(View.GONE, connect().getVisibility());
    }

    @Test
    public void eachGestureOnTheStripPerformsItsStoredAction() {
        ShareUtils.setStr(ShareUtils.CHOOSE_CLICK, ShareUtils.BACK);
        ShareUtils.setStr(ShareUtils.DOUBLE_TAP, ShareUtils.HOME);
        ShareUtils.setStr(ShareUtils.LONG_PRESS, ShareUtils.RECENTS);
        ShareUtils.setStr(ShareUtils.SWIPE_LEFT, ShareUtils.POWER_OFF_DIALOG);
        ShareUtils.setStr(ShareUtils.SWIPE_RIGHT, ShareUtils.EXPAND_QUICK_SETTING);
        View left = connect().findViewById(R.id.left);

        tap(left);
        doubleTap(left);
        longPress(left);
        swipe(left, -200, 0);
        swipe(left, 200, 0);
        // No action is stored for a downward swipe here, yet it is expected to open the
        // notification shade.
        swipe(left, 0, 200);

        // The expected list follows the gesture order above, one action per gesture.
        assertEquals(List.of(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS,
                        GLOBAL_ACTION_POWER_DIALOG, GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_NOTIFICATIONS),
                shadow().getGlobalActionsPerformed());
    }

    private float[] dispatchedStroke() {
        List<ShadowAccessibilityService.GestureDispatch> gestures = shadow().getGesturesDispatched();
        // Exactly one gesture must have been dispatched.
        assertEquals(1, gestures.size());
        Path path = gestures.get(0).description().getStroke(0).getPath();
        // approximate() returns (fraction, x, y) triples. Indexes 1 and 2 hold the first point,
        // and the last two entries hold the final x and y.
        float[] points = path.approximate(1f);
        // start x, start y, end x, end y
        return new float[]{points[1], points[2], points[points.length - 2], points[points.length - 1]};
    }

    @Test
    public void scrollToTopSwipesDownAtMidWidth() {
        ShareUtils.setStr(ShareUtils.CHOOSE_CLICK, ShareUtils.SCROLL_TO_TOP);
        tap(connect().findViewById(R.id.left));
        runGestureThread();

        float[] stroke = dispatchedStroke();
        float width = service.getResources().getDisplayMetrics().widthPixels;
        // Both ends of the stroke sit at half the screen width, within 0.5 px.
        assertEquals(width / 2, stroke[0], 0.5f);
        assertEquals(width / 2, stroke[2], 0.5f);
        // An end y larger than the start y means the finger moves down the screen.
        assertTrue(stroke[3] > stroke[1]);
    }

    @Test
    public void scrollToDownSwipesUp() {
        ShareUtils.setStr(ShareUtils.SWIPE_LEFT, ShareUtils.SCROLL_TO_DOWN);
        swipe(connect().findViewById(R.id.left), -200, 0);
        runGestureThread();

        float[] stroke = dispatchedStroke();
        // An end y smaller than the start y means the finger moves up.
        assertTrue(stroke[3] < stroke[1]);
    }

    @Test
    public void flashTogglesTheTorchOfTheFirstCamera() throws Exception {
        ShareUtils.setStr(ShareUtils.LONG_PRESS, ShareUtils.FLASH);
        View left = connect().findViewById(R.id.left);
        CameraManager cameras = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowCameras = Shadow.extract(cameras);
        // Camera "0" must be registered before the long press so that the service finds a camera
        // with a torch to switch.
        shadowCameras.addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));

        longPress(left);
        assertTrue(shadowCameras.getTorchMode("0"));
        // The stored PLASH_ON_OFF flag must follow the torch state on each toggle.
        assertTrue(ShareUtils.getBool(ShareUtils.PLASH_ON_OFF));
        longPress(left);
        assertFalse(shadowCameras.getTorchMode("0"));
        assertFalse(ShareUtils.getBool(ShareUtils.PLASH_ON_OFF));
    }

    @Test
    public void disableDoesNothing() {
        ShareUtils.setStr(ShareUtils.CHOOSE_CLICK, ShareUtils.DISABLE);
        tap(connect().findViewById(R.id.left));
        runGestureThread();
        // DISABLE must produce neither a global action nor a dispatched gesture.
        assertTrue(shadow().getGlobalActionsPerformed().isEmpty());
        assertTrue(shadow().getGesturesDispatched().isEmpty());
    }

    // The rules the actions rest on, fed through the bus as the strip feeds them.

    @Test
    public void theFirstTokenFoundWins() {
        connect();
        // HOME comes first in the stored string, yet BACK is the action performed, so the order of
        // the service's checks, not a token's position in the string, decides.
        ShareUtils.setStr(ShareUtils.SWIPE_RIGHT, ShareUtils.HOME + ShareUtils.BACK);
        EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPERIGHT"));
        assertEquals(List.of(GLOBAL_ACTION_BACK), shadow().getGlobalActionsPerformed());
    }

    @Test
    public void disableWinsOverAnyOtherToken() {
        connect();
        // DISABLE suppresses BACK even though BACK appears first in the string.
        ShareUtils.setStr(ShareUtils.SWIPE_RIGHT, ShareUtils.BACK + ShareUtils.DISABLE);
        EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPERIGHT"));
        assertTrue(shadow().getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void aBurstOfTriggersGivesOneSwipeInTheLatestDirection() {
        connect();
        ShareUtils.setStr(ShareUtils.SWIPE_LEFT, ShareUtils.SCROLL_TO_TOP);
        ShareUtils.setStr(ShareUtils.SWIPE_RIGHT, ShareUtils.SCROLL_TO_DOWN);
        // Three triggers are posted before the gesture thread gets to run.
        EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPELEFT"));
        EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPELEFT"));
        EventBus.getDefault().post(new MessageEvent("GESTURE_SWIPERIGHT"));
        runGestureThread();

        float[] stroke = dispatchedStroke();
        // Only one stroke is dispatched, and it moves up, matching the SCROLL_TO_DOWN of the last
        // swipe right.
        assertTrue(stroke[3] < stroke[1]);
    }
}
