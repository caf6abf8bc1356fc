/*
 * Static helpers built on Android system services for the current app process. They check whether
 * a service runs in this process and whether an activity is finishing or gone. They also find the
 * device's country name, show or hide the soft keyboard, and read the current process name. The
 * methods are independent and share no state.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

public class AndroidUtils {

	/**
	 * Returns true only when a running service matches the given component and also has this
	 * process's pid, so the same service class running in another process of the app does not
	 * count.
	 */
	public static boolean isServiceRunning(Context context,
										   Class<?> serviceClass) {
		ComponentName localComponentName = new ComponentName(context,
				serviceClass);
		ActivityManager localActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> listServiceInfo = null;
		if (localActivityManager != null) {
			// Integer.MAX_VALUE asks for every running service, with no cap on the list.
			listServiceInfo = localActivityManager.getRunningServices(Integer.MAX_VALUE);
		}
		// A missing ActivityManager leaves the list null, which is reported as not running.
		if (null == listServiceInfo) {
			return false;
		}
		boolean bool = false;

		for (ActivityManager.RunningServiceInfo info : listServiceInfo) {
			if (!info.service.equals(localComponentName)
					|| info.pid != android.os.Process.myPid()) {
				continue;
			}
			bool = true;
		}

		return bool;
	}

	public static boolean isActivityDestroyed(Activity activity) {
		// A null activity counts as destroyed; isDestroyed is only consulted from Jelly Bean MR1
		// on, so on older releases isFinishing alone decides.
		return activity == null ||
				activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	public static String getCountryName(Context context) {
		String countryName = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			// The network ISO code is turned into a country name in the default locale's language,
			// e.g. "de" gives "Germany" under an English locale.
			String countryCode = telephonyManager.getNetworkCountryIso();
			if (countryCode != null) {
				countryName = new Locale("", countryCode).getDisplayCountry();
			}
		}
		// Falls back to the default locale's country when there is no telephony service or no
		// code, or when the code gives no display name.
		if (TextUtils.isEmpty(countryName)) {
			countryName = Locale.getDefault().getDisplayCountry();
		}
		return countryName;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Defers the keyboard until the view's next global layout, when it is attached to a window;
	 * the listener removes itself first so it fires once.
	 */
	public static void showSoftInputWhenLaidOut(final Context context, final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					view.requestFocus();
					imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				}
			}
		});
	}

	/**
	 * The first line of /proc/<pid>/cmdline is used; any failure, including a null line that
	 * throws on trim, falls through to matching this pid among running app processes, with "" when
	 * nothing matches.
	 */
	public static String getProcessName(Context context) {
		try {
			BufferedReader cmdlineReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
			String processName = cmdlineReader.readLine().trim();
			cmdlineReader.close();
			return processName;
		} catch (Exception ex) {
			ex.printStackTrace();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return "";
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null)
                return "";
            int process = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo item : processInfos) {
                if(item.pid == process)
                    return item.processName;
            }
            return "";
		}
	}
}
