/*
 * Lists saved notifications and lets the user dismiss them one at a time or clear them all.
 * onCreate registers with EventBus and loads the stored notifications on an io thread. The list
 * comes back as a FileGroup event, and onEvent fills items, passes it to the adapter, shows the
 * clean controls and preloads ads. Tapping a row opens its target and dismisses it, and swiping a
 * row dismisses it. The clean button slides the visible rows out, clears the store on another
 * thread and then shows the result view. A guide dialog appears on launch until it has been
 * dismissed once.
 */
package com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.ui.adapter.FileRecordAdapter;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.model.FileGroup;
import com.velvatra.files.explorer.boost.clean.model.ViewItem;
import com.velvatra.files.explorer.boost.clean.superclass.BaseBillingActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.ResultView;
import com.pubmatic.sdk.R;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventLogger;
import lib.common.widget.adapter.AppListAdapter;
import app.base.widget.recycler.SwipeCallback;
import app.base.widget.recycler.SwipeTouchHelper;

public class NotificationCleanActivity extends BaseBillingActivity implements View.OnClickListener, AppListAdapter.ItemClickListener<NotificationData>, SwipeCallback.SwipeListener {
    private ImageView ignoreButton;
    private ResultView resultView;
    private Disposable disposable;
    /**
     * Holds the same rows as the adapter, header first. Swipe positions index into it, and its
     * size is the count shown on the result page.
     */
    private java.util.List<NotificationData> items = new ArrayList<>();
    /**
     * Built by showGuide the first time it runs and reused after that.
     */
    private AlertDialog guideDialog;

    private void dismissGuide(View view) {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
    }

    private void loadNotifications() {
        // Emits only when the store returns a non-empty list. With nothing saved, no event arrives
        // and the screen keeps its initial state.
        disposable = Observable.create((ObservableOnSubscribe<java.util.List<NotificationData>>) emitter -> {
            java.util.List<NotificationData> datas = NotificationCleaner.getInstance().getSavedNotifications();
            if (datas != null && !datas.isEmpty()) {
                // Sorts in place by NotificationData's natural order before the list is emitted.
                Collections.sort(datas);
                emitter.onNext(datas);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(notificationData -> {
            if (notificationData != null && !notificationData.isEmpty()) {
                FileGroup group = new FileGroup();
                group.setRecords(notificationData);
                // The list reaches the UI through EventBus, so delivery to onEvent depends on
                // registration, which onCreate does before it starts the load.
                EventBus.getDefault().post(group);
            }
        });
    }

    private void dismissItem(NotificationData data) {
        // The row disappears at once on the main thread. Removing it from the store runs on a new
        // thread, which posts a ViewItem when it finishes.
        adapter.removeItem(data);
        items.remove(data);
        new Thread(() -> {
            NotificationCleaner.getInstance().removeNotification(data);
            ViewItem item = new ViewItem(ViewItem.TYPE_HEADER);
            item.setItem(data);
            EventBus.getDefault().post(item);
        }).start();
        // When the last row goes, the clean controls are hidden and the empty tip is shown.
        if (items.size() == 0) {
            cleanButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showResult() {
        resultView.setFrom(4);
        resultView.setTitle(this.getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.notification_cleaner_title));
        resultView.setStatus(this.getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.result_done));
        // The count comes from items.size(), so this must run before items is cleared.
        String desc = this.appContext.getResources().getQuantityString(com.velvatra.files.explorer.boost.clean.R.plurals.item_count, items.size(), items.size());
        resultView.setDesc2(this.getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.notifications_cleaned) + " " + desc);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        resultView.setVisibility(View.VISIBLE);
    }

    private android.view.View bottomBar;
    private android.widget.TextView cleanButton;
    private android.widget.TextView emptyText; 
    private View loadingView;

    void disposeLoad() {
        // Disposing stops a pending load from delivering to a screen that is being destroyed. The
        // check skips a subscription that is absent or already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private RecyclerView recyclerView;
    private FileRecordAdapter adapter;

    @Override
    public void initUi() {
        findViewById(com.velvatra.files.explorer.boost.clean.R.id.back_layout).setOnClickListener(this);
        ignoreButton = findViewById(com.velvatra.files.explorer.boost.clean.R.id.ignore_button);
        ignoreButton.setOnClickListener(this);
        emptyText = findViewById(com.velvatra.files.explorer.boost.clean.R.id.empty_tip);
        bottomBar = findViewById(com.velvatra.files.explorer.boost.clean.R.id.header_icon);
        cleanButton = findViewById(com.velvatra.files.explorer.boost.clean.R.id.button_text);
        cleanButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FileRecordAdapter(this);
        adapter.setItemClickListener(this);

        recyclerView.setAdapter(adapter);

        SwipeTouchHelper touchHelper = new SwipeTouchHelper(this);
        // Swipes reach onItemSwiped through this helper, which takes the activity as its listener.
        touchHelper.attachToRecyclerView(recyclerView);
        touchHelper.setSwipeEnabled(true);

        loadingView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.loading_anim);
        resultView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.result_view);
    }

    @Override
    protected void onSubscriptionChanged(boolean isSubscribed) {
        // Only a visible result view is refreshed, so a subscription change while the list is
        // showing does nothing here.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.updateRecommend(isSubscribed);
        }
    }

