/*
 * Keeps app settings in one private SharedPreferences file behind a static get and put, choosing
 * the typed accessor at runtime from the class of the default (get) or of the value (put). init
 * must run before either, or getPreferences throws IllegalStateException. Set values are copied in
 * both directions, so changing a set after put or after get never changes what is stored.
 */
package com.bririrex.app.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用的键值存储（SharedPreferences）。值的类型由写入的值或读取时的默认值决定：
 * String、Long、Integer、Boolean、Float 或 Set&lt;String&gt;。
 */
public class Prefs {
    static final String NAME = "app_prefs";
    /**
     * Null until init; a later init replaces it for every caller.
     */
    private static SharedPreferences preferences;

    /**
     * 进程启动时由 SdkConfig.init 调用
     */
    public static synchronized void init(Context context) {
        // Taking the application context keeps this static reference from holding an Activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences getPreferences() {
        if (preferences == null) {
            throw new IllegalStateException("Prefs used before SdkConfig.init");
        }
        return preferences;
    }

    /**
     * 读取key的值，没有时返回def。Set类型返回可修改的副本。
     */
    @SuppressWarnings("unchecked")
    public static Object get(String key, Object def) {
        SharedPreferences sp = getPreferences();
        // Checked first, so a missing key returns def unchanged, even a null def.
        if (!sp.contains(key)) {
            return def;
        }
        // The getter follows def's type, not the stored type: a key written as Integer but read
        // with a Long default makes getLong throw ClassCastException.
        if (def instanceof String) {
            return sp.getString(key, (String) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Set) {
            return new HashSet<String>(sp.getStringSet(key, (Set<String>) def));
        }
        // A null or unlisted default returns whatever is stored, with a Set copied.
        Object value = sp.getAll().get(key);
        return value instanceof Set ? new HashSet<String>((Set<String>) value) : value;
    }

    /**
     * 写入key的值，null删除该key
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Removing the key makes a later get return its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, new HashSet<String>((Set<String>) value));
        } else {
            throw new IllegalArgumentException("unsupported value type for " + key + ": " + value.getClass());
        }
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        editor.apply();
    }
}
