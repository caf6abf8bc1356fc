/*
 * Static helpers that inflate a layout, wrap it in a dialog, fill in data and click handlers, and
 * show it only while the host activity is still usable. Most dialogs follow one pattern. A button
 * first notifies the caller's listener and then dismisses. Where a dismiss listener is set, it
 * reports every way the dialog can close, so a button tap gives both the button's own callback and
 * the dismiss callback. The two sort pickers convert between FileSortHelper.SortMethod and
 * on-screen choices through enum ordinals, which works because getSortMethods puts each constant
 * at its ordinal position. The subscription helper fills in prices from the billing singleton,
 * wires the purchase buttons and returns an unstarted, looping animation that the caller must
 * start and cancel.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.common.utils.junk.apk.ApkJunkBean;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.billing.AchieveAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationDispatcher;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;
import com.evroria.billing.Billing;
import com.evroria.billing.BillingCallbacks;
import com.mopub.mobileads.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AndroidUtils;
import app.util.DensityUtils;
import app.util.EventLogger;
import app.base.util.format.SizeFormatter;

/**
 * Holds only static members and no fields, so no state is kept between calls. Each call builds
 * fresh views and listeners, and every dialog captures its own views in closures.
 */
public class DialogUtils {
    /**
     * Builds a two-step animation: dialVpn shakes sideways, then vpn2 becomes visible, slides
     * across and hides again. The shake keyframes are pixel offsets (0, 25, -25, 15, -15, 6, -6,
     * 0), each pair smaller than the last, so the wobble dies out and ends where it began. The
     * slide runs from 42 dp left of vpn2's layout position to the offset read from the dimension
     * resource, both as translationX.
     */
    private static AnimatorSet buildShakeAnimation(Context context, View dialVpn, View vpn2) {
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(dialVpn, "translationX", 0f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.setStartDelay(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // vpn2 appears only when the shake ends, so it keeps the visibility the caller
                // gave it during the 200 ms delay and the 1000 ms shake; setupSubscribeView makes
                // it invisible first.
                if (vpn2 != null) {
                    vpn2.setVisibility(View.VISIBLE);
                }
            }
        });

