package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The missing ids dialog use to give information to the developer/user about views that are missing in the inflated xml layout.
 * This dialog can be launched when some view consist in the java code but it is not implemented in the xml file.
 */
public class MissingIdsDialog extends BaseDialogFragment {

    /* Extra */
    public static final String MISSING_IDS_EXTRA = "missingIdsExtra";
    public static final String MISSING_IDS_CLASS_NAME = "missingIdsClassExtra";

    private InManageTextView tvClassName;
    private InManageTextView tvMissing;
    private List<String> missingIdsList = new ArrayList<>();
    private String className = "";

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Both keys are required. If either is absent, the defaults stay: an empty list and "", so
        // the dialog shows no class and no ids.
        if (bundle != null && bundle.containsKey(MISSING_IDS_EXTRA) && bundle.containsKey(MISSING_IDS_CLASS_NAME)) {
            missingIdsList = bundle.getStringArrayList(MISSING_IDS_EXTRA);
            className = bundle.getString(MISSING_IDS_CLASS_NAME);
        }
    }

    @Override
    protected void initViews(View v) {
        tvClassName = (InManageTextView) v.findViewById(R.id.tvClassName);
        tvMissing = (InManageTextView) v.findViewById(R.id.tvMissing);
    }

    @Override
    protected void initTexts(Translations translations) {
        // Appends rather than replaces, so the name follows any text the layout already gives
        // tvClassName.
        tvClassName.append(className);
        StringBuilder stringBuilder = new StringBuilder();
        // One id per line, for example ["etEmail", "btnSend"] gives "etEmail\nbtnSend\n".
        for (String missingString : missingIdsList) {
            stringBuilder.append(missingString + "\n");
        }

        tvMissing.setText(stringBuilder.toString());
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_missing_ids;
    }

    @Override
    protected void initListeners() {

    }
}
