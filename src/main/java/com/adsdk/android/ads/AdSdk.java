/*
 * Keeps one shared instance that picks an ad mediation provider (MAX for 0, AdMob for 1) and
 * passes initialization, consent, configuration and initialized-state calls on to it. start reads
 * the stored mediation type, chooses the provider and then either runs the callback at once, when
 * that provider is already initialized, or starts it and sets up the Pubmatic, core-level and
 * keyword helpers. initializePlatform lets a caller switch provider and saves the new type so
 * later start calls use it. Until a provider is chosen, the forwarding methods do nothing or
 * return defaults. The instance also holds the application context, the event tracker and a
 * platform number.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.amazon.CoreLevelStore;
import com.adsdk.android.ads.amazon.KeywordTargeting;
import com.adsdk.android.ads.amazon.MediationPrefs;
import com.adsdk.android.ads.amazon.PubmaticUtils;
import com.adsdk.android.ads.common.AdSdkApi;
import com.adsdk.android.ads.common.VersionInfo;
import com.adsdk.android.ads.config.SdkConfiguration;
import com.adsdk.android.ads.sdkinit.AdMobSdkProvider;
import com.adsdk.android.ads.sdkinit.MaxSdkProvider;

/**
 * Entry point for initializing and configuring the SDK.
 */
public class AdSdk implements AdSdkApi {

    /**
     * volatile makes sure a thread that sees a non-null value also sees a fully built object,
     * which the double-checked locking in getInstance needs.
     */
    private static volatile AdSdk instance = null;

    private boolean initialized = false;

    /**
     * Pubmatic test mode for MAX loads. Nothing in the app turns it on.
     */
    private boolean testMode = false;

    private EventTracker eventTracker;

    private Context appContext;

    private AdSdkApi platformDelegate;

    /**
     * Changed only through setCurrentPlatform; start and initializePlatform read the stored
     * mediation type through detectPlatform and never update this field.
     */
    private int currentPlatform = 0;

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        // The unlocked check skips locking once the instance exists, and the second check inside
        // the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the stored initialization flag.
     */
    public boolean isInitializedFlag() {
        return initialized;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Sets the tracker used for event logging.
     */
    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setCurrentPlatform(int currentPlatform) {
        this.currentPlatform = currentPlatform;
    }

    /**
     * The delegate is assigned before any early return, so every path that returns leaves
     * isInitialized reporting on the requested provider. For example, with 0 stored and 1
     * requested, the type becomes 1 and AdMob either reports completion at once or is started.
     */
    public void initializePlatform(Context context, int platform, InitializationCallback initializationCallback) {
        // 0 selects the MAX provider, 1 the AdMob provider
        switch (platform) {
            case 0:
                platformDelegate = MaxSdkProvider.getInstance();
                break;
            case 1:
                platformDelegate = AdMobSdkProvider.getInstance();
                break;
            default:
                throw new IllegalArgumentException("Unknown Platform");
        }

        int currentPlatform = detectPlatform(context);
        // Same platform and already initialized: runs the callback and returns.
        if (platform == currentPlatform && isInitialized()) {
            if (initializationCallback != null) {
                initializationCallback.onInitializationComplete();
            }
            return;
        }

        if (platform != currentPlatform) {
            // Saving the new type makes later start and detectPlatform calls pick the same
            // provider.
            MediationPrefs.setMediationType(context, platform);

            if (isInitialized()) {
                initializationCallback.onInitializationComplete();
                return;
            }
        }

        // Unlike start, this path does not store the application context or set up the Pubmatic,
        // core-level and keyword helpers.
        platformDelegate.start(context, initializationCallback);
    }

    @Override
    public void initialize(Activity activity) {
        // Before start or initializePlatform has chosen a delegate, this does nothing.
        if (platformDelegate != null) {
            platformDelegate.initialize(activity);
        }
    }

    @Override
    public void start(@NonNull Context context, @Nullable InitializationCallback initializationCallback) {
        // Keeping the application context rather than the passed-in one avoids holding on to an
        // Activity.
        appContext = context.getApplicationContext();
        int currentPlatform = detectPlatform(context);
        // Any stored value other than 0 or 1 throws here, before the callback is run.
        switch (currentPlatform) {
            case 0:
                platformDelegate = MaxSdkProvider.getInstance();
                break;
            case 1:
                platformDelegate = AdMobSdkProvider.getInstance();
                break;
            default:
                throw new IllegalArgumentException("Unknown Platform");
        }

        if (isInitialized()) {
            // already initialized, so run callback
            if (initializationCallback != null) {
                initializationCallback.onInitializationComplete();
            }
            // Returning here also skips the three helper setups below, so they run only when this
            // call starts the delegate.
            return;
        }
        platformDelegate.start(context, initializationCallback);

        PubmaticUtils.setAppStoreUrl(context);
        CoreLevelStore.getInstance().init(context);
        KeywordTargeting.getInstance().init(context);
    }

    @Override
    public SdkConfiguration getConfig() {
        if (platformDelegate != null) {
            return platformDelegate.getConfig();
        } else {
            // A fresh default configuration reports its consent state as UNKNOWN.
            return new SdkConfiguration();
        }
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        if (platformDelegate != null) {
            platformDelegate.setHasUserConsent(hasUserConsent, context);
        }
    }

    @Override
    public boolean isInitialized() {
        // Stays false until a delegate has been chosen and reports that it is initialized.
        return platformDelegate != null && platformDelegate.isInitialized();
    }

    /**
     * Retrieves the tracker.
     */
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public int getCurrentPlatform() {
        return currentPlatform;
    }

    public int detectPlatform(Context context) {
        // The stored value decides the provider in start: 0 for MAX and 1 for AdMob.
        return MediationPrefs.getMediationType(context);
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersion(this);
    }
}
