/*
 * Contract for the SDK entry point: initialize with an activity, start asynchronously with an
 * optional callback, and report configuration, consent, version and initialization state.
 */
package com.adsdk.android.ads.common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.InitializationCallback;
import com.adsdk.android.ads.config.SdkConfiguration;

public interface AdSdkApi {

    void initialize(Activity activity);

    void start(@NonNull Context context, @Nullable InitializationCallback callback);

    SdkConfiguration getConfig();

    void setHasUserConsent(boolean hasUserConsent, Context context);

    String getSdkVersion();

    boolean isInitialized();
}
