// Stand-in for the AVL antivirus engine SDK (com.avl.engine, a vendor library that is not served).
// It scans the installed (non-system) packages and reports as a threat each one whose package
// name or APK MD5 is listed in the signature file signatures.txt beside this class; the virus
// database version comes from that file too. There is no update server, so an update check
// answers that nothing newer exists. Callbacks arrive on the main thread.
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVLEngine {
    private static final Map<String, String[]> packageSignatures = new HashMap<>();
    private static final Map<String, String[]> md5Signatures = new HashMap<>();
    private static String databaseVersion;
    private static volatile boolean networkEnabled;
    private static volatile boolean scanStopped;

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    public static synchronized void init(Context context) {
        loadSignatures();
    }

    private static synchronized void loadSignatures() {
        if (databaseVersion != null) {
            return;
        }
        packageSignatures.clear();
        md5Signatures.clear();
        String version = "";
        try (InputStream in = AVLEngine.class.getResourceAsStream("signatures.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("version=")) {
                    version = line.substring("version=".length());
                    continue;
                }
                String[] parts = line.split("\\|", 5);
                if (parts.length < 5) {
                    continue;
                }
                String[] threat = {parts[2], parts[3], parts[4]};
                if ("pkg".equals(parts[0])) {
                    packageSignatures.put(parts[1], threat);
                } else if ("md5".equals(parts[0])) {
                    md5Signatures.put(parts[1].toLowerCase(), threat);
                }
            }
        } catch (Exception e) {
            version = "";
        }
        databaseVersion = version;
    }

    public static String getVirusDatabaseVersion() {
        loadSignatures();
        return databaseVersion;
    }

    /** Scans the installed non-system packages; the type argument is not looked at. */
    public static void scanAll(Context context, final AVLScanListener listener, int type) {
        final Context appContext = context.getApplicationContext();
        scanStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadSignatures();
                    PackageManager pm = appContext.getPackageManager();
                    List<PackageInfo> packages = pm.getInstalledPackages(0);
                    int count = 0;
                    for (PackageInfo info : packages) {
                        if (isScanned(info)) {
                            count++;
                        }
                    }
                    final int total = count;
                    post(() -> listener.scanStart());
                    post(() -> listener.scanCount(total));
                    for (PackageInfo info : packages) {
                        if (scanStopped) {
                            return;
                        }
                        if (!isScanned(info)) {
                            continue;
                        }
                        final AVLAppInfo appInfo = scanPackage(pm, info);
                        post(() -> listener.scanSingleIng(appInfo.getPath(), appInfo.getPackageName(), appInfo.getAppName()));
                        post(() -> listener.scanSingleEnd(appInfo));
                    }
                    post(() -> listener.scanFinished());
                } catch (Exception e) {
                    post(() -> listener.onCrash());
                }
            }
        }).start();
    }

    private static boolean isScanned(PackageInfo info) {
        return info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static AVLAppInfo scanPackage(PackageManager pm, PackageInfo info) {
        String path = info.applicationInfo != null ? info.applicationInfo.sourceDir : null;
        String appName = info.applicationInfo != null ? String.valueOf(pm.getApplicationLabel(info.applicationInfo)) : info.packageName;
        String[] threat = packageSignatures.get(info.packageName);
        if (threat == null && path != null) {
            String md5 = md5Of(new File(path));
            if (md5 != null) {
                threat = md5Signatures.get(md5);
            }
        }
        if (threat == null) {
            return new AVLAppInfo(info.packageName, appName, path, 0, null, null);
        }
        return new AVLAppInfo(info.packageName, appName, path, Integer.parseInt(threat[1]), threat[0], threat[2]);
    }

    private static String md5Of(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void stopScan(Context context) {
        scanStopped = true;
    }

    /** No update server exists: the check answers "nothing newer" with the file's version. */
    public static void checkUpdate(final AVLUpdateCheckCallBack callBack) {
        post(() -> {
            callBack.updateCheckStart();
            AVLCheckUpdate result = new AVLCheckUpdate();
            result.virusLibUpdate = networkEnabled ? 0 : -1;
            result.virusLibVersion = getVirusDatabaseVersion();
            callBack.updateCheckEnd(result);
        });
    }

    public static void update(final AVLUpdateCallback callback) {
        post(() -> {
            callback.updateStart();
            callback.updateProgress(100);
            callback.updateEnd(networkEnabled ? 0 : -1);
        });
    }

    public static void stopUpdate() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
