/*
 * Runs the Wi-Fi speed test against a local HTTP server and checks that it ends by itself with a
 * readable speed, which the result screen then shows. The server address is injected as the
 * remote-config default for the test URL, the connectivity shadow reports one connected Wi-Fi
 * network, and a fake running task places the scan screen on top. Because the measurement runs in
 * the background, the test polls the main looper for the next started activity, up to a deadline.
 * Remote-config defaults are restored in a finally block so later tests do not see the local
 * server URL.
 */
package com.velvatra.files.explorer.boost.clean.module.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.remoteconfig.RemoteConfigManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedScanActivityTest {

    @Test
    public void speedTestAgainstALocalServerShowsTheMeasuredSpeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts each request and answers with 512 KiB of zero bytes, sending the exact length as
        // Content-Length.
        server.createContext("/file.bin", exchange -> {
            requests.incrementAndGet();
            byte[] body = new byte[512 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Only the default is overridden, so this URL is what the speed test reads as its
            // configured value.
            RemoteConfigManager.getInstance().getRemoteConfig().setDefaults(Collections.<String, Object>singletonMap("wifi_speed_test_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin"));
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clears any default networks first, so the single connected Wi-Fi network added next
            // is the only one reported.
            shadowOf(cm).clearAllNetworks();
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            FileApplication.getInstance().onAppForegrounded();
            // A fake task list with the scan screen on top, so code that checks the top activity
            // finds it.
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(app, WifiSpeedScanActivity.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

            // the intent the drawer's Wi-Fi item sends (FileManagerActivity.onItemClick, openScreen)
            Intent open = new Intent(app, WifiSpeedScanActivity.class);
            Robolectric.buildActivity(WifiSpeedScanActivity.class, open).setup();

            Intent result = null;
            long deadline = System.currentTimeMillis() + 20000;
            // Every 100 ms the main looper is idled so posted work runs, then the application is
            // checked for a started activity, for at most 20 seconds.
            while (result == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                result = shadowOf(app).getNextStartedActivity();
            }
            // A null result means the deadline passed without the test finishing.
            assertNotNull("the test ends by itself", result);
            assertEquals(0, result.getIntExtra("extra_wifi_status", -1));
            // Exactly one download must have been made against the local server.
            assertEquals(1, requests.get());
            String speed = result.getStringExtra("extra_wifi_speed");
            // The speed is a number with an optional K, M or G prefix and b/s; a reading starting
            // with 0b would mean nothing was measured.
            assertTrue(speed, speed.matches("[0-9.]+[KMG]?b/s") && !speed.startsWith("0b"));
            WifiSpeedScanResultActivity screen = Robolectric.buildActivity(WifiSpeedScanResultActivity.class, result).setup().get();
            assertTrue(((TextView) screen.findViewById(R.id.tvAssistantOptimizePackage)).getText().toString().contains(speed));
        } finally {
            // Runs even when an assertion fails, freeing the port and restoring the bundled
            // defaults.
            server.stop(0);
            RemoteConfigManager.getInstance().getRemoteConfig().setDefaults(R.xml.remote_config_defaults);
        }
    }
}
