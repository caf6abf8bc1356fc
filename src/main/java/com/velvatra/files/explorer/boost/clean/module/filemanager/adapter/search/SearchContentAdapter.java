/*
 * Builds the search results list from three row kinds: group headers, file rows and image tiles.
 * Each kind has its own provider, registered under view type 0, 1 or 2. getItemType maps each node
 * to one of these types. In a grid, the span lookup gives headers and file rows a whole row and
 * puts image tiles side by side. A rebind with payloads only redraws check icons, using the same
 * static helpers the providers call on a full bind.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search;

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

public class SearchContentAdapter extends BaseNodeAdapter {
    public SearchContentAdapter(List<BaseNode> firstData) {
        super(firstData);
        addNodeProvider(new SearchFolderProvider());
        addNodeProvider(new SearchFileProvider());
        addNodeProvider(new SearchImageProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);

        if (baseNode instanceof FileGroupNode) {
            return 0;
        } else if (baseNode instanceof FileItemNode) {
            FileItemNode n = (FileItemNode) baseNode;
            return n.getItemType();
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup is installed only if a GridLayoutManager is already set when the adapter
            // attaches. With a span count of 4, types 0 and 1 take all 4 cells, while each other
            // type takes 1, so four image tiles share a row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == 0 || getItemViewType(position) == 1) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through the providers. Otherwise every
        // FileItemNode or FileGroupNode payload only swaps the check icon, so thumbnails are not
        // reloaded for a selection change. Payloads of any other type are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof FileItemNode) {
                    FileItemNode node = (FileItemNode) obj;
                    bindFileSelection(holder, node.fileInfo);
                } else if (obj instanceof FileGroupNode) {
                    FileGroupNode node = (FileGroupNode) obj;
                    bindCategorySelection(holder, node);
                }
            }
        }
    }

    /**
     * This helper is static so that the providers and the payload path pick the same selected and
     * unselected drawables. The bound layout must contain a check_view.
     */
    public static void bindCategorySelection(@NonNull BaseViewHolder holder, FileGroupNode node) {
        holder.setImageResource(R.id.check_view, node.selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }

    public static void bindFileSelection(@NonNull BaseViewHolder holder, FileInfoBean fileInfo) {
        holder.setImageResource(R.id.check_view, fileInfo.Selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }
}
