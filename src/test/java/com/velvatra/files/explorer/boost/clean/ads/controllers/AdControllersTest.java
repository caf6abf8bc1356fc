/*
 * Loads ads through each of the app's ad controllers and checks that a load without an ad reaches
 * the controller's failure outputs and the SDK's event log. setUp installs a tracker that records
 * each SDK event as 'name:AdFormat', starts the SDK through AdSdkManager and builds a plain
 * activity to load into. Each test then loads, idles the main looper so the SDK's callbacks run,
 * and checks the controller's own outputs together with the recorded events.
 */
package com.velvatra.files.explorer.boost.clean.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.EventTracker;
import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.velvatra.files.explorer.boost.clean.module.ads.sdk.AdSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every ad request made by the app's controllers ends on its no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class AdControllersTest {
    /**
     * Filled by the tracker set in setUp; the tests read it only through recorded, and the
     * interstitial test clears it between phases.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdSdk.getInstance().setEventTracker(new EventTracker() {
            @Override
            public void logEvent(String eventName, Bundle parameters) {
                // Falls back to the whole bundle's text when there is no AdFormat parameter, so
                // every event still carries a suffix after the colon.
                events.add(eventName + ":" + parameters.getString("AdFormat", parameters.toString()));
            }

            @Override
            public int getSessionCount() {
                // Fixed answers keep the SDK's session and scoring inputs constant: one session,
                // an empty format mask, zero score, no weights and a zero threshold.
                return 1;
            }

            @Override
            public int getFormatMask() {
                return 0;
            }

            @Override
            public double getScore() {
                return 0;
            }

            @Override
            public double[] getWeights() {
                return new double[0];
            }

            @Override
            public double getThreshold() {
                return 0;
            }
        });
        // The context is set before getInstance; idling then runs any start-up work posted to the
        // main looper, which sdkStartsFromAdSdkManager relies on when it asserts the SDK is
        // initialized.
        AdSdkManager.setContext(RuntimeEnvironment.getApplication());
        AdSdkManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Matches by prefix, so recorded("Ad_Failed") accepts an Ad_Failed event of any ad format.
     */
    private boolean recorded(String event) {
        for (String e : events) {
            if (e.startsWith(event)) return true;
        }
        return false;
    }

    @Test
    public void sdkStartsFromAdSdkManager() {
        assertTrue(AdSdk.getInstance().isInitialized());
    }

    @Test
    public void bannerNoFillReachesListener() {
        List<String> failures = new ArrayList<>();
        List<NativeAdAdapter> loaded = new ArrayList<>();
        BannerAdController controller = new BannerAdController(new BannerAdController.BannerAdListener() {
            @Override
            public void onAdLoaded(NativeAdAdapter ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdFailed(String error) {
                failures.add(error);
            }
        });
        // The idle delivers the SDK's answer; exactly one onAdFailed call and no onAdLoaded call
        // are expected.
        controller.load(activity, com.velvatra.files.explorer.boost.clean.utils.AdsManager.ALL_BANNER_ID);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertTrue(loaded.isEmpty());
        assertTrue(recorded("Ad_Failed"));
    }

    @Test
    public void nativeNoFillMarksNotLoaded() {
        MutableLiveData<NativeAdAdapter> ad = new MutableLiveData<>();
        MutableLiveData<Boolean> isLoaded = new MutableLiveData<>();
        // The binder reports through the two LiveData holders: a failed load must set isLoaded to
        // false and leave the ad holder unset.
        new NativeAdBinder().loadNativeAd(activity, ad, isLoaded);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, isLoaded.getValue());
        assertNull(ad.getValue());
        assertTrue(recorded("Ad_Failed"));
    }

    @Test
    public void interstitialNoFillAllowsNextLoad() {
        // InterstitialAdManager is one shared instance, so the second half of this test depends on
        // the failed load having left it ready for another request.
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorded("Ad_Failed"));

        // The failure put the manager back to a state that accepts a new request, and nothing is
        // shown meanwhile.
        events.clear();
        manager.showAd();
        // No idle follows, so loadAd must log Ad_Request synchronously, and showAd must not log
        // Ad_Showing because no ad was loaded.
        manager.loadAd(activity);
        assertTrue(recorded("Ad_Request"));
        assertFalse(recorded("Ad_Showing"));
    }
}
