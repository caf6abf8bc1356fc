/*
 * Fetches the remote config with its defaults and checks three effects: the ad_md_style value, the
 * ad platform that the SDK detects, and the config-update broadcast.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.amazon.MediationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void fetchAppliesDefaultAdPlatformAndBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // a previous config had chosen the second platform
        MediationPrefs.setMediationType(app, 1);

        RemoteConfigManager.getInstance().fetchConfig2();
        // Idling the main looper runs the callbacks posted by the fetch before the assertions are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the defaults' ad_md_style 0 selects the first platform, and the readers are told
        assertEquals(0, RemoteConfigManager.getInstance().getRemoteConfig().getLong("ad_md_style"));
        // The stored mediation type was 1, so detecting 0 shows that the fetch overwrote the
        // stored choice.
        assertEquals(0, AdSdk.getInstance().detectPlatform(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.common.config.ACTION_UPDATE_CONFIG".equals(i.getAction())));
    }
}
