package com.example.statusbar.utils;

import android.app.Application;

/**
 * Holds the application, kept from App.onCreate.
 */
public class Globals {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
