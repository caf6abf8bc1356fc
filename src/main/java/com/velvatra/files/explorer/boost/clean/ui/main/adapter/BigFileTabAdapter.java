/*
 * Binds FileItem entries to thumbnail cells, choosing the image source from the category
 * FileCategoryHelper derives from the wrapped file's path and MIME type. Videos, pictures and GIFs
 * get a Glide preview with rounded corners. APKs get their icon through FileIconHelper, and any
 * other file gets a static icon picked by its extension. MainPageAdapter uses it for both the
 * big-file and screenshot preview grids.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation;

import java.util.List;

public class BigFileTabAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {

  /**
   * The data list may be null; the preview grids pass either the full list or its first four
   * entries.
   */
  public BigFileTabAdapter(int layoutResId, @Nullable List<FileItem> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, FileItem item) {
    ImageView ivIcon = helper.findView(R.id.iv_icon);
    // The display data lives in the wrapped FileInfoBean, not in FileItem itself.
    FileInfoBean fileInfoBean = item.file;
    FileCategoryHelper.FileCategory fileCategory = FileCategoryHelper
        .getFileCategory(fileInfoBean.filePath, fileInfoBean.mimeType);
    if (ivIcon != null) {
      // Cancels any Glide load still pending on a recycled view, so an old thumbnail cannot land
      // on a cell that now shows an APK or static icon.
      Glide.with(getContext()).clear(ivIcon);
      if (fileCategory == FileCategoryHelper.FileCategory.Video
          || fileCategory == FileCategoryHelper.FileCategory.Picture
          || fileCategory == FileCategoryHelper.FileCategory.GIF) {
        try {
          // Glide loads straight from the file path and decodes a still frame for videos; the
          // radius of 10 is passed to RoundedCornerTransformation with the context.
          Glide.with(getContext())
              .load(item.file.filePath)
              .apply(RequestOptions
                  .bitmapTransform(new RoundedCornerTransformation(getContext(), 10))
                  .placeholder(R.drawable.default_app_icon)
                  .error(R.drawable.default_app_icon))
              .into(ivIcon);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (fileCategory == FileCategoryHelper.FileCategory.Apk) {
        // A new helper is built on the application context for each APK cell, and the null third
        // argument is passed through as is.
        FileIconHelper fileIcon = new FileIconHelper(FileApplication.getInstance());
        fileIcon.setIcon(item.file, ivIcon, null);
      } else {
        // Non-media, non-APK files fall back to an icon resource looked up from the file extension
        // alone.
        int iconResource = FileIconHelper
            .getIconResource(FileUtils.getFileExtension(item.file.filePath));
        ivIcon.setImageResource(iconResource);
      }
    }

  }
}
