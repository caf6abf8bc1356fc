// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here.
// Answers unpaid: see BillingClient.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetailsList);
}
