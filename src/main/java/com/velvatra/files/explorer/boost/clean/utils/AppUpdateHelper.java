/*
 * Decides whether a newer app build exists and shows an upgrade dialog for it. The version record
 * comes from a remote-config JSON string that getCachedVersionInfo parses. checkForUpdate compares
 * that record with the installed version code and, when warranted, sets the
 * "is_show_update_dialog" flag in PreferenceStore; showUpdateDialogIfNeeded later reads and clears
 * that flag. showUpdateDialog builds a non-cancelable dialog whose dismissal finishes the activity
 * when the upgrade is compulsory. The static dialog field tracks the dialog most recently built,
 * so a new one replaces it.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.remoteconfig.RemoteConfigManager;
import app.util.AppUtil;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.NewVersionInfo;

import org.json.JSONObject;

public class AppUpdateHelper {

    /**
     * Last dialog built by showUpdateDialog; dismissDialog sets it back to null.
     */
    private static AlertDialog dialog;

    public static NewVersionInfo getCachedVersionInfo() {
        NewVersionInfo newVersionInfo = null;
        try {
            // An empty or absent config value yields null. All four JSON keys are required,
            // because getInt, getString and getBoolean throw on a missing key and the catch below
            // then returns null.
            String data = RemoteConfigManager.getInstance().getRemoteConfig().getString("json_app_version_in_store");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                int versionCode = jsonObject.getInt("int_versioncode");
                String versionName = jsonObject.getString("str_versionname");
                String whatsNew = jsonObject.getString("str_whatsnew");
                boolean compulsoryUpgrading = jsonObject.getBoolean("bl_compulsory_upgrading");
                newVersionInfo = new NewVersionInfo();
                newVersionInfo.setVersionCode(versionCode);
                newVersionInfo.setVersionName(versionName);
                newVersionInfo.setWhatsNew(whatsNew);
                newVersionInfo.setCompulsoryUpgrading(compulsoryUpgrading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newVersionInfo;
    }

    public static boolean checkForUpdate(Context context) {
        boolean hasNewVersion = false;
        try {
            NewVersionInfo newVersionInfo = getCachedVersionInfo();
            int localVersionCode = AppUtil.getVersionCode(context, context.getPackageName());
            // With no version record the remote code equals the local one, so no update is
            // reported; this also guarantees newVersionInfo is non-null inside the next branch.
            int remoteVersionCode = (newVersionInfo != null) ? newVersionInfo.getVersionCode() : localVersionCode;

            if (remoteVersionCode > localVersionCode) {
                // Last remote code the dialog was scheduled for, defaulting to the local code.
                // Example: local 10, remote 12, stored 11 sets the flag and stores 12. A later
                // call with remote still 12 leaves the flag alone unless the upgrade is
                // compulsory, but still returns true.
                int prevVersionCode = PreferenceStore.getInstance().getInt("int_prev_app_version_code", localVersionCode);
                if (remoteVersionCode > prevVersionCode || newVersionInfo.isCompulsoryUpgrading()) {
                    PreferenceStore.getInstance().putBoolean("is_show_update_dialog", true);
                    PreferenceStore.getInstance().putInt("int_prev_app_version_code", remoteVersionCode);
                }
                hasNewVersion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNewVersion;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            // The dialog is only dismissed while its owner activity is still alive, yet the
            // reference is dropped either way.
            Activity ownerActivity = dialog.getOwnerActivity();
            if (ownerActivity != null && !ownerActivity.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void showUpdateDialogIfNeeded(Activity activity) {
        NewVersionInfo newVersionInfo = getCachedVersionInfo();
        // Defaults to true, so the dialog shows when the flag was never written. It is reset to
        // false after the call, which makes the prompt one-shot until checkForUpdate sets it
        // again.
        boolean shouldShow = PreferenceStore.getInstance().getBoolean("is_show_update_dialog", true);
        if (shouldShow && newVersionInfo != null) {
            showUpdateDialog(activity, newVersionInfo);
            PreferenceStore.getInstance().putBoolean("is_show_update_dialog", false);
        }
    }

    public static void showUpdateDialog(Activity activity, NewVersionInfo newVersionInfo) {
        if (activity.isDestroyed()) return;

        // Closes any earlier dialog so that at most one is tracked in the static field.
        dismissDialog();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_version, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        TextView tvLater = view.findViewById(R.id.tv_later);
        TextView tvUpdate = view.findViewById(R.id.tv_update);

        tvTitle.setText(newVersionInfo.getVersionName());
        StringBuilder whatsNewText = new StringBuilder();
        String desc = newVersionInfo.getWhatsNew();
        if (!TextUtils.isEmpty(desc)) {
            // Segments separated by ';' each become their own line: "Fix crash;Faster scan" shows
            // as two lines, each followed by a newline.
            String[] arr = desc.split(";");
            for (String i : arr) {
                whatsNewText.append(i).append("\n");
            }
        }
        tvDesc.setText(whatsNewText.toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_transparent_style).setView(view);
        AlertDialog created = builder.create();
        dialog = created;
        dialog.setOwnerActivity(activity);
        // Back presses and outside taps cannot close it; in this code the Later button is the way
        // out.
        dialog.setCancelable(false);

        // Dismisses the dialog created just above, even if the static field changed since.
        tvLater.setOnClickListener(v -> {
            created.dismiss();
        });
        tvUpdate.setOnClickListener(v -> {
            // Opens the store page without dismissing the dialog.
            AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        });
        dialog.setOnDismissListener(dialog -> {
            // For a compulsory upgrade, any dismissal, including the Later button, finishes the
            // activity.
            if (newVersionInfo.isCompulsoryUpgrading() && activity != null) {
                activity.finish();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // The dialog is still created and tracked when the activity is finishing, but it is only
        // shown otherwise.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
