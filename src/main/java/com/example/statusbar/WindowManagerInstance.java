/*
 * Caches one WindowManager, obtained lazily from a static application context.
 * setApplicationContext must be called before the first newInstance. Setting a different context
 * later does not replace the manager already cached.
 */
package com.example.statusbar;

import android.content.Context;
import android.view.WindowManager;

public class WindowManagerInstance {

    private static WindowManager windowManager;
    public static Context applicationContext;

    public static WindowManager newInstance(){

        if (windowManager == null){
            windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void setApplicationContext(Context applicationContext) {
        WindowManagerInstance.applicationContext = applicationContext;
    }
}
