/*
 * Builds analytics Bundles for ad lifecycle events (request, load, failure, show, showing, show
 * failure, click, close, impression) and sends them through one gate, logEvent, that decides
 * whether each event goes out. Every report method starts from buildBaseBundle, which adds format,
 * unit id, optional placement and, when AdSdk has an application context, the app version plus
 * numeric network-type and connection-state codes. Optional fields are added only when non-null
 * or, for counts and latencies, non-negative. Events that pass the gate go to FirebaseEventLogger
 * and then to AdSdk's EventTracker; names listed in AdEventNames.ltvTiers also bump a per-name
 * counter in SharedPreferences.
 */
package com.adsdk.android.ads.amazon;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.EventTracker;
import com.adsdk.android.ads.config2.AdEventNames;
import com.applovin.mediation.MaxAd;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventReporter {


    // ── Public event methods ──────────────────────────────────────────────────

    public static void reportAdRequest(String adFormat, @NonNull String adUnitId,
                                       @Nullable String placement) {
        // Carries only the base fields, so network type, connection state and version are what
        // separate one request from another in the data.
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        AdEventReporter.logEvent("Ad_Request", bundle);

    }

    /**
     * Callers pass a negative networkResponses or latencyMillis to leave that key out, while
     * LoadedDuration and Revenue are always written, even when zero.
     */
    public static void reportAdLoaded(String adFormat, @NonNull String adUnitId,
                                      @Nullable String placement,
                                      long loadedDuration,
                                      @Nullable String size,
                                      @Nullable String networkName,
                                      @Nullable String waterfallName,
                                      int networkResponses,
                                      long latencyMillis,
                                      @Nullable String creativeId,
                                      double revenue) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);
        bundle.putLong("LoadedDuration", loadedDuration);

        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfallName != null) {
            bundle.putString("WaterfallName", waterfallName);
        }
        // A negative count means "not known" here, so 0 is still reported but -1 drops the key.
        if (networkResponses >= 0) {
            bundle.putInt("NetworkResponses", networkResponses);
        }
        if (latencyMillis >= 0) {
            bundle.putLong("LatencyMillis", latencyMillis);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);

        AdEventReporter.logEvent("Ad_Loaded", bundle);
    }

    /**
     * FailedDuration is always present; Error is present only for a non-null message and is cut to
     * 99 characters.
     */
    public static void reportAdFailed(String adFormat, @NonNull String adUnitId,
                                      @Nullable String placement,
                                      @Nullable String error,
                                      long failedDuration) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (error != null) {
            bundle.putString("Error", truncateError(error));
        }
        bundle.putLong("FailedDuration", failedDuration);

        AdEventReporter.logEvent("Ad_Failed", bundle);
    }

    /**
     * Limitation is the only field beyond the base ones and is skipped when null.
     */
    public static void reportAdShow(String adFormat, @NonNull String adUnitId,
                                    @Nullable String placement,
                                    @Nullable String limitation) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (limitation != null) {
            bundle.putString("Limitation", limitation);
        }

        AdEventReporter.logEvent("Ad_Show", bundle);
    }

    /**
     * Adds only network name and creative id, with no revenue or size, when those are non-null.
     */
    public static void reportAdShowing(String adFormat, @NonNull String adUnitId,
                                       @Nullable String placement,
                                       @Nullable String networkName,
                                       @Nullable String creativeId) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }

        AdEventReporter.logEvent("Ad_Showing", bundle);
    }

    /**
     * Shares the optional-field rules of reportAdLoaded but has no latency or revenue, and adds a
     * truncated Error and an always-present FailedDuration.
     */
    public static void reportAdShowFailed(String adFormat, @NonNull String adUnitId,
                                          @Nullable String placement,
                                          @Nullable String size,
                                          @Nullable String networkName,
                                          @Nullable String waterfallName,
                                          int networkResponses,
                                          @Nullable String creativeId,
                                          @Nullable String error,
                                          long failedDuration) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfallName != null) {
            bundle.putString("WaterfallName", waterfallName);
        }
        if (networkResponses >= 0) {
            bundle.putInt("NetworkResponses", networkResponses);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        if (error != null) {
            bundle.putString("Error", truncateError(error));
        }
        bundle.putLong("FailedDuration", failedDuration);

        AdEventReporter.logEvent("Ad_Show_Failed", bundle);
    }

    /**
     * Revenue is written unconditionally, so a click with unknown revenue reports whatever value
     * the caller passes, such as 0.0.
     */
    public static void reportAdClick(String adFormat, @NonNull String adUnitId,
                                     @Nullable String placement,
                                     @Nullable String size,
                                     @Nullable String networkName,
                                     @Nullable String waterfallName,
                                     int networkResponses,
                                     @Nullable String creativeId,
                                     double revenue) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfallName != null) {
            bundle.putString("WaterfallName", waterfallName);
        }
        if (networkResponses >= 0) {
            bundle.putInt("NetworkResponses", networkResponses);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);

        AdEventReporter.logEvent("Ad_Click", bundle);
    }

    /**
     * Same fields as reportAdImpression plus ShowingDuration, which is widened from long to double
     * on the way in.
     */
    public static void reportAdClose(String adFormat, @NonNull String adUnitId,
                                     @Nullable String placement,
                                     @Nullable String size,
                                     @Nullable String networkName,
                                     @Nullable String waterfallName,
                                     int networkResponses,
                                     long latencyMillis,
                                     @Nullable String creativeId,
                                     double revenue,
                                     long showingDuration) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfallName != null) {
            bundle.putString("WaterfallName", waterfallName);
        }
        if (networkResponses >= 0) {
            bundle.putInt("NetworkResponses", networkResponses);
        }
        if (latencyMillis >= 0) {
            bundle.putLong("LatencyMillis", latencyMillis);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);
        // Stored with putDouble, so readers of this key must fetch it as a double rather than a
        // long; 1500 ms arrives as 1500.0.
        bundle.putDouble("ShowingDuration", showingDuration);

        AdEventReporter.logEvent("Ad_Close", bundle);
    }

    /**
     * Writes the same optional fields as reportAdLoaded except LoadedDuration, with Revenue always
     * present.
     */
    public static void reportAdImpression(String adFormat, @NonNull String adUnitId,
                                          @Nullable String placement,
                                          @Nullable String size,
                                          @Nullable String networkName,
                                          @Nullable String waterfallName,
                                          int networkResponses,
                                          long latencyMillis,
                                          @Nullable String creativeId,
                                          double revenue) {
        Bundle bundle = buildBaseBundle(adFormat, adUnitId, placement);

        if (size != null) {
            bundle.putString("Size", size);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (waterfallName != null) {
            bundle.putString("WaterfallName", waterfallName);
        }
        if (networkResponses >= 0) {
            bundle.putInt("NetworkResponses", networkResponses);
        }
        if (latencyMillis >= 0) {
            bundle.putLong("LatencyMillis", latencyMillis);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);

        AdEventReporter.logEvent("Ad_Impression", bundle);
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    @NonNull
    private static Bundle buildBaseBundle(String adFormat, @NonNull String adUnitId,
                                          @Nullable String placement) {
        // Every event Bundle starts here, so a key added here appears on all report* events but
        // not on reportMaxImpression, which builds its own Bundle.
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adFormat);
        bundle.putString("AdUnitId", adUnitId);

        if (placement != null) {
            bundle.putString("Placement", placement);
        }

        // Without a context the Bundle holds only format, unit id and placement; version and
        // network codes are left out rather than set to defaults.
        Context context = AdSdk.getInstance().getApplicationContext();
        if (context != null) {
            // getAppVersion may return null, in which case Version is stored as a null string.
            bundle.putString("Version", getAppVersion(context));
            int networkType = getNetworkInfoCode(context);
            int networkState = getConnectionState(context);
            bundle.putInt("NetworkType", networkType);
            bundle.putInt("NetworkState", networkState);
        }

        return bundle;
    }

    /**
     * Reads versionName of this app's own package; the lookup throws NameNotFoundException only if
     * that package cannot be resolved, which yields null.
     */
    @Nullable
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps at most the first 99 characters, e.g. a 150-character message is stored as its first
     * 99; shorter strings and null pass through unchanged.
     */
    private static String truncateError(String error) {
        if (error == null) {
            return null;
        }
        if (error.length() > 99) {
            return error.substring(0, 99);
        }
        return error;
    }

    /**
     * Uses the legacy NetworkInfo API and is true only when the active network is connected and
     * its type is Wi-Fi.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns 1 when an active network exists and is connected, otherwise 0; this value is sent as
     * NetworkState.
     */
    private static int getConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected() ? 1 : 0;
    }

    /**
     * Codes: 0 disconnected, 5 Wi-Fi, 1 to 4 for the 2G to 5G cellular groups below, and 6 when
     * the phone-state permission is missing or the radio type is not in the switch.
     */
    private static int getNetworkCategory(Context context) {
        if (getConnectionState(context) == 0) return 0;
        if (isWifiConnected(context)) return 5;
        // The permission is checked before touching TelephonyManager so a missing READ_PHONE_STATE
        // grant gives the generic 6 instead of a radio type.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return 6;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1; // 2G
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 2; // 3G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3; // 4G
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4; // 5G
            default:
                return 6; // Other
        }
    }

    /**
     * The VPN flag is worth 10 so it can be added to a category between 0 and 6 without the two
     * overlapping.
     */
    private static int getVpnCode(Context context) {
        return isVpnActive(context) ? 10 : 0;
    }

    private static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and later the active network's capabilities decide; the interface scan below
        // runs on older devices or when no capabilities are returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps != null) return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        // Fallback that collects names of interfaces that are up; any error while listing them is
        // ignored, leaving the list partly filled or empty so the result can be false.
        List<String> names = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) names.add(ni.getName());
            }
        } catch (Exception e) {
        }
        return names.contains("tun0");
    }

    /**
     * Sent as NetworkType, e.g. LTE without a VPN gives 0 + 3 = 3, LTE over a VPN gives 10 + 3 =
     * 13, and Wi-Fi over a VPN gives 15.
     */
    private static int getNetworkInfoCode(Context context) {
        return getVpnCode(context) + getNetworkCategory(context);
    }

    // ── SDK utility ───────────────────────────────────────────────────────────

    @Nullable
    public static double[] getBidPrices() {
        // Returns the tracker's weights, or null when AdSdk has no EventTracker yet.
        EventTracker tracker = AdSdk.getInstance().getEventTracker();
        return tracker == null ? null : tracker.getWeights();
    }

    // ── Event dispatch logic ──────────────────────────────────────────────────

    public static void logEvent(@NonNull String eventName, Bundle bundle) {
        // Without a tracker every event, LTV ones included, is dropped here before any logging.
        EventTracker tracker = AdSdk.getInstance().getEventTracker();
        if (tracker == null) {
            return;
        }

        // LTV events skip the session gate and are sent whatever the session count.
        if (AdEventNames.isLtvEvent(eventName)) {
            dispatchEvent(eventName, bundle);
            return;
        }

        // Once AdSdk's initialized flag is set the level is fixed at 2; before that the tracker's
        // stored session count is used, e.g. a count of 1 lets through only level-one names.
        int sessionCount = AdSdk.getInstance().isInitializedFlag()
                ? 2
                : tracker.getSessionCount();
        // A level of 0 sends nothing but LTV events; a negative level also sends nothing because
        // it fails every check below.
        if (sessionCount == 0) {
            return;
        }

        // An event is only sent when it is listed for a level up to the current one
        if (sessionCount >= 1) {
            // The checks run from level 1 upward and return on the first match, so a name listed
            // at several levels is dispatched once.
            List<String> levelOneEvents = AdEventNames.eventsByType.get(1);
            if (levelOneEvents != null && levelOneEvents.contains(eventName)) {
                dispatchEvent(eventName, bundle);
                return;
            }
        }

        if (sessionCount >= 2) {
            List<String> levelTwoEvents = AdEventNames.eventsByType.get(2);
            if (levelTwoEvents != null && levelTwoEvents.contains(eventName)) {
                dispatchEvent(eventName, bundle);
                return;
            }
        }

        // Level-three names need a session level of at least 3, which the initialized-flag path
        // (fixed at 2) never reaches.
        if (sessionCount >= 3) {
            List<String> levelThreeEvents = AdEventNames.eventsByType.get(3);
            if (levelThreeEvents != null && levelThreeEvents.contains(eventName)) {
                dispatchEvent(eventName, bundle);
            }
        }
    }

    /**
     * Counts only names listed in AdEventNames.ltvTiers and needs an application context;
     * otherwise the call does nothing.
     */
    private static void incrementFrequency(@NonNull String eventName) {
        if (!AdEventNames.ltvTiers.contains(eventName)) {
            return;
        }

        Context context = AdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }

        // Each event name has its own key in this preferences file, e.g. an event named X is
        // counted under frequency_ofX.
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_events_frequency", Context.MODE_PRIVATE);
        String key = "frequency_of" + eventName;
        int current = prefs.getInt(key, 0);
        // At Integer.MAX_VALUE the counter restarts so that the next write stores 1 instead of
        // overflowing to a negative number.
        if (current == Integer.MAX_VALUE) {
            current = 0;
        }
        prefs.edit().putInt(key, current + 1).apply();
    }

    /**
     * Runs only after logEvent's checks pass, and sends to Firebase first, then counts the event,
     * then passes the same Bundle to the tracker.
     */
    private static void dispatchEvent(@NonNull String eventName, Bundle bundle) {
        FirebaseEventLogger.logEventGlobal(eventName, bundle);
        incrementFrequency(eventName);

        EventTracker tracker = AdSdk.getInstance().getEventTracker();
        if (tracker != null) {
            tracker.logEvent(eventName, bundle);
        }
    }

    /**
     * Uses its own lowercase keys and a fixed USD currency instead of buildBaseBundle, and still
     * passes through logEvent, so it is sent only if ad_impression is an LTV event or listed for
     * the current level.
     */
    public static void reportMaxImpression(@NonNull MaxAd ad) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", ad.getRevenue());
        bundle.putString("currency", "USD");
        AdEventReporter.logEvent("ad_impression", bundle);
    }
}
