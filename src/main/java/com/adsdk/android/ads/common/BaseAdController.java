/*
 * Base for ad controllers, holding the unit id, context, timing, placement, format and extra
 * parameters that subclasses share. loadAd refreshes keyword targeting, then calls the subclass's
 * startLoad at once if the SDK is initialized, or starts the SDK and loads from its completion
 * callback. appendFailureInfo and onLoadStatus together track the time since the previous failure.
 */
package com.adsdk.android.ads.common;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.amazon.KeywordTargeting;

import java.util.HashMap;

public abstract class BaseAdController {

    protected Context context;
    public String adUnitId;
    public long startTime;
    public long endTime;
    protected boolean ready;
    protected String statusMessage = "Ad is idle";
    protected long lastFailedTime = 0;
    protected String placement;
    protected String errorMessage;
    public String adFormat;
    protected String adKey;
    /**
     * Initial capacity 2; MaxBannerAd copies these onto its view before loading.
     */
    protected final HashMap<String, String> extraParameters = new HashMap<>(2);

    public BaseAdController(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Example: with statusMessage "Ad is idle" and a failure 3000 ms after the last one, "Timeout"
     * becomes "Timeout, Reason: Ad is idle, Failed interval: 3000"; the first failure has no
     * interval part, and null input returns null.
     */
    protected String appendFailureInfo(String message) {
        if (message == null) {
            return null;
        }
        // Failure reason, failure interval
        message += ", Reason: " + statusMessage;
        long now = System.currentTimeMillis();
        if (lastFailedTime != 0) {
            message = message + ", Failed interval: " + (now - lastFailedTime);
        }
        lastFailedTime = now;
        return message;
    }

    @CallSuper
    protected void onLoadStatus(@Nullable String placement, @Nullable String errorMessage) {
        // A null error marks success, so the next failure starts a new interval.
        if (errorMessage == null) {
            lastFailedTime = 0;
        }
    }

    public long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    public void loadAd(String placement) {
        KeywordTargeting.getInstance().updateKeywords();
        if (com.adsdk.android.ads.AdSdk.getInstance().isInitialized()) {
            startLoad(placement);
        } else {
            // Auto initialization
            com.adsdk.android.ads.AdSdk.getInstance().start(context, () -> runLoad(placement));
        }
    }

    private void runLoad(String placement) {
        startLoad(placement);
    }

    protected abstract void startLoad(String placement);

    public abstract boolean isReady();
}
