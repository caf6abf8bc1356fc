package com.adsdk.android.ads.common;

/**
 * All methods are empty defaults, so subclasses override only the events they need.
 */
public abstract class AdListenerAdapter {

    public void onStart() {
    }

    public void onError(final String amazonError, final String amazonErrorMessage) {
    }

    public void onPause() {
    }

    public void onWarning(final String amazonWarning, final String amazonWarningMessage) {
    }

    public void onResume() {
    }

    public void onFinish() {
    }

    public void onStop() {
    }
}
