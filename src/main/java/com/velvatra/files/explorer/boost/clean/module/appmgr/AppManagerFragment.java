/*
 * Shows the device's user-installed apps in a list that can be sorted by name or package size,
 * checked for batch uninstall, or tapped to launch or uninstall one app. Data flows from the
 * AppListLoader started in onActivityCreated to onDataLoaded, which filters into allApps, sorts
 * with the shared comparator and hands the same list to the adapter. Below API 26 a background
 * thread then loads package sizes and posts message 1001 to UIHandler, which rebuilds the adapter
 * in size order. On API 26 and up, size sorting needs usage access: the dialog opens settings and
 * message 1000 polls every 50 ms until access is granted. selectedApps is shared by the checkbox,
 * dialog and delete paths, and onResume prunes it after uninstall screens return.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.adapters.facebook.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListListener;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListLoader;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppScanner;
import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.AppInfoUtils;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.OverlayPermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.util.pkg.PackageFilter;
import app.base.util.format.SizeFormatter;
import app.util.AppUtil;
import app.util.AdFreeChecker;
import app.util.EventLogger;
import lib.common.widget.adapter.AppListAdapter;

/**
 * Handles four kinds of callback: delete-button clicks, checkbox changes from AppAdapter, load
 * progress and results from the loader, and row clicks from the adapter.
 */
