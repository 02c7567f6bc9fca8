/*
 * Process-wide wrapper over one private shared-preferences file for strings, ints and
 * Gson-serialized objects. The first getInstance call picks the file through the application
 * context; later context arguments are ignored. Writes use apply, so memory updates at once and
 * the disk write happens asynchronously.
 */
package com.valneza.sanguo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PrefNormalUtils {
    private static final String PREF_NAME = "sanguo_pref";
    private static PrefNormalUtils instance;
    private final SharedPreferences preferences;

    private PrefNormalUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefNormalUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PrefNormalUtils(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A null bean removes the key instead of storing JSON "null".
     */
    public void putJsonBean(String key, Object bean) {
        if (bean == null) {
            preferences.edit().remove(key).apply();
        } else {
            putString(key, new Gson().toJson(bean));
        }
    }
}
