/*
 * Music category screen with one vertical RecyclerView. A ConcatAdapter puts a one-view ad header
 * ahead of a FileListAdapter over the shared files list. Loaded files arrive in onFilesLoaded,
 * which refills that list in place and ends pull-to-refresh, and pulling down calls reloadFiles.
 * Sorting uses a dialog that sets the presenter's sort method, and onSortChanged2 re-sorts the
 * list. Taps open a file or, in selection mode, toggle it and update the selection controller;
 * entering selection turns refresh off and pads the list above the bottom bar.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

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
import com.applovin.mediation.adapters.facebook.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileListAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.SingleViewAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AdFreeChecker;

public class MusicCategoryHomeActivity extends BaseFileCategoryActivity
        implements FileListAdapter.OnItemClickListener, FileListAdapter.OnSelectListener {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    
    /**
     * This same instance is handed to FileListAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<FileInfoBean> files = new ArrayList<>();
    
    private SmartRefreshLayout refreshLayout;

      
    // Native ad loader for ListView ads
    private BannerAdController adLoader;
    
    // Views for native ad display
    private View adView;
    private LinearLayout adContainer;
    private CardView adCard;

    @Override
    public int getTitleResId() {
        return com.velvatra.files.explorer.boost.clean.R.string.category_music;
    }
    
    @Override
    public int getContentLayoutId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_music_category;
    }


    @Override
    protected void onFilesLoaded(List<FileInfoBean> fileList) {
        super.onFilesLoaded(fileList);
        files.clear();
        files.addAll(fileList);
        // A full refresh follows because the whole list was replaced; finishRefresh is called
        // after every load, whether a pull started it or not.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @Override
    public void setupContent() {
        // Setup sort button click listener
        setupSortButton();
        
        // Setup SmartRefreshLayout
        refreshLayout = findViewById(com.velvatra.files.explorer.boost.clean.R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reload files using the existing mechanism
                reloadFiles();
            }
        });

        // The header adapter is added first, so the ad card is row 0 and file rows follow;
        // notifications sent to FileListAdapter use its own positions, and ConcatAdapter maps
        // them.
        ConcatAdapter concatAdapter = new ConcatAdapter();
        adView = LayoutInflater.from(this).inflate(com.velvatra.files.explorer.boost.clean.R.layout.header_ad_card, null);
        adCard = adView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.ad_card);
        adContainer = adView.findViewById(R.id.ad_container);
        concatAdapter.addAdapter(new SingleViewAdapter(adView));

        recyclerView = findViewById(com.pubmatic.sdk.R.id.recycler_view);
        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Setup adapter
        adapter = new FileListAdapter(this, files);
        adapter.setOnItemClickListener(this);
        adapter.setOnSelectListener(this);
        concatAdapter.addAdapter(adapter);
        recyclerView.setAdapter(concatAdapter);

        loadNativeAd();
    }

    /**
     * Does nothing when ads are off, so the header keeps its layout state and adLoader stays null.
     */
    private void loadNativeAd() {
        if(AdFreeChecker.isAdFree()){
            return;
        }
        adLoader = new BannerAdController(new BannerAdController.BannerAdListener() {
            @Override
            public void onAdLoaded(NativeAdAdapter nativeAd) {
                onNativeAdLoaded(nativeAd);
            }

            @Override
            public void onAdFailed(String error) {
            }
        });

        adLoader.load(this, AdsManager.CATEGORY_PAGE_NATIVE_ID);
    }

    private void onNativeAdLoaded(NativeAdAdapter nativeAd) {
        // The card is made visible before animateAdCard, which only animates a visible card.
        if (adContainer != null && adCard != null && nativeAd != null) {
            nativeAd.showNativeAd(adContainer, AdsManager.CATEGORY_PAGE_NATIVE_ID.getAdsPlacement());
            adCard.setVisibility(View.VISIBLE);
            animateAdCard();
        }
    }

    private void animateAdCard() {
        if (appContext != null && adCard != null && adCard.getVisibility() == View.VISIBLE) {
            // clearAnimation stops any running animation so that the slide-in starts from its
            // beginning.
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.slide_in_bottom);
            adCard.clearAnimation();
            adCard.startAnimation(animation);
        }
    }
    


    private void releaseAdLoader() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied after the base teardown.
        if (files != null && !files.isEmpty()) {
            // Clear the list to release the loaded items
            files.clear();
        }
        releaseAdLoader();
    }

    /**
     * Sets up the sort button click listener.
     */
    private void setupSortButton() {
        ImageView sortButton = findViewById(com.velvatra.files.explorer.boost.clean.R.id.sort_button);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until the presenter exists.
                if (getFileLoader() == null) {
                    return;
                }
                // 设置排序取监听器
                DialogUtils.showSortListDialog(MusicCategoryHomeActivity.this,
                        getFileLoader().getSortMethod(),
                        new DialogUtils.SortListener() {
                            @Override
                            public void onSortSelected(FileSortHelper.SortMethod sort) {
                                // Picking a sort only stores it on the presenter;
                                // notifySortChanged runs on every dismiss, including when nothing
                                // was picked.
                                getFileLoader().setSortMethod(sort);
                            }

                            @Override
                            public void onDismiss() {
                                getFileLoader().notifySortChanged();
                            }
                        });
            }
        });
    }


    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Music;
    }


    @Override
    protected void onSortChanged2(FileSortHelper sort) {
        super.onSortChanged2(sort);
        if (adapter != null && files != null) {
            // Sorts the shared list in place with the comparator from the FileSortHelper passed
            // in, then redraws every row.
            Collections.sort(files, sort.getComparator());
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(int position, FileInfoBean fileInfo) {
        // In selection mode a tap acts like a select toggle instead of opening the file.
        if (selectionController.isSelectionMode()) {
            onSelect(position, fileInfo);
        } else {
            // 打开文件
            FileOpener.openFile(this, fileInfo.filePath);
        }
    }

    @Override
    public void onSelect(int pos, FileInfoBean fb) {
        // The bean's flag is flipped and the row rebinds with the bean as payload; the controller
        // then gets the bean and the total file count.
        boolean sel = !fb.Selected;
        fb.Selected = sel;
        adapter.notifyItemChanged(pos, fb);

        selectionController.addSelected(fb);
        selectionController.updateCount(files.size(), false);
    }

    @Override
    public void onSelectAll(boolean selected) {
        // Every bean's flag is set before the controller and adapter are told, so the redrawn rows
        // show the new state.
        for (FileInfoBean f : files) {
            f.Selected = selected;
        }
        selectionController.setAllSelected(files, selected);
        selectionController.updateCount(files.size(), true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionStarted() {
        // Disable refresh when entering selection mode
        setRefreshEnabled(false);
        // Add padding to RecyclerView bottom to avoid being pushed by bottom bar
        recyclerView.setPadding(0, 0, 0, selectionController.getBottomPadding());
    }

    @Override
    public void onSelectionCleared() {
        // Reset selection state of each item
        int index = 0;
        // index follows list order, which matches FileListAdapter positions, so only rows that
        // were selected are rebound.
        for (FileInfoBean f : files) {
            if (f.Selected) {
                f.Selected = false;
                adapter.notifyItemChanged(index, f);
            }
            index++;
        }

        // Enable refresh when exiting selection mode
        setRefreshEnabled(true);
        // Remove padding
        if (!isSelectionMode()) {
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            recyclerView.setPadding(0, 0, 0,
                    appContext.getResources().getDimensionPixelSize(com.velvatra.files.explorer.boost.clean.R.dimen.ad_card_margin));
        }
    }

    /**
     * Sets the refresh layout enabled state.
     *
     * @param enabled true to enable refresh, false to disable
     */
    private void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }
}
