/*
 * Shows the finish screen after similar photos are cleaned. A ResultView displays the title, a
 * done status and the cleaned message. Its recommendations are refreshed when the subscription
 * state changes. onCreate starts loading ads, and the back key goes to the result view while it is
 * visible.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.os.Bundle;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.view.ResultView;

public class SimilarPhotoResultActivity extends BaseBillingActivity {

    private ResultView resultView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_similar_photo_result;
    }

    @Override
    public void initUi() {
        resultView = findViewById(R.id.result_view);
        resultView.setFrom(9);
        resultView.setVisibility(View.VISIBLE);

        resultView.setTitle(getResources().getString(R.string.similar_photos_title));
        resultView.setStatus(getResources().getString(R.string.result_done));
        resultView.setDesc2(getResources().getString(R.string.similar_photos_cleaned));

    }

    @Override
    protected void onSubscriptionChanged(boolean isSubscribed){
        // Only a shown result view is refreshed. The null check covers a callback that arrives
        // before initUi assigns the field.
        if(resultView != null && resultView.getVisibility() == View.VISIBLE){
            resultView.updateRecommend(isSubscribed);
        }
    }



    @Override
    public void onBackPressed() {
        // While the result view is shown, back is handed to closeIfIdle and the default back
        // handling does not run.
        if(resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.closeIfIdle();
        }
        else{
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

}
