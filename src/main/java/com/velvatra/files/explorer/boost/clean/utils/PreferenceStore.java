/*
 * Stores app settings in MMKV, a memory-mapped key-value store, behind a singleton. init must run
 * before use: it keeps the application context, starts MMKV, and copies older SharedPreferences
 * data into MMKV once. Stores are addressed by an int from 0 to 5. Each accessor is synchronized
 * and first calls selectStore, which repoints the shared store field, so that field is only valid
 * within the same call. Overloads without a store argument use store 0, the default MMKV instance.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

    private PreferenceStore() {
    }

    private static volatile PreferenceStore instance;
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Read only by the legacy SharedPreferences getters during migration.
     */
    private Context context;
    private int storeType = 0;
    /**
     * Null until init, so a store-0 call made before init returns the default or writes nothing.
     */
    private MMKV store = null;

    /**
     * 初始化
     */
    public void init(Context context) {
        // Holding the application context keeps the singleton from retaining a passed Activity.
        this.context = context.getApplicationContext();

        MMKV.initialize(context);
        store = MMKV.defaultMMKV();

        // Matches the defaultMMKV just assigned, so selectStore's early return stays consistent
        // with the field.
        storeType = 0;

        migrateLegacyPreferences();
    }

    /**
     * 切换
     */
    private synchronized void selectStore(int storeType) {
        // Skips reopening when the requested store is already current. The lock is reentrant, so
        // calls from the synchronized accessors do not block here.
        if (this.storeType == storeType) return;
        this.storeType = storeType;
        switch (storeType) {
            case 0:
                store = MMKV.defaultMMKV();
                break;
            case 1:
                store = MMKV.mmkvWithID("sp_boost");
                break;
            case 2:
                store = MMKV.mmkvWithID("sp_battery");
                break;
            case 3:
                store = MMKV.mmkvWithID("sp_power");
                break;
            case 4:
                store = MMKV.mmkvWithID("sp_app_locker");
                break;
            case 5:
                store = MMKV.mmkvWithID("sp_vault_lock");
                break;
        }
    }

    /**
     * 数据迁移
     */
    private void migrateLegacyPreferences() {
        MMKV mmkv = MMKV.defaultMMKV();
        // The has_import marker in the default store makes the copy run once. It is written only
        // after all four files are copied and cleared, so an interrupted run repeats on the next
        // init. The copy uses MMKV instances directly and leaves store and storeType unchanged.
        boolean has_import = mmkv.decodeBool("has_import", false);
        if (!has_import) {
            SharedPreferences sp = getDefaultPrefs();
            mmkv.importFromSharedPreferences(sp);
            // Each old file is cleared after its values are imported, so the values are not kept
            // in both places.
            sp.edit().clear().apply();

            // 指定文件
            mmkv = MMKV.mmkvWithID("sp_boost");
            sp = getBoostPrefs();
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().apply();

            mmkv = MMKV.mmkvWithID("sp_battery");
            sp = getBatteryPrefs();
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().apply();

            mmkv = MMKV.mmkvWithID("sp_power");
            sp = getPowerPrefs();
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().apply();

            mmkv = MMKV.defaultMMKV();
            mmkv.encode("has_import", true);
        }
    }

//-------------------------------------------------------------------------

    public synchronized String getString(String key) {
        return getString(key, null, 0);
    }

    /**
     * Returns defaultValue when the key is absent; the one-argument getString uses store 0 with a
     * null default.
     */
    public synchronized String getString(String key, String defaultValue, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return defaultValue;
        }
        return store.decodeString(key, defaultValue);
    }

    public synchronized void putString(String key, String value) {
        putString(key, value, 0);
    }

    public synchronized void putString(String key, String value, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return;
        }
        store.encode(key, value);
    }

//-------------------------------------------------------------------------

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, 0);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return defaultValue;
        }
        return store.decodeBool(key, defaultValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        putBoolean(key, value, 0);
    }

    public synchronized void putBoolean(String key, boolean value, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return;
        }
        store.encode(key, value);
    }

//-------------------------------------------------------------------------

    public synchronized int getInt(String key, int defaultValue) {
        return getInt(key, defaultValue, 0);
    }

    public synchronized int getInt(String key, int defaultValue, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return defaultValue;
        }
        return store.decodeInt(key, defaultValue);
    }

    public synchronized void putInt(String key, int value) {
        putInt(key, value, 0);
    }

    public synchronized void putInt(String key, int value, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return;
        }
        store.encode(key, value);
    }

//-------------------------------------------------------------------------

    public synchronized long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, 0);
    }

    public synchronized long getLong(String key, long defaultValue, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return defaultValue;
        }
        return store.decodeLong(key, defaultValue);
    }

    public synchronized void putLong(String key, long value) {
        putLong(key, value, 0);
    }

    public synchronized void putLong(String key, long value, int storeType) {
        selectStore(storeType);
        if (store == null) {
            return;
        }
        store.encode(key, value);
    }

//-------------------------------------------------------------------------

    public synchronized void putAll(HashMap<String, Object> values) {
        putAll(values, 0);
    }

    public synchronized void putAll(HashMap<String, Object> values, int storeType) {
        selectStore(storeType);
        // The store is switched before the empty check, so an empty map still changes the current
        // store. Only Integer, Boolean, Long, Float and String values are written: {a=1, b=2.0}
        // writes only a, since 2.0 is a Double.
        if (values == null || values.isEmpty() || store == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            if (val instanceof Integer) {
                store.encode(key, (Integer)val);
            } else if (val instanceof Boolean) {
                store.encode(key, (Boolean)val);
            } else if (val instanceof Long) {
                store.encode(key, (Long)val);
            } else if (val instanceof Float) {
                store.encode(key, (Float)val);
            } else if (val instanceof String) {
                store.encode(key, (String)val);
            }
        }
    }

//-------------------------------------------------------------------------

    public synchronized void remove(String key, int storeType) {
        // There is no store-0 shortcut for remove; the caller always names the store.
        selectStore(storeType);
        if (store == null) {
            return;
        }
        store.removeValueForKey(key);
    }

//-------------------------------------------------------------------------

    private SharedPreferences getDefaultPrefs() {
        // Uses the context set in init, so migration must run after that assignment.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private SharedPreferences getBoostPrefs() {
        return context.getSharedPreferences("sp_boost", Context.MODE_PRIVATE);
    }

    private SharedPreferences getBatteryPrefs() {
        return context.getSharedPreferences("sp_battery", Context.MODE_PRIVATE);
    }

    private SharedPreferences getPowerPrefs() {
        return context.getSharedPreferences("sp_power", Context.MODE_PRIVATE);
    }

}
