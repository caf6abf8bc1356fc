package com.adsdk.android.ads;

/**
 * Invoked when SDK initialization is complete.
 */
public interface InitializationCallback {
    /**
     * May be called right away, from inside start, when the SDK is already initialized.
     */
    void onInitializationComplete();
}
