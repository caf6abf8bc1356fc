/*
 * Shows the result screen after a safe-browsing shortcut is added. initUi makes the result view
 * visible with its title and status text, and onCreate starts loading the native and full-screen
 * ads through their singleton managers. While the view is visible, subscription changes are passed
 * to it as its loading flag and the back key goes to its refresh method.
 */
package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import android.os.Bundle;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.module.safebrowsing.view.SafeBrowsingResultView;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;

public class SafeBrowsingResultActivity extends BaseBillingActivity {
    private SafeBrowsingResultView resultView;

    @Override
    public void initUi() {
        resultView = findViewById(R.id.view_result);
        resultView.setVisibility(View.VISIBLE);
        resultView.setTitle(getString(R.string.safe_browsing_shortcut_name));
        resultView.setStatus(getString(R.string.safe_browsing_result_status));
    }

    @Override
    protected void onSubscriptionChanged(boolean subscribed) {
        // Changes are forwarded only while the result view exists and is visible, so a change
        // before initUi assigns the view is dropped.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.setLoading(subscribed);
        }
    }

    @Override
    public void onBackPressed() {
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            // While the result view is visible, back goes to it: it closes the screen unless an ad
            // is pending.
            resultView.refresh();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the result page's native and full-screen ads ahead.
        NativeAdManager.getInstance().load(this);
        ResultFullAdManager.getInstance().load(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_safe_browsing_result;
    }
}
