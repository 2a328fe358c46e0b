/*
 * Shows a list of languages taken from a map passed in the arguments and hands the tapped language
 * to a listener. loadBundleData replaces the empty default map when the extra is present,
 * initViews finds the list, and initAdapters builds the adapter from the map's values. A tap
 * closes the dialog and calls the listener only if a listener was set before the tap; otherwise
 * the tap does nothing and the dialog stays open.
 */
package il.co.calrivia.nbnomenclature_version_2_0.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.LanguagesAdapter;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dialog fragment to chose language
 */

public class LanguageDialog extends BaseDialogFragment {

    public static final String LANGUAGES_EXTRA = "languagesExtra";
    /**
     * Starts empty, so initAdapters builds an empty list when the bundle lacks LANGUAGES_EXTRA.
     * Only the values are shown; the keys are never read.
     */
    private HashMap<String,Language> languagesMap = new HashMap<>();

    private OnLanguageDialogListener onLanguageDialogListener;

    private BaseDialogFragment baseDialogFragment;

    private RecyclerView rvLanguages;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        if(bundle.containsKey(LANGUAGES_EXTRA)){
            // Unchecked cast: the extra must hold a HashMap with Language values, or reading it
            // fails here.
            languagesMap = (HashMap<String, Language>) bundle.getSerializable(LANGUAGES_EXTRA);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(Translations translations) {
    }

    @Override
    protected void initViews(View view) {
        baseDialogFragment = this;

        rvLanguages = (RecyclerView) view.findViewById(R.id.rvLanguages);
    }

    @Override
    protected void initAdapters() {
        // The list follows HashMap iteration order, which is not the order in which the caller
        // added the languages.
        ArrayList<Language> languages = new ArrayList<>(languagesMap.values());

        LanguagesAdapter adapter = new LanguagesAdapter(app(), languages);

        rvLanguages.setLayoutManager(new LinearLayoutManager(app()));
        rvLanguages.setAdapter(adapter);

        adapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<Language>() {
            @Override
            public void onItemSelected(Language item, int position, View view) {
                if(onLanguageDialogListener != null){
                     // Dismisses first and then calls back. When there is no listener, the dialog
                     // is not dismissed either.
                     dismiss();
                     onLanguageDialogListener.onLanguageChoosen(item);
                }
            }
        });
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_languages;
    }

    public void setOnLanguageDialogListener(OnLanguageDialogListener onLanguageDialogListener){
        this.onLanguageDialogListener = onLanguageDialogListener;
    }

    public interface OnLanguageDialogListener{
        public void onLanguageChoosen(Language language);
    }
}
