/*
 * Checks that PreferenceStore.init copies the legacy default SharedPreferences into its store,
 * empties the legacy file, and does not copy again on a later init. Clearing has_import in the
 * default MMKV first makes init behave as on an install that has not imported yet. Values are read
 * back through the PreferenceStore getters.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void initMovesLegacyPreferencesInOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // FileApplication has already run init (and the import) at start: stand for an install
        // that has not imported yet
        MMKV.defaultMMKV().removeValueForKey("has_import");
        SharedPreferences legacy = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the values are on disk before init reads the legacy
        // store.
        legacy.edit().putString("theme", "dark").putInt("launch_count", 3).commit();

        PreferenceStore.getInstance().init(context);
        assertEquals("dark", PreferenceStore.getInstance().getString("theme"));
        assertEquals(3, PreferenceStore.getInstance().getInt("launch_count", 0));
        // The import empties the legacy store as well as copying from it.
        assertTrue(legacy.getAll().isEmpty());

        // a second start imports nothing again
        legacy.edit().putString("theme", "light").commit();
        PreferenceStore.getInstance().init(context);
        // Still dark: the second init left the imported value in place and did not take the new
        // light value.
        assertEquals("dark", PreferenceStore.getInstance().getString("theme"));
    }
}
