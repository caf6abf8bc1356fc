/*
 * Shows the no-virus result screen and, on creation, records in preferences that a scan has just
 * happened. It clears the reminder flag and sets two timestamps to now. The ResultView shows the
 * content, and subscription changes and back presses go to it only while it is visible.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.os.Bundle;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.ResultView;

import java.util.HashMap;

public class AntivirusResultActivity extends BaseBillingActivity {

    private ResultView resultView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_antivirus_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values go in one putAll call. The two timestamps come from separate clock
        // reads, so they can differ slightly.
        HashMap<String, Object> prefMap = new HashMap<>();
        prefMap.put("boolean_should_notify_to_virus_scan", false);
        prefMap.put("long_no_virus_result_show_time", System.currentTimeMillis());
        prefMap.put("virus_last_scan_time", System.currentTimeMillis());
        PreferenceStore.getInstance().putAll(prefMap);
    }

    @Override
    protected void onSubscriptionChanged(boolean isPremium) {
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.updateRecommend(isPremium);
        }
    }

    @Override
    public void initUi() {
        resultView = findViewById(R.id.result_view);
        resultView.setFrom(5);
        resultView.setVisibility(View.VISIBLE);
        resultView.setTitle(getResources().getString(R.string.idx_virus_scan_text));
        resultView.setStatus(getResources().getString(R.string.idx_virus_result_title));
        resultView.setDesc2(getResources().getString(R.string.idx_bot_description_more));
    }

    @Override
    public void onBackPressed() {
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            // While the view is visible, back does not finish the activity here; closeIfIdle
            // handles it.
            resultView.closeIfIdle();
        } else {
            super.onBackPressed();
        }
    }
}
