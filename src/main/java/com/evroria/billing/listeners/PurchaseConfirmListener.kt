/*
 * Declares callbacks for consume, acknowledge and confirm outcomes; every method has an empty
 * default body, so implementers override only what they need, and ListenerHolder picks which one
 * fires.
 */
package com.evroria.billing.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

interface PurchaseConfirmListener {

    fun onAcknowledgeFailure(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
    }

    fun onPurchaseConfirmed(purchase: Purchase) {
    }

    fun onPurchaseConfirmFailed(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
    }

    fun onConsumeSucceeded(purchase: Purchase) {
    }

    fun onConsumeFailed(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
    }

    fun onAcknowledgeSucceeded(purchase: Purchase) {
    }
}
