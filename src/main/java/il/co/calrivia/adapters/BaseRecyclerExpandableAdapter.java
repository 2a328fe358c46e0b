package il.co.calrivia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat adapter over one list. Expanding a parent splices its children into mItems right after it,
 * and collapsing removes them, so adapter positions always index mItems directly. expandedList
 * holds the parents whose children are currently shown.
 */
public abstract class BaseRecyclerExpandableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<T> mItems = new ArrayList<>();
	private List<T> expandedList = new ArrayList<>();
	private int[] layoutResourcesArr;
	private LayoutInflater inflater;
	private OnItemSelectedListener<T> onItemSelectedListener;
	private BaseApplication baseApplication;
	private T currentExpandedItem;
	private ParentViewHolder parentViewHolder;
	private static final int NO_POSITION = -1;

	public BaseRecyclerExpandableAdapter(BaseApplication baseApplication, List<T> items, int... layoutResources) {
		this.baseApplication = baseApplication;
		this.layoutResourcesArr = layoutResources;
		// The caller's list is copied because expanding and collapsing insert and remove rows in
		// it.
		mItems = new ArrayList<>(items);
		this.inflater = LayoutInflater.from(baseApplication);
		currentExpandedItem = null;
	}

	protected BaseApplication app() {
		return baseApplication;
	}

	protected String getMediaUrl() {
		return app().getSessionData().getGeneralDeclarationResponse().getMediaServer();
	}

	public void setNewData(List<T> items) {
		mItems.clear();
		mItems.addAll(items);
		// The new rows come in collapsed.
		expandedList.clear();
		currentExpandedItem = null;
		notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void addItemAtPosition(T item, int position) {
		mItems.set(position, item);
		notifyItemChanged(position);
	}

	public void removeItem(T item) {
		int index = mItems.indexOf(item);
		mItems.remove(item);
		notifyItemRemoved(index);
	}

	public T getItemAt(int position) {
		return mItems.get(position);
	}

	@Override
	public int getItemCount() {
		if (mItems == null) {
			mItems = new ArrayList<>();
		}
		return mItems.size();
	}

	public List<T> getData() {
		return mItems;
	}

	public abstract int getChildrenCount(int parentPosition);

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * The listener called when you click the big item rect.
	 *
	 * @param onItemSelectedListener The listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * Notifies the listener that an item was selected with the associated {@link T} at the given
	 * position.
	 *
	 * @param position The position in the list
	 */
	private void notifyOnItemSelected(int position) {
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(getItemAt(position), position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType indexes layoutResourcesArr, so every type a subclass returns must be below the
		// number of layouts given to the constructor. The inherited getItemViewType returns 0,
		// which is the first layout.
		return onCreateViewHolder(parent, inflater.inflate(layoutResourcesArr[viewType], null), viewType);
	}

	public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType);

	/**
	 * True when the row is the last of the children directly following an expanded parent. For a
	 * parent at 2 with getChildrenCount 3, the children are rows 3 to 5 (subList end 6 is
	 * exclusive), so row 5 is the last child.
	 */
	private boolean isLastChild(int position) {
		if (expandedList.isEmpty()) {
			return false;
		}
		T childItem = getData().get(position);
		for (T item : expandedList) {
			int parentPosition = getData().indexOf(item);
			List<T> childList = getData().subList(parentPosition + 1, getChildrenCount(parentPosition) + parentPosition + 1);
			if (childList.contains(childItem) && childList.indexOf(childItem) == childList.size() - 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

		if (holder instanceof BaseRecyclerExpandableAdapter.ParentViewHolder) {
			// Remembers the most recently bound parent holder, which child rows use for
			// collapsing.
			parentViewHolder = (ParentViewHolder) holder;
			((ParentViewHolder) holder).updateParentRowData(getItemAt(position), position, expandedList.contains(getItemAt(position)));
		} else {
			((ChildViewHolder) holder).updateChildRowData(getItemAt(position), position, isLastChild(position));
		}
	}

	/**
	 * A callback interface that is used to listen items selection.
	 *
	 * @param <T> The type of the items in the adapter
	 */
	public interface OnItemSelectedListener<T> {
		/**
		 * Called when an item is clicked.
		 *
		 * @param item     The {@link T} instance
		 * @param position The position in the list
		 */
		void onItemSelected(T item, int position);
	}

	/**
	 * Base view holder for child items
	 * <p/>
	 */
	public abstract class ChildViewHolder<E> extends RecyclerView.ViewHolder {
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is reported first, while this child row still has its adapter
				// position. Collapsing removes the row.
				notifyOnItemSelected(getAdapterPosition());
				if (isCollapsable()) {
					parentViewHolder.collapseGroup(currentExpandedItem);
				}
			}
		};

		public ChildViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(onClickListener);
		}

		/**
		 * Updates the view with the {@link T} at the given position
		 *
		 * @param item          The item
		 * @param childPosition The position in the list
		 * @param isLastChild   Whether the item is the last child of its expanded parent
		 */
		public abstract void updateChildRowData(E item, int childPosition, boolean isLastChild);

		/**
		 * Gets the {@link T} from the list by the adapter position,
		 * it save you from having to call {@link BaseRecyclerExpandableAdapter#getItemAt(int)} and passing the
		 * position every time
		 *
		 * @return The item
		 */
		protected E getItem() {
			return (E) BaseRecyclerExpandableAdapter.this.getItemAt(getAdapterPosition());
		}

		/**
		 * Subclasses return true to collapse the expanded group when one of its children is
		 * clicked.
		 */
		protected boolean isCollapsable() {
			return false;
		}

	}

	/**
	 * Base view holder for groups of items
	 * <p/>
	 */
	public abstract class ParentViewHolder<E> extends RecyclerView.ViewHolder {

		private RecyclerView parent;

		/**
		 * Runs once, after the next layout pass of the RecyclerView, and then unregisters itself.
		 * Expand-all therefore starts only when the holder can have an adapter position.
		 */
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				parent.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
				initialExpandRows();
			}
		};

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T item = getItemAt(getAdapterPosition());
				int position = getData().indexOf(item);
				// Only rows reported as parent or sub-parent rows toggle.
				if (isParentRow(position) || isSubParentRow(position)) {
					onParentOperations((E) item);
				}
				// A row without children reports the click as a selection, while a row with
				// children only toggles.
				if (getChildList(getAdapterPosition()).isEmpty()) {
					notifyOnItemSelected(getAdapterPosition());
				}
			}
		};

		public ParentViewHolder(View itemView, ViewGroup parent) {
			super(itemView);
			this.parent = (RecyclerView) parent;
			itemView.setOnClickListener(onClickListener);
			initGlobalLayoutListener();
		}

		private void initGlobalLayoutListener() {
			parent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}

		/**
		 * Updates the view with the {@link T} at the given position
		 *
		 * @param item     The item
		 * @param position The position in the list
		 */
		public abstract void updateParentRowData(E item, int position, boolean isExpanded);

		/**
		 * Does nothing while the holder is not bound to a position. The view cache is widened to
		 * the whole list size so that off-screen rows stay cached instead of being recycled.
		 */
		private void initialExpandRows() {
			if (getAdapterPosition() == RecyclerView.NO_POSITION) {
				return;
			}
			T item = getData().get(getAdapterPosition());
			if (isExpandAll() && !expandedList.contains(item)) {
				expandGroup((E) item, true);
				parent.setItemViewCacheSize(getData().size());
			}
		}

		/**
		 * Splits the clicks: the whole row only reports selection, while the given view toggles
		 * expand and collapse.
		 */
		protected void setClickableView(View view) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyOnItemSelected(getAdapterPosition());
				}
			});
			view.setOnClickListener(onClickListener);
		}

		/**
		 * Collapses the group if it is expanded. Otherwise it expands the group, first collapsing
		 * the previously expanded one when only one group may be open.
		 */
		private void onParentOperations(E item) {
			if (!isParentCollapsable(getAdapterPosition())) {
				return;
			}
			if (!expandedList.contains(item)) {
				if (!expandedList.isEmpty() && isCollapsePreviouseGroup()) {
					collapsePreviouseGroup(item);
				}
				expandGroup(item, false);
			} else {
				collapseGroup(item);
			}
		}

		/**
		 * Nested expanded sub-groups are removed first, so deeper rows leave the list before this
		 * group's direct children. getChildList is the subclass's child list for a position,
		 * separate from mItems. The group is found by the item's own position, because a child row
		 * collapses its group through the most recently bound parent holder, which may be another
		 * row's.
		 */
		void collapseGroup(E item) {
			int position = getData().indexOf(item);
			removeSubCategories(getChildList(position));
			int relativePos = position + 1;
			expandedList.remove(item);
			getData().removeAll(getChildList(position));
			notifyItemRangeRemoved(relativePos, getChildList(position).size());
			notifyItemChanged(position);
		}

		/**
		 * Groups without children are never added to expandedList. The children are inserted right
		 * after the parent row, and this parent becomes currentExpandedItem.
		 */
		private void expandGroup(E item, boolean isInitialExpand) {
			if (getChildList(getAdapterPosition()).isEmpty()) {
				return;
			}
			int relativePos = getAdapterPosition() + 1;
			int position = getData().indexOf(item);
			expandedList.add(getData().get(position));
			getData().addAll(relativePos, (List<T>) getChildList(position));
			currentExpandedItem = getData().get(position);
			notifyItemRangeInserted(relativePos, getChildList(getAdapterPosition()).size());
			notifyItemChanged(getAdapterPosition());
			// The initial expand-all pass never scrolls.
			if (isScrollAfterExpand() && !isInitialExpand) {
				parent.scrollToPosition(getAdapterPosition() + getChildList(getAdapterPosition()).size());
			}
		}

		/**
		 * If currentExpandedItem is a sub-parent, the walk climbs to its top-level parent and the
		 * whole branch is collapsed.
		 */
		private void collapsePreviouseGroup(E item) {
			if (isParentRow(getAdapterPosition()) && currentExpandedItem != null && item != currentExpandedItem) {
				Object previousItem = currentExpandedItem;
				int index = getData().indexOf(previousItem);
				if (!isParentRow(index)) {
					previousItem = getParent(index);
					removeSubCategories(getChildList(getData().indexOf(previousItem)));
				}
				int prevPosition = getData().indexOf(previousItem);
				getData().removeAll(getChildList(prevPosition));
				expandedList.remove(previousItem);
				notifyItemRangeRemoved(prevPosition + 1, getChildList(prevPosition).size());
				notifyItemChanged(prevPosition);
			}
		}

		/**
		 * Climbs through getFirstParent until a row is reported by isParentRow. Subclasses with
		 * sub-parent rows must override getFirstParent, because the default returns null.
		 */
		private E getParent(int index) {
			E category = getFirstParent(index);
			if (!isParentRow(getData().indexOf(category))) {
				return getParent(getData().indexOf(category));
			}
			return category;
		}

		/**
		 * Depth first: the expanded descendants of a node are removed before its own children, and
		 * each removed node leaves expandedList.
		 */
		private void removeSubCategories(List<E> categoryNode) {
			for (int i = 0; i < categoryNode.size(); i++) {
				E node = categoryNode.get(i);
				if (expandedList.contains(node)) {
					int index = getData().indexOf(node);
					if (!getChildList(index).isEmpty()) {
						removeSubCategories(getChildList(index));
					}
					expandedList.remove(node);
					getData().removeAll(getChildList(index));
					int size = getChildList(index).size();
					notifyItemRangeRemoved(index + 1, size);
				}
			}
		}

		/**
		 * method should return true if need to scroll recycler view to the area of the last
		 * child of expanded parent.
		 * If parent doesn't have any childs the recycler view doesn't scroll.
		 * if don't want any scroll after parentT expended, leave this method with return false.
		 */
		protected boolean isScrollAfterExpand() {
			return false;
		}

		/**
		 * method should return true if want to expand all rows at once.
		 */
		protected boolean isExpandAll() {
			return false;
		}

		/**
		 * method should return true if can expend/collapse row.
		 */
		protected boolean isParentRow(int position) {
			return true;
		}

		/**
		 * method should return true if row is sub parent of first parent row.
		 */
		protected boolean isSubParentRow(int position) {
			return false;
		}

		/**
		 * method should return true if it permitted to expend only one parent row at once.
		 */
		protected boolean isCollapsePreviouseGroup() {
			return true;
		}

		public abstract List<E> getChildList(int position);

		/**
		 * method called only if row is sub parent row, and returns the first parent of sub parent node
		 */
		protected E getFirstParent(int position) {
			return null;
		}

		/**
		 * method should return false to disable expanding and collapsing of the row at the given position.
		 */
		protected boolean isParentCollapsable(int adapterPosition) {
			return true;
		}

		/**
		 * Gets the {@link T} from the list by the adapter position,
		 * it save you from having to call {@link BaseRecyclerExpandableAdapter#getItemAt(int)} and passing the
		 * position every time
		 *
		 * @return The item
		 */
		protected E getItem() {
			return (E) BaseRecyclerExpandableAdapter.this.getItemAt(getAdapterPosition());
		}
	}


}
