package il.co.calrivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The base adapter of an expandable list view.
 */
public abstract class BaseExpandableListAdapterBase<T> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater layoutInflater;
    protected int childViewLayoutResourceId;
    protected int groupViewLayoutResourceId;

    public BaseExpandableListAdapterBase(Context context, int groupViewLayoutResourceId, int childViewLayoutResourceId, List<T> items) {
        this.items = items;
        this.groupViewLayoutResourceId = groupViewLayoutResourceId;
        this.childViewLayoutResourceId = childViewLayoutResourceId;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Reuses the recycled view when there is one. With a null root, the layout's root layout
        // parameters are not applied.
        if (convertView == null)
            convertView = layoutInflater.inflate(groupViewLayoutResourceId, null);
        fillGroupView(convertView, items.get(groupPosition), groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = layoutInflater.inflate(childViewLayoutResourceId, null);
        // The child view gets the whole group object. The subclass picks the child from it by
        // childPosition.
        fillChildView(convertView, items.get(groupPosition), childPosition, groupPosition, isLastChild, viewGroup);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    /**
     * Process the view of the group (similar to {@link ArrayAdapter#getView(int, View, ViewGroup)}).
     *
     * @param convertView The inflated group view.
     * @param group       Current group.
     * @param position    Group position.
     * @param isExpanded Whether the group is expanded.
     */
    public abstract void fillGroupView(View convertView, T group, int position, boolean isExpanded);

    /**
     * Process the view of a child (similar to {@link ArrayAdapter#getView(int, View, ViewGroup)}).
     *
     * @param convertView The inflated child view.
     * @param group       Current group.
     * @param childPosition    Child position.
     * @param groupPosition Position of {@code group}.
     * @param isLastChild Is last child of group.
     * @param parent Current parent.
     */
    public abstract void fillChildView(View convertView, T group, int childPosition, int groupPosition, boolean isLastChild, ViewGroup parent);

    /**
     * Replaces the first element equal to obj. If none matches, the list is unchanged, but
     * observers are still notified.
     */
    public void updateRow(T obj) {
        int position = items.indexOf(obj);
        if (position != -1)
            items.set(position, obj);
        notifyDataSetChanged();
    }

    public void addRow(T obj) {
        items.add(obj);
        notifyDataSetChanged();
    }

    public void removeRow(T obj) {
        items.remove(obj);
        notifyDataSetChanged();
    }

    public BaseApplication app() {
        return BaseApplication.getApp();
    }

    @Override
    public T getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * Declares stable ids, so the subclass's getGroupId and getChildId must give the same id for
     * the same item across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Appends into the list the adapter holds. That may be the caller's list from the constructor
     * or setData, so it must be modifiable.
     */
    public void addNewData(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Copies the list, so later edits to the caller's list do not reach the adapter.
     */
    public void setNewData(List<T> list) {
        this.items = new ArrayList<>(list);

        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    /**
     * Keeps the caller's list itself, unlike setNewData. Edits through either side are shared.
     */
    public void setData(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

}