    @Override
    public void onBackPressed() {
        // While the result view is showing, back is handed to resultView.closeIfIdle instead of
        // finishing the activity.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            resultView.closeIfIdle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutResId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_notification_clean;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.velvatra.files.explorer.boost.clean.R.id.back_layout:
                onBackPressed();
                break;
            case com.velvatra.files.explorer.boost.clean.R.id.ignore_button:
                openScreen(NotificationCleanIgnoreListActivity.class);
                break;
            case com.velvatra.files.explorer.boost.clean.R.id.button_text:
                // The rows animate while a separate thread empties the store, so the screen and
                // storage are cleared in parallel.
                animateAndClear();
                new Thread(() -> {
                    NotificationCleaner.getInstance().clearStoredEntries();
                    EventBus.getDefault().post(new ViewItem(ViewItem.TYPE_CONTENT));
                }).start();
                EventLogger.logEvent3(this, "clean_notification_clicked");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before loadNotifications ensures the FileGroup posted by the load can reach
        // onEvent.
        EventBus.getDefault().register(this);
        loadNotifications();
        // The preference defaults to true, so the guide shows on every launch until the dialog's
        // dismiss listener stores false.
        if(PreferenceStore.getInstance().getBoolean("pref_boolean_notification_clean_guide_unshow",true)){
            showGuide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileGroup group) {
        java.util.List<NotificationData> datas = group.getRecords();
        if (datas != null && !datas.isEmpty()) {
            // Records are appended, and a header, when present, is inserted at index 0, so the
            // order is header first, then records.
            items.addAll(datas);
        }
        NotificationData header = group.getHeader();
        if (header != null) {
            items.add(0, header);
        }
        // When there is nothing to show, the empty tip stays visible and no ads are loaded.
        if (!items.isEmpty()) {
            adapter.setData(items);
            emptyText.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // Loads the result page's native and full-screen ads ahead.
            NativeAdManager.getInstance().load(this);
            ResultFullAdManager.getInstance().load(this);
        }
    }

    private void animateAndClear() {
        // Spreads one second over the visible rows. With 5 children each row gets 200 ms and
        // starts at i * 200 ms, so the last one ends at 1000 ms. The zero check avoids dividing by
        // zero when no rows are visible.
        long itemDuration = recyclerView.getChildCount() == 0 ? 0 : 1000 / recyclerView.getChildCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView != null) {
                // Each row slides left by its own width while fading to transparent, and both
                // animations share the same delay and duration.
                ViewPropertyAnimator viewPropertyAnimator = childView.animate().translationX(-childView.getWidth()).setDuration(itemDuration);
                viewPropertyAnimator.setStartDelay(i * itemDuration).start();
                childView.animate().alpha(0.0f).setDuration(itemDuration).setStartDelay(i * itemDuration).start();
            }
        }
        // 1200 ms leaves time for the one-second row animation to finish before the result view
        // replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // showResult runs before items.clear() because it reads items.size() for the
                // cleaned count.
                showResult();
                items.clear();
            }
        }, 1200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position, NotificationData data) {
        if (data != null) {
            // The target is opened before the row is dismissed, and a null row is ignored.
            NotificationCleaner.getInstance().openNotificationTarget(this, data);
            dismissItem(data);
        }
    }

    @Override
    public boolean onMove(int source, int target) {
        return false;
    }

    public void showGuide() {
        if (isFinishing()) {
            return;
        }
        // The dialog is built only once. A later call only replaces its view and its dismiss
        // listener.
        if (guideDialog == null) {
            guideDialog = new AlertDialog.Builder(this, com.velvatra.files.explorer.boost.clean.R.style.GuideDialogTheme).create();
        }
        View toastView = LayoutInflater.from(this).inflate(com.velvatra.files.explorer.boost.clean.R.layout.toast_notification_clean, null);
        toastView.setFitsSystemWindows(true);
        // Tapping the guide view dismisses it, and touches outside the dialog do not close it.
        toastView.setOnClickListener(this::dismissGuide);
        // Every dismissal stores false, not only a tap on the view, so the guide does not appear
        // again.
        guideDialog.setOnDismissListener(dialog ->  PreferenceStore.getInstance().putBoolean("pref_boolean_notification_clean_guide_unshow",false)
        );
        guideDialog.setView(toastView, 0, 0, 0, 0);
        guideDialog.setCanceledOnTouchOutside(false);
        // isFinishing is checked again right before show, after the dialog and its view have been
        // prepared.
        if (!isFinishing()) {
            guideDialog.show();
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // After unregistering, EventBus no longer delivers events to this activity, and
        // disposeLoad stops a load that is still running.
        EventBus.getDefault().unregister(this);
        disposeLoad();
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }

    @Override
    public void onItemSwiped(int position) {
        // A position beyond the end of items is skipped. The position is used directly as an index
        // into items, which follows the adapter's row order.
        if (items != null && items.size() > position) {
            NotificationData data = items.get(position);
            if (data != null) {
                dismissItem(data);
            }
        }
    }
}
