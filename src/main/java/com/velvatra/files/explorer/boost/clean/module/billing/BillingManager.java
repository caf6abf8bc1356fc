/*
 * Sets up in-app billing for the no-ads products and subscriptions, and turns purchase callbacks
 * into stored state and analytics events. A single lazily created instance registers
 * purchaseListener with Billing through init, which has to run before any of the listener's
 * callbacks can arrive. Each purchase query rewrites a subscribed flag in a private preferences
 * file. Consuming a monthly or yearly product logs a one-time event, guarded by flags kept in
 * PreferenceStore.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import static com.velvatra.files.explorer.boost.clean.module.billing.BillingSkus.SKUS_MONTHLY;
import static com.velvatra.files.explorer.boost.clean.module.billing.BillingSkus.SKUS_NO_ADS;
import static com.velvatra.files.explorer.boost.clean.module.billing.BillingSkus.SKUS_SUBSCRIPTIONS;
import static com.velvatra.files.explorer.boost.clean.module.billing.BillingSkus.SKUS_YEARLY;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.google.android.gms.common.util.ArrayUtils;
import com.evroria.billing.Billing;
import com.evroria.billing.listeners.PurchaseAndBillingDataListener;
import com.evroria.billing.state.ProductList;

import java.util.List;

import app.util.EventLogger;

public class BillingManager {

    /**
     * This is taken from the application singleton when the manager is built; getPreferences reads
     * through it, not through the parameter passed to init.
     */
    private final Application application = FileApplication.getInstance();

    /**
     * volatile makes the double-checked lazy creation publish a fully constructed instance to
     * other threads.
     */
    private static volatile BillingManager instance;

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return application.getSharedPreferences("billing_shared_prefs_name",
                Context.MODE_PRIVATE);
    }

    /**
     * The two no-ads ids are registered as one-time in-app products and the four sub_ ids as
     * subscriptions; all six are in SKUS_NO_ADS, so buying any of them counts as subscribed.
     */
    public void init(Application application) {
        ProductList.ProductListBuilder builder = new ProductList.ProductListBuilder();
        builder.setInAppProducts("file_no_ads_month", "file_no_ads_yearly");
        builder.setSubscriptionProducts(SKUS_SUBSCRIPTIONS);
        ProductList productList = builder.build();
        Billing.INSTANCE.init(application, productList, purchaseListener);
    }

    public void logBillingError(String msg, int responseCode) {
    }

    private final PurchaseAndBillingDataListener purchaseListener = new PurchaseAndBillingDataListener() {
        @Override
        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<? extends Purchase> purchases) {
            PurchaseAndBillingDataListener.super.onQueryPurchasesResponse(billingResult, purchases);
            // The flag starts false and is written on every response, so a query with no matching
            // purchase clears a previously stored true; the break only leaves the inner loop.
            boolean isSubscribed = false;
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getProducts()) {
                    if (ArrayUtils.contains(SKUS_NO_ADS, sku)) {
                        isSubscribed = true;
                        break;
                    }
                }
            }
            getPreferences().edit().putBoolean("pref_key_subscribed", isSubscribed).apply();
        }

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<? extends Purchase> purchases) {
            PurchaseAndBillingDataListener.super.onPurchasesUpdated(billingResult, purchases);
            // Only non-OK results are forwarded; successful ones go no further than the default
            // handler called above.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                handlePurchaseFailure(purchases, billingResult);
            }
        }

        @Override
        public void onQueryProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> productDetailsList) {
            PurchaseAndBillingDataListener.super.onQueryProductDetailsResponse(billingResult, productDetailsList);
        }

        @Override
        public void onConsumeSucceeded(@NonNull Purchase purchase) {
            PurchaseAndBillingDataListener.super.onConsumeSucceeded(purchase);
            // The first consume of a monthly id logs one event and the first consume of a yearly
            // id logs another. Each flag defaults to true and is set false before logging, so
            // consuming "sub_month" twice logs purchased_monthly_success only once.
            if (!purchase.getProducts().isEmpty()) {
                for (String sku : purchase.getProducts()) {
                    if (ArrayUtils.contains(SKUS_NO_ADS, sku)) {
                        // SKUS_NO_ADS is exactly the monthly ids plus the yearly ids, so the outer
                        // check passes for every id that either branch matches.
                        if (ArrayUtils.contains(SKUS_MONTHLY, sku)) {
                            if (PreferenceStore.getInstance().getBoolean("pref_subs_mon_first", true)) {
                                PreferenceStore.getInstance().putBoolean("pref_subs_mon_first", false);
                                EventLogger.logEvent(application, "purchased_monthly_success");
                            }
                        } else if (ArrayUtils.contains(SKUS_YEARLY, sku)) {
                            if (PreferenceStore.getInstance().getBoolean("pref_subs_year_first", true)) {
                                PreferenceStore.getInstance().putBoolean("pref_subs_year_first", false);
                                EventLogger.logEvent(application, "first_purchased_yearly_try");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onConsumeFailed(@NonNull Purchase purchase, @NonNull BillingResult responseCode) {
            PurchaseAndBillingDataListener.super.onConsumeFailed(purchase, responseCode);
        }

        @Override
        public void onAcknowledgeFailure(Purchase purchase, BillingResult responseCode) {
            PurchaseAndBillingDataListener.super.onAcknowledgeFailure(purchase, responseCode);
        }

        @Override
        public void onPurchaseConfirmed(Purchase purchase) {
            PurchaseAndBillingDataListener.super.onPurchaseConfirmed(purchase);
        }

        @Override
        public void onPurchaseConfirmFailed(Purchase purchase, BillingResult responseCode) {
            PurchaseAndBillingDataListener.super.onPurchaseConfirmFailed(purchase, responseCode);
        }

        @Override
        public void onAcknowledgeSucceeded(Purchase purchase) {
            PurchaseAndBillingDataListener.super.onAcknowledgeSucceeded(purchase);
        }
    };

    /**
     * Called from onPurchasesUpdated with the purchases and result of any non-OK response.
     */
    public void handlePurchaseFailure(@Nullable List<? extends Purchase> purchases, BillingResult billingResult) {
    }

}
