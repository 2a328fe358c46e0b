/*
 * List adapter base whose rows can use different layouts. layoutResourceIds is indexed by
 * getItemViewType, and its length is reported by getViewTypeCount. A row view is inflated only
 * when none is recycled, then fillView fills it from the item at that position. Each method that
 * adds, removes, replaces or swaps items notifies the view afterward.
 */
package il.co.calrivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

public abstract class BaseMultipleCellsListAdapter<T> extends BaseAdapter {

    private int[] layoutResourceIds;
    protected BaseApplication baseApplication;
    protected List<T> items;
    protected LayoutInflater layoutInflater;

    public BaseMultipleCellsListAdapter(BaseApplication baseApplication, List<T> items, int... layoutResourceIds) {
        this.items = items;
        this.layoutResourceIds = layoutResourceIds;
        this.baseApplication = baseApplication;
        this.layoutInflater = (LayoutInflater) baseApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // getItemViewType has to return a value from 0 to the array length minus 1.
            // BaseAdapter's default is 0, so every row uses the first layout unless overridden.
            // For layouts A and B, type 1 inflates B.
            int layoutResource = layoutResourceIds[getItemViewType(position)];
            convertView = layoutInflater.inflate(layoutResource, null);
        }

        fillView(convertView, items.get(position), position);
        return convertView;
    }

    public abstract void fillView(View convertView, T item, int position);

    public void updateRow(T obj) {
        // indexOf uses equals, so the first equal item is replaced in place. An item that is not
        // found leaves the list unchanged, but the view is still notified.
        int position = items.indexOf(obj);
        if (position != -1)
            items.set(position, obj);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void addRow(T obj) {
        items.add(obj);
        notifyDataSetChanged();
    }

    public void removeRow(T obj) {
        // remove(Object) drops only the first element equal to obj.
        items.remove(obj);
        notifyDataSetChanged();
    }

    protected BaseApplication getBaseApplication() {
        return baseApplication;
    }

    protected String getMediaUrl() {
        return getBaseApplication().getSessionData().getGeneralDeclarationResponse().getMediaServer();
    }

    @Override
    public int getViewTypeCount() {
        return layoutResourceIds.length;
    }

    public void setNewData(List<T> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    public void addNewData(List<T> addition) {
        items.addAll(addition);
        notifyDataSetChanged();
    }

}
