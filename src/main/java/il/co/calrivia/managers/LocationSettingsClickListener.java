/*
 * Dialog button listener that opens the system location settings from the manager's current
 * activity, passing requestCode so the activity can identify the returning result.
 */
package il.co.calrivia.managers;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final int requestCode;
    final BaseDialogManager manager;

    LocationSettingsClickListener(BaseDialogManager manager, int requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        manager.baseApplication.getCurrentActivity().startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
