/*
 * Binds axis search results into RecyclerView rows, rebuilding each row's inner view tree on every
 * bind instead of reusing inflated views. Every item is cast to AxisResult, and its enabled flag
 * sets the row theme, the title colour and whether the row can be clicked. Drug results show the
 * plain title. Other results colour the leading part of the title as long as the typed query. When
 * icons are enabled for drug results, related drug info from local storage is matched against the
 * selected search terms and the synonyms, and isCorrectTerm filters each match to a word boundary
 * before an icon is added.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.AxisResult;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are bound through the holder's updateRowData, which reads the three constructor flags
 * below.
 */
public class AxisSearchResultsAdapter extends BaseRecyclerAdapter<IAxisSearch> {

    /**
     * Only the query's length is used, as the end of the highlighted prefix in non-drug rows.
     */
    private String query;
    /**
     * Switches between the plain coloured title and the highlighted prefix, and is also needed for
     * the icon block.
     */
    private boolean isDrugResult;
    private boolean showIcons;

    /**
     * rowLayouts and data go straight to the base adapter; the flags stay fixed for the adapter's
     * lifetime.
     */
    public AxisSearchResultsAdapter(BaseApplication app, String query, boolean isDrugResult, boolean showIcons, List<IAxisSearch> data, int... rowLayouts) {
        super(app, data, rowLayouts);
        this.query = query;
        this.isDrugResult = isDrugResult;
        this.showIcons = showIcons;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View convertView, int viewType) {
        // convertView is the row view the base adapter supplies; the holder rebuilds its contents
        // on each bind.
        return new AxisSearchResultsViewHolder(convertView);
    }


    /**
     * The tvTitle and ivImage fields are overwritten on each bind by views created in code, so
     * they refer to the most recently built row content.
     */
    private class AxisSearchResultsViewHolder extends RecyclerViewHolder<IAxisSearch> {

        private RelativeLayout rowContainer;
        private View separator;
        private InManageTextView tvTitle;
        private AppCompatImageView ivImage;

        AxisSearchResultsViewHolder(View itemView) {
            super(itemView);

            // rowContainer and separator stay in use; the looked-up tvTitle and ivImage are
            // replaced once setContainerParams and createImageView run.
            rowContainer = itemView.findViewById(R.id.rowContainer);
            separator = itemView.findViewById(R.id.separator);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivImage = itemView.findViewById(R.id.ivImage);
        }

