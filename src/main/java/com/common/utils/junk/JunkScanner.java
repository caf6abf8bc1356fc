/*
 * Runs one of two scans on a new worker thread, chosen by which constructor set its callback.
 * scanFiles walks external storage through walk, sorts files into APKs, junk items and big files,
 * and posts each one to the ScanCallback on the main thread. scanAppCaches looks up each installed
 * app's cache folder with findAppCache and calls the JunkScanListener directly on the worker
 * thread. The volatile stopped flag is checked by both loops and by post, so stop ends a scan and
 * drops its pending callbacks.
 */
package com.common.utils.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.common.utils.junk.apk.ApkJunkBean;
import com.common.utils.junk.appcache.item.AppCacheBean;
import com.common.utils.junk.appcache.item.AppCacheDetailBean;
import com.common.utils.junk.file.BigFileBean;
import com.common.utils.junk.residue.JunkManager;
import com.common.utils.junk.temp.JunkItem;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks external storage on a worker thread. With a ScanCallback it reports APK files, temporary
 * and log files, empty folders and big files (on the main thread); with a JunkScanListener it
 * reports the cache folders of installed apps and leaves their sizes to the listener (on the
 * worker thread).
 */
public class JunkScanner {

    public interface ScanCallback {
        void onStart();

        void onJunkItem(JunkItem item);

        void onBigFile(BigFileBean file);

        void onApkJunk(ApkJunkBean apkJunk);

        void onFinish(List<ApkJunkBean> apkJunks, List<JunkItem> junkItems, List<BigFileBean> bigFiles);
    }

    /**
     * Called on the worker thread, not the main thread; computeCacheSizes gets every bean found,
     * at the end, and is where the sizes are filled in.
     */
    public interface JunkScanListener {
        void onScanStart();

        void onScanProgress(String relativePath);

        void onItemScanned(AppCacheBean cleanItemBean);

        void computeCacheSizes(List<AppCacheBean> cacheBeanList);
    }

    /**
     * 50 MiB, that is 52,428,800 bytes; a file at or above this size counts as big unless an
     * earlier check in walk claimed it.
     */
    static final long BIG_FILE_SIZE = 50L * 1024 * 1024;
    /**
     * Folders are entered while depth is below 12, so walk lists at most 13 levels, from the
     * root's children at depth 0 down to depth 12, whose non-empty subfolders are skipped.
     */
    private static final int MAX_DEPTH = 12;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanCallback scanCallback;
    private JunkScanListener scanListener;
    private volatile boolean stopped;

    public JunkScanner(Context context, ScanCallback scanCallback) {
        this.context = context.getApplicationContext();
        this.scanCallback = scanCallback;
    }

    public JunkScanner(Context context, JunkScanListener scanListener) {
        this.context = context.getApplicationContext();
        this.scanListener = scanListener;
    }

