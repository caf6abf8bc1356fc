/*
 * A RelativeLayout row that, once its XML children are inflated, caches a title text, a content
 * text and an icon image, and exposes one setter for each. Each setter does nothing when its child
 * was not found, so calls made before inflation finishes, or on a layout without that id, are
 * silently ignored.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;

public class PowerItemView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;

    public PowerItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run after super.onFinishInflate so the children from XML are attached; the
        // setters depend on these fields being filled here.
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        iconView = findViewById(R.id.iv_power);
        ImageView dot = findViewById(R.id.iv_dot);
    }

    public void setImageResource(int res) {
        if (iconView != null) {
            iconView.setImageResource(res);
        }
    }

    public void setTextContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
