package il.co.calrivia.widgets;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.EnumMap;

/**
 * Applies the app's fonts to text views. The fonts are the system families Android has; each
 * FontType names the family that stands for it. The typeface number (the InManageTextView
 * "typeface" attribute) is the style: 0 normal, 1 bold, 2 italic, 3 bold italic, as in Typeface;
 * any other number, such as the default 7, keeps the style the view already has (its textStyle).
 */
public final class FontTypeface {

    /**
     * True once the fonts have been loaded.
     */
    public static boolean IS_INITIALISED = false;

    private static final EnumMap<FontType, Typeface> typefaces = new EnumMap<>(FontType.class);

    public enum FontType {
        ARIAL("sans-serif");

        private final String familyName;

        FontType(String familyName) {
            this.familyName = familyName;
        }
    }

    private FontTypeface() {
    }

    public static void setTypeface(TextView view, int typeface) {
        setTypeface(view, typeface, FontType.ARIAL.ordinal());
    }

    /**
     * @param fontType ordinal of a FontType; an unknown ordinal gives ARIAL.
     */
    public static void setTypeface(TextView view, int typeface, int fontType) {
        FontType[] fontTypes = FontType.values();
        Typeface family = getTypeface(fontType >= 0 && fontType < fontTypes.length ? fontTypes[fontType] : FontType.ARIAL);

        int style;
        if (typeface >= Typeface.NORMAL && typeface <= Typeface.BOLD_ITALIC) {
            style = typeface;
        } else {
            style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        }
        view.setTypeface(family, style);
    }

    private static synchronized Typeface getTypeface(FontType fontType) {
        if (!IS_INITIALISED) {
            for (FontType type : FontType.values()) {
                typefaces.put(type, Typeface.create(type.familyName, Typeface.NORMAL));
            }
            IS_INITIALISED = true;
        }
        return typefaces.get(fontType);
    }
}
