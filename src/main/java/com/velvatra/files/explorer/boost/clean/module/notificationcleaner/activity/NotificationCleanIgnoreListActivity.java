/*
 * Shows the apps known to the notification cleaner as a checkable list and records each check
 * change as that app's ignore state. AppListPresenter is created in onCreate and reports back
 * through the FileListCallback methods. onLoaded replaces the items list, sorts it and hands it to
 * SelectableFileAdapter, while onFinish and onError switch the loading and empty views. Row
 * toggles arrive through onItemChecked, which reads items by adapter position, so items must stay
 * in the order the adapter shows. The presenter is detached and the list cleared in
 * onBeforeDestroy.
 */
package com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.ui.adapter.SelectableFileAdapter;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.listener.FileListCallback;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.notification.presenter.AppListPresenter;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.pubmatic.sdk.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationCleanIgnoreListActivity extends BasePermissionActivity implements SelectableFileAdapter.SelectionListener, FileListCallback {

    private SelectableFileAdapter adapter;
    /**
     * Positions in this list are the positions onItemChecked receives from the adapter.
     */
    private List<NotificationApp> items = new ArrayList<>();

    private LottieAnimationView loadingAnimation;
    private TextView emptyView;

    /**
     * Replaces the contents rather than appending, so a repeated load does not duplicate rows.
     * Sorting before setData makes adapter positions match the sorted order. The adapter created
     * in initUi must already exist.
     */
    private void updateItems(final List<NotificationApp> entries) {
        items.clear();
        items.addAll(entries);
        Collections.sort(items, new ItemComparator());
        adapter.setData(items);
    }

    private AppListPresenter presenter;

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoaded(List<NotificationApp> entries) {
        // Drops results that arrive after destruction, as well as a null list, so a torn-down
        // adapter is never touched.
        if (!destroyed && entries != null ) {
            updateItems(entries);
        }
    }

    @Override
    public void onFinish() {
        // Loading is over, so the animation is stopped and both the spinner and the empty text are
        // hidden.
        hideEmptyState();
    }

    @Override
    public void onError() {
        // Only the empty text is revealed; the loading animation is left as it is.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyState() {
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
            loadingAnimation.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        if (presenter != null) {
            presenter.detach();
        }
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notification_clean_ignore_list;
    }

    @Override
    public void initUi() {
        CommonTitleView titleView = findViewById(R.id.common_title_view);
        titleView.setTitle(getResources().getString(R.string.notification_clean_ignore_list_title));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SelectableFileAdapter(this);
        // Checkbox changes on a row come back to onItemChecked.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadingAnimation = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.txt_empty);
    }

    @Override
    public void onItemChecked(final int position, final boolean checked) {

        final NotificationApp item = items.get(position);
        // The flag is set on the main thread before persistence, so the row and any later sort
        // already see the new state.
        item.checked = checked;

        // Persist the ignore state off the main thread, then refresh the row
        Observable.create(new ObservableOnSubscribe<NotificationApp>() {

            @Override
            public void subscribe(
                    ObservableEmitter<NotificationApp> emitter) throws Exception {
                // A checked item goes to saveEntry and an unchecked one to restoreEntry; either
                // way the same item is emitted once and the stream completes.
                if (checked) {
                    NotificationCleaner.getInstance().saveEntry(item);
                } else {
                    NotificationCleaner.getInstance().restoreEntry(item);
                }
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NotificationApp>() {

            @Override
            public void accept(NotificationApp entry) throws Exception {
                // Persistence may finish after the user has left, and the isFinishing check avoids
                // refreshing a closing screen.
                if (adapter != null && !isFinishing()) {
                    // Passing the item as payload rebinds just the row at the captured position.
                    // The list is not re-sorted here, so the row keeps its place until the next
                    // load.
                    adapter.notifyItemChanged(position, item);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AppListPresenter(this);
        // Loading starts at creation, and results come back through the callback methods above.
        presenter.loadApps();
    }

    private class ItemComparator implements Comparator<NotificationApp> {

        private String firstNonEmpty(String first, String second) {
            if (TextUtils.isEmpty(first)) {
                return second;
            }
            return first;
        }

        @Override
        public int compare(NotificationApp lhs, NotificationApp rhs) {

            // Unchecked apps sort before checked ones. Within the same state, names compare
            // case-sensitively, and a null or empty name is taken as "" so it sorts first.
            // Example: unchecked "Mail" against checked "Chat" returns -1, so Mail is listed first
            // despite the name order.
            if (!lhs.checked && rhs.checked) {
                return -1;
            } else if (lhs.checked && !rhs.checked) {
                return 1;
            } else {
                return firstNonEmpty(lhs.getAppName(), "").compareTo(firstNonEmpty(rhs.getAppName(), ""));
            }
        }
    }
}
