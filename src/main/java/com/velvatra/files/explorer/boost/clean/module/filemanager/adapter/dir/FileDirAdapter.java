/*
 * Multi-type adapter for directory listings that sends each FileInfoBean to the linear or the grid
 * item provider. The layout type is set for the whole adapter, not per item, so every row uses the
 * same layout. It also holds a mode that LinearItemProvider reads to show check boxes, and it
 * supports payload binds that only redraw the selection mark.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.List;

public class FileDirAdapter extends BaseProviderMultiAdapter<FileInfoBean> {
    private LayoutType layoutType = LayoutType.linear;
    // 0: plain browsing, 1: multi-select with check boxes
    private int mode = 0;

    public enum LayoutType {
        linear,
        grid
    }

    public FileDirAdapter(List<FileInfoBean> list) {
        super(list);
        addItemProvider(new LinearItemProvider());
        addItemProvider(new GridItemProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends FileInfoBean> data, int position) {
        // Returns the same type for every position; the ordinal equals the value each provider
        // returns from getItemViewType, and that match is how the base adapter picks a provider.
        return layoutType.ordinal();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object pay : payloads) {
                // Every payload is cast to FileInfoBean, so notify calls on this adapter must pass
                // only beans as payloads.
                FileInfoBean file = (FileInfoBean) pay;
                updateSelection(holder, file);
            }
        }
    }


    /**
     * Static so GridItemProvider can reuse it during full binds; the item layout must contain a
     * check_view image.
     */
    public static void updateSelection(@NonNull BaseViewHolder holder, FileInfoBean file) {
        holder.setImageResource(R.id.check_view, file.Selected ? R.drawable.ic_check_selected : R.drawable.ic_check_unselected);
    }

}
