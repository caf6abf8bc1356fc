// Stand-in for Google Mobile Ads (not served here): only the members the ad glue calls; no ad is ever served
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Initialisation completes on the main looper with MobileAds itself READY and no adapters. */
public final class MobileAds {
    private static volatile InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            int latency = (int) (System.currentTimeMillis() - start);
            Map<String, AdapterStatus> map = new HashMap<>();
            map.put("com.google.android.gms.ads.MobileAds", new AdapterStatus() {
                @Override
                public State getInitializationState() {
                    return State.READY;
                }

                @Override
                public String getDescription() {
                    return "";
                }

                @Override
                public int getLatency() {
                    return latency;
                }
            });
            Map<String, AdapterStatus> done = Collections.unmodifiableMap(map);
            status = () -> done;
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    /** Null until initialize has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
