/*
 * Reads Wi-Fi state through the system WifiManager and ConnectivityManager, cached in one lazily
 * created process-wide instance. getSsid picks an SSID source by API level. If that source gives
 * nothing or the unknown placeholder, it falls back to getConnectedSsid, which matches the current
 * network id against the configured networks. It then strips quotes and shortens long names for
 * display. isWifiConnected reports whether the Wi-Fi radio is on and a Wi-Fi network is both
 * connected and available.
 */
package com.velvatra.files.explorer.boost.clean.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import com.velvatra.files.explorer.boost.clean.FileApplication;

public class WifiHelper {
    private static volatile WifiHelper instance;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    /**
     * Both managers come from the application context, so the singleton does not keep a caller's
     * Activity alive.
     */
    private WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Double-checked locking on the class builds the helper only once. Later calls ignore their
     * context argument.
     */
    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the SSID as stored in the configuration, which may still be quoted. It returns an
     * empty string when no configured entry has the current network id.
     */
    public String getConnectedSsid() {
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            // getConfiguredNetworks can return null, hence the guard before the loop.
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                for (WifiConfiguration next : configuredNetworks) {
                    if (next.networkId == networkId) {
                        return next.SSID;
                    }
                }
            }
        }
        return "";
    }

    public String getSsid() {
        String ssid;
        // On API 27 only, the SSID is taken from the active network's extra info, which may be
        // null. That case is picked up by the empty check below.
        if (Build.VERSION.SDK_INT == 27) {
            ConnectivityManager connectivityManager = (ConnectivityManager) FileApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                ssid = activeNetworkInfo != null ? activeNetworkInfo.getExtraInfo() : "";
            } else {
                ssid = "";
            }
        } else {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            ssid = connectionInfo != null ? connectionInfo.getSSID() : "";
        }
        // "<unknown ssid>" is the placeholder the platform returns when the real SSID is not
        // available, so it is treated like an empty result.
        if (TextUtils.isEmpty(ssid) || TextUtils.equals(ssid, "<unknown ssid>")) {
            ssid = getConnectedSsid();
        }
        if (!TextUtils.isEmpty(ssid)) {
            // Platform SSIDs are often wrapped in double quotes; removing all quotes gives the
            // bare name for display.
            if (ssid.contains("\"")) {
                ssid = ssid.replace("\"", "");
            }
            // Names longer than 18 characters keep their first 15 plus "...", giving exactly 18.
            // For example, a 20-character name becomes 15 characters plus "...", while an
            // 18-character name is left unchanged.
            if (ssid.length() > 18) {
                ssid = ssid.substring(0, 15) + "...";
            }
        }
        return ssid;
    }

    public boolean isWifiConnected() {
        // A disabled radio returns false right away, without asking ConnectivityManager.
        if (!wifiManager.isWifiEnabled()) {
            return false;
        }
        NetworkInfo networkInfo = null;
        if (Build.VERSION.SDK_INT < 23) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } else {
            // Stops at the first Wi-Fi network. If there is none, networkInfo holds the last
            // network checked, or null, and the type check below rejects it.
            Network[] allNetworks = connectivityManager.getAllNetworks();
            if (allNetworks != null) {
                for (Network anAllNetworks : allNetworks) {
                    networkInfo = connectivityManager.getNetworkInfo(anAllNetworks);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        break;
                    }
                }
            }
        }
        // Requires the Wi-Fi type, connected and available all at once. A Wi-Fi network that is
        // only connecting counts as not connected.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }
}
