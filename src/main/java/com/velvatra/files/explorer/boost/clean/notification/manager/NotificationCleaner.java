/*
 * Takes notifications posted by other apps through a notification listener service, removes them
 * from the status bar, stores them through FileRepository, and keeps an ongoing reminder
 * notification that shows how many were caught. One process-wide instance holds a counter and an
 * in-memory list kept newest first. onNotificationPosted and loadActiveNotifications add to them,
 * reloadNotifications refills them from storage, and dismissNotification,
 * cancelReminderNotification and clearNotificationList shrink or reset them. Most changes to the
 * list end in updateReminderNotification, which rebuilds notification 1004 and may open a splash
 * screen when the auto-clean policy allows it. The other helpers pull a title and text out of a
 * StatusBarNotification, or reopen the app that posted it.
 */
package com.velvatra.files.explorer.boost.clean.notification.manager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.common.entity.NativePolicyPublisherEntity;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;
import com.velvatra.files.explorer.boost.clean.model.FileGroup;
import com.velvatra.files.explorer.boost.clean.repository.FileRepository;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanSplashActivity;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.service.NotificationMonitorService;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.TaskExecutor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.remoteconfig.RemoteConfigManager;
import app.util.AppUtil;
import app.util.ChannelPolicyHelper;
import app.util.DensityUtils;

public class NotificationCleaner {
    private static final String TAG = "NotificationManager";

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile NotificationCleaner instance = null;

    /**
     * Number shown in the reminder. It is kept apart from the list size: +1 per posted capture, +n
     * per batch, set to the list size on reload, -1 (floor 0) on dismiss, and 0 on either clear.
     */
    private int notificationCount = 0;

    /**
     * Newest first, because new entries are inserted at index 0. It has no locking; inside this
     * class it is changed on the main thread, from Rx subscribers and from the main-looper post in
     * collectNotifications.
     */
    private List<NotificationData> cachedNotifications = new ArrayList<>();

    private NotificationCleaner() {
    }

    /**
     * Returns whatever FileRepository.updateRecord returns for this data. removeNotification
     * deletes the record only when the result is true.
     */
    public static boolean isRemovable(NotificationData data) {
        return FileRepository.getInstance().updateRecord(data);
    }

    /**
     * Builds the policy entity from remote-config key "json_auto_noti_clean_open_02" (a default
     * entity when the key is missing or can't be parsed) and returns ChannelPolicyHelper's verdict
     * on it. updateReminderNotification uses the verdict to decide on the splash launch.
     */
    public static boolean isAutoCleanEnabled(Context context) {
        return ChannelPolicyHelper.getNativePolicyValue(context,
                loadConfigEntity("json_auto_noti_clean_open_02"));
    }

