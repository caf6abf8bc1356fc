/*
 * Panel whose button asks the hosting activity for storage read and write access. The click
 * listener is created and attached after inflation, removed from the button while the view is
 * detached, and put back when the view is attached again.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.mopub.mobileads.R;

public class StoragePermissionView extends RelativeLayout {

    private View permissionButton;
    private OnClickListener clickListener;

    public StoragePermissionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Restores the button's click listener when the view is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both checks cover an attach that happens before onFinishInflate has created the button
        // and the listener.
        if (permissionButton != null && clickListener != null) {
            permissionButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (permissionButton != null) {
            permissionButton.setOnClickListener(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        permissionButton = findViewById(R.id.permission_button);
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the hosting Activity to be a BasePermissionActivity; with a
                // context that is not an Activity, the click does nothing.
                if (getContext() instanceof Activity) {
                    ((BasePermissionActivity)getContext()).requestReadWriteStorage();
                }
            }
        };
        permissionButton.setOnClickListener(clickListener);
    }
}
