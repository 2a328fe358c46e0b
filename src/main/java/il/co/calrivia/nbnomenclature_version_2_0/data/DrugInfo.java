package il.co.calrivia.nbnomenclature_version_2_0.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one entry, tagged with a DrugInfoTypeEnum. Each constructor fills a different subset of
 * fields. Text fields a constructor doesn't take are set to "", but formulaImageUrl, the two
 * drawable paths and the uptake values stay null, and the int drawables stay 0, unless passed in.
 */
public class DrugInfo implements Serializable {

    private String formulaImageUrl;

    private int termDrawable;
    private String termDrawablePath;
    private String title;
    private String secondaryTitle;

    private String subTitle;

    private String neuroBiologyExtra;
    private String neuroEffectsPreclinical; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
    private String neuroEffectsHuman; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
    private String neuroPsychoPreclinical; // Relevant neuro-psychopharmacological preclinical findings
    private String neuroPsychoHuman; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
    private String neuroBrainCircuitsPreclinical;  // Effects on brain circuits
    private String neuroBrainCircuitsHuman;  // Effects on brain circuits

    private String abbreviation;
    private int secondaryTermDrawable;
    private String termSecondaryPath;

    private DrugInfoTypeEnum drugInfoTypeEnum;

    // uptake inhibition values
    private String uptakeInhibitionSertNet;
    private String uptakeInhibitionNetSert;

    // neurobiology parent

    private List<DrugInfo> childList;

    /**
     * Takes only the formula URL. Title and subtitle are empty, both drawables 0 and their paths
     * null.
     */
    public DrugInfo(String formulaImageUrl, DrugInfoTypeEnum drugInfoTypeEnum) {
        this.title = "";
        this.secondaryTitle = "";
        this.subTitle = "";
        this.abbreviation = "";
        this.neuroEffectsPreclinical = ""; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
        this.neuroEffectsHuman = ""; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
        this.neuroPsychoPreclinical = ""; // Relevant neuro-psychopharmacological preclinical findings
        this.neuroPsychoHuman = ""; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
        this.neuroBrainCircuitsPreclinical = "";  // Effects on brain circuits
        this.neuroBrainCircuitsHuman = "";  // Effects on brain circuits
        this.neuroBiologyExtra = "";
        this.formulaImageUrl = formulaImageUrl;
        this.drugInfoTypeEnum = drugInfoTypeEnum;
    }

    /**
     * The parameters put NetSert before SertNet, the reverse of the field order. Both are String,
     * so swapped arguments compile without error. Title is "" and formulaImageUrl stays null.
     */
    public DrugInfo(String neuroEffectsPreclinical, String neuroEffectsHuman,
                    String neuroPsychoPreclinical, String neuroPsychoHuman, String neuroBrainCircuitsPreclinical,
                    String neuroBrainCircuitsHuman , String uptakeInhibitionNetSert, String uptakeInhibitionSertNet, DrugInfoTypeEnum drugInfoTypeEnum) {
        this.title = "";
        this.secondaryTitle = "";
        this.subTitle = "";
        this.abbreviation = "";
        this.neuroBiologyExtra = "";
        this.neuroEffectsPreclinical = neuroEffectsPreclinical; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
        this.neuroEffectsHuman = neuroEffectsHuman; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
        this.neuroPsychoPreclinical = neuroPsychoPreclinical; // Relevant neuro-psychopharmacological preclinical findings
        this.neuroPsychoHuman = neuroPsychoHuman; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
        this.neuroBrainCircuitsPreclinical = neuroBrainCircuitsPreclinical;  // Effects on brain circuits
        this.neuroBrainCircuitsHuman = neuroBrainCircuitsHuman;  // Effects on brain circuits
        this.uptakeInhibitionNetSert =  uptakeInhibitionNetSert;
        this.uptakeInhibitionSertNet = uptakeInhibitionSertNet;
        this.drugInfoTypeEnum = drugInfoTypeEnum;
    }

    /**
     * Leaves secondaryTitle and abbreviation empty, secondaryTermDrawable 0 and termSecondaryPath
     * null.
     */
    public DrugInfo(String title, int termDrawable,
                    String termDrawablePath, DrugInfoTypeEnum drugInfoTypeEnum) {
        this.secondaryTitle = "";
        this.subTitle = "";
        this.abbreviation = "";
        this.neuroEffectsPreclinical = ""; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
        this.neuroEffectsHuman = ""; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
        this.neuroPsychoPreclinical = ""; // Relevant neuro-psychopharmacological preclinical findings
        this.neuroPsychoHuman = ""; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
        this.neuroBrainCircuitsPreclinical = "";  // Effects on brain circuits
        this.neuroBrainCircuitsHuman = "";  // Effects on brain circuits
        this.title = title;
        this.neuroBiologyExtra = "";
        this.termDrawable = termDrawable;
        this.drugInfoTypeEnum = drugInfoTypeEnum;
        this.termDrawablePath = termDrawablePath;
    }

