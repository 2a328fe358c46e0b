/*
 * Resolves UI text and colors, preferring server-supplied values over bundled resources. Text
 * lookups go through getTranslation, which keeps a key-to-text map in memory, reloads it from disk
 * as JSON while the map is null or empty, and falls back to the string resource when a key has no
 * entry. The chosen text can then pass through one of three steps. A gender step picks one variant
 * from a bracketed group. A placeholder step fills angle-bracket slots. A span step colors a
 * region marked by two signs, can make it clickable, and removes the signs. setTranslation
 * replaces the map and writes it to the same disk location that getTranslation reads.
 */
package il.co.calrivia.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.widgets.DelayClick;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Translations implements ITranslations {

    /**
     * Gson type for a string-to-string LinkedHashMap; since LinkedHashMap extends HashMap, the
     * parsed result can be stored in translationsMap directly.
     */
    Type TRANSLATION_MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();
    /**
     * Together with TRANSLATION_MAP this names where the JSON map is stored: setTranslation writes
     * under this pair and getTranslation reads it back.
     */
    public static final String FILENAME = "BaseAppManager";
    private static final String TRANSLATION_MAP = "translation_map";
    /**
     * In-memory cache of translations; while it is null or empty, every getTranslation call reads
     * and parses the stored JSON again.
     */
    private HashMap<String, String> translationsMap;
    /**
     * Scratch text shared by getTextByGender and replaceRegex; each call sets it before reading
     * it, so it carries nothing from one call to the next.
     */
    private String requiredString;
    private BaseApplication baseApplication;

    public Translations(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    /**
     * A server color for the key wins over the resource color, and the stored string is turned
     * into an int by NumberUtils.getIntegerFromString. The session data must already hold a
     * general declaration response with its colors map.
     */
    @Override
    public int getTranslationColor(String key, @ColorRes int colorId) {
        HashMap<String, String> colors = baseApplication.getSessionData().getGeneralDeclarationResponse().getColorsHashMap();
        if (colors.containsKey(key)) {
            return NumberUtils.getIntegerFromString(colors.get(key));
        }
        return baseApplication.getResources().getColor(colorId);
    }

    /**
     * Only the first [...] group counts; its parts, split on |, are taken by index: 0 for UNKNOWN,
     * 1 for MALE, 2 for FEMALE, so the group needs enough parts for the user's type. For "Hi
     * [you|sir|madam]!" a MALE user gets "Hi sir!". Text that is null or lacks either bracket is
     * returned as it is.
     */
    private String getTextByGender(String text) {
        String finalText = text;
        if (text != null && text.contains("[") && text.contains("]")) {
            int starChar = text.indexOf("[");
            int endChar = text.indexOf("]");
            String[] strings = text.split("\\[");
            String firstString = strings[0];
            String[] endStrings = strings[1].split("\\]");
            // When nothing follows the closing bracket, split drops the trailing empty part: "Hi
            // [a|b|c]" gives one piece "a|b|c", so the tail is empty.
            String endString = endStrings.length > 1 ? endStrings[1] : "";
            requiredString = text.substring(starChar + 1, endChar);
            String[] genderStrings = requiredString.split("\\|");
            // The user account manager must hold a current user here.
            User.GenderTypeEnum userTypeEnum = baseApplication.getUserAccountManager().getUser().getUserTypeEnum();
            switch (userTypeEnum) {
                case UNKNOWN:
                    finalText = genderStrings[0];
                    break;
                case MALE:
                    finalText = genderStrings[1];
                    break;
                case FEMALE:
                    finalText = genderStrings[2];
                    break;
                default:
                    finalText = null;
                    break;
            }
            // The surrounding text is put back around the chosen variant.
            finalText = firstString + finalText + endString;
        }
        return finalText;
    }

    /**
     * Returns the map entry for key, or else the string resource. On the branch that loads the map
     * from disk, both a found entry and the resource fallback go through the gender step.
     */
    @Override
    public String getTranslation(String key, @StringRes int resourceId) {
        if (translationsMap == null || translationsMap.isEmpty()) {
            String json = baseApplication.readFromDisk(FILENAME, TRANSLATION_MAP);
            // When the stored JSON yields no map, the resource text is used and the map stays
            // null, so the next call tries the disk again.
            translationsMap = new Gson().fromJson(json, TRANSLATION_MAP_TYPE);
            if (translationsMap == null) {
                return getTextByGender(baseApplication.getResources().getString(resourceId));
            }
            String translation = translationsMap.get(key);
            if (translation == null)
                return getTextByGender(baseApplication.getResources().getString(resourceId));
            return getTextByGender(translation);
        }
        // Cached path: a missing key returns the resource string without the gender step, while a
        // found entry still goes through it.
        String translation = translationsMap.get(key);
        if (translation == null)
            return baseApplication.getResources().getString(resourceId);
        return getTextByGender(translation);
    }

    @Override
    public String getTranslationWithReplace(String key, int resourceId, String... values) {
        return replaceRegex(key, resourceId, values);
    }

    /**
     * Fills <...> placeholders with values in order. For "<n> items in <place>" with values "3"
     * and "cart", the first pass gives "3 items in <place>" and the second "3 items in cart".
     */
    private String replaceRegex(String key, int resourceId, String... values) {
        String translation = getTranslation(key, resourceId);
        for (int i = 0; i < values.length; i++) {
            // Each pass handles the first remaining placeholder, and String.replace swaps every
            // copy of that same placeholder. Values left over once no placeholder remains change
            // nothing, and placeholders beyond the value count stay in the text.
            if (translation.contains("<") && translation.contains(">")) {
                requiredString = translation.substring(translation.indexOf("<") + 1, translation.indexOf(">"));
                // An empty value keeps the placeholder's inner word without its angle brackets, so
                // "<n> items" with "" becomes "n items".
                if (values != null && !values[i].isEmpty()) {
                    translation = translation.replace("<" + requiredString + ">", values[i]);
                } else {
                    translation = translation.replace("<" + requiredString + ">", requiredString);
                }
            }
        }
        return translation;
    }

    /**
     * Returns the filled-in text with the value's region colored and bold. colorId is handed to
     * ForegroundColorSpan as a color value, and an empty value gives empty text.
     */
    @Override
    public SpannableStringBuilder getTranslationWithReplaceBold(String key, int resourceId, boolean isBold, int colorId, String value) {
        if (value.isEmpty()) {
            return new SpannableStringBuilder();
        }
        String translation = replaceRegex(key, resourceId, value);
        // Backslashes are removed after the value is put in, so the index search runs on the text
        // as it will be shown.
        if (translation.contains("\\")) {
            translation = translation.replace("\\", "");
        }
        // The span covers one character on each side of the value. For example, with value 42 in
        // `a "42" b`, indexOf gives 3, so the span is 2..6 and covers `"42"`. When nothing follows
        // the value, the span ends with the text.
        int startIndex = translation.indexOf(value) - 1;
        int endIndex = Math.min(startIndex + value.length() + 2, translation.length());
        SpannableStringBuilder sb = new SpannableStringBuilder(translation);
        // Spans are set only when isBold is true and the value has at least one character before
        // it. A value at index 0 gives a start of -1, and a value not found gives -2. The color
        // span is inclusive at both ends, so text inserted at its edges also takes the color; the
        // bold span is not.
        if (isBold && startIndex >= 0) {
            sb.setSpan(new ForegroundColorSpan(colorId), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Both short overloads pass color 0, which becomes black, and end in the eight-argument form
     * with an empty translation, so the key is looked up.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId) {
        return getSpannableTranslation(key, resourceId, 0, null);
    }

    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, ClickableSpan clickableSpan) {
        return getSpannableTranslation(key, resourceId, 0, clickableSpan);
    }

    /**
     * Passes true for the short-click flag, which only matters when a click span is set.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, int colorResId) {
        return getSpannableTranslation(key, resourceId, colorResId, true);
    }

    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, int colorResId, boolean isShort) {
        String translation = "";
        String firstSign = "{";
        String lastSign = "}";
        return getSpannableTranslation(key, resourceId, translation, colorResId, firstSign, lastSign, null, isShort);
    }

    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, int colorResId, ClickableSpan clickableSpan) {
        String firstSign = "{";
        String lastSign = "}";
        return getSpannableTranslation(key, resourceId, colorResId, firstSign, lastSign, clickableSpan);
    }

    /**
     * An empty translation here makes the eight-argument form look up the key.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, int colorResId, String firstSign, String lastSign, ClickableSpan clickableSpan) {
        String translation = "";
        return getSpannableTranslation(key, resourceId, translation, colorResId, firstSign, lastSign, clickableSpan, true);
    }

    /**
     * The translation argument is used as given unless it is empty, in which case the key is
     * looked up.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, @StringRes int resourceId, String translation, int colorResId, String firstSign, String lastSign, ClickableSpan clickableSpan, boolean isShortClickEnable) {
        if (translation.isEmpty()) {
            translation = getTranslation(key, resourceId);
        }
        SpannableStringBuilder f_ret = new SpannableStringBuilder(translation);
        // Only the first opening and first closing sign are used, and the closing sign is expected
        // after the opening one.
        if (translation.contains(String.valueOf(firstSign)) && translation.contains(String.valueOf(lastSign))) {
            int firstIndex = translation.indexOf(firstSign);
            int lastIndex = translation.indexOf(lastSign);
            if (clickableSpan != null) {
                // The click span is wrapped in DelayClick together with isShortClickEnable before
                // it is set over the marked region.
                f_ret.setSpan(new DelayClick(clickableSpan, isShortClickEnable), firstIndex, lastIndex, 0);
            }
            // 0 stands for no color and becomes black; any other value is used as a color int.
            if (colorResId == 0) {
                colorResId = Color.BLACK;
            }
            f_ret.setSpan(new ForegroundColorSpan(colorResId), firstIndex, lastIndex, 0);
            // The opening sign is deleted first, which moves the closing sign left by one, hence
            // lastIndex - 1; each delete removes one character, so signs are expected to be one
            // character long. For "Read {terms} now" the signs are at 5 and 11, the spans start as
            // 5..11, and after both deletions the text is "Read terms now" with the spans over
            // "terms".
            f_ret.delete(firstIndex, firstIndex + 1);
            f_ret.delete(lastIndex - 1, lastIndex);
        }
        return f_ret;
    }

    @Override
    public CharSequence getSpannableFromString(String stringToSpan, int colorId, ClickableSpan clickableSpan, boolean isShortClickEnable) {
        // An empty string would be taken as "look the key up", with no resource to fall back to,
        // so it gives empty text.
        if (stringToSpan.isEmpty()) {
            return new SpannableStringBuilder();
        }
        // The key and resource id are never read here, because the translation passed in is not
        // empty.
        return getSpannableTranslation("", 0, stringToSpan, colorId, "{", "}", clickableSpan, isShortClickEnable);
    }

    /**
     * Replaces the in-memory cache and stores it as JSON under FILENAME and TRANSLATION_MAP, so a
     * later instance with an empty cache loads the same map.
     */
    public void setTranslation(HashMap<String, String> translations) {
        translationsMap = translations;
        Gson gson = new Gson();
        String translationJson = gson.toJson(translationsMap);
        baseApplication.writeToDisk(FILENAME, TRANSLATION_MAP, translationJson);
    }

}
