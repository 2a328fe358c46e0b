/*
 * Looks up translated text and colors by string key, each call also taking a default resource
 * value as an int. Other methods build styled text from a translation. The getSpannableTranslation
 * overloads differ only in which extras they take: appended or surrounding text, a color, bold, a
 * start index or a click handler. getSpannableFromString takes a key and no default resource
 * value, with a start index, click handler and bold flag. Results come back as String, int color,
 * SpannableStringBuilder or CharSequence.
 */
package il.co.calrivia.intefraces;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

public interface ITranslations {

    String getTranslation(String key, int defaultResourceValue);

    int getTranslationColor(String key, int defaultResourceValue);

    String getTranslationWithReplace(String key, int defaultResourceValue, String... params);

    SpannableStringBuilder getTranslationWithReplaceBold(String originKey, int defaultKey, boolean boldText, int color, String replaceKey);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, String textToAppend, int spannableColor, String textBeforeSpannable, String textBeforeEnd, ClickableSpan clickableSpan, boolean bold);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, int spannableColor, String textSpannable, String textAfterSpannable, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, int startIndex, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, int startIndex);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, int color, boolean bold);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultResourceValue);

    CharSequence getSpannableFromString(String key, int startIndex, ClickableSpan clickableSpan, boolean bold);
}