        @Override
        public void updateRowData(IAxisSearch dataObject, int position, List<Object> payloads) {

            // Every item in the data list must be an AxisResult, or this cast throws
            // ClassCastException.
            final AxisResult axisResult = (AxisResult) dataObject;
            // Must run before any use of tvTitle, because it creates the new title view that the
            // code below writes into.
            setContainerParams(axisResult);

            if (isDrugResult) {

                tvTitle.setText(dataObject.getTitle());

                int mainTitleColor = app().getResources().getColor(R.color.main_axis_title);
                int mainTitleColor50 = app().getResources().getColor(R.color.main_axis_title_transparent);

                // Disabled rows get the transparent variant of the same title colour.
                tvTitle.setTextColor(axisResult.isEnabled() ? mainTitleColor : mainTitleColor50);

            } else {

                // Example: query "asp" and title "Aspirin" colour "Asp"; an empty query still
                // colours the first character.
                SpannableStringBuilder sb = new SpannableStringBuilder(axisResult.getTitle());

                int autocompleteColor = app().getResources().getColor(R.color.nbn_autocomplete_color);

                ForegroundColorSpan autocompleteSpan = new ForegroundColorSpan(autocompleteColor);

                try {
                    // If the span end exceeds the title length, for example a query longer than
                    // the title or an empty title, setSpan throws and the catch leaves the title
                    // uncoloured.
                    sb.setSpan(autocompleteSpan, 0, query.isEmpty() ? 1 : query.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvTitle.setText(sb);
            }

            if (showIcons && isDrugResult) {
                List<Integer> imageToShow = new ArrayList<>();
                // Only the first list returned by the related-drugs query is used; its first entry
                // is treated differently from the rest below.
                List<DrugInfo> localItems = ((NbnApplication) NbnApplication.getApp()).getNbnLocalStorageManager().queryRelatedDrugs(dataObject.getTitle(), axisResult.getIdNumAsString(), false).get(0);
                // The synonyms are copied into a new list, so the reversal below changes only this
                // copy.
                List<String> synonyms = new ArrayList<>(((NbnApplication) app()).getNbnLocalStorageManager().getSynonymsList());

                if (localItems != null && !localItems.isEmpty()) {

                    // Reversing changes the order synonyms are tried, and so the order icons enter
                    // imageToShow.
                    Collections.reverse(synonyms);
                    for (int i = 0; i < localItems.size(); i++) {
                        // The first related item is matched only against the selected terms'
                        // queries, in its subtitle, and always contributes its own term drawable.
                        if (i == 0) {
                            for (Map.Entry<IAxisSearch, IAxisSearch> item : ((NbnApplication) app()).getNbnSearchManager().getSelectedTerms().entrySet()) {
                                Pattern p;
                                Matcher m;
                                // Pattern.LITERAL treats query characters as plain text;
                                // lowercasing both sides makes the match case-insensitive.
                                p = Pattern.compile(item.getKey().getSearchQuery().toLowerCase(), Pattern.LITERAL);
                                m = p.matcher(localItems.get(0).getSubTitle().toLowerCase());
                                while (m.find()) {
                                    if (isCorrectTerm(m.start(), m.end(), localItems.get(0).getSubTitle().toLowerCase())) {
                                        // The same drawable is added whatever matched; the
                                        // contains check keeps each icon once, and 0 means no
                                        // icon.
                                        int icon = localItems.get(0).getTermDrawable();
                                        if (icon != 0 && !imageToShow.contains(icon)) {
                                            imageToShow.add(icon);
                                        }
                                    }
                                }
                            }
                        } else {

                            DrugInfo item = localItems.get(i);
                            for (String synonym : synonyms) {
                                Pattern p;
                                Matcher m;
                                p = Pattern.compile(synonym.toLowerCase(), Pattern.LITERAL);
                                m = p.matcher(item.getTitle().toLowerCase());
                                while (m.find()) {
                                    if (isCorrectTerm(m.start(), m.end(), item.getTitle().toLowerCase())) {
                                        int icon = item.getTermDrawable();
                                        // Efficacy and side-effect icons collapse into one
                                        // combined icon, so a row shows it at most once.
                                        if (icon == R.drawable.drug_result_efficacy || icon == R.drawable.drug_result_side_effects) {
                                            icon = R.drawable.axis_main_efficacy_side_effect;
                                        }
                                        if (icon != 0 && !imageToShow.contains(icon)) {
                                            imageToShow.add(icon);
                                        }
                                    }
                                }
                            }

                            for (String synonym : synonyms) {
                                // Only pharmacology and mode-of-action items are matched on their
                                // secondary title, and then with the secondary drawable.
                                if (item.getDrugInfoTypeEnum() == DrugInfo.DrugInfoTypeEnum.DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION) {
                                    Pattern p;
                                    Matcher m;
                                    p = Pattern.compile(synonym.toLowerCase(), Pattern.LITERAL);
                                    m = p.matcher(item.getSecondaryTitle().toLowerCase());
                                    while (m.find()) {
                                        if (isCorrectTerm(m.start(), m.end(), item.getSecondaryTitle().toLowerCase())) {
                                            int icon = item.getSecondaryTermDrawable();
                                            if (icon != 0 && !imageToShow.contains(icon)) {
                                                imageToShow.add(icon);
                                            }
                                        }
                                    }
                                }
                            }

                            // Repeats the title and secondary-title checks with each selected
                            // term's query instead of synonyms, using the same icon rules.
                            for (Map.Entry<IAxisSearch, IAxisSearch> axisItem : ((NbnApplication) app()).getNbnSearchManager().getSelectedTerms().entrySet()) {
                                Pattern p;
                                Matcher m;
                                p = Pattern.compile(axisItem.getKey().getSearchQuery().toLowerCase(), Pattern.LITERAL);
                                m = p.matcher(item.getTitle().toLowerCase());
                                while (m.find()) {
                                    if (isCorrectTerm(m.start(), m.end(), item.getTitle().toLowerCase())) {
                                        int icon = item.getTermDrawable();
                                        if (icon == R.drawable.drug_result_efficacy || icon == R.drawable.drug_result_side_effects) {
                                            icon = R.drawable.axis_main_efficacy_side_effect;
                                        }
                                        if (icon != 0 && !imageToShow.contains(icon)) {
                                            imageToShow.add(icon);
                                        }
                                    }
                                }
                                if (item.getDrugInfoTypeEnum() == DrugInfo.DrugInfoTypeEnum.DRUG_PHARMACOLOGY_AND_MODE_OF_ACTION) {
                                    p = Pattern.compile(axisItem.getKey().getSearchQuery().toLowerCase(), Pattern.LITERAL);
                                    m = p.matcher(item.getSecondaryTitle().toLowerCase());
                                    while (m.find()) {
                                        if (isCorrectTerm(m.start(), m.end(), item.getSecondaryTitle().toLowerCase())) {
                                            int icon = item.getSecondaryTermDrawable();
                                            if (icon != 0 && !imageToShow.contains(icon)) {
                                                imageToShow.add(icon);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With no icons, the title is centred vertically in its container.
                    if (imageToShow.isEmpty()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        tvTitle.setLayoutParams(params);
                    } else {

                        for (int j = 0; j < imageToShow.size(); j++) {

                            // Child 0 of rowContainer is the themed container that
                            // setContainerParams just added, so icons join the title inside it.
                            createImageView((RelativeLayout) rowContainer.getChildAt(0), (Integer) imageToShow.toArray()[j]);
                            // Positions are set only after the last icon exists, in a single pass
                            // over all children.
                            if (j == imageToShow.size() - 1) {
                                // lay the icons out side by side once the last one was added
                                for (int k = 0; k < ((RelativeLayout) rowContainer.getChildAt(0)).getChildCount(); k++) {
                                    View iconView = ((RelativeLayout) rowContainer.getChildAt(0)).getChildAt(k);

                                    if (iconView instanceof AppCompatImageView) {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                                        layoutParams.width = ScreenUtils.convertDpToPixel(app(), 25);
                                        layoutParams.height = ScreenUtils.convertDpToPixel(app(), 25);
                                        // k counts children including the title at index 0, so the
                                        // first icon is at k=1. For three icons, the left margins
                                        // are 8, 38 and 68 dp: 25 dp icons with a 5 dp gap.
                                        layoutParams.setMargins(ScreenUtils.convertDpToPixel(app(), 8) + (k - 1) * ScreenUtils.convertDpToPixel(app(), 30), 0, 0, 0);
                                        iconView.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                    }
                }
                // Hides the divider under the last row.
                separator.setVisibility(getData().size() - 1 == position ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        protected boolean isClickable() {
            // Disabled results are shown but cannot be clicked.
            return ((AxisResult) getData().get(getAdapterPosition())).isEnabled();
        }

        private void setContainerParams(AxisResult item) {

            // Disabled items use the TRANSPARENT axis type, so their theme does not depend on
            // their own axis type.
            int style = ((NbnApplication) app()).getAxisConfiguration().getAxisSelectorByType(item.isEnabled() ? item.getAxisTypeEnum() : AxisConfiguration.AxisTypeEnum.TRANSPARENT);
            // The container is built with a context themed by that resource, so the axis type's
            // look applies to it.
            RelativeLayout itemContainer = new RelativeLayout(new ContextThemeWrapper(app(), style));

            itemContainer.setMinimumHeight(ScreenUtils.convertDpToPixel(app(), 40));
            setContainerStyle(itemContainer);
            createTextView(itemContainer);

            // Clearing first drops the previous bind's container, title and icons, so a recycled
            // row never keeps stale icons.
            rowContainer.removeAllViews();
            rowContainer.addView(itemContainer);
        }

        private void createImageView(RelativeLayout itemContainer, int drawableId) {

            ivImage = new AppCompatImageView(app());
            // Icons are drawn as backgrounds, so the size set in updateRowData stretches the
            // drawable.
            ivImage.setId(ViewUtils.generateViewId());
            ivImage.setBackgroundDrawable(app().getResources().getDrawable(drawableId));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Depends on tvTitle already having its generated id, set in createTextView, so icons
            // sit under the title.
            params.addRule(RelativeLayout.BELOW, tvTitle.getId());
            ivImage.setLayoutParams(params);
            itemContainer.addView(ivImage);
        }


        private void createTextView(RelativeLayout itemContainer) {

            // A new title view per bind replaces the field, which is why updateRowData writes text
            // only after setContainerParams.
            tvTitle = new InManageTextView(app());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvTitle.setLayoutParams(params);
            // The id exists so icon views can use a BELOW rule against the title.
            tvTitle.setId(View.generateViewId());
            tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvTitle.setPadding(ScreenUtils.convertDpToPixel(app(), 8), 0, ScreenUtils.convertDpToPixel(app(), 15), ScreenUtils.convertDpToPixel(app(), 5));
            tvTitle.setTextColor(app().getResources().getColor(R.color.main_axis_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, app().getResources().getDimension(R.dimen.row_search_result_title));
            tvTitle.setSizeToFit(false);
            // Long titles wrap to at most two lines; the 5 dp bottom padding keeps the icons off
            // the text.
            tvTitle.setMaxLines(2);
            itemContainer.addView(tvTitle);
        }


        private void setContainerStyle(RelativeLayout itemContainer) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemContainer.setGravity(Gravity.START);
            itemContainer.setLayoutParams(params);
            itemContainer.setPadding(0, ScreenUtils.convertDpToPixel(app(), 5), 0, ScreenUtils.convertDpToPixel(app(), 5));

            // Reads the theme's selectable background so rows show touch feedback.
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray typedArray = app().obtainStyledAttributes(attrs);
            // If the attribute does not resolve, the id is 0 and setBackgroundResource(0) leaves
            // no background.
            int backgroundResource = typedArray.getResourceId(0, 0);
            itemContainer.setBackgroundResource(backgroundResource);
            // The TypedArray is recycled only after its value has been read.
            typedArray.recycle();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position) {

    }

    /**
     * True when the match is the whole title, the character before it is not a letter, or the
     * character after it is not a letter or digit. For "anti-pain" and "pain" it is true, since
     * '-' precedes it. For "spain" it is false: 's' is a letter and the match ends the title. For
     * "painful" at 0 it is false, but "pain relief" at 0 is true.
     */
    public static boolean isCorrectTerm(int start, int end, String title) {
        return start - 1 < 0 && end == title.length() || start - 1 >= 0 && !Character.isLetter(title.charAt(start - 1)) || end < title.length() && !Character.isLetterOrDigit(title.charAt(end));
    }
}
