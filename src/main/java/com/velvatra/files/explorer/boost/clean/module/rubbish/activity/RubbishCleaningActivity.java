/*
 * Shows a junk-clean run: it lists the chosen items, totals their cache sizes and starts the
 * cleaner. It then animates the list away and counts the size down before switching to a result
 * view. Items reach the activity through the static list filled by launch, which onCreate reads
 * and onBeforeDestroy clears, so launch has to fill it before the activity is created. A task
 * delayed 300ms from onCreate clears the list and starts animateCleanup, and the end of its count
 * animation posts showResult 500ms later.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.common.utils.junk.JunkCleaner;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.module.rubbish.adapter.JunkCleanAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.velvatra.files.explorer.boost.clean.view.ResultView;
import com.velvatra.files.explorer.boost.clean.view.SuggestView;
import com.pubmatic.sdk.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.util.format.FormattedSize;
import app.base.util.format.SizeFormatter;

public class RubbishCleaningActivity extends BaseBillingActivity {

	/**
	 * 启动清理
	 */
	public static void launch(Context context, List<CleanItemBean> items) {
		// The list is static so that the new activity instance can read it. Each launch replaces
		// its contents rather than appending to them.
		cleanItems.clear();
		cleanItems.addAll(items);
		startActivitySafely(context, new Intent(context, RubbishCleaningActivity.class));
	}

	/**
	 * Logs the call, then starts the intent only when it is not null.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	@Override
	public int getLayoutResId() {
		return com.velvatra.files.explorer.boost.clean.R.layout.activity_rubbish_cleaning;
	}

	/**
	 * Shared by every instance and by the static launcher. It is cleared both in the delayed task
	 * from onCreate and in onBeforeDestroy.
	 */
	private static final List<CleanItemBean> cleanItems = new ArrayList<>();
	private RecyclerView recyclerView;
	private ValueAnimator countAnimator;
	private JunkCleanAdapter adapter;
	/**
	 * Sum of getCacheSize over the items, computed once in onCreate. It is also the value the
	 * count animation starts from.
	 */
	private long totalSize = 0;
	private View contentView, loadingView;
	private ResultView resultView;
	private SuggestView suggestView;

	private void showResult() {
		if (resultView != null) {
			resultView.setFrom(1);
			resultView.setTitle(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.junk_clean_title));

			resultView.setStatus(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.result_done));
			// Example: if the formatter gives 12.34 and "MB", the text is "12.3MB". It is
			// formatted with the default locale, so the decimal mark may differ.
			String value = String.format(Locale.getDefault(), "%.1f", SizeFormatter.format(totalSize).value)
					+ SizeFormatter.format(totalSize).unit;
			resultView.setDesc2(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.junk_cleaned_size, value));

			// This is the only place that hides the loading view and shows the result view, and it
			// happens only when result_view was found.
			contentView.setBackgroundColor(getResources().getColor(com.velvatra.files.explorer.boost.clean.R.color.title_bar_background));
			loadingView.setVisibility(View.GONE);
			resultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initUi() {
		((CommonTitleView) findViewById(com.velvatra.files.explorer.boost.clean.R.id.common_title)).setTitle(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.junk_clean_title));
		contentView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.content_view);
		loadingView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.loading_view);
		resultView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.result_view);
		suggestView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.suggest_view);
		recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this,
				OrientationHelper.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		adapter = new JunkCleanAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onSubscriptionChanged(boolean subscribed) {
		// Recommendations are refreshed only while the result is on screen.
		if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
			resultView.updateRecommend(subscribed);
		}
	}

	@Override
	public void onBackPressed() {
		// While the result is showing, back is handed to the result view and the default back
		// handling is skipped.
		if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
			resultView.closeIfIdle();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		cleanItems.clear();
		if (countAnimator != null) {
			// Cancelling a ValueAnimator also calls onAnimationEnd, so the end listener can still
			// post its delayed showResult. That task checks destroyed before acting.
			countAnimator.cancel();
			countAnimator.removeAllUpdateListeners();
			countAnimator.removeAllListeners();
		}
	}

	/**
	 * Created without a Looper argument, so it posts to the thread that builds the activity. Both
	 * delayed tasks in this class run through it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the launched items, then sums their sizes into totalSize and shows that total
		// before any cleaning animation starts.
		adapter.setData(cleanItems);

		for (CleanItemBean bean : cleanItems) {
			totalSize += bean.getCacheSize();
		}
		updateSizeDisplay(totalSize);
		// This task runs at least 300ms later, after onCreate returns. The cleaner call below is
		// therefore made while the list still holds the items.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cleanItems.clear();
				animateCleanup();
			}
		}, 300);
		JunkCleaner cleaner = new JunkCleaner(this);
		cleaner.clean(cleanItems, null);
		// Records when this run happened, under last_junk_time.
		PreferenceStore.getInstance().putLong("last_junk_time", System.currentTimeMillis());
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void animateCleanup() {
		// Each visible row gets an equal, staggered slice of one second. With 4 rows, fade is
		// 250ms and the rows start at 0, 250, 500 and 750ms, so the last ends at 1000ms. With no
		// rows, fade is 0 and the loop does nothing.
		long fade = recyclerView.getChildCount() == 0 ? 0 : 1000L / recyclerView.getChildCount();
		for (int i = 0; i < recyclerView.getChildCount(); ++i) {
			View child = recyclerView.getChildAt(i);
			if (child != null) {
				child.animate().translationX(-child.getWidth()).setDuration(fade).setStartDelay(i * fade).start();
				child.animate().alpha(0).setDuration(fade).setStartDelay(i * fade).start();
			}
		}
		// Counts totalSize down to 0 over 1200ms and updates the display on each frame. The long
		// total is passed in as a float.
		countAnimator = ValueAnimator.ofFloat(totalSize, 0);
		countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				updateSizeDisplay((long) value);
			}
		});
		countAnimator.setDuration(1200);
		countAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Waits 500ms after the count reaches 0, then shows the result unless the activity
				// is marked destroyed.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!destroyed) {
							showResult();
						}
					}
				}, 500);
			}
		});
		countAnimator.start();
	}

	/**
	 * Called for the initial total and for every animation frame, so the shown value and unit
	 * always come from SizeFormatter.
	 */
	private void updateSizeDisplay(long size) {
		FormattedSize formatted = SizeFormatter.format(size);
		suggestView.setValue(formatted.value);
		suggestView.setUnit(formatted.unit);
	}
}
