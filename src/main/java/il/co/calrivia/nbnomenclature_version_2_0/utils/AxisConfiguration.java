/*
 * Maps each axis type to its display resources: titles from the app's translations, drawables,
 * style resources and colors. createAxisByType is the main entry: it fills a new or given Axis
 * with its type, an image chosen by screen type through the private drawable helpers, and a title,
 * while createAxisList builds the seven main-screen axes in a fixed order. The other public
 * lookups are independent switches that callers use directly. Each falls back to a default
 * resource for types it does not list, so a new AxisTypeEnum value gets those defaults until a
 * case is added.
 */
package il.co.calrivia.nbnomenclature_version_2_0.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.List;

public class AxisConfiguration {

    public static final String KEY_NBN_2 = "nbn_version_2_0";
    public static final String KEY_NBN_INDIA = "nbn_version_india";

    /**
     * Translation keys for axis titles, each passed to Translations together with a string
     * resource from R.string in createAxisByType.
     */
    private static final String KEY_API_NAME_GENERIC_BRAND_TITLE = "mobile_home_name_generic_brand";
    private static final String KEY_API_PHARMOCOLOGY_TITLE = "mobile_home_pharmacological_target";
    private static final String KEY_API_MODE_OF_ACTION_TITLE = "mobile_home_mode_of_action";
    private static final String KEY_API_APPROVED_INDICATION_TITLE = "mobile_home_approved_indications";
    private static final String KEY_API_EFFICIACY_SIDE_EFFECTS_TITLE = "mobile_home_efficacy_and_side_effects";
    private static final String KEY_API_TERMINOCOLOGY_TITLE = "mobile_home_former_terminology";
    private static final String KEY_API_PREGNANCY_TITLE = "mobile_home_pregnancy";

    /**
     * Public because it also serves as the title of every axis type without its own title key, for
     * example NONE or GENERAL, through the default branch in createAxisByType.
     */
    public static final String KEY_API_ALL_SEARCH_HINT = "mobile_home_type_search";


    /**
     * Chooses which drawable set setAxisImage applies: MAIN_SCREEN and SEARCH_AXIS share the
     * main-screen images, and SEARCH_AXIS_RESULT uses the search-result images.
     */
    public enum AxisScreenTypeEnum {
        MAIN_SCREEN, SEARCH_AXIS, SEARCH_AXIS_RESULT,
    }

    /**
     * Not every lookup handles every value: SIDE_EFFECTS, NOTES and NEURO have dedicated cases
     * only in the drawable lookups, TRANSPARENT only in getAxisSelectorByType, and any unlisted
     * value takes that method's default branch.
     */
    public enum AxisTypeEnum {
        NONE, NAME_GENERIC_BRAND, PHARMACOLOGY, MODE_OF_ACTION, APPROVED_INDICATION,
        EFFICACY_SIDE_EFFECTS, SIDE_EFFECTS, NOTES, TERMINOLOGY, NEURO, PREGNANCY, TRANSPARENT, GENERAL
    }

    /**
     * Convenience overload that always creates a fresh Axis by passing null as the target.
     */
    public Axis createAxisByType(BaseApplication app, AxisTypeEnum type, AxisScreenTypeEnum axisScreenTypeEnum) {
        return createAxisByType(app, type, axisScreenTypeEnum, null);
    }

    /**
     * Fills the given axis in place, or a new one when axis is null, and returns it; any earlier
     * type, image and title on a reused axis are overwritten. The image depends on both the type
     * and the screen type, so the same type can carry different images on different screens.
     */
    public Axis createAxisByType(BaseApplication app, AxisTypeEnum type, AxisScreenTypeEnum axisScreenTypeEnum, Axis axis) {

        Translations translations = app.getAppManager().getTranslations();

        if (axis == null) {
            axis = new Axis();
        }

        axis.setAxisTypeEnum(type);

        setAxisImage(app, axis, type, axisScreenTypeEnum);

        switch (type) {

            case NAME_GENERIC_BRAND:
                axis.setTitle(translations.getTranslation(KEY_API_NAME_GENERIC_BRAND_TITLE, R.string.fragment_main_name_generic_brand));
                break;
            case PHARMACOLOGY:
                axis.setTitle(translations.getTranslation(KEY_API_PHARMOCOLOGY_TITLE, R.string.fragment_main_pharmocologycal_targer_title));
                break;
            case MODE_OF_ACTION:
                axis.setTitle(translations.getTranslation(KEY_API_MODE_OF_ACTION_TITLE, R.string.fragment_main_mode_of_action));
                break;
            case APPROVED_INDICATION:
                axis.setTitle(translations.getTranslation(KEY_API_APPROVED_INDICATION_TITLE, R.string.fragment_main_approved_indication));
                break;
            case EFFICACY_SIDE_EFFECTS:
                axis.setTitle(translations.getTranslation(KEY_API_EFFICIACY_SIDE_EFFECTS_TITLE, R.string.fragment_main_efficacy));
                break;
            case TERMINOLOGY:
                axis.setTitle(translations.getTranslation(KEY_API_TERMINOCOLOGY_TITLE, R.string.fragment_main_terminology));
                break;
            case PREGNANCY:
                axis.setTitle(translations.getTranslation(KEY_API_PREGNANCY_TITLE, R.string.fragment_main_pregnancy));
                break;
            // Reached by NONE, SIDE_EFFECTS, NOTES, NEURO, TRANSPARENT and GENERAL, which all get
            // the generic search hint as their title.
            default:
                axis.setTitle(translations.getTranslation(KEY_API_ALL_SEARCH_HINT, R.string.search_axis_all_hint));
                break;
        }

        return axis;
    }

