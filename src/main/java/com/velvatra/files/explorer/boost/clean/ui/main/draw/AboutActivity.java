/*
 * Shows the about screen: back and share buttons, a hard-coded version label, underlined links to
 * the terms of service and privacy policy, and a privacy-options link that appears only when the
 * consent manager reports that ad consent applies. initUi wires the listeners, creates the consent
 * manager and a handler, and sets the privacy-policy bottom margin by whether the options link is
 * shown. onClick routes taps by view id. onDestroy releases what initUi set up by clearing the
 * handler's queued messages and the consent manager's listeners.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.android.ads.AdSdk;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.gdpr.ConsentManager;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import java.lang.ref.WeakReference;

import app.util.ClickHoldHelper;
import app.util.DensityUtils;

public class AboutActivity extends BasePermissionActivity implements View.OnClickListener{

    private ConsentManager gdprManager;
    /**
     * Calls initialize only when detectPlatform returns 0 for this activity. The result is always false on
     * both paths.
     */
    private boolean tryShowAd(View view) {
        if (AdSdk.getInstance().detectPlatform(this) == 0) {
            AdSdk.getInstance().initialize(this);
        }
        return false;
    }
    /**
     * Instances of static inner classes do not hold an implicit
     * reference to their outer class.
     */
    private static class ActivityHandler extends Handler {

        public ActivityHandler(AboutActivity activity) {
            WeakReference<AboutActivity> weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msgMain) {
        }
    }

    /**
     * Created in initUi and passed to the logo's click helper; onDestroy drops all of its pending
     * callbacks and messages so none run after the activity is gone.
     */
    private ActivityHandler handler7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These null checks cover a destroy that happens before initUi assigned the fields.
        if (handler7 != null) {
            handler7.removeCallbacksAndMessages(null);
        }

        if(gdprManager != null){
            gdprManager.clearListeners();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initUi() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        
        handler7 = new ActivityHandler(this);
        ImageView imageView = findViewById(R.id.iv_logo);
        // Registers the logo with the helper using handler7, the value 15*1000 (15000), null in
        // the next slot, and a callback that returns tryShowAd's result, which is always false.
        ClickHoldHelper.setClickAndLongPressListener(
                handler7,           //the handler
                imageView,     //the view
                15*1000,
                null,
                view -> tryShowAd(view));
        
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("V1.2.6-202304152049");

        TextView tvTermsOfService = (TextView) findViewById(R.id.tv_terms_of_service);
        // Wrapping the label in u tags and parsing it with Html.fromHtml underlines it so it reads
        // as a link; the next two labels use the same pattern.
        String clickTermsOfService = "<u>" + getResources().getString(R.string.terms_of_service) + "</u>";
        tvTermsOfService.setText(Html.fromHtml(clickTermsOfService));
        tvTermsOfService.setOnClickListener(this);

        TextView tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        String clickPrivacyPolicy = "<u>" + getResources().getString(R.string.privacy_policy) + "</u>";
        tvPrivacyPolicy.setText(Html.fromHtml(clickPrivacyPolicy));
        tvPrivacyPolicy.setOnClickListener(this);


        TextView tvPrivacyOptions = (TextView) findViewById(R.id.tv_privacy_options);
        String clickPrivacyOptions = "<u>" + getResources().getString(R.string.privacy_options) + "</u>";
        tvPrivacyOptions.setText(Html.fromHtml(clickPrivacyOptions));


        // Must be initialized before adsConsentApplies is asked below; its listeners are cleared
        // in onDestroy.
        gdprManager = new ConsentManager();
        gdprManager.initialize(getApplicationContext());

        // Bottom margin in dp under the privacy-policy link: 40 when the options link is gone, 15
        // when it is shown.
        int margin = 40;
        if(gdprManager.adsConsentApplies()){
            tvPrivacyOptions.setVisibility(View.VISIBLE);
            // The options link gets its click listener only here, so while it is hidden its id
            // never reaches onClick.
            tvPrivacyOptions.setOnClickListener(this);
            margin = 15;
        }else{
            tvPrivacyOptions.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = tvPrivacyPolicy.getLayoutParams();
        // The cast assumes the link's parent is a RelativeLayout; any other parent would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
        layoutParams1.setMargins(0, 0, 0, DensityUtils.dpToPx(FileApplication.getInstance(), margin));
        tvPrivacyPolicy.setLayoutParams(layoutParams1);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:

                AppUtils.shareApp(appContext);
                break;
            case R.id.tv_terms_of_service:

                AppUtils.openUrl(this, getString(R.string.terms_of_service_url));
                break;
            case R.id.tv_privacy_policy:

                AppUtils.openUrl(this, getString(R.string.privacy_policy_url));
                break;

            case R.id.tv_privacy_options:

                // Skips the tap when gdprManager was never created.
                if(gdprManager == null){
                    break;
                }

                // When no consent prompt is needed the privacy screen opens; otherwise the consent
                // options screen opens.
                if (!gdprManager.needsConsentPrompt()) {
                    gdprManager.openConsentPrivacy(this);

                } else {
                     gdprManager.openConsentOptions(this);
                }
                break;

            default:
                break;
        }
    }
}
