/*
 * Binds one big-file cell in grid form (item type 2): a size label, an image area and the check
 * icon. Music and documents show a padded type icon with the file name. Other types load the file
 * itself through Glide, cropped to fill the cell.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.details.FileDetailsHelper;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

public class BigFileThumbProvider extends BaseNodeProvider {
    public int getItemViewType() {
        return 2;
    }

    public int getLayoutId() {
        return R.layout.item_big_file_thumb;
    }

    public void convert(BaseViewHolder helper, BaseNode item) {
        FileItem fileItem = (FileItem) item;
        FileBean file = fileItem.file;
        // Defaults keep the cell readable when the item holds no file: a generic icon and the text
        // unknown for name and size.
        int iconResId = R.drawable.ic_file;

        String name = "unknown";
        String size = "unknown";
        if (file != null) {
            name = file.getName();
            // The size uses the one-decimal pattern, and the icon is picked from the path for the
            // music and document case below.
            size = FileUtils.formatSizeWithPattern(fileItem.file.getSize(), "#.0");
            iconResId = FileDetailsHelper.getIconResId(fileItem.file.getPath());
        }
        helper.setText(R.id.tv_file_size, size);
        ImageView iv = (ImageView) helper.getView(R.id.iv_file_icon);
        try {
            RequestManager requestManager = Glide.with(getContext());
            // Music and documents show a type icon with the name instead of a thumbnail
            if (fileItem.file.getFileType() == FileCategoryHelper.FileCategory.Music
                    || fileItem.file.getFileType() == FileCategoryHelper.FileCategory.Doc) {
                // Padding shrinks the icon inside the cell; the other branch resets it to zero
                // because a recycled view may keep the padding from an earlier icon cell.
                iv.setPadding(26, 20, 26, 20);
                requestManager.load(iconResId).into(iv);
                helper.setGone(R.id.tv_name, false).setText(R.id.tv_name, name)
                        .setGone(R.id.tv_file_extension, false);
            } else {
                iv.setPadding(0, 0, 0, 0);
                ((RequestBuilder) requestManager.load(fileItem.file.getPath()).centerCrop()).into(iv);
                helper.setGone(R.id.tv_name, true).setGone(R.id.tv_file_extension, true);
            }
        } catch (Exception e) {
            // Any exception here is only printed, so the check icon below is still set.
            e.printStackTrace();
        }
        // A missing file shows as unchecked.
        BigFilesAdapter.setCheckedIcon(helper, file != null && file.isChecked());
    }
}
