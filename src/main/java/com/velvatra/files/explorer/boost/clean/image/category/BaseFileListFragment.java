/*
 * Shows a list of files in a pull-to-refresh RecyclerView; subclasses supply the adapter, layout
 * manager and decoration, and react to data and selection changes through the onDataChanged,
 * onSelectionChanged and onSelectionCleared hooks. The host activity pushes data in through
 * updateItems, and a pull to refresh asks a BaseFileCategoryActivity host to reload its files. A
 * native ad arrives through the activity-scoped ScanViewModel and is placed either as a header of
 * a BaseQuickAdapter or as the first section of a ConcatAdapter. Selection mode, driven by a
 * SelectionHelper given through setSelectionHelper, turns refresh off and changes the list's
 * bottom padding.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.BaseFileCategoryActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.SingleViewAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdBinder;
import com.velvatra.files.explorer.boost.clean.viewmodel.ScanViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base Fragment for displaying file list with common functionality
 */
public abstract class BaseFileListFragment extends BaseFragment {

    /**
     * Supplied by setSelectionHelper; it must be set before startSelection, selectAll or
     * onPrepared, because they dereference it without a check.
     */
    protected SelectionHelper selectionHelper;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private View rootView;

    /**
     * Cleared and refilled in place, and never reassigned, because subclass adapters are built
     * over this same list and see its changes directly.
     */
    protected List<FileInfoBean> items = new ArrayList<>();