    private void setAxisImage(BaseApplication app, Axis axis, AxisTypeEnum axisType, AxisScreenTypeEnum axisScreenTypeEnum) {
        // There is no branch beyond the three screen types, so the axis image is left as it was if
        // a new screen type is added without a case here.
        switch (axisScreenTypeEnum) {
            case SEARCH_AXIS:
            case MAIN_SCREEN:
                axis.setImage(getMainScreenAxisDrawable(app, axisType));
                break;

            case SEARCH_AXIS_RESULT:
                axis.setImage(getSearchResultDrawable(app, axisType));
                break;
        }
    }

    /**
     * The default label shares its branch with NAME_GENERIC_BRAND, so unlisted types such as
     * SIDE_EFFECTS or GENERAL get the name image. Only NONE yields null, which setAxisImage then
     * stores as the axis image.
     */
    private Drawable getSearchResultDrawable(BaseApplication app, AxisTypeEnum type) {
        Resources resources = app.getResources();
        switch (type) {
            default:
            case NAME_GENERIC_BRAND:
                return resources.getDrawable(R.drawable.axis_search_result_name);
            case PHARMACOLOGY:
                return resources.getDrawable(R.drawable.axis_search_result_pharmacology);
            case MODE_OF_ACTION:
                return resources.getDrawable(R.drawable.axis_search_result_mode_of_action);
            case APPROVED_INDICATION:
                return resources.getDrawable(R.drawable.axis_search_result_approved);
            case EFFICACY_SIDE_EFFECTS:
                return resources.getDrawable(R.drawable.axis_search_result_efficacy);
            case TERMINOLOGY:
                return resources.getDrawable(R.drawable.axis_search_result_terminology);
            case NONE:
                return null;
            case PREGNANCY:
                return resources.getDrawable(R.drawable.axis_search_result_pregnancy);
        }
    }

    /**
     * Returns a drawable resource ID rather than a Drawable, so callers resolve it themselves.
     * Unlisted types, including NONE, TRANSPARENT and GENERAL, get the drug-result name image.
     * NAME_GENERIC_BRAND and PREGNANCY return images from the search and main-screen sets rather
     * than drug_result ones.
     */
    public int getDrugInfoDrawable(AxisTypeEnum axisType) {
        Log.d("axisTypeEnum", axisType + "");
        switch (axisType) {
            default:
                return R.drawable.drug_result_name;
            case NAME_GENERIC_BRAND:
                return R.drawable.axis_search_name;
            case PHARMACOLOGY:
                return R.drawable.drug_result_target;
            case MODE_OF_ACTION:
                return R.drawable.drug_result_mode_of_action;
            case APPROVED_INDICATION:
                return R.drawable.drug_result_approved;
            case EFFICACY_SIDE_EFFECTS:
                return R.drawable.drug_result_efficacy;
            case TERMINOLOGY:
                return R.drawable.drug_result_terminology;
            case PREGNANCY:
                return R.drawable.axis_main_pregnancy;
            case SIDE_EFFECTS:
                return R.drawable.drug_result_side_effects;
            case NOTES:
                return R.drawable.drug_result_notes;
            case NEURO:
                return R.drawable.drug_result_neuro;
        }
    }

