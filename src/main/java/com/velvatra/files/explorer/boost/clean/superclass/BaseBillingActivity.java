/*
 * Base activity that connects every subclass to the shared Billing singleton and turns the
 * purchased product ids into a yes/no ad-free subscription flag. In onCreate it opens the billing
 * connection, registers a listener for billing callbacks and observes the purchased ids with this
 * activity as the owner. Each emission recomputes the flag and reports it through
 * onSubscriptionChanged. Purchase-flow results reach subclasses through the onPurchasesUpdated
 * hook.
 */
package com.velvatra.files.explorer.boost.clean.superclass;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.velvatra.files.explorer.boost.clean.module.billing.BillingSkus;
import com.velvatra.files.explorer.boost.clean.module.billing.SubsActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.evroria.billing.Billing;
import com.evroria.billing.listeners.BillingDataResponseListener;

import java.util.List;

import app.util.AdFreeChecker;

public abstract class BaseBillingActivity extends BasePermissionActivity {
    /**
     * Rebuilt from false on every emission, so a product that drops out of the list clears it.
     */
    private boolean hasSubscription;

    /**
     * Set to true as soon as any id in SKUS_NO_ADS appears in the list: ids [x, noAdsSku] give
     * true, and an empty list gives false. The subclass is told on every emission, even when the
     * value has not changed.
     */
    private void updateSubscriptionState(List<String> purchasedProductIds) {
        hasSubscription = false;
        for (String id : BillingSkus.SKUS_NO_ADS) {
            if (purchasedProductIds.contains(id)) {
                hasSubscription = true;
                break;
            }
        }
        onSubscriptionChanged(hasSubscription);
    }

    /**
     * When the app is already ad-free this returns without opening anything; otherwise each call
     * starts SubsActivity.
     */
    public void openSubscriptionIfNeeded(int source) {
        if (AdFreeChecker.isAdFree()) {
            return;
        }
        Intent intent = new Intent(this, SubsActivity.class);
        startActivity(intent);
    }

    /**
     * Both query callbacks only defer to the interface defaults; only purchase updates are passed
     * on to the activity.
     */
    private final BillingDataResponseListener billingListener = new BillingDataResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
            BillingDataResponseListener.super.onQueryPurchasesResponse(billingResult, purchases);
        }

        @Override
        public void onQueryProductDetailsResponse(BillingResult billingResult, List productDetails) {
            BillingDataResponseListener.super.onQueryProductDetailsResponse(billingResult, productDetails);
        }

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<? extends Purchase> purchases) {
            BillingDataResponseListener.super.onPurchasesUpdated(billingResult, purchases);
            // Runs after the default handling, so subclasses see the result once the listener's
            // own processing is done.
            BaseBillingActivity.this.onPurchasesUpdated(billingResult);
        }
    };

    protected void onPurchasesUpdated(BillingResult billingResult) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Billing billing = Billing.INSTANCE;
        // Only FileManagerActivity takes the mainEntrance path; every other subclass just starts
        // the connection.
        if (this instanceof FileManagerActivity) {
            billing.mainEntrance(this);
        } else {
            billing.startConnection();
        }
        billing.getPurchasedProductIds().observe(this, this::updateSubscriptionState);
        billing.addBillingDataResponseListener(billingListener, this);
    }

    protected abstract void onSubscriptionChanged(boolean hasSubscription);
}
