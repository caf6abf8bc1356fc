/*
 * Shows images under folder rows. FileGroupNode items map to type 0 and ListFolderProvider, and
 * FileItemNode items map to type 2 and ImageListProvider. A span lookup makes folder rows fill the
 * grid width while images take one column each. There is no payload override here; partial
 * checkbox refreshes are handled in ImageListProvider.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.image;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

/**
 * List adapter: folder headers followed by a grid of images.
 */
public class ImageCategoryListAdapter extends BaseNodeAdapter {

    public ImageCategoryListAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new ListFolderProvider());
        addNodeProvider(new ImageListProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FileGroupNode) return 0;
        if (node instanceof FileItemNode) return 2;
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter attaches gets the lookup. A header
        // then always takes gridManager.getSpanCount() columns, for example 3 of 3.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) lm;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Selected files get icon_checkbox_sel and all others get install_v_selected; both bind paths
     * in ImageListProvider call this.
     */
    public static void bindFileSelection(@androidx.annotation.NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.image_checkbox, fileInfo.Selected ? R.drawable.icon_checkbox_sel : R.drawable.install_v_selected);
    }
}
