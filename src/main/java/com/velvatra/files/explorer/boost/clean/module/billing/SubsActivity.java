/*
 * Shows the subscription page as a full activity and closes itself once a purchase succeeds.
 * onCreate inflates the subscribe layout and passes it to DialogUtils together with a close action
 * and billingCallback. billingCallback launches the billing flow and reports failures with a
 * toast, and the animation returned by DialogUtils runs until the activity is destroyed.
 */
package com.velvatra.files.explorer.boost.clean.module.billing;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingFlowParams;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.evroria.billing.Billing;
import com.evroria.billing.BillingCallbacks;

import java.util.List;

import app.util.EventLogger;
import lib.ui.widget.toast.ToastUtil;

public class SubsActivity extends BaseBillingActivity {

    private AnimatorSet animatorSet;

    private void closePage() {
        finish();
    }

    /**
     * The page's view is inflated and set in onCreate rather than through a layout id here.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onSubscriptionChanged(boolean isSubscribed) {
    }

    /**
     * An OK response ends the page, while any other code leaves it open.
     */
    @Override
    protected void onPurchasesUpdated(BillingResult billingResult) {
        super.onPurchasesUpdated(billingResult);
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_contents_subs, null);
        setContentView(view);
        // closePage is the close action and billingCallback receives the billing events; the
        // returned AnimatorSet is kept so that onDestroy can stop it.
        animatorSet = DialogUtils.setupSubscribeView(this, view, null,
                this::closePage, billingCallback, 0);
        animatorSet.start();
        EventLogger.logEvent(this, "show_sub_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel, because cancel fires onAnimationCancel and
        // onAnimationEnd on any listener still attached, and those listeners could touch views of
        // the destroyed activity.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    public void initUi() {
    }

    private final BillingCallbacks billingCallback = new BillingCallbacks() {

        @Override
        public void onServiceConnectionChanged(boolean isConnected) {
            BillingCallbacks.super.onServiceConnectionChanged(isConnected);
        }

        // The error and query-failure callbacks show the same long pay-failed toast, and the
        // message text itself is never displayed.
        @Override
        public void onErrorMessage(@NonNull String message) {
            BillingCallbacks.super.onErrorMessage(message);
            ToastUtil.makeText(SubsActivity.this, R.string.clean_pay_failed, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProductIdsReceived(@NonNull List<String> productIds) {
            BillingCallbacks.super.onProductIdsReceived(productIds);
        }

        @Override
        public void onQueryFailed(@NonNull String message) {
            BillingCallbacks.super.onQueryFailed(message);
            ToastUtil.makeText(SubsActivity.this, R.string.clean_pay_failed, Toast.LENGTH_LONG).show();
        }

        // Launches the purchase UI with the prepared parameters; a non-OK launch code is passed to
        // BillingManager.logBillingError with an empty message and shown as a failure toast.
        @Override
        public void onBillingResult(@NonNull BillingFlowParams params) {
            BillingResult billingResult = Billing.INSTANCE.launchBillingFlow(SubsActivity.this,
                    params);
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingResponseCode.OK) {
                BillingManager.getInstance().logBillingError("", responseCode);
                ToastUtil.makeText(SubsActivity.this, R.string.clean_pay_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

}
