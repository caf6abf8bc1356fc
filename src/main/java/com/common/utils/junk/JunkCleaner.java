/*
 * Runs the junk scan as two parallel strands. One worker thread checks app caches, then ad
 * folders, then residues, while a JunkScanner walks storage on its own thread and ApkCallback
 * turns its APK results into the APK callbacks. Worker results reach the JunkScanCallback through
 * post, which runs them on the main thread and drops them once cancelled is set. Deletion goes
 * through clean, which resolves each item's paths with pathsOf and removes them recursively with
 * delete.
 */
package com.common.utils.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.common.utils.junk.ad.item.AdJunkBean;
import com.common.utils.junk.apk.ApkJunkBean;
import com.common.utils.junk.appcache.item.AppCacheBean;
import com.common.utils.junk.appcache.item.AppCacheDetailBean;
import com.common.utils.junk.file.BigFileBean;
import com.common.utils.junk.residue.JunkManager;
import com.common.utils.junk.residue.item.ResidueBean;
import com.common.utils.junk.temp.JunkItem;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Scans external storage for the four junk groups (app caches, ad folders, residue of uninstalled
 * apps, APK files) and deletes what it is given. Callbacks arrive on the main thread.
 */
public class JunkCleaner {

    /**
     * Receives the bytes actually freed by clean, on the main thread; it arrives even after
     * cancel, because clean posts it without the cancelled check.
     */
    public interface CleanCallback {
        void onCleanFinished(long cleanedSize);
    }

    /**
     * Folder names, at the storage root, that ad SDKs use for their downloads and caches.
     */
    private static final List<String> AD_FOLDERS = Arrays.asList(
            "ad", "ads", ".ads", "adcache", ".adcache", "admob", "applovin", ".applovin", "mopub", ".mopub",
            "vungle", ".vungle", "unityads", "unityadscache", "adcolony", ".adcolony", "chartboost", ".chartboost",
            "inmobi", ".inmobi", "tapjoy", ".tapjoy", "ironsource", ".ironsource", "pangle", "fyber", "mintegral");

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on the caller's thread and read by the worker loops and by posted
     * runnables, hence volatile.
     */
    private volatile boolean cancelled;
    private JunkScanner apkScanner;

