package com.adsdk.android.ads.common;

import com.adsdk.android.ads.nativead.NativeAdEventListener;

/**
 * Native counterpart of AdEventReporter.reportAdCollapsed: the shared hook for a reset report,
 * which records nothing.
 */
public final class AdCallbackHelper {

    private AdCallbackHelper() {
    }

    public static void notifyReset(NativeAdEventListener listener) {
    }
}
