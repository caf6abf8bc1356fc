/*
 * Drives the home tab: a RecyclerView with two header views, the boost card and a banner ad, above
 * result sections filled by four scans that start together on each refresh. Duplicate photos, junk
 * size, big files and a file list stored as screenshots each report through listener callbacks.
 * These callbacks set done flags, count loaded sections and insert a MainPageItem at a position
 * chosen from which other sections already exist. Each callback then calls updateFooterAndRefresh,
 * which ends the refresh once its flags are set and shows a see-other footer when at most one
 * section loaded. An activity-scoped MainViewModel feeds the used-percent animation, and
 * HomeRefreshEvent restarts everything.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.junk.JunkCleaner;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.ads.event.home.HomeRefreshEvent;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.ScanCallback;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.ScanPresenter;
import com.velvatra.files.explorer.boost.clean.entity.AppProcessInfo;
import com.velvatra.files.explorer.boost.clean.entity.StorageInfo;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFilePresenter;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFilePresenterImpl;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFileView;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;
import com.velvatra.files.explorer.boost.clean.module.duplicate.work.DuplicateScanScheduler;
import com.velvatra.files.explorer.boost.clean.service.BoostService;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.MainPageAdapter;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.MainPageData;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.MainPageItem;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.XLinearLayoutManager;
import com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AppProcessUtil;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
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

/**
 * Main tab fragment with the boost header, a banner ad and the scan result sections.
 */