    public JunkCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * All four start callbacks run synchronously on the calling thread before any worker exists,
     * so each start comes before every finish, and every finish is delivered through a posted
     * runnable.
     */
    public void start(final JunkScanCallback callback) {
        cancelled = false;
        callback.onAppCacheStart();
        callback.onAdStart();
        callback.onResidueStart();
        callback.onApkStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These run one after another on this thread, so the app cache results finish
                // before the ad scan starts; after a cancel, each scan returns at its first loop
                // check.
                scanAppCache(callback);
                scanAd(callback);
                scanResidue(callback);
            }
        }, "junk-cleaner").start();
        apkScanner = new JunkScanner(context, new ApkCallback(callback));
        apkScanner.startScan();
    }

    /**
     * Only sets flags: workers stop at their next loop check, and callbacks already queued on the
     * main thread are dropped when they run, so a cancelled category gets no finish call.
     */
    public void cancel() {
        cancelled = true;
        if (apkScanner != null) {
            apkScanner.stop();
        }
    }

    public void destroy() {
        cancel();
        apkScanner = null;
    }

    /**
     * The cancelled check happens when the runnable runs on the main thread, not when it is
     * queued, so results posted just before cancel are discarded too.
     */
    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Measures each child folder of an app's cache bean on the worker thread and sets the bean's
     * cache size to their sum; an app whose folders total 0 bytes, such as one with an empty cache
     * folder, is not reported.
     */
    private void scanAppCache(final JunkScanCallback callback) {
        final List<CleanItemBean> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (final ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (cancelled) {
                return;
            }
            post(() -> callback.onAppCacheStatus(app.packageName));
            final AppCacheBean bean = JunkScanner.findAppCache(pm, app);
            if (bean == null) {
                continue;
            }
            long total = 0;
            for (BaseNode node : bean.getChildNode()) {
                AppCacheDetailBean detail = (AppCacheDetailBean) node;
                detail.setSize(getDirectorySize(JunkType.APP_CACHE, new File(detail.getPath())));
                total += detail.getSize();
            }
            if (total <= 0) {
                continue;
            }
            bean.setCacheSize(total);
            items.add(bean);
            post(() -> callback.onAppCacheItem(bean));
        }
        post(() -> callback.onAppCacheFinished(items));
    }

    private void scanAd(final JunkScanCallback callback) {
        final List<CleanItemBean> items = new ArrayList<>();
        // Only the direct children of the storage root are matched against AD_FOLDERS, ignoring
        // case: a folder named AdMob lowercases to admob and matches. When the root cannot be
        // listed, the loop is skipped and an empty finish list is posted.
        File[] dirs = Environment.getExternalStorageDirectory().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (cancelled) {
                    return;
                }
                if (!dir.isDirectory() || !AD_FOLDERS.contains(dir.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                final AdJunkBean bean = new AdJunkBean();
                bean.setName(dir.getName());
                bean.setPath(dir.getAbsolutePath());
                bean.setCacheSize(getDirectorySize(JunkType.AD, dir));
                items.add(bean);
                post(() -> callback.onAdItem(bean));
            }
        }
        post(() -> callback.onAdFinished(items));
    }

    private void scanResidue(final JunkScanCallback callback) {
        final List<CleanItemBean> items = new ArrayList<>();
        // Unlike the app cache scan, a residue is reported even when its files total 0 bytes; each
        // residue path is posted as status before it is measured.
        for (final ResidueBean bean : JunkManager.getInstance(context).findUninstalledResidues()) {
            if (cancelled) {
                return;
            }
            long total = 0;
            for (final String path : bean.getResidueFiles()) {
                post(() -> callback.onResidueStatus(path));
                total += getDirectorySize(JunkType.RESIDUE, new File(path));
            }
            bean.setCacheSize(total);
            items.add(bean);
            post(() -> callback.onResidueItem(bean));
        }
        post(() -> callback.onResidueFinished(items));
    }

    /**
     * Hands the APK part of the file walk on as APK callbacks; the APKs of installed packages are
     * the update list, the others the uninstalled list.
     */
    private class ApkCallback implements JunkScanner.ScanCallback {
        private final JunkScanCallback callback;

        ApkCallback(JunkScanCallback callback) {
            this.callback = callback;
        }

        /**
         * Temp files, empty folders and big files from the same walk are not forwarded; only APK
         * results reach the JunkScanCallback.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onJunkItem(JunkItem item) {
        }

        @Override
        public void onBigFile(BigFileBean file) {
        }

        /**
         * Runs on the main thread, delivered by JunkScanner's post; the cancelled check is
         * repeated here because that post checks only the scanner's own stop flag.
         */
        @Override
        public void onApkJunk(ApkJunkBean apkJunk) {
            if (cancelled) {
                return;
            }
            callback.onApkStatus(apkJunk.getApkPath());
            callback.onApkItem(apkJunk);
        }

        @Override
        public void onFinish(List<ApkJunkBean> apkJunks, List<JunkItem> junkItems, List<BigFileBean> bigFiles) {
            if (cancelled) {
                return;
            }
            // items keeps all APKs in scan order, and each APK also lands in exactly one of
            // installed or uninstalled; one whose package could not be read from the archive
            // counts as uninstalled.
            List<CleanItemBean> items = new ArrayList<>();
            List<CleanItemBean> installed = new ArrayList<>();
            List<CleanItemBean> uninstalled = new ArrayList<>();
            JunkManager manager = JunkManager.getInstance(context);
            for (ApkJunkBean apk : apkJunks) {
                items.add(apk);
                if (apk.getPackageName() != null && manager.isInstalled(apk.getPackageName())) {
                    installed.add(apk);
                } else {
                    uninstalled.add(apk);
                }
            }
            callback.onApkFinished(items, installed, uninstalled);
        }
    }

    /**
     * Deletes the files of the given items on a worker thread. The list is copied first, so the
     * caller may clear its own.
     */
    public void clean(List<CleanItemBean> items, final CleanCallback callback) {
        final List<CleanItemBean> targets = new ArrayList<>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts only the bytes whose deletion succeeded, as returned by delete, so a
                // partly failed clean reports less than the items' sizes.
                long cleaned = 0;
                for (CleanItemBean item : targets) {
                    for (String path : pathsOf(item)) {
                        cleaned += delete(new File(path));
                    }
                }
                if (callback != null) {
                    final long size = cleaned;
                    mainHandler.post(() -> callback.onCleanFinished(size));
                }
            }
        }, "junk-delete").start();
    }

    /**
     * AppCacheBean and ResidueBean can hold several paths and return their own lists; each other
     * known type gives one path. An unknown type or a null path yields an empty list, so that item
     * deletes nothing.
     */
    private static List<String> pathsOf(CleanItemBean item) {
        String path = null;
        if (item instanceof AppCacheBean) {
            return ((AppCacheBean) item).getPaths();
        } else if (item instanceof ResidueBean) {
            return ((ResidueBean) item).getResidueFiles();
        } else if (item instanceof AdJunkBean) {
            path = ((AdJunkBean) item).getPath();
        } else if (item instanceof ApkJunkBean) {
            path = ((ApkJunkBean) item).getApkPath();
        } else if (item instanceof JunkItem) {
            path = ((JunkItem) item).getPath();
        } else if (item instanceof BigFileBean) {
            path = ((BigFileBean) item).getPath();
        }
        return path == null ? Collections.<String>emptyList() : Collections.singletonList(path);
    }

    /**
     * Deletes a file or a whole folder and returns the bytes freed.
     */
    private static long delete(File file) {
        long freed = 0;
        // Children go first because a folder can be deleted only once it is empty; listFiles
        // returns null for a plain file, so a file skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        }
        // The length is read before deleting, since a deleted file reports 0. Example: a folder
        // holding files of 10 and 20 bytes frees 30 when all three deletions succeed; if the
        // 20-byte file cannot be removed, it frees 10 and the folder, still not empty, stays.
        long length = file.isFile() ? file.length() : 0;
        if (file.delete()) {
            freed += length;
        }
        return freed;
    }

    /**
     * Sums file lengths below dir and counts folders as 0. When dir is a plain file or cannot be
     * listed, listFiles is null and the result is that file's own length, or 0 for an unreadable
     * folder.
     */
    public static long getDirectorySize(JunkType junkType, File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return getFileSize(junkType, dir);
        }
        for (File child : children) {
            size += child.isDirectory() ? getDirectorySize(junkType, child) : getFileSize(junkType, child);
        }
        return size;
    }

    public static long getFileSize(JunkType junkType, File file) {
        return file.isFile() ? file.length() : 0;
    }
}
