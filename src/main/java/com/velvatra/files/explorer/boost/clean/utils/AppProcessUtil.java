/*
 * Gathers the running app processes with their memory use on a background thread and reports to a
 * callback through a Handler. loadProcesses stores a new ResultHandler in a shared field and
 * queues a ProcessLoadTask on a single-thread executor, so loads run one at a time. The task
 * prefers the per-process battery list; when that list is empty it falls back to the
 * running-process list. It reports start, progress, the memory of each kept process and finally
 * the whole list, as message codes 0, 1, 3 and 2. Ignored packages, entries without an app name
 * and duplicates are dropped.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.common.utils.battery.BatteryInfo;
import com.common.utils.battery.BatteryProcessInfo;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.entity.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.util.pkg.PackageFilter;
import app.util.common.process.ProcessManager;

public class AppProcessUtil {
    /**
     * Shared by every queued task and read each time a message is sent. A newer loadProcesses call
     * replaces it, so a task still running reports to the newest listener.
     */
    private ResultHandler resultHandler;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    private Context context;
    private ExecutorService executor;

    public interface ProcessCallback {
        void onStart(Context context);

        void onProcessesLoaded(Context context, List<AppProcessInfo> processes);

        void onProgress(Context context, int progress, int max);

        void onProcessMemory(Context context, long memory);
    }

    private AppProcessUtil(Context context) {
        this.context = context;
        // A single worker thread runs tasks in submission order, so two loads never scan at the
        // same time.
        this.executor = Executors.newSingleThreadExecutor();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.context.getPackageManager();
    }

    private volatile static AppProcessUtil instance;

    /**
     * Double-checked locking on a volatile field creates one instance. It is built from the
     * application instance, so it holds the application-wide context rather than an activity.
     */
    public static AppProcessUtil getInstance() {
        if (null == instance) {
            synchronized (AppProcessUtil.class) {
                if (null == instance) {
                    instance = new AppProcessUtil(FileApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void loadProcesses(ProcessCallback listener) {
        // The no-argument Handler constructor binds to the calling thread's Looper. This call must
        // therefore come from a thread with a Looper, such as the main thread, and callbacks run
        // on that thread.
        resultHandler = new ResultHandler(context, listener);
        executor.execute(new ProcessLoadTask());
    }

    private static class ResultHandler extends Handler {
        private ProcessCallback listener;
        private Context context;

        public ResultHandler(Context context, ProcessCallback listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != listener) {
                // Message codes: 0 start, 1 progress with arg1 done out of arg2 total, 2 the
                // finished list in obj, 3 one process's memory in bytes as a boxed Long in obj.
                // Other codes are ignored.
                switch (msg.what) {
                    case 0:
                        listener.onStart(context);
                        break;
                    case 1:
                        listener.onProgress(context, msg.arg1, msg.arg2);
                        break;
                    case 2:
                        listener.onProcessesLoaded(context, (List<AppProcessInfo>) msg.obj);
                        break;
                    case 3:
                        listener.onProcessMemory(context, (long) msg.obj);
                        break;
                }
            }
        }
    }

    private class ProcessLoadTask implements Runnable {
        /**
         * Counts entries visited, filtered or not, so the last progress message always reads total
         * out of total. Each load gets a new task, so the count restarts at 0.
         */
        private int progress = 0;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (null != resultHandler) {
                resultHandler.sendEmptyMessage(0);
            }
            List<AppProcessInfo> result = new ArrayList<>();

            ProcessManager manager = PackageFilter.getProcessManager();
            // With no process manager, or no running-process list below, the task still sends code
            // 2 with an empty list, so the listener always gets a final result.
            if (null == manager) {
                if (null != resultHandler) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(2, result));
                }
                return;
            }

            List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningProcesses(context);
            if (null == procInfos) {
                if (null != resultHandler) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(2, result));
                }
                return;
            }

            // The battery list wins whenever it has entries; the running-process list is only
            // walked when the battery list is null or empty. procInfos is still fetched first, so
            // a null there ends the load even when battery data exists.
            List<BatteryProcessInfo> infos = new BatteryInfo(context).getBatteryProcesses();
            if (null != infos && infos.size() > 0) {
                if (null != resultHandler) {
                    // A 0-of-n message goes out before the loop, so a listener can set up its
                    // maximum before the first step.
                    resultHandler.sendMessage(resultHandler.obtainMessage(1, 0, infos.size()));
                }
                for (BatteryProcessInfo info2 : infos) {
                    if (null != resultHandler) {
                        resultHandler.sendMessage(resultHandler.obtainMessage(1, ++progress, infos.size()));
                    }
                    // Strips the process suffix to get the package, for example
                    // "com.example.app:remote" becomes "com.example.app".
                    String pkgName = info2.getProcessName().split(":")[0];
                    if (PackageFilter.isIgnoredPackage(pkgName)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(info2.getAppName())) {
                        continue;
                    }
                    AppProcessInfo info = new AppProcessInfo();
                    info.processName = info2.getProcessName();
                    info.appName = info2.getAppName();
                    info.packageName = pkgName;
                    info.isSystem = PackageFilter.isSystemApp(context, info.packageName);
                    info.batteryPercent = info2.getBatteryPercent();
                    info.pid = info2.getPid();
                    info.uid = info2.getUid();
                    Debug.MemoryInfo mem = activityManager.getProcessMemoryInfo(new int[]{info.pid})[0];
                    // getTotalPrivateDirty is in kilobytes; multiplying by 1024L gives bytes as a
                    // long, for example 2048 KB becomes 2,097,152 bytes.
                    info.memory = mem.getTotalPrivateDirty() * 1024L;
                    // contains relies on AppProcessInfo's equals, so an entry that equals one
                    // already kept is skipped and reports no memory.
                    if (result.contains(info)) {
                        continue;
                    }
                    if (null != resultHandler) {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3, info.memory));
                    }
                    result.add(info);
                }
            } else {
                if (null != resultHandler) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(1, 0, procInfos.size()));
                }
                for (ActivityManager.RunningAppProcessInfo pi : procInfos) {
                    if (null != resultHandler) {
                        resultHandler.sendMessage(resultHandler.obtainMessage(1, ++progress, procInfos.size()));
                    }
                    String packageName = pi.processName.split(":")[0];
                    if (PackageFilter.isIgnoredPackage(packageName)) {
                        continue;
                    }
                    AppProcessInfo info = new AppProcessInfo(packageName, pi.processName, pi.pid, pi.uid);
                    // If the package lookup fails, the error is logged and appName keeps whatever
                    // the constructor set; an empty name then drops the entry below.
                    try {
                        ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
                        info.isSystem = PackageFilter.isSystemApp(context, packageName);
                        info.appName = ai.loadLabel(packageManager).toString();
                        info.packageName = packageName;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("AppProcessUtil", e.getMessage());
                    }
                    Debug.MemoryInfo mem = activityManager.getProcessMemoryInfo(new int[]{pi.pid})[0];
                    info.memory = mem.getTotalPrivateDirty() * 1024L;
                    if (result.contains(info)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(info.appName)) {
                        continue;
                    }
                    if (null != resultHandler) {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3, info.memory));
                    }
                    result.add(info);
                }
            }

            if (null != resultHandler) {
                // Sent last, after every per-process memory message, with the same list object
                // that was filled.
                resultHandler.sendMessage(resultHandler.obtainMessage(2, result));
            }
        }
    }
}
