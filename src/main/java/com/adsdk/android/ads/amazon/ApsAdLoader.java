/*
 * Sets up the Amazon APS SDK from AndroidManifest metadata and requests banner and interstitial
 * bids, passing the result to an ApsAdListener. init posts the registration to the main thread and
 * sets the initialized flag only when an app id is declared. hasBannerSlot and hasInterstitialSlot
 * return false until that flag is set, and they also read and store the slot ids, so they must run
 * before loadBanner or loadInterstitial use those ids.
 */
package com.adsdk.android.ads.amazon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class ApsAdLoader {

    private static String interstitialSlotId;
    private static boolean initialized = false;
    private static String bannerSlotId;

    public interface ApsAdListener {
        void onFailure(@NonNull AdError adError);

        void onSuccess(@NonNull DTBAdResponse bidResponse);
    }


    /**
     * Turns any metadata value into its string form, so a numeric value declared in the manifest
     * is also accepted; returns null when ConnectivityChecker returns null.
     */
    private static String readMetaString(Context context, String name) {
        Object val = ConnectivityChecker.getMetaData(context, name);
        return val == null ? null : String.valueOf(val);
    }


    /**
     * A missing style entry throws IllegalArgumentException, so loadInterstitial fails fast
     * instead of requesting with no size.
     */
    private static int getInterstitialStyle(Context context) {
        final int interstitialStyle = readInterstitialStyle(context);
        if (interstitialStyle == -1) {
            throw new IllegalArgumentException("aps.interstitial.style must be declared in AndroidManifest.xml");
        }

        return interstitialStyle;
    }


    public static void loadBanner(Context context, ApsAdListener listener) {
        // Tablets request the MAX leader size and other devices the banner size, both tied to the
        // slot id stored by hasBannerSlot.
        MaxAdFormat format = AppLovinSdkUtils.isTablet(context) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        DTBAdSize bannerAdSize = new DTBAdSize(
                format.getSize().getWidth(), format.getSize().getHeight(), bannerSlotId);

        final DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(bannerAdSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // The listener may be null, in which case the bid result is discarded.
                if (listener != null) listener.onFailure(adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (listener != null) listener.onSuccess(dtbAdResponse);
            }
        });
    }

    private static String getAppId(Context context) {
        return readMetaString(context, "aps.appid");
    }


    public static void loadInterstitial(Context context, ApsAdListener listener) {
        final int interstitialStyle = getInterstitialStyle(context);
        DTBAdSize interstitialAdSize;
        // Style 1 requests a display interstitial and style 2 a 320x480 video; any other number
        // throws.
        if (interstitialStyle == 1) {
            interstitialAdSize = new DTBAdSize.DTBInterstitialAdSize(interstitialSlotId);
        } else if (interstitialStyle == 2) {
            interstitialAdSize = new DTBAdSize.DTBVideo(320, 480, interstitialSlotId);
        } else
            throw new IllegalArgumentException("Unknown Aps Interstitial Style");

        final DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(interstitialAdSize);
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                if (listener != null) listener.onFailure(adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (listener != null) listener.onSuccess(dtbAdResponse);
            }
        });
    }


    private static int readInterstitialStyle(Context context) {
        Object value = ConnectivityChecker.getMetaData(context, "aps.interstitial.style");
        if (value == null) return -1;
        // A non-numeric value makes parseInt throw NumberFormatException, which loadInterstitial
        // does not catch.
        return Integer.parseInt(String.valueOf(value));
    }


    public static void init(Context context) {
        // Registration happens later on the main thread, so initialized is still false right after
        // init returns.
        new Handler(Looper.getMainLooper()).post(() -> initAps(context));
    }

    private static void initAps(Context context) {
        String appID = getAppId(context);

        // With no app id the SDK is left unregistered and initialized stays false, which makes
        // both slot checks return false.
        if (TextUtils.isEmpty(appID)) {
            return;
        }
        initialized = true;

        AdRegistration.getInstance(appID, context);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        // MRAID versions 1.0 to 3.0 are declared and the policy is set to CUSTOM after
        // registration.
        AdRegistration.setMRAIDSupportedVersions(new String[]{
                "1.0",
                "2.0",
                "3.0"
        });
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }


    public static boolean hasBannerSlot(Context context) {
        if (!initialized) return false;
        // Reads the slot id again on each call and overwrites the field that loadBanner uses.
        bannerSlotId = readMetaString(context, "aps.banner.slotid");
        return !TextUtils.isEmpty(bannerSlotId);
    }


    public static boolean hasInterstitialSlot(Context context) {
        if (!initialized) return false;
        interstitialSlotId = readMetaString(context, "aps.interstitial.slotid");
        return !TextUtils.isEmpty(interstitialSlotId);
    }
}
