/*
 * Exercises the notification cleaner end to end: NotificationMonitorService receives posted
 * notifications, the NotificationCleaner singleton stores those from ticked apps, and the cleaner
 * screens list them, swipe one away, clean the rest, open one, and untick an app. Database calls
 * go through background, which runs each on another thread and waits for it; screen changes are
 * polled with await for up to 15 seconds. setUp empties the store, cancels the reminder, grants
 * listener access through the secure setting and connects a new service by hand, so every test
 * starts with no entries and a live listener.
 */
package com.velvatra.files.explorer.boost.clean.module.notificationcleaner;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanActivity;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanIgnoreListActivity;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity.NotificationCleanSettingActivity;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.service.NotificationMonitorService;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationApp;
import com.velvatra.files.explorer.boost.clean.notification.entity.NotificationData;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationCleaner cleaner = NotificationCleaner.getInstance();
    /**
     * Built fresh in setUp for every test.
     */
    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        // The app's database and the cleaner's count outlive each test in this JVM.
        background(() -> {
            cleaner.clearStoredEntries();
            return null;
        });
        cleaner.cancelReminderNotification(context);
        // enabled_notification_listeners is the secure setting that lists the granted listeners;
        // writing this service's flattened name there grants access before the service is built.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationMonitorService.class).flattenToString());
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        // Robolectric binds no listener, so the connect callback is called directly.
        service.onListenerConnected();
    }

    /**
     * Runs the call on a new single-thread executor and blocks in get until it ends; a failure in
     * the call comes back wrapped in an ExecutionException.
     */
    private static <T> T background(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Saves an entry holding only the package name; the tests treat a saved entry as an app ticked
     * in the list, whose notifications get stored.
     */
    private void tick(String pkg) throws Exception {
        NotificationApp app = new NotificationApp();
        app.setPackageName(pkg);
        background(() -> {
            cleaner.saveEntry(app);
            return null;
        });
    }

    /**
     * The post time is 1000 plus the id, so a higher id is newer: id 2 ("Again", 1002) after id 1
     * ("Hello", 1001), which is why "Again" is expected as the first row.
     */
    private void post(String pkg, int id, String title) {
        Notification n = new Notification.Builder(context, "c").setContentTitle(title).setContentText("text")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, 0, 0, n,
                Process.myUserHandle(), null, 1000L + id));
    }

    private int stored() throws Exception {
        return background(() -> cleaner.getSavedNotifications().size());
    }

    @Test
    public void postedNotificationsAreStoredShownAndCleaned() throws Exception {
        tick("com.example.chat");
        post("com.example.chat", 1, "Hello");
        post("com.example.chat", 2, "Again");
        post("com.example.mail", 3, "Mail");
        // Two, from the ticked chat app; the mail notification is the one the next comment speaks
        // of.
        await(15000, () -> stored() == 2);
        // The app not ticked in the list keeps its notification: nothing of it is stored.
        assertEquals(2, cleaner.getNotificationCount());

        ActivityNavigator.openNotificationCleaner(context);
        // The cleaner is opened from the application context, so the started intent is taken from
        // the application's shadow.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class, sent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        await(15000, () -> rows.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates the row views that getChildAt reads.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Again", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // A swipe to the left takes the row away and its stored copy with it.
        View row = rows.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts at x=900 and moves left in 50-pixel steps from 850 to -100, twenty
        // moves, with the event time t+900-x: x=850 at t+50 and x=-100 at t+1000, so the finger
        // ends a full 1000 pixels left over one second.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 850; x >= -100; x -= 50) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 900 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, -100, y, 0));
        await(15000, () -> stored() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());

        // The clean button removes the remaining row; the result view shows and the store is left
        // empty.
        screen.findViewById(R.id.button_text).performClick();
        View result = screen.findViewById(R.id.result_view);
        await(15000, () -> result.getVisibility() == View.VISIBLE);
        await(15000, () -> stored() == 0);
    }

    /** The cleaner without listener access opens the setting page; granting access there opens one list. */
    @Test
    public void grantingAccessOpensOneList() throws Exception {
        // The grant written in setUp is kept so that it can be put back later, as the grant the
        // user gives.
        String granted = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // An empty listener setting means no access, so opening the cleaner is expected to start
        // the setting page.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", "");
        ActivityNavigator.openNotificationCleaner(context);
        NotificationCleanSettingActivity page = Robolectric.buildActivity(NotificationCleanSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The first idle lets the page settle without access; the second, after the grant is
        // restored, lets it react to the change.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", granted);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        int lists = 0;
        // Every intent the page started is drained, so a list opened twice would count 2 and fail.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            if (NotificationCleanActivity.class.getName().equals(next.getComponent().getClassName())) lists++;
        }
        assertEquals(1, lists);
    }

    @Test
    public void tappingAStoredNotificationSendsItsOwnIntent() throws Exception {
        // The listener keeps the content intent as a URI where the system lets it read it.
        Intent own = new Intent("com.example.chat.OPEN_THREAD").setPackage("com.example.chat").putExtra("thread", 7);
        NotificationData data = new NotificationData();
        data.setPackageName("com.example.chat");
        data.setTitle("Hello");
        // toUri(0) turns the intent, with its action, package and extra, into a string; the same
        // form is compared after the tap.
        data.setSerializeIntent(own.toUri(0));
        background(() -> {
            cleaner.storeNotification(data);
            return null;
        });
        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class,
                new Intent(context, NotificationCleanActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        await(15000, () -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).performClick();
        // The started intent must serialize to the same string, so its action, package and extra
        // all match.
        assertEquals(own.toUri(0), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toUri(0));
        // Opening a stored notification also removes it from the store.
        await(15000, () -> stored() == 0);
    }

    @Test
    public void untickingAnAppInTheListKeepsItsNotifications() throws Exception {
        // Apps are on the list, ticked, from their install on (PackageService, LoadAppListService).
        tick("com.example.news");
        tick("com.example.chat");
        // Only the news app gets a launcher activity, so the list screen is expected to show one
        // row, the ticked chat app having none.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.news";
        app.activityInfo.name = "com.example.news.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        NotificationCleanIgnoreListActivity list = Robolectric.buildActivity(NotificationCleanIgnoreListActivity.class,
                new Intent(context, NotificationCleanIgnoreListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(15000, () -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        CheckBox box = rows.getChildAt(0).findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        // The click unticks news; the test waits until the cleaner reports it is no longer
        // allowed.
        box.performClick();
        await(15000, () -> !background(() -> cleaner.isAllowedPackage("com.example.news")));

        post("com.example.news", 7, "News");
        post("com.example.chat", 8, "Chat");
        // News is unticked and chat still ticked, so only the chat notification is stored.
        await(15000, () -> stored() == 1);
        assertEquals("com.example.chat", background(() -> cleaner.getSavedNotifications().get(0).getPackageName()));
    }
}
