/*
 * Binds PhotoEntity entries to single-image cells for the similar-photos preview grid. Glide loads
 * each entry's path with rounded corners and uses default_app_icon while loading and on failure.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation;

import java.util.ArrayList;

public class PhotoTabAdapter extends BaseQuickAdapter<PhotoEntity, BaseViewHolder> {

  public PhotoTabAdapter(int layoutResId, @Nullable ArrayList<PhotoEntity> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, PhotoEntity item) {
    // Cells whose layout lacks iv_icon are skipped rather than failing.
    ImageView ivIcon = helper.findView(R.id.iv_icon);
    if (ivIcon != null) {
      // Exceptions thrown while building the request are only printed, and the cell keeps its
      // previous image.
      try {
        Glide.with(getContext())
            .load(item.path)
            .apply(RequestOptions
                .bitmapTransform(new RoundedCornerTransformation(getContext(), 10))
                .placeholder(R.drawable.default_app_icon)
                .error(R.drawable.default_app_icon))
            .into(ivIcon);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
