/*
 * A result-screen panel that fills itself with recommendation cards and hosts a native ad. The
 * caller sets a source type with setFrom, then calls setupViews, which inflates view stubs chosen
 * by that type. These are a subscription action card unless the user is ad-free, plus an antivirus
 * card, a junk-clean card, or both. Clicking a feature card logs events, opens that feature,
 * records the click in preferences, finishes the host activity and releases ads before reloading
 * them. Each inflation bumps a persisted show counter that updateShowCount caps, and a recorded
 * click pauses the counter for one call. The ad methods delegate to the singleton ad managers.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.RecommendItem;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

import app.util.AdFreeChecker;
import app.util.ErrorReporter;
import app.util.EventLogger;

public class ResultRecommendView extends FrameLayout {

    private ViewGroup contentContainer;
    private LinearLayout adContainer;
    private CardView adCard;
    private View actionView;
    private View antivirusView;
    private View junkView;
    private Context context;

    /**
     * Stays -1 until setFrom is called; any value other than 1, 4, 5 or 6 takes the default card
     * set in setupViews.
     */
    private int fromType = -1;

    private boolean hasShown = false;

    public ResultRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The stub is inflated only while actionView is null, because a ViewStub leaves the hierarchy
     * after inflating and cannot be inflated twice; a repeated setupViews call reuses the card and
     * rebinds its click handler.
     */
    private void setupFirstActionView() {
        if (!AdFreeChecker.isAdFree()) {
            ViewStub stub = findViewById(R.id.vs_action_0);
            if (actionView == null) {
                actionView = stub.inflate();
            }

            actionView.setOnClickListener(this::onFirstActionClick);
        }
    }

    /**
     * Same steps with the vs_action_1 stub; both setup methods fill the single actionView field,
     * and setupViews calls only one of them.
     */
    private void setupSecondActionView() {
        if (!AdFreeChecker.isAdFree()) {
            ViewStub stub = findViewById(R.id.vs_action_1);
            if (actionView == null) {
                actionView = stub.inflate();
            }

            actionView.setOnClickListener(this::onSecondActionClick);
        }
    }

    private void setupJunkView() {
        ViewStub secondStub = findViewById(R.id.vs_recommend_junk);
        if (junkView == null) {
            junkView = secondStub.inflate();
        }

        // The preference defaults to true, so the card shows the NOTIFY_UPDATE text until junk
        // warnings are switched off.
        boolean showNotifyStatus = PreferenceStore.getInstance().getBoolean("pref_notification_notification_junk_warn", true);
        Spanned text = AppUtils.getRecommendText(RecommendItem.RecommendType.JUNK, showNotifyStatus ? RecommendItem.Status.NOTIFY_UPDATE : RecommendItem.Status.DEFAULT);
        ImageView imageView = junkView.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.drawable.ic_common_junk);
        TextView contentView = junkView.findViewById(R.id.tv_content);
        contentView.setText(text);
        // This local actionView is the card's button label and hides the actionView field inside
        // this method.
        TextView actionView = junkView.findViewById(R.id.tv_btn_action);
        actionView.setText(R.string.clean_item_action);

        // The whole card is clickable, not just its button label.
        junkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent3(getContext(), "end_page_junk_file_click");
                EventLogger.logEvent3(getContext(), "result_page_function_click_all");
                ActivityNavigator.openRubbishClean(getContext());
                finishWithRecord();
            }
        });
    }

    private void setupAntivirusView() {
        ViewStub firstStub = findViewById(R.id.vs_recommend_antivirus);
        if (antivirusView == null) {
            antivirusView = firstStub.inflate();
        }

        // The string resource is parsed as HTML so any markup in it renders as styled text.
        Spanned text = Html.fromHtml(getResources().getString(R.string.common_check_content));
        ImageView imageView = antivirusView.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.drawable.ic_antivirus_check_item);
        TextView contentView = antivirusView.findViewById(R.id.tv_content);
        contentView.setText(text);
        TextView actionView = antivirusView.findViewById(R.id.tv_btn_action);
        actionView.setText(R.string.main_card_action);

        antivirusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent3(getContext(), "end_page_antivirus_click");
                EventLogger.logEvent3(getContext(), "result_page_function_click_all");
                ActivityNavigator.openAntivirus(getContext());
                finishWithRecord();
            }
        });
    }

    /**
     * Counts up by one per call only while the count is below 43, no click is recorded and
     * ErrorReporter is enabled. Example: a count of 42 becomes 43, and later calls leave it at 43.
     * A recorded click skips the increment and clears the flag, so the next call can count again.
     */
    public static void updateShowCount() {
        int showCount = PreferenceStore.getInstance().getInt("pref_recommend_view_show_count", 0);
        boolean hasClickRecord = PreferenceStore.getInstance().getBoolean("pref_recommend_page_click", false);
        boolean enabled = ErrorReporter.isEnabled();
        if (showCount >= 43 || hasClickRecord || !enabled) {
            // ignore
        } else {
            PreferenceStore.getInstance().putInt("pref_recommend_view_show_count", showCount + 1);
        }
        if (hasClickRecord) {
            // reset
            PreferenceStore.getInstance().putBoolean("pref_recommend_page_click", false);
        }
    }

    /**
     * Does nothing unless the host is an Activity; the click flag is written before finish so the
     * next updateShowCount sees it.
     */
    private void finishWithRecord() {
        if (context instanceof Activity) {
            PreferenceStore.getInstance().putBoolean("pref_recommend_page_click", true);
            ((Activity)context).finish();
            releaseAd();
        }
    }

    /**
     * Logs events whatever the host; the subscription screen opens only when the host is a
     * BaseBillingActivity.
     */
    private void onFirstActionClick(View view) {
        EventLogger.logEvent3(getContext(), "end_page_sub");
        EventLogger.logEvent3(getContext(), "result_page_function_click_all");
        if (context != null && context instanceof BaseBillingActivity) {
            ((BaseBillingActivity)context).openSubscriptionIfNeeded(0);
        }
    }

    private void onSecondActionClick(View view) {
        EventLogger.logEvent3(getContext(), "end_page_sub");
        EventLogger.logEvent3(getContext(), "result_page_function_click_all");
        if (context != null && context instanceof BaseBillingActivity) {
            ((BaseBillingActivity)context).openSubscriptionIfNeeded(0);
        }
    }

    /**
     * Calls show() on the full-screen ad manager.
     */
    public void pauseAd() {
        ResultFullAdManager.getInstance().show();
    }

    /**
     * Only an Activity host gets the native ad placed into adCard and adContainer, and only then
     * is the content container made visible.
     */
    public void showAd() {
        if (context instanceof Activity) {
            NativeAdManager.getInstance().showNativeAd(context, adCard, adContainer);
            if (contentContainer != null) {
                contentContainer.setVisibility(VISIBLE);
            }
        }
    }

    public void setAnimationEnd(boolean showAdm) {
    }

    /**
     * Card sets by fromType: 1 gives the first action card and antivirus; 5 gives the second
     * action card and junk; 4, 6 and the default give the second action card, antivirus and junk.
     * The background is set after the cards are built.
     */
    public void setupViews() {
        // Set before the cards are built. canShowAd reports whether this method was called.
        hasShown = true;
        switch (fromType) {
            case 1:
                setupFirstActionView();
                setupAntivirusView();
                break;
            case 4:
                setupSecondActionView();
                setupAntivirusView();
                setupJunkView();
                break;
            case 5:
                setupSecondActionView();
                setupJunkView();
                break;
            case 6:
                setupSecondActionView();
                setupAntivirusView();
                setupJunkView();
                break;
            default:
                setupSecondActionView();
                setupAntivirusView();
                setupJunkView();
                break;
        }

        if (contentContainer != null) {
            contentContainer.setBackgroundColor(getResources().getColor(R.color.main_bg));
        }
    }

    /**
     * Passing true hides both the ad card and the action card; false shows the action card again
     * but leaves the ad card's visibility unchanged.
     */
    public void setViewsHidden(boolean hideAd) {
        if (hideAd) {
            if (adCard != null) {
                adCard.setVisibility(GONE);
            }

            if (actionView != null) {
                actionView.setVisibility(GONE);
            }
        } else {
            if (actionView != null) {
                actionView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Releases the full-screen ad and resets the native ad manager. With an Activity host it then
     * starts loading the next native ad and the next full-screen ad.
     */
    public void releaseAd() {
        // The full-screen ad is released before the native manager is reset, so the loads below
        // start from a cleared state.
        ResultFullAdManager.getInstance().release();
        NativeAdManager.getInstance().reset();
        if (context instanceof Activity) {
            NativeAdManager.getInstance().load(context);
            ResultFullAdManager.getInstance().load((Activity) context);
        }
    }

    /**
     * Reflects only the full-screen ad's readiness, not the native ad.
     */
    public boolean isAdLoaded() {
        return ResultFullAdManager.getInstance().isReady();
    }

    public boolean canShowAd() {
        return hasShown;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = findViewById(R.id.fragment_recommend_contentview);
        adContainer = findViewById(R.id.ad_container);
        adCard = findViewById(R.id.card_ad);
        // Runs on every inflation, so each inflated instance counts as one showing toward the cap.
        updateShowCount();
    }

    /**
     * Must be called before setupViews for the chosen type to affect which cards appear.
     */
    public void setFrom(int from) {
        this.fromType = from;
    }
}
