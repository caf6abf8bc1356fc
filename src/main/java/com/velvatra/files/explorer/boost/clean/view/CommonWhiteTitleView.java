/*
 * A title bar on a RelativeLayout whose back icon finishes the hosting Activity by default.
 * onFinishInflate finds the title text and the back icon by id and registers the click. The
 * setters do nothing until that has happened.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;

public class CommonWhiteTitleView extends RelativeLayout implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleView;

    public CommonWhiteTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWhiteTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onClick(View v) {
        // Only clicks on the back icon are handled, and only when the context is an Activity
        // itself.
        if (v.getId() == R.id.back_icon && (getContext() instanceof Activity)) {
            ((Activity) getContext()).finish();
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.title_text);
        this.backIcon = (ImageView) findViewById(R.id.back_icon);
        // The inflated layout must contain back_icon, or this line throws a NullPointerException.
        this.backIcon.setOnClickListener(this);
    }

    public void setImageResource(int res) {
        if (this.backIcon != null) {
            this.backIcon.setImageResource(res);
        }
    }

    /**
     * A listener set here takes the place of this view's own, so the Activity is no longer
     * finished automatically.
     */
    public void setOnBackListener(OnClickListener listener) {
        if (this.backIcon != null) {
            this.backIcon.setOnClickListener(listener);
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
