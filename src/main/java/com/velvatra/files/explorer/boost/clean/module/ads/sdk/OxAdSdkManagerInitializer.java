/*
 * An androidx.startup initializer that gives AdSdkManager the context and then builds it. The
 * order matters because the manager's constructor passes that stored context to the ad SDK.
 */
package com.velvatra.files.explorer.boost.clean.module.ads.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class OxAdSdkManagerInitializer implements Initializer<AdSdkManager> {
    @NonNull
    @Override
    public AdSdkManager create(@NonNull Context context) {
        AdSdkManager.setContext(context);
        return AdSdkManager.getInstance();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No prerequisite initializers are declared.
        return Collections.emptyList();
    }
}
