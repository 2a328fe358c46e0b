package il.co.calrivia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The base adapter of a recycle view.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.RecyclerViewHolder> {

    private LayoutInflater inflater;
    private List<T> mItems = new ArrayList<>();
    private int[] layoutResourcesArr;
    private BaseApplication baseApplication;
    private View view;

    private static final int NO_POSITION = -1;
    // region Internal Classes
    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item, int position, View convertView);
    }
    // endregion

    private OnItemSelectedListener<T> onItemSelectedListener;

    /**
     * The BaseRecyclerAdapter adapter constructor.
     *
     * @param baseApplication  The current application.
     * @param itemsList        The current items.
     * @param layoutResourcesArr   The layouts ids.
     */
    public BaseRecyclerAdapter(BaseApplication baseApplication, List<T> itemsList, int... layoutResourcesArr) {
        this.baseApplication = baseApplication;
        this.layoutResourcesArr = layoutResourcesArr;
        // Keeps the caller's list. setNewData clears and refills this same list, so the caller's
        // list changes with it.
        mItems = itemsList;
        inflater = LayoutInflater.from(baseApplication);
    }

    protected BaseApplication app() {
        return baseApplication;
    }

    /**
     * Get the current items.
     *
     * @return The current items.
     */
    public List<T> getData() {
        return mItems;
    }

    protected String getMediaUrl() {
        return app().getSessionData().getGeneralDeclarationResponse().getMediaServer();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Set new data for the adapter.
     *
     * @param itemList The new data to set.
     */
    public void setNewData(List<T> itemList) {
        // Copied before the clear, so passing the list already held keeps its items.
        List<T> newItems = new ArrayList<>(itemList);
        mItems.clear();
        mItems.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Push items to the current adapter.
     *
     * @param items The new items to add.
     */
    public void addItems(List<T> items) {
        // The size is taken before adding. For example, 5 items plus 3 new ones gives
        // notifyItemRangeInserted(5, 3).
        int insertIndex = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(insertIndex, items.size());
    }

    /**
     * Get the first item in the current adapter.
     *
     * @return The first item.
     */
    public T getFirstItem() {
        if (!mItems.isEmpty())
            return mItems.get(0);
        return null;
    }

    /**
     * Replaces the item at the specific position.
     *
     * @param item      The item to set.
     * @param position  The position of the item.
     */
    public void addItemAtPosition(T item, int position) {
        // Replaces the item rather than inserting one. The position must already exist in the
        // list.
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Remove a specific item from the current adapter.
     *
     * @param item The item to remove.
     */
    public void removeItem(T item) {
        // The index is taken before removal, because indexOf no longer finds the item afterwards.
        int itemIndex = mItems.indexOf(item);
        mItems.remove(item);
        notifyItemRemoved(itemIndex);
    }

    /**
     * Get an item from the current adapter.
     * @param pos The position of the item.
     * @return The item at the specific position.
     */
    public T getItemAt(int pos){
        return mItems.get(pos);
    }

    /**
     * Get a positional item by object.
     *
     * @param item  The item to search.
     * @return  -1 if not find an item.
     */
    public int getPositionBy(T item) {
        return mItems.indexOf(item);
    }

    @Override
    public int getItemCount() {
        if(null == mItems) {
            mItems = new ArrayList<>();
        }
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default is 0, so only layoutResourcesArr[0] is used unless a subclass overrides
        // this. viewType indexes that array.
        return super.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Always turns stable ids on, whatever the argument.
        super.setHasStableIds(true);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflated without a parent. The field view holds only the most recently inflated view.
         view = inflater.inflate(layoutResourcesArr[viewType], null);
        return onCreateViewHolder(parent, view,viewType);
    }

    public abstract RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Final, so all binding goes through the holder's updateRowData, together with any
        // partial-update payloads.
        holder.updateRowData(getItemAt(position),position,payloads);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void notifyOnItemSelected(int position, View view) {
        if(onItemSelectedListener != null)
            onItemSelectedListener.onItemSelected(getItemAt(position), position, view);
    }

    /**
     * This holder's T is its own type parameter, separate from the adapter's T. getItem casts the
     * adapter's item to it.
     */
    public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Field initializers run after super(itemView) and before this line, so
            // onClickListener is already set here.
            itemView.setOnClickListener(onClickListener);
        }

        public abstract void updateRowData(T item, int position, List<Object> payloads);

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without an adapter position (while it is being removed, or before a
                // pending layout) ignores the click. Otherwise onItemViewClick runs on every click,
                // and the selection listener is told only when isClickable returns true.
                // setClickable changes the view's flag, not isClickable.
                if(getAdapterPosition() == NO_POSITION)
                    return;
                onItemViewClick(v);
                if(isClickable())
                    notifyOnItemSelected(getAdapterPosition(),v);
            }
        };

        protected int getCurrentPosition() {return getAdapterPosition();}
        protected void setClickable(boolean value) {
           itemView.setClickable(value);
        }
        protected boolean isClickable() { return true;}
        protected void onItemViewClick(View view) {}
        protected T getItem() {return (T) getItemAt(getAdapterPosition());}
    }



}
