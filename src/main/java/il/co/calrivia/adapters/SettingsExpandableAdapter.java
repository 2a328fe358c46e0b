/*
 * Fills an expandable list of notification settings, where each NotificationOption is a group
 * showing its title as a header and its notification items list supplies the children. Each child
 * is drawn by its notification type: -1 is a separator line, 0 is a titled checkbox row, and 1 is
 * a sub-header text. fillChildView shows one of three sub-views of the child layout and hides the
 * other two. Only checkbox children report as selectable. The group header's top margin depends on
 * whether the group is the first one.
 */
package il.co.calrivia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import il.co.calrivia.R;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class SettingsExpandableAdapter extends BaseExpandableListAdapterBase<NotificationOption> {

	/**
	 * These codes are compared against INotification.getNotificationType(). A child whose type is
	 * none of the three matches no case, so none of its sub-view visibilities is set.
	 */
	private final int SEPARATOR_VIEW_OBJECT = -1;
	private final int CHECKBOX_OBJECT = 0;
	private final int NON_CHECKBOX_OBJECT = 1;
	/**
	 * These are the group header's top margins in dp: 15 for the first group and 27 for every
	 * later group.
	 */
	private static final int NON_FIRST_HEADER_HEIGHT_DP = 27;
	private static final int FIRST_HEADER_HEIGHT_DP = 15;

	public SettingsExpandableAdapter(
			Context context, int groupLayoutResId,
			int childLayoutResId,
			List<NotificationOption> data) {
		super(context, groupLayoutResId, childLayoutResId, data);
	}

	@Override
	public void fillGroupView(View view, NotificationOption data, int groupPosition, boolean isExpanded) {
		InManageTextView headerItemRow = view.findViewById(R.id.tvTitle);
		headerItemRow.setText(data.getTitle());
		setHeaderRowHeight(headerItemRow, groupPosition);
	}

	@Override
	public void fillChildView(View view, NotificationOption notificationOption, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
		// childPosition indexes the same list whose size getChildrenCount reports, so it stays
		// within that group's items.
		INotification iNotification = notificationOption.getNotificationItemsList().get(childPosition);
		InManageTextView tvTitle = view.findViewById(R.id.tvTitle);
		InManageTextView tvGroupHeader = view.findViewById(R.id.tvGroupHeader);
		CheckBox cbCheckbox = view.findViewById(R.id.cbCheckbox);
		RelativeLayout rlCheckboxRowContainer = view.findViewById(R.id.rlCheckboxRowContainer);
		View vSeparator = view.findViewById(R.id.vSeparator);

		// Each case sets all three sub-views, so a view filled earlier for another type shows no
		// leftover separator, checkbox row or header.
		switch (iNotification.getNotificationType()) {

			case SEPARATOR_VIEW_OBJECT:
				vSeparator.setVisibility(View.VISIBLE);
				rlCheckboxRowContainer.setVisibility(View.GONE);
				tvGroupHeader.setVisibility(View.GONE);
				break;
			case CHECKBOX_OBJECT:
				fillCheckboxCell(iNotification, tvTitle, cbCheckbox, rlCheckboxRowContainer);
				tvGroupHeader.setVisibility(View.GONE);
				vSeparator.setVisibility(View.GONE);
				break;
			case NON_CHECKBOX_OBJECT:
				fillGroupHeader(tvGroupHeader, iNotification);
				rlCheckboxRowContainer.setVisibility(View.GONE);
				vSeparator.setVisibility(View.GONE);
				break;
		}

	}

	private void fillGroupHeader(InManageTextView tvGroupHeader, INotification iNotification) {
		// The cast requires type 1 items to be NotificationOptionGroupItem instances; any other
		// class throws ClassCastException here.
		NotificationOption.NotificationOptionGroupItem groupItem = (NotificationOption.NotificationOptionGroupItem) iNotification;
		tvGroupHeader.setVisibility(View.VISIBLE);
		tvGroupHeader.setText(groupItem.getTitle());
	}

	private void fillCheckboxCell(INotification iNotification, InManageTextView tvTitle, CheckBox checkBox, RelativeLayout rlCheckboxRowContainer) {
		// The cast requires type 0 items to be NotificationOptionItem instances, and the checkbox
		// state is taken from isChecked() each time the row is filled.
		NotificationOption.NotificationOptionItem notificationItem = (NotificationOption.NotificationOptionItem) iNotification;
		rlCheckboxRowContainer.setVisibility(View.VISIBLE);
		tvTitle.setText(notificationItem.getTitle());
		checkBox.setChecked(notificationItem.isChecked());
	}

	/**
	 * Fresh MATCH_PARENT params replace the old ones, keeping only their left and right margins,
	 * so any rules or bottom margin on the old params are dropped. For example, group 0 gets a top
	 * margin of 15dp converted to pixels and group 3 gets 27dp, both with a bottom margin of 0.
	 */
	private void setHeaderRowHeight(InManageTextView headerItemRow, int groupPosition) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerItemRow.getLayoutParams();
		int leftMargin = lp.leftMargin;
		int rightMargin = lp.rightMargin;
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
		);
		lp.setMargins(
				leftMargin,
				ScreenUtils.convertDpToPixel(app(), groupPosition == 0 ? FIRST_HEADER_HEIGHT_DP : NON_FIRST_HEADER_HEIGHT_DP),
				rightMargin,
				0);
		headerItemRow.setLayoutParams(lp);

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getData().get(groupPosition).getNotificationItemsList().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getData().get(groupPosition).getNotificationItemsList().get(childPosition);
	}

	/**
	 * Every group and every child reports the same id, 0.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Separators and sub-headers are not selectable; only checkbox children (type 0) are.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		INotification iNotification = getData().get(groupPosition).getNotificationItemsList().get(childPosition);
		return iNotification.getNotificationType() == CHECKBOX_OBJECT;
	}
}