    /**
     * Public lookup not used by createAxisByType. It covers NOTES, which the main-screen and
     * search-result lookups do not, and sends any other unlisted type to the name image.
     */
    public Drawable getSearchAxisDrawable(BaseApplication app, AxisTypeEnum type) {
        Resources resources = app.getResources();
        switch (type) {
            case NAME_GENERIC_BRAND:
            default:
                return resources.getDrawable(R.drawable.axis_search_name);
            case PHARMACOLOGY:
                return resources.getDrawable(R.drawable.axis_search_pharmacology);
            case MODE_OF_ACTION:
                return resources.getDrawable(R.drawable.axis_search_mode_of_action);
            case APPROVED_INDICATION:
                return resources.getDrawable(R.drawable.axis_search_approved);
            case EFFICACY_SIDE_EFFECTS:
                return resources.getDrawable(R.drawable.axis_search_efficacy);
            case NOTES:
                return resources.getDrawable(R.drawable.axis_search_notes);
            case TERMINOLOGY:
                return resources.getDrawable(R.drawable.axis_search_terminology);
            case PREGNANCY:
                return resources.getDrawable(R.drawable.axis_search_pregnancy);
        }
    }

    /**
     * NONE and GENERAL get the generic search icon, and any other unlisted type, such as NOTES,
     * falls back to the drug-name image.
     */
    private Drawable getMainScreenAxisDrawable(BaseApplication app, AxisTypeEnum type) {
        Resources resources = app.getResources();
        switch (type) {
            case PHARMACOLOGY:
                return resources.getDrawable(R.drawable.axis_main_pharmacological_target);
            case MODE_OF_ACTION:
                return resources.getDrawable(R.drawable.axis_main_mode_of_action);
            case APPROVED_INDICATION:
                return resources.getDrawable(R.drawable.axis_main_approved_indications);
            case EFFICACY_SIDE_EFFECTS:
                return resources.getDrawable(R.drawable.axis_main_efficacy_side_effect);
            case TERMINOLOGY:
                return resources.getDrawable(R.drawable.axis_main_former_terminology);
            case PREGNANCY:
                return resources.getDrawable(R.drawable.axis_main_pregnancy);
            case NONE:
            case GENERAL:
                return resources.getDrawable(R.drawable.search);
            case NAME_GENERIC_BRAND:
            default:
                return resources.getDrawable(R.drawable.axis_main_drug_name);
        }
    }

    /**
     * Returns a style resource ID from R.style rather than a drawable. TRANSPARENT is handled only
     * here, and unlisted types such as NONE take the generic-brand theme.
     */
    public int getAxisSelectorByType(AxisTypeEnum type) {
        switch (type) {
            case NAME_GENERIC_BRAND:
            default:
                return R.style.GenericBrandTheme;
            case PHARMACOLOGY:
                return R.style.PharmacologycalTheme;
            case MODE_OF_ACTION:
                return R.style.ModeOfActionTheme;
            case APPROVED_INDICATION:
                return R.style.ApprovedTheme;
            case EFFICACY_SIDE_EFFECTS:
                return R.style.EfficacyTheme;
            case TERMINOLOGY:
                return R.style.TerminocologyTheme;
            case PREGNANCY:
                return R.style.PregnancyTheme;
            case TRANSPARENT:
                return R.style.TransparentBackgroundTheme;
        }
    }

    /**
     * Resolves the color value itself, unlike getAxisSelectorByType, which returns an ID. NONE,
     * GENERAL and any unlisted type share the all-drugs color.
     */
    public int getAxisColor(BaseApplication app, AxisTypeEnum type) {
        switch (type) {
            default:
            case NONE:
            case GENERAL:
                return app.getResources().getColor(R.color.all_drugs_color);
            case NAME_GENERIC_BRAND:
                return app.getResources().getColor(R.color.generic_brand_color);
            case PHARMACOLOGY:
                return app.getResources().getColor(R.color.pharmacology_color);
            case MODE_OF_ACTION:
                return app.getResources().getColor(R.color.mode_of_action_color);
            case APPROVED_INDICATION:
                return app.getResources().getColor(R.color.approved_indications_color);
            case EFFICACY_SIDE_EFFECTS:
                return app.getResources().getColor(R.color.efficacy_side_effects_color);
            case TERMINOLOGY:
                return app.getResources().getColor(R.color.terminalogy_color);
            case PREGNANCY:
                return app.getResources().getColor(R.color.pregnancy_color);
        }
    }

    /**
     * Builds the main-screen axes in a fixed order, name first and pregnancy last, each as a new
     * Axis. It goes through the configuration held by the given application rather than this
     * instance, so the results are that instance's.
     */
    public List<Axis> createAxisList(NbnApplication nbnApplication) {

        List<Axis> axisList = new ArrayList<>();
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.NAME_GENERIC_BRAND, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.PHARMACOLOGY, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.MODE_OF_ACTION, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.APPROVED_INDICATION, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.EFFICACY_SIDE_EFFECTS, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.TERMINOLOGY, AxisScreenTypeEnum.MAIN_SCREEN));
        axisList.add(nbnApplication.getAxisConfiguration().createAxisByType(nbnApplication,
                AxisTypeEnum.PREGNANCY, AxisScreenTypeEnum.MAIN_SCREEN));

        return axisList;
    }
}
