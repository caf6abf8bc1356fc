/*
 * Tree adapter for the big-file screen that draws category headers and file rows through three
 * registered providers, one per view type. getItemType maps each node to its type, and updates
 * that carry payloads refresh just the check icon.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.List;

public class BigFilesAdapter extends BaseNodeAdapter {
    public BigFilesAdapter(List<BaseNode> data) {
        super(data);
        this.addNodeProvider(new BigFileGroupProvider());
        this.addNodeProvider(new BigFileItemProvider());
        this.addNodeProvider(new BigFileThumbProvider());
    }

    /**
     * Headers map to 0; file nodes report their own type, 1 for the list row or 2 for the
     * thumbnail cell; anything else gets -1, which no provider here serves.
     */
    protected int getItemType(List<? extends BaseNode> data, int position) {
        Object item = data.get(position);
        if (item instanceof FileCategoryItem) {
            return 0;
        }
        if (item instanceof FileItem) {
            return ((FileItem) item).getItemType();
        }
        return -1;
    }

    /**
     * Shared by all three providers so headers, rows and cells draw checked state the same way.
     */
    public static void setCheckedIcon(@NonNull BaseViewHolder helper, boolean selected) {
        helper.setImageResource(R.id.rb_check, selected ?
                R.drawable.ic_select_blue : R.drawable.radio_grey);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through the node provider.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A FileItem or FileCategoryItem payload only swaps the check icon, so thumbnails are
            // not reloaded when a selection toggles; other payloads are ignored.
            for (Object payload : payloads) {
                if (payload instanceof FileItem) {
                    FileItem fileItem = (FileItem) payload;
                    setCheckedIcon(holder, fileItem.file.isChecked());
                } else if (payload instanceof FileCategoryItem) {
                    FileCategoryItem fileCategoryItem = (FileCategoryItem) payload;
                    setCheckedIcon(holder, fileCategoryItem.selected);
                }
            }
        }
    }
}
