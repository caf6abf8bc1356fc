/*
 * Binds a video row of view type 1 into item_file_list for VideoCategoryListAdapter. A full bind
 * loads a still thumbnail and writes the name, duration, size and check icon. The payload overload
 * redraws only the check icon, using the adapter's package-private helper so both paths share the
 * same drawables.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.video;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import java.util.List;

public class VideoListItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_list;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FileItemNode node = (FileItemNode) data;
        FileInfoBean fileInfo = node.fileInfo;

        ImageView iconView = (ImageView) helper.getView(R.id.icon_view);
        // The thumbnail is decoded as a single Bitmap, centre-cropped, with the video placeholder
        // used while loading and on error. A failure to start the load is printed, and the text
        // and check views are still bound.
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load(node.fileInfo.filePath)
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_video_placeholder)
                            .error(R.drawable.ic_video_placeholder))
                    .into(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.name_text, fileInfo.fileName);
        // The duration text is set unconditionally on every bind, so a recycled row always shows
        // this item's value.
        helper.setText(R.id.date_text, FileUtils.formatDuration(fileInfo.duration));

        String text = FileUtils.formatSize(fileInfo.fileSize);
        helper.setText(R.id.size_text, text);

        VideoCategoryListAdapter.bindFileSelection(helper, fileInfo);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        if (payloads.isEmpty()) {
            super.convert(helper, data, payloads);
        } else {
            Object obj = payloads.get(0);
            if (obj instanceof FileItemNode) {
                FileItemNode node = (FileItemNode) obj;
                VideoCategoryListAdapter.bindFileSelection(helper, node.fileInfo);
            }
        }
    }
}
