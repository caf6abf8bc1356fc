/*
 * Lists downloaded files in one vertical list topped by a native ad card. The list supports
 * pull-to-refresh, bulk selection and sorting, and a tap opens the file in another app. A
 * ConcatAdapter joins a one-view header adapter holding the ad card with the file adapter, which
 * is built on fileList and refilled in place by onFilesLoaded and re-sorted in place by
 * onSortChanged2. The ad loads at the end of setupContent, unless the user is ad-free, and is
 * shown in the header only after its callback arrives. While selection is active, refresh is
 * disabled and padding added. onDestroy releases the ad loader.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.ActivityNotFoundException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileThumbnailAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.SingleViewAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.pubmatic.sdk.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AdFreeChecker;

public class DownloadCategoryHomeActivity extends BaseFileCategoryActivity implements FileThumbnailAdapter.OnItemClickListener2, FileThumbnailAdapter.OnSelectListener {
    private static final String TAG = DownloadCategoryHomeActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FileThumbnailAdapter adapter;
    /**
     * The adapter keeps this object, so it is only cleared, refilled or sorted in place.
     */
    private List<FileInfoBean> fileList = new ArrayList<>();
    private View adHeaderView;
    private LinearLayout adContainer;
    private CardView adCardView;
    /**
     * This stays null when the user is ad-free. destroyAdLoader checks for that.
     */
    private BannerAdController nativeAdLoader;

    private void destroyAdLoader() {
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
    }

    private void loadNativeAd() {
        // For ad-free users no loader is created, and this class never makes the card visible.
        if (AdFreeChecker.isAdFree()) return;
        nativeAdLoader = new BannerAdController(new BannerAdController.BannerAdListener() {
            @Override
            public void onAdLoaded(NativeAdAdapter nativeAd) {
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdFailed(String error) {

            }
        });

        nativeAdLoader.load(this, AdsManager.CATEGORY_PAGE_NATIVE_ID);
    }

    private void initSortButton() {
        ImageView sortBtn = findViewById(com.velvatra.files.explorer.boost.clean.R.id.sort_button);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getFileLoader() == null) return;

                DialogUtils.showSortListDialog(DownloadCategoryHomeActivity.this,
                        getFileLoader().getSortMethod(), new DialogUtils.SortListener() {
                            @Override
                            public void onSortSelected(FileSortHelper.SortMethod method) {
                                getFileLoader().setSortMethod(method);
                            }

                            @Override
                            public void onDismiss() {
                                getFileLoader().notifySortChanged();
                            }
                        });
            }
        });
    }

    private void setRefreshEnabled(boolean enable) {
        if(refreshLayout != null) refreshLayout.setEnableRefresh(enable);
    }

    private void showNativeAd(NativeAdAdapter nativeAd) {
        // Nothing is shown unless setupContent has found both views and an ad was delivered.
        if (adContainer != null && adCardView != null && nativeAd != null) {
            nativeAd.showNativeAd(adContainer, AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsPlacement());
            adCardView.setVisibility(View.VISIBLE);
            showAdAnimation();
        }
    }

    private void showAdAnimation(){
        // The destroyed flag stops the animation once the activity is torn down. The visibility
        // check skips a card that showNativeAd has not revealed.
        if (destroyed || adCardView == null || adCardView.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation slideUp  = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        // Clearing first restarts the slide-in from the beginning if an earlier one is still
        // running.
        adCardView.clearAnimation();
        adCardView.startAnimation(slideUp);
    }

    private void openFile(FileInfoBean fileInfo) {
        try {
            FileOpener.openFile(this, fileInfo);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "fail to view file: " + e.toString());
        }
    }

    @Override
    public void selectAll(boolean checked) {
        // Flags are set before the full redraw so every row shows the new state.
        for (FileInfoBean file : fileList) {
            file.Selected = checked;
        }
        selectionController.setAllSelected(fileList,checked);
        selectionController.updateSelectionCount(fileList.size(), true);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionStarted() {
        // 禁止下拉
        setRefreshEnabled(false);
        // Bottom padding from the controller lets the last rows scroll clear of the bottom edge
        // during selection.
        recyclerView.setPadding(0, 0, 0, selectionController.getBottomPadding());
    }

    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Download;
    }

    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        // Refilled in place because the adapter holds this list object; the indicator from a pull
        // is then stopped.
        fileList.clear();
        fileList.addAll(files);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_category_list;
    }

    @Override
    public int getTitleResId() {
        return com.velvatra.files.explorer.boost.clean.R.string.category_downloads;
    }

    @Override
    public void setupContent() {
        initSortButton();
        refreshLayout = findViewById(com.velvatra.files.explorer.boost.clean.R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The rescan result comes back through onFilesLoaded, which ends the refresh.
                reloadFiles();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileThumbnailAdapter(this, fileList);
        adapter.setOnItemClickListener(this);
        adapter.setOnSelectListener(this);

        ConcatAdapter concatAdapter = new ConcatAdapter();
        // The header is inflated without a parent and wrapped as the first section of the
        // ConcatAdapter, so it takes position 0. The file adapter's own positions, as used in its
        // notify calls, are offset by one within the combined list.
        adHeaderView = LayoutInflater.from(this).inflate(com.velvatra.files.explorer.boost.clean.R.layout.header_ad_card, null);
        adCardView = adHeaderView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.ad_card);
        adContainer = adHeaderView.findViewById(com.applovin.mediation.adapters.facebook.R.id.ad_container);
        concatAdapter.addAdapter(new SingleViewAdapter(adHeaderView));
        concatAdapter.addAdapter(adapter);
        recyclerView.setAdapter(concatAdapter);

        // Loading starts last, after adContainer and adCardView exist, because the loaded callback
        // writes into them.
        loadNativeAd();
    }

    @Override
    protected void onSortChanged2(FileSortHelper helper) {
        super.onSortChanged2(helper);
        if(adapter != null && fileList != null) {
            // Sorts the shared list in place with the helper's comparator, then redraws
            // everything. The adapter sees the new order without a copy.
            Collections.sort(fileList, helper.getComparator());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(int position, FileInfoBean item) {
        // Flips this bean, redraws only its row, then reports the toggle and the list size to the
        // controller.
        item.Selected = !item.Selected;
        adapter.notifyItemChanged(position, item);
        selectionController.toggleSelection(item);
        selectionController.updateSelectionCount(fileList.size(), false);
    }

    @Override
    public void onItemClick(int position, FileInfoBean item) {
        // While selection is active, a tap toggles the item instead of opening the file.
        if(selectionController.isSelectionActive()) {
            onSelect(position, item);
            return;
        }
        openFile(item);
    }

    @Override
    public void onSelectionCleared() {
        // i is the bean's index in the file adapter. The ConcatAdapter maps it past the header
        // row.
        int i = 0;
        for (FileInfoBean file : fileList) {
            if (file.Selected) {
                file.Selected = false;
                adapter.notifyItemChanged(i, file);
            }
            i++;
        }
        setRefreshEnabled(true);
        // Outside selection mode the padding drops to zero. Inside it, a margin-sized padding from
        // ad_card_margin stays.
        if(!isSelectionMode()) {
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            recyclerView.setPadding(0, 0, 0, appContext.getResources()
                    .getDimensionPixelSize(com.velvatra.files.explorer.boost.clean.R.dimen.ad_card_margin));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad loader is released after the base teardown, and the shared list is emptied.
        destroyAdLoader();
        if (fileList != null && !fileList.isEmpty()) {
            fileList.clear();
        }
    }
}
