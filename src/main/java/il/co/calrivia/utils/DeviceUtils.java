package il.co.calrivia.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts about the device sent to the server and put in crash reports.
 */
public final class DeviceUtils {

    private static final String FILE_NAME = "DeviceUtils";
    private static final String KEY_UUID = "uuid";

    private DeviceUtils() {
    }

    /**
     * A stable id of this installation: the device's ANDROID_ID, or a random UUID when the device
     * has none. It is kept in the preferences, so every later call returns the same id.
     */
    public static String getUuid(Context context) {
        SharedPreferencesHandler preferences = new SharedPreferencesHandler(context);
        String uuid = preferences.readFromDisk(FILE_NAME, KEY_UUID);
        if (uuid == null || uuid.isEmpty()) {
            uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (uuid == null || uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
            }
            preferences.writeToDisk(FILE_NAME, KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * @return manufacturer and model, e.g. "Google Pixel 7"
     */
    public static String getModelDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return the Android release, e.g. "14"
     */
    public static String getVersionOperationSystem() {
        return Build.VERSION.RELEASE;
    }
}
