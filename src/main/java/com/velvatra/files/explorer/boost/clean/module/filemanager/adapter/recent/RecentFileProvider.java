/*
 * Binds one recent-file row. It sets the name and formatted size, then an icon chosen by the
 * file's category from path and MIME type, an optional duration tag, and the shared checkbox.
 * Videos get a Glide frame, APKs go through FileIconHelper, and all other files get a fixed icon
 * for their extension.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.recent;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

/**
 * Provider for file rows: icon or thumbnail, name, size and duration.
 */
public class RecentFileProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grid_document;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        FileItemNode entity = (FileItemNode) item;
        helper.setText(R.id.title, entity.fileInfo.fileName)
                .setText(R.id.size, FileUtils.formatSize(entity.fileInfo.fileSize));

        // Load icon or thumbnail based on file type
        FileCategoryHelper.FileCategory category = FileCategoryHelper.getFileCategory(entity.fileInfo.filePath, entity.fileInfo.mimeType);
        // Clearing any earlier Glide request on this recycled view comes first. Otherwise a video
        // load started for a previous item could finish later and overwrite the icon set below.
        Glide.with(getContext()).clear((ImageView) helper.getView(R.id.icon));
        if (category == FileCategoryHelper.FileCategory.Video) {
            try {
                // centerCrop fills the icon view with the video frame; video_default shows while
                // loading and if decoding fails.
                Glide.with(getContext()).load(entity.fileInfo.filePath)
                        .apply(new RequestOptions().placeholder(R.drawable.video_default).error(R.drawable.video_default).centerCrop())
                        .into((ImageView) helper.getView(R.id.icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category == FileCategoryHelper.FileCategory.Apk) {
            // A FileIconHelper is built on each APK bind from the application instance and fills
            // the icon view itself.
            FileIconHelper fileIconHelper = new FileIconHelper(FileApplication.getInstance());
            ImageView icon = helper.getView(R.id.icon);
            fileIconHelper.loadFileIcon(entity.fileInfo, icon, null);
        } else {
            // The extension comes from FileTypeUtils; the imported FileUtils here only formats
            // size and duration.
            int iconRes = FileIconHelper.getIconResource(com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils.getFileExtension(entity.fileInfo.filePath));
            helper.setImageResource(R.id.icon, iconRes);
        }

        // Media duration
        if (entity.fileInfo.duration >= 0) {
            helper.setGone(R.id.tag, false)
                    .setText(R.id.tag, FileUtils.formatDuration(entity.fileInfo.duration));
        } else {
            helper.setGone(R.id.tag, true);
        }

        // The checkbox is drawn last with the same helper RecentAdapter uses for partial payload
        // updates, so both paths agree.
        RecentAdapter.bindFileSelection(helper, entity.fileInfo);
    }

}
