/*
 * Runs a Wi-Fi download speed test and hands its outcome to the speed result screen. onCreate
 * registers with EventBus and preloads the result page's ads. If Wi-Fi is connected it starts
 * SpeedTestTask on the thread pool; if not, it posts an EmptyModel at once. The task's listener
 * posts NetworkItem events with the formatted speed: count 0 means progress and count 1 means
 * completion. It posts EmptyModel on error. Main-thread subscribers update the speed text and open
 * WifiSpeedScanResultActivity with status 0 on success or 1 on failure, and they clear the flag
 * that makes back ask for confirmation.
 */
package com.velvatra.files.explorer.boost.clean.module.wifi.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.model2.EmptyModel;
import com.velvatra.files.explorer.boost.clean.model2.NetworkItem;
import com.velvatra.files.explorer.boost.clean.wifi.WifiHelper;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import fr.bmartel.speedtest.model.SpeedTestError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.remoteconfig.RemoteConfigManager;
import app.util.SpeedFormatter;

public class WifiSpeedScanActivity extends BasePermissionActivity {

  private TextView statusText;

  private TextView speedText;

  /**
   * Speed text last received; the label is only rewritten when a new report differs from it.
   */
  private String lastSpeed;

  /**
   * Kept so onBeforeDestroy can cancel it; once cancelled, each listener callback force-stops the
   * socket instead of posting events.
   */
  private SpeedTestTask speedTestTask;

  private AlertDialog dialog;

  /**
   * True until a result screen has been launched; while true, back opens the exit dialog instead
   * of leaving.
   */
  private boolean exitDialogEnabled = true;

  @Override protected void onBeforeDestroy() {
    super.onBeforeDestroy();
    // Unregistering first means any event the task posts after this point no longer reaches this
    // activity.
    EventBus.getDefault().unregister(this);
    if (speedTestTask != null && !speedTestTask.isCancelled()) {
      speedTestTask.cancel(true);
    }
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_wifi_scan;
  }

  @Override
  public void initUi() {
    CommonTitleView titleView = findViewById(R.id.toolbar);
    titleView.setTitle(getResources().getString(R.string.wifi_speed_scan));
    titleView.setOnBackListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    statusText = findViewById(R.id.tvAssistantOptimize);
    speedText = findViewById(R.id.tvAssistantOptimizePackage);
  }

  @Override public void onBackPressed() {
    if (exitDialogEnabled) {
      showExitDialog();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Only a confirm finishes the activity; cancel or dismiss leave the test running. The dialog is
   * kept so onDestroy can close it if it is still showing.
   */
  private void showExitDialog() {
    dialog = DialogUtils.showRiskDialog(this, new DialogUtils.JunkDialogListener() {
      @Override public void onConfirm(OutOfAppScene scene) {
        finish();
      }

      @Override public void onCancel() {
      }

      @Override public void onDismiss() {
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    // Loads the result page's native and full-screen ads ahead.
    NativeAdManager.getInstance().load(this);
    ResultFullAdManager.getInstance().load(this);
    // Shows the SSID only when connected; the same check below chooses between running the test
    // and going straight to the error result.
    if (WifiHelper.getInstance(this).isWifiConnected()) {
      statusText.setText(WifiHelper.getInstance(this).getSsid());
    }
    if (!WifiHelper.getInstance(this).isWifiConnected()) {
      // Routed to onEvent(EmptyModel) on the main thread, which opens the result screen with
      // status 1.
      EventBus.getDefault().post(new EmptyModel());
    } else {
      speedTestTask = new SpeedTestTask();
      // The thread pool executor keeps the task from queuing behind other AsyncTasks on the
      // default serial executor.
      speedTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    dismissDialog();
  }

  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * The item's name carries the formatted speed and its count marks completion. For example, two
   * progress reports of the same text cause one setText; a report with count 1 then opens the
   * result with status 0 and that speed. lastSpeed is updated even when the name is null.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(NetworkItem networkItem) {
    String speed = networkItem.getName();
    if (speed != null && !speed.equals(lastSpeed)) {
      speedText.setText(getResources().getString(R.string.wifi_testing_speed, speed));
    }
    lastSpeed = speed;
    if (networkItem.getCount() == 1) {
      exitDialogEnabled = false;
      WifiSpeedScanResultActivity.startResult(appContext, 0, speed);
    }
  }

  /**
   * Reached both when Wi-Fi is absent and when the test reports an error; opens the result with
   * status 1 and an empty speed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(EmptyModel emptyModel) {
    exitDialogEnabled = false;
    WifiSpeedScanResultActivity.startResult(appContext, 1, "");
  }

  /**
   * A static class, so it holds no reference to the activity. It reaches the screen only through
   * EventBus posts from the socket listener, and its return value is always null.
   */
  public static class SpeedTestTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
      final SpeedTestSocket client = new SpeedTestSocket();
      client.addSpeedTestListener(new ISpeedTestListener() {
        @Override
        public void onError(SpeedTestError speedTestError, String errorMessage) {
          if (isCancelled()) {
            client.forceStopTask();
            return;
          }
          EventBus.getDefault().post(new EmptyModel());
        }

        @Override
        public void onProgress(float percent, SpeedTestReport report) {
          if (isCancelled()) {
            client.forceStopTask();
            return;
          }
          // The transfer rate in bits per second is truncated to a long before formatting.
          SpeedFormatter formatter = new SpeedFormatter(report.getTransferRateBit().longValue());
          NetworkItem proxyItem = new NetworkItem(formatter.text);
          proxyItem.setCount(0);
          EventBus.getDefault().post(proxyItem);
        }

        @Override public void onCompletion(SpeedTestReport report) {
          if (isCancelled()) {
            client.forceStopTask();
            return;
          }
          SpeedFormatter formatter = new SpeedFormatter(report.getTransferRateBit().longValue());
          NetworkItem proxyItem = new NetworkItem(formatter.text);
          proxyItem.setCount(1);
          EventBus.getDefault().post(proxyItem);
        }
      });
      // A socket timeout of 5000 ms, then a fixed-length download from the remote-config URL that
      // runs for up to 10000 ms and reports progress every 1000 ms.
      client.setSocketTimeout(5000);
      client.startFixedDownload(RemoteConfigManager.getInstance().getRemoteConfig().getString("wifi_speed_test_url"), 10000, 1000);
      return null;
    }
  }
}
