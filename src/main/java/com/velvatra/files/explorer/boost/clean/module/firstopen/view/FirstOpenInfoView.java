/*
 * Reveals six device-info rows one at a time after inflation, on a 400 ms timer. Each stage hides
 * its row's progress bar, shows its value and makes the next row visible. StageHandler drives the
 * timing and reads the view's scanning flag and pauseScanStage. When the stage just finished
 * equals pauseScanStage, scanning stops and the listener's onPaused fires; startScan then resumes
 * at the following stage, and the sixth stage calls onFinished instead. refreshText fills titles
 * and values from DeviceUtils and stores the storage-usage percentage, and the listener must be
 * set before the pause stage or the sixth stage completes.
 */
package com.velvatra.files.explorer.boost.clean.module.firstopen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;

import java.lang.ref.WeakReference;

import app.util.DeviceUtils;
import app.base.util.format.SizeFormatter;
import app.common.util.storage.StorageInfo2;

public class FirstOpenInfoView extends RelativeLayout {
  private View stage1Row;
  private View stage2Row;
  private View stage3Row;
  private View stage4Row;
  private View stage5Row;
  private View stage6Row;

  private ProgressBar stage1Bar;
  private ProgressBar stage2Bar;
  private ProgressBar stage3Bar;
  private ProgressBar stage4Bar;
  private ProgressBar stage5Bar;
  private ProgressBar stage6Bar;

  private TextView stage1Title;
  private TextView stage2Title;
  private TextView stage3Title;
  private TextView stage4Title;
  private TextView stage5Title;
  private TextView stage6Title;

  private TextView stage1Value;
  private TextView stage2Value;
  private TextView stage3Value;
  private TextView stage4Value;
  private TextView stage5Value;
  private TextView stage6Value;

  /**
   * Stage after which the sequence pauses. With the default 1, the first stage completes and
   * pauses at once, so startScan is needed to reach stage 2. A value of 6 never pauses, because
   * stage 6 returns before the pause check.
   */
  private int pauseScanStage = 1;
  /**
   * Cleared on pause. handleMessage drops any message that arrives while this is false, so the
   * chain stays stopped until startScan sets it again.
   */
  private boolean scanning = false;

  private StageListener listener;
  private String storageUsage;
  private String suggest;

  /**
   * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
   * that builds the view, and its messages run there and may touch the child views.
   */
  private Handler stageHandler = new StageHandler(this);

  /**
   * Holds the view weakly so queued delayed messages do not keep a discarded view alive.
   * message.what is the number of the stage to complete.
   */
  private static class StageHandler extends Handler {
    private WeakReference<FirstOpenInfoView> viewRef;

    public StageHandler(FirstOpenInfoView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message message) {
      FirstOpenInfoView view = viewRef.get();
      if (view == null || !view.scanning) {
        return;
      }

      // Unknown stages are re-posted unchanged
      int nextStage = message.what;
      // Each case completes stage N and names N+1 as the next. For example, what=2 shows
      // stage2Value, hides stage2Bar and reveals row 3.
      switch (message.what) {
        case 1:
          view.stage1Value.setVisibility(VISIBLE);
          view.stage1Bar.setVisibility(GONE);
          view.stage2Row.setVisibility(VISIBLE);
          nextStage = 2;
          break;
        case 2:
          view.stage2Value.setVisibility(VISIBLE);
          view.stage2Bar.setVisibility(GONE);
          view.stage3Row.setVisibility(VISIBLE);
          nextStage = 3;
          break;
        case 3:
          view.stage3Value.setVisibility(VISIBLE);
          view.stage3Bar.setVisibility(GONE);
          view.stage4Row.setVisibility(VISIBLE);
          nextStage = 4;
          break;
        case 4:
          view.stage4Value.setVisibility(VISIBLE);
          view.stage4Bar.setVisibility(GONE);
          view.stage5Row.setVisibility(VISIBLE);
          nextStage = 5;
          break;
        case 5:
          view.stage5Value.setVisibility(VISIBLE);
          view.stage5Bar.setVisibility(GONE);
          view.stage6Row.setVisibility(VISIBLE);
          nextStage = 6;
          break;
        case 6:
          view.stage6Value.setVisibility(VISIBLE);
          view.stage6Bar.setVisibility(GONE);
          // Final stage: reports completion and returns before the pause check, so nothing is
          // re-posted.
          view.listener.onFinished();
          return;
        default:
          break;
      }

      // The pause compares the stage just completed. With pauseScanStage=3, stages 1 and 2 post
      // their successors, and stage 3 reveals row 4 and then stops.
      if (message.what == view.pauseScanStage) {
        view.scanning = false;
        view.listener.onPaused();
      } else {
        sendEmptyMessageDelayed(nextStage, 400);
      }
    }
  }

