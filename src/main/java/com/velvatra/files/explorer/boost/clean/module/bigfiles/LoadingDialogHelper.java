package com.velvatra.files.explorer.boost.clean.module.bigfiles;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialogHelper {

    /** Shows a spinner that back cannot close; the caller dismisses it. */
    public static ProgressDialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
