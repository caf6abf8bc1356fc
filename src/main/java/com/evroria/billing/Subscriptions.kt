/*
 * Reports whether a product type equals the billing library's subscription type; null or any other
 * value gives false.
 */
package com.evroria.billing

import com.android.billingclient.api.BillingClient

fun isSubscription(productType: String?): Boolean {
    return isSubscriptionSku(productType)
}

private fun isSubscriptionSku(productType: String?): Boolean {
   if(productType == BillingClient.ProductType.SUBS) {
       return true
   } else {
       return false
   }
}
