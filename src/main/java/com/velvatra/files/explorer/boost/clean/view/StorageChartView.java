/*
 * Storage summary card that binds its child views after inflation and routes their clicks. The
 * action button opens the junk-cleaning screen, and the other clickable children go to a listener
 * set from outside. updateData fills the count and the used/total text from the caller's numbers,
 * but the circle's progress is always recomputed from a fresh storage query in getSDCardInfo.
 * updatePermissionState switches the hint, button text and circle between the granted and denied
 * states, and refresh recomputes the circle only when storage permission is held. The child fields
 * stay null until onFinishInflate runs.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.EventLogger;
import app.base.util.format.FormattedSize;
import app.base.util.format.SizeFormatter;
import app.common.util.storage.StorageInfo2;

import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.mopub.mobileads.R;

import java.util.Locale;

public class StorageChartView extends ConstraintLayout implements View.OnClickListener {

    private CircleDegreeView circleView;
    private TextView countText, summaryText, actionText, permissionHint;
    private View.OnClickListener clickListener;
    private Context context;

    public StorageChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources().getColor(R.color.color_progress_bg);
        getResources().getColor(R.color.blue);
        getResources().getColor(R.color.blue_first_chart);
        getResources().getColor(R.color.blue_second_chart);
        getResources().getColor(R.color.white);

        this.context = context;
    }

    /**
     * Returns {free, total}. When the getSdCardInfo result is non-null, both sources are summed;
     * otherwise only the getInternalInfo result is used.
     */
    private long[] getSDCardInfo() {
        long[] memory = new long[]{0L, 1L};
        StorageInfo2 internalInfo = SizeFormatter.getSdCardInfo();
        StorageInfo2 externalInfo = SizeFormatter.getInternalInfo(getContext());
        if (internalInfo != null) {
            memory[0] = internalInfo.free + externalInfo.free;
            memory[1] = internalInfo.total + externalInfo.total;
        } else {
            memory[0] = externalInfo.free;
            memory[1] = externalInfo.total;
        }
        return memory;
    }

    private void updateCircle() {
        if (circleView == null) {
            return;
        }
        long[] mem = getSDCardInfo();
        long free = mem[0];
        long total = mem[1];

        // Fraction of storage used; for example, total 64 and free 16 give (64 - 16) / 64 = 0.75,
        // shown as 75 out of 100.
        float percent = (total - free) / (float) total;
        circleView.animateProgress((int) (100 * percent), 100, "");
    }

    public void refresh() {
        if (PermissionHelper.hasStoragePermission(context)) {
            updateCircle();
        }
    }

    public void updateData(long total, long available, int count) {
        if (countText != null) {
            countText.setText(String.valueOf(count));
        }
        if (summaryText != null) {
            // The caller's total and available drive only this text; updateCircle below ignores
            // them and queries storage again.
            FormattedSize used = SizeFormatter.format(total - available);
            FormattedSize newTotal = SizeFormatter.format(total);
            // The unit is appended to the format pattern, so a value of 12.34 with unit GB gives
            // 12.3GB, using the locale's decimal separator.
            String usedStr = String.format(Locale.getDefault(), "%.1f" + used.unit, used.value);
            String totalStr = String.format(Locale.getDefault(), "%.1f" + newTotal.unit, newTotal.value);
            String msgStr = getResources().getString(R.string.charts_internal_summary, usedStr, totalStr);
            summaryText.setText(msgStr);
        }
        updateCircle();
    }

    public void updatePermissionState() {
        // Uses the child fields without null checks, so this must run after onFinishInflate.
        if (!PermissionHelper.hasStoragePermission(context)) {
            permissionHint.setVisibility(View.VISIBLE);
            actionText.setAllCaps(false);
            actionText.setText(R.string.charts_internal_permission);
            // Without permission the circle is filled completely rather than showing real usage.
            circleView.animateProgress(100, 100, "");
        } else {
            permissionHint.setVisibility(View.GONE);
            actionText.setAllCaps(true);
            actionText.setText(R.string.charts_internal_button);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the action button is handled here. Clicks on the summary, the settings icon and the
        // storage-apps text are forwarded, and they are logged only when a listener is set.
        if (id != R.id.btn_chart_action) {
            if (clickListener != null) {
                clickListener.onClick(v);
                EventLogger.logEvent3( context, "filetab_internal");
            }
        } else {
            EventLogger.logEvent3( context, "function_click_all");
            EventLogger.logEvent3( context, "file_junk_files");
            ActivityNavigator.openRubbishClean(context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countText = findViewById(R.id.tv_chart_freq);
        summaryText = findViewById(R.id.tv_chart_summary);
        circleView = findViewById(R.id.view_circle);
        // circleView is found here and used in updateCircle and updatePermissionState, which is
        // why those calls depend on inflation having finished.
        circleView.setTextColor(getResources().getColor(com.velvatra.files.explorer.boost.clean.R.color.divider_color));
        permissionHint = findViewById(R.id.tv_permission_hint);
        actionText = findViewById(R.id.btn_chart_action);
        actionText.setOnClickListener(this);
        ImageView storageSetting = findViewById(R.id.iv_chart_setting);
        TextView storageApp = findViewById(R.id.tv_chart_storage_apps);
        storageApp.setOnClickListener(this);
        summaryText.setOnClickListener(this);
        storageSetting.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
