package com.rallarix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain app settings that outlive the session (night mode and the screen brightness it saved).
 */
public class AppPreference {

    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key starting with the prefix; "" removes them all.
     */
    public void clear(String prefix) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int readInteger(String key) {
        return preferences.getInt(key, -1);
    }
}
