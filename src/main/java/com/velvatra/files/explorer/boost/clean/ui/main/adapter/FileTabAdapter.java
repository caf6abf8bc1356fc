/*
 * Binds FileInfoBean entries to cells showing a name and an icon, with one position styled
 * differently. Only the item at position 3 shows rl_main, and every other item shows rl_mask.
 * Icons follow the category FileCategoryHelper derives from path and MIME type: Glide previews for
 * videos, pictures and GIFs, a FileIconHelper icon for APKs, and a static extension icon
 * otherwise.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation;

import java.util.List;

public class FileTabAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {

  /**
   * The data list may be null.
   */
  public FileTabAdapter(int layoutResId, @Nullable List<FileInfoBean> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, FileInfoBean item) {
    // The item's position in the adapter's data, used below to choose which overlay the cell
    // shows.
    int pos = getItemPosition(item);
    ImageView ivIcon = helper.findView(R.id.iv_icon);
    TextView tvName = helper.findView(R.id.tv_name);
    RelativeLayout rlMain = helper.findView(R.id.rl_main);
    RelativeLayout rlMask = helper.findView(R.id.rl_mask);
    // Each view is null-checked, so this adapter also works with layouts that lack some of these
    // IDs.
    if (tvName != null) {
      tvName.setText(item.fileName);
    }
    if (rlMain != null && rlMask != null) {
      // Only the fourth item gets the plain rl_main view, and all others show rl_mask. For a list
      // of five files, indices 0, 1, 2 and 4 are masked and index 3 is not.
      if (pos==3){
        rlMain.setVisibility(View.VISIBLE);
        rlMask.setVisibility(View.GONE);
      }else {
        rlMain.setVisibility(View.GONE);
        rlMask.setVisibility(View.VISIBLE);
      }
    }
    FileCategoryHelper.FileCategory fileCategory = FileCategoryHelper
        .getFileCategory(item.filePath, item.mimeType);
    if (ivIcon != null) {
      // Cancels any pending Glide load on the recycled view before choosing a new image source, so
      // a late thumbnail cannot overwrite a static icon.
      Glide.with(getContext()).clear(ivIcon);
      if (fileCategory == FileCategoryHelper.FileCategory.Video
          || fileCategory == FileCategoryHelper.FileCategory.Picture
          || fileCategory == FileCategoryHelper.FileCategory.GIF) {
        try {
          Glide.with(getContext())
              .load(item.filePath)
              .apply(RequestOptions
                  .bitmapTransform(new RoundedCornerTransformation(getContext(), 10))
                  .placeholder(R.drawable.default_app_icon)
                  .error(R.drawable.default_app_icon))
              .into(ivIcon);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (fileCategory == FileCategoryHelper.FileCategory.Apk) {
        FileIconHelper fileIcon = new FileIconHelper(FileApplication.getInstance());
        // Unlike BigFileTabAdapter, the FileInfoBean item is passed directly because there is no
        // FileItem wrapper here.
        fileIcon.setIcon(item, ivIcon, null);
      } else {
        // Files that are neither media nor APK get an icon chosen from their extension only.
        int iconResource = FileIconHelper.getIconResource(FileUtils.getFileExtension(item.filePath));
        ivIcon.setImageResource(iconResource);
      }
    }
  }
}
