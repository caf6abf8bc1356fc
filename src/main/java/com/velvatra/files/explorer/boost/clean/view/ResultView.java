/*
 * Hosts the result page shown after a cleaning task. Setters fill in the texts.
 * setVisibility(VISIBLE) then hides the content, logs a page event for the source given to
 * setFrom, resets that source's warning, and waits for the first layout before it starts the entry
 * animation. The entry runs in stages: the Lottie animation plays, then the content fades in over
 * 800 ms. After that, either a loaded native ad is paused and kept, or loadAdThenAnimate runs and
 * a full-screen ad is requested; animateOut slides the scroll view into place while the Lottie
 * view fades. The adBusy flag is set when the Lottie animation starts and cleared by ad callbacks
 * or by a fade end that keeps no native ad; while set, the close button cannot finish the
 * activity. A preference counter, raised by setFrom and capped at 6, decides when the rate dialog
 * appears.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubOne;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.FeatureFlags;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import app.util.AdFreeChecker;
import app.util.DensityUtils;
import app.util.ErrorReporter;
import app.util.EventLogger;

public class ResultView extends RelativeLayout implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {
    /**
     * Raises the shared result counter by one per call while ErrorReporter.isReportingDisabled()
     * returns false, and stops at 6. maybeShowRate only reacts when it reads exactly 5. Example:
     * the fifth counted page stores 5 and can show the rate dialog; the sixth stores 6, and later
     * calls leave it there.
     */
    public static void countMemoryBoost() {
        if (!ErrorReporter.isReportingDisabled()) {
            int count = PreferenceStore.getInstance().getInt("result_from_memory_boost_count",0);
            if (count < 6) {
                count++;
                PreferenceStore.getInstance().putInt("result_from_memory_boost_count", count);
            }
        }
    }

    private Context context;
    /**
     * Source code of the page that opened this result. It stays -1 until setFrom is called, and -1
     * matches no case in clearWarnings or in the event switch.
     */
    private int from = -1;
    private CommonTitleView titleView;
    private TextView statusText;
    private TextView resultText;
    private TextView unitText;
    private TextView descText;
    /**
     * Null until animateOut first runs; onAdClosed checks this so the slide-in is only started
     * from there if it has not already run.
     */
    private ValueAnimator translationAnimator;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator lottieFadeAnimator;

    private ResultRecommendView recommendView;

    /**
     * Set when the content fade ends with a native ad loaded and paused. While it is true,
     * onWindowVisibilityChanged no longer stops or restarts the entry animation.
     */
    private boolean adRequested = false;

    private View adContainer;

    private TextView desc2Text;

    private View contentContainer;

    /**
     * Chooses between the new-user and the regular boost event names for sources 0 and 8.
     */
    private boolean isFirstBoost = false;

    /**
     * True from the start of the Lottie animation until the content fade ends;
     * onWindowVisibilityChanged only reacts during that span.
     */
    private boolean animating;

    private NestedScrollView scrollView;

    /**
     * Read when the entry animation starts. It is 0 before then, which makes onScrollChange do
     * nothing.
     */
    private float headerHeight;
    private View headerView;

    private LottieAnimationView lottieView;

    /**
     * One fifth of the screen height in pixels, for example 400 on a 2000-pixel screen. The Lottie
     * view sits this far down, and the scroll view starts this far plus the Lottie height below
     * its place.
     */
    private int offsetY;

    /**
     * Whether the rate dialog was shown for this view. It is fed back into maybeShowRate, so the
     * dialog opens at most once per view.
     */
    private boolean ratePromptShown;

    /**
     * While true, closeIfIdle ignores the close button.
     */
    private boolean adBusy = false;

    public ResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Resets the pending warning for the source that opened this page. Sources 4 and 5 record
     * the current time instead of clearing a flag. Unknown sources change nothing.
     */
    private void clearWarnings() {
        switch (from) {
            case 1:
                PreferenceStore.getInstance().putBoolean("pref_notification_notification_junk_warn", false);
                EventBus.getDefault().post(new EmptyStubOne());
                NotificationHelper.getInstance().showNotification();
                break;
            case 0:
            case 8:
                PreferenceStore.getInstance().putBoolean("pref_notification_notification_boost_warn", false);
                NotificationHelper.getInstance().showNotification();
                break;
            case 4:
                PreferenceStore.getInstance().putLong("pref_notification_clean_show_time", System.currentTimeMillis());
                break;
            case 5:
                PreferenceStore.getInstance().putLong("pref_last_virus_time", System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the host activity and releases the recommend view's ad only when the context is an
     * Activity. In every case it then clears this view's listeners from both ad manager
     * singletons, so they stop calling back into it.
     */
    private void closeResult() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
            if (recommendView != null) {
                recommendView.releaseAd();
            }
        }
        ResultFullAdManager.getInstance().setListener(null);
        NativeAdManager.getInstance().setListener(null);
    }

    /**
     * Native ad callback. It shows the ad in the recommend view only if the activity is not
     * finishing, the user is not ad-free and the recommend view can show an ad; otherwise it
     * reports an event to the native ad manager instead.
     */
    private void tryShowAd() {
        boolean showAd = true;

        if (context instanceof Activity && !((Activity) context).isFinishing() && !AdFreeChecker.isAdFree() && recommendView.canShowAd()) {
            recommendView.showAd();
        } else {
            showAd = false;
        }

        if (!showAd) {
            NativeAdManager.getInstance().reportEvent("Already subscribed");
        }
    }

    /**
     * Returns the updated shown flag. It opens the rate dialog and returns true only when the
     * counter is exactly 5 and no prompt has been shown yet; otherwise it returns the given flag
     * unchanged. Example: a count of 5 with false shows the dialog and returns true, while a count
     * of 4 or 6 returns the flag as passed.
     */
    public static boolean maybeShowRate(Context context, boolean ratePrompted) {
        int count = PreferenceStore.getInstance().getInt("result_from_memory_boost_count", 0);
        if (count == 5 && !ratePrompted) {
            FeatureFlags.showRateDialog(context);
            return true;
        } else {
            return ratePrompted;
        }
    }

    /**
     * Runs after the first layout so the header and Lottie heights are measured. The scroll view
     * is parked below its place by offsetY plus the Lottie height, the same value animateOut later
     * slides from.
     */
    private void startEntryAnimation() {
        headerHeight = headerView.getHeight();
        scrollView.setTranslationY(offsetY+lottieView.getHeight());

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The content was set invisible in setVisibility. Here it is shown starting at
                // alpha 0 and fades to 1 over 800 ms.
                contentContainer.setVisibility(VISIBLE);
                fadeAnimator = ObjectAnimator.ofFloat(contentContainer, "alpha", 0, 1f);
                fadeAnimator.setInterpolator(new LinearInterpolator());
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;

                        // If the activity is resumed, the user is not ad-free and a native ad is
                        // loaded, that ad is paused and kept, and no full-screen ad is requested.
                        // Otherwise adBusy is released, the slide-in starts and a full-screen
                        // result ad is requested.
                        boolean showInterstitial = true;
                        if (context instanceof BasePermissionActivity && ((BasePermissionActivity) context).resumed &&
                                !AdFreeChecker.isAdFree() && recommendView != null && recommendView.isAdLoaded()) {
                            recommendView.pauseAd();
                            adRequested = true;
                            showInterstitial = false;
                        } else {
                            adBusy = false;
                            adRequested = false;
                        }

                        if (showInterstitial) {
                            loadAdThenAnimate();
                            ResultFullAdManager.getInstance().showResult("Ad not ready or Already subscribed");
                        }
                    }
                });
                fadeAnimator.setDuration(800);
                fadeAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Marks the sequence as running and blocks closing until the ad step settles.
                animating = true;
                adBusy = true;
            }
        });
        lottieView.playAnimation();
    }

    /**
     * Close-button handler. It is ignored from the start of the Lottie animation until an ad
     * callback or the fade end clears adBusy.
     */
    public void closeIfIdle() {
        if(adBusy) {
            return;
        }
        closeResult();
    }

    /**
     * Passes the hidden flag to the recommend view; does nothing before inflation has bound that
     * view.
     */
    public void updateRecommend(boolean viewGone) {
        if (recommendView != null) {
            recommendView.setViewsHidden(viewGone);
        }
    }

    /**
     * Shows the recommend view's ad unless the user is ad-free, then sets up its views and starts
     * the slide-in. It is called from the fade end and, if animateOut has not run yet, when the
     * full-screen ad closes.
     */
    public void loadAdThenAnimate() {
        if (AdFreeChecker.isAdFree()) {
            NativeAdManager.getInstance().reportEvent("Already subscribed");
        } else {
            recommendView.showAd();
        }
        recommendView.setupViews();
        animateOut();
    }

    public void animateOut() {
        // Slide the scroll view up into place and fade out the Lottie view.
        translationAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", offsetY+lottieView.getHeight(), 0);
        translationAnimator.setDuration(400);
        translationAnimator.setStartDelay(500);
        translationAnimator.setInterpolator(new LinearInterpolator());
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Skips the rate logic if the page was hidden during the slide.
                if (getVisibility() != VISIBLE) {
                    return;
                }

                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()) {
                        // step the counter back so the rate prompt is not skipped
                        int count = PreferenceStore.getInstance().getInt("result_from_memory_boost_count", 0);
                        // Example: a count of 5 reached on a page that is closing becomes 4, so
                        // the next setFrom raises it back to 5 and that page can show the dialog.
                        if(count == 5) {
                            PreferenceStore.getInstance().putInt("result_from_memory_boost_count",4);
                        }
                    } else {
                        // Tells the recommend view the entry is done, then gives the rate dialog
                        // its chance.
                        recommendView.setAnimationEnd(true);
                        ratePromptShown = maybeShowRate((Activity) context, ratePromptShown);
                    }
                }
            }
        });
        translationAnimator.start();

        // Starts together with the slide but without its 500 ms delay, so the 400 ms fade ends
        // before the scroll view starts to move.
        lottieFadeAnimator = ObjectAnimator.ofFloat(lottieView, "alpha", 1f, 0f);
        lottieFadeAnimator.setDuration(400);
        lottieFadeAnimator.setInterpolator(new LinearInterpolator());
        lottieFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the view, then resets alpha to 1 so the next setVisibility(VISIBLE) shows
                // it opaque, and stops its playback.
                lottieView.setVisibility(GONE);
                lottieView.setAlpha(1.f);
                lottieView.cancelAnimation();
            }
        });
        lottieFadeAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cube_close: {
                closeIfIdle();
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop animations and drop their listeners
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator.removeAllListeners();
            translationAnimator.removeAllUpdateListeners();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
        }

        if(lottieFadeAnimator != null) {
            lottieFadeAnimator.cancel();
            lottieFadeAnimator.removeAllListeners();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title_view);
        // The close button sits inside the title view and is routed to onClick.
        titleView.findViewById(R.id.cube_close).setOnClickListener(this);
        statusText = findViewById(R.id.status_text);
        resultText = findViewById(R.id.result_text);
        unitText = findViewById(R.id.unit_text);
        descText = findViewById(R.id.content_text);
        desc2Text = findViewById(R.id.description_text);
        adContainer = findViewById(R.id.ad_container);
        contentContainer = findViewById(R.id.result_recycler_view);
        headerView = findViewById(R.id.top_layout);
        recommendView = findViewById(R.id.recommend_item_view);
        // These managers are singletons, so each inflated ResultView replaces the previous
        // listener; closeResult clears them. Closing the full-screen ad triggers the slide-in if
        // it has not run yet.
        ResultFullAdManager.getInstance().setListener(new ResultFullAdManager.ResultAdListener() {
            @Override
            public void onAdFailed() {
                adBusy = false;
            }

            @Override
            public void onAdClosed() {
                if (translationAnimator == null) {
                    loadAdThenAnimate();
                }
            }

            @Override
            public void onAdShowed() {
                adBusy = false;
            }
        });

        // When a native ad is ready, tryShowAd runs on the latest inflated instance.
        NativeAdManager.getInstance().setListener(this::tryShowAd);

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);

        offsetY = DensityUtils.getScreenHeight(context) / 5;

        lottieView = findViewById(R.id.result_lottie_view);
        // Keeps the Lottie view offsetY below its layout position.
        lottieView.setTranslationY(offsetY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // No fading until startEntryAnimation has read the header height; this also avoids
        // dividing by zero.
        if(headerHeight == 0) {
            return;
        }

        if(scrollY <= headerHeight) {
            // fade the content while scrolling over the header
            float alpha = 1 - (float)(scrollY) / headerHeight;
            contentContainer.setAlpha(alpha);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Reacts only during the entry sequence, and only when no native ad is being held.
        if (!animating || lottieView == null || adRequested) {
            return;
        }

        // Back on screen the Lottie animation plays again. Off screen, the Lottie animation is
        // cancelled, the content fade is paused and the content is hidden.
        if (visibility == VISIBLE) {
            lottieView.playAnimation();
        } else {
            lottieView.cancelAnimation();
            if (fadeAnimator != null) {
                fadeAnimator.pause();
            }

            contentContainer.clearAnimation();
            contentContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides the secondary description. setResult and setUnit hide it too, so setDesc2 must be
     * called after them for it to stay visible.
     */
    public void setDesc(String desc) {
        descText.setText(desc);
        desc2Text.setVisibility(GONE);
    }

    /**
     * Shows the secondary description in place of the ad container.
     */
    public void setDesc2(String desc2) {
        adContainer.setVisibility(GONE);
        desc2Text.setText(desc2);
        desc2Text.setVisibility(VISIBLE);
    }

    /**
     * Each call also raises the shared result counter through countMemoryBoost, so calling it
     * twice counts the page twice.
     */
    public void setFrom(int from) {
        this.from = from;
        recommendView.setFrom(from);

        ResultView.countMemoryBoost();
    }

    /**
     * Only takes effect if set before setVisibility(VISIBLE), where the boost event name is
     * chosen.
     */
    public void setIsFirstBoost(boolean isFirstBoost) {
        this.isFirstBoost = isFirstBoost;
    }

    public void setResult(String result) {
        resultText.setText(result);
        resultText.setVisibility(VISIBLE);
        desc2Text.setVisibility(GONE);
    }

    public void setStatus(String status) {
        statusText.setText(status);
        statusText.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setTitle(title);
    }

    public void setUnit(String unit) {
        unitText.setText(unit);
        unitText.setVisibility(VISIBLE);
        desc2Text.setVisibility(GONE);
    }
    /**
     * Showing the page starts the whole entry sequence, and every VISIBLE call repeats the event
     * logging, the warning reset and the animation. The source and first-boost flag must be set
     * first, and onFinishInflate must already have bound contentContainer and lottieView.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            EventLogger.logEvent3(getContext(), "result_page_show_all");
            contentContainer.setVisibility(INVISIBLE);
            lottieView.setVisibility(VISIBLE);
            // Waits for the next layout pass so startEntryAnimation reads measured heights. The
            // listener removes itself, so it runs once per show.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startEntryAnimation();
                }
            });

            switch (from) {
                case 0:
                case 8:
                    if (isFirstBoost) {
                        EventLogger.logEvent3(getContext(), "new_user_endpage_boost");
                    } else {
                        EventLogger.logEvent3(getContext(), "end_page_boost");
                    }

                    break;
                case 10:
                    EventLogger.logEvent3(this.context, "end_page_shake_to_boost");
                    break;
                case 1:
                    EventLogger.logEvent3(getContext(), "end_page_junks");
                    break;
                case 5:
                    EventLogger.logEvent3(this.context, "end_page_antivirus");
                    break;
                case 4:
                    EventLogger.logEvent3(getContext(), "end_page_notification_clean");
                    break;
                // Sources 9 and 11, and any value not listed, log no source event.
                case 9:
                    break;
                case 11:
                    break;
            }

            clearWarnings();
        }
    }
}
