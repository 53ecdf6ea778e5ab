package com.telrolin.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in the SharedPreferences file "preference_config".
 */
public class PreferenceConfig {

    public static final String FILE_NAME = "preference_config";

    private final SharedPreferences preferences;

    public PreferenceConfig(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores String.valueOf(value); a null value is stored as null, like setString(key, null).
     */
    public void setString(String key, Object value) {
        setString(key, value == null ? null : String.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
