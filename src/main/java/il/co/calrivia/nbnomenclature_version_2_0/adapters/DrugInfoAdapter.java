/*
 * Shows a drug's information as an expandable RecyclerView list, where header rows (main drug
 * header, neuro header) open to reveal child rows (formula image, paired pharmacology terms,
 * regular term rows, neuro details). Each DrugInfo's type enum ordinal is used as its view type,
 * and onCreateViewHolder maps it back to a holder class. Two values fixed at construction,
 * isDrugInfoDescription and fragmentPosition, are read by every holder. They choose between images
 * loaded from paths and bundled drawables, and between fixed translated headings and the item's
 * own text. Titles and descriptions go through getHighlightSelectedTerms, which colours and bolds
 * stored synonyms and the currently selected search terms.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerExpandableAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.utils.images_fetcher.ImageWorker;
import il.co.calrivia.widgets.InManageTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrugInfoAdapter extends BaseRecyclerExpandableAdapter<DrugInfo> {
    /**
     * Page indexes of the hosting pager; only FRAGMENT_SECOND_POSITION is compared with
     * fragmentPosition, to swap the main header's texts in description mode.
     */
    public static final int FRAGMENT_FIRST_POSITION = 0;
    private static final int FRAGMENT_SECOND_POSITION = 1;

    /**
     * Keys for Translations.getTranslation; at each call site a key is paired with a string
     * resource passed as the second argument.
     */
    private static final String KEY_API_NEURO_EFFECTS_HUMAN = "API_Neurotransmitter";
    private static final String KEY_API_NEURO_EFFECTS_PRECLINICAL = "API_Neurotransmitter6";

    private static final String KEY_API_PSYCHO_PRECLINICAL = "API_Neurotransmitter2";
    private static final String KEY_API_PSYCHO_HUMAN = "API_Neurotransmitter3";

    private static final String KEY_API_BRAIN_CIRCUITS_PRECLINICAL = "API_Neurotransmitter4";
    private static final String KEY_API_BRAIN_CIRCUITS_HUMAN = "API_Neurotransmitter5";

    private static final String KEY_API_PHARMACOLOGY_AND_MODE_OF_ACTION = "API_Neurotransmitter9";

    /**
     * Keys for the fixed headings shown in description mode and for the abbreviation label.
     */
    private static final String KEY_API_SIMILAR_DRUG_TITLE = "mobile_drug_info_help_similar_drug_title";
    private static final String KEY_API_BRANDS_SUB_TITLE = "mobile_drug_info_help_similar_drug_subtitle";
    private static final String KEY_API_ABBREVIATION_TITLE = "mobile_drug_info_help_abbrev_title";
    private static final String KEY_API_ABBREV = "mobile_drug_info_side";

    /**
     * When true, images are loaded from paths through ImageUtils and fixed translated headings
     * replace item text; when false, images come from drawable resource ids.
     */
    private boolean isDrugInfoDescription;

    /**
     * Index of the pager page this list belongs to, as given by the caller.
     */
    private int fragmentPosition;

    public DrugInfoAdapter(BaseApplication application, List<DrugInfo> data, int fragmentPosition, boolean isDrugInfoDescription) {
        // Six row layouts are handed to the base class, with row_drug_result listed twice, so two
        // row types share the same layout.
        super(application, data, R.layout.row_drug_brand_info, R.layout.row_main_drug_formula, R.layout.row_abbrevation_result, R.layout.row_drug_result, R.layout.row_drug_result, R.layout.row_neuro_info);

        this.isDrugInfoDescription = isDrugInfoDescription;
        this.fragmentPosition = fragmentPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, View childView, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so values()[viewType] recovers the
        // same enum constant; any constant not handled by the switch falls through to return null.
        DrugInfo.DrugInfoTypeEnum drugInfoTypeEnum = DrugInfo.DrugInfoTypeEnum.values()[viewType];

        switch (drugInfoTypeEnum) {
            case DRUG_MAIN_HEADER:
                return new MainDrugViewHolder(childView, parentViewGroup);
            case DRUG_FORMULA:
                return new MainDrugFormulaViewHolder(childView);
            case DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION:
                return new PharmacologicalAndModeOfActionViewHolder(childView);
            case DRUG_REGULAR:
                return new DrugRegularViewHolder(childView);
            case NEURO_MAIN:
                return new NeuroMainViewHolder(childView, parentViewGroup);
            case NEURO_INFO:
                return new NeuroInfoViewHolder(childView);
        }

        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of child rows depends on the number of subcategories
        List<DrugInfo> subCategories = getData().get(groupPosition).getChildList();
        // A null child list counts as zero children, so such a header has nothing to expand.
        return subCategories == null ? 0 : subCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal doubles as the view type, keeping this method and onCreateViewHolder in
        // step.
        return getData().get(position).getDrugInfoTypeEnum().ordinal();
    }

    /**
     * Empty body; row content is set in the holders' updateParentRowData and updateChildRowData
     * overrides instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Expandable header row with the drug's image, title, optional subtitle and an expand arrow.
     */
    private class MainDrugViewHolder extends ParentViewHolder<DrugInfo> {

        private AppCompatImageView ivImage;

        private InManageTextView tvTitle;
        private InManageTextView tvSubTitle;
        public AppCompatImageView ivArrow;

        MainDrugViewHolder(View itemView, ViewGroup parent) {
            super(itemView, parent);

            ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
            tvTitle = (InManageTextView) itemView.findViewById(R.id.tvTitle);
            tvSubTitle = (InManageTextView) itemView.findViewById(R.id.tvSubTitle);
            ivArrow = (AppCompatImageView) itemView.findViewById(R.id.ivArrow);
        }

        @Override
        public void updateParentRowData(final DrugInfo data, int position, boolean isExpanded) {
            // Setting data to row views...

            if (isDrugInfoDescription) {
                // Description mode loads the image from a path; otherwise getTermDrawable must
                // hold a valid drawable resource id.
                ImageUtils.loadImage(data.getTermDrawablePath(), ivImage, true);
            } else {
                ivImage.setBackgroundDrawable(app().getResources().getDrawable(data.getTermDrawable()));
            }

            Translations translations = app().getAppManager().getTranslations();

             String similarDrugTitleText = translations.getTranslation(KEY_API_SIMILAR_DRUG_TITLE, R.string.drug_info_description_similar_drug);
             String brandsSubTitleText = translations.getTranslation(KEY_API_BRANDS_SUB_TITLE, R.string.drug_info_description_brand_sub_title);

            // On the second page in description mode both texts are replaced by translations: the
            // title becomes the similar-drug heading and the subtitle the brands heading; on any
            // other page, or outside description mode, the item's own title and subtitle are
            // shown.
            tvTitle.setText(isDrugInfoDescription && fragmentPosition == FRAGMENT_SECOND_POSITION ? similarDrugTitleText : data.getTitle());
            tvSubTitle.setText(isDrugInfoDescription && fragmentPosition == FRAGMENT_SECOND_POSITION ? brandsSubTitleText : data.getSubTitle());

            // Visibility follows the item's own subtitle even when the translated subtitle is
            // shown, so an empty item subtitle hides the row either way; getSubTitle must not
            // return null.
            tvSubTitle.setVisibility(data.getSubTitle().isEmpty() ? View.GONE : View.VISIBLE);

            // In description mode the arrow is hidden, while its rotation below is still set from
            // isExpanded.
            ivArrow.setVisibility(isDrugInfoDescription ? View.GONE : View.VISIBLE);

            /*Converting the arrow to point in the direction of the list. */
            ivArrow.setRotation(isExpanded ? 180 : 0);
        }

        /**
         * Returns the child rows of the item at the given position.
         *
         */
        @Override
        public List<DrugInfo> getChildList(int position) {

            // Children are read from the item at the adapter position, the same list
            // getChildrenCount sizes.
            return getData().get(position).getChildList();
        }

    }

    /**
     * Child row that shows only a drug formula image fetched from a URL.
     */
    private class MainDrugFormulaViewHolder extends ChildViewHolder<DrugInfo> {

        private AppCompatImageView ivImage;

        MainDrugFormulaViewHolder(View itemView) {
            super(itemView);

            ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
        }

        @Override
        public void updateChildRowData(final DrugInfo drugInfo, int position, boolean isLastChild) {
            // Holders are recycled, so the previous background is cleared first; when the URL is
            // empty the row is left with no image.
            ivImage.setBackgroundDrawable(null);

            // getFormulaImageUrl must not return null, or isEmpty throws.
            if (drugInfo.getFormulaImageUrl().isEmpty()) {
                return;
            }

            // The 200 by 150 dp size and centred placement are applied only after a successful
            // fetch in onDone; onFailure only defers to the base callback, leaving the layout
            // params as they were.
            ImageUtils.loadImage(drugInfo.getFormulaImageUrl(), ivImage, false, null, new ImageWorker.FetcherFinished() {

                @Override
                public void onFailure() {
                    super.onFailure();
                }

                @Override
                public void onDone(Object data, ImageView view, Drawable image) {
                    super.onDone(data, view, image);
                    setFormulaImageParams();
                }
            });
        }

        /**
         * Fixed 200 by 150 dp box, centred in the parent with a 17 dp top margin; sizes are
         * converted from dp to pixels through ScreenUtils so they scale with screen density.
         */
        private void setFormulaImageParams() {
            // Place and align image
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.convertDpToPixel(app(), 200), ScreenUtils.convertDpToPixel(app(), 150));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(0, ScreenUtils.convertDpToPixel(app(), 17), 0, 0);
            ivImage.setLayoutParams(params);
        }

        private void setPlaceholderParams() {
            // Place and align image
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(0, ScreenUtils.convertDpToPixel(app(), 17), 0, 0);
            ivImage.setLayoutParams(params);
        }

        @Override
        protected boolean isCollapsable() {
            return true;
        }
    }

    /**
     * Child row pairing two terms, each with an image and a highlighted title, plus an
     * abbreviation label.
     */
    private class PharmacologicalAndModeOfActionViewHolder extends ChildViewHolder<DrugInfo> {

        private AppCompatImageView ivImage;

        private InManageTextView tvTitle;
        private InManageTextView tvAbbrev;

        private AppCompatImageView ivSecondaryImage;
        private InManageTextView tvSecondaryTitle;

        PharmacologicalAndModeOfActionViewHolder(View itemView) {
            super(itemView);

            ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
            tvTitle = (InManageTextView) itemView.findViewById(R.id.tvTitle);
            tvAbbrev = (InManageTextView) itemView.findViewById(R.id.tvAbbrev);
            ivSecondaryImage = (AppCompatImageView) itemView.findViewById(R.id.ivSecondImage);
            tvSecondaryTitle = (InManageTextView) itemView.findViewById(R.id.tvSecondTitle);

        }

        @Override
        public void updateChildRowData(final DrugInfo drugInfo, int position, boolean isLastChild) {

            // Both images use the same source mode: paths in description mode, drawable resource
            // ids otherwise, so getSecondaryTermDrawable must also hold a valid id then.
            if (isDrugInfoDescription) {
                ImageUtils.loadImage(drugInfo.getTermDrawablePath(), ivImage, true);
                ImageUtils.loadImage(drugInfo.getTermSecondaryPath(), ivSecondaryImage, true);
            } else {
                ivImage.setBackgroundDrawable(app().getResources().getDrawable(drugInfo.getTermDrawable()));
                ivSecondaryImage.setBackgroundDrawable(app().getResources().getDrawable(drugInfo.getSecondaryTermDrawable()));
            }

            Translations translations = app().getAppManager().getTranslations();

            String abbreviationTitle = translations.getTranslation(KEY_API_ABBREVIATION_TITLE, R.string.drug_info_description_abbreviation);

            // Both titles are highlighted separately, each with its own offsets.
            tvTitle.setText(getHighlightSelectedTerms(drugInfo.getTitle()));
            tvSecondaryTitle.setText(getHighlightSelectedTerms(drugInfo.getSecondaryTitle()));

            // Label choice: with the database flag on, description mode shows the translated
            // abbreviation heading and other modes show the drug's own abbreviation; with the flag
            // off, the translated KEY_API_ABBREV text is shown, falling back to app_name_nbn.
            boolean isAbbrevFromDatabase = ((NbnApplication) app()).getGeneralDeclaration().isShowAbbrevFromDatabse();
            String abbreviation = translations.getTranslation(KEY_API_ABBREV, R.string.app_name_nbn);
            tvAbbrev.setText(isAbbrevFromDatabase ? (isDrugInfoDescription ? abbreviationTitle : drugInfo.getAbbreviation()) : abbreviation);

        }
    }

    /**
     * Child row showing a term image and a description built from subtitle and title.
     */
    private class DrugRegularViewHolder extends ChildViewHolder<DrugInfo> {

        private AppCompatImageView ivImage;
        private InManageTextView tvDescription;

        DrugRegularViewHolder(View itemView) {
            super(itemView);

            ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
            tvDescription = (InManageTextView) itemView.findViewById(R.id.tvDescription);
        }

        @Override
        public void updateChildRowData(final DrugInfo drugInfo, int position, boolean isLastChild) {

            // A drawable id of -1 means no bundled resource, so the image is loaded from its path
            // instead.
            if (drugInfo.getTermDrawable() != -1) {
                ivImage.setBackgroundDrawable(app().getResources().getDrawable(drugInfo.getTermDrawable()));
            } else {
                ImageUtils.loadImage(drugInfo.getTermDrawablePath(), ivImage, true);
            }

            // The subtitle is placed first and made bold; for subtitle "SSRI" and title
            // "Fluoxetine" the text is "SSRI Fluoxetine" with bold over indexes 0 to 4. The
            // builder is passed on so search highlights are added on top of this bold span, and
            // both use offsets into the same itemDescription string.
            String itemDescription = drugInfo.getSubTitle() + " " + drugInfo.getTitle();
            SpannableStringBuilder itemDescriptionBuilder = new SpannableStringBuilder(itemDescription);
            itemDescriptionBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, drugInfo.getSubTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDescription.setText(getHighlightSelectedTerms(itemDescription, itemDescriptionBuilder));
        }
    }

    /**
     * Overload for plain text; a builder is created only if something is highlighted.
     */
    private SpannableStringBuilder getHighlightSelectedTerms(String itemDescriptionText) {
        return getHighlightSelectedTerms(itemDescriptionText, null);
    }

    /**
     * Matching is case-insensitive because both pattern and text are lowercased, and
     * Pattern.LITERAL makes characters such as '(' or '+' in a term match as plain text rather
     * than regex syntax. Matches are found in the lowercased copy and their offsets applied to the
     * original text. The builder is created on the first match unless the caller supplied one, and
     * each accepted match gets a colour span and a bold span.
     */
    private SpannableStringBuilder getHighlightSelectedTerms(String itemDescriptionText, SpannableStringBuilder spannableStringBuilder) {
        // Highlights synonyms and selected search terms found in the text
        HashMap<IAxisSearch, ?> selectedTerms = ((NbnApplication) app()).getNbnSearchManager().getSelectedTerms();

        // One colour serves both synonym and selected-term highlights.
        int color = app().getResources().getColor(R.color.all_drugs_color);

        // First pass: every synonym from local storage; every occurrence in the text is tried, not
        // only the first.
        for (String synonym : ((NbnApplication) app()).getNbnLocalStorageManager().getSynonymsList()) {
            Matcher matcher = Pattern.compile(synonym.toLowerCase(), Pattern.LITERAL).matcher(itemDescriptionText.toLowerCase());

            while (matcher.find()) {
                if (spannableStringBuilder == null) {
                    spannableStringBuilder = new SpannableStringBuilder(itemDescriptionText);
                }

                int startIndex = matcher.start();
                int endIndex = matcher.end();

                // Spans are added only for ranges that AxisSearchResultsAdapter.isCorrectTerm
                // accepts; rejected matches leave the text unchanged.
                if (AxisSearchResultsAdapter.isCorrectTerm(startIndex, endIndex, itemDescriptionText.toLowerCase())) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Second pass: only the map's keys are used, each key's search query being matched like a
        // synonym; a word hit by both passes gets its spans twice, with the same visible result.
        for (Map.Entry<IAxisSearch, ?> selectedTerm : selectedTerms.entrySet()) {
            Matcher matcher = Pattern.compile(selectedTerm.getKey().getSearchQuery().toLowerCase(), Pattern.LITERAL).matcher(itemDescriptionText.toLowerCase());

            while (matcher.find()) {
                if (spannableStringBuilder == null) {
                    spannableStringBuilder = new SpannableStringBuilder(itemDescriptionText);
                }

                int startIndex = matcher.start();
                int endIndex = matcher.end();

                if (AxisSearchResultsAdapter.isCorrectTerm(startIndex, endIndex, itemDescriptionText)) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // With no builder supplied and no match found, an unstyled builder of the original text is
        // returned, so callers never get null.
        return spannableStringBuilder == null ? new SpannableStringBuilder(itemDescriptionText) : spannableStringBuilder;
    }

    /**
     * Child row listing seven neuro label and value pairs; each label is always shown while its
     * value is hidden when empty.
     */
    private class NeuroInfoViewHolder extends ChildViewHolder<DrugInfo> {

        private InManageTextView tvNeuroEffectsHuman, tvNeuroEffectsHumanValue, tvNeuroEffectsPreclinical, tvNeuroEffectsPreclinicalValue,
                tvPsychoPreclinical, tvPsychoPreclinicalValue, tvPsychoHuman, tvPsychoHumanValue,
                tvBrainCircuitsPreclinical, tvBrainCircuitsPreclinicalValue, tvBrainCircuitsHuman, tvBrainCircuitsHumanValue,
                tvPharmacologyAndModeOfAction, tvPharmacologyAndModeOfActionValue;

        NeuroInfoViewHolder(View itemView) {
            super(itemView);

            tvNeuroEffectsHuman = (InManageTextView) itemView.findViewById(R.id.tvNeuroEffectsHuman);
            tvNeuroEffectsHumanValue = (InManageTextView) itemView.findViewById(R.id.tvNeuroEffectsHumanValue);
            tvNeuroEffectsPreclinical = (InManageTextView) itemView.findViewById(R.id.tvNeuroEffectsPreclinical);
            tvNeuroEffectsPreclinicalValue = (InManageTextView) itemView.findViewById(R.id.tvNeuroEffectsPreclinicalValue);

            tvPsychoPreclinical = (InManageTextView) itemView.findViewById(R.id.tvPsychoPreclinical);
            tvPsychoPreclinicalValue = (InManageTextView) itemView.findViewById(R.id.tvPsychoPreclinicalValue);
            tvPsychoHuman = (InManageTextView) itemView.findViewById(R.id.tvPsychoHuman);
            tvPsychoHumanValue = (InManageTextView) itemView.findViewById(R.id.tvPsychoHumanValue);

            tvBrainCircuitsPreclinical = (InManageTextView) itemView.findViewById(R.id.tvBrainCircuitsPreclinical);
            tvBrainCircuitsPreclinicalValue = (InManageTextView) itemView.findViewById(R.id.tvBrainCircuitsPreclinicalValue);
            tvBrainCircuitsHuman = (InManageTextView) itemView.findViewById(R.id.tvBrainCircuitsHuman);
            tvBrainCircuitsHumanValue = (InManageTextView) itemView.findViewById(R.id.tvBrainCircuitsHumanValue);

            tvPharmacologyAndModeOfAction = (InManageTextView) itemView.findViewById(R.id.tvPharmacologyAndModeOfAction);
            tvPharmacologyAndModeOfActionValue = (InManageTextView) itemView.findViewById(R.id.tvPharmacologyAndModeOfActionValue);

            // The pharmacology pair is made visible once at creation; afterwards binding resets
            // only the value's visibility, not the label's.
            tvPharmacologyAndModeOfAction.setVisibility(View.VISIBLE);
            tvPharmacologyAndModeOfActionValue.setVisibility(View.VISIBLE);
        }

        @Override
        public void updateChildRowData(final DrugInfo drugInfo, int position, boolean isLastChild) {

            // Each label text comes from Translations with a string resource as fallback; every
            // value getter below must return non-null, as isEmpty is called on it.
            Translations translations = app().getAppManager().getTranslations();

            tvNeuroEffectsHuman.setText(translations.getTranslation(KEY_API_NEURO_EFFECTS_HUMAN, R.string.neuro_effects_human));
            tvNeuroEffectsHumanValue.setText(drugInfo.getNeuroEffectsHuman());
            tvNeuroEffectsHumanValue.setVisibility(drugInfo.getNeuroEffectsHuman().isEmpty() ? View.GONE : View.VISIBLE);

            tvNeuroEffectsPreclinical.setText(translations.getTranslation(KEY_API_NEURO_EFFECTS_PRECLINICAL, R.string.neuro_effects_preclinical));
            tvNeuroEffectsPreclinicalValue.setText(drugInfo.getNeuroEffectsPreclinical());
            tvNeuroEffectsPreclinicalValue.setVisibility(drugInfo.getNeuroEffectsPreclinical().isEmpty() ? View.GONE : View.VISIBLE);

            tvPsychoPreclinical.setText(translations.getTranslation(KEY_API_PSYCHO_PRECLINICAL, R.string.neuro_psycho_preclinical));
            tvPsychoPreclinicalValue.setText(drugInfo.getNeuroPsychoPreclinical());
            tvPsychoPreclinicalValue.setVisibility(drugInfo.getNeuroPsychoPreclinical().isEmpty() ? View.GONE : View.VISIBLE);

            tvPsychoHuman.setText(translations.getTranslation(KEY_API_PSYCHO_HUMAN, R.string.neuro_psycho_human));
            tvPsychoHumanValue.setText(drugInfo.getNeuroPsychoHuman());
            tvPsychoHumanValue.setVisibility(drugInfo.getNeuroPsychoHuman().isEmpty() ? View.GONE : View.VISIBLE);

            tvBrainCircuitsPreclinical.setText(translations.getTranslation(KEY_API_BRAIN_CIRCUITS_PRECLINICAL, R.string.neuro_brain_preclinical));
            tvBrainCircuitsPreclinicalValue.setText(drugInfo.getNeuroBrainCircuitsPreclinical());
            tvBrainCircuitsPreclinicalValue.setVisibility(drugInfo.getNeuroBrainCircuitsPreclinical().isEmpty() ? View.GONE : View.VISIBLE);

            tvBrainCircuitsHuman.setText(translations.getTranslation(KEY_API_BRAIN_CIRCUITS_HUMAN, R.string.neuro_brain_human));
            tvBrainCircuitsHumanValue.setText(drugInfo.getNeuroBrainCircuitsHuman());
            tvBrainCircuitsHumanValue.setVisibility(drugInfo.getNeuroBrainCircuitsHuman().isEmpty() ? View.GONE : View.VISIBLE);

            tvPharmacologyAndModeOfAction.setText(translations.getTranslation(KEY_API_PHARMACOLOGY_AND_MODE_OF_ACTION, R.string.neuro_pharmacology_and_mode_of_action));
            // The pharmacology value is taken from getNeuroBiologyExtra.
            tvPharmacologyAndModeOfActionValue.setText(drugInfo.getNeuroBiologyExtra());
            tvPharmacologyAndModeOfActionValue.setVisibility(drugInfo.getNeuroBiologyExtra().isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        protected boolean isCollapsable() {
            return true;
        }
    }

    /**
     * Expandable header for the neuro section, with image, title, a hidden separator and an arrow
     * that is always shown.
     */
    private class NeuroMainViewHolder extends ParentViewHolder<DrugInfo> {

        private AppCompatImageView ivImage, ivArrow;
        private InManageTextView tvDescription;
        private View separator;

        NeuroMainViewHolder(View itemView, ViewGroup parent) {
            super(itemView, parent);

            ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
            tvDescription = (InManageTextView) itemView.findViewById(R.id.tvDescription);
            ivArrow = (AppCompatImageView) itemView.findViewById(R.id.ivArrow);
            separator = itemView.findViewById(R.id.separator);
        }

        @Override
        public void updateParentRowData(final DrugInfo drugInfo, int position, boolean isExpanded) {
            // Unlike MainDrugViewHolder, this header always uses a drawable resource id, whatever
            // the description mode.
            ivImage.setBackgroundDrawable(app().getResources().getDrawable(drugInfo.getTermDrawable()));
            tvDescription.setText(drugInfo.getTitle());

            separator.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
            // The arrow is turned 180 degrees while expanded and reset to 0 when collapsed, since
            // recycled holders keep their last rotation.
            ivArrow.setRotation(isExpanded ? 180 : 0);
        }

        /**
         * Returns the child rows of the item at the given position.
         *
         */
        @Override
        public List<DrugInfo> getChildList(int position) {
            // Returns the same child list that getChildrenCount counts.
            return getData().get(position).getChildList();
        }

        @Override
        protected boolean isScrollAfterExpand() {
            return true;
        }

    }
}
