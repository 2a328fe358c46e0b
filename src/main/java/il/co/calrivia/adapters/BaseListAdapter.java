/*
 * List adapter base that binds items to rows of one layout. getView inflates that layout only when
 * no recycled view is given, then passes the row's item, position and view to fillView in the
 * subclass. The list is held by reference, so changes made through getDataList or by the caller
 * appear once the adapter is notified.
 */
package il.co.calrivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private BaseApplication baseApplication;
    private int resource;
    private List<T> dataList;
    private LayoutInflater layoutInflater;

    public BaseListAdapter(BaseApplication baseApplication, int resource, List<T> dataList) {
        this.baseApplication = baseApplication;
        this.resource = resource;
        this.dataList = dataList;
        layoutInflater = (LayoutInflater) this.baseApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = dataList.get(position);
        // Inflated without a parent, so the root's layout parameters are not applied; recycled
        // views come back as they were left, so fillView has to set every field.
        if (convertView == null)
            convertView = layoutInflater.inflate(resource, null);

        fillView(data, position, convertView);
        return convertView;
    }

    /**
     * Process the view of the adapter.
     *
     * @param data     The current data row.
     * @param position The current data position.
     * @param view     The current singular view.
     */
    protected abstract void fillView(T data, int position, View view);

    protected BaseApplication getBaseApplication() {
        return baseApplication;
    }

    protected String getMediaUrl() {
        return getBaseApplication().getSessionData().getGeneralDeclarationResponse().getMediaServer();
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Swaps the list without notifying, so the list view keeps showing the old rows until
     * notifyDataSetChanged is called.
     */
    public void getUpdatedData(List<T> list) {
        dataList = list;
    }

    public void setNewData(List<T> list){
        dataList = list;
        notifyDataSetChanged();
    }

    public void addNewData(List<T> list){
        // Appends into whichever list is held now, which is the one given to the constructor or to
        // setNewData.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

}
