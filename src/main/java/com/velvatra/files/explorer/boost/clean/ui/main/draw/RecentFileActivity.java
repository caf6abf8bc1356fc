/*
 * Shows recent files as a grouped grid with checkbox selection. FileLoadController calls back
 * populateNodes, which fills the RecentAdapter with group and item nodes and keeps a flat copy of
 * the file infos for selection counts. A tap opens a file, or toggles its checkbox while
 * SelectionHelper is active; the selection callbacks turn pull-to-refresh off and on and pad the
 * list above the bottom bar. Reloads come from pull-to-refresh, the file watcher and EventBus
 * events, and each one checks storage permission first. initUi builds the adapter, loader, watcher
 * and helper, so it has to run before the other callbacks. onDestroy releases them.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import android.content.ActivityNotFoundException;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubFour;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubThree;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubTwo;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileLoadController;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.TreeNodeLoader;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent.RecentAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileCategoryWatcher;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileContentObserver;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.DensityUtils;

public class RecentFileActivity extends InjectableBaseActivity implements TreeNodeLoader,
        SelectionHelper.SelectionCallback, OnItemClickListener, OnItemChildClickListener, FileContentObserver.FileChangeListener {

        public static final String TAG = RecentFileActivity.class.getSimpleName();
        private RecentAdapter adapter;
        private FileLoadController fileLoader;
        private SmartRefreshLayout refreshLayout;
        private View emptyView;
        private View headerView;
        /**
         * Flat list of every loaded file, replaced on each populateNodes; its size is the total
         * passed to selectionHelper.updateCount.
         */
        private List<FileInfoBean> files = new ArrayList<>();
        private RecyclerView recyclerView;
        private SelectionHelper selectionHelper;
        /**
         * Watches the All category and reports changes through onFileChanged; unregistered in
         * onDestroy.
         */
        protected FileCategoryWatcher categoryObserver;

        /**
         * Created only when ads are not disabled, so it stays null in ad-free mode; onDestroy
         * checks for that.
         */
        private BannerAdController nativeAdLoader;
        private CardView adCard;
        private LinearLayout adContainer;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recent_file;
    }

    /**
     * Stops the refresh spinner with success, then picks the placeholder by node count: an empty
     * list shows the "no files" view, anything else hides it. The adapter gets the nodes before
     * files is replaced with the matching infos. adapter must already exist, because it is used
     * here without a null check.
     */
    @Override
    public void populateNodes(List<BaseNode> nodes, List<FileInfoBean> fileInfos) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
        }
        if (nodes.size() > 0) {
            hideEmptyView();
        } else {
            showNoFiles();
        }
        adapter.setList(nodes);
        files.clear();
        files.addAll(fileInfos);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the helper to the select-all header, the share/delete bar and its container, with this
     * activity as the callback. The select-all view's cancel button is hidden, so leaving
     * selection goes through back or an event.
     */
    private void initSelectionHelper() {
        View selectAllView = findViewById(R.id.selectAllView);
        View bottomView = findViewById(R.id.bottomView);
        View cancelView = selectAllView.findViewById(R.id.cancelView);
        cancelView.setVisibility(View.GONE);
        ShareAndDeleteBarView barView = findViewById(R.id.barView);
        selectionHelper = new SelectionHelper();
        selectionHelper.attach(this);
        selectionHelper.setSelectAllView( (SelectAllView) selectAllView);
        selectionHelper.setBarView(barView);
        selectionHelper.setSelectionCallback(this);
        selectionHelper.setContainer(bottomView);
    }

    @Override
    public void onSelectAllChanged(boolean isAll) {
    }

    /**
     * Measures the bottom bar with UNSPECIFIED specs so its natural height is known even before
     * layout. The list is padded by that height so the last rows can scroll clear of the bar, and
     * refresh is disabled while selecting.
     */
    @Override
    public void onSelectionStarted() {
        setRefreshEnabled(false);
        View bottomView = findViewById(R.id.bottomView);
        bottomView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setListBottomPadding(bottomView.getMeasuredHeight());
    }

    /**
     * Reverses onSelectionStarted: refresh is re-enabled, every selection flag is cleared and the
     * bottom padding goes back to 0.
     */
    @Override
    public void onSelectionCleared() {
        setRefreshEnabled(true);
        unselectAllNodes();
        setListBottomPadding(0);
    }

    @Override
    public void onSelectionReset() {

    }

    protected void setListBottomPadding(int padding) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, padding);
        }
    }

    protected void setRefreshEnabled(boolean paramBoolean) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(paramBoolean);
        }
    }

    /**
     * Skipped entirely in ad-free mode. On load, the ad is drawn into the header's container and
     * the card is revealed. The header is removed and then set again so it is never added twice if
     * a second ad arrives. The list then scrolls to the top so the ad is visible. Exceptions while
     * showing are printed and swallowed, and failures are ignored.
     */
    private void loadNativeAd() {
        if (AdFreeChecker.isAdFree()) return;
        nativeAdLoader = new BannerAdController(new BannerAdController.BannerAdListener() {
            @Override
            public void onAdLoaded(NativeAdAdapter nativeAd) {
                try {
                    nativeAd.showNativeAd(adContainer, AdsManager.RECENT_FILES_NATIVE_ID.getAdsPlacement());
                    if (adCard != null) {
                        adCard.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter.removeAllHeaderView();
                        adapter.setHeaderView(headerView);}
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);}}
                catch (Exception e) { e.printStackTrace(); }}
            @Override
            public void onAdFailed(String errorMessage) { }
        });
        nativeAdLoader.load(this, AdsManager.RECENT_FILES_NATIVE_ID);
    }


    /**
     * While selection is active, back only leaves selection mode. It closes the activity only when
     * nothing is selected or the helper does not exist yet.
     */
    @Override
    public void onBackPressed() {
        if (isDestroyed()) {
            return;
        }
        if (isSelectionMode()) {
            if (selectionHelper != null) {
                selectionHelper.setSelectionMode(false);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Registers with EventBus, which onDestroy undoes. The ad header view is inflated here but
     * joins the adapter only after an ad loads. Without storage permission, neither files nor the
     * ad are loaded at start.
     */
    @Override
    public void initUi() {
        EventBus.getDefault().register(this);
        fileLoader = new FileLoadController(this, this);
        categoryObserver = new FileCategoryWatcher(this, FileCategoryHelper.FileCategory.All);
        categoryObserver.setListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        CommonTitleView commonTitleView = findViewById(R.id.commontitle);
        commonTitleView.setTitle(getResources().getString(R.string.mdm_29));
        recyclerView = findViewById(R.id.fileList);
        headerView = LayoutInflater.from(this).inflate(R.layout.native_ad_header_item, null);
        adCard = headerView.findViewById(R.id.ad_card);
        adContainer = headerView.findViewById(com.applovin.mediation.adapters.facebook.R.id.ad_container);
        initSelectionHelper();
        adapter = new RecentAdapter(new ArrayList<>());
        // Four-column grid. Rows of view type 2 take one column, and all other rows (group
        // headers, ad header) span the full width. A group header with 6 items lays out as one
        // full row, then 4 items, then 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 4dp with the same span count of 4 the layout manager uses, so the
        // decoration's first-row test matches the grid.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(this, 4.0F), 4));
        // Without change animations, notify calls from checkbox toggles redraw the cell in place
        // instead of cross-fading it.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        adapter.setOnItemClickListener(this);
        adapter.addChildClickViewIds(R.id.customCheckBox);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // The layout's headview must implement RefreshHeader, or this cast throws.
        refreshLayout.setRefreshHeader((RefreshHeader) findViewById(R.id.headview));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (PermissionHelper.hasStoragePermission(RecentFileActivity.this)) {
                    loadFiles();
                }
            }
        });
        // A footer is set, but load-more stays off; only pull-to-refresh reloads.
        refreshLayout.setEnableLoadMore(false);
        if (PermissionHelper.hasStoragePermission(this)) {
            loadFiles();
            loadNativeAd();
        }
    }

    /**
     * Placeholder shown while a load runs against an empty list. A ViewStub can be inflated only
     * once, so the inflated view is cached in emptyView and reused by showNoFiles.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = findViewById(R.id.emptyViewStub);
            emptyView = viewStub.inflate();
        }
        TextView textView = emptyView.findViewById(R.id.emptyTips);
        TextView appNameView = emptyView.findViewById(R.id.appName);
        String appName = getResources().getString(R.string.common_resultEmpty_tips);
        textView.setText(appName);
        appNameView.setVisibility(View.GONE);
        Drawable imgDrawable = getResources().getDrawable(R.drawable.img_recent_empty);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * First pass walks the flat adapter data and keys changed nodes by their position. An item is
     * recorded only when it was selected and isExpanded() is true. A selected group is always
     * recorded. A collapsed group's children are not in the data, so they are cleared directly. In
     * the second pass, an item whose parent group is also in the map is skipped, because the group
     * refresh covers it.
     */
    private void unselectAllNodes() {
        if (adapter == null) {
            return;
        }
        int index = 0;
        Map<Integer, BaseNode> changedNodes = new HashMap<>();
        for (BaseNode node : adapter.getData()) {
            if (node instanceof FileItemNode) {
                FileItemNode fileItemNode = (FileItemNode) node;
                FileInfoBean infoBean = fileItemNode.fileInfo;
                if (infoBean.Selected) {
                    infoBean.Selected = false;
                    if (fileItemNode.isExpanded()) {
                        changedNodes.put(index, node);
                    }
                }
            } else if (node instanceof FileGroupNode) {
                FileGroupNode groupNode = (FileGroupNode) node;
                if (groupNode.selected) {
                    groupNode.selected = false;
                    changedNodes.put(index, node);
                    // Example: a collapsed selected group at index 0 with 3 hidden children has
                    // all 3 flags cleared here, and only position 0 is refreshed.
                    if (!groupNode.isExpanded()) {
                        for (BaseNode childNode : groupNode.getChildNode()) {
                            FileItemNode childItem = (FileItemNode) childNode;
                            childItem.fileInfo.Selected = false;
                        }
                    }
                }
            }
            index++;
        }
        for (Map.Entry<Integer, BaseNode> entry : changedNodes.entrySet()) {
            if (entry.getValue() instanceof FileItemNode) {
                FileItemNode itemNode = (FileItemNode) entry.getValue();
                // The parent group refresh already covers this item
                if (changedNodes.containsValue(itemNode.getParent())) {
                    continue;
                }
                ExpandableItem.notifyChildNodeChanged(adapter, entry.getValue());
            } else if (entry.getValue() instanceof FileGroupNode) {
                ExpandableItem.notifyParentNodeChanged(adapter, entry.getValue(), entry.getKey());
            }
        }
    }



    /**
     * Toggles the item, then sets the parent group's flag to whether every child is now selected.
     * Example: in a group of 3 with 2 selected, ticking the third marks the group selected, and
     * unticking any one clears it. Both rows are refreshed, with the parent located by indexOf in
     * the flat data. The helper then receives the changed file and the total count from files.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode baseNode = this.adapter.getItem(position);
        if (baseNode instanceof FileItemNode) {
            FileItemNode fileItemNode = (FileItemNode) baseNode;
            fileItemNode.fileInfo.Selected = !fileItemNode.fileInfo.Selected;
            ExpandableItem.notifyChildNodeChanged(this.adapter, fileItemNode);
            FileGroupNode parentGroupNode = fileItemNode.getParent();
            boolean allSelected = true;
            for (BaseNode childNode : parentGroupNode.getChildNode()) {
                FileItemNode childItemNode = (FileItemNode) childNode;
                if (!childItemNode.fileInfo.Selected) {
                    allSelected = false;
                    break;
                }
            }
            parentGroupNode.selected = allSelected;
            int parentIndex = this.adapter.getData().indexOf(parentGroupNode);
            ExpandableItem.notifyParentNodeChanged(this.adapter, parentGroupNode, parentIndex);
            FileInfoBean infoBean = fileItemNode.fileInfo;
            if (selectionHelper != null && infoBean != null) {
                selectionHelper.updateFileSelection(infoBean);
                selectionHelper.updateCount(files.size(), false);
            }
        }
    }

    /**
     * A missing viewer app is only logged; the exception does not escape.
     */
    private void openFile(FileInfoBean fileInfo) {
        try {
            FileDialogs.openFile(this, new java.io.File(fileInfo.filePath));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "fail to view file: " + e.toString());
        }
    }

    /**
     * Only file rows react to taps. During selection a tap acts like the checkbox; otherwise it
     * opens the file.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode baseNode = this.adapter.getItem(position);
        if (baseNode instanceof FileItemNode) {
            if (selectionHelper != null && selectionHelper.isActive()) {
                onItemChildClick(adapter, view, position);
            } else {
                FileItemNode fileItemNode = (FileItemNode) baseNode;
                openFile(fileItemNode.fileInfo);
            }
        }
    }

    /**
     * Shown when a load returns no nodes. It shares the cached stub view with showEmptyView, but
     * uses its own tip text and image.
     */
    private void showNoFiles() {
        if (emptyView == null) {
            ViewStub viewStub = findViewById(R.id.emptyViewStub);
            emptyView = viewStub.inflate();
        }
        TextView textView = emptyView.findViewById(R.id.emptyTips);
        TextView appNameView = emptyView.findViewById(R.id.appName);
        String appName = getResources().getString(R.string.fragment_noFile_tips);
        textView.setText(appName);
        Drawable imgDrawable = getResources().getDrawable(R.drawable.img_no_files);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, imgDrawable, null, null);
        appNameView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * False until initSelectionHelper has created the helper.
     */
    boolean isSelectionMode() {
        return selectionHelper != null && selectionHelper.isActive();
    }

    /**
     * Starts the loader. If the list is empty right now, the loading placeholder stays up until
     * populateNodes either hides it or swaps in the "no files" view.
     */
    public void loadFiles() {
        if (fileLoader != null) {
            fileLoader.startLoading();
            if (adapter != null && adapter.getData().size() == 0) {
                showEmptyView();
            }
        }
    }

    public void onReloadRequested() {
        if (PermissionHelper.hasStoragePermission(this)) {
            this.loadFiles();
        }
    }

    /**
     * Adds vertical gaps only, and leaves left and right at zero. Each row gets 2×spacing below
     * it, and the first grid row of each group also gets 2×spacing above it.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int spanCount;

        public SpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecentAdapter adapterObj = (RecentAdapter) parent.getAdapter();
            if (adapterObj != null && adapterObj.getData().size() > 0) {
                // Converts the RecyclerView position to a data index by removing header rows. The
                // ad header gives a negative value and returns before any offset is set.
                int adapterPosition = parent.getChildAdapterPosition(view) - adapterObj.getHeaderLayoutCount();
                if (adapterPosition < 0) return;
                BaseNode node = (BaseNode) adapterObj.getItem(adapterPosition);
                if (node instanceof FileItemNode) {
                    FileItemNode itemNode = (FileItemNode) node;
                    FileGroupNode groupNode = itemNode.getParent();
                    int groupIndex = adapterObj.getData().indexOf(groupNode);
                    // Position inside the group, counting from the group node's data index.
                    // Example: group at index 5 and item at 9 gives 3, which is under 4 and gets
                    // top spacing. An item at 10 gives 4 and gets 0.
                    int itemIndex = adapterPosition - groupIndex - 1;
                    // Only the first row of each group gets top spacing
                    if (itemIndex < spanCount) {
                        outRect.top = spacing * 2;
                    } else {
                        outRect.top = 0;
                    }
                }
                outRect.bottom = spacing * 2;
            }
        }
    }


    /**
     * Ignored once the activity is finishing. Reloads are skipped during selection, so the list is
     * not replaced while the user is choosing files.
     */
    @Override
    public void onFileChanged(boolean paramBoolean, Uri paramUri, FileContentObserver.FileOperation paramFileOperation) {
        if (isFinishing()) {
            return;
        }
        if (paramFileOperation == FileContentObserver.FileOperation.ADDED && (Object) this instanceof FileManagerActivity) {
            ((FileManagerActivity) (Object) this).onTabsReady();
        }
        if (!isSelectionMode() && PermissionHelper.hasStoragePermission(this)) {
            this.loadFiles();
        }
    }


    /**
     * Releases the loader, drops the cached file infos, stops the watcher and the EventBus
     * registration made in initUi, and destroys the ad controller, then nulls it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileLoader != null) {
            fileLoader.release();
        }
        if (this.files != null && !this.files.isEmpty()) {
            this.files.clear();
        }
        if (this.categoryObserver != null) {
            this.categoryObserver.unregister();
        }
        EventBus.getDefault().unregister(this);
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }



    /**
     * Leaves selection mode, then runs onSelectionCleared directly so that refresh, selection
     * flags and padding are reset here too. It relies on selectionHelper already existing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStubThree action) {
        selectionHelper.setSelectionMode(false);
        onSelectionCleared();
    }
    /**
     * Reloads the list when storage permission is present; otherwise the event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStubTwo action) {
        if (PermissionHelper.hasStoragePermission(this)) {
            this.loadFiles();
        }
    }
    /**
     * Same permission-gated reload as the other event handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyStubFour action) {
        if (PermissionHelper.hasStoragePermission(this)) {
            this.loadFiles();
        }
    }



}
