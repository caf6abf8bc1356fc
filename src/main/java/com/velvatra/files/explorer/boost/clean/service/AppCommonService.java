/*
 * Long-running foreground service that keeps the app's background timers and broadcast listeners
 * alive. onCreate registers screen, package, phone-state and config receivers and starts a
 * background HandlerThread. onStartCommand records first-run timestamps and queues repeating
 * handler messages that refresh remote config, reset clean state, run a junk scan and auto-enable
 * the call result feature. Screen-on broadcasts and popup callbacks queue message 24, which picks
 * an out-of-app popup from timestamps kept in PreferenceStore. Phone-state broadcasts drive a
 * small call state machine that opens CallResultActivity when a call ends.
 */
package com.velvatra.files.explorer.boost.clean.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.common.entity.ChannelPolicyEntity;
import com.common.utils.junk.JunkCleaner;
import com.common.utils.junk.JunkType;
import com.common.utils.junk.JunkScanner;
import com.common.utils.junk.appcache.item.AppCacheBean;
import com.common.utils.junk.appcache.item.AppCacheDetailBean;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.broadcast.PackageReceiver;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.module.call.CallResultActivity;
import com.velvatra.files.explorer.boost.clean.module.call.util.CallResultHelper;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper2;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.notification.PopUpManager;
import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.InstallTrackUtil;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.remoteconfig.RemoteConfigManager;
import app.util.AndroidUtils;
import app.util.ChannelPolicyHelper;
import app.util.DeviceUtils;
import app.util.EventLogger;

public class AppCommonService extends Service {
    private PhoneStateReceiver phoneStateReceiver;
    private Context context;
    /**
     * Bound to the background looper, so message codes 0, 2, 8, 10 and 24 are handled off the main
     * thread. The screen and config receivers and the popup listener only post messages to it and
     * do no work themselves.
     */
    private ServiceHandler handler;
    /**
     * Looper of the HandlerThread started in onCreate; onDestroy quits it, which drops any
     * messages still queued.
     */
    private Looper looper;

    private JunkScanner junkScanner;
    private ScreenStateReceiver screenStateReceiver;
    private PackageReceiver packageReceiver;
    /**
     * First-run timestamps captured by the first onStartCommand of this service instance. They are
     * written to PreferenceStore again on every start until the service is destroyed, always with
     * the value captured first.
     */
    private HashMap<String, Object> pendingFirstTimes = new HashMap<>();

    /**
     * Callbacks from PopUpManager. onShow replays a scene's notification with the value
     * PopUpManager supplies, and onUpdate asks for another scene check one minute later through
     * message 24.
     */
    private final PopUpManager.PopUpListener outOfAppListener = new PopUpManager.PopUpListener() {
        @Override
        public void onShow(int sceneType, int value) {
            showOutOfAppPopup(OutOfAppScene.convertToType(sceneType), true, value);
        }

        @Override
        public void onUpdate() {
            // check the out-of-app scenes again in a minute
            handler.sendEmptyMessageDelayed(24, 60000L);
        }
    };

