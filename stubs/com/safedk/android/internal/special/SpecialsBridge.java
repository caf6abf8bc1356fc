// Stand-in for SafeDK (AppLovin instrumentation runtime) (not served here): Logger.d logs; the bridges add no instrumentation
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public final class SpecialsBridge {
    private SpecialsBridge() {
    }

    /** Hands on the call it bridges, with nothing recorded around it. */
    public static void maxAdViewDestroy(MaxAdView view) {
        view.destroy();
    }
}
