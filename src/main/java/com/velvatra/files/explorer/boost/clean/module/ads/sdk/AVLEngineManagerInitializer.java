/*
 * An androidx.startup initializer that starts the antivirus engine when the app starts. It calls
 * AvlEngineStarter.startEngine, which returns at once because the engine setup runs on its own
 * thread.
 */
package com.velvatra.files.explorer.boost.clean.module.ads.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class AVLEngineManagerInitializer implements Initializer<AvlEngineStarter> {

    @NonNull
    @Override
    public AvlEngineStarter create(@NonNull Context context) {
        AvlEngineStarter.startEngine(context);
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Declares no initializers that must run before this one.
        return Collections.emptyList();
    }
}
