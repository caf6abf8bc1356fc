/*
 * Keeps process-wide lists of purchase-confirm and billing-data listeners and fans each billing
 * result out to them in registration order. Callers register through the two add methods,
 * optionally tying removal to a LifecycleOwner's destruction. The suspend entry points switch to
 * the main dispatcher before notifying, while dispatchPurchasesUpdated notifies on the calling
 * thread. onPurchaseConfirmResult chooses the confirm callback from the product flags and the
 * response code.
 */
package com.evroria.billing.listeners

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ListenerHolder {
    /**
     * Created on first access; holds every registered confirm listener, including duplicates if
     * one is added twice.
     */
    private val purchaseConfirmListeners by lazy { mutableListOf<PurchaseConfirmListener>() }

    /**
     * Same lazy, duplicate-allowing list for billing-data listeners, read by all three dispatch
     * paths.
     */
    private val billingDataResponseListeners by lazy { mutableListOf<BillingDataResponseListener>() }

    /**
     * Each notify helper below calls one PurchaseConfirmListener method on every registered
     * listener, in the order they were added.
     */
    private fun notifyAcknowledgeFailure(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        for (listener in purchaseConfirmListeners) {
            listener.onAcknowledgeFailure(purchase, billingResult)
        }
    }

    private fun notifyAcknowledgeSucceeded(purchase: Purchase) {
        for (listener in purchaseConfirmListeners) {
            listener.onAcknowledgeSucceeded(purchase)
        }
    }

    private fun notifyPurchaseConfirmFailed(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        for (listener in purchaseConfirmListeners) {
            listener.onPurchaseConfirmFailed(purchase, billingResult)
        }
    }

    private fun notifyPurchaseConfirmed(purchase: Purchase) {
        for (listener in purchaseConfirmListeners) {
            listener.onPurchaseConfirmed(purchase)
        }
    }

    private fun notifyConsumeFailed(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        for (listener in purchaseConfirmListeners) {
            listener.onConsumeFailed(purchase, billingResult)
        }
    }

    private fun notifyConsumeSucceeded(purchase: Purchase) {
        for (listener in purchaseConfirmListeners) {
            listener.onConsumeSucceeded(purchase)
        }
    }

    /** Routes a consume / acknowledge / confirm result to the matching listener callback. */
    suspend fun onPurchaseConfirmResult(
        purchase: Purchase,
        consumable: Boolean,
        subscription: Boolean,
        billingResult: BillingResult,
    ) {
        withContext(Dispatchers.Main) {
            if (consumable) {
                // A purchase flagged both consumable and subscription makes check throw
                // IllegalStateException before any listener is notified.
                check(!subscription) { "Sub product mustn't be consumable" }
                // Only BillingResponseCode.OK counts as success; any other code, such as
                // USER_CANCELED, takes the failure callback with the full result.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    notifyConsumeSucceeded(purchase)
                } else notifyConsumeFailed(purchase, billingResult)
            } else {
                // Non-consumables split by kind: subscriptions report acknowledgement, everything
                // else reports confirmation. Example: consumable false, subscription true, code OK
                // leads to onAcknowledgeSucceeded.
                if (subscription) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                        notifyAcknowledgeSucceeded(purchase)
                    else notifyAcknowledgeFailure(
                        purchase,
                        billingResult
                    )
                } else {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                        notifyPurchaseConfirmed(purchase)
                    else notifyPurchaseConfirmFailed(
                        purchase,
                        billingResult
                    )
                }
            }
        }
    }

    /**
     * Unlike the suspend dispatchers, this runs listeners synchronously on the caller's thread
     * with no dispatcher switch.
     */
    fun dispatchPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        for (listener in billingDataResponseListeners) {
            listener.onPurchasesUpdated(billingResult, purchases)
        }
    }

    suspend fun onQueryProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // Listeners run on the main thread, and the caller suspends until all of them
        // have returned.
        withContext(Dispatchers.Main) {
            for (listener in billingDataResponseListeners) {
                listener.onQueryProductDetailsResponse(billingResult, productDetailsList)
            }
        }
    }

    /**
     * A null purchases list is passed to listeners unchanged.
     */
    suspend fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        withContext(Dispatchers.Main) {
            for (listener in billingDataResponseListeners) {
                listener.onQueryPurchasesResponse(billingResult, purchases)
            }
        }
    }

    /**
     * Adds the listener at once; with an owner, an observer removes it when that owner reaches
     * onDestroy. With a null owner it stays registered, as this object has no other removal path.
     * Adding one listener twice gives two notifications, and each onDestroy removes one
     * occurrence.
     */
    fun addBillingDataResponseListener(
        billingDataResponseListener: BillingDataResponseListener,
        lifecycleOwner: LifecycleOwner?
    ) {
        billingDataResponseListeners.add(billingDataResponseListener)
        lifecycleOwner?.lifecycle?.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    billingDataResponseListeners.remove(billingDataResponseListener)
                }
            }
        )
    }

    /**
     * Mirrors addBillingDataResponseListener for confirm listeners, with the same removal and
     * duplicate behavior.
     */
    fun addPurchaseConfirmListener(
        purchaseConfirmListener: PurchaseConfirmListener,
        lifecycleOwner: LifecycleOwner?
    ) {
        purchaseConfirmListeners.add(purchaseConfirmListener)
        lifecycleOwner?.lifecycle?.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    purchaseConfirmListeners.remove(purchaseConfirmListener)
                }
            }
        )
    }
}
