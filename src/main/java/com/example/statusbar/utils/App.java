/*
 * Initializes Globals and the ShareUtils preference store when the process starts, and holds a
 * static activity reference that other code sets and reads.
 */
package com.example.statusbar.utils;

import android.app.Activity;
import android.app.Application;

public class App extends Application {
    private static Activity mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.init(this);
        new ShareUtils(this);
    }

    public static Activity getContext() {
        return mContext;
    }

    public static void setContext(Activity context) {
        App.mContext = context;
    }
}
