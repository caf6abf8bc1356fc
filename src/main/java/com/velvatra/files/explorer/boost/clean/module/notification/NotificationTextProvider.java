/*
 * Supplies the text shown in the app's notifications through one of two TextProvider
 * implementations, chosen once by the running Android version: API 31 (Android 12) or later gets
 * Api31TextProvider, and older devices get LegacyTextProvider. Callers go through getProvider,
 * which builds the single instance on its first call and returns the same provider afterwards.
 * Most texts are resource strings passed through Html.fromHtml, so markup in the resources becomes
 * styled spans. The junk and memory texts first fill a computed number into their resource.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import java.util.Random;

import app.util.AppUtil;
import app.util.StringUtils2;

public class NotificationTextProvider {


    /**
     * Created by getProvider on its first call and kept for the rest of the process, together with
     * the provider picked in the constructor.
     */
    private static NotificationTextProvider instance;

    private final TextProvider provider;

    private NotificationTextProvider() {
        // The version check runs only once, so the choice of provider is fixed for the lifetime of
        // the instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            provider = new Api31TextProvider();
        } else {
            provider = new LegacyTextProvider();
        }
    }

    public static TextProvider getProvider() {
        if (instance == null) {
            instance = new NotificationTextProvider();
        }
        return instance.provider;
    }

    public interface TextProvider {
       CharSequence getJunkText(Context context);
       CharSequence getBatteryText(Context context);
       CharSequence getCleanText(Context context);
       CharSequence getNotifyText(Context context);
       CharSequence getVirusText(Context context, String containerName);
       CharSequence getMemoryText(Context context);
        CharSequence getAppVirusText(Context context, String appName);
    }

    private static class Api31TextProvider implements TextProvider {

        @Override
        public CharSequence getJunkText(Context context) {
            long lastTime = PreferenceStore.getInstance().getLong("last_junk_time", 0);
            int day;
            // A stored value of 0 is also the default when the key is missing, and it counts as
            // one day.
            if (lastTime == 0) {
                day = 1;
            } else {
                long now = System.currentTimeMillis();
                // Counts whole days since the last clean, rounded down, and adds one. A clean 50
                // hours ago gives 50 / 24 = 2, so day is 3. That count both selects the plural
                // form and fills its placeholder.
                day = (int) ((now - lastTime) / (24 * 60 * 60 * 1000)) + 1;
            }
            String text =
                            context.getResources().getQuantityString(R.plurals.junk_days, day, day);
            return Html.fromHtml(StringUtils2.toHtmlLineBreaks(text));
        }

        @Override
        public CharSequence getBatteryText(Context context) {
            return Html.fromHtml(context.getResources().getString(R.string.notify_battery_tip));
        }

        @Override
        public CharSequence getCleanText(Context context) {
            // This method and getNotifyText return the plain String without Html.fromHtml, so
            // markup in these two resources is not interpreted.
            return context.getResources().getString(R.string.notify_clean_tip);
        }

        @Override
        public CharSequence getNotifyText(Context context) {
            return context.getResources().getString(R.string.notify_notification_tip);
        }

        @Override
        public CharSequence getVirusText(Context context, String containerName) {
            return Html.fromHtml(context.getResources().getString(R.string.notify_virus_tip));
        }

        @Override
        public CharSequence getMemoryText(Context context) {
            // nextInt(30) yields 0 to 29, so total falls between 20 and 49 and can differ on each
            // call. It is passed to the format placeholder as a string.
            int total = 20 + new Random().nextInt(30);
            String text = context.getResources().getString(R.string.notify_memory_tip, total + "");
            return Html.fromHtml(StringUtils2.toHtmlLineBreaks(text));
        }

        @Override
        public CharSequence getAppVirusText(Context context, String packageName) {
            return Html.fromHtml(context.getResources().getString(R.string.notify_app_virus_tip));
        }
    }

    private static class LegacyTextProvider implements TextProvider {

        @Override
        public CharSequence getJunkText(Context context) {
            // This variant reads the same preference key as the API 31 variant.
            long lastJunkTime = PreferenceStore.getInstance().getLong("last_junk_time", 0);
            int days;
            if (lastJunkTime == 0) {
                days = 1;
            } else {
                // Unlike the API 31 variant, no one is added here. A clean less than 24 hours ago
                // gives 0 days, and one 50 hours ago gives 2, and that count selects the
                // junk_days_legacy plural form.
                days = (int) ((System.currentTimeMillis() - lastJunkTime) / (1000 * 24 * 60 * 60));
            }
            String text = context.getResources().getQuantityString(R.plurals.junk_days_legacy, days, days);
            return Html.fromHtml(text);
        }

        @Override
        public CharSequence getBatteryText(Context context) {
            String tip = context.getResources().getString(R.string.notify_battery_tip_legacy);
            return Html.fromHtml(tip);
        }

        @Override
        public CharSequence getCleanText(Context context) {
            String tip = context.getResources().getString(R.string.notify_clean_tip_legacy);
            return Html.fromHtml(tip);
        }

        @Override
        public CharSequence getNotifyText(Context context) {
            String tip = context.getResources().getString(R.string.notify_notification_tip_legacy);
            return Html.fromHtml(tip);
        }

        @Override
        public CharSequence getVirusText(Context context, String packageName) {
            // A null or empty package name is replaced by the localized unknown string, so the
            // placeholder is never blank.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getString(R.string.unknown);
            }
            String tip = context.getResources().getString(R.string.notify_virus_package_tip, packageName);
            return Html.fromHtml(tip);
        }

        @Override
        public CharSequence getMemoryText(Context context) {
            String tip = context.getResources().getString(R.string.notify_memory_tip_legacy);
            return Html.fromHtml(tip);
        }

        @Override
        public CharSequence getAppVirusText(Context context, String packageName) {
            // The same substitution as in getVirusText runs before the size lookup.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getString(R.string.unknown);
            }
            // The variable is overwritten with what AppUtil.getAppSize returns for the package,
            // and that value, not the name, is formatted into notify_app_size_tip.
            packageName = AppUtil.getAppSize(context, packageName);
            String formatTips = String.format(context.getResources().getString(R.string.notify_app_size_tip), packageName);
            return Html.fromHtml(formatTips);
        }
    }

}
