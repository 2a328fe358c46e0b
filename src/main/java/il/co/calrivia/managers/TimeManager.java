package il.co.calrivia.managers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.SharedPreferencesHandler;

import java.util.Locale;

/**
 * The app's language and locale, and the offset of the server clock. Both are kept in the
 * preferences file "TimeManager" ("language": the chosen Language as Gson JSON; "timeOffset": the
 * server clock minus the device clock in milliseconds), so they survive a restart of the app.
 */
public class TimeManager extends BaseManager {

    private static final String FILE_NAME = "TimeManager";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_TIME_OFFSET = "timeOffset";

    private static TimeManager timeManager;
    private Language language;

    protected TimeManager(BaseApplication baseApplication) {
        super(baseApplication);
        String languageJson = baseApplication.readFromDisk(FILE_NAME, KEY_LANGUAGE);
        if (languageJson != null) {
            language = new Gson().fromJson(languageJson, Language.class);
        }
    }

    public static TimeManager getInstance(BaseApplication baseApplication) {
        if (timeManager == null) {
            timeManager = new TimeManager(baseApplication);
        }
        return timeManager;
    }

    @Override
    public void reset() {
        timeManager = null;
    }

    /**
     * @return the chosen language, or null when none was chosen yet
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * Chooses the language and stores it; null clears the choice.
     */
    public void setLanguage(Language language) {
        this.language = language;
        if (language == null) {
            baseApplication.removeFromDisk(FILE_NAME, KEY_LANGUAGE);
        } else {
            baseApplication.writeToDisk(FILE_NAME, KEY_LANGUAGE, new Gson().toJson(language));
        }
    }

    /**
     * @return the device's language code, e.g. "en", used while no language is chosen
     */
    public static String getDefaultLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return the locale of the chosen language, or the device locale when none is chosen
     */
    public Locale getLocale() {
        if (language == null || TextUtils.isEmpty(language.getTitle())) {
            return Locale.getDefault();
        }
        return new Locale(language.getTitle());
    }

    /**
     * @return true when the app's locale is written right to left
     */
    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(getLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Stores the server clock offset from the general declaration.
     *
     * @param timeOffsetInMili the server clock minus the device clock, in milliseconds
     */
    public void setTimeData(long timeOffsetInMili) {
        baseApplication.writeToDisk(FILE_NAME, KEY_TIME_OFFSET, String.valueOf(timeOffsetInMili));
    }

    /**
     * @return the current time by the server clock, in milliseconds since the epoch
     */
    public static long getCurrentTimeWithOffestInMili(Context context) {
        String timeOffset = new SharedPreferencesHandler(context).readFromDisk(FILE_NAME, KEY_TIME_OFFSET);
        return System.currentTimeMillis() + NumberUtils.getLongFromString(timeOffset);
    }
}
