/*
 * Drives the billing singleton end to end under Robolectric and checks what it reports for an
 * account with no purchases and for one that owns a single product. Every callback, from the
 * purchase listener passed at start and from the billing-flow callbacks, appends a short string to
 * one shared event list. waitFor polls that list while pumping the main looper, and the asserts
 * then read it. Each test calls start before anything else, and tearDown ends the connection and
 * clears the account so the next test begins fresh.
 */
package com.evroria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayAccount;
import com.android.billingclient.api.Purchase;
import com.evroria.billing.listeners.PurchaseAndBillingDataListener;
import com.evroria.billing.state.ProductList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Synchronized so each add and contains call holds the list's lock; waitFor sleeps between
     * polls, so callbacks running on other threads can add entries meanwhile.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records each flow outcome as text: 'refreshing' with the connection flag, 'error <id>' and
     * 'failed <id>' for the two refusal paths, and 'flow' if a purchase screen would be launched;
     * the tests assert on these exact strings.
     */
    private final BillingCallbacks callbacks = new BillingCallbacks() {
        @Override
        public void onServiceConnectionChanged(boolean refreshing) {
            events.add("refreshing " + refreshing);
        }

        @Override
        public void onErrorMessage(String product) {
            events.add("error " + product);
        }

        @Override
        public void onQueryFailed(String product) {
            events.add("failed " + product);
        }

        @Override
        public void onBillingResult(BillingFlowParams params) {
            events.add("flow");
        }
    };

    /** Starts billing with the products that the app's BillingManager registers. */
    private void start() {
        // Registers two in-app ids and four subscription ids; file_no_ads_yearly, which both tests
        // try to buy, is among the in-app ids.
        ProductList.ProductListBuilder builder = new ProductList.ProductListBuilder();
        builder.setInAppProducts("file_no_ads_month", "file_no_ads_yearly");
        builder.setSubscriptionProducts("sub_month_1", "sub_year_1", "sub_month", "sub_year");
        Billing.INSTANCE.init((Application) RuntimeEnvironment.getApplication(), builder.build(),
                new PurchaseAndBillingDataListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<? extends Purchase> purchases) {
                        events.add("purchases " + purchases.size());
                    }

                    @Override
                    public void onAcknowledgeSucceeded(Purchase purchase) {
                        events.add("acknowledged " + purchase.getProducts());
                    }
                });
        // Connecting leads to the purchase query whose listener logs 'purchases N'; start waits
        // for N to be 0 or 1, the two counts the tests set up, or until waitFor gives up.
        Billing.INSTANCE.startConnection();
        waitFor(() -> events.contains("purchases 0") || events.contains("purchases 1"));
    }

    /**
     * Polls up to 500 times, each round running the ready main-looper tasks and then sleeping 10
     * ms, so it gives up after about 5 seconds of sleep. It never fails on timeout and leaves that
     * to the caller's asserts; an interrupt becomes an AssertionError so it fails the test.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the loop runs any task posted by the work that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Ends the connection through BillingCore rather than Billing, and clears PlayAccount so
        // the purchase set up in one test does not carry into the next.
        BillingCore.INSTANCE.endConnection();
        PlayAccount.clear();
    }

    @Test
    public void unpaidRoundTripOwnsNothingAndBuyingFails() {
        start();
        assertTrue(events.contains("purchases 0"));
        // With nothing owned, the purchased-id LiveData holds an empty list and no product details
        // exist for file_no_ads_yearly.
        assertEquals(Collections.emptyList(), Billing.INSTANCE.getPurchasedProductIds().getValue());
        assertNull(Billing.INSTANCE.getProductInfo("file_no_ads_yearly"));

        // With no details loaded, buying is expected to report a connection change to true and
        // back to false, then end on the error path without ever reaching the flow.
        Billing.INSTANCE.draftBillingFlow("file_no_ads_yearly", ProcessLifecycleOwner.get(), callbacks);
        waitFor(() -> events.contains("error file_no_ads_yearly"));
        assertTrue(events.toString(), events.contains("refreshing true"));
        assertTrue(events.toString(), events.contains("refreshing false"));
        assertTrue(events.toString(), events.contains("error file_no_ads_yearly"));
        assertTrue(events.toString(), !events.contains("flow"));
    }

    @Test
    public void paidAccountOwnsItsSubscriptionAndIsNotSoldItAgain() throws Exception {
        // Set before start so the first purchase query already returns this subscription and the
        // connection acknowledges it.
        PlayAccount.own(BillingClient.ProductType.SUBS, "file_no_ads_yearly", "token-1");
        start();
        waitFor(() -> events.contains("acknowledged [file_no_ads_yearly]"));
        assertTrue(events.toString(), events.contains("acknowledged [file_no_ads_yearly]"));
        assertEquals(Collections.singletonList("file_no_ads_yearly"),
                Billing.INSTANCE.getPurchasedProductIds().getValue());
        // An owned product still counts as available; being available does not by itself let it be
        // sold again.
        assertTrue(Billing.INSTANCE.isProductAvailable("file_no_ads_yearly"));

        Billing.INSTANCE.draftBillingFlow("file_no_ads_yearly", ProcessLifecycleOwner.get(), callbacks);
        // Checked without waiting, so the 'failed' event for an already-owned product has to be
        // logged during draftBillingFlow itself, unlike the unpaid case, whose error arrives
        // later.
        assertTrue(events.toString(), events.contains("failed file_no_ads_yearly"));
        assertTrue(events.toString(), !events.contains("flow"));
    }
}