    /**
     * Replaces any queued message 10 with one that runs at once, so the call result check uses the
     * new channel policy right away instead of waiting up to an hour.
     */
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.common.config.ACTION_UPDATE_CONFIG".equals(intent.getAction())) {
                if (handler != null) {
                    if (handler.hasMessages(10)) {
                        handler.removeMessages(10);
                    }
                    handler.sendEmptyMessage(10);
                }
            }
        }
    };

    private void unregisterConfigReceiver() {
        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
        }
    }

    /**
     * The null checks skip receivers whose register method never ran, because unregisterReceiver
     * throws IllegalArgumentException for a receiver it does not know.
     */
    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    private void unregisterPhoneReceiver() {
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    /**
     * Call tracking state shared across PhoneStateReceiver broadcasts. callState mirrors the
     * TelephonyManager CALL_STATE values, isOutgoing is set when OFFHOOK arrives without a RINGING
     * before it, and callStartTime is the OFFHOOK time in milliseconds, or 0 when no call is
     * connected.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private boolean isOutgoing = false;
    private long callStartTime = 0;

    /**
     * Payload for CallResultActivity. Type 1 is a missed call, 0 an answered incoming call and 2
     * an outgoing call; duration is in milliseconds and is 0 for missed calls.
     */
    private static class CallInfo {
        int type = 0;
        String number = "";
        long duration;

        public CallInfo(int type, String number, long duration) {
            this.type = type;
            this.number = number;
            this.duration = duration;
        }
    }


    /**
     * Reads the remote config string stored under the given key and parses it as JSON into a
     * ChannelPolicyEntity. An empty string, a parse exception or a JSON null all fall back to a
     * default-constructed entity, so callers never receive null.
     */
    private ChannelPolicyEntity getChannelPolicy(String channel) {
        ChannelPolicyEntity policyEntity = null;
        String config = RemoteConfigManager.getInstance().getRemoteConfig().getString(channel);
        if (!TextUtils.isEmpty(config)) {
            try {
                Gson gson = new Gson();
                policyEntity = gson.fromJson(config, new TypeToken<ChannelPolicyEntity>() {
                }.getType());
            } catch (Exception e) {
                Log.w("AppCommonService", " get config exception: " + e.getMessage());
            }
        }

        if (policyEntity == null) {
            policyEntity = new ChannelPolicyEntity();
        }
        return policyEntity;
    }

    /**
     * Message 10 uses the result as a number of hours: a value of 24 becomes 24 * 3600000 =
     * 86,400,000 ms of waiting before the call result feature is auto-enabled.
     */
    private int getChannelPolicyValue(String channel) {
        return ChannelPolicyHelper.getChannelPolicyValue(this, getChannelPolicy(channel));
    }

    /**
     * Enqueues message 2 only when none is pending. Calls from every onStartCommand and from the
     * handler itself therefore keep a single hourly loop instead of stacking copies.
     */
    private void scheduleCleanCheck(long delay) {
        if (!handler.hasMessages(2)) {
            handler.sendMessageDelayed(handler.obtainMessage(2), delay);
        }
    }

    /**
     * Same guard for message 0, the remote config refresh loop. A delay of 0 runs the first fetch
     * as soon as the handler thread is free.
     */
    private void scheduleStatsUpdate(long delay) {
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    private void registerConfigReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.common.config.ACTION_UPDATE_CONFIG");
        registerReceiver(configReceiver, intentFilter);
    }

    /**
     * The package scheme is required because package broadcasts carry a package: data URI, and a
     * filter without a data scheme would not match them.
     */
    private void registerPackageReceiver() {
        packageReceiver = new PackageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    private void registerPhoneReceiver() {
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime like this one. They
     * start and cancel the popup checks.
     */
    private void registerScreenReceiver() {
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStateReceiver, filter);
    }

    /**
     * Picks at most one junk-or-virus popup and at most one notification-cleaning popup, then
     * flushes any pending PopUpManager popup. Stored times are epoch milliseconds and 0 means
     * never shown, so now minus 0 passes every gap test the first time.
     */
    private void checkOutOfAppScene() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager != null && powerManager.isScreenOn();
        // Nothing is shown while the screen is off or when NotificationHelper2 disallows popups,
        // and in that case the pending popup is not flushed either.
        if (!isScreenOn || !NotificationHelper2.canShowPopUp()) {
            return;
        }

        long cdTime = PreferenceStore.getInstance().getLong("pref_notification_cd_time", 0L);
        long firstOpenTime = PreferenceStore.getInstance().getLong("pref_first_open_time", 0L);
        long lastJunkTime = PreferenceStore.getInstance().getLong("last_junk_time", 0L);
        long junkShowTime = PreferenceStore.getInstance().getLong("pref_notification_junk_show_time", 0L);
        PreferenceStore.getInstance().getLong("last_boost_time", 0L);
        PreferenceStore.getInstance().getLong("pref_notification_boost_show_time", 0L);
        PreferenceStore.getInstance().getLong("pref_notification_battery_saver_show_time", 0L);
        PreferenceStore.getInstance().getLong("last_battery_optimize_completed_time", 0L);
        long notiCleanShowTime = PreferenceStore.getInstance().getLong("pref_notification_notification_clean_show_time", 0L);
        long notiCleanSecondShowTime = PreferenceStore.getInstance().getLong("pref_notification_notification_clean_show_time_second", 0L);
        long virusShowTime = PreferenceStore.getInstance().getLong("pref_notification_notification_virus_show_time", 0L);
        long cleanShowTime = PreferenceStore.getInstance().getLong("pref_notification_clean_show_time", 0L);
        long notiClean30ShowTime = PreferenceStore.getInstance().getLong("pref_notification_notification_clean_show_time_30", 0L);

        DeviceUtils.getMemoryUsagePercent(getApplicationContext());


        // New scenes are tried only in portrait and only when at least 10 minutes have passed
        // since the cooldown stamp written by showOutOfAppPopup. Landscape or a recent popup skips
        // straight to the pending flush.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (System.currentTimeMillis() - cdTime > 10 * 60 * 1000) {

                // Junk needs 6 hours since its last popup and 36 hours since the last junk clean.
                // For example, a popup 7 hours ago and a clean 20 hours ago fail the second test,
                // so evaluation falls through to the virus check, which only needs 6 hours since
                // its own popup.
                if (System.currentTimeMillis() - junkShowTime > 6 * 60 * 60 * 1000 &&
                        System.currentTimeMillis() - lastJunkTime > 36 * 60 * 60 * 1000) {
                    OutOfAppScene scene = OutOfAppScene.JUNK_CLEAN;
                    showOutOfAppPopup(scene, true, 1);
                    // Storing the show time here starts the 6-hour gap when the popup is
                    // requested. The saver registered in initSceneTimeSavers can later overwrite
                    // it with the time PopUpManager passes to it.
                    PreferenceStore.getInstance().putLong("pref_notification_junk_show_time", System.currentTimeMillis());
                    PopUpManager.prepareAndShow(scene, outOfAppListener);
                } else if (System.currentTimeMillis() - virusShowTime > 6 * 60 * 60 * 1000) {
                    OutOfAppScene scene = OutOfAppScene.VIRUS;
                    showOutOfAppPopup(scene, true, 1);
                    PreferenceStore.getInstance().putLong("pref_notification_notification_virus_show_time", System.currentTimeMillis());
                    PopUpManager.prepareAndShow(scene, outOfAppListener);
                }

                // This second chain runs independently of the first and compares against the
                // cdTime read at the top. One pass can therefore show a junk or virus popup and a
                // notification popup together.
                final int notificationCount = NotificationCleaner.getInstance().getNotificationCount();
                // NOTI_CLEAN is offered once, between 1 and 48 hours after first open. If the
                // notification listener is already enabled, the outer test still matched, so the
                // later branches are not tried in this pass. Example: a first open 30 minutes ago
                // gives 1,800,000 ms, under the 3,600,000 ms minimum, so evaluation moves on to
                // the next branches.
                if (System.currentTimeMillis() - firstOpenTime > 60 * 60 * 1000 &&
                        System.currentTimeMillis() - firstOpenTime < 48 * 60 * 60 * 1000 &&
                        notiCleanShowTime == 0) {
                    if (!NotificationCleaner.getInstance().isListenerEnabled(context)) {
                        OutOfAppScene scene = OutOfAppScene.NOTI_CLEAN;
                        showOutOfAppPopup(scene, true, 1);
                        PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time", System.currentTimeMillis());
                        PopUpManager.prepareAndShow(scene, outOfAppListener);
                    }
                } else if (System.currentTimeMillis() - firstOpenTime > 48 * 60 * 60 * 1000 &&
                        notiCleanSecondShowTime == 0) {
                    // NOTI_CLEAN2 is the one-time follow-up after 48 hours. A firstOpenTime still
                    // at 0 also lands here, because now minus 0 exceeds 48 hours.
                    if (!NotificationCleaner.getInstance().isListenerEnabled(context)) {
                        OutOfAppScene scene = OutOfAppScene.NOTI_CLEAN2;
                        showOutOfAppPopup(scene, true, 1);
                        PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time_second", System.currentTimeMillis());
                        PopUpManager.prepareAndShow(scene, outOfAppListener);
                    }
                } else if (System.currentTimeMillis() - cleanShowTime > 60 * 60 * 1000 &&
                        notificationCount >= 30 &&
                        System.currentTimeMillis() - notiClean30ShowTime > 6 * 60 * 60 * 1000) {
                    // NOTI_CLEAN_30 needs at least 30 notifications counted by
                    // NotificationCleaner, 1 hour since the clean popup time and 6 hours since its
                    // own last showing. Unlike the two scenes above, it can repeat.
                    OutOfAppScene scene = OutOfAppScene.NOTI_CLEAN_30;
                    showOutOfAppPopup(scene, true, 1);
                    PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time_30", System.currentTimeMillis());
                    PopUpManager.prepareAndShow(scene, outOfAppListener);
                }
            }
        }

        // Runs whenever the screen is on and popups are allowed, even when orientation or the
        // cooldown blocked new scenes above.
        PopUpManager.showPendingPopUp(outOfAppListener);

    }

    /**
     * Each saver writes to the same preference key that checkOutOfAppScene reads for that scene,
     * so the gaps computed there use the time PopUpManager reports. The keys in both places have
     * to stay identical.
     */
    private void initSceneTimeSavers() {
        // Register callbacks for each scene to persist time
        PopUpManager.registerCallback(OutOfAppScene.JUNK_CLEAN.ordinal(),
                time -> PreferenceStore.getInstance().putLong("pref_notification_junk_show_time", time));
        PopUpManager.registerCallback(OutOfAppScene.NOTI_CLEAN.ordinal(),
                time -> PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time", time));
        PopUpManager.registerCallback(OutOfAppScene.NOTI_CLEAN2.ordinal(),
                time -> PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time_second", time));
        PopUpManager.registerCallback(OutOfAppScene.NOTI_CLEAN_30.ordinal(),
                time -> PreferenceStore.getInstance().putLong("pref_notification_notification_clean_show_time_30", time));
        PopUpManager.registerCallback(OutOfAppScene.VIRUS.ordinal(),
                time -> PreferenceStore.getInstance().putLong("pref_notification_notification_virus_show_time", time));
    }

    /**
     * Opens the call result screen only when both call result settings are on and both phone
     * permissions are granted. Otherwise the finished call is dropped without any notice.
     */
    private void startCallResultActivity(CallInfo callInfo) {
        if (!CallResultHelper.isCallResultEnabled(this) || !CallResultHelper.isCallRemindEnabled(this)) {
            return;
        }
        if (!PermissionHelper.hasPermissions(this, PermissionGroups.PHONE_PERMISSIONS)) {
            return;
        }
        EventLogger.logEvent3(this, "callasis_prepare");
        Intent intent = new Intent(this, CallResultActivity.class);
        intent.putExtra("number", callInfo.number);
        intent.putExtra("type", callInfo.type);
        intent.putExtra("duration", callInfo.duration);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK clears any
        // existing task of the result screen first, and EXCLUDE_FROM_RECENTS keeps it out of the
        // recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityFromService(this, intent);
    }

    /**
     * Posts the notification for one scene and sets that scene's side flags; JUNK_SIZE leaves the
     * log flag null. memUsagePercent is 1 from checkOutOfAppScene and the listener's value from
     * onShow. With updateCdTime true, it restarts the 10-minute cooldown checked in
     * checkOutOfAppScene.
     */
    private void showOutOfAppPopup(OutOfAppScene scene, boolean updateCdTime, int memUsagePercent) {
        String flag = null;
        switch (scene) {
            case JUNK_CLEAN:
                flag = "out_app_popup_junkclean_size_show";
                PreferenceStore.getInstance().putBoolean("pref_notification_notification_junk_warn", true);
                NotificationHelper.getInstance().showNotification();
                break;
            case JUNK_SIZE:
                PreferenceStore.getInstance().putBoolean("pref_notification_notification_junk_warn", true);
                NotificationHelper.getInstance().showNotification();
                break;
            case VIRUS:
                flag = "out_app_popup_virus_30m_show";
                PreferenceStore.getInstance().putBoolean("pref_virus_red_dot_show", true);
                break;
            case NOTI_CLEAN:
                flag = "out_app_popup_noti_show";
                break;
            case NOTI_CLEAN2:
                flag = "out_app_popup_noti_clean_48_show";
                break;
            case NOTI_CLEAN_30:
                flag = "out_app_popup_noti_clean_30_show";
                break;
        }
        NotificationHelper2.logPopUpShown(getApplicationContext(), flag, memUsagePercent);
        NotificationHelper2.showOutOfAppNotification(context, scene, memUsagePercent);

        if (updateCdTime) {
            PreferenceStore.getInstance().putLong("pref_notification_cd_time", System.currentTimeMillis());
        }
    }


    /**
     * Start the service only if it is not running.
     *
     * @param context the application context
     */
    public static void start(Context context) {
        // Starts only when AndroidUtils reports no running instance.
        if (!AndroidUtils.isServiceRunning(context, AppCommonService.class)) {
            Intent intent = new Intent(context, AppCommonService.class);

            try {
                context.startService(intent);
            } catch (Exception e) {
                // startService can throw when the app is in the background on Android O and later.
                // The fallback asks for a foreground start once the calling thread's message queue
                // goes idle, and returning false removes the idle handler so it runs a single
                // time. Failures of either attempt are swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Looper.myQueue().addIdleHandler(() -> {
                            try {
                                context.startForegroundService(intent);
                            } catch (Exception ignore) {
                            }
                            return false;
                        });
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Notification id 1 is reused, so repeated starts update one notification. This runs on every
     * start because a service launched with startForegroundService has to call startForeground
     * promptly.
     */
    private void startForegroundNotification() {
        try {
            startForeground(1, NotificationHelper.getInstance().buildNotification());
            EventLogger.logEvent3(this, "noti_toggle_show");
        } catch (Exception ignore) {
        }
    }

    /**
     * <p>
     * Safely stop foreground state and remove the notification item from status bar.
     * <p>
     * It won't crash in case of not in foreground state. It would simply do nothing.
     */
    private void stopForegroundSafely() {
        try {
            // true --- removed, false --- still on status bar.
            stopForeground(true);
        } catch (Exception ignore) {
        }
    }

    /**
     * The HandlerThread runs at background priority and all ServiceHandler messages run on it. The
     * scene savers are registered once per service instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;

        registerScreenReceiver();
        registerPackageReceiver();
        registerPhoneReceiver();
        registerConfigReceiver();

        InstallTrackUtil.trackFirstOpenService(this);

        HandlerThread handlerThread = new HandlerThread("handler_thread_test", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new ServiceHandler(looper);
        junkScanner = new JunkScanner(this, new CacheSizeListener());
        initSceneTimeSavers();
    }

    /**
     * Undoes onCreate: receivers are unregistered, the looper quits and drops queued messages, and
     * the foreground notification is removed.
     */
    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        unregisterPackageReceiver();
        unregisterPhoneReceiver();
        unregisterConfigReceiver();
        looper.quit();
        pendingFirstTimes.clear();
        super.onDestroy();
        stopForegroundSafely();
    }

    /**
     * Runs on every start request. The popup start time is written only the first time. A second
     * start an hour later still stores the originally captured first-install and first-open times.
     * The guarded calls keep one copy of each repeating message: config refresh now, clean check
     * in 1 hour, junk scan in 1 minute and call result check in 10 seconds.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        if (PreferenceStore.getInstance().getLong("pref_out_app_pop_up_start_time", 0L) == 0) {
            PreferenceStore.getInstance().putLong("pref_out_app_pop_up_start_time", System.currentTimeMillis());
        }

        long now = System.currentTimeMillis();
        if (PreferenceStore.getInstance().getLong("pref_first_installed_time", 0L) == 0
                && !pendingFirstTimes.containsKey("pref_first_installed_time")) {
            pendingFirstTimes.put("pref_first_installed_time", now);
        }
        if (PreferenceStore.getInstance().getLong("pref_first_open_time", 0L) == 0
                && !pendingFirstTimes.containsKey("pref_first_open_time")) {
            pendingFirstTimes.put("pref_first_open_time", now);
        }
        PreferenceStore.getInstance().putAll(pendingFirstTimes);

        scheduleStatsUpdate(0);

        if (!handler.hasMessages(7)) {
            handler.sendEmptyMessage(7);
        }

        scheduleCleanCheck(60 * 60 * 1000);

        if (null != handler && !handler.hasMessages(8)) {
            handler.sendEmptyMessageDelayed(8, 60000L);
        }
        if (null != handler && !handler.hasMessages(10)) {
            handler.sendEmptyMessageDelayed(10, 10 * 1000);
        }

        // START_STICKY asks the system to recreate the service after it is killed. The intent
        // passed then may be null, and this method never reads it.
        return START_STICKY;
    }

    /**
     * Starts the activity with the service as context and ignores a null intent. Callers need to
     * set FLAG_ACTIVITY_NEW_TASK, as startCallResultActivity does.
     */
    public static void startActivityFromService(Service service, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Service;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        service.startActivity(intent);
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Turns the EXTRA_STATE sequence into call outcomes and runs on the main thread, the only
     * place the call fields are touched. Example: RINGING, then OFFHOOK at t=1,000, then IDLE at
     * t=61,000 reports type 0 with 60,000 ms. OFFHOOK straight from IDLE counts as outgoing and
     * reports type 2.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                return;
            }
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // The number comes from the current broadcast only and is not kept between broadcasts.
            // It is null when the IDLE broadcast carries no number.
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                if (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    EventLogger.logEvent3(AppCommonService.this.context, "call_state_idle");
                }
                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    // missed call
                    startCallResultActivity(new CallInfo(1, phoneNumber, 0));
                } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // answered or outgoing call: type 2 for outgoing, 0 for incoming
                    long duration = System.currentTimeMillis() - callStartTime;
                    startCallResultActivity(new CallInfo(
                            isOutgoing ? 2 : 0,
                            phoneNumber, duration));
                }
                // Reset after every IDLE so the next call starts from a clean state, even when no
                // call was in progress.
                callState = TelephonyManager.CALL_STATE_IDLE;
                callStartTime = 0;
                isOutgoing = false;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // A repeated OFFHOOK is ignored. Otherwise it would restart the timer and, since
                // callState is no longer RINGING, mark an answered incoming call as outgoing.
                if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    return;
                }
                isOutgoing = callState != TelephonyManager.CALL_STATE_RINGING;
                callState = TelephonyManager.CALL_STATE_OFFHOOK;
                callStartTime = System.currentTimeMillis();
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                // Ringing clears any outgoing flag and timer; the timer starts only when the call
                // is picked up.
                isOutgoing = false;
                callState = TelephonyManager.CALL_STATE_RINGING;
                callStartTime = 0;
            }
        }
    }

    /**
     * Screen off cancels pending scene checks so none run while the screen is dark. Screen on
     * queues a scene check 30 seconds later.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handler.removeMessages(9);
                handler.removeMessages(24);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handler.sendEmptyMessageDelayed(9, 3000);
                handler.sendEmptyMessageDelayed(24, 30 * 1000);
            }
        }
    }

    /**
     * Each repeating case queues itself again after its work. Message 0 fetches remote config
     * hourly, 2 resets clean state hourly, 8 scans junk daily, and 10 retries the call result
     * check hourly until it succeeds once.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    RemoteConfigManager.getInstance().fetchConfig2();
                    scheduleStatsUpdate(1000 * 60 * 60);
                    break;
                }

                case 2: {
                    AppUtils.resetCleanState();
                    scheduleCleanCheck(60 * 60 * 1000);
                    break;
                }

                case 8: {
                    if (null != junkScanner) {
                        junkScanner.startScan();
                    }
                    // Message 8 left the queue before this call, so hasMessages is false unless
                    // onStartCommand queued another one, and the next scan lands 24 hours later.
                    if (null != handler && !handler.hasMessages(8)) {
                        handler.sendEmptyMessageDelayed(8, 24 * 60 * 60 * 1000);
                    }
                    break;
                }

                case 10: {
                    // With no stored added time, the default is now and timeSpan is about 0, so
                    // the feature is enabled only when the policy value is 0 or less. Example:
                    // added 30 hours ago with a policy of 24 gives 108,000,000 ms >= 86,400,000
                    // ms, so the feature turns on and the count of 1 stops further checks.
                    long startTime = PreferenceStore.getInstance().getLong("pref_call_result_added_time", System.currentTimeMillis());
                    long timeSpan = System.currentTimeMillis() - startTime;
                    int enableCount = PreferenceStore.getInstance().getInt("prefs_auto_enable_call_result_count", 0);
                    if (timeSpan >= getChannelPolicyValue("json_call_result_channel_info") * 3600000L && enableCount < 1) {
                        PreferenceStore.getInstance().putBoolean("call_result_enable", true);
                        PreferenceStore.getInstance().putInt("prefs_auto_enable_call_result_count", 1);
                        handler.removeMessages(10);
                    } else if (enableCount < 1 && !handler.hasMessages(10)) {
                        handler.sendEmptyMessageDelayed(10, 60 * 60 * 1000);
                    }
                    break;
                }

                case 24: {
                    checkOutOfAppScene();
                    break;
                }
            }
        }
    }

    /**
     * Only computeCacheSizes does work; it fills in the size of each cache entry the scanner
     * found.
     */
    private class CacheSizeListener implements JunkScanner.JunkScanListener {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanProgress(String relativePath) {
        }

        @Override
        public void onItemScanned(AppCacheBean cleanItemBean) {
        }

        @Override
        public void computeCacheSizes(List<AppCacheBean> cacheBeanList) {
            if (null == cacheBeanList || cacheBeanList.isEmpty()) {
                return;
            }
            for (AppCacheBean cacheBean : cacheBeanList) {
                // Each scanned bean must be a CleanItemBean and each child an AppCacheDetailBean,
                // or the cast throws ClassCastException.
                List<BaseNode> nodes = ((CleanItemBean) cacheBean).getChildNode();
                for (BaseNode node : nodes) {
                    AppCacheDetailBean bean = (AppCacheDetailBean) node;
                    // Relative paths resolve against external storage. Directories are measured
                    // with getDirectorySize and plain files with getFileSize, and the result is
                    // written back into the bean.
                    File cacheFile = new File(Environment.getExternalStorageDirectory(), bean.getRelativePath());
                    if (cacheFile.isDirectory()) {
                        long dirSize = JunkCleaner.getDirectorySize(JunkType.APP_CACHE, cacheFile);
                        bean.setSize(dirSize);
                    } else {
                        long fileLength = JunkCleaner.getFileSize(JunkType.APP_CACHE, cacheFile);
                        bean.setSize(fileLength);
                    }
                    bean.getSize();
                }
            }
        }
    }
}
