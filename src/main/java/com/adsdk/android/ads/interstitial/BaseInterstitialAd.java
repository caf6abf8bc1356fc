/*
 * Shared base for interstitial ads: it turns lifecycle events from its BaseAdCallback into
 * listener calls, status text and AdEventReporter events, and guards each show with a 10 s
 * watchdog. create picks the subclass from the detected platform. loadAd clears the per-load flags
 * before the base loading flow, and subclasses must call super.startLoad so the start time and
 * location are recorded. show registers the current context and arms the watchdog; an impression,
 * close or display failure releases the context and cancels the timer, and if no impression comes
 * within 10 s a helper activity is launched to close the screen.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.amazon.AdEventReporter;
import com.adsdk.android.ads.amazon.AdLogger;
import com.adsdk.android.ads.common.AdActionListener;
import com.adsdk.android.ads.common.AdLifecycleHelper;
import com.adsdk.android.ads.common.AdListenerAdapter;
import com.adsdk.android.ads.common.BaseAdController;
import com.safedk.android.utils.Logger;

public abstract class BaseInterstitialAd extends BaseAdController implements AdActionListener {
    private static final String TAG = "OxInterstitialAd";

    // 是否自动重试
    protected boolean autoRetry = true; // 默认重试
    // 为 true 时不通知加载失败
    protected boolean loadFailureNotified;
    // 为 true 时不通知展示失败
    protected boolean displayFailureNotified;
    // Set by the impression callback; the 10 s watchdog reads it.
    protected boolean displayed;
    /**
     * Cleared by destroy, after which callbacks still report events but notify no listener.
     */
    private InterstitialListener listener;
    protected BaseAdCallback callback;
    /**
     * The no-argument Handler binds to the looper of the constructing thread and throws if that
     * thread has none, so these ads must be built on a looper thread; it carries only the display
     * watchdog.
     */
    protected Handler timerHandler;


    protected BaseInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        timerHandler = new Handler();
        // Each method takes positional arguments; the AdMob path fills most slots with null or 0,
        // so its reports carry mainly the unit id, location or format, adapter class name and
        // elapsed times.
        callback = new BaseAdCallback() {
            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @Nullable String error, @Nullable String location, long duration) {
                AdLogger.logDebugTagged(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);
                statusMessage = "Ad load failed";
                if (listener != null && !loadFailureNotified) {
                    listener.onWarning(adUnitId, error);
                }
                AdEventReporter.reportAdFailed("interstitial", BaseInterstitialAd.this.adUnitId, location, error, duration);
            }

            @Override
            public void onAdClicked(@NonNull String adUnitId, @Nullable String error, @Nullable String location, @Nullable String creativeId, @Nullable String network, @Nullable String urlIdentifier, int maxImpressionCount, @Nullable String adWidth, long maxFailureCount) {
                AdLogger.logDebugTagged(TAG, "Ad display failed for " + adUnitId + ", error info: " + error);
                resetTimers();
                if (listener != null && !displayFailureNotified) {
                    listener.onError(adUnitId, error);
                }

                AdEventReporter.reportAdShowFailed("interstitial", BaseInterstitialAd.this.adUnitId, location, creativeId, network, urlIdentifier, maxImpressionCount, adWidth, error, maxFailureCount);
            }

            @Override
            public void onAdDisplayFailed(@NonNull String adUnitId, @Nullable String adUnitName, @Nullable String adFormat, @Nullable String location, @Nullable String creativeId, int maxImpressionCount, long maxFailureCount, @Nullable String urlIdentifier, double maxCpm, long showTime) {
                AdLogger.logDebugTagged(TAG, "Ad closed for " + adUnitId);
                resetTimers();
                if (listener != null) {
                    listener.onStop();
                }
                AdEventReporter.reportAdClose("interstitial", BaseInterstitialAd.this.adUnitId, adUnitName, adFormat, location, creativeId,
                        maxImpressionCount, maxFailureCount, urlIdentifier, maxCpm, showTime);
            }

            @Override
            public void onAdDisplayed(@NonNull String adUnitId, @Nullable String adUnitName, @Nullable String adFormat, @Nullable String location, @Nullable String creativeId, int maxImpressionCount, long maxFailureCount, @Nullable String urlIdentifier, double maxCpm) {
                AdLogger.logDebugTagged(TAG, "Ad displayed for " + adUnitId);
                displayed = true;
                resetTimers();
                statusMessage = "Ad has already shown";
                endTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onPause();
                }
                AdEventReporter.reportAdImpression("interstitial", BaseInterstitialAd.this.adUnitId, adUnitName, adFormat, location, creativeId,
                        maxImpressionCount, maxFailureCount, urlIdentifier, maxCpm);
            }

            @Override
            public void onAdTracked(@NonNull String adUnitId, @Nullable String adUnitName, @Nullable String adFormat, @Nullable String creativeId, @Nullable String network, int maxImpressionCount, @Nullable String urlIdentifier, double maxCpm) {
                AdLogger.logDebugTagged(TAG, "Ad clicked for " + adUnitId);
                if (listener != null) {
                    listener.onStart();
                }
                AdEventReporter.reportAdClick("interstitial", BaseInterstitialAd.this.adUnitId, adUnitName, adFormat, creativeId, network, maxImpressionCount, urlIdentifier, maxCpm);
            }

            @Override
            public void onAdLoaded(@NonNull String adUnitId, @Nullable String adUnitName, long loadTime, @Nullable String adFormat, @Nullable String creativeId, @Nullable String network, int maxImpressionCount, long maxFailureCount, @Nullable String urlIdentifier, double maxCpm) {
                AdLogger.logDebugTagged(TAG, "Ad loaded for " + adUnitId);
                placement = creativeId;
                adKey = urlIdentifier;
                statusMessage = "Ad load success";
                if (listener != null) {
                    listener.onResume();
                }
                AdEventReporter.reportAdLoaded("interstitial", adUnitId, adUnitName, loadTime, adFormat, creativeId, network,
                        maxImpressionCount, maxFailureCount, urlIdentifier, maxCpm);
            }
        };
    }

    /**
     * A detectPlatform result of 0 selects InterstitialAdapter; any other value selects the AdMob
     * implementation.
     */
    public static BaseInterstitialAd create(Activity activity, String adUnitId) {
        if (AdSdk.getInstance().detectPlatform(activity) == 0) {
            return new InterstitialAdapter(activity, adUnitId);
        } else {
            return new AdMobInterstitialAd(activity, adUnitId);
        }
    }

    @Override
    @CallSuper
    protected void startLoad(String location) {
        AdLogger.logDebugTagged(TAG, "Loading ad for " + adUnitId);
        errorMessage = location;
        statusMessage = "Ad is loading";
        startTime = System.currentTimeMillis();
        AdEventReporter.reportAdRequest("interstitial", adUnitId, location);
    }

    @Override
    @CallSuper
    protected void onLoadStatus(@Nullable String location, @Nullable String errorMsg) {
        if ("Ad Not Ready".equals(errorMsg)) {
            String error = errorMsg;
            errorMsg = appendFailureInfo(error);
        }
        AdEventReporter.reportAdShow("interstitial", adUnitId, location, errorMsg);
        super.onLoadStatus(location, errorMsg);
    }

    @Override
    public void loadAd(String location) {
        displayFailureNotified = false;
        loadFailureNotified = false;
        displayed = false;
        super.loadAd(location);
    }

    @CallSuper
    public void destroy() {
        AdLogger.logDebugTagged(TAG, "destroy ad for " + adUnitId);
        listener = null;
        statusMessage = "Ad is idle";
        cancelDisplayCheck();
    }

    /**
     * Reports a show attempt, appending failure details only when the ad is not ready; a ready ad
     * reports reportError unchanged.
     */
    public void reportStatus(@Nullable String reportLocation, @NonNull String reportError) {
        String error;
        if (isReady()) {
            error = reportError;
        } else {
            String nError = reportError;
            error = appendFailureInfo(nError);
        }
        AdEventReporter.reportAdShow("interstitial", adUnitId, reportLocation, error);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @CallSuper
    public void show(String location) {
        AdLogger.logDebugTagged(TAG, "show ad for " + adUnitId);
        registerCurrentContext();
        startDisplayCheck();
        adFormat = location;
        AdEventReporter.reportAdShowing("interstitial", adUnitId, location, placement, adKey);
    }

    public void registerCurrentContext() {
        onClick(context, TAG);
    }

    public void unregisterCurrentContext() {
        onClose(context, TAG);
    }

    /**
     * Run on impression, close and display failure, so the context is released and the watchdog
     * stopped once the show has an outcome.
     */
    private void resetTimers() {
        unregisterCurrentContext();
        cancelDisplayCheck();
    }

    private void startDisplayCheck() {
        // Cancelling first keeps at most one watchdog pending, so a second show restarts the 10 s
        // count.
        cancelDisplayCheck();
        AdLogger.logDebugTagged(TAG, "Check if ads are black or white after " + 10000L + " ms");
        this.timerHandler.postDelayed(this::showTimeoutFallback, 10000L);
    }

    private void cancelDisplayCheck() {
        this.timerHandler.removeCallbacksAndMessages(null);
        AdLogger.logDebugTagged(TAG, "cancel ads display check timer.");
    }

    private void showTimeoutFallback() {
        AdLogger.logDebugTagged(TAG, "mDisplayCalled: " + displayed);
        // Acts only when no impression arrived within 10 s: it starts FullScreenAdHelperActivity
        // with is_finish and CLEAR_TOP, then tells the listener through onError; no
        // AdEventReporter event is sent on this path.
        if (!displayed && context != null) {
            Intent intent = new Intent(context, FullScreenAdHelperActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_finish", true);

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(context, intent);

            String statusMessage = "Ads black screen or white screen, forced to close.";
            AdLogger.logDebugTagged(TAG, "Ad display failed for " + adUnitId + ", error info: " + statusMessage);
            // Copied to a local so the null check and the call use the same reference.
            AdListenerAdapter current = listener;
            if (current != null) {
                current.onError(adUnitId, statusMessage);
            }
        }
    }

    /**
     * A null intent is ignored; otherwise the given context starts it.
     */
    public static void startActivity(Context ctx, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(Context context, String tag) {
        AdLifecycleHelper.handleClick(this, context, tag);
    }

    @Override
    public void onClose(Context context, String tag) {
        AdLifecycleHelper.handleClose(this, context, tag);
    }
}
