/*
 * Result screen for the Wi-Fi speed test. startResult opens it with a status and a speed as intent
 * extras. It does this only while the app is in the foreground and is the top app, and it finishes
 * the scan activity when that is the given context. onCreate passes the extras to
 * WifiScanResultView, which then runs the result animation and handles back.
 */
package com.velvatra.files.explorer.boost.clean.module.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.wifi.view.WifiScanResultView;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.view.ResultView;

import app.util.EventLogger;
import app.util.TopAppResolver;

public class WifiSpeedScanResultActivity extends BasePermissionActivity {

  private WifiScanResultView resultView;

  /**
   * The foreground test requires both the application's own flag and a match between the top app's
   * package and this one. If the app is not in front, no screen is opened, and the scan activity
   * is only finished when it is the context. Any exception is swallowed, leaving the caller as it
   * was.
   */
  public static void startResult(Context context, int status, String speed) {
    try {
      boolean isForeground = FileApplication.getInstance().isForeground()
          && TextUtils.equals(context.getPackageName(), TopAppResolver.getTopAppName(context));
      if (isForeground) {
        Intent intent = new Intent(context, WifiSpeedScanResultActivity.class);
        intent.putExtra("extra_wifi_status", status);
        intent.putExtra("extra_wifi_speed", speed);
        context.startActivity(intent);
        if (context instanceof WifiSpeedScanActivity) {
          ((WifiSpeedScanActivity) context).finish();
        }
      } else if (context instanceof WifiSpeedScanActivity) {
        ((WifiSpeedScanActivity) context).finish();
      }
    } catch (Exception ignore) {
    }
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_wifi_scan_result;
  }

  @Override
  public void initUi() {
    resultView = findViewById(R.id.resultView);
    // Counts this visit through the shared result view before the result is shown.
    ResultView.countMemoryBoost();
  }

  @Override public void onBackPressed() {
    // While the result view is visible, back is handed to it, and it may ignore the press while
    // the ad step is pending.
    if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
      resultView.dismissResult();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      // A missing status defaults to 0, the success layout; a missing speed arrives as null.
      int status = intent.getIntExtra("extra_wifi_status", 0);
      String speed = intent.getStringExtra("extra_wifi_speed");
      resultView.showResult(status, speed);
    }
    EventLogger.logEvent3(this, "end_page_wifi");
  }

  @Override protected void onResume() {
    super.onResume();
  }
}
