package il.co.calrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores strings in private SharedPreferences, one preferences file per file name. Writes are
 * committed at once, so a value written right before the process exits (for example before
 * restartApp) is kept.
 */
public class SharedPreferencesHandler {

    private final Context context;

    public SharedPreferencesHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getPreferences(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @return true when the value was written to disk
     */
    public boolean writeToDisk(String fileName, String key, String value) {
        return getPreferences(fileName).edit().putString(key, value).commit();
    }

    /**
     * @return the stored value, or null when the key was never written or was removed
     */
    public String readFromDisk(String fileName, String key) {
        return getPreferences(fileName).getString(key, null);
    }

    /**
     * @return true when the removal was written to disk
     */
    public boolean removeFromDisk(String fileName, String key) {
        return getPreferences(fileName).edit().remove(key).commit();
    }
}