public class MainFragment extends InjectableFragment
        implements FileManagerActivity.BackPressHandler,
        CleanProgressListener.CacheSizeListener,
        BigFileView,
        DuplicateScanScheduler.ScanListener,
        ScanCallback {

    private LinearLayout adContainer;

    private View rootView;
    private CardView adCard;

    private SmartRefreshLayout refreshLayout;

    private LottieAnimationView boostAnimationView;

    private LottieAnimationView doneAnimationView;

    private ValueAnimator countAnimator;

    private JunkCleaner junkScanner;

    /**
     * Collects big-file batches from onCategoryLoaded until onComplete turns them into a section.
     */
    private List<FileItem> bigFiles;

    private BigFilePresenter bigFilesLoader;

    private BannerAdController adBannerManager;

    private TextView seeMoreText;

    private ScanPresenter adLoader;

    /**
     * One shared data object that every section item points at. Each callback fills in its own
     * part of it.
     */
    private MainPageData itemDataHolder;
    private MainPageItem photoSection;
    private MainPageItem duplicateSection;
    private MainPageItem bigFileSection;
    private MainPageItem junkSection;

    private List<MainPageItem> pageItems;
    private MainPageAdapter mainAdapter;

    /**
     * Done flags for the scans. updateFooterAndRefresh waits on them, and the insert positions in
     * onComplete and onCacheSizeChanged read them.
     */
    private boolean bigFilesDone;
    private boolean junkDone;
    private boolean duplicatesDone;
    private boolean junkLoaded;
    /**
     * Set when the junk size was zero or the scan was skipped, so the junk-size section counts as
     * absent when positions are computed.
     */
    private boolean junkCached;
    /**
     * Set when the duplicate scan finished with no groups, so no photo section sits at index 0.
     */
    private boolean noDuplicates;
    /**
     * Sections added since the last refresh; decides whether the footer appears.
     */
    private int loadedSectionCount = 0;

    private RecyclerView recyclerView;

    public MainFragment() {
        new MutableLiveData<>();
    }

    private void releaseAd() {
        if (adBannerManager != null) {
            adBannerManager.destroy();
        }
    }

    private void resetBigFiles() {
        // Starts a new scan, then clears the accumulated list and the done flag. The whole step is
        // skipped when there is no loader or the activity is invalid.
        if (bigFilesLoader != null && !AppUtils.isActivityInvalid(getActivity())) {
            bigFilesLoader.scan(getContext());

            bigFilesDone = false;
            if (bigFiles != null)
                bigFiles.clear();
        }
    }

    private void setupAdapters() {
        bigFilesLoader = new BigFilePresenterImpl(this);
        adLoader = new com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.BigFilePresenter(this);
        pageItems = new ArrayList<>();
        bigFiles = new ArrayList<>();
        itemDataHolder = new MainPageData();
        // The four section items are created once and reused across refreshes; only their data and
        // positions change.
        duplicateSection = new MainPageItem(2, itemDataHolder);
        photoSection = new MainPageItem(1, itemDataHolder);
        bigFileSection = new MainPageItem(3, itemDataHolder);
        junkSection = new MainPageItem(4, itemDataHolder);
        mainAdapter = new MainPageAdapter(pageItems);
        mainAdapter.setAnimationEnable(true);
        mainAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft);
        recyclerView.setAdapter(mainAdapter);
        addHeaderViews();
        // Scoped to the activity, so the ViewModel is shared with the host; the observer follows
        // the view lifecycle.
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        MainViewModel mMainViewModel = viewModelProvider.get(MainViewModel.class);
        mMainViewModel.getRamInfo().observe(getViewLifecycleOwner(), (StorageInfo storageInfo) -> {
            if (storageInfo != null) {
                animateUsedPercent(storageInfo.mUsedPercent);
            }
        });
    }

    private void addHeaderViews() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_home_main_boost, recyclerView, false);
        // Header 0 holds the boost card and header 1 the banner ad slot, both above the result
        // sections.
        mainAdapter.addHeaderView(header, 0);
        boostAnimationView = header.findViewById(R.id.lav_boosting);
        doneAnimationView = header.findViewById(R.id.lav_done);
        View boostButton = header.findViewById(R.id.btn_boost);
        boostButton.setOnClickListener(v -> onBoostClick(v));
        header = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_home, recyclerView, false);
        mainAdapter.addHeaderView(header, 1);
        loadBannerAd(header);
    }

    @Override
    public void onError(Throwable throwable) {
        // Counts as finished, so a failed load does not keep the refresh spinner running.
        junkLoaded = true;
        updateFooterAndRefresh();
    }

    @Override
    public void onComplete() {
        bigFilesDone = true;
        // An empty result adds no section but has already marked the scan done.
        if (bigFiles != null && !bigFiles.isEmpty()) {
            loadedSectionCount++;

            itemDataHolder.setBigFiles(bigFiles);
            long totalSize = 0;
            for (FileItem item : bigFiles) {
                // Sizes are summed per file; two files of 10 MB and 30 MB give a section size of
                // 40 MB.
                totalSize += item.file.fileSize;
            }
            itemDataHolder.setBigFileSize(totalSize);
            bigFileSection.setData(itemDataHolder);
            // Sections above big files are the photo section, when duplicates were found, and the
            // junk-size section, when the junk size was nonzero. With both present big files go to
            // index 2, with one to index 1, with neither to index 0.
            if (duplicatesDone && !noDuplicates && junkDone && !junkCached) {
                mainAdapter.addData(2, bigFileSection);
            } else if ((duplicatesDone && !noDuplicates) || (junkDone && !junkCached)) {
                mainAdapter.addData(1, bigFileSection);
            } else {
                mainAdapter.addData(0, bigFileSection);
            }
        }
        updateFooterAndRefresh();
    }

    private void startJunkScan() {
        long junkTime = PreferenceStore.getInstance().getLong("last_junk_time", 0L);
        // A junk scan within the last two minutes is not repeated
        if (System.currentTimeMillis() - junkTime > 120000L) {
            junkScanner = new JunkCleaner(getContext());
            junkScanner.start(new CleanProgressListener(this));
            junkDone = false;
            junkCached = false;
        } else {
            // A skipped scan counts as done with nothing found, so no junk-size section is added
            // and positions treat it as absent.
            junkDone = true;
            junkCached = true;
            updateFooterAndRefresh();
        }
    }

    private void updateFooterAndRefresh() {
        // The spinner stops once big files, junk and the file list have reported; duplicates are
        // not awaited for this.
        if (bigFilesDone && junkDone && junkLoaded) {
            refreshLayout.finishRefresh();
        }
        try {
            // The footer decision waits for big files, junk and duplicates instead.
            if (!bigFilesDone || !junkDone || !duplicatesDone)
                return;
            if (finishCalled || hostActivity.isFinishing()) {
                return;
            }
            // With two or more sections the footer is not shown, and one added by an earlier pass
            // is removed.
            if (loadedSectionCount > 1) {
                if (mainAdapter.hasFooterLayout()) {
                    mainAdapter.removeAllFooterView();
                }
                return;
            }
            // With zero or one section a single footer is added. The check prevents duplicates,
            // since this method runs after every callback.
            if (mainAdapter.hasFooterLayout())
                return;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_scan_done_footer, recyclerView, false);
            mainAdapter.addFooterView(view);
            seeMoreText = view.findViewById(R.id.tv_see_other);
            seeMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEvent(getContext(), "cleantab_see_other");
                    ((FileManagerActivity) hostActivity).openToolsTab();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDuplicateScan() {
        // Registers this fragment for the scheduler's callbacks, starts the scan, and resets the
        // flags so the refresh waits for the new result.
        DuplicateScanScheduler.getInstance().setListener(this);
        DuplicateScanScheduler.getInstance().start(getContext());
        noDuplicates = false;
        duplicatesDone = false;
    }

    @Override
    public void onBigFileScanError(Throwable throwable) {
        // An error counts as completion so the footer and refresh logic can proceed.
        bigFilesDone = true;
        updateFooterAndRefresh();
    }

    @Override
    public void onCategoryLoaded(Pair<Integer, List<FileItem>> categoryResult) {
        // Partial results only accumulate; nothing is shown until onComplete.
        addBigFiles(categoryResult.second);
    }

    private void onBoostClick(View v) {
        EventLogger.logEvent(getContext(), "main_boost");
        // The running apps go to BoostService, which kills them; the junk cleaner opens meanwhile.
        AppProcessUtil.getInstance().loadProcesses(new AppProcessUtil.ProcessCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onProcessesLoaded(Context context, List<AppProcessInfo> processes) {
                context.startService(new Intent(context, BoostService.class)
                        .putParcelableArrayListExtra("extra_boost_list", new ArrayList<>(processes)));
            }

            @Override
            public void onProgress(Context context, int progress, int max) {
            }

            @Override
            public void onProcessMemory(Context context, long memory) {
            }
        });
        // Runs right after loadProcesses is called, not from its callback.
        ActivityNavigator.openRubbishClean(getContext());
    }

    private void loadBannerAd(View view) {
        // When skipped, adCard and adBannerManager stay null, which makes refreshAdIfVisible and
        // releaseAd do nothing.
        if (AdFreeChecker.isAdFree() || view == null) {
            return;
        }
        adCard = view.findViewById(R.id.cardview_ad);
        adContainer = view.findViewById(R.id.ad_container);
        adBannerManager = new BannerAdController(adCard, adContainer);
        adBannerManager.load(getActivity(), AdsManager.MAIN_TAB_PAGE_ALL_BANNER_ID);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isBackHandled() {
        // Back presses are never consumed by this tab.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAd();
        if (junkScanner != null) {
            junkScanner.destroy();
        }
        if (bigFilesLoader != null) {
            bigFilesLoader.destroy();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        // Stops the shared duplicate scan that refresh started.
        if (DuplicateScanScheduler.getInstance() != null) {
            DuplicateScanScheduler.getInstance().cancel(getContext());
        }
        if (boostAnimationView != null && doneAnimationView != null) {
            boostAnimationView.cancelAnimation();
            boostAnimationView.removeAllAnimatorListeners();
        }
        if (doneAnimationView != null) {
            doneAnimationView.cancelAnimation();
            doneAnimationView.removeAllAnimatorListeners();
        }
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    private void addBigFiles(List<FileItem> data) {
        if (data == null || data.isEmpty()) {
            // Null or empty batches are ignored.
            return;
        }
        bigFiles.addAll(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        scrollToTopAndRefresh();
    }

    private void animateUsedPercent(int usedPercent) {
        // Counts from 0 to the used percent over two seconds after a 200 ms delay. Only the start
        // and end callbacks are used: the boosting animation shows while it runs, and the done
        // animation replaces it at the end.
        countAnimator = ValueAnimator.ofInt(0, usedPercent);
        countAnimator.setDuration(2000L);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (boostAnimationView != null && doneAnimationView != null) {
                    boostAnimationView.setVisibility(View.GONE);
                    doneAnimationView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (boostAnimationView != null && doneAnimationView != null) {
                    boostAnimationView.setVisibility(View.VISIBLE);
                    doneAnimationView.setVisibility(View.GONE);
                }
            }
        });
        countAnimator.setStartDelay(200);
        countAnimator.start();
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        EventBus.getDefault().register(this);
        rootView = view;
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new XLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // recyclerView must be set first, since setupAdapters attaches the adapter to it and
        // inflates the headers into it.
        setupAdapters();
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader((RefreshHeader) rootView.findViewById(R.id.refresh_head));
        refreshLayout.setRefreshFooter(new ClassicsFooter(hostActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without storage permission the refresh ends at once and the current sections
                // stay.
                if (!PermissionHelper.hasStoragePermission(getContext())) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Clears the sections and the count before restarting all four scans, so every
                // section is re-inserted from the new results.
                pageItems.clear();
                if (mainAdapter != null) {
                    mainAdapter.notifyDataSetChanged();
                }
                loadedSectionCount = 0;
                startDuplicateScan();
                startJunkScan();
                resetBigFiles();
                startBigFileScan();
            }
        });
        refreshLayout.setEnableLoadMore(false);
        scrollToTopAndRefresh();
    }

    private void startBigFileScan() {
        if (adLoader != null) {
            adLoader.load(getContext());
            // Resets the flag that onLoaded and onError set, so the spinner waits for this load.
            junkLoaded = false;
        }
    }

    public void refreshAdIfVisible() {
        // Refreshes only while the ad card is showing.
        if (adCard != null && adCard.getVisibility() == View.VISIBLE && adBannerManager != null) {
            adBannerManager.refresh();
        }
    }

    public void scrollToTopAndRefresh() {
        Activity activity = getActivity();
        // Ignored before attach or while the activity is finishing.
        if (activity == null || activity.isFinishing())
            return;

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }

        if (refreshLayout != null && PermissionHelper.hasStoragePermission(getContext())) {
            // Starts the refresh listener from code; like a manual pull, it needs storage
            // permission.
            refreshLayout.autoRefresh(30, 1, 0, false);
        }
    }

    @Override
    public void onLoaded(List<FileItem> data) {
        junkLoaded = true;
        // The list is stored as screenshots and appended after all other sections.
        if (data != null && !data.isEmpty()) {
            loadedSectionCount++;
            itemDataHolder.setScreenshots(data);
            long totalSize = 0;
            for (FileItem item : data) {
                totalSize += item.file.fileSize;
            }
            itemDataHolder.setScreenshotSize(totalSize);
            junkSection.setData(itemDataHolder);
            mainAdapter.addData(junkSection);
        }
        updateFooterAndRefresh();
    }

    @Override
    public void onScanFinished(int totalCount, long totalSize, List<PhotoGroup> groups) {
        duplicatesDone = true;
        if (groups != null && !groups.isEmpty()) {
            loadedSectionCount++;
            ArrayList<PhotoEntity> selectedPhotos = new ArrayList<>();
            int count = 0;
            for (PhotoGroup group : groups) {
                // Only photos from the first two groups are kept as a preview, while count and
                // size cover all groups. With five groups, photos come from groups 0 and 1 only.
                if (count >= 2) {
                    break;
                }
                selectedPhotos.addAll(group.getPhotos());
                count++;
            }
            itemDataHolder.setPhotos(selectedPhotos);
            itemDataHolder.setDuplicateSize(totalSize);
            itemDataHolder.setPhotoCount(totalCount);
            photoSection.setData(itemDataHolder);
            mainAdapter.addData(0, photoSection);
        } else {
            noDuplicates = true;
        }
        updateFooterAndRefresh();
    }

    @Override
    public void onGroupFound(PhotoGroup group) {

    }

    @Override
    public void onCacheSizeChanged(long size) {
        // A zero size marks junk as absent. Otherwise the junk-size section goes below the photo
        // section if that section exists, or else at the top.
        if (size == 0) {
            junkCached = true;
        } else {
            loadedSectionCount++;
            itemDataHolder.setJunkSize(size);
            duplicateSection.setData(itemDataHolder);
            if (duplicatesDone && !noDuplicates) {
                mainAdapter.addData(1, duplicateSection);
            } else {
                mainAdapter.addData(0, duplicateSection);
            }
        }
        // Marked done in both cases so updateFooterAndRefresh can proceed.
        junkDone = true;
        updateFooterAndRefresh();
    }

    @Override
    public void onCancelled() {

    }
}