        // getDimensionPixelOffset truncates the dimension to whole pixels, so the slide's end
        // point is an integer pixel count that ofFloat then uses as a float.
        int contentPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.subscribe_dialog_green_circle_right_dimens);
        ObjectAnimator objectAnimator2 =
                ObjectAnimator.ofFloat(vpn2, "translationX", -DensityUtils.dpToPx(context, 42), contentPadding);
        objectAnimator2.setDuration(1200);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding vpn2 at the end of the slide leaves it invisible between cycles, so the
                // next shake can reveal it again at the slide's start position.
                if (vpn2 != null) {
                    vpn2.setVisibility(View.INVISIBLE);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            // Shared by the three callbacks of this one listener; it belongs to this set only,
            // since each call builds a new listener.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Reset on every start, including the restarts this listener posts, so a cancel
                // blocks only the restart that follows it.
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancelling an AnimatorSet calls onAnimationCancel before onAnimationEnd, so this
                // flag is already true when the end callback checks it.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The set restarts itself after it ends, unless it was cancelled or its views
                // have left the window, so the returned animation loops until the caller stops
                // it. One cycle is a 200 ms delay, a 1000 ms shake and a 1200 ms
                // slide, about 2.4 s in all. The set is returned unstarted.
                if (!mCanceled) {
                    // The restart is posted rather than run inside the end callback, so start
                    // happens after the set has finished sending its end events. The runnable
                    // tests the flag again because the caller may cancel between posting and
                    // running. isStarted prevents a second start if the caller restarted it
                    // meanwhile, and isAttachedToWindow ends the loop once the dialog's views are
                    // detached.
                    dialVpn.post(() -> {
                        if (!mCanceled && !set.isStarted() && dialVpn.isAttachedToWindow()) {
                            set.start();
                        }
                    });
                }
            }
        });
        // playSequentially chains the two animators, so the slide's 1200 ms begins only after the
        // shake's 200 ms delay and 1000 ms run have both ended.
        set.playSequentially(objectAnimator, objectAnimator2);
        return set;
    }

    /**
     * Passes the product id and callback to the billing singleton's draftBillingFlow; the purchase
     * result reaches the caller only through the given BillingCallbacks.
     */
    private static void startBilling(AppCompatActivity activity, String productId, BillingCallbacks callback) {
        Billing.INSTANCE.draftBillingFlow(
                productId,
                activity,
                callback
        );
    }

    /**
     * Called when the subscription view's close icon is tapped, after the dialog passed to
     * setupSubscribeView has been dismissed.
     */
    public interface SubscribeCloseListener {
        void onCloseClick();
    }

    /**
     * Used by showConfirmDialog. A button tap runs the matching method before the dialog is
     * dismissed; there is no separate dismiss callback.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Shared by showJunkDialog and showRiskDialog. Both pass null to onConfirm, so implementations
     * must accept a null scene. onDismiss follows every dismissal, including those right after
     * onConfirm or onCancel.
     */
    public interface JunkDialogListener {
        void onConfirm(OutOfAppScene outOfAppScene);

        void onCancel();

        void onDismiss();
    }

    /**
     * Used by showLottieDialog, whose dismiss listener also calls onCloseClick, so a back-press
     * close reaches it too.
     */
    public interface LottieCloseListener {
        void onCloseClick();
    }

    /**
     * Shows the name, cache size, version and package of an APK bean. It uses the same layout as
     * showAppInfoDialog but hides the confirm button, so only cancel and close act. The version
     * comes from parsing the APK file at getFilePath, not from an installed package.
     */
    public static void showCacheInfoDialog(Activity activity, ApkJunkBean b,
                                           FileDialogs.DialogCallback dialogCallback) {
        // A null activity yields no dialog and no callbacks at all.
        if (activity == null) {
            return;
        }

        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_app_info_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(inflate)
                .create();
        // Outside taps are ignored, but back press still closes the dialog and fires onDismiss
        // without onCancel.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView txtAppName = inflate.findViewById(R.id.tv_app_name);
        TextView txtAppVersion = inflate.findViewById(R.id.tv_app_version);
        TextView txtAppSize = inflate.findViewById(R.id.tv_app_size);
        TextView txtPackage = inflate.findViewById(R.id.tv_pkg_name);
        ImageView imPackageIcon = inflate.findViewById(R.id.img_app_icon);
        ImageView imClose = inflate.findViewById(R.id.img_close);
        TextView txtUninstall = inflate.findViewById(R.id.tv_ok);
        TextView txtCancel = inflate.findViewById(R.id.tv_cancel);

        // GONE rather than INVISIBLE, so the hidden confirm button takes no space and the cancel
        // button, restyled below, takes its place.
        txtUninstall.setVisibility(View.GONE);
        txtAppName.setText(b.getAppName());
        // A size of zero or less hides the size row instead of showing a zero size; a bean
        // reporting 0 bytes shows only name, version and package.
        if (b.getCacheSize() > 0) {
            txtAppSize.setText(activity.getResources().getString(R.string.file_total_size)
                    + ":" + SizeFormatter.formatSize(b.getCacheSize()));
        } else {
            txtAppSize.setVisibility(View.GONE);
        }
        // getApkVersionName returns an empty string when the archive cannot be parsed, so the row
        // then shows only the label and a colon.
        txtAppVersion.setText(activity.getResources().getString(R.string.app_info_version)
                + ":" + getApkVersionName(activity, b.getFilePath()));

        txtPackage.setText(activity.getResources().getString(R.string.app_info_package)
                + ":" + b.getPackName());

        // The icon is taken from the APK file itself, sized at 40 dp converted to pixels, with the
        // default APK picture resource passed along.
        AppIconLoader.getInstance().loadApkIcon(b.getFilePath(),
                DensityUtils.dpToPx(FileApplication.getInstance(), 40f),
                R.mipmap.pic_default_apk, imPackageIcon);

        // Restyled as the main action with white text on a green background, since the confirm
        // button is hidden.
        txtCancel.setText(activity.getResources().getString(R.string.app_info_cancel));
        txtCancel.setTextColor(activity.getResources().getColor(R.color.white));
        txtCancel.setBackgroundResource(R.drawable.solid_bg_corners_4_android_green_btn);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports onCancel and then dismisses, which fires onDismiss as well, so
                // the caller sees onCancel followed by onDismiss.
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
                alertDialog.dismiss();
            }
        });

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses, so the caller gets onDismiss without onCancel and
                // can tell the two paths apart.
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogCallback != null) {
                    dialogCallback.onDismiss();
                }
            }
        });

        // The dialog is built even for a destroyed activity but shown only when AndroidUtils
        // reports the activity alive, because adding a window for a dead activity can throw.
        if (!AndroidUtils.isActivityDestroyed(activity)) {
            alertDialog.show();
        }
    }

    /**
     * Shows an installed app's details with a confirm button. The icon is loaded by Glide from the
     * package name through AppIconModel, and the version comes straight from the AppInfo bean
     * rather than from an archive.
     */
    public static void showAppInfoDialog(Activity activity, AppInfo b,
                                         FileDialogs.DialogCallback dialogCallback) {
        if (activity == null) {
            return;
        }

        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_app_info_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        TextView txtAppName = inflate.findViewById(R.id.tv_app_name);
        TextView txtAppVersion = inflate.findViewById(R.id.tv_app_version);
        TextView txtAppSize = inflate.findViewById(R.id.tv_app_size);
        TextView txtPackage = inflate.findViewById(R.id.tv_pkg_name);
        ImageView imPackageIcon = inflate.findViewById(R.id.img_app_icon);
        ImageView imClose = inflate.findViewById(R.id.img_close);
        TextView txtUninstall = inflate.findViewById(R.id.tv_ok);
        TextView txtCancel = inflate.findViewById(R.id.tv_cancel);

        txtAppName.setText(b.getAppName());
        if (b.getPkgSize() > 0) {
            txtAppSize.setText(activity.getResources().getString(R.string.file_total_size)
                    + ":" + SizeFormatter.formatSize(b.getPkgSize()));
        } else {
            txtAppSize.setVisibility(View.GONE);
        }
        txtAppVersion.setText(activity.getResources().getString(R.string.app_info_version)
                + ":" + b.getVersion());

        txtPackage.setText(activity.getResources().getString(R.string.app_info_package)
                + ":" + b.getPackName());

        // Glide is bound to the application context, so this load follows the application's
        // lifecycle rather than this activity's.
        Glide.with(FileApplication.getInstance())
                .load(new AppIconModel(b.getPackName()))
                .into(imPackageIcon);

        txtUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports onConfirm, and the dismiss then fires onDismiss. Cancel gives
                // onCancel followed by onDismiss, and close gives onDismiss alone, so the caller
                // can tell the three apart by what comes before onDismiss.
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
                alertDialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
                alertDialog.dismiss();
            }
        });

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogCallback != null) {
                    dialogCallback.onDismiss();
                }
            }
        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            alertDialog.show();
        }
    }

    /**
     * Shows a file's name, size, APK version and path. It has only a close icon and reports no
     * callbacks.
     */
    public static void showFileInfoDialog(Activity activity, FileInfoBean b) {
        if (activity == null) {
            return;
        }

        FileIconHelper iconHelper = null;
        // Any exception while inflating, binding or showing is printed and swallowed, so a failure
        // only means that no dialog appears.
        try {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.file_file_info_dialog, null);
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setView(inflate)
                    .create();
            TextView txtAppName = inflate.findViewById(R.id.tv_app_name);
            TextView txtAppVersion = inflate.findViewById(R.id.tv_app_version);
            TextView txtAppSize = inflate.findViewById(R.id.tv_app_size);
            TextView txtPackage = inflate.findViewById(R.id.tv_pkg_name);
            ImageView imPackageIcon = inflate.findViewById(R.id.img_app_icon);
            ImageView imClose = inflate.findViewById(R.id.img_close);

            txtAppName.setText(b.fileName);
            // The size uses FileUtils.formatSize, not SizeFormatter as the app dialogs do, and the
            // row is hidden when the size is zero or less.
            if (b.fileSize > 0) {
                txtAppSize.setText(activity.getResources().getString(R.string.file_total_size)
                        + " : " + FileUtils.formatSize(b.fileSize));
            } else {
                txtAppSize.setVisibility(View.GONE);
            }
            // Every file is tried as an APK. For a file the package manager cannot parse,
            // getApkVersionName yields an empty string, so the row shows only the label.
            txtAppVersion.setText(activity.getResources().getString(R.string.app_info_version)
                    + " : " + getApkVersionName(activity, b.filePath));

            txtPackage.setText(activity.getResources().getString(R.string.source_dir)
                    + " : " + b.filePath);

            // A new FileIconHelper is made for each dialog and loads the icon for the bean into
            // the image view.
            iconHelper = new FileIconHelper(activity);
            iconHelper.loadIcon(b, imPackageIcon, null);

            imClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            if (!AndroidUtils.isActivityDestroyed(activity)) {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exit prompt that offers either to leave, which finishes the activity, or to jump to the
     * cleaning or antivirus screen chosen by outOfAppScene. Returns the dialog, or null when the
     * activity is missing or finishing.
     */
    public static AlertDialog showBackDialog(Activity activity,
                                             OutOfAppScene outOfAppScene) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        // Stores the current time under pref_main_back_show_time before the dialog is shown, so
        // the time is recorded even if a destroyed activity means the dialog never appears.
        PreferenceStore.getInstance().putLong("pref_main_back_show_time", System.currentTimeMillis());
        View inflate = LayoutInflater.from(activity).inflate(R.layout.file_dialog_back, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView cleanIcon = inflate.findViewById(R.id.iv_junk_clean);
        TextView txtDes = inflate.findViewById(R.id.tv_des);
        TextView txtExit = inflate.findViewById(R.id.tv_exit);
        TextView txtClean = inflate.findViewById(R.id.tv_clean);

        // Each scene sets its own text, icon and button label; JUNK_SIZE sets none and keeps the
        // layout's own content. A null scene throws here, because a switch on an enum dereferences
        // it.
        switch (outOfAppScene) {
            case JUNK_CLEAN:
                // The number placed in the hint comes from NotificationDispatcher.randomDelay; it
                // is turned into a string and inserted into the HTML string resource.
                int chargeJunkSize = NotificationDispatcher.randomDelay();
                txtDes.setText(Html.fromHtml(activity.getResources().getString(R.string.clean_junk_notification_hint, "" + chargeJunkSize)));
                cleanIcon.setImageResource(R.drawable.pic_junk_clean);
                txtClean.setText(R.string.clean_junk);
                break;
            case VIRUS:
                long lastVirusTime = PreferenceStore.getInstance().getLong("pref_last_virus_time", 0);
                int time = 0;
                // No stored last-scan time counts as one day. Otherwise the elapsed milliseconds
                // are divided by 86,400,000 and truncated: 3.5 days since the last scan gives
                // 302,400,000 / 86,400,000 = 3. 24 * 3600 * 1000 fits in an int, and the division
                // is done in long before the cast.
                if (lastVirusTime == 0) {
                    time = 1;
                } else {
                    time = (int) ((System.currentTimeMillis() - lastVirusTime) / (24 * 3600 * 1000));
                }
                // The count is passed both to choose the plural form and as the format argument,
                // so 1 selects the singular wording and 3 the plural.
                txtDes.setText(Html.fromHtml(activity.getResources().getQuantityString(
                        R.plurals.virus_back_last_scan, time, time)));
                cleanIcon.setImageResource(R.drawable.pic_antivirus);
                txtClean.setText(R.string.scan_safety);
                break;
            case JUNK_SIZE:
                break;
        }

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then finishes, so the dialog window is closed before its
                // activity goes away.
                alertDialog.dismiss();
                activity.finish();
            }
        });

        txtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // JUNK_CLEAN and JUNK_SIZE both open the junk cleaner and VIRUS opens antivirus;
                // the dialog is dismissed first in every case.
                switch (outOfAppScene) {
                    case JUNK_CLEAN:
                    case JUNK_SIZE:
                        ActivityNavigator.openRubbishClean(activity);
                        break;
                    case VIRUS:
                        ActivityNavigator.openAntivirus(activity);
                        break;
                    default:
                        break;
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            alertDialog.show();
        }

        // Returned even when it was not shown because the activity was destroyed, so callers
        // cannot take a non-null result to mean the dialog is on screen.
        return alertDialog;
    }

    /**
     * Two-button confirm dialog that back press and outside taps cannot close; only its buttons
     * dismiss it. Returns the dialog only when it was actually shown, otherwise null.
     */
    public static AlertDialog showConfirmDialog(Activity activity,
                                                ActionListener listener) {
        if (activity == null) {
            return null;
        }

        View inflate = LayoutInflater.from(activity).inflate(R.layout.file_dialog_confirm, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(inflate)
                .setCancelable(false)
                .create();

        alertDialog.setCancelable(false);
        TextView txtCancel = inflate.findViewById(R.id.tv_cancel);
        TextView txtOk = inflate.findViewById(R.id.tv_confirm);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener method is called before dismiss. Since no dismiss listener is set,
                // onCancel and onConfirm are the only signals the caller receives.
                if (listener != null) {
                    listener.onCancel();
                }
                alertDialog.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                alertDialog.dismiss();
            }
        });

        // A finishing activity returns null without showing, and an exception from show also
        // returns null, just as if nothing had been shown.
        if (!activity.isFinishing()) {
            try {
                alertDialog.show();
                return alertDialog;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Simple information dialog with a title, a name line, an optional options line and one OK
     * button. Back press or an outside tap can close it, and it reports nothing back.
     */
    public static void showInfoDialog(Context context,
                                      String title, String subTitle, String options) {
        final Dialog dialog = new Dialog(context, R.style.filemanager_clean_permission_dialog);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_settings_frags_default_dialog, null);
        TextView txtTitle = view.findViewById(R.id.tv_dialog_title);
        TextView txtSubTitle = view.findViewById(R.id.tv_app_size);
        TextView txtOptions = view.findViewById(R.id.tv_dialog_options);
        txtTitle.setText(title);
        // subTitle and options are each inserted into a format string resource, so callers pass
        // only the value, not the label.
        txtSubTitle.setText(context.getString(R.string.form_name, subTitle));

        // Null or empty options hide the options line entirely.
        if (!TextUtils.isEmpty(options)) {
            txtOptions.setText(
                    context.getString(R.string.form_options, options)
            );
        } else {
            txtOptions.setVisibility(View.GONE);
        }

        final View txtOk = view.findViewById(R.id.tv_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // The dialog and its view are built first but shown only for a non-finishing Activity
        // context; any other context returns here without showing.
        if (context == null || !(context instanceof Activity)
                || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // Width and gravity are applied after show, once the window exists: full screen width,
            // centered. Exceptions from show or from the layout change are ignored, so any failure
            // here is silent.
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = DensityUtils.getScreenWidth(context);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used by both sort pickers. showSortDialog calls onDismiss only after OK, right after
     * onSortSelected. showSortListDialog calls it from its dismiss listener, so there it follows
     * every close, including a row tap. onSortSelected runs only when a choice is made.
     */
    public interface SortListener {
        void onSortSelected(FileSortHelper.SortMethod sortMethod);

        void onDismiss();
    }

    /**
     * Sort picker with two radio groups: one picks the key (name, date or size), the other the
     * direction, and OK combines them into one SortMethod. The local sortArr holds the pending
     * choice as [key ordinal, direction], with 0 for ascending and 1 for descending; it becomes a
     * SortMethod only on OK.
     */
    public static void showSortDialog(Activity activity,
                                      FileSortHelper.SortMethod currentSort,
                                      SortListener sortListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialogs_sort, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.filemanager_good_boost_alert_dialog)
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        RadioGroup radioSortType = inflate.findViewById(R.id.radio_sort_type);
        RadioGroup rdGroup = inflate.findViewById(R.id.radio_sort_order);
        RadioButton rdAsc = inflate.findViewById(R.id.rd_btn_asc);
        RadioButton rdDesc = inflate.findViewById(R.id.rd_btn_desc);
        // getSortMethods lists the constants in declaration order, so indexOf returns
        // currentSort's ordinal. The radios are checked before the listeners are attached, so this
        // first setup does not change sortArr.
        checkSortRadios(radioSortType, rdGroup, getSortMethods().indexOf(currentSort));
        setSortButtonTexts(rdDesc, rdAsc, getSortMethods().indexOf(currentSort));
        final int sortName = FileSortHelper.SortMethod.name.ordinal();
        final int sortDate = FileSortHelper.SortMethod.date.ordinal();
        final int sortSize = FileSortHelper.SortMethod.size.ordinal();
        // The pending choice starts as a copy of currentSort. For example, dateR gives [date
        // ordinal, 1], so pressing OK without changes returns dateR again.
        final int[] sortArr = sortMethodToIndexes(currentSort);
        // One listener serves both groups because every radio id it handles is distinct; each
        // event updates one slot of sortArr.
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_btn_name:
                        sortArr[0] = sortName;
                        // Changing the key toggles ascending on. RadioButton.toggle only checks
                        // and never unchecks, so if descending was checked, the group switches to
                        // ascending and this same listener runs again with the ascending id,
                        // setting sortArr[1] back to 0. If ascending was already checked, nothing
                        // changes. The direction labels are then updated for the new key.
                        rdAsc.toggle();
                        setSortButtonTexts(rdDesc, rdAsc, sortName);
                        break;
                    case R.id.rd_btn_date:
                        sortArr[0] = sortDate;
                        rdAsc.toggle();
                        setSortButtonTexts(rdDesc, rdAsc, sortDate);
                        break;
                    case R.id.rd_btn_size:
                        sortArr[0] = sortSize;
                        rdAsc.toggle();
                        setSortButtonTexts(rdDesc, rdAsc, sortSize);
                        break;
                    case R.id.rd_btn_asc:
                        sortArr[1] = 0;
                        break;
                    case R.id.rd_btn_desc:
                        sortArr[1] = 1;
                        break;
                }
            }
        };

        radioSortType.setOnCheckedChangeListener(onCheckedChangeListener);
        rdGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                alertDialog.dismiss();
            }
        };

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Descending turns the base key into its reversed constant: name becomes nameR,
                // date becomes dateR, size becomes sizeR. For example, date with descending, [date
                // ordinal, 1], becomes [dateR ordinal, 1], and getSortMethods().get returns dateR.
                if (sortArr[1] == 1) {
                    if (sortArr[0] == sortName) {
                        sortArr[0] = FileSortHelper.SortMethod.nameR.ordinal();
                    } else if (sortArr[0] == sortDate) {
                        sortArr[0] = FileSortHelper.SortMethod.dateR.ordinal();
                    } else if (sortArr[0] == sortSize) {
                        sortArr[0] = FileSortHelper.SortMethod.sizeR.ordinal();
                    }
                }
                // With no listener both callbacks are skipped, but the dialog still closes. The
                // cancel button only dismisses, so cancelling reports nothing to the listener.
                if (sortListener != null) {
                    sortListener.onSortSelected(getSortMethods().get(sortArr[0]));
                    sortListener.onDismiss();
                }
                alertDialog.dismiss();
            }
        };

        inflate.findViewById(R.id.tv_dismiss).setOnClickListener(cancelListener);
        inflate.findViewById(R.id.tv_ok).setOnClickListener(okListener);

        // The window is set up only when the dialog is about to be shown: centered vertically, 40
        // dp side padding on the decor view, full width inside that padding, height fitted to
        // content, and a fade animation.
        if (!AndroidUtils.isActivityDestroyed(activity)) {
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.getDecorView().setPadding(DensityUtils.dpToPx(alertDialog.getContext(), 40f), 0, DensityUtils.dpToPx(alertDialog.getContext(), 40f), 0);
                window.setWindowAnimations(R.style.PopupFadeInAndOut);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
            alertDialog.show();
        }
    }


    /**
     * Maps a SortMethod ordinal to one key radio and one direction radio. Both groups are cleared
     * first, so an ordinal matching none of the six constants leaves nothing checked in either
     * group.
     */
    private static void checkSortRadios(RadioGroup mRadioGroup, RadioGroup mOrderRadioGroup,
                                        int sortOrdinal) {
        if (mRadioGroup == null || mOrderRadioGroup == null) {
            return;
        }

        mRadioGroup.clearCheck();
        mOrderRadioGroup.clearCheck();
        if (sortOrdinal == FileSortHelper.SortMethod.name.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_name);
            mOrderRadioGroup.check(R.id.rd_btn_asc);
        } else if (sortOrdinal == FileSortHelper.SortMethod.nameR.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_name);
            mOrderRadioGroup.check(R.id.rd_btn_desc);
        } else if (sortOrdinal == FileSortHelper.SortMethod.date.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_date);
            mOrderRadioGroup.check(R.id.rd_btn_asc);
        } else if (sortOrdinal == FileSortHelper.SortMethod.dateR.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_date);
            mOrderRadioGroup.check(R.id.rd_btn_desc);
        } else if (sortOrdinal == FileSortHelper.SortMethod.size.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_size);
            mOrderRadioGroup.check(R.id.rd_btn_asc);
        } else if (sortOrdinal == FileSortHelper.SortMethod.sizeR.ordinal()) {
            mRadioGroup.check(R.id.rd_btn_size);
            mOrderRadioGroup.check(R.id.rd_btn_desc);
        }
    }

    /**
     * Relabels the direction radios for the chosen key: A to Z wording for name, time wording for
     * date, size wording for size. A key's plain and reversed constants get the same labels, and
     * any other ordinal leaves the labels unchanged.
     */
    private static void setSortButtonTexts(RadioButton mRdBtnDesc, RadioButton mRdBtnAsc, int ordinal) {
        if (mRdBtnDesc == null || mRdBtnAsc == null) {
            return;
        }
        if (ordinal == FileSortHelper.SortMethod.name.ordinal()
                || ordinal == FileSortHelper.SortMethod.nameR.ordinal()) {
            mRdBtnDesc.setText(R.string.sort_z_a);
            mRdBtnAsc.setText(R.string.sort_a_z);
        } else if (ordinal == FileSortHelper.SortMethod.date.ordinal()
                || ordinal == FileSortHelper.SortMethod.dateR.ordinal()) {
            mRdBtnAsc.setText(R.string.sort_time_asc);
            mRdBtnDesc.setText(R.string.sort_time_desc);
        } else if (ordinal == FileSortHelper.SortMethod.size.ordinal()
                || ordinal == FileSortHelper.SortMethod.sizeR.ordinal()) {
            mRdBtnAsc.setText(R.string.sort_size_asc);
            mRdBtnDesc.setText(R.string.sort_size_desc);
        }
    }

    /**
     * Yes/no prompt for junk cleaning that outside taps cannot close, though back press can.
     * Returns null only when the activity is missing or finishing; otherwise it returns the dialog
     * even if a destroyed activity kept it from showing.
     */
    public static AlertDialog showJunkDialog(Activity activity, JunkDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.file_dialog_junk_clean, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        TextView ok = dialogView.findViewById(R.id.tv_dialog_ok);
        TextView cancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // No scene is passed; the listener receives null as the OutOfAppScene.
                    listener.onConfirm(null);
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        // Runs after every dismissal, so a button tap gives onConfirm or onCancel first and then
        // onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Bottom-anchored dialog that asks for storage permission. Whether a close finishes the host
     * activity depends on dialogStatus; with a null holder, every close except the allow button
     * finishes the activity.
     */
    public static void showPermissionDialog(
            Activity activity, Fragment fragment,
            String title, String subTitle, String btnTitle, BaseStateHolder dialogStatus) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.item_good_boost_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.filemanager_good_boost_alert_dialog);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Whether back press can cancel comes from dialogStatus.isAvailable. Without a holder, the
        // dialog keeps AlertDialog's default and back press can cancel it. Outside taps never
        // cancel it.
        if (dialogStatus != null) {
            alertDialog.setCancelable(dialogStatus.isAvailable());
        }
        ((TextView) dialogView.findViewById(R.id.tv_dialog_title))
                .setText(TextUtils.isEmpty(title) ? activity.getString(R.string.permission_storage_title) : title);

        ((TextView) dialogView.findViewById(R.id.tv_dialog_message))
                .setText(subTitle);

        // The title and button text fall back to the storage permission title and the allow string
        // when null or empty; subTitle is used as given. The button's mask view is scheduled to
        // start before the dialog is shown.
        View btnOk = dialogView.findViewById(R.id.btn_dialog_start_boost);
        ((TextView) btnOk.findViewById(R.id.tv_text))
                .setText(TextUtils.isEmpty(btnTitle) ? activity.getString(R.string.allow) : btnTitle);
        ((CommonMaskView) btnOk.findViewById(R.id.view_mask)).scheduleStart();

        // One-element arrays are used because the anonymous listeners can only capture effectively
        // final locals. They let the dismiss listener tell a button-driven close from any other,
        // and both are set before dismiss is called, so the dismiss listener always sees them.
        final boolean[] isClick = new boolean[]{false};
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The allow path resets the holder, requests storage permission through the
                // fragment when one is given and otherwise through the activity, logs the request
                // event, and dismisses without finishing the activity.
                isClick[0] = true;
                if (dialogStatus != null) {
                    dialogStatus.reset();
                }
                if (fragment != null) {
                    PermissionHelper.requestStoragePermission(fragment);
                } else {
                    PermissionHelper.requestStoragePermission(activity);
                }
                EventLogger.logEvent3(activity, "Auth_actual_write_read_storage_show");
                alertDialog.dismiss();
            }
        });

        final boolean[] isCancelClick = new boolean[]{false};
        ImageView imDismiss = dialogView.findViewById(R.id.img_close);
        imDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelClick[0] = true;
                // The close icon finishes the activity when dialogStatus.isActive is true or there
                // is no holder; its own dismissal does not finish a second time because
                // isCancelClick is already set.
                boolean active = dialogStatus != null ? dialogStatus.isActive() : true;
                alertDialog.dismiss();
                if (active) {
                    activity.finish();
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only closes not caused by either button reach this branch, such as back press;
                // they finish the activity when dialogStatus.isEnabled is true or there is no
                // holder.
                if (!isCancelClick[0] && !isClick[0]) {
                    boolean enable = dialogStatus != null ? dialogStatus.isEnabled() : true;
                    if (enable) {
                        activity.finish();
                    }
                }
            }
        });

        // Set before show: pinned to the bottom, full width with no decor padding, height fitted
        // to content, with a fade animation.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.PopupFadeInAndOut);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        // Exceptions from show are swallowed, so a failure leaves no dialog and no callbacks.
        if (!activity.isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Permission dialog with no fragment and no holder: the request goes through the activity,
     * back press can close it, and every close except the allow button finishes the activity.
     */
    public static void showSimplePermissionDialog(Activity activity, String title,
                                                  String subTitle, String btnTitle) {
        showPermissionDialog(activity, null, title, subTitle, btnTitle, null);
    }


    /**
     * Same flow and callbacks as showJunkDialog, but with the privacy risk layout: onConfirm
     * receives null, and onDismiss follows each close.
     */
    public static AlertDialog showRiskDialog(Activity activity, JunkDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.file_dialog_privacy_risk, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        TextView ok = dialogView.findViewById(R.id.tv_dialog_ok);
        TextView cancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(null);
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        if (!AndroidUtils.isActivityDestroyed(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Single-list sort picker in which each of six rows is one SortMethod and a tap selects it at
     * once, with no OK step.
     */
    public static void showSortListDialog(Activity activity, FileSortHelper.SortMethod currentSort,
                                          SortListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View inflate = LayoutInflater.from(activity).inflate(R.layout.file_sort_list_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.filemanager_good_boost_alert_dialog)
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);

        ArrayList<ConstraintLayout> sortViewList = new ArrayList<>();

        ConstraintLayout menuSortTimeAsc = inflate.findViewById(R.id.menu_sort_time_asc);
        ConstraintLayout menuSortTimeDesc = inflate.findViewById(R.id.menu_sort_time_desc);
        ConstraintLayout menuSortSizeAsc = inflate.findViewById(R.id.menu_sort_size_asc);
        ConstraintLayout menuSortSizeDesc = inflate.findViewById(R.id.menu_sort_size_desc);
        ConstraintLayout menuSortNameAsc = inflate.findViewById(R.id.menu_sort_name_asc);
        ConstraintLayout menuSortNameDesc = inflate.findViewById(R.id.menu_sort_name_desc);

        ((TextView) menuSortTimeAsc.findViewById(R.id.menu_button_title)).setText(R.string.sort_time_asc);
        ((TextView) menuSortTimeDesc.findViewById(R.id.menu_button_title)).setText(R.string.sort_time_desc);
        ((TextView) menuSortSizeAsc.findViewById(R.id.menu_button_title)).setText(R.string.sort_size_asc);
        ((TextView) menuSortSizeDesc.findViewById(R.id.menu_button_title)).setText(R.string.sort_size_desc);
        ((TextView) menuSortNameAsc.findViewById(R.id.menu_button_title)).setText(R.string.sort_name_asc);
        ((TextView) menuSortNameDesc.findViewById(R.id.menu_button_title)).setText(R.string.sort_name_desc);

        // A row's list position is its SortMethod ordinal: a tap on the row at index i reports
        // getSortMethods().get(i), and highlighting uses indexOf(currentSort). The labels set
        // above match the right constant only while this add order (time asc, time desc, size asc,
        // size desc, name asc, name desc) matches the enum's declaration order.
        sortViewList.add(menuSortTimeAsc);
        sortViewList.add(menuSortTimeDesc);
        sortViewList.add(menuSortSizeAsc);
        sortViewList.add(menuSortSizeDesc);
        sortViewList.add(menuSortNameAsc);
        sortViewList.add(menuSortNameDesc);

        highlightSelectedItem(activity, sortViewList, getSortMethods().indexOf(currentSort));

        for (int i = 0; i < sortViewList.size(); i++) {
            View sortView = sortViewList.get(i);
            // Copied into a local because Java does not let the click listener capture the
            // changing loop variable; each listener keeps its own index.
            int currentIndex = i;
            sortView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The choice is reported before dismiss, and the dismiss listener then
                        // adds onDismiss. A row tap therefore gives onSortSelected followed by
                        // onDismiss, while the close icon or an outside tap gives only onDismiss.
                        listener.onSortSelected(getSortMethods().get(currentIndex));
                    }
                    alertDialog.dismiss();
                }
            });
        }

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                alertDialog.dismiss();
            }
        };

        inflate.findViewById(R.id.img_close).setOnClickListener(cancelListener);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // The window is set up only when the dialog will be shown: bottom gravity, no decor
        // padding, full width, fitted height and a fade animation.
        if (!AndroidUtils.isActivityDestroyed(activity)) {
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setWindowAnimations(R.style.PopupFadeInAndOut);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
            alertDialog.show();
        }
    }

    /**
     * The row whose list index equals ordinal gets the selected color and a visible menu_icon. All
     * others get the unselected color and an INVISIBLE icon, which keeps its space so text
     * positions do not shift. An ordinal of -1 highlights no row.
     */
    private static void highlightSelectedItem(Activity activity,
                                              ArrayList<ConstraintLayout> sortViewList, int ordinal) {
        for (int i = 0; i < sortViewList.size(); i++) {
            View sortView = sortViewList.get(i);
            if (ordinal == i) {
                // Selected
                TextView menuButtonTitle = sortView.findViewById(R.id.menu_button_title);
                menuButtonTitle.setTextColor(activity.getResources().getColor(R.color.dialog_select_sort_color));
                ImageView menuIcon = sortView.findViewById(R.id.menu_icon);
                menuIcon.setVisibility(View.VISIBLE);
            } else {
                // Not Selected
                TextView menuButtonTitle = sortView.findViewById(R.id.menu_button_title);
                menuButtonTitle.setTextColor(activity.getResources().getColor(R.color.dialog_unselect_sort_color));
                ImageView menuIcon = sortView.findViewById(R.id.menu_icon);
                menuIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Splits a SortMethod into [key ordinal, direction] for showSortDialog. For the six constants
     * the switch handles, the key is the ordinal of name, date or size, and direction is 0 for the
     * plain constant and 1 for the reversed one. Any other constant keeps the [name ordinal, 0]
     * default, and a null sort throws in the switch.
     */
    private static int[] sortMethodToIndexes(FileSortHelper.SortMethod sort) {
        final int sortName = FileSortHelper.SortMethod.name.ordinal();
        final int sortDate = FileSortHelper.SortMethod.date.ordinal();
        final int sortSize = FileSortHelper.SortMethod.size.ordinal();

        int[] sortArr = new int[]{sortName, 0};

        switch (sort) {
            case name:
                sortArr[0] = sortName;
                sortArr[1] = 0;
                break;
            case nameR:
                sortArr[0] = sortName;
                sortArr[1] = 1;
                break;
            case date:
                sortArr[0] = sortDate;
                sortArr[1] = 0;
                break;
            case dateR:
                sortArr[0] = sortDate;
                sortArr[1] = 1;
                break;
            case size:
                sortArr[0] = sortSize;
                sortArr[1] = 0;
                break;
            case sizeR:
                sortArr[0] = sortSize;
                sortArr[1] = 1;
                break;
        }
        return sortArr;
    }

    /**
     * Builds a dialog with a Lottie animation and an OK button but does not show it; the caller
     * must call show. Unlike the other helpers, it does not check whether the activity is null or
     * finishing.
     */
    public static AlertDialog showLottieDialog(Activity activity, LottieCloseListener listener) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.scan_lottie_ani_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) inflate.findViewById(R.id.lottie);
        // The animation is started on the inflated view before the dialog is shown, so it is
        // already running once the caller shows the dialog.
        lottieAnimationView.playAnimation();

        final View txtOk = inflate.findViewById(R.id.tv_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                alertDialog.dismiss();
            }
        });

        // Runs on every dismissal, including back press, since only outside taps are ignored; the
        // listener therefore hears about a close however it happens.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        return alertDialog;
    }

    /**
     * Builds a new fixed-size list over values() on each call. Because values() follows
     * declaration order, each constant's index equals its ordinal, which the sort pickers rely on.
     */
    private static List<FileSortHelper.SortMethod> getSortMethods() {
        return Arrays.asList(FileSortHelper.SortMethod.values());
    }

    /**
     * Reads versionName from an APK file on disk without installing it. A null context, a null
     * package manager or a file the package manager cannot parse all give an empty string.
     */
    public static String getApkVersionName(Context context, String apkFilePath) {
        if (context == null) {
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        }
        PackageInfo info = packageManager
                .getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionName;
        }
        return "";
    }

    /**
     * Fills in an existing subscription layout inside mainView: yearly and monthly prices, a tip
     * line using both, the feature list, the purchase buttons and the close icon. Returns the
     * shake-and-slide animation for the green line and circle unstarted; the caller starts it and
     * should cancel it when the view goes away.
     */
    public static AnimatorSet setupSubscribeView(AppCompatActivity activity, View mainView,
                                                 Dialog dialog, SubscribeCloseListener closeListener,
                                                 BillingCallbacks billingCallbacks,
                                                 int requestCode) {
        // Holds the product id of the last tapped plan; each plan button overwrites it before
        // starting billing, so the yearly value here is only the initial default.
        String[] productIds = new String[]{"file_no_ads_yearly"};
        TextView btnGetPromo = mainView.findViewById(R.id.tv_get_promo);
        //Set focus on the GetPromo text.
        btnGetPromo.setFocusable(true);
        btnGetPromo.setFocusableInTouchMode(true);
        btnGetPromo.requestFocus();
        TextView tvPriceSubscrideYear = mainView.findViewById(R.id.tv_price_subscribe_year);
        TextView tvPriceSubscrideMonth = mainView.findViewById(R.id.tv_price_subscribe_month);

        TextView tvGetNoAds = mainView.findViewById(R.id.tv_get_no_ads);
        // A price string from billing that is null or empty falls back to a default price string
        // resource, and the same applies to the monthly price below.
        String priceSubYear = Billing.INSTANCE.getProductInfo("file_no_ads_yearly");
        if (TextUtils.isEmpty(priceSubYear)) {
            priceSubYear = activity.getResources().getString(R.string.billing_pricing_default_year);
        }
        tvPriceSubscrideYear.setText(activity.getResources()
                .getString(R.string.subscribe_dialog_promo_html_yearly, priceSubYear));
        String priceSubMonth = Billing.INSTANCE.getProductInfo("file_no_ads_month");
        if (TextUtils.isEmpty(priceSubMonth)) {
            priceSubMonth = activity.getResources().getString(R.string.billing_pricing_default_monthly);
        }
        tvPriceSubscrideMonth.setText(
                activity.getResources().getString(R.string.subscribe_dialog_promo_html_monthly, priceSubMonth));

        // Runs once after layout, when the year price's actual text size is known. If that size
        // rounds to 8 sp in pixels, the year text is allowed two lines. The month price is then
        // fixed to the same size; unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getTextSize
        // because it reports pixels.
        tvPriceSubscrideYear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not run it again and reapply the sizes.
                tvPriceSubscrideYear.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (Math.round(tvPriceSubscrideYear.getTextSize()) == DensityUtils.spToPx(tvPriceSubscrideYear.getContext(), 8)) {
                    tvPriceSubscrideYear.setMaxLines(2);
                }
                TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                        tvPriceSubscrideMonth, new int[]{(int) tvPriceSubscrideYear.getTextSize()}, 0);

            }
        });
        // The tip lists the month price first, then the year price, each already replaced by its
        // default when billing gave none.
        tvGetNoAds.setText(activity.getResources().getString(R.string.tip, priceSubMonth, priceSubYear));

        TextView tv1Fast = mainView.findViewById(R.id.tv_1fast);
        TextView tv1Labels = mainView.findViewById(R.id.tv_1labels);
        // The same one-time size match for the first feature row: the labels text takes the fast
        // text's laid-out pixel size.
        tv1Fast.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1Fast.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
                        tv1Labels, new int[]{(int) tv1Fast.getTextSize()}, 0);

            }
        });

        // Each plan button records its product id, starts the billing flow, logs a click event and
        // dismisses the dialog; the billing result arrives only through billingCallbacks.
        mainView.findViewById(R.id.fl_yearly).setOnClickListener(view -> {
            productIds[0] = "file_no_ads_yearly";
            startBilling(activity, productIds[0], billingCallbacks);
            EventLogger.logEvent3(activity, "click_sub_yearly");

            if (dialog != null) {
                dialog.dismiss();
            }

        });

        mainView.findViewById(R.id.fl_monthly).setOnClickListener(view -> {
            productIds[0] = "file_no_ads_month";
            startBilling(activity, productIds[0], billingCallbacks);
            EventLogger.logEvent3(activity, "click_sub_monthly");

            if (dialog != null) {
                dialog.dismiss();
            }
        });

        ImageView btnClaim = mainView.findViewById(R.id.img_close);

        // Dismisses before calling the close callback, so the listener runs with the dialog
        // already closing.
        btnClaim.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (closeListener != null) {
                closeListener.onCloseClick();
            }
        });

        // The circle starts hidden; the returned animation reveals it after each shake and hides
        // it after each slide.
        ImageView imGreen = mainView.findViewById(R.id.iv_green_circle);
        imGreen.setVisibility(View.INVISIBLE);
        View imGreenLine = mainView.findViewById(R.id.iv_green_line);

        // Vertical, non-reversed list filled by an AchieveAdapter built from the activity.
        RecyclerView rvFeatures = mainView.findViewById(R.id.dialog_features_list);
        rvFeatures.setLayoutManager(new LinearLayoutManager(activity,
                RecyclerView.VERTICAL, false));
        rvFeatures.setAdapter(new AchieveAdapter(activity));
        // The line view is the one that shakes and the circle is the one that slides, so their
        // order here sets which view moves in each step.
        return buildShakeAnimation(activity, imGreenLine, imGreen);
    }
}
