/*
 * Binds drawer menu entries to inflated row views. Icon, title and title color come from each
 * entry's type, and a badge and a promotion mark follow its two flags. Each bind sets every view
 * it touches, because a view holder can carry state from an earlier row.
 */
package com.velvatra.files.explorer.boost.clean.ui.home.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.R;

import lib.common.widget.adapter.AppListAdapter;
import app.util.AdFreeChecker;

public class DrawerItemAdapter extends AppListAdapter<DrawerItem> {

    public DrawerItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, DrawerItem model) {
        // Holders of any other class are left as they are.
        if (holder instanceof DrawerItemViewHolder) {
            DrawerItemViewHolder viewHolder = (DrawerItemViewHolder) holder;

            // The entry's type must be set; a null type fails here before anything is drawn.
            viewHolder.iconView.setImageResource(model.getType().getIconResId());
            viewHolder.titleView.setText(model.getType().getNameResId());
            // Only the remove-ads row gets the unlock color, and only while not ad-free. Every
            // other path sets the default color explicitly, so a reused row does not keep the
            // unlock color.
            if (model.getType() == DrawerItemType.REMOVE_ADS) {
                if (!AdFreeChecker.isAdFree()) {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.drawer_color_unlock));
                } else {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.drawer_color_default));
                }
            }else{
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.drawer_color_default));
            }

            // INVISIBLE keeps the badge's space in the layout, while the promotion mark below uses
            // GONE and collapses.
            if (model.isHighlight()) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeView.setVisibility(View.INVISIBLE);
            }

            if (model.isPromoted()) {
                // Only remove-ads swaps in the lock icon; any other promoted type shows the mark
                // with whatever image the view already holds.
                if (model.getType() == DrawerItemType.REMOVE_ADS) {
                    viewHolder.proView.setImageResource(R.drawable.ic_drawer_lock);
                }
                viewHolder.proView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.proView.setVisibility(View.GONE);
            }

            // The container is hidden and the animation cancelled on every bind, so a recycled row
            // never keeps a running animation.
            viewHolder.containerView.setVisibility(View.GONE);
            viewHolder.lottieView.cancelAnimation();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; passing parent still
        // lets the row's layout parameters resolve.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_drawer_menu_item, parent, false);
        return new DrawerItemViewHolder(itemView);
    }

    private class DrawerItemViewHolder extends BaseItemViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView badgeView;
        ImageView proView;
        LinearLayout containerView;
        LottieAnimationView lottieView;

        public DrawerItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.title);
            badgeView = (ImageView) itemView.findViewById(R.id.iv_badge);
            proView = (ImageView) itemView.findViewById(R.id.iv_pro);
            containerView = (LinearLayout) itemView.findViewById(R.id.ll_container);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.lottie_pro);
        }
    }
}
