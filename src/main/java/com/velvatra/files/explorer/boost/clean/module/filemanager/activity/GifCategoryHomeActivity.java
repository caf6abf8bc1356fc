/*
 * Shows GIF files as a vertical list backed by a FileImageAdapter that reads fileList directly, so
 * each load from the base category activity refills that list in place and notifies the adapter.
 * Pull-to-refresh calls reloadFiles, and the resulting onFilesLoaded ends the refresh animation.
 * Selection lives in each FileInfoBean's Selected flag and is mirrored into the inherited
 * selectionController. While selecting, refresh is disabled and the list gets bottom padding so
 * the selection bar does not cover the last items. Taps toggle an item in selection mode and
 * otherwise open ImageDetailActivity.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileImageAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF文件分类页面
 */
public class GifCategoryHomeActivity extends BaseFileCategoryActivity 
    implements FileImageAdapter.OnItemClickListener2, FileImageAdapter.OnSelectListener {
    
    private FileImageAdapter adapter ;
    /**
     * The adapter is built on this same list object, so it must be changed in place rather than
     * replaced.
     */
    private List<FileInfoBean> fileList=new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public int getTitleResId() {
        return R.string.fm_category_gif;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_gif_category_home;
    }
    
    @Override
    public FileCategoryHelper.FileCategory getFileCategory() {
        return FileCategoryHelper.FileCategory.GIF;
    }
    
    @Override
    protected void onFilesLoaded(List<FileInfoBean> files) {
        super.onFilesLoaded(files);
        fileList.clear();
        fileList.addAll(files);
        adapter.notifyDataSetChanged();
        // 结束下拉刷新状态
        refreshLayout.finishRefresh();


    }
    
    /**
     * The null check covers calls that arrive before setupContent has found the refresh layout.
     */
    private void setRefreshEnabled(boolean enabled) {
        // 启用/禁用下拉刷新功能
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    
    @Override
    public void setupContent() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新时重新加载文件
                reloadFiles();
            }
        });
        recyclerView=findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new FileImageAdapter(this,fileList);
        adapter.setOnItemClickListener(this);
        adapter.setOnSelectListener(this);
        recyclerView.setAdapter(adapter);
    }
    
    // 选择相关方法
    @Override
    public void onSelectionStarted() {
        // Refresh is turned off so a pull cannot reload the list mid-selection, and the padding
        // comes from the controller's bar height.
        setRefreshEnabled(false);
        recyclerView.setPadding(0,0,0,selectionController.getBottomPadding());
    }
    
    @Override
    public void onSelectionCleared() {
        // i tracks each item's adapter position, which the for-each loop does not give; only items
        // that were selected are rebound, with the bean as payload.
        int i=0;
        for(FileInfoBean temp : fileList){
            if (temp.Selected) {
                temp.Selected = false;
                // 更新UI选中状态
                adapter.notifyItemChanged(i,temp);
            }
            i++;
        }
        setRefreshEnabled(true);
        // If the controller still reports selection mode, the R.dimen.px140 padding is kept for
        // the bar; otherwise the padding is removed.
        if(!isSelectionMode()){
            recyclerView.setPadding(0,0,0,0);
        }else{
            recyclerView.setPadding(0,0,0,appContext.getResources().getDimensionPixelSize(R.dimen.px140));
        }
    }
    
    @Override
    public void onSelectAll(boolean selected) {
        // 更新所有项的选中状态
        for (FileInfoBean item : fileList) {
            item.Selected= selected;
        }
        // The controller is told about the whole list at once, then given the total item count.
        selectionController.updateSelection(fileList, selected);
        selectionController.updateCount(fileList.size(),true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(int position, FileInfoBean imagePath) {
            // Toggles the flag, rebinds just this row, and reports the one changed bean plus the
            // total count to the controller.
            imagePath.Selected = !imagePath.Selected;
            adapter.notifyItemChanged(position,imagePath);
            selectionController.updateItem(imagePath);
            selectionController.updateCount(fileList.size(),false);
    }

    @Override
    public void onItemClick(int position, FileInfoBean data) {
        // The same tap selects while the controller is active and opens the image viewer
        // otherwise.
        if(selectionController.isActive()){
            onSelect(position,data);
        }else{
            ImageDetailActivity.start3(this,data);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing drops the references to the loaded beans when the screen goes away.
        if (fileList != null && !fileList.isEmpty()) {
            fileList.clear();
        }
    }
}
