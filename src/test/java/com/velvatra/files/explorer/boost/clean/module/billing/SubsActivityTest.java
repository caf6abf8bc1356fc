/*
 * Checks the subscription flow from the main screen through BillingManager and BillingCore. Before
 * each test, the BillingManager singleton is reset by reflection and re-initialised with the
 * current application, any open billing connection is ended, and Choreographer frames are paused.
 * After each test, frames resume, the connection ends and PlayAccount is cleared. An account
 * without purchases must see default prices and a failed purchase. An owned yearly subscription
 * registered with PlayAccount.own must make the app ad-free, keep the page from opening and stop
 * banner and native ad loads.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayAccount;
import com.evroria.billing.Billing;
import com.evroria.billing.BillingCore;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdBinder;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AdFreeChecker;

/** The subscription page as the main screen opens it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubsActivityTest {

    /**
     * Polls up to 500 times, each time advancing the main looper 10 ms and sleeping 10 ms of real
     * time. It returns quietly when the bound runs out, so the caller's assert reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void deviceStart() throws Exception {
        // one process, one application: BillingManager keeps the application it first saw, and
        // each Robolectric test makes a new one
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static instance field, so the init below is not tied to an earlier test's
        // application.
        instance.set(null, null);
        try {
            BillingCore.INSTANCE.endConnection(); // a connection an earlier test's screen left open
        } catch (RuntimeException notStarted) {
        }
        BillingManager.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.addExternalDir("emulated/0");
        // frames only as the clock moves: the page's shake animation never ends
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpausing restores normal frame timing for later tests.
        ShadowChoreographer.setPaused(false);
        BillingCore.INSTANCE.endConnection();
        PlayAccount.clear();
    }

    @Test
    public void unpaidPageShowsDefaultPricesAndBuyingFails() {
        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class).create().get();
        // Without a purchase, openSubscriptionIfNeeded(0) starts SubsActivity; the shadow captures
        // the intent instead of launching it.
        main.openSubscriptionIfNeeded(0);
        Intent toSubs = shadowOf(main).getNextStartedActivity();
        assertEquals(SubsActivity.class.getName(), toSubs.getComponent().getClassName());

        SubsActivity subs = Robolectric.buildActivity(SubsActivity.class, toSubs).setup().get();
        TextView year = subs.findViewById(R.id.tv_price_subscribe_year);
        // The yearly label shows the default yearly price placed into the yearly promo template.
        assertEquals(subs.getString(R.string.subscribe_dialog_promo_html_yearly,
                subs.getString(R.string.billing_pricing_default_year)), year.getText().toString());

        subs.findViewById(R.id.fl_yearly).performClick();
        // The purchase answer arrives asynchronously. The toast reports failure, the page stays
        // open and the app keeps its ads.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(subs.getString(R.string.clean_pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(subs.isFinishing());
        assertFalse(AdFreeChecker.isAdFree());
    }

    @Test
    public void paidAccountTurnsAppAdFreeAndPageStaysShut() throws Exception {
        PlayAccount.own(BillingClient.ProductType.SUBS, "file_no_ads_yearly", "token-1");
        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class).create().get();
        // The owned subscription is picked up asynchronously after the main screen is created.
        waitFor(AdFreeChecker::isAdFree);
        assertTrue(AdFreeChecker.isAdFree());

        main.openSubscriptionIfNeeded(0);
        // Once the app is ad-free, opening the subscription page starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the ad controllers skip: no request, so not even the no-fill answer comes back
        List<String> calls = new ArrayList<>();
        new BannerAdController(new BannerAdController.BannerAdListener() {
            @Override
            public void onAdLoaded(NativeAdAdapter ad) {
                calls.add("loaded");
            }

            @Override
            public void onAdFailed(String error) {
                calls.add("failed");
            }
        }).load(main, AdsManager.ALL_BANNER_ID);
        MutableLiveData<Boolean> nativeLoaded = new MutableLiveData<>();
        new NativeAdBinder().loadNativeAd(main, new MutableLiveData<>(), nativeLoaded);
        // Here waitFor uses up its whole bound, giving any ad callback time to arrive; the asserts
        // then require that none did.
        waitFor(() -> !calls.isEmpty());
        assertTrue(calls.isEmpty());
        // The native-ad loaded flag was never set.
        assertNull(nativeLoaded.getValue());
    }
}