    /**
     * The ad row, inflated once in initViews; adCard and adContainer are looked up inside it.
     */
    private View adLayout;
    private CardView adCard;
    private LinearLayout adContainer;
    private ScanViewModel viewModel;
    private NativeAdBinder adHelper;
    /**
     * The latest ad from the view model, kept until onDestroy so it can be shown later.
     */
    private NativeAdAdapter adObject;
    /**
     * The subclass adapter itself, before any ConcatAdapter wrapping; its type chooses how the ad
     * is shown.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Set by updateItems and read in initViews, so a view created after the data arrived still
     * shows the data or the empty view.
     */
    private volatile boolean dataLoaded;
    /**
     * Stays false until the first onPageVisible, so an ad that arrives earlier is only stored.
     */
    private boolean firstShown;
    /**
     * Set by onPrepared; endSelection uses it to choose between zero padding and the standard
     * bottom padding.
     */
    private boolean initialized;
    /**
     * True from onPageVisible until clearAdViews; onAdLoaded shows the ad only while it is true.
     */
    private boolean visible;


    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        reloadFromActivity();
    }

    private void setAdHelper(NativeAdBinder helper) {
        this.adHelper = helper;
    }

    /**
     * The ad is stored in every case; it is shown now only when the page has already been shown
     * and is still visible, otherwise onPageVisible shows it later. Scrolling to position 0 brings
     * the ad row at the top into view.
     */
    private void onAdLoaded(NativeAdAdapter nativeAdAdapter) {
        this.adObject = nativeAdAdapter;

        if (firstShown && visible) {
            showAd();
        }

        recyclerView.smoothScrollToPosition(0);
    }

    private void reloadFromActivity() {
        // Trigger refresh from Activity
        if (hostActivity instanceof BaseFileCategoryActivity) {
            ((BaseFileCategoryActivity) hostActivity).reloadFiles();
        }
    }

    /**
     * The ViewStub is inflated on the first call and leaves the hierarchy after that, so later
     * calls find no stub and reuse the cached emptyView. The empty text inside it is kept hidden.
     */
    private void showEmptyView() {
        if (rootView == null) return;
        ViewStub viewStub = rootView.findViewById(R.id.vs_emptyview);
        if (viewStub != null) {
            emptyView = viewStub.inflate();
        }
        if (emptyView != null) {
            TextView textView = emptyView.findViewById(R.id.txt_empty);
            textView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    private void releaseAd() {
        if (adObject != null) {
            adObject.destroyAd();
            adObject = null;
        }
    }


    public boolean isItemsEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Restores pull to refresh. Before onPrepared has run the padding goes back to zero; after it,
     * to the standard size_60 padding.
     */
    public void endSelection() {
        onSelectionCleared();
        setRefreshEnabled(true);

        if (!isInitialized()) {
            setBottomPadding(0);
        } else {
            setBottomPadding(hostActivity.getResources().getDimensionPixelSize(R.dimen.size_60));
        }
    }

    public void startSelection() {
        // Disable refresh layout during selection on recycler
        setRefreshEnabled(false);

        // Add padding for selection padding
        setBottomPadding(selectionHelper.getBottomPadding());
    }

    /**
     * The subclass sets the flags first, then the helper is synced with the whole list and given
     * items.size() as the count.
     */
    public void selectAll(boolean enabled) {
        onSelectionChanged(enabled);
        selectionHelper.setAllSelected(items, enabled);
        selectionHelper.updateCount(items.size(), true);
    }

    /**
     * Ignored while the fragment is not added. The padding depends on whether selection is already
     * active when the page is prepared.
     */
    public void onPrepared() {
        if (!isAdded()) return;

        initialized = true;

        if (selectionHelper.isActive()) {
            setBottomPadding(selectionHelper.getBottomPadding());
        } else {
            setBottomPadding(hostActivity.getResources().getDimensionPixelSize(R.dimen.size_60));
        }
    }

    /**
     * Show native ad to current adapter
     */
    public void showAd() {
        // A null adapter means initViews has not run yet. Nothing is shown over an empty list, and
        // only while the scanning value is TRUE; null or false skip the ad.
        if (adapter == null || isItemsEmpty()) return;
        if (viewModel == null) return;
        if (!Boolean.TRUE.equals(viewModel.getScanning().getValue())) return;

        // A BaseQuickAdapter takes the ad as a header; for any other adapter the ad row is already
        // the first ConcatAdapter section, so only its container is filled.
        if (adapter instanceof BaseQuickAdapter) {
            adHelper.showNativeAdWithHeader(adObject, (BaseQuickAdapter) adapter, adLayout, adContainer, adCard);
        } else {
            adHelper.showNativeAd(adObject, adContainer, adCard);
        }
    }

    /**
     * Clear the ad containers
     */
    public void clearAdViews() {
        // Clearing visible stops a later onAdLoaded from showing an ad on this hidden page.
        visible = false;

        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Updates items data
     *
     * @param newItems The new items to display
     */
    public void updateItems(List<FileInfoBean> newItems) {
        // Null or empty input empties the list, shows the empty view, finishes the refresh and
        // returns, but dataLoaded is still set.
        if (isActivityGone(getActivity())) {
            // A page the pager has not attached yet keeps the list; initViews shows it.
            if (getActivity() == null && newItems != null) {
                items.clear();
                items.addAll(newItems);
                dataLoaded = true;
            }
            return;
        }

        dataLoaded = true;

        if (newItems == null || newItems.isEmpty()) {
            items.clear();
            // Subclasses receive the emptied items list rather than the null or empty argument, so
            // the hook never sees null.
            onDataChanged(items);
            showEmptyView();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }

        // Hide empty view always on refresh
        hideEmptyView();

        items.clear();
        items.addAll(newItems);

        // Notify adapter about data change
        onDataChanged(newItems);

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    protected void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    public void setSelectionHelper(SelectionHelper helper) {
        this.selectionHelper = helper;
    }

    /**
     * Left, top and right are reset to zero; only the bottom takes the given value.
     */
    protected void setBottomPadding(int padding) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * Sort items
     */
    public void sortItems(FileSortHelper sortHelper) {
        if (sortHelper == null || items == null) {
            return;
        }

        // Sorted in place, so adapters built over items show the new order once onDataChanged
        // notifies them.
        Collections.sort(items, sortHelper.getComparator());
        onDataChanged(items);
    }

    /**
     * On the first call the ad is shown only if it has already arrived, and the list then scrolls
     * to the top; later calls always try showAd and rely on its guards.
     */
    public void onPageVisible() {
        visible = true;

        if (!firstShown) {
            firstShown = true;

            if (adObject != null) {
                showAd();
                recyclerView.smoothScrollToPosition(0);
            }
        } else {
            showAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release items list
        if (items != null && !items.isEmpty()) {
            items.clear();
        }

        // Release ad object
        releaseAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_file_list;
    }

    /**
     * The adapter is created before the ad row so that its type can decide whether a ConcatAdapter
     * is needed. Observers are bound to the view lifecycle, and the last step replays items that
     * updateItems stored before this view existed.
     */
    @Override
    public void initViews(View view) {
        rootView = view;

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView = view.findViewById(R.id.recycler_view);

        // Setup Layout Manager
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // Setup ItemDecoration if provided
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Turn off change animations for item updates
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Setup RecyclerView Adapter
        adapter = createAdapter();

        // Ad header
        ConcatAdapter adapter2 = null;
        // Inflated without a parent; the header or the ConcatAdapter section attaches it later.
        adLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_native_admob, null);
        adCard = adLayout.findViewById(R.id.native_ad);
        adContainer = adLayout.findViewById(R.id.ad_container);

        if (!(adapter instanceof BaseQuickAdapter)) {
            adapter2 = new ConcatAdapter();
            // The ad section is added before the list adapter, so the ad row sits above the files.
            adapter2.addAdapter(new SingleViewAdapter(adLayout));
        }

        // Setup viewModel
        viewModel = new ViewModelProvider(requireActivity()).get(ScanViewModel.class);
        // The binder delivered here is what showAd uses to place the ad.
        viewModel.getResult().observe(getViewLifecycleOwner(), this::setAdHelper);
        viewModel.getAd().observe(getViewLifecycleOwner(), this::onAdLoaded);

        // Show empty view if data already loaded & is empty
        if (dataLoaded && items.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        // A BaseQuickAdapter is set directly; the ad joins it later as a header in showAd.
        if (adapter instanceof BaseQuickAdapter) {
            recyclerView.setAdapter(adapter);
        } else if (adapter2 != null) {
            adapter2.addAdapter(adapter);
            recyclerView.setAdapter(adapter2);
        }
        if (!items.isEmpty()) {
            onDataChanged(items);
        }
    }

    /**
     * Update items in adapter
     */
    protected void onDataChanged(List<FileInfoBean> newItems) {
    }

    /**
     * Called by selectAll before the helper is updated; the default does nothing.
     */
    protected void onSelectionChanged(boolean enabled) {
    }

    /**
     * Called first in endSelection; the default does nothing.
     */
    protected void onSelectionCleared() {
    }

    /**
     * Create the appropriate RecyclerView adapter for this fragment
     */
    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * Create the appropriate RecyclerView LayoutManager for this fragment
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Create ItemDecoration for this fragment (optional)
     */
    protected abstract RecyclerView.ItemDecoration createItemDecoration();
}
