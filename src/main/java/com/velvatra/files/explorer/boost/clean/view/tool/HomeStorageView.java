/*
 * A storage summary card built as a RelativeLayout, with a button that opens the rubbish-clean
 * screen. Once its XML children are inflated, it looks up those views, keeps the card background
 * and clean-all button in fields, and registers itself as the button's click handler. A click on
 * that button logs an event and then navigates. getSDCardInfo merges SD card and internal storage
 * figures into one used/total pair.
 */
package com.velvatra.files.explorer.boost.clean.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.view.progress.MultistageProgressBar;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.EventLogger;
import app.common.util.storage.StorageInfo2;
import app.base.util.format.SizeFormatter;

public class HomeStorageView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View cardView;
    private TextView cleanAllButton;
    private ExecutorService executor;

    /**
     * Delegates to the three-argument constructor with a default style of 0.
     */
    public HomeStorageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeStorageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final int red = getResources().getColor(R.color.store_allot_1);
        final int green  = getResources().getColor(R.color.store_allot_2);
        final int yellow  = getResources().getColor(R.color.store_allot_3);
        final int blue  = getResources().getColor(R.color.store_allot_4);
        // The context is stored so that onClick can pass it to the event logger and the navigator.
        this.context = context;
    }

    /**
     * Returns a two-element array whose index 0 comes from the used fields and index 1 from the
     * total fields. Both branches below overwrite the initial values.
     */
    private long[] getSDCardInfo() {
        long totalSize = 0;
        long availableSize = 1;
        StorageInfo2 sdCardInfo = SizeFormatter.getSdCardInfo();
        StorageInfo2 allInfo = SizeFormatter.getInternalInfo(getContext());
        // When an SD card is reported, its figures are added to internal storage's. For example,
        // 10 used of 32 on the card and 20 used of 64 internally gives {30, 96}. Otherwise only
        // the internal figures are returned.
        if (sdCardInfo != null) {
            totalSize = sdCardInfo.used + allInfo.used;
            availableSize = sdCardInfo.total + allInfo.total;
        } else {
            totalSize = allInfo.used;
            availableSize = allInfo.total;
        }
        return new long[]{totalSize, availableSize};
    }

    @Override
    public void onClick(View v) {
        // Only the clean-all button's id is handled here, and clicks from any other view do
        // nothing.
        if (v.getId() == R.id.clean_all) {
            EventLogger.logEvent3(context, "function_click_all");
            ActivityNavigator.openRubbishClean(context);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each time inflation finishes, a new single-thread executor is created and stored in the
        // field.
        executor = Executors.newSingleThreadExecutor();
        TextView use = findViewById(R.id.use_size);
        TextView avil = findViewById(R.id.ava_size);
        MultistageProgressBar usedProgress = findViewById(R.id.used_progress);
        cardView = findViewById(R.id.back_ground);
        TextView usePercent = findViewById(R.id.use_percent);
        cleanAllButton = findViewById(R.id.clean_all);
        // Sends the button's clicks to onClick above, which checks the id before acting.
        cleanAllButton.setOnClickListener(this);
    }
}
