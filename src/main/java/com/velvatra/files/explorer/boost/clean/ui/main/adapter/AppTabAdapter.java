/*
 * Binds UnusualAppItem entries to single-icon cells of item_main_page_image_item. Each cell loads
 * the item's icon with Glide, using rounded corners and default_app_icon as placeholder and error
 * image.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.unusual.UnusualAppItem;
import com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation;

public class AppTabAdapter extends BaseQuickAdapter<UnusualAppItem, BaseViewHolder> {

  @Override
  protected void convert(BaseViewHolder helper, UnusualAppItem item) {
    // The cell layout is expected to contain iv_icon, because the cast result is used without a
    // null check.
    ImageView ivIcon = (ImageView) helper.findView(R.id.iv_icon);

    // Glide load failures show default_app_icon. An exception thrown while building the request is
    // only printed, and the cell keeps whatever image it had.
    try {
      Glide.with(getContext())
          .load(item.getIcon())
          .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(getContext(), 10))
              .placeholder(R.drawable.default_app_icon)
              .error(R.drawable.default_app_icon))
          .into(ivIcon);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Being protected, this adapter can only be created from this package or a subclass.
   */
  protected AppTabAdapter() {
    super(R.layout.item_main_page_image_item);
  }

}
