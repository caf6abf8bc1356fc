package com.common.utils.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The running processes with their battery shares. Android gives an app no per-process battery
 * figure, so the share is derived from what it does give: each process's CPU time (user + system,
 * from /proc/[pid]/stat) as a percentage of the CPU time of all listed processes. A process whose
 * stat file cannot be read (other apps' processes on newer Android) counts as 0 CPU time.
 */
public class BatteryInfo {
    private final Context context;

    public BatteryInfo(Context context) {
        this.context = context;
    }

    public List<BatteryProcessInfo> getBatteryProcesses() {
        List<BatteryProcessInfo> result = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return result;
        }
        long[] cpuTimes = new long[processes.size()];
        long total = 0;
        for (int i = 0; i < processes.size(); i++) {
            cpuTimes[i] = readCpuTime(processes.get(i).pid);
            total += cpuTimes[i];
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            double percent = total > 0 ? cpuTimes[i] * 100.0 / total : 0;
            result.add(new BatteryProcessInfo(process.processName, appName(pm, process.processName),
                    process.pid, process.uid, percent));
        }
        return result;
    }

    /** The label of the package that runs the process ("com.a.b:remote" is com.a.b), or null. */
    private static String appName(PackageManager pm, String processName) {
        try {
            return pm.getApplicationInfo(processName.split(":")[0], 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** utime + stime in clock ticks (fields 14 and 15 of /proc/[pid]/stat), or 0 when unreadable. */
    private static long readCpuTime(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            // The process name in parentheses may hold spaces; the fields after it start at state.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
