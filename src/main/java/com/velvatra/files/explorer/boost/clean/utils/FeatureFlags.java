/*
 * Holds a compile-time switch for the rate prompt. When the switch is on, showRateDialog shows a
 * dialog whose positive button opens this package's store listing; the other button only closes
 * it.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * Switches for optional features.
 */
public class FeatureFlags {

    /**
     * Read by isRateUsEnabled and showRateDialog; setting it false stops the dialog from showing.
     */
    private static final boolean RATE_US_ENABLED = true;

    public static boolean isRateUsEnabled() {
        return RATE_US_ENABLED;
    }

    /**
     * Asks for a rating; the positive button opens the app's store page.
     */
    public static void showRateDialog(Context context) {
        if (!RATE_US_ENABLED) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_us, (dialog, which) -> openStorePage(context))
                .setNegativeButton(R.string.rate_dialog_later, null)
                .show();
    }

    private static void openStorePage(Context context) {
        // The link is built from the running package name, so it always points at the listing of
        // the package that is installed.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // NEW_TASK lets the context be a non-activity one, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no browser or store app to handle the link, the exception is only printed and
        // nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
