/*
 * A dialog fragment whose dialog is a BottomSheetNoDragDialog built with the fragment's theme.
 */
package il.co.calrivia.nbnomenclature_version_2_0.custom_views.bottom_sheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class BottomSheetDialogFragment extends AppCompatDialogFragment {

    BottomSheetNoDragDialog bottomSheetNoDragDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bottomSheetNoDragDialog = new BottomSheetNoDragDialog(getContext(), getTheme());
        return bottomSheetNoDragDialog;
    }

    /**
     * Forwards to the dialog, so it works only after onCreateDialog has run; before that the field
     * is null.
     */
    public void setIsCancelable(boolean isCancelable){
        bottomSheetNoDragDialog.setIsCancelable(isCancelable);
    }
}
