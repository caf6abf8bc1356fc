/*
 * Shows custom-view toasts through ToastUtil: a scanning-style message, an error message chosen by
 * code, and a permission hint whose layout depends on whether the app may draw overlays. Each
 * method builds a view from the passed context. It then creates a toast on the application context
 * with empty text and replaces its content with that view before showing it. A lazily created
 * singleton gives callers one shared instance.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DeviceUtils;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.view.ScanningView;
import lib.ui.widget.toast.ToastUtil;

public class NoticeHelper {
    private NoticeHelper() {
    }

    /**
     * Volatile, together with the double-checked lock below, so that no thread ever sees a
     * half-built instance.
     */
    private static volatile NoticeHelper instance;
    public static NoticeHelper getInstance() {
        if (instance == null) {
            synchronized (NoticeHelper.class) {
                if (instance == null) {
                    instance = new NoticeHelper();
                }
            }
        }
        return instance;
    }

    public final void showToast(Context context, String text) {
        try {

            ScanningView scanningView  = new ScanningView(context);
            scanningView.setDescription(text);
            // The text is empty because the view set next supplies everything that is shown.
            ToastUtil toastUtil = ToastUtil.makeText(context.getApplicationContext(), "", 1);
            toastUtil.setView(scanningView);
            toastUtil.setGravity(0x57, 0, 0);
            toastUtil.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showErrorToast(Context context, int errCode) {
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_snack, null);
            TextView text = layout.findViewById(R.id.tv_msg);
            // Codes 1004, 1005 and 1006 fill the same error_permission_text template with a
            // different resource word. Any other code returns without showing anything.
            // PermissionHelper passes 1004 when storage access was recorded as permanently denied.
            switch (errCode) {
                case 1004:
                    String permissionString = context.getString(R.string.storage);
                    String permissionText = context.getString(R.string.error_permission_text, (permissionString));
                    text.setText(permissionText);
                    break;
                case 1005:
                    String clipboardString = context.getString(R.string.clipboard);
                    String clipboardText = context.getString(R.string.error_permission_text, (clipboardString));
                    text.setText(clipboardText);
                    break;
                case 1006:
                    String storageString = context.getString(R.string.a_storage_space);
                    String storageText = context.getString(R.string.error_permission_text, (storageString));
                    text.setText(storageText);
                    break;
                default:
                    return;
            }
            ToastUtil toastUtil = ToastUtil.makeText(context.getApplicationContext(), "", 1);
            toastUtil.setView(layout);
            toastUtil.setGravity(0x57, 0, 0);

            toastUtil.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPermissionNotice(Context context) {
        View view;
        // The overlay check picks between two layouts and two message templates; the second
        // template takes one more format argument than the first.
        if (DeviceUtils.canDrawOverlays(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_permission_notice_one, (ViewGroup) null);
            TextView textView = (TextView) view.findViewById(R.id.tv_msg);
            textView.setText(Html.fromHtml(context.getResources().getString(R.string.ft_permission_info_1,context.getResources().getString(R.string.notice),context.getResources().getString(com.fyber.inneractive.sdk.R.string.accept))));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lay_permission_notice_two, (ViewGroup) null);
            TextView textView2 = (TextView) view.findViewById(R.id.tv_msg);
            textView2.setText(Html.fromHtml(context.getResources().getString(R.string.ft_permission_info_2, context.getResources().getString(R.string.permission), context.getResources().getString(R.string.notice), context.getResources().getString(com.fyber.inneractive.sdk.R.string.accept))));
        }

        // Unlike the other two methods, this one has no try block, so a failure while inflating or
        // showing reaches the caller.
        ToastUtil toastUtil = ToastUtil.makeText(context.getApplicationContext(), "", 1);
        toastUtil.setView(view);
        // Uses a different gravity value from the other two toasts.
        toastUtil.setGravity(0x17, 0, 0);
        toastUtil.show();
    }
}
