/*
 * Binds a video row of view type 1 into the item_file_list layout for VideoCategoryAlbumAdapter.
 * It loads a still thumbnail from the file path, then writes the name, duration and formatted
 * size. It draws the check icon through the album adapter's shared helper, so full binds and
 * payload rebinds use the same drawables.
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

public class VideoAlbumItemProvider extends BaseNodeProvider {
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
        try {
            // asBitmap asks Glide for a single Bitmap, so the video path is shown as a still
            // frame. The video placeholder stands in while loading and on failure. An exception
            // thrown while starting the load is printed, and the text fields are still set.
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
        // The duration is written on every bind with no visibility change and no check for
        // negative values, unlike the search file row, which hides this view for negative
        // durations.
        helper.setText(R.id.date_text, FileUtils.formatDuration(fileInfo.duration));

        String text = FileUtils.formatSize(fileInfo.fileSize);
        helper.setText(R.id.size_text, text);

        VideoCategoryAlbumAdapter.bindFileSelection(helper, fileInfo);
    }
}
