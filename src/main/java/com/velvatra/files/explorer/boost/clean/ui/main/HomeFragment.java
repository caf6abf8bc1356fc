/*
 * Builds the home tab: a pull-to-refresh grid list whose adapter holds four header views (storage
 * chart, banner ad, category shortcuts, recent-files strip) and no data rows of its own. initViews
 * builds the list and headers, subscribes to EventBus, and calls refreshData when storage
 * permission is granted. refreshData updates the storage header and starts the FileLoadController.
 * populateNodes, the TreeNodeLoader callback handed to that controller, then picks an empty,
 * hidden or expanded recent view from listState and a stored preference, and fills a four-column
 * strip. onDestroy releases the ad, the loader, the watcher and the EventBus subscription.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.applovin.mediation.adapters.facebook.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.feature.files.event.RefreshDataEvent;
import com.velvatra.files.explorer.boost.clean.feature.files.event.ReloadDataEvent;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileLoadController;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.TreeNodeLoader;
import com.velvatra.files.explorer.boost.clean.module.appmgr.AppManagerActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.ApkCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.ArchivesCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.DocCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.GifCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.DownloadCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.ImageCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.MusicCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.VideoCategoryHomeActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent.RecentAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileCategoryWatcher;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileContentObserver;
import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.FileTabAdapter;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.StorageChartView;
import com.safedk.android.utils.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.EventLogger;

public class HomeFragment extends BaseInjectFragment implements TreeNodeLoader,
        FileManagerActivity.BackPressHandler, OnItemClickListener, FileContentObserver.FileChangeListener,
        View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecentAdapter recentAdapter;
    private FileLoadController recentPresenter;
    /**
     * Watches every file category, with this fragment as its listener; it is built in onCreate and
     * unregistered in onDestroy.
     */
    protected FileCategoryWatcher fileObserver;
    private List<FileInfoBean> recentFiles = new ArrayList<>();
    private StorageChartView storageChart;
    private ImageView expandImage;
    private RecyclerView recentRecycler;
    private FileTabAdapter fileTabAdapter;
    private RecyclerView fileTabList;
    private View emptyView;
    private View offlineView;
    // 0: storage empty, 1: no files, 2: recent list shown, 3: recent list hidden
    private int listState = 2;
    private CardView adCard;
    private LinearLayout adContainer;
    private TextView viewAllText;
    private BannerAdController adManager;
    /**
     * Passed to the storage chart by initHeaderViews, so it must be set through
     * setChartClickListener before initViews runs; otherwise the chart gets null.
     */
    private View.OnClickListener clickListener;

    /**
     * adManager stays null when the app is ad-free or the headers were never built, so this may do
     * nothing.
     */
    private void destroyAd() {
        if (adManager != null) {
            adManager.destroy();
        }
    }

    private int getListState() {
        return listState;
    }

    /**
     * Points the arrow up and collapses the strip. When both list views exist, the empty view then
     * shows the hidden-files text and icon, and listState becomes 3 unless it was 0.
     */
    private void showHiddenRecent() {
        expandImage.setImageResource(R.drawable.ic_main_arrow);
        if (updateListVisibility(true)) {
            ((TextView) emptyView.findViewById(R.id.text)).setText(getResources().getString(R.string.recent_files_are_hidden));
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.hide_empty_icon);
        }
    }

    /**
     * headerView is the storage stub, headerView1 the shortcut grid and headerView2 the recent
     * tab. Six shortcuts get their icon and label set here; the archives, APK and GIF tiles only
     * get the click listener, so their look comes from the layout. This method assigns the fields
     * that later methods use without a null check, such as expandImage and offlineView.
     */
    private void initHeaderViews(View headerView, View headerView1, View headerView2) {
        storageChart = headerView.findViewById(R.id.storageChart);
        storageChart.setClickListener(clickListener);
        View photoView = headerView1.findViewById(R.id.itemContainerPhoto);
        ((ImageView) photoView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_photo);
        ((TextView) photoView.findViewById(R.id.tv_name)).setText(R.string.main_photos);
        photoView.setOnClickListener(this);

        View videoView = headerView1.findViewById(R.id.itemContainerVideo);
        ((ImageView) videoView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_video);
        ((TextView) videoView.findViewById(R.id.tv_name)).setText(R.string.main_videos);
        videoView.setOnClickListener(this);

        View audioView = headerView1.findViewById(R.id.itemContainerAudio);
        ((ImageView) audioView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_audio);
        ((TextView) audioView.findViewById(R.id.tv_name)).setText(R.string.main_music);
        audioView.setOnClickListener(this);

        View fileView = headerView1.findViewById(R.id.itemContainerFiles);
        ((ImageView) fileView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_file);
        ((TextView) fileView.findViewById(R.id.tv_name)).setText(R.string.main_files);
        fileView.setOnClickListener(this);

        View downloadView = headerView1.findViewById(R.id.itemContainerDownloads);
        ((ImageView) downloadView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_download);
        ((TextView) downloadView.findViewById(R.id.tv_name)).setText(R.string.main_downloads);
        downloadView.setOnClickListener(this);

        View appsView = headerView1.findViewById(R.id.itemContainerApps);
        ((ImageView) appsView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_main_apk);
        ((TextView) appsView.findViewById(R.id.tv_name)).setText(R.string.main_apks);
        appsView.setOnClickListener(this);
        headerView1.findViewById(R.id.itemContainerArchives).setOnClickListener(this);
        headerView1.findViewById(R.id.itemContainerApk).setOnClickListener(this);
        headerView1.findViewById(R.id.itemContainerGif).setOnClickListener(this);

        expandImage = headerView2.findViewById(R.id.expand_button);

        emptyView = headerView2.findViewById(R.id.empty_tab_view);
        fileTabList = headerView2.findViewById(R.id.files_tab_list);
        offlineView = headerView2.findViewById(R.id.offline_view);
        viewAllText = headerView2.findViewById(R.id.recent_view_all);
        viewAllText.setOnClickListener(this);

        expandImage.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // Four columns match the cap of four recent files set in populateNodes.
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 4);
        fileTabList.setLayoutManager(layout);
    }

    /**
     * Header positions are fixed: 0 storage, 1 ad, 2 shortcuts, 3 recent tab. Each view is
     * inflated against recentRecycler with attachToRoot false, so it gets the list's layout params
     * without being attached. Nothing happens while recentAdapter is null.
     */
    private void addHeaders() {
        if (recentAdapter != null) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.home_storage_stub, recentRecycler, false);
            recentAdapter.addHeaderView(headerView, 0);
            // Inflate ad banner header
            View headerView3 = LayoutInflater.from(getContext()).inflate(R.layout.header_home_ad_banner, recentRecycler, false);
            recentAdapter.addHeaderView(headerView3, 1);
            // The ad header is inflated and added even when the app is ad-free; it just gets no
            // controller.
            initAd(headerView3);
            View headerView1 = LayoutInflater.from(getContext()).inflate(R.layout.header_home_icons, recentRecycler, false);
            recentAdapter.addHeaderView(headerView1, 2);
            View headerView2 = LayoutInflater.from(getContext()).inflate(R.layout.home_recent_tab, recentRecycler, false);
            recentAdapter.addHeaderView(headerView2, 3);
            initHeaderViews(headerView, headerView1, headerView2);
        }
    }

    private void initAd(View headerView3) {
        // With this early return adManager stays null, so refreshAd and destroyAd skip their work.
        if (AdFreeChecker.isAdFree()) return;
        if (headerView3 != null) {
            adCard = headerView3.findViewById(R.id.ad_cardview);
            adContainer = headerView3.findViewById(R.id.ad_container);
            adManager = new BannerAdController(adCard, adContainer);
            adManager.load(getActivity(), AdsManager.MAIN_TAB_PAGE_ALL_BANNER_ID);
        }
    }

    /**
     * Attaches an empty arguments bundle; nothing else is passed.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false and changes nothing until the strip and empty view exist. Otherwise state 0
     * sticks: showing or hiding never leaves 0, and any other state becomes 2 (shown) or 3
     * (hidden). Example: in state 1, a call with true gives 3. State 0 is left only through
     * showNoFiles.
     */
    private boolean updateListVisibility(boolean isEmpty) {
        boolean result = false;
        if (fileTabList != null && emptyView != null) {
            if (!isEmpty) {
                listState = (getListState() == 0 ? 0 : 2);
                fileTabList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listState = (getListState() == 0 ? 0 : 3);
                fileTabList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            result = true;
        }
        return result;
    }

    /**
     * listState is forced to 0 after updateListVisibility, because that call keeps 0 but would
     * otherwise set 3.
     */
    private void showEmptyState() {
        if (updateListVisibility(true)) {
            listState = 0;
            ((TextView) emptyView.findViewById(R.id.text)).setText(getResources().getString(R.string.device_storage_is_empty));
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_home_empty);
        }
    }

    /**
     * State 1 makes the expand button do nothing in onClick until a later state change.
     */
    private void showNoFiles() {
        if (updateListVisibility(true)) {
            listState = 1;
            ((TextView) emptyView.findViewById(R.id.text)).setText(getResources().getString(R.string.main_home_files_empty));
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_home_nofile);
        }
    }

    /**
     * In state 0 the empty-storage message is shown again in place of the list, even though the
     * arrow now points down.
     */
    private void showRecentExpanded() {
        expandImage.setImageResource(R.drawable.ic_main_arrow_down);
        if (getListState() == 0) {
            showEmptyState();
        } else {
            updateListVisibility(false);
        }
    }

    /**
     * The flag extra asks the opened category screen to show an ad on return; hostActivity comes
     * from BaseFragment.
     */
    private void startCategoryActivity(Class<?> activity) {
        Intent intent = new Intent(new Intent(hostActivity, activity));
        intent.putExtra("extra_is_return_show_ad", true);
        startFragmentActivity(this, intent);
    }

    /**
     * Does nothing before the headers are built. With permission it shows the chart and the expand
     * button and hides the offline view, but leaves the strip and empty view for populateNodes to
     * restore. Without permission it hides the strip, the empty view and the expand button and
     * shows the offline view.
     */
    private void refreshStorageState() {
        if (storageChart != null) {
            if (PermissionHelper.hasStoragePermission(getContext())) {
                storageChart.setVisibility(View.VISIBLE);

                storageChart.refresh();
                storageChart.updatePermissionState();
                expandImage.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);

            } else {
                storageChart.updatePermissionState();
                expandImage.setVisibility(View.GONE);
                fileTabList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                offlineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes only while the ad card is visible and a controller exists.
     */
    public void refreshAd() {
        if (adCard != null && adCard.getVisibility() == View.VISIBLE) {
            if (adManager != null) {
                adManager.refresh();
            }
        }
    }

    /**
     * Updates the storage header first, then starts loading. The headers are not part of
     * getData(), so an adapter with no data rows switches to the no-files state at once.
     */
    public void refreshData() {

        refreshStorageState();

        if (recentPresenter != null) {
            recentPresenter.startLoading();

            if (recentAdapter != null && recentAdapter.getData().size() == 0) {
                showNoFiles();
            }
        }
    }

    /**
     * Only the first argument is kept and the rest are ignored; calling with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setChartClickListener(View.OnClickListener... listener) {
        this.clickListener = listener[0];
    }

    /**
     * Returns at once if the host activity is gone, and ends any running pull-to-refresh. An empty
     * nodeList gives state 0. Otherwise the "pref_ishide_recent_file" preference picks the hidden
     * or the expanded view. The strip gets a new adapter on each call, with at most four files:
     * with 7 children, subList(0, 4) shows the first four. fileTabList must already exist.
     */
    @Override
    public void populateNodes(List<BaseNode> nodeList, List<FileInfoBean> children) {
        if (BaseFragment.isActivityGone(getActivity())) return;

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
        }
        if (nodeList.size() > 0) {
            if (PreferenceStore.getInstance().getBoolean("pref_ishide_recent_file", false)) {
                showHiddenRecent();
            } else {
                showRecentExpanded();
            }
        } else {
            showEmptyState();
        }

        if (children.size() <= 4) {
            fileTabAdapter = new FileTabAdapter(R.layout.category_recent_icon, children);
        } else {
            fileTabAdapter = new FileTabAdapter(R.layout.category_recent_icon, children.subList(0, 4));
        }
        fileTabList.setAdapter(fileTabAdapter);
        fileTabAdapter.setOnItemClickListener(this);
    }

    /**
     * Only delegates; injection happens in the base class's onAttach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The expand button is ignored in state 1; otherwise it flips the view and stores the new
     * hidden flag. The empty view and "view all" both open the recent-files screen. Category tiles
     * log an event before opening their screen, except archives, APK and GIF, which log nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.expand_button) {
            if (getListState() == 1) {
                return;
            }
            if (PreferenceStore.getInstance().getBoolean("pref_ishide_recent_file", false)) {
                showRecentExpanded();
                PreferenceStore.getInstance().putBoolean("pref_ishide_recent_file", false);

            } else {
                showHiddenRecent();
                PreferenceStore.getInstance().putBoolean("pref_ishide_recent_file", true);
            }
        } else if (id == R.id.empty_tab_view || id == R.id.recent_view_all) {
            ActivityNavigator.openRecentFiles(hostActivity);
            EventLogger.logEvent(hostActivity, "main_recent_file");
        } else if (id == R.id.itemContainerFiles) {
            EventLogger.logEvent(getContext(), "main_page_file");
            startCategoryActivity(DocCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerVideo) {
            EventLogger.logEvent(getContext(), "main_page_video");
            startCategoryActivity(VideoCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerAudio) {
            EventLogger.logEvent(getContext(), "main_page_audio");
            startCategoryActivity(MusicCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerPhoto) {
            EventLogger.logEvent(getContext(), "main_page_photo");
            startCategoryActivity(ImageCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerDownloads) {
            EventLogger.logEvent(getContext(), "main_page_downloads");
            startCategoryActivity(DownloadCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerApps) {
            EventLogger.logEvent(getContext(), "main_app_manager");
            startCategoryActivity(AppManagerActivity.class);
        } else if (id == R.id.itemContainerArchives) {
            startCategoryActivity(ArchivesCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerApk) {
            startCategoryActivity(ApkCategoryHomeActivity.class);
        } else if (id == R.id.itemContainerGif) {
            startCategoryActivity(GifCategoryHomeActivity.class);
        }
    }

    /**
     * The loader and watcher are created here, before the views. refreshData skips loading while
     * recentPresenter is null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentPresenter = new FileLoadController(getActivity(), this);
        fileObserver = new FileCategoryWatcher(hostActivity, FileCategoryHelper.FileCategory.All);
        fileObserver.setListener(this);
    }

    /**
     * Unregisters from EventBus to match the registration in initViews. The recent list is cleared
     * only when it holds items.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAd();
        if (recentPresenter != null) {
            recentPresenter.release();
        }
        if (recentFiles != null && !recentFiles.isEmpty()) {
            recentFiles.clear();
        }
        if (fileObserver != null) {
            fileObserver.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; the reload happens only if storage permission is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent event) {
        if (PermissionHelper.hasStoragePermission(getContext())) {
            refreshData();
        }
    }

    /**
     * Serves both the recent list and the strip. Position and view are ignored, so any item opens
     * the recent-files screen.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ActivityNavigator.openRecentFiles(hostActivity);
        EventLogger.logEvent(hostActivity, "main_recent_file");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Ignored while detached or finishing. Only ADDED operations are used, to tell a
     * FileManagerActivity host that its tabs are ready.
     */
    @Override
    public void onFileChanged(boolean includeContent, Uri uri, FileContentObserver.FileOperation operation) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity != null && operation == FileContentObserver.FileOperation.ADDED && activity instanceof FileManagerActivity) {
            ((FileManagerActivity) activity).onTabsReady();
        }
    }

    /**
     * Registers with EventBus before building views. Headers must be added before setAdapter, and
     * storageChart must exist before the ViewModel observer below can use it.
     */
    @Override
    public void initViews(View rootView) {
        EventBus.getDefault().register(this);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recentRecycler = rootView.findViewById(R.id.recent_recycler);
        recentAdapter = new RecentAdapter(new ArrayList<>());

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one of the four columns; headers and every other type
                // span the full width.
                return recentAdapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        recentRecycler.setLayoutManager(layoutManager);
        // 禁用 Item 刷新动画
        if (recentRecycler.getItemAnimator() != null) {
            ((SimpleItemAnimator) recentRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Add headers first
        addHeaders();

        // Set click listener and adapter to parent RecyclerView
        recentAdapter.setOnItemClickListener(this);
        recentRecycler.setAdapter(recentAdapter);

        refreshLayout.setRefreshHeader((RefreshHeader) rootView.findViewById(R.id.refreshHeader));
        refreshLayout.setRefreshFooter(new ClassicsFooter(hostActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (PermissionHelper.hasStoragePermission(getContext())) {
                    refreshData();
                } else {
                    // Without permission nothing loads, so the spinner is told to finish after a
                    // 1000 ms delay.
                    refreshLayout.finishRefresh(1000);
                }
            }
        });
        // Load-more is off; only pull-to-refresh is used.
        refreshLayout.setEnableLoadMore(false);

        if (PermissionHelper.hasStoragePermission(getContext())) {
            refreshData();
        }
        // The ViewModel is scoped to the activity, so other fragments of that activity share it;
        // the observer stops with this fragment's view lifecycle.
        MainViewModel viewModel = new ViewModelProvider(requireActivity())
                .get(MainViewModel.class);
        viewModel.getStorageInfo().observe(getViewLifecycleOwner(), info -> {
            if (info != null) {
                storageChart.updateData(info.mTotal, info.mAvailable,
                        info.mUsedPercent);
            }
        });
    }

    /**
     * Refreshes the storage header each time the page is reported visible; before the headers
     * exist this does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshStorageState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadDataEvent event) {
        if (PermissionHelper.hasStoragePermission(getContext())) {
            refreshData();
        }
    }

    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored and nothing starts.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Never consumes the back press.
     */
    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

}
