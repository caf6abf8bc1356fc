/*
 * Singleton that starts the AppLovin SDK with MAX as its mediation provider and passes completion
 * to every callback queued while startup runs. start() returns at once only when already
 * initialized and given a callback. Otherwise it clears the flag, queues any callback and requests
 * initializeSdk, then runs ApsAdLoader.init without waiting for completion. When AppLovin reports
 * back, onInitialized sets the flag, copies the consent dialog state into the SdkConfiguration
 * returned by getConfig(), and runs then clears the queue.
 */
package com.adsdk.android.ads.sdkinit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.InitializationCallback;
import com.adsdk.android.ads.config.OxSdkConfiguration$ConsentDialogState;
import com.adsdk.android.ads.config.SdkConfiguration;
import com.adsdk.android.ads.amazon.ApsAdLoader;
import com.adsdk.android.ads.common.VersionInfo;
import com.adsdk.android.ads.common.AdSdkApi;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public class MaxSdkProvider implements AdSdkApi {

    private static volatile MaxSdkProvider maxInstance;
    private final SdkConfiguration consentConfig = new SdkConfiguration();
    private final ArrayList<InitializationCallback> pendingCallbacks = new ArrayList<>();
    private volatile boolean initialized;
    private Context appContext;

    public static MaxSdkProvider getInstance() {

        if (maxInstance == null) {
            synchronized (MaxSdkProvider.class) {
                if (maxInstance == null) {
                    maxInstance = new MaxSdkProvider();
                }
            }
        }

        return maxInstance;
    }

    private MaxSdkProvider() {
    }

    private void applyConsent(Context context) {
        ApsAdLoader.init(context);
    }

    /**
     * AppLovin's APPLIES and DOES_NOT_APPLY map directly onto the SDK's own states, and any other
     * value becomes UNKNOWN.
     */
    private void onInitialized(String sdkName, AppLovinSdkConfiguration appLovinSdkConfiguration) {
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");
        AppLovinSdkConfiguration.ConsentDialogState consentDialogState = appLovinSdkConfiguration.getConsentDialogState();
        if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            consentConfig.setConsentState(OxSdkConfiguration$ConsentDialogState.APPLIES);
        } else if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            consentConfig.setConsentState(OxSdkConfiguration$ConsentDialogState.DOES_NOT_APPLY);
        } else {
            consentConfig.setConsentState(OxSdkConfiguration$ConsentDialogState.UNKNOWN);
        }
        Iterator iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            ((InitializationCallback) iterator.next()).onInitializationComplete();
        }

        pendingCallbacks.clear();
    }

    @Override
    public void initialize(Activity activity) {
        // Opens AppLovin's mediation debugger for the given activity and does not start the SDK.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public void start(@NonNull Context context, @Nullable InitializationCallback initializationCallback) {
        appContext = context.getApplicationContext();
        if (isInitialized() && initializationCallback != null) {
            initializationCallback.onInitializationComplete();
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        initialized = false;
        if (initializationCallback != null)
            pendingCallbacks.add(initializationCallback);
        // The mediation provider is set before initializeSdk so the SDK starts in MAX mode.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, appLovinSdkConfiguration -> onInitialized("MAX", appLovinSdkConfiguration));
        // Runs right after the request, not from the completion listener, so ApsAdLoader is set up
        // while AppLovin may still be initializing.
        applyConsent(context);
    }

    @Override
    public SdkConfiguration getConfig() {
        return consentConfig;
    }

    @Override
    public void setHasUserConsent(boolean b, Context context) {
        // Passes the consent flag straight to AppLovinPrivacySettings, whether or not
        // initialization has finished.
        AppLovinPrivacySettings.setHasUserConsent(b, context);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersion(this);
    }
}
