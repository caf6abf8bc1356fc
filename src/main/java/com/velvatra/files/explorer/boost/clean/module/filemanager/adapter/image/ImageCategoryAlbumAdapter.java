/*
 * Shows images grouped by folder as expandable headers over a grid. Each node maps to a view-type
 * number, 0 for folders and 2 for images, and that number picks AlbumFolderProvider or
 * AlbumImageProvider. A span lookup makes headers fill the row while images take one column each.
 * Partial refreshes that carry a node as payload only redraw the checkbox, through the same static
 * binders the providers use, so full and partial binds draw selection alike.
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
 * Album adapter: expandable folder headers over a grid of images.
 */
public class ImageCategoryAlbumAdapter extends BaseNodeAdapter {

    public ImageCategoryAlbumAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new AlbumFolderProvider());
        addNodeProvider(new AlbumImageProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FileGroupNode) return 0;
        if (node instanceof FileItemNode) return 2;
        // Any other node class yields -1, which neither registered provider declares.
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read when the adapter is attached, so it must be set on the
        // RecyclerView before the adapter for the lookup to be installed; a non-grid manager is
        // left unchanged.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) lm;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, a folder header takes all 4 columns and images fill
                    // 4 per row beneath it.
                    return getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull BaseViewHolder holder, int position, @androidx.annotation.NonNull List<Object> payloads) {
        // An empty payload list means a full bind through the providers. Otherwise each payload,
        // the changed node passed with notifyItemChanged, only swaps the checkbox icon, so the
        // thumbnail is not reloaded.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof FileItemNode) {
                    FileItemNode itemNode = (FileItemNode) payload;
                    bindFileSelection(holder, itemNode.fileInfo);
                } else if (payload instanceof FileGroupNode) {
                    FileGroupNode groupNode = (FileGroupNode) payload;
                    bindFolderSelection(holder, groupNode);
                }
            }
        }
    }

    public static void bindFolderSelection(@androidx.annotation.NonNull BaseViewHolder holder, FileGroupNode groupNode) {
        holder.setImageResource(R.id.image_checkbox, groupNode.selected ? R.drawable.icon_checkbox_sel : R.drawable.install_v_selected);
    }

    public static void bindFileSelection(@androidx.annotation.NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.image_checkbox, fileInfo.Selected ? R.drawable.icon_checkbox_sel : R.drawable.install_v_selected);
    }
}