    /**
     * Runs on the thread started by loadActiveNotifications. It collects the qualifying
     * notifications shown right now and cancels them in one batch. An exception is only logged, so
     * a failure while collecting skips the cancel step.
     */
    private void processActiveNotifications(NotificationListenerService service) {
        try {
            List<NotificationData> collected = collectNotifications(service.getApplicationContext(),
                    service.getActiveNotifications());
            cancelNotifications(service, collected);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Rx source for onNotificationPosted. It runs the package check on an io thread and completes
     * right after, so the subscriber fires exactly once.
     */
    private void emitPackageName(StatusBarNotification sbn, ObservableEmitter emitter) throws Exception {
        emitter.onNext(isAllowedPackage(sbn.getPackageName()));
        emitter.onComplete();
    }

    /**
     * Runs on the main thread after the package check and does nothing when the check was false.
     * The steps are: build the record, add one to the counter, cancel the notification on its own
     * thread, post a FileGroup headed by the record on EventBus, queue persistence, then update
     * the list and redraw. The redraw comes last because it reads both the list and the counter.
     */
    private void handleNewNotification(NotificationListenerService service,
                                       StatusBarNotification sbn, Boolean allowed) throws Exception {
        if (!allowed) {
            return;
        }
        NotificationData data = NotificationData.fromStatusBarNotification(service.getApplicationContext(), sbn);
        notificationCount++;
        cancelNotificationInBackground(service, data);
        FileGroup group = new FileGroup();
        group.setHeader(data);
        EventBus.getDefault().post(group);
        try {
            // If the executor rejects the task, the exception is dropped and this record is not
            // persisted. The in-memory list is still updated.
            TaskExecutor.getInstance().executor.execute(new NotificationSaveTask(this, data));
        } catch (Exception ignored) {
        }
        cachedNotifications.add(0, data);
        updateReminderNotification(service.getApplicationContext());
    }

    /**
     * Main-thread subscriber for reloadNotifications. It replaces the list with the stored
     * records. A null result leaves the list empty and the counter unchanged, and an empty list
     * makes the redraw return early, so an existing reminder stays as it was.
     */
    private void setNotifications(List list) throws Exception {
        if (cachedNotifications == null) {
            cachedNotifications = new ArrayList<>();
        }
        cachedNotifications.clear();
        if (list != null) {
            cachedNotifications.addAll(list);
            notificationCount = cachedNotifications.size();
        }
        updateReminderNotification(FileApplication.getInstance());
    }

    /**
     * Emits true only when the API level is 18 or higher, this app has listener access, and
     * NotificationMonitorService is not found running in this process. checkMonitorEnabled
     * restarts the service on true.
     */
    private void emitEnabledState(Context context, ObservableEmitter emitter) throws Exception {
        emitter.onNext(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                        && isListenerEnabled(context.getApplicationContext())
                        && !isMonitorServiceRunning(context.getApplicationContext()));
        emitter.onComplete();
    }

    private void startServiceIfEnabled(Context context, Boolean enabled) throws Exception {
        if (enabled) {
            restartNotificationService(context.getApplicationContext());
        }
    }

    /**
     * Rebuilds reminder notification 1004 from a snapshot of the list and the current counter. It
     * returns without posting anything when the list is null or empty, and every failure is
     * swallowed. It may also launch the splash screen, see below.
     */
    private void updateReminderNotification(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            List<NotificationData> data = this.cachedNotifications;
            if (data == null || data.isEmpty()) {
                return;
            }
            NotificationHelper helper = NotificationHelper.getInstance();
            NotificationManagerCompat notificationManager = helper.getCompatManager();
            List<NotificationData> dataList = new ArrayList<>(this.cachedNotifications);
            List<String> pkgNames = new ArrayList<>();
            // Notification channels exist only from Android O. The channel is created once at low
            // importance and reused after that.
            if (sdkInt >= Build.VERSION_CODES.O
                    && notificationManager.getNotificationChannel("notification clean reminder") == null) {
                helper.createChannel("notification clean reminder",
                        "Notification Clean Reminder", NotificationManager.IMPORTANCE_LOW);
            }
            Intent launcherIntent = new Intent(context, FileManagerActivity.class);
            launcherIntent.putExtra("extra_from_notification", true);
            Intent splashIntent = new Intent(context, NotificationCleanSplashActivity.class);
            // getActivities builds a back stack: FileManagerActivity, flagged as opened from a
            // notification, sits under NotificationCleanSplashActivity, so pressing Back from the
            // splash lands in the file manager.
            PendingIntent pending = PendingIntent.getActivities(context, 0,
                    new Intent[]{launcherIntent, splashIntent}, ActivityNavigator.getPendingIntentFlags());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification clean reminder");
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_layout_remind);
            views.setTextViewText(R.id.remind_notification_text, Html.fromHtml(
                    context.getResources().getString(R.string.toclean, String.valueOf(this.notificationCount))));
            String countText = String.valueOf(this.notificationCount);
            // Caps the badge text: a count of 99 shows "99", and 100 or more shows "99+". The
            // sentence above still uses the uncapped number.
            if (this.notificationCount >= 100) {
                countText = "99+";
            }
            views.setTextViewText(R.id.remind_notification_counts, countText);
            // Collects distinct package names, each inserted at the front, so the order is the
            // reverse of first appearance in the newest-first list. Example: a list A,B,A,C gives
            // [A], then [B,A], A is skipped, then [C,B,A], so C's icon is drawn first.
            for (NotificationData data2 : dataList) {
                if (data2 != null && !pkgNames.contains(data2.getPackageName())) {
                    pkgNames.add(0, data2.getPackageName());
                }
            }
            // Draws at most five 16dp icons, with a 4dp right margin on every icon but the last.
            // The "more" marker becomes visible only when there are more than five distinct
            // packages. Otherwise it is INVISIBLE, which keeps its layout space.
            int limit = Math.min(pkgNames.size(), 5);
            LinearLayout container = new LinearLayout(context);
            for (int i = 0; i < limit; i++) {
                ImageView iconView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(context, 16.0f), DensityUtils.dpToPx(context, 16.0f));
                if (i < limit - 1) {
                    params.setMargins(0, 0, DensityUtils.dpToPx(context, 4.0f), 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                iconView.setLayoutParams(params);
                // When AppUtil returns no icon for the package, the app's own notification-clean
                // drawable stands in.
                Drawable icon = AppUtil.getAppIcon(context, pkgNames.get(i));
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else {
                    iconView.setImageResource(R.drawable.filemanager_notificationclean);
                }
                container.addView(iconView);
            }
            if (pkgNames.size() > 5) {
                views.setViewVisibility(R.id.is_more_iv, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.is_more_iv, View.INVISIBLE);
            }
            // Render the icon row offscreen and hand it to the RemoteViews as a bitmap
            container.measure(0, 0);
            // measure(0,0) passes UNSPECIFIED specs, so the row takes the children's fixed sizes.
            // layout must run before the drawing cache can produce a bitmap of that size.
            container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
            container.setDrawingCacheEnabled(true);
            views.setImageViewBitmap(R.id.remind_notification_icons, container.getDrawingCache());
            // Ongoing, not auto-cancel and when 0, so the user can't swipe it away. It stays until
            // cancelReminderNotification cancels id 1004.
            builder.setContentIntent(pending)
                    .setSmallIcon(R.drawable.filemanager_notificationremind)
                    .setContent(views)
                    .setOngoing(true)
                    .setWhen(0L)
                    .setAutoCancel(false);
            // From Android S the same custom layout is also set as the expanded view.
            if (sdkInt >= Build.VERSION_CODES.S) {
                builder.setCustomBigContentView(views);
            }
            Notification notification = builder.build();
            if (notificationManager != null) {
                try {
                    notificationManager.notify(1004, notification);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            // The splash opens on every interval-th capture, counted by the counter and not by the
            // list size. The interval defaults to 10 only when there is no config object; a
            // present config's value, even 0 or less, replaces it, and a value of 0 or less turns
            // this off. Example: interval 10 and count 20 gives 20%10=0, so the splash launches;
            // count 21 does not.
            if (isAutoCleanEnabled(context)) {
                FirebaseRemoteConfig config =
                        RemoteConfigManager.getInstance().getRemoteConfig();
                long interval = 10L;
                if (config != null) {
                    interval = config.getLong("int_auto_noti_clean_alarm");
                }
                if (interval > 0 && this.notificationCount % interval == 0) {
                    Intent intent = new Intent(context, NotificationCleanSplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Never returns null. A null config, an empty string or a Gson failure all produce a freshly
     * built default entity.
     */
    private static NativePolicyPublisherEntity loadConfigEntity(String json) {
        NativePolicyPublisherEntity entity = null;
        FirebaseRemoteConfig config = RemoteConfigManager.getInstance().getRemoteConfig();
        String configJson = "";
        if (config != null) {
            configJson = config.getString(json);
        }
        if (!TextUtils.isEmpty(configJson)) {
            try {
                entity = new Gson().fromJson(configJson,
                        new TypeToken<NativePolicyPublisherEntity>() {
                        }.getType());
            } catch (Exception ex) {
                Log.w(TAG, " get config exception: " + ex.getMessage());
                entity = null;
            }
        }
        if (entity == null) {
            entity = new NativePolicyPublisherEntity();
        }
        return entity;
    }

    /**
     * Fallback used by getNotificationText when there are no extras. It inflates bigContentView,
     * then contentView, and reads the view whose id is the android id "text". A match in
     * contentView overwrites one from the big view. Returns "" on failure.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String extractContentText(StatusBarNotification sbn) {
        String resultText = "";
        try {
            int textId = FileApplication.getInstance().getResources().getIdentifier("text", "id", "android");
            if (sbn.getNotification().bigContentView != null) {
                TextView text = sbn.getNotification().bigContentView
                        .apply(FileApplication.getInstance(), null).findViewById(textId);
                if (text != null) {
                    resultText = text.getText().toString();
                }
            }
            if (sbn.getNotification().contentView != null) {
                TextView text = sbn.getNotification().contentView
                        .apply(FileApplication.getInstance(), null).findViewById(textId);
                if (text != null) {
                    resultText = text.getText().toString();
                }
            }
        } catch (Exception ignored) {
        }
        return resultText;
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and instance is
     * tested again inside it, so a single object gets built.
     */
    public static NotificationCleaner getInstance() {
        if (instance == null) {
            synchronized (NotificationCleaner.class) {
                if (instance == null) {
                    instance = new NotificationCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps notifications that are not ongoing, are not from this app's package and pass
     * isAllowedPackage. The caller cancels the returned list at once, while the counter, list and
     * redraw are updated later in a main-looper post. Returns an empty list for a null array.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<NotificationData> collectNotifications(Context context, StatusBarNotification[] notifications) {
        List<NotificationData> collected = new ArrayList<>();
        if (notifications == null) {
            return collected;
        }
        for (StatusBarNotification sbn : notifications) {
            if (!sbn.isOngoing()
                    && !"com.velvatra.files.explorer.boost.clean".equals(sbn.getPackageName())
                    && isAllowedPackage(sbn.getPackageName())) {
                collected.add(NotificationData.fromStatusBarNotification(context, sbn));
            }
        }
        if (collected.size() > 0) {
            try {
                TaskExecutor.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The copy hands storage a list of its own while the main-thread post
                        // still holds collected.
                        NotificationCleaner.this.storeNotifications(new ArrayList<>(collected));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adds the batch size to the counter and prepends the batch in its original order, so
            // the whole batch counts as newer than the entries already cached.
            new Handler(Looper.getMainLooper()).post(() -> {
                notificationCount += collected.size();
                cachedNotifications.addAll(0, collected);
                updateReminderNotification(context);
            });
        }
        return collected;
    }

    /**
     * Prefers the expanded layout. Returns contentView, possibly null, when there is no big view.
     */
    private RemoteViews getRemoteViews(Notification rawNotification) {
        if (rawNotification == null) {
            return null;
        }
        RemoteViews views;
        if (rawNotification.bigContentView == null) {
            views = rawNotification.contentView;
        } else {
            views = rawNotification.bigContentView;
        }
        return views;
    }

    /**
     * Starts a new thread for each call. The cast means any service that isn't a
     * NotificationMonitorService throws inside the thread; that exception is swallowed and nothing
     * is cancelled. From Lollipop the notification is cancelled by key, and before that by
     * package, tag and id.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void cancelNotificationInBackground(NotificationListenerService service,
                                                NotificationData data) {
        if (service == null || data == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NotificationMonitorService monitorService = (NotificationMonitorService) service;
                    if (monitorService.isListenerConnected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            service.cancelNotification(data.getKey());
                        } else {
                            service.cancelNotification(
                                    data.getPackageName(), data.getTag(), data.getNotificationId());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Batch form of the cancel above, with the same cast and connection gate. From Lollipop every
     * key is collected in list order and cancelled in one call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void cancelNotifications(NotificationListenerService service, List<NotificationData> dataList) {
        try {
            if (service == null || dataList == null) {
                return;
            }
            NotificationMonitorService monitorService = (NotificationMonitorService) service;
            if (!monitorService.isListenerConnected()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] keys = new String[dataList.size()];
                for (int i = 0; i < dataList.size(); i++) {
                    keys[i] = dataList.get(i).getKey();
                }
                service.cancelNotifications(keys);
            } else {
                for (NotificationData data : dataList) {
                    service.cancelNotification(
                            data.getPackageName(), data.getTag(), data.getNotificationId());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the public "extras" field by reflection. Returns null when the field is missing or
     * can't be accessed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Bundle getExtras(Notification notification) {
        Bundle extras = null;
        try {
            Field extrasField = notification.getClass().getField("extras");
            extras = (Bundle) extrasField.get(notification);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return extras;
    }

    /**
     * Inflates the chosen RemoteViews and walks the tree depth-first. It gathers every non-blank
     * TextView text whose view id is not already in seen. Returns an empty list when there are no
     * views or inflation fails.
     */
    private List<String> collectTexts(Context context, Notification rawNotification, Map<Integer, String> seen) {
        List<String> result = new ArrayList<>();
        RemoteViews remoteViews = getRemoteViews(rawNotification);
        if (remoteViews == null) {
            return result;
        }
        try {
            View view = remoteViews.apply(context, null);
            if (view instanceof ViewGroup) {
                collectTextFromGroup(result, (ViewGroup) view, seen);
            } else if (view instanceof TextView) {
                collectTextView((TextView) view, result, seen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only ids from the parcelled actions are skipped. seen is not updated here, so two inflated
     * views with the same id both add their text.
     */
    private void collectTextView(TextView textView, List<String> titles, Map<Integer, String> seen) {
        int id = textView.getId();
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text)
                && text.trim().length() > 0
                && !seen.containsKey(id)) {
            titles.add(text);
        }
    }

    /**
     * Recurses into nested groups before moving to the next sibling, which keeps the texts in
     * on-screen tree order.
     */
    private void collectTextFromGroup(List<String> result, ViewGroup viewGroup, Map<Integer, String> seen) {
        if (viewGroup == null || viewGroup.getChildCount() <= 0) {
            return;
        }
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectTextFromGroup(result, (ViewGroup) child, seen);
            } else if (child instanceof TextView) {
                collectTextView((TextView) child, result, seen);
            }
        }
    }

    /**
     * Returns exactly two slots, padding with "" when fewer texts exist. Example: ["Hi"] gives
     * {"Hi",""}.
     */
    private static String[] pickTwoTexts(String packageName, List<String> texts) {
        String[] result = {"", ""};
        if (texts != null) {
            if (texts.size() > 0) {
                result[0] = texts.get(0);
            }
            if (texts.size() > 1) {
                result[1] = texts.get(1);
            }
        }
        return result;
    }

    // Parcels each RemoteViews action and keeps the text of "setText" reflection actions, keyed by view id
    private LinkedHashMap<Integer, String> readSetTextActions(Notification rawNotification) {
        // LinkedHashMap keeps the order in which the actions set their text. A later action on the
        // same view id replaces the text but keeps the first position.
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        RemoteViews remoteViews = getRemoteViews(rawNotification);
        if (remoteViews == null) {
            return result;
        }
        try {
            // Reads the private action list of the RemoteViews by reflection. If that fails, the
            // exception is printed and whatever was gathered so far is returned.
            Field actionsField = remoteViews.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);
            ArrayList actions = (ArrayList) actionsField.get(remoteViews);
            for (Object action : actions) {
                Parcel parcel = Parcel.obtain();
                ((Parcelable) action).writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                // Reads each action back from its own parcel. Only actions whose leading int is 2
                // go on to the view id and method name.
                int tag = parcel.readInt();
                if (tag != 2) {
                    continue;
                }
                int viewId = parcel.readInt();
                String methodName = parcel.readString();
                if (methodName == null) {
                    continue;
                } else if (methodName.equals("setText")) {
                    // Skips one int written before the CharSequence; the text is then read and
                    // trimmed.
                    parcel.readInt();
                    String text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    if (text.length() > 0) {
                        result.put(viewId, text);
                    }
                }
                parcel.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup as extractContentText but for the android "title" id. A match in contentView
     * returns at once, so it wins over the big view.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static String extractTitle(StatusBarNotification sbn) {
        String title = "";
        try {
            int titleId = FileApplication.getInstance().getResources().getIdentifier("title", "id", "android");
            if (sbn.getNotification().bigContentView != null) {
                TextView titleView = sbn.getNotification().bigContentView
                        .apply(FileApplication.getInstance(), null).findViewById(titleId);
                if (titleView != null) {
                    title = titleView.getText().toString();
                }
            }
            if (sbn.getNotification().contentView != null) {
                TextView titleView = sbn.getNotification().contentView
                        .apply(FileApplication.getInstance(), null).findViewById(titleId);
                if (titleView != null) {
                    return titleView.getText().toString();
                }
            }
        } catch (Exception ignored) {
        }
        return title;
    }

    /**
     * Loads the stored records on an io thread and applies them on the main thread through
     * setNotifications. Errors are dropped.
     */
    public void reloadNotifications() {
        if (cachedNotifications == null) {
            cachedNotifications = new ArrayList<>();
        }
        Observable.create(emitter -> {
            emitter.onNext(NotificationCleaner.getInstance().getSavedNotifications());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setNotifications((List) result),
                        error -> { });
    }

    /**
     * Returns what FileRepository.deleteByPath gives for the package. Notifications are captured
     * only when it is true. restoreEntry calls updateItem on true, and saveEntry calls insertItem
     * on false.
     */
    public boolean isAllowedPackage(String packageName) {
        return FileRepository.getInstance().deleteByPath(packageName);
    }

    /**
     * True when this app's package is among the enabled listener packages. Any exception yields
     * false.
     */
    public boolean isListenerEnabled(Context context) {
        try {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isOngoing(StatusBarNotification sbn) {
        return sbn.isOngoing();
    }

    /**
     * Matches both the component and this process's pid. Returns false when the ActivityManager or
     * the service list is unavailable, or on error.
     */
    public boolean isMonitorServiceRunning(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, NotificationMonitorService.class);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = null;
            if (activityManager != null) {
                services = activityManager.getRunningServices(Integer.MAX_VALUE);
            }
            if (services == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                if (serviceInfo.service.equals(componentName) && serviceInfo.pid == android.os.Process.myPid()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * First tries the stored intent URI. It clears the selector and the URI-grant flags, drops the
     * intent if its explicit component names another package, and otherwise pins it to the
     * notification's package. Then it tries an activity start, a service start and a broadcast,
     * each on its own. After that it always tries the package's launcher intent, so both may open.
     * Example: an empty URI goes straight to the launcher.
     */
    public void openNotificationTarget(Context context, NotificationData data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getSerializeIntent())) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(data.getSerializeIntent(), 0);
            } catch (URISyntaxException e) {
                Log.d(TAG, "Intent parseUri failure!!!");
            }
            if (intent != null) {
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                ComponentName target = intent.getComponent();
                if (target != null && !target.getPackageName().equals(data.getPackageName())) {
                    intent = null;
                } else {
                    intent.setPackage(data.getPackageName());
                }
            }
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "jumpAppByStartActivity Failure!!!");
                }
                try {
                    context.startService(intent);
                } catch (Exception e) {
                    Log.d(TAG, "jumpAppByStartService Failure!!!");
                }
                try {
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    Log.d(TAG, "jumpAppBySendBroadcast Failure!!!");
                }
            }
        }
        try {
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(data.getPackageName());
            if (mainIntent != null) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(mainIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the listener-access settings screen. If no activity handles the action, it falls back
     * to an explicit Settings component. Returns true when a start call returned without throwing.
     */
    public boolean openListenerSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    public void restoreEntry(NotificationApp entry) {
        if (entry == null) {
            return;
        }
        if (isAllowedPackage(entry.getPackageName())) {
            FileRepository.getInstance().updateItem(entry);
        }
    }

    /**
     * Tries EXTRA_TEXT, then EXTRA_TEXT_LINES joined by newlines, then EXTRA_SUB_TEXT, taking the
     * first that is non-empty. With no extras it falls back to inflating the views. Below API 18
     * it returns "".
     */
    public String getNotificationText(StatusBarNotification sbn) {
        String text = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = getExtras(sbn.getNotification());
            if (extras != null) {
                CharSequence textChars = extras.getCharSequence(Notification.EXTRA_TEXT);
                if (TextUtils.isEmpty(textChars)) {
                    CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    textChars = lines == null ? null : TextUtils.join("\n", lines);
                    if (TextUtils.isEmpty(textChars)) {
                        textChars = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                        if (!TextUtils.isEmpty(textChars)) {
                            text = textChars.toString();
                        }
                    } else {
                        text = textChars.toString();
                    }
                } else {
                    text = textChars.toString();
                }
            } else {
                text = extractContentText(sbn);
            }
        }
        return text;
    }

    public void removeNotification(NotificationData data) {
        if (isRemovable(data)) {
            FileRepository.getInstance().deleteRecord(data);
        }
    }

    /**
     * Starts the service, then sets the component to disabled and then enabled, both with
     * DONT_KILL_APP. The order leaves it enabled. Each step's failure is only printed.
     */
    public void restartNotificationService(Context context) {
        try {
            Intent intent = new Intent(context, NotificationMonitorService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(
                    new ComponentName(context, NotificationMonitorService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(
                    new ComponentName(context, NotificationMonitorService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNotificationCount() {
        return this.notificationCount;
    }

    /**
     * The check runs on an io thread and the restart on the main thread. Errors are dropped.
     */
    public void checkMonitorEnabled(Context context) {
        Observable.create(emitter -> emitEnabledState(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> startServiceIfEnabled(context, (Boolean) result),
                        error -> { });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int getNotificationId(StatusBarNotification sbn) {
        return sbn.getId();
    }

    /**
     * The counter goes down even when data is not in the list. Reaching 0 clears the list and
     * cancels the reminder. Otherwise the first equal entry is removed and the reminder is
     * redrawn. Example: count 3 becomes 2 and is redrawn; count 1 becomes 0 and the reminder is
     * cancelled.
     */
    public void dismissNotification(Context context, NotificationData data) {
        this.notificationCount--;
        if (this.notificationCount < 0) {
            this.notificationCount = 0;
        }
        if (this.notificationCount == 0) {
            cancelReminderNotification(context);
        } else {
            List<NotificationData> dataList = this.cachedNotifications;
            if (dataList != null && dataList.contains(data)) {
                this.cachedNotifications.remove(data);
            }
            updateReminderNotification(context);
        }
    }

    /**
     * Calls PendingIntent's declared getIntent method by reflection. Returns null on any failure,
     * including a null pi.
     */
    public Intent getIntentFromPending(PendingIntent pi) {
        Intent target = null;
        try {
            Method targetMethod = PendingIntent.class.getDeclaredMethod("getIntent");
            target = (Intent) targetMethod.invoke(pi);
        } catch (Exception e) {
            Log.d(TAG, "PendingIntent getIntent failure!!!");
        }
        return target;
    }

    /**
     * Keys exist from API 20. Before that this returns "", which the Lollipop-only key cancels
     * never read.
     */
    public String getKey(StatusBarNotification sbn) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? sbn.getKey() : "";
    }

    public List<NotificationData> getSavedNotifications() {
        return FileRepository.getInstance().getRecords();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getPackageName(StatusBarNotification sbn) {
        return sbn.getPackageName();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public PendingIntent getContentIntent(StatusBarNotification sbn) {
        return sbn.getNotification().contentIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long getPostTime(StatusBarNotification sbn) {
        return sbn.getPostTime();
    }

    /**
     * Turns the content intent into a URI string, which openNotificationTarget later parses.
     * Returns "" when no intent can be read.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getIntentUri(StatusBarNotification sbn) {
        try {
            PendingIntent pending = getContentIntent(sbn);
            Intent intent = getIntentFromPending(pending);
            if (intent != null) {
                return intent.toUri(0);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public void saveEntry(NotificationApp entry) {
        if (entry == null) {
            return;
        }
        if (!isAllowedPackage(entry.getPackageName())) {
            FileRepository.getInstance().insertItem(entry);
        }
    }

    public void storeNotification(NotificationData data) {
        FileRepository.getInstance().insertRecord(data);
    }

    public void storeNotifications(List<NotificationData> dataList) {
        FileRepository.getInstance().insertRecords(dataList);
    }

    /**
     * Counterpart to updateReminderNotification: it resets the counter and list, then cancels the
     * same id 1004.
     */
    public void cancelReminderNotification(Context context) {
        try {
            this.notificationCount = 0;
            List<NotificationData> dataList = this.cachedNotifications;
            if (dataList != null) {
                dataList.clear();
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1004);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearStoredEntries() {
        FileRepository.getInstance().deleteAllRecords();
    }

    /**
     * Resets the state only. Any reminder already posted stays until it is cancelled or redrawn.
     */
    public void clearNotificationList() {
        this.notificationCount = 0;
        List<NotificationData> dataList = this.cachedNotifications;
        if (dataList != null) {
            dataList.clear();
        }
    }

    public List<NotificationApp> getStoredEntries() {
        return FileRepository.getInstance().getItems();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getTag(StatusBarNotification sbn) {
        return sbn.getTag();
    }

    /**
     * Texts set through parcelled setText actions come first, in action order, followed by
     * inflated texts from other view ids, and the first two are returned. Example: actions give
     * "Ann","Hi" and a view gives "12:00", so the result is {"Ann","Hi"}.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String[] getNotificationTexts(Context context, StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Notification rawNotification = sbn.getNotification();
        Map<Integer, String> seen = readSetTextActions(rawNotification);
        List<String> texts = collectTexts(context, rawNotification, seen);
        if (seen.size() > 0) {
            texts.addAll(0, seen.values());
        }
        return pickTwoTexts(packageName, texts);
    }

    /**
     * A non-empty EXTRA_TITLE_BIG wins. Otherwise EXTRA_TITLE is used, and when both are empty the
     * result is "". Examples: title "A" and big "B" gives "B"; "A" and empty gives "A"; empty and
     * "B" gives "B". With no extras it falls back to inflating the views.
     */
    public String getNotificationTitle(StatusBarNotification sbn) {
        String title = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = getExtras(sbn.getNotification());
            if (extras != null) {
                CharSequence titleChars = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
                if (!TextUtils.isEmpty(titleChars)) {
                    if (TextUtils.isEmpty(bigTitle)) {
                        return String.valueOf(titleChars);
                    }
                } else if (TextUtils.isEmpty(bigTitle)) {
                    return title;
                }
                title = String.valueOf(bigTitle);
            } else {
                title = extractTitle(sbn);
            }
        }
        return title;
    }

    /**
     * Does nothing without listener access. Otherwise it starts a new thread, because
     * processActiveNotifications inflates nothing but does call the repository and cancels.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void loadActiveNotifications(final NotificationListenerService service) {
        if (service == null) {
            return;
        }
        if (isListenerEnabled(service.getApplicationContext())) {
            new Thread(() -> processActiveNotifications(service)).start();
        }
    }

    /**
     * Ignores null input, ongoing notifications and this app's own package. The package check runs
     * on an io thread and handleNewNotification runs on the main thread. Errors are dropped.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationPosted(NotificationListenerService service, StatusBarNotification sbn) {
        if (service == null || sbn == null) {
            return;
        }
        if (sbn.getNotification() == null) {
            return;
        }
        if (!sbn.isOngoing()
                && !"com.velvatra.files.explorer.boost.clean".equals(sbn.getPackageName())) {
            Observable.create(emitter -> emitPackageName(sbn, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleNewNotification(service, sbn, (Boolean) result),
                            error -> { });
        }
    }
}
