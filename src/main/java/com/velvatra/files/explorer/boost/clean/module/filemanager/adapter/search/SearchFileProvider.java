package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search;

import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

/**
 * Row for non-image search results (view type 1). It shows the name, a size or a child count, a
 * thumbnail or an icon, and the duration.
 */
public class SearchFileProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return 2131558671;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        FileItemNode node = (FileItemNode) data;
        FileInfoBean fileInfo = node.fileInfo;
        SearchContentAdapter.bindFileSelection(holder, fileInfo);
        holder.setText(2131363249, fileInfo.fileName);

        // Folders show their Count entries instead of a size. num is passed twice: once to pick
        // the plural form and once as the format argument.
        if (fileInfo.IsDir) {
            Resources resources = getContext().getResources();
            int num = fileInfo.Count;
            String text = resources.getQuantityString(2131755011, num, num);
            holder.setText(2131363319, text);
        } else {
            holder.setText(2131363319, FileUtils.formatSize(fileInfo.fileSize));
        }

        // A video gets a frame loaded by Glide from its path. A folder gets a fixed icon. Any
        // other file gets an icon chosen by its extension.
        FileCategoryHelper.FileCategory category = FileCategoryHelper.getFileCategory(fileInfo.filePath, fileInfo.mimeType);
        Glide.with(getContext()).clear((ImageView) holder.getView(2131362405));
        if (category == FileCategoryHelper.FileCategory.Video) {
            // An exception while starting the load is printed and the bind goes on, so the
            // duration below is still handled.
            try {
                Glide.with(getContext())
                        .load(fileInfo.filePath)
                        .apply(new RequestOptions().placeholder(2131231488).error(2131231488).centerCrop())
                        .into((ImageView) holder.getView(2131362405));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileInfo.IsDir) {
            holder.setImageResource(2131362405, 2131231229);
        } else {
            String ext = FileTypeUtils.getFileExtension(fileInfo.filePath);
            int iconId = FileIconHelper.getFileIcon(ext);
            holder.setImageResource(2131362405, iconId);
        }

        if (fileInfo.duration >= 0) {
            holder.setGone(2131363250, false).setText(2131363250, FileUtils.formatDuration(fileInfo.duration));
        } else {
            holder.setGone(2131363250, true);
        }
    }
}
