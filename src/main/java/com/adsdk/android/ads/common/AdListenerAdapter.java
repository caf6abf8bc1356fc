package com.adsdk.android.ads.common;

/**
 * All methods are empty defaults, so subclasses override only the events they need.
 * Each event has two names: the wrapper calls the first set, which hands on to the second set
 * (onAdStart, onAdFailed, onAdShowed, onLoadFailed, onAdLoaded, onAdFinish, onAdClosed) that
 * the app's controllers override.
 */
public abstract class AdListenerAdapter {

    public void onStart() {
        onAdStart();
    }

    public void onError(final String amazonError, final String amazonErrorMessage) {
        onAdFailed(amazonError, amazonErrorMessage);
    }

    public void onPause() {
        onAdShowed();
    }

    public void onWarning(final String amazonWarning, final String amazonWarningMessage) {
        onLoadFailed(amazonWarning, amazonWarningMessage);
    }

    public void onResume() {
        onAdLoaded();
    }

    public void onFinish() {
        onAdFinish();
    }

    public void onStop() {
        onAdClosed();
    }

    public void onAdStart() {
    }

    public void onAdFailed(final String adUnitId, final String errorMessage) {
    }

    public void onAdShowed() {
    }

    public void onLoadFailed(final String adUnitId, final String errorMessage) {
    }

    public void onAdLoaded() {
    }

    public void onAdFinish() {
    }

    public void onAdClosed() {
    }
}
