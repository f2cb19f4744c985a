/*
 * Wraps the private preference file "config"; each getter passes its default through and each
 * setter writes one key.
 */
package com.fenravan.an.gold.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SpUtils {
    private SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
