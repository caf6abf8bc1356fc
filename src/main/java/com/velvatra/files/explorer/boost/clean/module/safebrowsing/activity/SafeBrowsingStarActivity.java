/*
 * Shows the safe-browsing intro screen with a start button that has a rippling mask. Tapping the
 * button opens SafeBrowsingActivity, stores a started flag in preferences, logs an event and
 * finishes this screen, so back does not return here. initUi also joins the two intro strings with
 * a space and sets the title's top margin.
 */
package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;
import com.velvatra.files.explorer.boost.clean.view.RobotoMediumTextView;

import app.util.DensityUtils;
import app.util.EventLogger;

public class SafeBrowsingStarActivity extends BasePermissionActivity {
    @Override
    public void initUi() {
        View view = findViewById(R.id.ll_start);
        ((TextView) view.findViewById(R.id.tv_start)).setText(R.string.gl_start);
        CommonMaskView mask = view.findViewById(R.id.cmv_mask);
        // The ripple color has an alpha of 16 out of 255, which is about 6% opacity.
        mask.setRippleColor(Color.argb(16, 41, 70, 210));
        mask.scheduleStart();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(SafeBrowsingActivity.class);
                PreferenceStore.getInstance().putBoolean("boolean_safe_browsing_START_clicked", true);
                EventLogger.logEvent(appContext, "safe_browsing_start");
                // Finishing after openScreen removes this intro from the back stack.
                finish();
            }
        });
        RobotoMediumTextView titleView = findViewById(R.id.cttv_intro);
        String safe = getString(R.string.safe_browsing_intro) + " " + getString(R.string.safe_browsing_intro_next);
        titleView.setText(safe);
        View title = findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the margin clears the status bar. Example: a 72 px status bar plus
            // 16 dp (48 px at density 3) gives 120 px.
            layoutParams.topMargin = DensityUtils.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 16);
        } else {
            // Below Lollipop the margin is only the fixed 16 dp.
            layoutParams.topMargin = DensityUtils.dpToPx((Context) this, 16.0f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_safe_browsing_start;
    }
}