  /**
   * Sums free and total space of the SD card (only when getSdCardInfo returns non-null) and of
   * internal storage, then truncates used/total to a whole percent. With total 64 GB and free 16
   * GB, 48/64 = 0.75 gives "75%"; 0.759 also gives "75%".
   */
  private String getStorageStatus() {
    StorageInfo2 storageInfo2Sd = SizeFormatter.getSdCardInfo();
    StorageInfo2 storageInfo2Inner = SizeFormatter.getInternalInfo(getContext());
    long availableStorage;
    long totalStorage;
    if (storageInfo2Sd != null) {
      availableStorage = storageInfo2Sd.free + storageInfo2Inner.free;
      totalStorage = storageInfo2Sd.total + storageInfo2Inner.total;
    } else {
      availableStorage = storageInfo2Inner.free;
      totalStorage = storageInfo2Inner.total;
    }
    long usedStorage = totalStorage - availableStorage;
    double usedPercent = (double) usedStorage / totalStorage;
    return ((int) (usedPercent * 100)) + "%";
  }

  public FirstOpenInfoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public String getStorageUsage() {
    return storageUsage;
  }

  public String getSuggest() {
    return suggest;
  }

  /**
   * Resumes after a pause at the stage after pauseScanStage; with the default 1 it posts stage 2.
   */
  public void startScan() {
    scanning = true;
    stageHandler.sendEmptyMessageDelayed(pauseScanStage + 1, 400);
  }

  /**
   * Sets all six titles and values and stores the percentage later returned by getStorageUsage. It
   * changes only text, not visibility, so it can run at any stage.
   */
  public void refreshText() {
    stage1Title.setText(R.string.manufacturer);
    stage2Title.setText(R.string.model_title);
    stage3Title.setText(R.string.android_version);
    stage4Title.setText(R.string.ram);
    stage5Title.setText(R.string.storage);
    stage6Title.setText(R.string.screen_resolution);
    stage1Value.setText(DeviceUtils.getBrand());
    stage2Value.setText(DeviceUtils.getModel());
    stage3Value.setText(DeviceUtils.getOsVersion());
    stage4Value.setText(DeviceUtils.getSystemInfoSecondary(getContext()));
    stage5Value.setText(DeviceUtils.getSystemInfoPrimary(getContext()));
    stage6Value.setText(DeviceUtils.getScreenResolution(getContext()));
    storageUsage = getStorageStatus();
  }

  /**
   * The listener receives onPaused and onFinished from StageHandler on the handler's thread.
   */
  public void setListener(StageListener listener, String scanName) {
    this.listener = listener;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops every queued stage message so no stage fires after detach. Nothing here restarts the
    // sequence on reattach.
    stageHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Row 1 stays visible, while rows 2 to 6 are hidden below and shown one at a time by
    // StageHandler. Every row's children share the same ids, so each child is looked up inside its
    // own row.
    stage1Row = findViewById(R.id.stage_1);
    stage1Title = stage1Row.findViewById(R.id.title);
    stage1Value = stage1Row.findViewById(R.id.value);
    stage1Bar = stage1Row.findViewById(R.id.progress_bar);

    stage2Row = findViewById(R.id.stage_2);
    stage2Row.setVisibility(GONE);
    stage2Title = stage2Row.findViewById(R.id.title);
    stage2Value = stage2Row.findViewById(R.id.value);
    stage2Bar = stage2Row.findViewById(R.id.progress_bar);

    stage3Row = findViewById(R.id.stage_3);
    stage3Row.setVisibility(GONE);
    stage3Title = stage3Row.findViewById(R.id.title);
    stage3Value = stage3Row.findViewById(R.id.value);
    stage3Bar = stage3Row.findViewById(R.id.progress_bar);

    stage4Row = findViewById(R.id.stage_4);
    stage4Row.setVisibility(GONE);
    stage4Title = stage4Row.findViewById(R.id.title);
    stage4Value = stage4Row.findViewById(R.id.value);
    stage4Bar = stage4Row.findViewById(R.id.progress_bar);

    stage5Row = findViewById(R.id.stage_5);
    stage5Row.setVisibility(GONE);
    stage5Title = stage5Row.findViewById(R.id.title);
    stage5Value = stage5Row.findViewById(R.id.value);
    stage5Bar = stage5Row.findViewById(R.id.progress_bar);

    stage6Row = findViewById(R.id.stage_6);
    stage6Row.setVisibility(GONE);
    stage6Title = stage6Row.findViewById(R.id.title);
    stage6Value = stage6Row.findViewById(R.id.value);
    stage6Bar = stage6Row.findViewById(R.id.progress_bar);

    refreshText();

    // Starts at stage 1 only after refreshText, so every value is filled before it is shown.
    scanning = true;
    stageHandler.sendEmptyMessageDelayed(1, 400);
  }

  /**
   * Read on each handled message, so changing it mid-sequence affects the next stage to complete.
   */
  public void setPauseScanStage(int stage) {
    this.pauseScanStage = stage;
  }

  public FirstOpenInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * onPaused follows completion of the stage equal to pauseScanStage; onFinished follows stage 6.
   */
  public interface StageListener {
    void onPaused();

    void onFinished();
  }
}
