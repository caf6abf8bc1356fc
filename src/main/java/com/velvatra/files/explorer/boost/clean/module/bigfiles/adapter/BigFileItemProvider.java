/*
 * Binds one big-file row in list form: name, size, modified date, a thumbnail or type icon, and
 * the check icon. It serves FileItem nodes of item type 1, as routed by BigFilesAdapter.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.base.common.util.AppUtils;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

public class BigFileItemProvider extends BaseNodeProvider {
    public int getItemViewType() {
        return 1;
    }

    public int getLayoutId() {
        return R.layout.item_big_file;
    }

    public void convert(BaseViewHolder helper, BaseNode item) {
        FileItem fileItem = (FileItem) item;
        FileBean file = fileItem.file;

        helper.setText(R.id.tv_file_name, file.getName())
                .setText(R.id.tv_file_size, FileUtils.formatSize(file.getSize()));

        // Only videos get a Glide frame thumbnail, with the video icon as placeholder and on
        // error; an exception while starting the load is only printed.
        if (fileItem.file.getFileType() == FileCategoryHelper.FileCategory.Video) {
            try {
                Glide.with(getContext()).load(file.getPath())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_video)
                                .error(R.drawable.ic_video).centerCrop()).into((ImageView) helper.getView(R.id.iv_thumb));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clears any Glide request left on this recycled view first, otherwise a late video
            // thumbnail from an earlier row could overwrite the type icon.
            Glide.with(getContext()).clear((ImageView) helper.getView(R.id.iv_thumb));
            // The icon is chosen from the extension of the path.
            helper.setImageResource(R.id.iv_thumb, FileIconHelper.getIconByExtension(AppUtils.getFileExtension(file.getPath())));
        }

        // A modified time of zero or less means no date is known, so the date line is hidden.
        if (file.getDataModified() > 0) {
            helper.setText(R.id.tv_leave_days, FileUtils.formatDate(file.getDataModified()));
            helper.setGone(R.id.tv_leave_days, false);
        } else {
            helper.setGone(R.id.tv_leave_days, true);
        }

        BigFilesAdapter.setCheckedIcon(helper, file.isChecked());
    }
}
