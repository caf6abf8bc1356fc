/*
 * A FrameLayout that finds its Lottie scan-line animation after inflation and cancels that
 * animation when it leaves the window.
 */
package com.velvatra.files.explorer.boost.clean.module.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;

public class WifiScanLineView extends FrameLayout {

  private LottieAnimationView lottieView;

  public WifiScanLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WifiScanLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Cancelling on detach stops the animation from continuing once the view is off screen.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (lottieView != null) {
      lottieView.cancelAnimation();
    }
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Looked up here because children exist only after inflation finishes; the reference stays
    // null if the id is absent.
    lottieView = findViewById(R.id.htsDeviceScanLine);
  }
}
