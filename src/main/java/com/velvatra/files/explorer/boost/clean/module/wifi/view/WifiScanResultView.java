/*
 * Result view that plays a Lottie scan animation, fades in the result content, then works out the
 * ad step before sliding the results into place. onFinishInflate binds the views, registers
 * listeners on the two ad manager singletons and positions the animation. It then waits for the
 * first layout to start the entry animation. When the fade-in ends, if the activity is resumed,
 * ads are enabled and a native ad is loaded, the ad is paused and the view waits for the
 * full-screen ad listener. Otherwise it goes straight to showNextPage, which starts the slide-up
 * and fade-out animations. adPending blocks back until the ad step resolves.
 */
package com.velvatra.files.explorer.boost.clean.module.wifi.view;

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

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.wifi.WifiHelper;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.velvatra.files.explorer.boost.clean.view.ResultRecommendView;
import com.velvatra.files.explorer.boost.clean.view.ResultView;

import app.util.AdFreeChecker;
import app.util.DensityUtils;

public class WifiScanResultView extends RelativeLayout
        implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {

  private View contentView;

  private ResultRecommendView recommendView;

  private TextView titleText;
  private TextView infoText;
  private TextView detailText;

  private NestedScrollView scrollView;

  private View headerView;

  private ValueAnimator slideAnimator;
  private ObjectAnimator fadeInAnimator;
  private ObjectAnimator fadeOutAnimator;

  private LottieAnimationView scanAnimation;

  /**
   * True from the scan start until the content fade-in ends; window visibility changes only act
   * while it holds.
   */
  private boolean animating;

  /**
   * Captured when the entry animation starts; it stays 0 until then, which disables header fading
   * on scroll.
   */
  private float headerHeight;

  /**
   * One fifth of the screen height. For example, a 2000 px screen gives 400, so the scan animation
   * sits 400 px down and the scroll view starts 400 px plus the animation's height below its
   * place.
   */
  private int offset;

  private  boolean resultShown;
  /**
   * Set when the scan starts and cleared by ad failure, ad shown, or the no-ad path; dismissResult
   * does nothing while it is set.
   */
  private boolean adPending  = false;
  /**
   * True while the native ad is paused, waiting for the full-screen ad flow; it stops visibility
   * changes from replaying or cancelling the scan.
   */
  private boolean adInProgress = false;

  private Context context;

  public WifiScanResultView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WifiScanResultView(Context context, @Nullable AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  /**
   * Clearing both singleton listeners keeps the managers from calling back into this view after
   * the page is closed.
   */
  private void finishPage() {
    if (context instanceof Activity) {
      ((Activity) context).finish();
      if (recommendView!=null) {
        recommendView.releaseAd();
      }
    }
    ResultFullAdManager.getInstance().setListener(null);
    NativeAdManager.getInstance().setListener(null);
  }
  /**
   * Called by the native ad manager; shows the recommendation ad only when the activity is not
   * finishing, ads are enabled and the ad is loaded, and otherwise reports an event.
   */
  private void showInterstitial() {
    if (context instanceof Activity && !((Activity) context).isFinishing() && !AdFreeChecker.isAdFree() && recommendView.isAdLoaded()) {
      recommendView.showAd();
    } else {
      NativeAdManager.getInstance().reportEvent("Already subscribed");
    }
  }

  /**
   * Runs after the first layout so the header and animation heights are real. The scroll view is
   * pushed below the animation first, and the slide animation later brings it back.
   */
  private void startEntryAnimation() {
    headerHeight = headerView.getHeight();
    scrollView.setTranslationY(offset + scanAnimation.getHeight());
    scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        animating = true;
        adPending = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        contentView.setVisibility(VISIBLE);
        fadeInAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
            // The ad path is taken only when the activity is resumed and ads are enabled. Every
            // other case clears both flags and moves on to the results at once.
            if(context instanceof BasePermissionActivity && ((BasePermissionActivity) context).resumed && !AdFreeChecker.isAdFree()){
              if(recommendView!=null && recommendView.isAdLoaded()){
                recommendView.pauseAd();
                adInProgress = true;
              }else{
                adPending  = false;
                adInProgress = false;
                showNextPage();
                ResultFullAdManager.getInstance().showResult("Ad not ready or Already subscribed");
              }
            }else{
              adPending  = false;
              adInProgress = false;
              showNextPage();
              ResultFullAdManager.getInstance().showResult("Ad not ready or Already subscribed");
            }
          }
        });
        fadeInAnimator.setDuration(800);
        fadeInAnimator.start();
      }
    });
    scanAnimation.playAnimation();
  }

  public void dismissResult() {
    // Back is ignored until the scan animation and its ad step are done
    if(adPending){
      return;
    }
    finishPage();
  }

  /**
   * Status 0 shows the SSID and the speed; any other value shows the error texts and hides the
   * SSID line.
   */
  public void showResult(int status, String speed) {
    if (status == 0) {
      titleText.setText(R.string.wifi_speed_scan_success);
      infoText.setText(WifiHelper.getInstance(getContext()).getSsid());
      detailText.setText(getContext().getResources().getString(R.string.wifi_testing_speed, speed));
    } else {
      titleText.setText(R.string.wifi_speed_scan_error);
      infoText.setVisibility(GONE);
      detailText.setText(R.string.wifi_speed_scan_error_content);
    }
  }

  /**
   * Also reached from onAdClosed, so it can run after a full-screen ad, as well as directly from
   * the fade-in end.
   */
  public void showNextPage(){
    if(!AdFreeChecker.isAdFree()){
      recommendView.showAd();
    }else{
      ResultFullAdManager.getInstance().showResult("Ad not ready or Already subscribed");
    }
    recommendView.setupViews();
    startSlideAnimations();
  }

  public void startSlideAnimations() {
    // Slides the scroll view from its pushed-down start back to 0, taking 400 ms after a 500 ms
    // delay. Meanwhile the scan animation fades out.
    slideAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", offset
            + scanAnimation.getHeight(), 0f);
    slideAnimator.setDuration(400);
    slideAnimator.setStartDelay(500);
    slideAnimator.setInterpolator(new LinearInterpolator());
    slideAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (getVisibility() != VISIBLE) {
          return;
        }
        if (context == null || !(context instanceof Activity)) {
          return;
        }
        Activity activity = (Activity) context;

        // When the activity is already finishing, a stored count of exactly 5 is set back to 4;
        // any other value is left alone.
        if (activity.isFinishing()) {
          int count = PreferenceStore.getInstance().getInt("result_from_memory_boost_count", 0);
          if (count == 5) {
            PreferenceStore.getInstance().putInt("result_from_memory_boost_count", 4);
          }
        } else {
          recommendView.setAnimationEnd(true);
          resultShown = ResultView.maybeShowRate(activity, resultShown);

        }
      }
    });
    slideAnimator.start();
    fadeOutAnimator = ObjectAnimator.ofFloat(scanAnimation, "alpha", 1, 0);
    fadeOutAnimator.setDuration(400);
    fadeOutAnimator.setInterpolator(new LinearInterpolator());
    fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        scanAnimation.setVisibility(GONE);
        // Alpha is restored after hiding, so the animation is not left transparent if it is shown
        // again.
        scanAnimation.setAlpha(1);
        scanAnimation.cancelAnimation();
      }
    });
    fadeOutAnimator.start();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    CommonTitleView titleView = findViewById(R.id.toolbar);
    titleView.setTitle(getResources().getString(R.string.wifi_speed_scan));
    titleView.findViewById(R.id.btnBack).setOnClickListener(this);
    titleText = findViewById(R.id.tvIp);
    infoText = findViewById(R.id.tvAssistantOptimize);
    detailText = findViewById(R.id.tvAssistantOptimizePackage);
    scrollView = findViewById(R.id.result_nested_scroll);
    contentView = findViewById(R.id.result_content);
    headerView = findViewById(R.id.header_view);
    recommendView = findViewById(R.id.result_recommend);
    recommendView.setFrom(6);
    ResultFullAdManager.getInstance().setListener(new ResultFullAdManager.ResultAdListener() {
      @Override
      public void onAdFailed() {
        adPending  = false;
      }

      @Override
      public void onAdClosed() {
        showNextPage();
      }

      @Override
      public void onAdShowed() {
        adPending  = false;
      }
    });
    NativeAdManager.getInstance().setListener(this::showInterstitial);
    scrollView.setOnScrollChangeListener(this);
    offset = DensityUtils.getScreenHeight(getContext()) / 5;
    scanAnimation = findViewById(R.id.clean_scan_lottie_view);
    scanAnimation.setTranslationY(offset);
    // The listener removes itself on its first call, so the entry animation starts only once.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        startEntryAnimation();
      }
    });
  }

  @Override protected void onDetachedFromWindow() {
    if (slideAnimator != null) {
      slideAnimator.cancel();
      slideAnimator.removeAllListeners();
      slideAnimator.removeAllUpdateListeners();
    }
    if (fadeInAnimator != null) {
      fadeInAnimator.cancel();
      fadeInAnimator.removeAllListeners();
    }
    if (fadeOutAnimator != null) {
      fadeOutAnimator.cancel();
      fadeOutAnimator.removeAllListeners();
    }
    super.onDetachedFromWindow();
  }

  @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
    // Fades the header out as the content scrolls over it. With a 300 px header, scrollY 150 gives
    // alpha 0.5. Past the header height the alpha is left as it was, and a header height of 0 is
    // skipped to avoid dividing by zero.
    if (headerHeight != 0 && scrollY <= headerHeight) {
      headerView.setAlpha(1 - scrollY / headerHeight);
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.btnBack) {
      dismissResult();
    }
  }

  @Override protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Only during the scan and outside the ad step. Hiding the window cancels the scan, pauses the
    // fade-in and hides the content. Showing it again replays the scan from the start.
    if (animating && scanAnimation != null && !adInProgress) {
      if (visibility == VISIBLE) {
        scanAnimation.playAnimation();
      } else {
        scanAnimation.cancelAnimation();

        if (fadeInAnimator != null) {
          fadeInAnimator.pause();
        }
        contentView.clearAnimation();
        contentView.setVisibility(INVISIBLE);
      }
    }
  }
}
