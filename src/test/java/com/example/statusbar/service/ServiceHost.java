package com.example.statusbar.service;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.example.statusbar.TutorialVIew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for MyService in tests: the accessibility setting and the connection.
 */
public class ServiceHost {
    private static final List<ServiceController<MyService>> connected = new ArrayList<>();

    /** Turns accessibility on with MyService enabled, as the user does in the system settings. */
    public static void enableSetting() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyService.class).flattenToString());
    }

    /** Creates and connects the service, as the system does once the setting is on. */
    public static ServiceController<MyService> connect() {
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create();
        controller.get().onServiceConnected();
        connected.add(controller);
        return controller;
    }

    /** Destroys the services of a test, so that none of them hears the bus of the next. */
    public static void destroyAll() {
        for (ServiceController<MyService> controller : connected) {
            controller.destroy();
        }
        connected.clear();
    }

    /** The newest strip: windows of earlier tests may still be listed. */
    public static View strip() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View strip = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof TutorialVIew) {
                strip = view;
            }
        }
        return strip;
    }
}