public class AppManagerFragment extends BaseFragment implements View.OnClickListener, AppAdapter.CheckListener,
        AppListListener, AppListAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    private View headerView;
    /**
     * The one list instance the adapter is given; applyAppList clears and refills it in place, so
     * it only ever holds non-null, non-ignored user apps.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * Reads sortMode each time it compares, so changing sortMode and then calling sortApps is
     * enough to switch order.
     */
    private MyAppComparator comparator = new MyAppComparator();
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that creates the fragment.
     */
    private UIHandler handler = new UIHandler(this);
    private TextView sizeSortButton;
    private TextView nameSortButton;
    private static int sortByName = 0;
    private static int sortBySize = 1;
    private int sortMode = sortByName;
    private AppScanner scanner;
    /**
     * Apps the user checked, plus apps sent to uninstall from the info dialog; onResume removes
     * entries that are gone or no longer checked.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    private TextView deleteButton;
    private View rootView;
    private View emptyView;
    private BannerAdController nativeAdLoader;
    private LinearLayout adContainer;
    private CardView singleAdCardContainer;
    private LottieAnimationView progressBar;
    private TextView progressLabel;
    private TextView headerTitle;

    /**
     * Holds the fragment weakly, so delayed poll messages still queued do not keep a finished
     * fragment alive.
     */
    private static class UIHandler extends Handler {
        private WeakReference<AppManagerFragment> activityRef;

        public UIHandler(AppManagerFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppManagerFragment act = activityRef.get();
            if (act != null) {
                switch (msg.what) {
                    // Usage-access poll: once access is granted it stops polling and reopens
                    // AppManagerActivity with the request extra. Otherwise it re-posts itself, and
                    // because this message has already been taken off the queue, hasMessages(1000)
                    // is false and the reschedule goes through.
                    case 1000:
                        if (AppUtils.hasUsageAccess(act.hostActivity)) {
                            EventLogger.logEvent3(act.hostActivity, "Auth_actual_usage_access_open");
                            removeMessages(1000);
                            Intent intent = new Intent(act.hostActivity, AppManagerActivity.class);
                            intent.putExtra("com.velvatra.files.explorer.boost.clean.extra.REQUEST_USAGE_ACCESS_PERMISSION", true);
                            act.startActivity(intent);
                            return;
                        }
                        act.scheduleUsageCheck(50);
                        break;
                    // Sent by startThumbnailLoad after sizes are loaded. A fresh adapter forces
                    // every row to bind again with the new sizes; refreshAdapter re-attaches the
                    // header before sortApps puts the size-ordered data in.
                    case 1001:
                        long fileSize = (long) msg.obj;
                        act.sortMode = sortBySize;
                        act.adapter = new AppAdapter(act.hostActivity);
                        act.adapter.setCheckListener(act);
                        act.adapter.setItemClickListener(act);
                        act.recyclerView.setAdapter(act.adapter);
                        act.refreshAdapter();
                        act.sortApps();
                        break;
                }

            }
        }
    }

    /**
     * Needed whenever a new adapter is installed, since the header belongs to the adapter; it also
     * redraws the selection summary.
     */
    private void refreshAdapter() {
        adapter.setHeaderView(headerView);

        updateSummary(selectedApps);
    }

    /**
     * Name mode sorts ascending by String.compareTo, which is case-sensitive, so "Zoom" sorts
     * before "app"; an empty or null name becomes "" and sorts first. Size mode sorts descending.
     */
    private class MyAppComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            return compareApps(o1, o2);
        }

        private String safeName(String name, String packageName) {
            return TextUtils.isEmpty(name) ? packageName : name;
        }

        public int compareApps(AppInfo o1, AppInfo o2) {
            if (sortMode == sortByName) {
                String name1 = safeName(o1.getAppName(), "");
                String name2 = safeName(o2.getAppName(), "");
                return name1.compareTo(name2);
            } else {
                // For example, sizes of 30 MB and 10 MB return -1, placing the larger app first;
                // equal sizes return 0 and keep their relative order, because Collections.sort is
                // stable.
                if (o1.getPkgSize() > o2.getPkgSize()) {
                    return -1;
                } else if (o1.getPkgSize() < o2.getPkgSize()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    // 根据排序状态设置按钮背景
    private void updateSortButtonsAppearance() {
        if (sortMode == sortByName) {
            sizeSortButton.setBackgroundResource(com.velvatra.files.explorer.boost.clean.R.drawable.bg_sort_normal);
            nameSortButton.setBackgroundResource(com.velvatra.files.explorer.boost.clean.R.drawable.bg_sort_selected);
        } else {
            sizeSortButton.setBackgroundResource(com.velvatra.files.explorer.boost.clean.R.drawable.bg_sort_selected);
            nameSortButton.setBackgroundResource(com.velvatra.files.explorer.boost.clean.R.drawable.bg_sort_normal);
        }
    }

    /**
     * Re-sorts allApps in place, rebinds it and marks the active sort tab.
     */
    private void sortApps() {
        Collections.sort(allApps, comparator);
        adapter.setData(allApps);
        updateSortButtonsAppearance();
    }

    public static AppManagerFragment newInstance() {
        return new AppManagerFragment();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        progressLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing below API 26 or while a poll is already pending, so repeated taps on the dialog
     * button never stack several polls.
     */
    private void scheduleUsageCheck(long delayMillis) {
        if (Build.VERSION.SDK_INT < 26 || handler.hasMessages(1000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1000, delayMillis);
    }

    /**
     * Checks each view for null so it can be called before the views exist.
     */
    private void hideLoading() {
        if (progressBar != null) {
            progressBar.cancelAnimation();
            progressBar.setVisibility(View.GONE);
        }
        if (progressLabel != null) {
            progressLabel.setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        // The usage variant of the header is used from API 26 on, where size sorting depends on
        // usage access.
        int headerLayoutId = Build.VERSION.SDK_INT < 26 ?
                com.velvatra.files.explorer.boost.clean.R.layout.header_app_manager :
                com.velvatra.files.explorer.boost.clean.R.layout.header_app_manager_usage;

        headerView = LayoutInflater.from(hostActivity).inflate(headerLayoutId, null);
        headerTitle = headerView.findViewById(R.id.tv_header_title);
        nameSortButton = headerView.findViewById(R.id.tv_title);
        sizeSortButton = headerView.findViewById(R.id.tv_header_size);

        sizeSortButton.setOnClickListener(v -> {
            // Size sorting is blocked until usage access is granted; the dialog is shown instead,
            // and sortMode stays as it was.
            if (Build.VERSION.SDK_INT >= 26 && !AppUtils.hasUsageAccess(hostActivity)) {
                showUsageAccessDialog();
                return;
            }

            if (sortMode != sortBySize) {
                sortMode = sortBySize;
                sortApps();
            }
        });

        nameSortButton.setOnClickListener(v -> {
            if (sortMode != sortByName) {
                sortMode = sortByName;
                sortApps();
            }
        });

        adContainer = headerView.findViewById(R.id.ad_container);
        singleAdCardContainer = (CardView) headerView.findViewById(R.id.single_ad_card);

    }

    // 显示使用权限弹窗
    private void showUsageAccessDialog() {
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(com.velvatra.files.explorer.boost.clean.R.layout.dialog_permission_guide, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, com.velvatra.files.explorer.boost.clean.R.style.BottomDialogTheme);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        final boolean[] closeClicked = {false};
        final boolean[] authClicked = {false};

        TextView title = dialogView.findViewById(R.id.tv_title);
        title.setText(com.velvatra.files.explorer.boost.clean.R.string.app_uninstall_title);

        TextView message = dialogView.findViewById(R.id.tv_message);
        message.setText(com.velvatra.files.explorer.boost.clean.R.string.app_uninstall_message);

        View btnStart = dialogView.findViewById(R.id.cl_btn_start);
        TextView tvBtnText = btnStart.findViewById(R.id.btn_text);
        tvBtnText.setText(com.velvatra.files.explorer.boost.clean.R.string.uninstall);
        CommonMaskView commMaskView = btnStart.findViewById(R.id.btn_bg_anim);
        commMaskView.scheduleStart();
        btnStart.setOnClickListener(v -> {
            authClicked[0] = true;
            if (AppUtils.isUsageAccessSettingAvailable(hostActivity)) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(0x40000000);
                intent.addFlags(0x00800000);
                startActivity(intent);
                requestOverlayPermission();
                scheduleUsageCheck(50);
            }
            dialog.dismiss();
        });

        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(v -> {
            closeClicked[0] = true;
            dialog.dismiss();
        });

        dialog.setOnDismissListener(dialog1 -> {
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(com.velvatra.files.explorer.boost.clean.R.style.BottomDialogAnimation);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }

        // The dialog is shown only while the host activity is alive, and any exception from show()
        // is swallowed.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void requestOverlayPermission() {
        // The helper is shown below API 23, or when drawing over other apps is already allowed.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(hostActivity)) {
            OverlayPermissionHelper.getInstance(hostActivity).show();
        }
    }

    /**
     * The delete button is enabled only while at least one app is selected.
     */
    private void updateDeleteButton() {
        if (selectedApps.isEmpty()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        updateSummary(selectedApps);
    }

    /**
     * Counts only non-null, non-ignored user apps and sums their sizes. For example, two apps of
     * 10 MB and 5 MB give 2 and the formatted 15 MB in the plural string. Counts of 0 and 1 both
     * use the singular string.
     */
    private void updateSummary(List<AppInfo> appInfos) {
        List<AppInfo> safeList = appInfos == null ? new ArrayList<>() : appInfos;
        int selectedCount = 0;
        long selectedSize = 0;
        for (AppInfo info : safeList) {
            if (info == null || PackageFilter.isIgnored(info.getPackName()) || !info.isUserApp()) {
                continue;
            }
            selectedCount++;
            selectedSize += info.getPkgSize();
        }

        if (headerTitle != null) {
            String summary = selectedCount > 1 ? hostActivity.getResources().getString(
                    com.velvatra.files.explorer.boost.clean.R.string.app_selected_many, selectedCount, SizeFormatter.format(selectedSize))
                    : hostActivity.getResources().getString(
                    com.velvatra.files.explorer.boost.clean.R.string.app_selected_one, selectedCount, SizeFormatter.format(selectedSize));
            headerTitle.setText(summary);
        }
    }

    /**
     * Any checked selection is cleared first, so the dialog acts on this one app. Confirm launches
     * the app; cancel starts its uninstall and adds it to selectedApps unchecked. On resume it is
     * then dropped from the list if it is gone, or from the selection if it is still installed.
     */
    @Override
    public void onItemClick(int viewType, Object data) {
        if (data instanceof AppInfo) {
            if (selectedApps != null && !selectedApps.isEmpty()) {
                for (AppInfo app : selectedApps) {
                    app.isChecked = false;
                }
                adapter.notifyDataSetChanged();
                selectedApps.clear();
                updateDeleteButton();
            }
            AppInfo appInfo = (AppInfo) data;
            DialogUtils.showAppInfoDialog(hostActivity, appInfo, new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    AppUtil.launchApp(getContext(), appInfo.getPackName());
                }

                @Override
                public void onCancel() {
                    AppUtil.uninstallApp(hostActivity, appInfo.getPackName());
                    if (selectedApps != null) {
                        selectedApps.add(appInfo);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }


    /**
     * Releases the ad, scanner and lists, and removes all pending handler messages, which also
     * stops any usage-access poll.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        if (allApps != null && !allApps.isEmpty()) {
            allApps.clear();
        }
        if (selectedApps != null && !selectedApps.isEmpty()) {
            selectedApps.clear();
        }
        if (scanner != null) {
            scanner.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        // Shows the counts as "progress/max", for example "3/120".
        progressLabel.setText(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.uninstall_progress, progress + "/" + max));
    }

    @Override
    public void onLoadStart() {
        showLoading();
    }

    @Override
    public void onLoadFinish() {
        hideLoading();
    }

    @Override
    public void onDataLoaded(List<AppInfo> appInfos) {
        // Results that arrive after the fragment has finished are ignored; a null or empty result
        // shows the empty view.
        if (finishCalled) {
            return;
        }
        if (appInfos != null && !appInfos.isEmpty()) {
            applyAppList(appInfos);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onCheckedChanged(int position, boolean isChecked) {
        // The position is used as a direct index into allApps and is bounds-checked. The contains
        // checks keep the selection free of duplicates when a checkbox fires twice.
        if (allApps != null && allApps.size() > position) {
            AppInfo app = allApps.get(position);
            app.isChecked = isChecked;
            if (isChecked && !selectedApps.contains(app)) {
                selectedApps.add(app);
            } else if (!isChecked && selectedApps.contains(app)) {
                selectedApps.remove(app);
            }
            updateDeleteButton();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is the loader's listener, so loading drives onLoadStart, onProgress,
        // onDataLoaded and onLoadFinish.
        scanner = new AppListLoader(this);
        scanner.start(hostActivity);
        loadNativeAd();
    }

    private void loadNativeAd() {
        // For ad-free users nativeAdLoader stays null, which onFinish allows for.
        if (AdFreeChecker.isAdFree()) {
            return;
        }
        nativeAdLoader = new BannerAdController(singleAdCardContainer, adContainer);
        nativeAdLoader.setShowOnLoad(true);
        nativeAdLoader.load(hostActivity, AdsManager.CATEGORY_PAGE_NATIVE_ID);
    }

    /**
     * Works on a copy of allApps, so changes made on the main thread while it runs cannot break
     * its loop. The sizes are written into the same AppInfo objects the adapter shows, and the
     * total is posted as message 1001 before the list is cached.
     */
    public void startThumbnailLoad() {
        if (allApps != null && !allApps.isEmpty()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        List<AppInfo> safeApps = new ArrayList<>(allApps);
                        long selectedSize = 0;
                        for (AppInfo app : safeApps) {
                            AppInfoUtils.loadPackageSize(hostActivity, app);
                            selectedSize += app.getPkgSize();
                        }
                        handler.sendMessage(handler.obtainMessage(1001, selectedSize));
                        AppInfoUtils.cacheAppInfos(safeApps);
                    }
                }).start();
        }
    }

    /**
     * Starts one system uninstall request per selected app; the list is updated in onResume once
     * those screens return.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            if (selectedApps != null && !selectedApps.isEmpty()) {
                for (AppInfo app : selectedApps) {
                    AppUtil.uninstallApp(hostActivity, app.getPackName());
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.fragment_app_manager;
    }

    @Override
    public void initViews(View view) {
        // Binds the adapter to allApps while it is still empty, so later in-place refills show
        // through the same list; the header is built last.
        rootView = view;
        recyclerView = view.findViewById(com.pubmatic.sdk.R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppAdapter(hostActivity);
        adapter.setCheckListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(allApps);
        deleteButton = view.findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(this);
        progressBar = (LottieAnimationView) view.findViewById(R.id.flm_avi);
        progressLabel = (TextView) view.findViewById(R.id.tv_progress);
        initHeader();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Filters with the same rules as updateSummary, so every listed app counts toward the summary.
     */
    private void applyAppList(List<AppInfo> appInfos) {
        allApps.clear();
        for (AppInfo appInfo : appInfos) {
            if (appInfo == null ||
                    PackageFilter.isIgnored(appInfo.getPackName()) ||
                    !appInfo.isUserApp()) {
                continue;
            }
            allApps.add(appInfo);
        }

        // Below API 26, sizes are always loaded and the list switches to size order. Sizing runs
        // in the background and starts after the sort below, which uses current values and is
        // redone when 1001 arrives.
        if (Build.VERSION.SDK_INT < 26) {
            sortMode = sortBySize;
        }

        Collections.sort(allApps, comparator);
        adapter.setData(allApps);
        refreshAdapter();
        // Sizes are loaded only below API 26, so there the first sort uses whatever sizes are
        // already present and is redone when message 1001 arrives.
        if (Build.VERSION.SDK_INT < 26) {
            startThumbnailLoad();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and only made visible on
     * later calls.
     */
    private void showEmptyView() {
        if (rootView == null) {
            return;
        }
        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_stub)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks which selected apps are no longer installed and removes them from the selection, the
     * adapter and allApps. When no apps remain, the header is detached and the empty view is
     * shown.
     */
    public void removeUninstalledApps() {
        if (selectedApps == null || selectedApps.isEmpty()) {
            return;
        }
        List<AppInfo> uninstalledList = new ArrayList<>();
        for (AppInfo app : selectedApps) {
            if (!AppUtil.isPackageInstalled(hostActivity, app.getPackName())) {
                uninstalledList.add(app);
            }
        }

        if (!uninstalledList.isEmpty()) {
            selectedApps.removeAll(uninstalledList);
            adapter.removeItems(uninstalledList);
            allApps.removeAll(uninstalledList);

            if (allApps.isEmpty()) {
                adapter.setHeaderView(null);
                showEmptyView();
            } else {
                long totalSize = 0;
                for (AppInfo app : allApps) {
                    totalSize += app.getPkgSize();
                }
            }
        }
    }

    /**
     * Order matters: uninstalled apps are removed first, then any remaining selection entries that
     * are unchecked, such as dialog-uninstalled apps still installed, are pruned from the end so
     * indices stay valid.
     */
    @Override
    public void onResume() {
        super.onResume();
        removeUninstalledApps();
        for (int i = selectedApps.size() - 1; i >= 0; i--) {
            if (!selectedApps.get(i).isChecked) {
                selectedApps.remove(i);
            }
        }
        updateDeleteButton();
    }
}
