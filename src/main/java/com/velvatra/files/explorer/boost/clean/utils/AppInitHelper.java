package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;

/**
 * Early setup run from FileApplication.attachBaseContext, after MultiDex. The code asks nothing
 * more of it than init, so init keeps the base context on the first call.
 */
public class AppInitHelper {
    private static Context baseContext;

    public static synchronized void init(Context context) {
        if (baseContext == null) {
            baseContext = context;
        }
    }
}
