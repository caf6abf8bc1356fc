/*
 * Lists APK files in one vertical list that the user can pull to refresh, select in bulk, or tap
 * to see an info dialog. The base activity delivers scanned files through onFilesLoaded. That
 * method copies them into fileList, the same list object the adapter was built with in
 * setupContent, so notifying the adapter is enough to redraw. Selection state is kept in two
 * places that must stay in step: each bean's Selected flag, which the adapter draws, and the
 * shared selectionController, which is told of every change. While selection is active,
 * pull-to-refresh is turned off and the list gets bottom padding; clearing the selection undoes
 * both.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileThumbnailAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.pubmatic.sdk.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ApkCategoryHomeActivity extends BaseFileCategoryActivity implements FileThumbnailAdapter.OnItemClickListener2, FileThumbnailAdapter.OnSelectListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FileThumbnailAdapter adapter;
    /**
     * The adapter holds this exact list object, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private List<FileInfoBean> fileList = new ArrayList<>();
    /**
     * The null check covers calls made before setupContent has looked up refreshLayout.
     */
    private void setRefreshEnabled(boolean enable) {
        if(refreshLayout != null) refreshLayout.setEnableRefresh(enable);
    }

    @Override
    public void selectAll(boolean checked) {
        // The beans are flagged first so that the full redraw at the end shows the new state on
        // every row.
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
        // while selecting.
        recyclerView.setPadding(0, 0, 0, selectionController.getBottomPadding());
    }

    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.Apk;
    }

    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        // The list is refilled in place rather than replaced, because the adapter keeps a
        // reference to fileList and would otherwise go on showing the old data.
        fileList.clear();
        fileList.addAll(files);
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh indicator started by onRefresh once the new data is on screen.
        refreshLayout.finishRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_category_list;
    }

    @Override
    public int getTitleResId() {
        return com.velvatra.files.explorer.boost.clean.R.string.category_apk;
    }

    @Override
    public void setupContent() {
        refreshLayout = findViewById(com.velvatra.files.explorer.boost.clean.R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull asks the base activity to rescan. The results return through
                // onFilesLoaded, which ends the refresh.
                reloadFiles();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileThumbnailAdapter(this, fileList);
        adapter.setOnItemClickListener(this);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSelect(int position, FileInfoBean item) {
        // Flips this bean, redraws only its row (with the bean as payload), then reports the
        // toggle and the list size to the controller.
        item.Selected = !item.Selected;
        adapter.notifyItemChanged(position, item);
        selectionController.toggleSelection(item);
        selectionController.updateSelectionCount(fileList.size(), false);
    }

    @Override
    public void onItemClick(int position, FileInfoBean item) {
        // While selection is active, a tap toggles the item instead of opening the info dialog.
        if(selectionController.isSelectionActive()) {
            onSelect(position, item);
            return;
        }
        DialogUtils.showFileInfoDialog(this, item);
    }

    @Override
    public void onSelectionCleared() {
        // i follows each bean's index, which equals its adapter position because this list has no
        // header. Only rows that were selected get redrawn.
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
        // the ad_card_margin dimension stays.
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
        // Clears the shared list on teardown so the adapter and the beans it holds are released
        // together.
        if (fileList != null && !fileList.isEmpty()) {
            fileList.clear();
        }
    }
}
