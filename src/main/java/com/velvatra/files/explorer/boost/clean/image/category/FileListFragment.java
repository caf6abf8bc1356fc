/*
 * Shows a flat list of files through a FileIconAdapter built over the shared items list. A tap
 * opens the file through FileOpener, unless selection mode is active, in which case it toggles the
 * item's Selected flag as the checkbox does. Each toggle updates both the row and the
 * SelectionHelper's count, which is always given the total number of items.
 */
package com.velvatra.files.explorer.boost.clean.image.category;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.FileIconAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;

import java.util.List;

/**
 * Fragment for displaying a flat file list
 */
public class FileListFragment extends BaseFileListFragment
        implements FileIconAdapter.OnItemClickListener2, FileIconAdapter.OnSelectListener {

    /**
     * Created in createAdapter; it is null until initViews runs, which is why onDataChanged checks
     * it.
     */
    private FileIconAdapter fileAdapter;

    @Override
    protected void onDataChanged(List<FileInfoBean> items) {
        super.onDataChanged(items);
        // Update adapter data
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSelectionChanged(boolean enabled) {
        super.onSelectionChanged(enabled);
        // Update UI for selection changes
        for (FileInfoBean item : items) {
            item.Selected = enabled;
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public FileIconAdapter createAdapter() {
        fileAdapter = new FileIconAdapter(getActivity(), items);
        fileAdapter.setOnItemClickListener(this);
        fileAdapter.setOnSelectListener(this);

        return fileAdapter;
    }

    @Override
    public void onSelect(int position, FileInfoBean item) {
        // Update selection state
        item.Selected = !item.Selected;
        fileAdapter.notifyItemChanged(position, item);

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
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * The counter follows the index in items, which is the index FileIconAdapter was given, so
     * only rows that were selected are redrawn.
     */
    @Override
    protected void onSelectionCleared() {
        super.onSelectionCleared();
        int position = 0;
        // Clear selection in adapter
        for (FileInfoBean item : items) {
            if (item.Selected) {
                item.Selected = false;
                fileAdapter.notifyItemChanged(position, item);
            }
            position++;
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }
}