    /**
     * Same as the title-and-drawable constructor, but also sets subTitle.
     */
    public DrugInfo(String title, String subTitle, int termDrawable, String termDrawablePath, DrugInfoTypeEnum drugInfoTypeEnum) {
        this.secondaryTitle = "";
        this.abbreviation = "";
        this.neuroEffectsPreclinical = ""; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
        this.neuroEffectsHuman = ""; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
        this.neuroPsychoPreclinical = ""; // Relevant neuro-psychopharmacological preclinical findings
        this.neuroPsychoHuman = ""; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
        this.neuroBrainCircuitsPreclinical = "";  // Effects on brain circuits
        this.neuroBrainCircuitsHuman = "";  // Effects on brain circuits
        this.title = title;
        this.neuroBiologyExtra = "";
        this.subTitle = subTitle;
        this.termDrawable = termDrawable;
        this.drugInfoTypeEnum = drugInfoTypeEnum;
        this.termDrawablePath = termDrawablePath;
    }

    /**
     * The only constructor that sets secondaryTitle, abbreviation and the secondary drawable with
     * its path.
     */
    public DrugInfo(String title, String secondaryTitle, String abbreviation, int termDrawable,
                    String termDrawablePath, int secondaryTermDrawable, String termSecondaryPath, DrugInfoTypeEnum drugInfoTypeEnum) {
        this.subTitle = "";
        this.neuroEffectsPreclinical = ""; // The effect of the substance on the level of various transmitters and neurohormones in preclinical animal studies
        this.neuroEffectsHuman = ""; // The effect of the substance on transmitters/neurohormones in human brain neurochemistry tests
        this.neuroPsychoPreclinical = ""; // Relevant neuro-psychopharmacological preclinical findings
        this.neuroPsychoHuman = ""; // Neuro-psychopharmacologicalrelevant effects in humans (i.e., simulation studies, psychoactive effects)
        this.neuroBrainCircuitsPreclinical = "";  // Effects on brain circuits
        this.neuroBrainCircuitsHuman = "";  // Effects on brain circuits
        this.title = title;
        this.neuroBiologyExtra = "";
        this.secondaryTitle = secondaryTitle;
        this.termDrawablePath = termDrawablePath;
        this.termDrawable = termDrawable;
        this.abbreviation = abbreviation;
        this.secondaryTermDrawable = secondaryTermDrawable;
        this.drugInfoTypeEnum = drugInfoTypeEnum;
        this.termSecondaryPath = termSecondaryPath;
    }

    /**
     * The list is created on the first call and kept, so children added through the returned list
     * persist. This never returns null, even after setChildList(null).
     */
    public List<DrugInfo> getChildList() {
        if(childList == null) childList = new ArrayList<>();
        return childList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes made by the caller show here.
     * Because the class is Serializable, a list type that is not serializable makes serialization
     * of this object fail.
     */
    public void setChildList(List<DrugInfo> childList) {
        this.childList = childList;
    }

    public String getTermSecondaryPath() {
        return termSecondaryPath;
    }

    public String getTermDrawablePath() {
        return termDrawablePath;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTermDrawable() {
        return termDrawable;
    }

    public int getSecondaryTermDrawable() {
        return secondaryTermDrawable;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getNeuroEffectsPreclinical() {
        return neuroEffectsPreclinical;
    }

    public String getNeuroEffectsHuman() {
        return neuroEffectsHuman;
    }

    public String getNeuroPsychoPreclinical() {
        return neuroPsychoPreclinical;
    }

    public String getNeuroPsychoHuman() {
        return neuroPsychoHuman;
    }

    public String getNeuroBrainCircuitsPreclinical() {
        return neuroBrainCircuitsPreclinical;
    }

    public String getNeuroBrainCircuitsHuman() {
        return neuroBrainCircuitsHuman;
    }

    public String getNeuroBiologyExtra() {
        return neuroBiologyExtra;
    }

    /**
     * The only setter for the neuro fields; the others are fixed at construction.
     */
    public void setNeuroBiologyExtra(String neuroBiologyExtra) {
        this.neuroBiologyExtra = neuroBiologyExtra;
    }

    public String getFormulaImageUrl() {
        return formulaImageUrl;
    }

    public String getUptakeInhibitionNetSert() {
        return uptakeInhibitionNetSert;
    }

    public String getUptakeInhibitionSertNet() {
        return uptakeInhibitionSertNet;
    }

    public DrugInfoTypeEnum getDrugInfoTypeEnum() {
        return drugInfoTypeEnum;
    }

    /**
     * Every constructor takes one of these, and nothing changes it afterwards.
     */
    public enum DrugInfoTypeEnum {
        DRUG_MAIN_HEADER, DRUG_FORMULA, DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION, DRUG_REGULAR, NEURO_MAIN, NEURO_INFO
    }
}
