/*
 * Checks that package broadcasts reach PackageService and end as notifications tagged with the
 * right scene. The deliver helper first clears every posted notification and then runs
 * PackageReceiver on a package: intent. It skips started-service intents until one targets
 * PackageService, hands that intent to a freshly created service on a worker thread, and reads
 * back whatever is posted under NotificationHelper2.NOTIFY_ID. The test runs, in order, a fresh
 * install, both halves of an update, and an uninstall, because the service sees the package
 * manager's state at each step.
 */
package com.velvatra.files.explorer.boost.clean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.velvatra.files.explorer.boost.clean.broadcast.PackageReceiver;
import com.velvatra.files.explorer.boost.clean.module.notification.NotificationHelper2;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Install and uninstall broadcasts, through PackageReceiver, to PackageService's notifications. */
@RunWith(RobolectricTestRunner.class)
public class PackageServiceTest {
    private static final String PKG = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification deliver(String action, boolean replacing) throws InterruptedException {
        // Clearing first means a notification left by an earlier delivery can never be read back
        // as this one's, which is what lets the update's removal half be checked for null.
        manager.cancelAll();
        new PackageReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + PKG))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        // The receiver may start other services before PackageService, so any intents aimed
        // elsewhere are taken off the queue and dropped.
        Intent toService = shadowOf(app).getNextStartedService();
        while (!PackageService.class.getName().equals(toService.getComponent().getClassName())) {
            toService = shadowOf(app).getNextStartedService();
        }
        // A new service instance is built and created for each delivery, so onCreate has run
        // before onHandleIntent is called directly.
        PackageService service = Robolectric.buildService(PackageService.class).create().get();
        final Intent handed = toService;
        // on a worker thread, as IntentService runs it (Room refuses the main thread)
        Thread worker = new Thread(() -> service.onHandleIntent(handed));
        worker.start();
        // The join makes sure the notification is posted before the manager is read.
        worker.join();
        return shadowOf(manager).getNotification(NotificationHelper2.NOTIFY_ID);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void installAndUninstallEachPostTheirNotification() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Game";
        // The package is registered before the added broadcast so the service can find its info
        // and its "Game" label.
        shadowOf(app.getPackageManager()).installPackage(info);

        Notification installed = deliver(Intent.ACTION_PACKAGE_ADDED, false);
        // The full-screen intent carries the scene's ordinal under "notificationtype". The -1
        // default makes a missing extra fail the match.
        assertEquals(OutOfAppScene.VIRUS_ADD_PKG.ordinal(),
                shadowOf(installed.fullScreenIntent).getSavedIntent().getIntExtra("notificationtype", -1));

        // the update's removal half posts nothing
        assertNull(deliver(Intent.ACTION_PACKAGE_REMOVED, true));
        // The update's added half is delivered only to finish the update sequence, and its result
        // is not checked.
        deliver(Intent.ACTION_PACKAGE_ADDED, true);

        // The package is deleted before the non-replacing removal is delivered, so the service
        // sees it already gone.
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        Notification removed = deliver(Intent.ACTION_PACKAGE_REMOVED, false);
        assertEquals(OutOfAppScene.UNINSTALLED_REMOVE_PKG.ordinal(),
                shadowOf(removed.fullScreenIntent).getSavedIntent().getIntExtra("notificationtype", -1));
        // The uninstall notification must not reuse the install notification's wording.
        assertNotEquals(text(installed), text(removed));
    }
}
