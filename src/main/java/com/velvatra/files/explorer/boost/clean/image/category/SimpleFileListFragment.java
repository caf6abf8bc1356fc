/*
 * Shows files through a FileCategoryIconAdapter in a vertical linear list that shares the base
 * items list. Clicks open a file through FileOpener, or turn into a selection toggle while the
 * SelectionHelper is active. Selection lives in each FileInfoBean's Selected flag and is copied to
 * the helper with the total item count.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileCategoryIconAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;

import java.util.List;

public class SimpleFileListFragment extends BaseFileListFragment
        implements FileCategoryIconAdapter.OnItemClickListener2, FileCategoryIconAdapter.OnSelectListener {

    /**
     * Null until createAdapter runs from initViews; onDataChanged guards for that case.
     */
    private FileCategoryIconAdapter gridAdapter;

    @Override
    protected void onDataChanged(List<FileInfoBean> items) {
        super.onDataChanged(items);
        // Update adapter data
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets every item to the given state and redraws all rows at once.
     */
    @Override
    protected void onSelectionChanged(boolean enabled) {
        super.onSelectionChanged(enabled);
        // Update UI for selection changes
        for (FileInfoBean item : items) {
            item.Selected = enabled;
        }
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSelect(int position, FileInfoBean item) {
        // Update selection state
        item.Selected = !item.Selected;
        gridAdapter.notifyItemChanged(position, item);

        // Update selection helper
        selectionHelper.toggleSelection(item);
        selectionHelper.updateCount(items.size(), false);
    }

    @Override
    public void onItemClick(int position, FileInfoBean item) {
        // Selection is active, convert to trigger checkbox click
        if (selectionHelper != null && selectionHelper.isActive()) {
            onSelect(position, item);
            return;
        }

        // Open file
        FileOpener.openFile(hostActivity, item.filePath);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        gridAdapter = new FileCategoryIconAdapter(getActivity(), items);
        gridAdapter.setOnItemClickListener(this);
        gridAdapter.setOnSelectListener(this);

        return gridAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Position tracks the index in items, matching the adapter's rows, so only previously selected
     * rows are redrawn.
     */
    @Override
    protected void onSelectionCleared() {
        super.onSelectionCleared();
        int position = 0;
        // Clear selection in adapter
        for (FileInfoBean item : items) {
            if (item.Selected) {
                item.Selected = false;
                gridAdapter.notifyItemChanged(position, item);
            }
            position++;
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }
}
