/*
 * Tests the long-running service that the app's start leaves behind, from the foreground tool
 * notification and its junk shortcut to the screen-on junk reminder and the after-call screen.
 * Every test first recovers the service's start intent from the application's started-service
 * queue and builds the service from it, so the service runs as the app's start launched it. Events
 * then arrive as system broadcasts, and the main looper or the service's handler thread is idled
 * or advanced so their handlers run before the assertions.
 */
package com.velvatra.files.explorer.boost.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.call.CallResultActivity;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper2;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationRemindActivity;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The service the app's start leaves running: tool notification, screen-on reminder, after-call screen. */
@RunWith(RobolectricTestRunner.class)
public class AppCommonServiceTest {
    /**
     * The application whose start queued the service; started services and activities are read
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The service as FileApplication started it. */
    private AppCommonService startedService() {
        // Other services may be started before this one, so the queue is drained until the
        // service's own class name appears.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !AppCommonService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the app's start starts AppCommonService", started);
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(AppCommonService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void appStartPutsTheToolNotificationInTheForeground() {
        // Granted before the service is built, so the notification is created with camera
        // permission in place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppCommonService service = startedService();

        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a throwaway parent so their views can
        // be inspected and clicked.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertTrue(content.findViewById(R.id.layout_flash).hasOnClickListeners());
        // The boost image is the junk shortcut; it opens the main screen carrying the junk-tool
        // scene ordinal under the notificationtype extra.
        content.findViewById(R.id.boost_image_view).performClick();
        Intent junk = shadowOf(app).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), junk.getComponent().getClassName());
        assertEquals(OutOfAppScene.JUNK_TOOL_NOTI.ordinal(), junk.getIntExtra("notificationtype", -1));
    }

    @Test
    public void screenOnPastTheCooldownPostsTheJunkReminder() {
        startedService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Lets the receiver run on the main looper before the handler thread's clock is moved.
        ShadowLooper.idleMainLooper();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("handler_thread_test".equals(looper.getThread().getName())) {
                // Only the looper of the thread named handler_thread_test is moved forward, by 31
                // seconds, so its delayed work runs.
                shadowOf(looper).idleFor(Duration.ofSeconds(31));
            }
        }

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper2.NOTIFY_ID);
        assertNotNull(reminder);
        // The reminder pops up through a full-screen intent whose saved intent names the reminder
        // activity.
        Intent popUp = shadowOf(reminder.fullScreenIntent).getSavedIntent();
        assertEquals(NotificationRemindActivity.class.getName(), popUp.getComponent().getClassName());
        assertEquals(OutOfAppScene.JUNK_CLEAN.ordinal(), popUp.getIntExtra("notificationtype", -1));
        // A stored show time above zero proves the reminder recorded when it appeared.
        assertTrue(PreferenceStore.getInstance().getLong("pref_notification_junk_show_time", 0L) > 0);
    }

    /**
     * Sends a phone-state broadcast with the given state and number, then idles the main looper so
     * the service handles it at once.
     */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void endedCallOpensTheAfterCallScreenWithRegionAndCarrier() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        PreferenceStore.getInstance().putBoolean("call_result_enable", true);
        // the network says "gb" in lower case, as devices do; the number comes without its prefix
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        startedService();
        // Ringing, then off-hook, then idle is the sequence of an incoming call that was answered
        // and then ended.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "7400123456");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "7400123456");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "7400123456");

        Intent afterCall = shadowOf(app).getNextStartedActivity();
        assertEquals(CallResultActivity.class.getName(), afterCall.getComponent().getClassName());
        // The after-call screen gets type 0 for this call.
        assertEquals(0, afterCall.getIntExtra("type", -1));
        CallResultActivity screen = Robolectric.buildActivity(CallResultActivity.class, afterCall).setup().get();
        // The country is shown by its full name and its upper-case code, even though the network
        // reported it in lower case.
        assertEquals("United Kingdom, GB", ((TextView) screen.findViewById(R.id.call_detail)).getText().toString());
        assertEquals("MNO: Three", ((TextView) screen.findViewById(R.id.call_carrier)).getText().toString());
    }
}
