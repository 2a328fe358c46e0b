/*
 * Resolves colors by key. getColor looks the key up in the colors map of the session's general
 * declaration response and converts the stored string to an int. When the key is absent, it loads
 * the given color resource instead. The five getters return the matching key constants.
 */
package il.co.calrivia.utils;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.IColorsTemplate;

import java.util.HashMap;

public class ColorsTemplate implements IColorsTemplate {

    public static final String COLOR_PRIMARY_DARK = "";
    public static final String COLOR_PRIMARY_DARK_TRANSPARENT = "";
    public static final String COLOR_SECONDARY_LIGHT = "";
    public static final String COLOR_SECONDARY_DARK = "";
    public static final String COLOR_PRIMARY_LIGHT = "";

    private BaseApplication baseApplication;
    private HashMap<String, String> colorsHashMap = new HashMap<>();

    public ColorsTemplate(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    @Override
    public int getColor(String colorKey, int defaultColor) {
        // The map is read from session data on each call, so a newer declaration response takes
        // effect on the next lookup.
        HashMap<String, String> colorsHashMap = baseApplication.getSessionData().getGeneralDeclarationResponse().getColorsHashMap();
        if(colorsHashMap.containsKey(colorKey)) {
            return NumberUtils.getIntegerFromString(colorsHashMap.get(colorKey));
        } else {
            // defaultColor is a color resource id, not a color value, and it is resolved through
            // the application's resources.
            return baseApplication.getResources().getColor(defaultColor);
        }
    }

    public void setColorsHashMap(HashMap<String, String> colorsHashMap) {
        this.colorsHashMap = colorsHashMap;
    }

    public String getColorPrimaryDark() {
        return COLOR_PRIMARY_DARK;
    }

    public String getColorPrimaryDarkTransparent() {
        return COLOR_PRIMARY_DARK_TRANSPARENT;
    }

    public String getColorPrimaryLight() {
        return COLOR_PRIMARY_LIGHT;
    }

    public String getColorSecondaryDark() {
        return COLOR_SECONDARY_DARK;
    }

    public String getColorSecondaryLight() {
        return COLOR_SECONDARY_LIGHT;
    }
}
