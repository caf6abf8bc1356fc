/*
 * Singleton that starts Google Mobile Ads and passes completion to every callback queued while
 * startup runs. start() returns at once only when already initialized and given a callback.
 * Otherwise it clears the flag and queues any callback, then either finishes synchronously when
 * MobileAds already reports itself READY or calls MobileAds.initialize. The listener of that call
 * runs onInitialized, which sets the flag, optionally logs each adapter's status, and runs then
 * clears the queue.
 */
package com.adsdk.android.ads.sdkinit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.InitializationCallback;
import com.adsdk.android.ads.config.SdkConfiguration;
import com.adsdk.android.ads.common.VersionInfo;
import com.adsdk.android.ads.common.AdSdkApi;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AdMobSdkProvider implements AdSdkApi {

    /**
     * Double-checked locking: the volatile field makes the instance built inside the synchronized
     * block visible to threads that skip the lock.
     */
    private static volatile AdMobSdkProvider adMobInstance;
    private volatile boolean initialized;
    private boolean verboseLogging = false;
    private final SdkConfiguration consentConfig = new SdkConfiguration();
    private final ArrayList<InitializationCallback> pendingCallbacks = new ArrayList<>();

    public static AdMobSdkProvider getInstance() {

        if (adMobInstance == null) {
            synchronized (AdMobSdkProvider.class) {
                if (adMobInstance == null) {
                    adMobInstance = new AdMobSdkProvider();
                }
            }
        }

        return adMobInstance;
    }

    private AdMobSdkProvider() {
    }

    private void onInitialized(String sdkName, InitializationStatus initializationStatus) {
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");
        if (verboseLogging) {
            Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterName : adapterStatusMap.keySet()) {
                AdapterStatus adapterStatus = adapterStatusMap.get(adapterName);
                if (adapterStatus != null)
                    Log.d("OxAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s", adapterName, adapterStatus.getDescription(), Integer.valueOf(adapterStatus.getLatency()), adapterStatus.getInitializationState()));
            }

        }

        // Every callback queued by start() calls before completion runs here, and clearing the
        // list afterwards keeps any of them from running twice.
        Iterator iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            ((InitializationCallback) iterator.next()).onInitializationComplete();
        }

        pendingCallbacks.clear();
    }

    @Override
    public void start(@NonNull Context context, @Nullable InitializationCallback initializationCallback) {
        context.getApplicationContext();
        // A null callback never takes this shortcut, so start(context, null) after success resets
        // the flag and goes through initialization again.
        if (isInitialized() && initializationCallback != null) {
            initializationCallback.onInitializationComplete();
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        initialized = false;
        if (initializationCallback != null)
            pendingCallbacks.add(initializationCallback);
        try {
            // If Google Mobile Ads already lists its own adapter as READY, the queue is drained
            // here and initialize is skipped. A missing status or entry, or any exception, falls
            // through to a normal initialize.
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            if (initializationStatus != null) {
                AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State state = adapterStatus != null ? adapterStatus.getInitializationState() : null;
                if (AdapterStatus.State.READY == state) {
                    initialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");
                    Iterator iterator = pendingCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((InitializationCallback) iterator.next()).onInitializationComplete();
                    }

                    pendingCallbacks.clear();
                    return;
                }

            }

        } catch (Exception e) {
        }
        // The listener runs later, so isInitialized() stays false and callbacks stay queued until
        // onInitialized sets the flag.
        MobileAds.initialize(context, initializationStatus -> onInitialized("AdMob", initializationStatus));
    }

    @Override
    public SdkConfiguration getConfig() {
        return consentConfig;
    }

    @Override
    public void setHasUserConsent(boolean b, Context context) {

    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersion(this);
    }

    @Override
    public void initialize(Activity activity) {
    }
}
