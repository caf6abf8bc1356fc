package app.util.common.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Reads the running app processes from the ActivityManager (null when it gives none).
 */
public class ProcessManager {
    public static final ProcessManager INSTANCE = new ProcessManager();

    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager == null ? null : activityManager.getRunningAppProcesses();
    }
}
