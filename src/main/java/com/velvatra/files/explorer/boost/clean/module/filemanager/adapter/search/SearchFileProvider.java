/*
 * Binds a search result row of view type 1, for either a file or a directory, into the
 * item_file_list layout. It sets the check state, the name and a size line: an item count for
 * directories, a formatted byte size for files. It then picks an icon from the file category and
 * shows or hides a duration line. Because rows are recycled, every view is written on every bind.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search;

import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

public class SearchFileProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_list;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        FileItemNode node = (FileItemNode) data;
        FileInfoBean fileInfo = node.fileInfo;
        SearchContentAdapter.bindFileSelection(holder, fileInfo);
        holder.setText(R.id.name_text, fileInfo.fileName);

        // For directories, Count selects the plural form and also fills its placeholder. For
        // example, 3 yields the "many" or "other" form with 3 inserted.
        if (fileInfo.IsDir) {
            Resources resources = getContext().getResources();
            int num = fileInfo.Count;
            String text = resources.getQuantityString(R.plurals.item_count, num, num);
            holder.setText(R.id.size_text, text);
        } else {
            holder.setText(R.id.size_text, FileUtils.formatSize(fileInfo.fileSize));
        }

        FileCategoryHelper.FileCategory category = FileCategoryHelper.getFileCategory(fileInfo.filePath, fileInfo.mimeType);
        // Any Glide request still pending on this recycled icon view is cleared first. Otherwise a
        // thumbnail from a row bound earlier could arrive after setImageResource has set a static
        // icon below.
        Glide.with(getContext()).clear((ImageView) holder.getView(R.id.icon_view));
        // Only the video category is checked before IsDir, so it gets a centre-cropped thumbnail.
        // The placeholder drawable also stands in when the load fails. An exception thrown while
        // starting the load is printed, and the rest of the row is still bound.
        if (category == FileCategoryHelper.FileCategory.Video) {
            try {
                Glide.with(getContext())
                        .load(fileInfo.filePath)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder).centerCrop())
                        .into((ImageView) holder.getView(R.id.icon_view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fileInfo.IsDir) {
            holder.setImageResource(R.id.icon_view, R.drawable.ic_search_file);
        } else {
            // For non-video files, the icon is looked up from the path's extension alone. The
            // category is not used for this choice.
            String ext = FileTypeUtils.getFileExtension(fileInfo.filePath);
            int iconId = FileIconHelper.getFileIcon(ext);
            holder.setImageResource(R.id.icon_view, iconId);
        }

        // A duration of 0 or more shows date_text with the formatted value. A negative duration
        // hides it. Both branches are needed because a recycled row may still show a previous
        // item's duration.
        if (fileInfo.duration >= 0) {
            holder.setGone(R.id.date_text, false).setText(R.id.date_text, FileUtils.formatDuration(fileInfo.duration));
        } else {
            holder.setGone(R.id.date_text, true);
        }
    }
}
