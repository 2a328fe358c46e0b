/*
 * Drives a RecyclerView over a shared list of IAxisSearch items. Each Axis item shows as an
 * editable search row, and an optional AddSearchAxis item shows as an add row. getItemViewType
 * turns each item's type ordinal into a view type, and onCreateViewHolder turns that number back
 * into one of two holders. The fields currentSelectedRow, isDropDownShown, isSearchMode and
 * isBackPressed are read and written both by adapter methods and by the holders' listeners, so a
 * change becomes visible only when rows are rebound. Typing, clearing, the search key, drop-down
 * taps and navigation taps go to the OnAxisSearchListener when one is set, and a Boolean drop-down
 * flag can travel to rows as the first notifyItemChanged payload.
 */
package il.co.calrivia.nbnomenclature_version_2_0.adapters;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.data.AddSearchAxis;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.data.AxisResult;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch.AxisSearchTypeEnum;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class AxisSearchAdapter extends BaseRecyclerAdapter<IAxisSearch> {

    /**
     * Translation key for the add row title; addAxisRow passes it along with a local string
     * resource as the fallback.
     */
    private static final String KEY_API_ADD_SEARCH_AXIS_TITLE = "mobile_drug_search_title";

    /**
     * Index into getData() of the selected row. Many methods index the list with it directly, so
     * it must point at an existing item whenever rows bind or isSearchMode() runs.
     */
    private int currentSelectedRow = 0;
    /**
     * Adapter-wide drop-down flag shared by all axis rows: updateSearchAxisView reads it for the
     * arrow icon and the button color, updateDropDownView flips it, and setDropDownShown sets it.
     */
    private boolean isDropDownShown;
    /**
     * Becomes true only in openSearchMode. After that, isClearButtonVisible reports true for the
     * selected row, which keeps that row's dim overlay hidden.
     */
    private boolean isBackPressed = false;
    /**
     * Starts from the constructor argument; isSearchMode() combines it with whether an add row
     * exists and with the selected axis type.
     */
    private boolean isSearchMode;

    /**
     * May stay null; every callback site checks it first, so without a listener the rows only
     * update themselves.
     */
    private OnAxisSearchListener onAxisSearchListener;
    private Axis lastAddedAxis;

    /**
     * Callbacks fired by the rows. The adapter only reports these events and leaves the searching,
     * removing and drop-down display to the listener.
     */
    public interface OnAxisSearchListener {
        void onQuery(int position, String searchQuery, AxisConfiguration.AxisTypeEnum axisTypeEnum);
        void onNavigationAxisBackPressed();
        void onAxisDropDown(View dropDownView, AxisConfiguration.AxisTypeEnum axisTypeEnum, int adapterPosition);
        void onSearchPressed(AxisResult axisResult);
        void onSearchAxisRowSelected(IAxisSearch searchAxis);
        void onSearchAxisFocused(int adapterPosition);
        void onRemoveSearchAxis(IAxisSearch searchAxis, int adapterPosition);
    }

    /**
     * The selection starts on the last item, so a list that ends with an add row starts with the
     * add row selected. An empty list leaves the index at -1.
     */
    public AxisSearchAdapter(BaseApplication app, List<IAxisSearch> data, boolean isSearchMode) {
        super(app, data, R.layout.row_search_axis, R.layout.row_add_search_axis);
        this.isSearchMode = isSearchMode;
        currentSelectedRow = getData().size() - 1;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull  ViewGroup parentView, @NonNull View itemView, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so values()[viewType] recovers the
        // item type. Every type other than ADD_AXIS_ROW gets the axis holder.
        AxisSearchTypeEnum type = AxisSearchTypeEnum.values()[viewType];
        switch (type) {
            case ADD_AXIS_ROW:
                return new AddAxisSearchViewHolder(itemView);
            default: return new SearchAxisViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getType().ordinal();
    }

    /**
     * Returns the index of the first item of type ADD_AXIS_ROW, or -1 when there is none.
     */
    public int getAddAxisRowPosition() {
        for (IAxisSearch axisSearch : getData()) {
            if (axisSearch.getType() == AxisSearchTypeEnum.ADD_AXIS_ROW)
                return getData().indexOf(axisSearch);
        }
        return -1;
    }

    /**
     * The flag goes as the payload, so AddAxisSearchViewHolder redraws its closed or opened look
     * without a full rebind.
     */
    public void updateAddAxisRow(boolean isDropDownShown) {
        notifyItemChanged(getAddAxisRowPosition(), isDropDownShown);
    }

    /**
     * Needs a non-empty list, since it reads the last item. It returns early when the last item is
     * an AddSearchAxis and either an add row already exists or that item is not an Axis. Otherwise
     * it appends a new add row, for example after a list that ends with an Axis.
     */
    public void addAxisRow() {
        Translations translations = app().getAppManager().getTranslations();
        IAxisSearch lastAxisSearch = getData().get(getData().size() - 1);
        if ((isAddSearchAxisRowExist() || !(lastAxisSearch instanceof Axis)) &&
                (lastAxisSearch instanceof AddSearchAxis)) {
            return;
        }
        AddSearchAxis addAxis = new AddSearchAxis(translations
                .getTranslation(KEY_API_ADD_SEARCH_AXIS_TITLE, R.string.search_fragment_add_search_axis_title));
        // The current item count is the index just past the end, so the new row lands last.
        int addPosition = getItemCount();
        getData().add(addAxis);
        addItemAtPosition(addAxis, addPosition);
    }

    /**
     * Removes the first ADD_AXIS_ROW item and reports its old index, so the rows after it shift up
     * by one.
     */
    public void removeAddAxisRow() {
        for (IAxisSearch axisSearch : getData()) {
            if (axisSearch.getType() == AxisSearchTypeEnum.ADD_AXIS_ROW) {
                int removedPosition = getData().indexOf(axisSearch);
                getData().remove(axisSearch);
                notifyItemRemoved(removedPosition);
                // The loop ends with the removal (there is one add row at most): stepping on over the
                // changed list throws ConcurrentModificationException when the add row was the last.
                break;
            }
        }
    }

    /**
     * Creates an axis of the given type for the main screen through the app's AxisConfiguration
     * and appends it. No notify call runs here, and the add row is left where it is.
     */
    public void addAxisSearchRow(AxisConfiguration.AxisTypeEnum axisTypeEnum) {
        NbnApplication nbnApp = (NbnApplication) app();
        lastAddedAxis = nbnApp.getAxisConfiguration()
                .createAxisByType(app(), axisTypeEnum, AxisConfiguration.AxisScreenTypeEnum.MAIN_SCREEN);
        getData().add(lastAddedAxis);
    }

    /**
     * True as soon as any item has type ADD_AXIS_ROW.
     */
    public boolean isAddSearchAxisRowExist() {
        for (IAxisSearch axisSearch : getData()) {
            if (axisSearch.getType() == AxisSearchTypeEnum.ADD_AXIS_ROW)
                return  true;
        }
        return false;
    }

    /**
     * True when the mode flag is set and there is no add row. It is also true, whatever the flag,
     * when the selected item is an Axis of type NAME_GENERIC_BRAND. Example: flag set, add row
     * present, selected row a GENERAL axis gives false.
     */
    public boolean isSearchMode() {
        return (!isAddSearchAxisRowExist() && isSearchMode) ||
               (getData().get(currentSelectedRow) instanceof Axis &&
                ((Axis)getData().get(currentSelectedRow)).getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NAME_GENERIC_BRAND);
    }

    public void setOnAxisSearchListener(OnAxisSearchListener onAxisSearchListener) {
        this.onAxisSearchListener = onAxisSearchListener;
    }

    /**
     * Rebinds each axis row with no payload, so during that bind updateRowData takes the drop-down
     * payload as false.
     */
    public void notifySearchAxisRows() {
        for (int index = 0; index < getData().size(); index++) {
            if (getData().get(index).getType() != AxisSearchTypeEnum.ADD_AXIS_ROW)
                notifyItemChanged(index);
        }

    }

    public void openSearchMode() {
        // Search mode drops the add row and rebinds the axis rows so they switch to their editable
        // views. A selection on the add row, the last row, moves to the row before it.
        isBackPressed = true;
        isSearchMode = true;
        removeAddAxisRow();
        // Example: three items with the add row selected at index 2. After removal the size is 2,
        // and min(2, 1) gives 1.
        currentSelectedRow = Math.min(currentSelectedRow, getData().size() - 1);
        notifySearchAxisRows();
        // The listener learns the selected item only after the index has been clamped, so it never
        // gets the removed add row.
        if (onAxisSearchListener != null)
            onAxisSearchListener.onSearchAxisRowSelected(getData().get(currentSelectedRow));
    }

    /**
     * Updates the shared flag that the arrow and button color read, then rebinds every axis row
     * without a payload.
     */
    public void setDropDownShown(boolean isDropDownShown) {
        this.isDropDownShown = isDropDownShown;
        notifySearchAxisRows();
    }

    public void notifyDropDownState(boolean isDropDownShown) {
        // Axis rows only. The add row shows drop-down state through updateAddAxisRow. A selection
        // on the add row moves back to the row before it.
        for (int index = 0; index < getData().size(); index++) {
            if (getData().get(index).getType() != AxisSearchTypeEnum.ADD_AXIS_ROW)
                notifyItemChanged(index, isDropDownShown);
        }
        // Example: add row at index 2 and selected, so the selection becomes 1.
        if (currentSelectedRow == getAddAxisRowPosition())
            --currentSelectedRow;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) { }

    /**
     * Binds one Axis row and holds its listeners. Those listeners write the adapter's shared
     * selection and drop-down state and then rebind rows so every row reflects it.
     */
    private class SearchAxisViewHolder extends RecyclerViewHolder<IAxisSearch> {

        /**
         * The row at this index shows the back icon instead of close, and a navigation tap there
         * reports a back press instead of removing the row.
         */
        private final static int FIRST_CELL_POSITION = 0;

        private FrameLayout flNotFocusedView;
        private RelativeLayout searchAxisContainer;
        private RelativeLayout btnNavigationContainer;
        private AppCompatImageView ivNavigation;
        private AppCompatImageView ivAxis;
        private InManageTextView tvAxisTitle;
        private InManageEditText etName;
        private InManageTextView tvName;
        private RelativeLayout btnDropDown;
        private AppCompatImageView ivArrow;

        /**
         * Set when the dim overlay is touched. The next drop-down or navigation click, or a
         * navigation ACTION_UP when more than one item exists, only clears it, so the touch that
         * selected a row is not taken as a button press too.
         */
        private boolean isDimBackgroundTouched = false;
        public SearchAxisViewHolder(View itemView) {
            super(itemView);

            this.flNotFocusedView = itemView.findViewById(R.id.flNotFocusedView);
            this.searchAxisContainer = itemView.findViewById(R.id.searchAxisContainer);
            this.btnNavigationContainer = itemView.findViewById(R.id.btnNavigationContainer);
            this.ivNavigation = itemView.findViewById(R.id.ivNavigation);
            this.ivAxis = itemView.findViewById(R.id.ivAxis);
            this.tvAxisTitle = itemView.findViewById(R.id.tvAxisTitle);
            this.etName = itemView.findViewById(R.id.etName);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.btnDropDown = itemView.findViewById(R.id.btnDropDown);
            this.ivArrow = itemView.findViewById(R.id.ivArrow);
        }

        @Override
        public void updateRowData(IAxisSearch itemData, int adapterPosition, List<Object> payloads) {
            // This holder is created for every type except ADD_AXIS_ROW, and the cast relies on
            // each such item being an Axis.
            Axis axis = (Axis)itemData;
            // Only the first payload counts. No payload, for example from notifySearchAxisRows,
            // means the drop-down is not shown.
            boolean isDropDownShown = !payloads.isEmpty() && (boolean)payloads.get(0);
            setSearchAxisStyle(axis.getAxisTypeEnum(), isDropDownShown);
            updateNavigationView();
            updateSearchAllView(axis);
            updateSearchAxisView(axis);
            this.tvAxisTitle.setText(axis.getTitle());
            this.ivAxis.setBackgroundDrawable(axis.getImage());
            // This runs after updateSearchAllView, so its rule decides the final state: the button
            // shows for any type other than GENERAL and NONE, in either mode.
            this.btnDropDown.setVisibility(axis.getAxisTypeEnum() != AxisConfiguration.AxisTypeEnum.GENERAL &&
                    axis.getAxisTypeEnum() != AxisConfiguration.AxisTypeEnum.NONE ? View.VISIBLE : View.INVISIBLE);
            this.btnDropDown.setOnClickListener(onClickListener);
            this.btnNavigationContainer.setOnTouchListener(onTouchListener);
            this.searchAxisContainer.setOnClickListener(onClickListener);
            this.etName.addTextChangedListener(onTextChangedListener);
            this.etName.setOnFocusChangeListener(onFocusChangeListener);
            this.flNotFocusedView.setOnTouchListener(onTouchListener);
            this.etName.setOnTouchListener(onTouchListener);

            // start editing current query.
            this.etName.setText(itemData.getSearchQuery());
            // Puts the cursor at the end of the restored query.
            this.etName.setSelection(etName.getText().toString().length());
            // Only the selected row, in search mode, takes focus and the keyboard.
            showEditTextKeyBoard();
            // In search mode the edit field shows; otherwise a plain text view shows a copy of the
            // same text.
            this.etName.setVisibility(isSearchMode() ? View.VISIBLE : View.GONE);
            this.tvName.setVisibility(isSearchMode() ? View.GONE : View.VISIBLE);
            this.tvName.setText(this.etName.getText().toString());
            // The clear icon shows only on the selected row, and only when its text is not empty.
            updateClearButton();
            this.etName.setOnEditorActionListener(onEditorActionListener);
            this.ivArrow.setVisibility(isSearchMode() ? View.VISIBLE : View.GONE);
        }

        private void updateClearButton() {
            boolean isSelectedRow = getAdapterPosition() == currentSelectedRow;
            boolean isTextEmpty = etName.getText().toString().isEmpty();
            setClearButtonVisibility(isSelectedRow && !isTextEmpty);
        }

        /**
         * True for the selected row once openSearchMode has run. Only setSearchAxisStyle reads it,
         * to decide on the dim overlay.
         */
        private boolean isClearButtonVisible() {
            boolean isSelectedRow = getAdapterPosition() == currentSelectedRow;
            return isSelectedRow && isBackPressed;
        }

        private void setClearButtonVisibility(boolean isVisible) {
            // A resource id of 0 removes the right drawable. The touch listener treats a non-null
            // right drawable as the clear button being shown.
            int rightDrawableId = isVisible ? R.drawable.close : 0;
            etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawableId, 0);
        }

        /**
         * The selection moves only for an attached holder in search mode. Then all axis rows
         * rebind, so the overlay, clear icon and keyboard follow the new selection.
         */
        private void updateCurrentSelectedRow() {
            if (getAdapterPosition() != RecyclerView.NO_POSITION && isSearchMode()) {
                currentSelectedRow = getAdapterPosition();
                IAxisSearch currentAxis = getData().get(currentSelectedRow);
                if (onAxisSearchListener != null)
                    onAxisSearchListener.onSearchAxisRowSelected(currentAxis);
                notifySearchAxisRows();
            }
        }

        /**
         * Focus is requested at once, while the keyboard calls are posted to run on the view's
         * queue after this bind.
         */
        private void showEditTextKeyBoard() {
            if (getAdapterPosition() == currentSelectedRow && isSearchMode()) {
                etName.requestFocus();
                etName.post(new Runnable() {
                    @Override
                    public void run() {
                        app().getCurrentActivity().hideKeyboard(etName);
                        app().getCurrentActivity().showKeyboard(etName);
                    }
                });
            }
        }

        /**
         * GENERAL rows hide the title and use it as the hint instead. NONE rows hide the title and
         * get an empty hint.
         */
        private void updateSearchAllView(Axis axis) {
            boolean isGeneral = axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.GENERAL;
            boolean isNone = axis.getAxisTypeEnum() == AxisConfiguration.AxisTypeEnum.NONE;
            this.tvAxisTitle.setVisibility(!isGeneral && !isNone ? View.VISIBLE : View.GONE);
            this.etName.setHint(isGeneral ? axis.getTitle() : "");
            this.btnDropDown.setVisibility(!isGeneral && isSearchMode() ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * On any row after the first, the selection steps back one and the listener is asked to
         * remove this row. On the first row, or on a detached holder whose position is -1, the
         * keyboard hides and a back press is reported. Without a listener, neither branch runs.
         */
        private void notifySearchAxisNavigation() {
            if (getAdapterPosition() > FIRST_CELL_POSITION && getAdapterPosition() != RecyclerView.NO_POSITION && onAxisSearchListener != null) {
                setPreviousAxisPosition();
                onAxisSearchListener.onRemoveSearchAxis(getData().get(getAdapterPosition()), getAdapterPosition());
            } else if (onAxisSearchListener != null) {
                app().getCurrentActivity().hideKeyboard();
                onAxisSearchListener.onNavigationAxisBackPressed();
            }
        }

        /**
         * Stops at zero. Example: selection 2 becomes 1, while 0 stays 0. The focus callback and
         * the rebind run in both cases.
         */
        private void setPreviousAxisPosition() {
            if (currentSelectedRow > FIRST_CELL_POSITION)
                --currentSelectedRow;
            if (onAxisSearchListener != null)
                onAxisSearchListener.onSearchAxisFocused(currentSelectedRow);
            notifySearchAxisRows();
        }

        /**
         * The adapter-wide flag flips and the selection moves only when a listener is set. This
         * row's arrow updates at once, and other rows update on their next bind.
         */
        private void updateDropDownView(View anchor) {
            app().getCurrentActivity().hideKeyboard(etName);
            if (onAxisSearchListener != null){
                AxisConfiguration.AxisTypeEnum axisTypeEnum = ((Axis)getData().get(getAdapterPosition())).getAxisTypeEnum();
                onAxisSearchListener.onAxisDropDown(anchor, axisTypeEnum, getAdapterPosition());
                isDropDownShown = !isDropDownShown;
                currentSelectedRow = getAdapterPosition();
            }
            updateSearchAxisView((Axis)getData().get(getAdapterPosition()));
        }

        private void updateNavigationView() {
            Drawable close = app().getResources().getDrawable(R.drawable.close_btn);
            Drawable back = app().getResources().getDrawable(R.drawable.back);
            // Index 0 and a detached holder (-1) get the back icon; every other row gets close.
            this.ivNavigation.setBackgroundDrawable(getAdapterPosition() <= FIRST_CELL_POSITION ? back : close);
        }

        private void updateSearchAxisView(Axis axis) {
            Drawable up = app().getResources().getDrawable(R.drawable.up);
            Drawable down = app().getResources().getDrawable(R.drawable.down);
            int axisColor = ((NbnApplication)app()).getAxisConfiguration().getAxisColor(app(), axis.getAxisTypeEnum());
            int whiteColor = app().getResources().getColor(R.color.white_color);
            // Down arrow while the drop-down is closed, up arrow while it is open. The button
            // turns white while open and shows the axis color otherwise.
            this.ivArrow.setBackgroundDrawable(!isDropDownShown ? down : up);
            this.btnDropDown.setBackgroundColor(isDropDownShown ? whiteColor : axisColor);
        }

        private void setSearchAxisStyle(AxisConfiguration.AxisTypeEnum axisTypeEnum, boolean isDropDownShown) {
            // Reads the item at currentSelectedRow, so that index must be valid here.
            boolean isAddAxisRow = getData().get(currentSelectedRow).getType() == AxisSearchTypeEnum.ADD_AXIS_ROW;
            // The overlay hides when this row is selected and the selection is not the add row,
            // when isClearButtonVisible is true, when not in search mode and the selection is not
            // the add row, or when the payload says the drop-down is shown. Example: search mode,
            // row 1 selected, binding row 0 with no payload before openSearchMode gives a visible
            // overlay.
            flNotFocusedView.setVisibility((getAdapterPosition() == currentSelectedRow && !isAddAxisRow) || isClearButtonVisible()
                    || (!isSearchMode() && !isAddAxisRow) || isDropDownShown ? View.GONE : View.VISIBLE);
            searchAxisContainer.setBackgroundColor(((NbnApplication)app()).getAxisConfiguration().getAxisColor(app(), axisTypeEnum));
        }

        /**
         * Only the IME search action is consumed. An empty query still consumes it but reports
         * nothing.
         */
        private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (onAxisSearchListener != null){
                        String searchQuery = etName.getText().toString();
                        if (!searchQuery.isEmpty()) {
                            AxisConfiguration.AxisTypeEnum type = ((Axis) getItemAt(getCurrentPosition())).getAxisTypeEnum();
                            AxisResult axisResult = new AxisResult(searchQuery, type, true, false);
                            onAxisSearchListener.onSearchPressed(axisResult);
                        }
                    }
                    return true;
                }
                return false;
            }
        };

        private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
            // clear icon.
            final int CLEAR_BUTTON_DRAWABLE = 2;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (view.getId()) {
                    case R.id.etName:
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP && etName.getCompoundDrawables()[CLEAR_BUTTON_DRAWABLE] != null) {
                            final int rightDrawableWidth = etName.getCompoundDrawables()[CLEAR_BUTTON_DRAWABLE].getBounds().width();
                            float clickedPosition = motionEvent.getX();
                            // Example: getRight 500, total start padding 20 and icon width 40 give
                            // an edge at 440, so an ACTION_UP at x 450 clears the field.
                            float drawableRightEdge = etName.getRight() - (etName.getTotalPaddingStart() + rightDrawableWidth);
                            if (clickedPosition >= drawableRightEdge) {
                                etName.setText("");
                                // The stored query is reset as well, so a later bind does not
                                // restore the old text.
                                getData().get(getCurrentPosition()).setSearchQuery("");

                                if (onAxisSearchListener != null)
                                    onAxisSearchListener.onQuery(getAdapterPosition(), "", ((Axis) getItemAt(getCurrentPosition())).getAxisTypeEnum());
                                setClearButtonVisibility(false);
                                // The touch is consumed only when it clears the field; all other
                                // cases return false so the views handle the touch as usual.
                                return true;
                            }
                        } else if (etName.getCompoundDrawables()[CLEAR_BUTTON_DRAWABLE] != null) {
                            // Any other touch event on the field while the clear icon shows clears
                            // the search manager's data.
                            NbnApplication application = (NbnApplication) app();
                            application.getNbnSearchManager().clearData();
                        }
                        break;
                    case R.id.flNotFocusedView:
                        // Touching the overlay selects this row and marks the touch, so the
                        // following navigation action is skipped once.
                        updateCurrentSelectedRow();
                        isDimBackgroundTouched = true;
                        break;
                    case R.id.btnNavigationContainer:
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // With only one item the flag does not block, and navigation runs at
                            // once.
                            if (isDimBackgroundTouched && getData().size() != 1)
                                isDimBackgroundTouched = false;
                            else
                                notifySearchAxisNavigation();
                        }

                        break;
                }
                return false;
            }
        };

        private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.etName:
                        // Gaining focus selects the row and refreshes its clear icon without
                        // rebinding other rows. Losing focus does nothing.
                        if (hasFocus && onAxisSearchListener != null) {
                            currentSelectedRow = getAdapterPosition();
                            updateClearButton();
                            onAxisSearchListener.onSearchAxisFocused(currentSelectedRow);
                        }
                        break;
                }
            }
        };

        /**
         * Counts a change as typing only when the length grows or shrinks by exactly one. Example:
         * "ab" to "abc" is reported, while pasting seven characters into an empty field is not,
         * though the clear icon still appears.
         */
        private TextWatcher onTextChangedListener = new TextWatcher() {

            private final int ONE_QUERY_CHARACTER = 1;
            private boolean isQuery = true;
            private String lastQuery = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Records the text just before each edit, so the comparison in afterTextChanged is
                // always against the previous text.
                this.lastQuery = etName.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                isQuery = query.length() - lastQuery.length() == ONE_QUERY_CHARACTER ||
                        lastQuery.length() - query.length() == ONE_QUERY_CHARACTER;
                setClearButtonVisibility(!query.isEmpty());
                if (onAxisSearchListener != null) {
                    if (!query.equals(lastQuery) && isQuery) {
                        // The typing row becomes selected, and its stored query is updated before
                        // the listener gets onQuery and then onSearchAxisFocused.
                        currentSelectedRow = getAdapterPosition();
                        AxisConfiguration.AxisTypeEnum axisTypeEnum = ((Axis) getData().get(getAdapterPosition())).getAxisTypeEnum();
                        getData().get(getAdapterPosition()).setSearchQuery(query);
                        onAxisSearchListener.onQuery(getAdapterPosition(), query, axisTypeEnum);
                        onAxisSearchListener.onSearchAxisFocused(currentSelectedRow);
                        lastQuery = query;
                    }

                }
            }
        };

        /**
         * Drop-down and navigation clicks are skipped once after an overlay touch. Clicking the
         * row body clears that flag and selects the row.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnDropDown:
                        if (!isDimBackgroundTouched)
                            updateDropDownView(view);
                        else
                            isDimBackgroundTouched = false;
                        break;
                    case R.id.btnNavigationContainer:
                        if (!isDimBackgroundTouched)
                            notifySearchAxisNavigation();
                        else
                            isDimBackgroundTouched = false;
                        break;
                    case R.id.searchAxisContainer:
                        isDimBackgroundTouched = false;
                        updateCurrentSelectedRow();
                        break;
                }
            }
        };
    }

    /**
     * Binds the add row. A drop-down payload swaps the closed look for the opened one and inverts
     * the text and icon colors.
     */
    private class AddAxisSearchViewHolder extends RecyclerViewHolder<IAxisSearch> {

        private static final int FIRST_POSITION = 0;

        private FrameLayout flClosedSearch;
        private AppCompatImageView ivOpenedSearch;
        private RelativeLayout titleContainer;
        private InManageTextView tvTitle;
        private AppCompatImageView ivImage;

        public AddAxisSearchViewHolder(View itemView) {
            super(itemView);
            this.flClosedSearch = itemView.findViewById(R.id.flClosedSearch);
            this.ivOpenedSearch = itemView.findViewById(R.id.ivOpenedSearch);
            this.titleContainer = itemView.findViewById(R.id.titleContainer);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.ivImage = itemView.findViewById(R.id.ivPlus);
        }

        @Override
        public void updateRowData(IAxisSearch itemData, int adapterPosition, List<Object> payloads) {
            AddSearchAxis addSearchAxis = (AddSearchAxis)itemData;
            this.tvTitle.setText(addSearchAxis.getTitle());
            // Same payload rule as the axis rows: a missing payload means closed.
            boolean isDropDownShown = !payloads.isEmpty() && (boolean)payloads.get(0);
            setContainerBackground(isDropDownShown);
            setImageSelector(isDropDownShown);
            setTextSelector(isDropDownShown);
        }

        @Override
        protected void onItemViewClick(View itemView) {
            // Selecting the add row makes the axis rows treat it as the selection in
            // setSearchAxisStyle, and lets notifyDropDownState step the selection back.
            currentSelectedRow = getAdapterPosition();
        }

        private void setContainerBackground(boolean isDropDownShown) {
            // Exactly one of the two views shows: the closed frame normally, the opened image
            // while the drop-down is shown.
            this.flClosedSearch.setVisibility(isDropDownShown ? View.GONE : View.VISIBLE);
            this.ivOpenedSearch.setVisibility(isDropDownShown ? View.VISIBLE : View.GONE);
        }

        private void setTextSelector(boolean isDropDownShown) {
            int blackColor = app().getResources().getColor(R.color.search_fragment_add_search_title);
            int whiteColor = app().getResources().getColor(R.color.white_color);
            // The plain text color is white while the drop-down is shown and the title color
            // otherwise. The selector gets the same two colors in the reverse order.
            this.tvTitle.setTextColor(isDropDownShown ? whiteColor : blackColor);
            ViewUtils.setTextSelector(this.tvTitle,
                                            isDropDownShown ? blackColor : whiteColor,
                                            isDropDownShown ? whiteColor : blackColor);
        }

        private void setImageSelector(boolean isDropDownShown) {
            Drawable black = app().getResources().getDrawable(R.drawable.plus);
            Drawable white = app().getResources().getDrawable(R.drawable.white_plus);
            // The white plus shows while the drop-down is shown and the black plus otherwise, and
            // the same drawable goes in both selector slots.
            ViewUtils.setImageSelector(app(), this.ivImage, isDropDownShown ? white : black, isDropDownShown ? white : black);
        }
    }
}
