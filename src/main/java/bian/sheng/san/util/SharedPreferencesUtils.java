package bian.sheng.san.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Integer values kept in one named SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private final Context context;
    private final SharedPreferences preferences;

    public SharedPreferencesUtils(Context context, String name) {
        this.context = context;
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Tells the user that the free speech-to-text uses are spent.
     */
    public void showError() {
        Toast.makeText(context, "免费转文字次数已用完！", Toast.LENGTH_SHORT).show();
    }
}
