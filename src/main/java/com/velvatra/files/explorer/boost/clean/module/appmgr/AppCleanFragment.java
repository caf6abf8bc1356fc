/*
 * Shows a list of ApkJunkBean entries delivered by a JunkController, lets the user select some,
 * and deletes their files. Loading waits for storage permission, which is checked whenever the
 * fragment becomes visible. The visibility path, the permission callback and the activity result
 * all start the loader, and needsLoad makes sure it starts only once. Loaded entries are filtered,
 * sorted and given to AppCacheAdapter. Checkbox changes come back through onItemChecked and are
 * mirrored in selectedItems, which drives the clean button and the header summary. deleteSelected
 * drops entries from the list at once and removes their files on a background thread.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.utils.junk.apk.ApkJunkBean;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.JunkController;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.JunkPresenter;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.JunkView;
import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs.DialogCallback;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.BaseStateHolder;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper.PermissionCallbacks;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lib.common.widget.adapter.AppListAdapter;
import app.util.AdFreeChecker;
import app.util.EventLogger;
import app.core.util.pkg.PackageFilter;
import app.base.util.format.SizeFormatter;

public class AppCleanFragment extends BaseFragment implements View.OnClickListener,
            AppCacheAdapter.OnItemCheckListener,
            JunkView, AppListAdapter.ItemClickListener,
            PermissionCallbacks {
    private View headerView;
    private TextView summaryText;
    private TextView sizeSortView;
    private TextView nameSortView;
    private AppCacheAdapter adapter;
    private LottieAnimationView loadingView;
    /**
     * Every displayed entry, in adapter order. onItemChecked uses the adapter's position directly
     * as an index here, so this order must match the adapter's.
     */
    private List<ApkJunkBean> allItems = new ArrayList<>();
    /**
     * The entries whose isChecked is true. Each is also in allItems, and none appears twice,
     * because onItemChecked checks contains before adding.
     */
    private List<ApkJunkBean> selectedItems = new ArrayList<>();
    private TextView cleanButton;
    private View emptyView; private View emptyContainer;
    /**
     * Reads sortMode each time it compares, so setting sortMode and re-sorting is enough to switch
     * the order.
     */
    private NameSizeComparator sortComparator = new NameSizeComparator();
    private JunkController appLoader;
    private LinearLayout adContainer;
    private CardView adCard;
    private static final int SORT_BY_NAME = 0;
    private static final int SORT_BY_SIZE = 1;
    private int sortMode = SORT_BY_NAME;
    /**
     * Shared by permission grant, activity result and visibility so that only the first of them
     * calls start.
     */
    private boolean needsLoad = true;
    private BannerAdController nativeAdLoader;

    /**
     * Attaches the header, which holds the sort buttons, the summary text and the ad slot, then
     * fills the summary for the current selection.
     */
    private void updateHeader() {
        adapter.setHeaderView(headerView);
        updateSummary(selectedItems);
    }

    /**
     * Does nothing when nothing is selected. Otherwise each selected bean is unchecked before the
     * list is cleared, so no entry stays marked while missing from selectedItems.
     */
    private void clearSelection() {
        if (selectedItems != null && !selectedItems.isEmpty()) {
            Iterator iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                ApkJunkBean bean = (ApkJunkBean) iterator.next();
                bean.isChecked = false;
            }
            adapter.notifyDataSetChanged();
            selectedItems.clear();
            refreshSelection();
        }
    }

    private void deleteSelected() {
        // The copy is needed because selectedItems is cleared below, while the background thread
        // reads the paths later.
        List toDelete = new ArrayList(selectedItems);
        adapter.removeItems(selectedItems);
        adapter.notifyDataSetChanged();
        allItems.removeAll(selectedItems);
        selectedItems.clear();
        refreshSelection();
        // When the last entry is removed, the header is detached so that only the empty view
        // remains.
        if (allItems.isEmpty()) {
            adapter.setHeaderView(null);
            showEmptyView();
        } else {
            for (ApkJunkBean bean : allItems) {
                bean.getCacheSize();
            }
        }
        // Delete the removed entries' files on a background thread
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // A positive value is a lower priority on Android, so file deletion yields to the
                // UI thread.
                Process.setThreadPriority(10);
                Iterator iterator = toDelete.iterator();
                while (iterator.hasNext()) {
                    ApkJunkBean bean = (ApkJunkBean) iterator.next();
                    String path = bean.getPath();
                    try {
                        // File.delete reports failure by returning false, and that result is
                        // ignored. A file that cannot be deleted stays on disk even though its
                        // entry has already left the list.
                        new File(path).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        })).start();
    }

    private void hideLoading() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void loadAds() {
        // For ad-free users nativeAdLoader stays null, and onFinish checks for that.
        if (AdFreeChecker.isAdFree()) {
            return;
        } else {
            nativeAdLoader = new BannerAdController(adCard,adContainer);
            nativeAdLoader.setShowOnLoad(true);
            nativeAdLoader.load(hostActivity, AdsManager.CATEGORY_PAGE_NATIVE_ID);
        }
    }

    private void initViews() {
        // The header is inflated without a parent because the adapter places it. loadAds needs the
        // adCard and adContainer found here, so this method must run first.
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_app_manager_header, null);
        this.summaryText = headerView.findViewById(R.id.warning_message);
        nameSortView = headerView.findViewById(R.id.app_name);
        sizeSortView = headerView.findViewById(R.id.app_size);
        sizeSortView.setOnClickListener(view -> onSortBySizeClick(view));
        nameSortView.setOnClickListener(view -> onSortByNameClick(view));
        adContainer = (LinearLayout) headerView.findViewById(R.id.ad_container);
        adCard = headerView.findViewById(R.id.ad_card);
    }

    /**
     * Tapping the sort that is already active does nothing, which avoids a pointless re-sort.
     */
    private void onSortBySizeClick(View view) {
        if (sortMode != SORT_BY_SIZE) {
            sortMode = SORT_BY_SIZE;
            sortAndRefresh();
        }

    }

    private void onSortByNameClick(View view) {
        if (sortMode != SORT_BY_NAME) {
            sortMode = SORT_BY_NAME;
            sortAndRefresh();
        }

    }

    public static AppCleanFragment newInstance() {
        return new AppCleanFragment();
    }

    /**
     * The two drawables swap between the sort views to mark the active mode. In name mode
     * nameSortView gets app_sort_name_bg; in size mode sizeSortView gets it.
     */
    private void sortAndRefresh() {
        Collections.sort(allItems, sortComparator);
        adapter.setData(allItems);
        if (sortMode == SORT_BY_NAME) {
            sizeSortView.setBackgroundResource(R.drawable.app_sort_size_bg);
            nameSortView.setBackgroundResource(R.drawable.app_sort_name_bg);
        } else {
            sizeSortView.setBackgroundResource(R.drawable.app_sort_name_bg);
            nameSortView.setBackgroundResource(R.drawable.app_sort_size_bg);
        }

    }

    /**
     * Replaces the list with the non-null entries whose packages are not excluded, and unchecks
     * each one. For example, five beans with one null and one excluded leave three shown.
     * selectedItems is not touched here.
     */
    private void setItems(List<ApkJunkBean> items) {
        allItems.clear();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            ApkJunkBean bean = (ApkJunkBean) iterator.next();
            if (bean != null && !PackageFilter.isExcluded(bean.getPackageName())) {
                bean.isChecked = false;
                allItems.add(bean);
            }
        }
        if (allItems.isEmpty()) {
            showEmptyView();
        } else {
            Collections.sort(allItems, sortComparator);
            adapter.setData(allItems);
            updateHeader();
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ViewStub is inflated on first use only, and later calls just show it again. Before
     * initViews(View) sets emptyContainer, this does nothing.
     */
    private void showEmptyView() {
        if (emptyContainer != null) {
            if (emptyView == null) {
                emptyView = ((ViewStub) emptyContainer.findViewById(R.id.empty_stub)).inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The clean button is enabled exactly when something is selected, and the summary is refreshed
     * at the same time.
     */
    private void refreshSelection() {
        if (selectedItems.isEmpty()) {
            cleanButton.setEnabled(false);
        } else {
            cleanButton.setEnabled(true);
        }

        updateSummary(selectedItems);
    }

    /**
     * Skips excluded packages and sums the cache sizes of the rest. For example, two selected
     * beans of 1 MB and 3 MB give the plural string with 2 and the formatted 4 MB. A count of zero
     * or one uses the singular string. A null list counts as empty.
     */
    private void updateSummary(List<ApkJunkBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        long totalSize = 0L;
        int filteredCount = 0;
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ApkJunkBean) {
                ApkJunkBean bean = (ApkJunkBean) obj;
                if (PackageFilter.isExcluded(bean.getPackageName())) {
                    continue;
                }

                totalSize += bean.getCacheSize();
                ++filteredCount;
            }
        }
        if (summaryText != null) {
            String message;
            if (filteredCount > 1) {
                message = hostActivity.getResources().getString(R.string.selected_msg_plu, new Object[]{filteredCount, SizeFormatter.format(totalSize)});
            } else {
                message = hostActivity.getResources().getString(R.string.selected_msg, new Object[]{filteredCount, SizeFormatter.format(totalSize)});
            }
            summaryText.setText(message);
        }
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof ApkJunkBean) {
            clearSelection();
            final ApkJunkBean bean = (ApkJunkBean) item;
            DialogCallback callback = new DialogCallback() {
                @Override
                public void onConfirm() {
                }

                // Cancelling the info dialog removes the entry and deletes its file
                @Override
                public void onCancel() {
                    selectedItems.add(bean);
                    deleteSelected();
                }

                @Override
                public void onDismiss() {
                    clearSelection();
                }
            };
            DialogUtils.showCacheInfoDialog(hostActivity, bean, callback);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {
        // Only request code 1001 is handled. needsLoad stops a second start if visibility or the
        // activity result has already started loading.
        if (requestCode == 1001) {
            if (appLoader != null && needsLoad) {
                needsLoad = false;
                appLoader.start(hostActivity);
            }
            EventLogger.logEvent(hostActivity, "actual_storage_access_allow");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
        if (requestCode == 1001) {
            // A permanent denial is stored under the boolean_storage_perm_permanently_denied
            // preference so that other code can read it.
            boolean denied = PermissionHelper.isPermanentlyDeniedSupportFragment(this, permissions);
            if (denied) {
                PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
            }
            EventLogger.logEvent(hostActivity, "Auth_actual_write_read_storage_refuse");
            this.showEmptyView();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        if (allItems != null) {
            allItems.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (appLoader != null) {
            appLoader.destroy();
        }
    }

    @Override
    public void onAppLoadStart() {
        this.showLoading();
    }

    @Override
    public void onAppLoadEnd() {
        this.hideLoading();
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (allItems != null && allItems.size() > position) {
            ApkJunkBean bean = allItems.get(position);
            bean.isChecked = isChecked;
            if (isChecked && !selectedItems.contains(bean)) {
                selectedItems.add(bean);
            } else if (!isChecked && selectedItems.contains(bean)) {
                selectedItems.remove(bean);
            }
            refreshSelection();
        }
    }

    @Override
    public void onAppsLoaded(List<ApkJunkBean> items) {
        // Results that arrive after onFinish are dropped, so they do not refill the cleared lists
        // or touch views.
        if (finishCalled) {
            return;
        }
        // A null or empty result shows the empty view without clearing any entries already
        // present.
        if (items != null && !items.isEmpty()) {
            setItems(items);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint may already have created a loader. That one is kept.
        if (appLoader == null) {
            appLoader = new JunkPresenter(this);
        }
        loadAds();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both 1992 and 1001 lead here. Permission is checked directly rather than taken from
        // resultCode, because the user may have granted it in system settings.
        if (requestCode != 1992 && requestCode != 1001) {
            return;
        }

        if (PermissionHelper.hasStoragePermission(this.getContext())) {
            if (appLoader != null && needsLoad) {
                needsLoad = false;
                appLoader.start(hostActivity);
            }
            EventLogger.logEvent(hostActivity, "actual_storage_access_allow");
        } else {
            EventLogger.logEvent(hostActivity, "Auth_actual_write_read_storage_refuse");
            showEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apk_clean) {
            deleteSelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the clean button and the summary in step with selectedItems each time the fragment
        // comes back. cleanButton must already be set by initViews(View).
        refreshSelection();
    }

    @Override
    public void initViews(View rootView) {
        // The root view is kept as the place where showEmptyView finds the empty-view stub.
        emptyContainer = rootView;
        RecyclerView listView = rootView.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new AppCacheAdapter(hostActivity);
        adapter.setListener(this);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        // The adapter starts with allItems, which is empty until onAppsLoaded fills it through
        // setItems.
        adapter.setData(allItems);
        cleanButton = (TextView) rootView.findViewById(R.id.btn_apk_clean);
        cleanButton.setOnClickListener(this);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.loading_view);
        // Builds the header views next, because sortAndRefresh, updateSummary and loadAds use
        // them.
        this.initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onActivityCreated, so a loader may be created here.
        // onActivityCreated keeps that loader instead of making a new one.
        if (isVisibleToUser) {
            if (!PermissionHelper.hasStoragePermission(this.getContext())) {
                DialogUtils.showPermissionDialog(
                        this.getActivity(),
                        this,
                        getString(R.string.app_manager_permission_title),
                        getString(R.string.app_manager_permission_desc),
                        getString(R.string.app_manager_permission_continue),
                        new BaseStateHolder() {
                            // When the permission dialog calls isEnabled, the empty view is shown
                            // first. Both callbacks answer false.
                            @Override
                            public boolean isEnabled() {
                                showEmptyView();
                                return false;
                            }

                            @Override
                            public boolean isActive() {
                                return false;
                            }
                        }
                );
            } else {
                if (appLoader == null) {
                    appLoader = new JunkPresenter(this);
                }

                // Starts loading at most once even if the fragment becomes visible again.
                if (needsLoad) {
                    needsLoad = false;
                    appLoader.start(hostActivity);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apk_clean;
    }

    /**
     * Name mode sorts ascending with String.compareTo, which is case-sensitive and treats a null
     * or empty name as "". Size mode sorts by cache size, largest first; for example, sizes 5 and
     * 9 put 9 first. Equal sizes compare as 0.
     */
    private class NameSizeComparator implements Comparator<ApkJunkBean> {
        private NameSizeComparator() {
        }

        private String defaultString(String value, String fallback) {
            return TextUtils.isEmpty(value) ? fallback : value;
        }

        @Override
        public int compare(ApkJunkBean one, ApkJunkBean other) {
            if (sortMode == SORT_BY_NAME) {
                String oneName = this.defaultString(one.getName(), "");
                String otherName = this.defaultString(other.getName(), "");
                return oneName.compareTo(otherName);
            } else if (one.getCacheSize() > other.getCacheSize()) {
                return -1;
            } else {
                return one.getCacheSize() < other.getCacheSize() ? 1 : 0;
            }
        }
    }
}
