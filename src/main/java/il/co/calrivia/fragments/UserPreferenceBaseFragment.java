/*
 * Shows the user's notification options as an expandable list with one checkbox per item. Each tap
 * toggles the checkbox and reports the new state and the item's param name to an outside listener.
 * A listener registered with the account manager for the fragment's whole life reloads the list
 * from the user whenever a setting request ends. That keeps the checkboxes in line with the user's
 * stored options whether the request succeeded or failed.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import il.co.calrivia.R;
import il.co.calrivia.adapters.SettingsExpandableAdapter;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.utils.Translations;

import java.util.List;

public class UserPreferenceBaseFragment extends BaseFragment {

    private SettingsExpandableAdapter settingsExpandableAdapter;
    private ExpandableListView expNotificationList;
    private OnSettingsListener onSettingsListener;

    /**
     * Both outcomes do the same thing: they read the user's options again and reset the adapter.
     * The adapter check covers requests that end before initAdapters has run.
     */
    private UserAccountManager.OnSettingParamFinishListener onSettingParamFinishedListener = new UserAccountManager.OnSettingParamFinishListener() {
        @Override
        public void onSetParamSuccess() {
            if(settingsExpandableAdapter != null) {
                List<NotificationOption> notificationHeaderItems = app().getUserAccountManager().getUser().getNotificationOptions();
                settingsExpandableAdapter.setNewData(notificationHeaderItems);
            }
        }

        @Override
        public void onSetParamFailed() {
            if(settingsExpandableAdapter != null) {
                List<NotificationOption> notificationHeaderItems = app().getUserAccountManager().getUser().getNotificationOptions();
                settingsExpandableAdapter.setNewData(notificationHeaderItems);
            }
        }
    };

    @Override
    protected int getContentResource() {
        return R.layout.fragment_base_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the account manager stops calling
        // this fragment once it is gone.
        app().getUserAccountManager().addOnSettingParamFinishListener(onSettingParamFinishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app().getUserAccountManager().removeOnSettingParamFinishListener(onSettingParamFinishedListener);
    }

    @Override
    protected void initViews(View view) {
        expNotificationList = (ExpandableListView)view.findViewById(R.id.eplExpandableList);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        List<NotificationOption> notificationHeaderItems = app().getUserAccountManager().getUser().getNotificationOptions();
        // Groups use the category header row layout and children use the checkbox row layout, both
        // fed from the same option list.
        settingsExpandableAdapter = new SettingsExpandableAdapter(app(), R.layout.row_settings_category_header,
                R.layout.row_settings_row_with_checkbox, notificationHeaderItems);
        expNotificationList.setAdapter(settingsExpandableAdapter);
        expandRows(notificationHeaderItems);
    }

    private void expandRows(List<NotificationOption> notificationHeaderItems) {
        // Opens every group, for example groups 0, 1 and 2 when the user has three options.
        for(int i = 0; i<notificationHeaderItems.size();i++) {
            expNotificationList.expandGroup(i);
        }
    }

    @Override
    protected void initListeners() {
        expNotificationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group can never be collapsed by the
                // user.
                return true;
            }
        });

        expNotificationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The checkbox is taken from the tapped row view, so the row layout must contain
                // cbCheckbox.
                CompoundButton cbCheckbox = (CompoundButton) v.findViewById(R.id.cbCheckbox);
                updateCheckboxState(cbCheckbox, groupPosition, childPosition);
                return true;
            }
        });
    }

    private void updateCheckboxState(CompoundButton cbCheckbox, int groupPosition, int childPosition) {
        // The view is toggled before anything is reported, and the new state is what gets sent.
        cbCheckbox.setChecked(!cbCheckbox.isChecked());
        List<NotificationOption> notificationHeaderItems = app().getUserAccountManager().getUser().getNotificationOptions();
        if(onSettingsListener != null) {
            // Positions map straight into the user's current list: group 1, child 0 is the first
            // item of the second option. When no listener is set, only the checkbox on screen
            // changes.
            NotificationOption notificationOption = notificationHeaderItems.get(groupPosition);
            NotificationOption.NotificationOptionItem notificationOptionItem = (NotificationOption.NotificationOptionItem)notificationOption.getNotificationItemsList().get(childPosition);
            onSettingsListener.onCheckboxChecked(cbCheckbox.isChecked(), notificationOptionItem.getParamName());
        }
    }

    /**
     * Holds only one listener; a later call replaces it and null stops the reports.
     */
    public void setOnSettingsListener(OnSettingsListener onSettingsListener) {
        this.onSettingsListener = onSettingsListener;
    }

    public interface OnSettingsListener {
        void onCheckboxChecked(boolean checked, String paramName);
    }

    @Override
    protected void initTexts(Translations translations) {

    }
}
