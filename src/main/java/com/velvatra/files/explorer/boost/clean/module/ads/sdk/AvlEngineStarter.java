/*
 * Starts the antivirus engine on a new background thread, enabling its network access before init.
 * Each call spawns another thread.
 */
package com.velvatra.files.explorer.boost.clean.module.ads.sdk;

import android.content.Context;

import com.avl.engine.AVLEngine;

public class AvlEngineStarter {

    public static void startEngine(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVLEngine.setNetworkEnabled(true);
                AVLEngine.init(context);
            }
        }).start();
    }
}
