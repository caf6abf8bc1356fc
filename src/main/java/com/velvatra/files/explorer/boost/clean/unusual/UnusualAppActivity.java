/*
 * Shows installed apps from a usage-stats list, most recent last use first, and lets the user
 * check apps and uninstall them. onCreate starts a background thread that loads and sorts the list
 * and posts it to appsLiveData. The main-thread observer then hides the loading view and either
 * fills the adapter or shows the empty state. Checked apps are tracked both in selectedApps and in
 * each item's selected flag, and each change updates both before refreshing the button and
 * select-all icon. onResume drops any selected app whose package is gone from both the selection
 * and the adapter.
 */
package com.velvatra.files.explorer.boost.clean.unusual;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.UsageStatsUtils;

import lib.common.widget.adapter.AppListAdapter;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnusualAppActivity extends AppCompatActivity implements UnusualAppAdapter.OnItemCheckListener, View.OnClickListener, AppListAdapter.ItemClickListener {
    private RecyclerView recyclerView;

    private UnusualAppAdapter adapter;

    private View loadingView;

    private ImageView selectAllIcon;

    /**
     * Bridges the loader thread to the main thread: the worker calls postValue and the observer
     * runs on the UI thread.
     */
    private MutableLiveData<ArrayList<UnusualAppItem>> appsLiveData = new MutableLiveData<>();
    /**
     * Apps currently checked or sent to uninstall. It holds the same objects as the adapter, and
     * UnusualAppItem has no equals override, so contains and remove match by reference.
     */
    private List<UnusualAppItem> selectedApps = new ArrayList<>();

    private TextView actionButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unusual_app);
        loadingView = findViewById(R.id.loadingView);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UnusualAppAdapter(this);
        adapter.setListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Loading starts before the observer is attached; LiveData delivers the latest posted
        // value once an observer is added and the activity is active, so no result is missed.
        startLoading();

        appsLiveData.observe(this, unusualAppItems -> onAppsLoaded(unusualAppItems));

        actionButton = findViewById(R.id.bottomButton);
        actionButton.setOnClickListener(this);

        selectAllIcon = findViewById(R.id.ivSelectAll);
        selectAllIcon.setOnClickListener(this);

        findViewById(R.id.backButton).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, when the selection is empty and it does nothing; after
        // returning from an uninstall prompt it prunes the apps that were really removed.
        removeUninstalledApps();
        updateUi();
    }

    private void startLoading() {
        showLoading();
        // Usage stats are read and sorted off the main thread; the result reaches the UI only
        // through postValue.
        new Thread(() -> {
            loadUnusualApps();
        }).start();

    }

    private void loadUnusualApps() {
        ArrayList<UnusualAppItem> unusualAppItems = UsageStatsUtils.getUsageAppList(this);
        // Sorted on the worker thread, so the adapter receives a list that is already ordered.
        Collections.sort(unusualAppItems, new LastUsedComparator());
        appsLiveData.postValue(unusualAppItems);
    }

    private void onAppsLoaded(ArrayList<UnusualAppItem> appItems) {
        hideLoading();
        // A null or empty list shows the tips text in the loading area instead of the list.
        if (appItems == null || appItems.size() < 1) {
            showEmptyState();
            return;
        }
        displayApps(appItems);
    }

    private void refreshEmptyState() {

    }


    private void showEmptyState() {
        showEmptyView();
    }

    private void displayApps(List<UnusualAppItem> appItems) {
        if (adapter != null) {
            adapter.setData(appItems);
        }
    }

    /**
     * Orders by last use, most recent first, because the arguments to Long.compare are swapped:
     * with times 100 and 200, the app at 200 comes first.
     */
    private static class LastUsedComparator implements Comparator<UnusualAppItem> {
        @Override
        public int compare(UnusualAppItem app1, UnusualAppItem app2) {
            return compareLastUsed(app1, app2);
        }

        public int compareLastUsed(UnusualAppItem usage1, UnusualAppItem usage2) {
            return Long.compare(usage2.getLastTimeUsed(), usage1.getLastTimeUsed());
        }
    }


    @Override
    public void onItemClick(int pos, Object item) {
        if (item instanceof UnusualAppItem) {
            // clear selected items
            if (selectedApps != null && !selectedApps.isEmpty()) {
                for (UnusualAppItem unusualAppItem : selectedApps) {
                    unusualAppItem.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                selectedApps.clear();
                updateUi();
            }
            // Copies the item's name, package, size and version code into an AppInfo for the
            // dialog, with the version code turned into a string.
            AppInfo appInfo = new AppInfo();
            UnusualAppItem unusualAppItem = (UnusualAppItem) item;
            appInfo.setAppName(unusualAppItem.getAppName());
            appInfo.setPackName(unusualAppItem.getPackageName());
            appInfo.setPkgSize(unusualAppItem.getSize());
            appInfo.setVersion(String.valueOf(unusualAppItem.getVersionCode()));
            DialogUtils.showAppInfoDialog(this, appInfo, new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    AppUtil.launchApp(UnusualAppActivity.this, appInfo.getPackName());
                }

                @Override
                public void onCancel() {
                    // Cancel starts the uninstall, and the item is added to the selection so
                    // onResume removes it from the list if the package is then gone.
                    AppUtil.uninstallApp(UnusualAppActivity.this, appInfo.getPackName());
                    if (selectedApps != null) {
                        selectedApps.add(unusualAppItem);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    @Override
    public void onItemChecked(int pos, boolean selected) {
        // Ignores positions past the end of the adapter's data, such as a position bound before
        // items were removed.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > pos) {
            UnusualAppItem unusualAppItem = adapter.getData().get(pos);
            unusualAppItem.setSelected(selected);
            // The contains check keeps a repeated check from adding the same item twice.
            if (selected && !selectedApps.contains(unusualAppItem)) {
                selectedApps.add(unusualAppItem);
            } else if (!selected) {
                selectedApps.remove(unusualAppItem);
            }
            updateUi();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bottomButton) {
            // Starts one uninstall request per selected package. The list is not changed here;
            // pruning happens in onResume once the user returns.
            if (selectedApps != null && !selectedApps.isEmpty()) {
                for (UnusualAppItem unusualAppItem : selectedApps) {
                    AppUtil.uninstallApp(this, unusualAppItem.getPackageName());
                }
            }
        } else if (view.getId() == R.id.backButton) {
            onBackPressed();
        } else if (view.getId() == R.id.ivSelectAll) {
            toggleSelectAll();
        }

    }

    private void toggleSelectAll() {
        List<UnusualAppItem> data = adapter.getData();
        // If every item is selected the button clears all, otherwise it selects all. With 3 items
        // and 1 selected, all 3 become selected; with an empty list both sizes are 0, so the clear
        // branch runs and changes nothing.
        if (selectedApps.size() == data.size()) {
            selectedApps.clear();
            for (UnusualAppItem unusualAppItem : data) {
                unusualAppItem.setSelected(false);
            }
        } else {
            selectedApps.clear();
            selectedApps.addAll(data);
            for (UnusualAppItem unusualAppItem : data) {
                unusualAppItem.setSelected(true);
            }
        }
        // Item flags were changed without per-row notifications, so the whole list is rebound.
        adapter.notifyDataSetChanged();
        updateUi();
    }

    private void updateUi() {
        final boolean isSelectedEmpty = selectedApps.isEmpty();
        if (isSelectedEmpty) {
            // The uninstall button is enabled only while at least one app is selected.
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }

        refreshEmptyState();

        updateSelectAllIcon();
    }

    // Remove UninstalledApps
    private void removeUninstalledApps() {
        if (selectedApps != null && !selectedApps.isEmpty()) {
            List<UnusualAppItem> uninstallApps = new ArrayList<>();
            // Each selected package is checked for still being installed, and only the missing
            // ones are collected, so apps whose uninstall was cancelled stay selected.
            for (UnusualAppItem selectedApp : selectedApps) {
                if (!AppUtil.isPackageInstalled(this, selectedApp.getPackageName())) {
                    uninstallApps.add(selectedApp);
                }
            }
            if (!uninstallApps.isEmpty()) {
                // Removes the same objects from the selection and the adapter, keeping the two in
                // step; if no rows remain, the empty state is shown.
                selectedApps.removeAll(uninstallApps);
                adapter.removeItems(uninstallApps);
                if (adapter.getData().isEmpty()) {
                    showEmptyState();
                }
            }

        }
    }

    private void updateSelectAllIcon() {
        // Three icon states: with 5 items, 5 selected shows full, 0 shows none and 2 shows
        // partial. The size > 0 test keeps an empty list with no selection from showing full.
        if (selectedApps.size() > 0 && selectedApps.size() == adapter.getData().size()) {
            selectAllIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_full_select, null));
        } else {
            if (selectedApps.size() <= 0) {
                selectAllIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_no_select, null));
            } else {
                selectAllIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_part_select, null));
            }
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            // The loading view doubles as the empty view: while loading, the tips text is hidden
            // and the animation plays.
            loadingView.setVisibility(View.VISIBLE);
            TextView tips = loadingView.findViewById(R.id.tips);
            tips.setVisibility(View.INVISIBLE);
            LottieAnimationView lottieLogoView = (LottieAnimationView) loadingView.findViewById(R.id.lottieLogoView);
            lottieLogoView.playAnimation();
            lottieLogoView.setVisibility(View.VISIBLE);
        }

    }

    private void showEmptyView() {
        if (loadingView != null) {
            // The empty state reuses the loading view with the tips text visible and the animation
            // stopped and removed.
            loadingView.setVisibility(View.VISIBLE);
            TextView tips = loadingView.findViewById(R.id.tips);
            tips.setVisibility(View.VISIBLE);
            LottieAnimationView lottieLogoView = (LottieAnimationView) loadingView.findViewById(R.id.lottieLogoView);
            lottieLogoView.clearAnimation();
            lottieLogoView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            // Hides the whole loading area and stops the animation so it does not keep running
            // while hidden.
            loadingView.setVisibility(View.GONE);
            LottieAnimationView lottieLogoView = (LottieAnimationView) loadingView.findViewById(R.id.lottieLogoView);
            lottieLogoView.clearAnimation();
            lottieLogoView.setVisibility(View.GONE);
        }
    }


}
