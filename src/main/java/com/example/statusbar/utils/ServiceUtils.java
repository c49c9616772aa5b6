package com.example.statusbar.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.example.statusbar.service.MyService;

/**
 * Reads the system accessibility settings for this app's service.
 */
public class ServiceUtils {

    /**
     * True when accessibility is on and MyService is among the enabled services.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName myService = new ComponentName(context, MyService.class);
        // The setting lists components as "package/class", separated by ':'.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            if (myService.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
