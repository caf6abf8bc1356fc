/*
 * Checks that the duplicate-photo scan groups only near-identical pictures. photo writes a 64x64
 * PNG under the external storage's DCIM/Camera folder and files a MediaStore row for it through
 * the MediaRows provider, so the scan finds it by querying. startFresh drops the static database
 * instance and installs a new WorkManager, so the scan runs against this test's storage. The test
 * registers the provider, adds four photos, resets, attaches a listener and starts the scan. It
 * then polls until the listener receives the finished group list, cancels, and checks that list.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.MediaRows;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * BitmapFactory.decodeFile under the NATIVE graphics mode needs the test JVM started with
 * --add-opens java.base/java.io=ALL-UNNAMED (the pom's argLine). The WorkManager test helper
 * (work-testing 2.3.4) is not served, so WorkManager runs for real, on its own worker threads:
 * Room refuses queries on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuplicateScanSchedulerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 64x64 picture: a horizontal gradient (or a vertical one), with `dots` extra white pixels. */
    public static File photo(Context context, long id, boolean vertical, int dots) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Each pixel's grey is its x (or y) times 4, so levels run from 0 to 252 in steps
                // of 4; the vertical ramp has different content from every horizontal one.
                int grey = (vertical ? y : x) * 4;
                bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        // The dots run rightward from (10,10); for example dots = 2 whitens (10,10) and (11,10),
        // making small differences between otherwise equal pictures.
        for (int i = 0; i < dots; i++) {
            bitmap.setPixel(10 + i, 10, Color.WHITE);
        }
        // The file name carries the id, so two photos with the same id in one test would overwrite
        // each other.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + id + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row's _id is the id passed in, which the test later compares with primaryId;
        // datetaken is offset by id, so each photo gets a distinct value.
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", "image/png");
        values.put("_size", file.length());
        values.put("datetaken", 1700000000000L + id);
        // The insert reaches whatever provider serves the media authority, here MediaRows, so
        // setupContentProvider must run before any photo is made.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * WorkManager and the app's database are static and would outlive a test (bound to its app and
     * its storage): each test starts both afresh.
     */
    public static void startFresh(Context context) throws Exception {
        // Clearing the private static instance field means a later lookup cannot hand back the
        // database bound to an earlier test's app and files.
        Field database = AppDatabaseManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // The new delegate is backed by a real task executor, so queued work runs on background
        // threads rather than on the main thread.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @Test
    public void scanGroupsNearIdenticalPhotosOnly() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // Photos 1 to 3 share one horizontal gradient and differ by 0, 1 and 2 white pixels; photo
        // 4 is the vertical gradient and must stay out of the group.
        photo(context, 1, false, 0);
        photo(context, 2, false, 1);
        photo(context, 3, false, 2);
        photo(context, 4, true, 0);
        // The reset comes after the rows exist and before start, so the scan uses a fresh database
        // and WorkManager.
        startFresh(context);
        List<PhotoGroup> found = new ArrayList<>();
        DuplicateScanScheduler.getInstance().setListener(new DuplicateScanScheduler.ScanListener() {
            @Override
            public void onGroupFound(PhotoGroup item) {
            }

            // Only the final list is kept, and the polling loop stops once it is non-empty.
            @Override
            public void onScanFinished(int count, long totalSize, List<PhotoGroup> groupList) {
                found.addAll(groupList);
            }

            @Override
            public void onCancelled() {
            }
        });
        DuplicateScanScheduler.getInstance().start(context);
        // Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each round so
        // callbacks posted to it can run; if the scan never finishes, the list stays empty and the
        // size check fails.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cancelling after the results arrive stops the scheduled scan work.
        DuplicateScanScheduler.getInstance().cancel(context);

        // Expects exactly one group: the three horizontal photos, each tagged with the group's id
        // in its similarity field, and never photo 4.
        assertEquals(1, found.size());
        List<Long> ids = new ArrayList<>();
        for (PhotoEntity photo : found.get(0).getPhotos()) {
            ids.add(photo.primaryId);
            assertEquals(found.get(0).getGroupId(), photo.similarity);
        }
        assertEquals(3, ids.size());
        assertEquals(false, ids.contains(4L));
    }
}