    /**
     * Each call starts a fresh thread and clears stopped, so a scanner stopped earlier can run
     * again.
     */
    public void startScan() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (scanCallback != null) {
                    scanFiles();
                } else {
                    scanAppCaches();
                }
            }
        }, "junk-scanner").start();
    }

    public void stop() {
        stopped = true;
    }

    private void post(Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * onStart is queued before any item, and onFinish gets the three lists only after the walk has
     * stopped adding to them, so the main thread reads them only once they are complete.
     */
    private void scanFiles() {
        final ScanCallback callback = scanCallback;
        post(callback::onStart);
        final List<ApkJunkBean> apks = new ArrayList<>();
        final List<JunkItem> junkItems = new ArrayList<>();
        final List<BigFileBean> bigFiles = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), 0, apks, junkItems, bigFiles);
        if (!stopped) {
            post(() -> callback.onFinish(apks, junkItems, bigFiles));
        }
    }

    private void walk(File dir, int depth, List<ApkJunkBean> apks, List<JunkItem> junkItems, List<BigFileBean> bigFiles) {
        File[] files = dir.listFiles();
        if (files == null || stopped) {
            return;
        }
        for (File file : files) {
            if (stopped) {
                return;
            }
            // App folders under Android/ are the app cache and residue scans' part.
            if (depth == 0 && file.getName().equals("Android")) {
                continue;
            }
            if (file.isDirectory()) {
                // An empty folder is reported as a junk item of size 0 instead of being entered;
                // an unreadable folder gives null here and falls through to recursion, where
                // listFiles returns null as well.
                String[] children = file.list();
                if (children != null && children.length == 0) {
                    JunkItem item = junkItemOf(file);
                    junkItems.add(item);
                    post(() -> scanCallback.onJunkItem(item));
                } else if (depth < MAX_DEPTH) {
                    walk(file, depth + 1, apks, junkItems, bigFiles);
                }
                continue;
            }
            // The checks run in order, so a 60 MB .log file is a junk item and a 60 MB .apk an
            // APK, never a big file; names are lowercased first, so Setup.APK matches too.
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.endsWith(".apk")) {
                ApkJunkBean apk = apkOf(file);
                apks.add(apk);
                post(() -> scanCallback.onApkJunk(apk));
            } else if (name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".log")) {
                JunkItem item = junkItemOf(file);
                junkItems.add(item);
                post(() -> scanCallback.onJunkItem(item));
            } else if (file.length() >= BIG_FILE_SIZE) {
                BigFileBean bigFile = new BigFileBean();
                bigFile.setName(file.getName());
                bigFile.setPath(file.getAbsolutePath());
                bigFile.setCacheSize(file.length());
                bigFiles.add(bigFile);
                post(() -> scanCallback.onBigFile(bigFile));
            }
        }
    }

    /**
     * Folders get size 0 here; a directory reaches this only when it is empty.
     */
    private static JunkItem junkItemOf(File file) {
        JunkItem item = new JunkItem();
        item.setName(file.getName());
        item.setPath(file.getAbsolutePath());
        item.setCacheSize(file.isDirectory() ? 0 : file.length());
        return item;
    }

    /**
     * An APK whose package is installed is checked (the app needs it no more); one of a package
     * that is not installed starts unchecked.
     */
    private ApkJunkBean apkOf(File file) {
        PackageManager pm = context.getPackageManager();
        ApkJunkBean apk = new ApkJunkBean();
        apk.setApkPath(file.getAbsolutePath());
        apk.setCacheSize(file.length());
        apk.setName(file.getName());
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info != null && info.applicationInfo != null) {
            // Pointing both source fields at the archive lets loadLabel read the label from the
            // APK itself; without a readable package, the name stays the file name and packageName
            // stays null.
            info.applicationInfo.sourceDir = file.getAbsolutePath();
            info.applicationInfo.publicSourceDir = file.getAbsolutePath();
            apk.setPackageName(info.packageName);
            CharSequence label = info.applicationInfo.loadLabel(pm);
            if (label != null) {
                apk.setName(label.toString());
            }
        }
        apk.isChecked = apk.getPackageName() != null && JunkManager.getInstance(context).isInstalled(apk.getPackageName());
        return apk;
    }

    /**
     * Stopping returns before computeCacheSizes, so the listener then gets no final call;
     * otherwise every app with a cache folder appears once in onItemScanned and once in the final
     * list.
     */
    private void scanAppCaches() {
        final JunkScanListener listener = scanListener;
        listener.onScanStart();
        List<AppCacheBean> beans = new ArrayList<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (stopped) {
                return;
            }
            AppCacheBean bean = findAppCache(context.getPackageManager(), app);
            if (bean != null) {
                for (BaseNode node : bean.getChildNode()) {
                    listener.onScanProgress(((AppCacheDetailBean) node).getRelativePath());
                }
                beans.add(bean);
                listener.onItemScanned(bean);
            }
        }
        listener.computeCacheSizes(beans);
    }

    /**
     * The app's cache folder on external storage (Android/data/<package>/cache) as a bean with one
     * child, sizes not yet set; null when the app has none.
     */
    static AppCacheBean findAppCache(PackageManager pm, ApplicationInfo app) {
        // Example: package com.example.app gives Android/data/com.example.app/cache under the
        // storage root.
        String relativePath = "Android/data/" + app.packageName + "/cache";
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!dir.isDirectory()) {
            return null;
        }
        AppCacheBean bean = new AppCacheBean();
        bean.setPackageName(app.packageName);
        CharSequence label = app.loadLabel(pm);
        bean.setName(label != null ? label.toString() : app.packageName);
        List<String> paths = new ArrayList<>();
        paths.add(dir.getAbsolutePath());
        bean.setPaths(paths);
        AppCacheDetailBean detail = new AppCacheDetailBean(app.packageName, dir.getAbsolutePath(), relativePath);
        // The detail starts with the bean's checked state, which AppCacheBean takes from APP_CACHE
        // and which is false.
        detail.setChecked(bean.isChecked);
        List<BaseNode> children = new ArrayList<>();
        children.add(detail);
        bean.setSubItems(children);
        return bean;
    }
}
