/*
 * A title bar that finds its child views by id once inflation ends. By default its back control
 * finishes the hosting Activity. The setters change the title text, its colour and the back icon,
 * and they do nothing if called before onFinishInflate has found the children.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;

public class CommonTitleView extends LinearLayout implements View.OnClickListener {
    private View backButton;
    private ImageView backIcon;
    private TextView titleView;

    public CommonTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onClick(View v) {
        // The click finishes only when the context is itself an Activity; with a wrapped context
        // it has no effect.
        if (v.getId() == R.id.title_back && (getContext() instanceof Activity)) {
            ((Activity) getContext()).finish();
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.backButton = findViewById(R.id.title_back);
        // The inflated layout must contain title_back, or this call throws a NullPointerException.
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title_text);
        this.backIcon = (ImageView) findViewById(R.id.back_icon);
    }

    public void setBackIconResource(Drawable drawable) {
        if (this.backIcon != null) {
            this.backIcon.setImageDrawable(drawable);
        }
    }

    /**
     * The new listener replaces this view as the click listener, so the default finish no longer
     * happens.
     */
    public void setOnBackListener(OnClickListener listener) {
        if (this.backButton != null) {
            this.backButton.setOnClickListener(listener);
        }
    }

    public void setTextColor(int color) {
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    public void setTitle(String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }
}
