// Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here.
// It answers unpaid: the connection sets up, the account owns no purchases, product queries return
// none, and a launched purchase flow ends USER_CANCELED. Only code among the tests may give the
// account purchases (through the package-private store below).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** Purchases the account holds, by product type. Empty: nothing is paid. */
    static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always finishes OK on the next main-looper turn and onBillingServiceDisconnected is
     * never called; Play Billing can fail or lose the service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(
                    BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        // The purchase sheet opens and the user leaves it without paying.
        mainHandler.post(() -> listener.onPurchasesUpdated(
                BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    /**
     * Here and in the query, acknowledge and consume calls below, the listener runs before the
     * method returns, on the calling thread; Play Billing answers later.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(
                    BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."),
                    new ArrayList<>());
            return;
        }
        // No product is published to this store.
        responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""),
                new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
                                    PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(
                    BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."),
                    new ArrayList<>());
            return;
        }
        List<Purchase> owned;
        synchronized (ownedPurchases) {
            List<Purchase> ofType = ownedPurchases.get(params.getProductType());
            owned = ofType == null ? new ArrayList<>() : new ArrayList<>(ofType);
        }
        responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), owned);
    }

    /**
     * The token is ignored: while connected every acknowledgement gives OK and no stored purchase
     * is marked acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        responseListener.onAcknowledgePurchaseResponse(BillingResult.of(code, ""));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (!ready) {
            responseListener.onConsumeResponse(
                    BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, ""), params.getPurchaseToken());
            return;
        }
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (ownedPurchases) {
            for (List<Purchase> list : ownedPurchases.values()) {
                for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                        it.remove();
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        responseListener.onConsumeResponse(BillingResult.of(code, ""), params.getPurchaseToken());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build throws when no purchases listener was set; this one builds a client
         * even with a null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
