/*
 * Shows a non-draggable bottom sheet listing either the axes from the app's axis configuration or
 * a list of intersected search results, and reports the picked item with the sheet type to a
 * listener. A caller builds the arguments with getBundle and calls init, which registers a query
 * listener with the local storage manager. When a query finishes with a list, that listener stores
 * a copy and either shows this sheet or refreshes its drop-down list. setupDialog reads the
 * arguments, inflates the layout and builds the adapter for the sheet type, and onDestroy
 * unregisters the listener.
 */
package il.co.calrivia.nbnomenclature_version_2_0.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.AxisSearchResultsAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.MainAxisAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.custom_views.bottom_sheet.BottomSheetBehaviorNoDrag;
import il.co.calrivia.nbnomenclature_version_2_0.custom_views.bottom_sheet.BottomSheetDialogFragment;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.interfaces.IAxisSearch;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddAxisSearchBottomDialog extends BottomSheetDialogFragment {

    /*=========================================================
                     Constants'
    ==========================================================*/
    private static final String KEY_API_AXIS_TYPE = "axis_type";
    /**
     * Argument keys written by getBundle and read back by getBundleData.
     */
    public static final String KEY_DIALOG_LAYOUT = "dialog_layout";
    public static final String KEY_DIALOG_HEIGHT = "peek_height";
    public static final String KEY_DIALOG_LIST_TYPE = "dialog_data_type";
    public static final String KEY_DROP_DOWN_INTERSECTED_LIST = "dropDownIntersected";
    /*=========================================================
                     Views'
    ==========================================================*/

    private RecyclerView rvSearchAxis;
    private LinearLayout bottomContainer;
    /*=========================================================
                     Members'
    ==========================================================*/
    /**
     * Set again by init. A sheet the system recreates (rotation, process restore) gets no init call.
     */
    private NbnApplication app = (NbnApplication) NbnApplication.getApp();
    private AxisConfiguration.AxisTypeEnum axisTypeEnum;
    private BottomSheetBehaviorNoDrag bsBehavior;
    private OnItemClickListener onItemClickListener;
    /**
     * Height in pixels given to the bottom container; it stays 0 when the arguments lack the key.
     */
    private int dialogHeight;

    /**
     * Chooses the adapter and is passed to both listeners; it is read from the arguments.
     */
    private AxisBottomSheetEnum currentBottomType;
    /**
     * Layout resource handed to whichever adapter is built.
     */
    private int layout;
    /**
     * Set to this by init; while it is null the query listener never shows the sheet.
     */
    private AddAxisSearchBottomDialog dialog;

    private OnDialogCancelListener onDialogCancelListener;

    /**
     * Items for the drop-down adapter, taken from the arguments or from the latest query result.
     */
    private List<IAxisSearch> dropDownIntersectedList;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /*=========================================================
                     Methods'
    ==========================================================*/

    public Bundle getBundle(int peekHeight, int layoutRes, AxisBottomSheetEnum type, List<IAxisSearch> intersectedList) {

        // The list goes through a checked cast to Serializable, so a list type that does not
        // implement it throws ClassCastException here; null passes.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DIALOG_HEIGHT, peekHeight);
        bundle.putInt(KEY_DIALOG_LAYOUT, layoutRes);
        bundle.putSerializable(KEY_DIALOG_LIST_TYPE, type);
        bundle.putSerializable(KEY_DROP_DOWN_INTERSECTED_LIST, (Serializable) intersectedList);

        return bundle;
    }

    @Override
    public void onStart() {
        // Forces right-to-left layout on the dialog window before the base start logic runs;
        // onCreateView does the same earlier in the lifecycle.
        ViewCompat.setLayoutDirection(getDialog().getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);

        super.onStart();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewCompat.setLayoutDirection(getDialog().getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {

        super.setupDialog(dialog, style);
        // Clears FLAG_DIM_BEHIND so the screen behind the sheet is not darkened.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must run before initViews, which uses the height, layout and sheet type read here.
        getBundleData();

        View contentView = View.inflate(getContext(), R.layout.dialog_add_search_axis, null);
        dialog.setContentView(contentView);
        bsBehavior = BottomSheetBehaviorNoDrag.from((View) contentView.getParent());

        // Peek height is the full screen height including navigation, so even the collapsed sheet
        // has room for all of its content; onSlide then sets STATE_EXPANDED on any slide, and user
        // dragging is turned off.
        bsBehavior.setPeekHeight(ScreenUtils.getScreenHeightInPixelsIncludeNavigation(app.getCurrentActivity()));
        bsBehavior.setHideable(false);
        bsBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                AddAxisSearchBottomDialog.this.bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bsBehavior.setAllowUserDragging(false);
        initViews(contentView);

    }

    private void notifyOnDialogCancelListener() {
        if (onDialogCancelListener != null) {
            onDialogCancelListener.onCancel(currentBottomType);
        }
    }

    private void getBundleData() {
        // Needs arguments such as those built by getBundle; a missing key leaves its field at its
        // previous value, which is 0 or null on a fresh sheet.
        Bundle bundle = getArguments();

        if (bundle.containsKey(KEY_DIALOG_HEIGHT))
            dialogHeight = bundle.getInt(KEY_DIALOG_HEIGHT);

        if (bundle.containsKey(KEY_DIALOG_LAYOUT)) {
            layout = bundle.getInt(KEY_DIALOG_LAYOUT);
        }
        if (bundle.containsKey(KEY_DIALOG_LIST_TYPE)) {
            currentBottomType = (AxisBottomSheetEnum) bundle.getSerializable(KEY_DIALOG_LIST_TYPE);
            // True only for SEARCH_AXIS_DROP_DOWN; ADD_SEARCH_AXIS passes false.
            setIsCancelable(currentBottomType == AxisBottomSheetEnum.SEARCH_AXIS_DROP_DOWN);
        }
        if (bundle.containsKey(KEY_DROP_DOWN_INTERSECTED_LIST)) {
            List<IAxisSearch> intersectedList = (List<IAxisSearch>)bundle.getSerializable(KEY_DROP_DOWN_INTERSECTED_LIST);
            // A non-empty list replaces whatever the field held, including a list the query
            // listener stored; a null or empty one leaves the field as it is.
            if (intersectedList != null && !intersectedList.isEmpty()) {
                dropDownIntersectedList = intersectedList;
            }
        }
    }

    /**
     * init the all views
     *
     * @param contentView the dialog views
     */
    private void initViews(View contentView) {
        Translations translations = app.getAppManager().getTranslations();
        bottomContainer = contentView.findViewById(R.id.bottomContainer);
        rvSearchAxis = contentView.findViewById(R.id.rvAxis);
        bottomContainer.getLayoutParams().height = dialogHeight;
        initTexts(translations);
        initAdapter();
        initListeners();
    }

    private void initAdapter() {
        // currentBottomType must be set from the arguments, since a switch on a null enum throws
        // NullPointerException.
        switch (currentBottomType){
            case ADD_SEARCH_AXIS:
                initAddSearchAxisAdapter();
                break;
            case SEARCH_AXIS_DROP_DOWN:
                initSearchAxisDropDownAdapter();
                break;
        }
    }

    private void initSearchAxisDropDownAdapter() {

        // With no list the RecyclerView gets no adapter, and the query listener then has no
        // adapter to refresh.
        if (dropDownIntersectedList == null)
            return;

        AxisSearchResultsAdapter adapter = new AxisSearchResultsAdapter(app,"",true,false,dropDownIntersectedList,layout);
        LinearLayoutManager llm = new LinearLayoutManager(app);
        rvSearchAxis.setLayoutManager(llm);
        rvSearchAxis.setAdapter(adapter);

        adapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<IAxisSearch>() {
            @Override
            public void onItemSelected(IAxisSearch item, int position, View view) {
                notifyOnItemClickListener(item);
            }
        });
    }

    private void initAddSearchAxisAdapter() {

        // Builds a fresh axis list from the configuration each time the sheet is set up.
        List<Axis> axisList = app.getAxisConfiguration().createAxisList(app);
        MainAxisAdapter adapter = new MainAxisAdapter(app,axisList, layout);
        LinearLayoutManager llm = new LinearLayoutManager(app);
        rvSearchAxis.setLayoutManager(llm);
        rvSearchAxis.setAdapter(adapter);

        adapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<Axis>() {
            @Override
            public void onItemSelected(Axis item, int position, View view) {
                notifyOnItemClickListener(item);
            }
        });
    }

    private void notifyOnItemClickListener(IAxisSearch selectedItem) {
        // Selections made while no listener is set are dropped.
        if (onItemClickListener!= null){
            onItemClickListener.onItemClicked(selectedItem, currentBottomType);
        }
    }

    /**
     * init all the listeners to the views
     */
    private void initListeners() {
    }

    /**
     * init all the views texts
     */
    private void initTexts(Translations translations) {

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reports the sheet type to the cancel listener before the base handles the cancel.
        notifyOnDialogCancelListener();
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        // Passes the same listener instance that init added; on a sheet where init never ran, this
        // asks to remove a listener that was never added.
        app.getNbnLocalStorageManager().removeOnSqlQueryListener(onSqlFinishedListener);
        super.onDestroy();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void init(NbnApplication app) {
        // Call this before any query result is expected: results reach this sheet only through the
        // listener registered here, and dialog must be set for that listener to show the sheet.
        app.getNbnLocalStorageManager().addOnSqlQueryListener(onSqlFinishedListener);
        dialog = this;
        this.app = app;
    }

    public void setOnDialogCancelListener(OnDialogCancelListener onDialogCancelListener) {
        this.onDialogCancelListener = onDialogCancelListener;
    }


    public NbnLocalStorageManager.OnSqlQueryListener getOnSqlFinishedListener() {
        return onSqlFinishedListener;
    }

    /**
     * Field initializers run when the sheet is constructed, so this listener exists before init
     * registers it, even though it is declared after the methods.
     */
    private NbnLocalStorageManager.OnSqlQueryListener onSqlFinishedListener = new NbnLocalStorageManager.OnSqlQueryListener() {
        @Override
        public void onSqlQueryFinished(List<IAxisSearch> intersectedList) {
            // Copies the caller's list, so later changes to that list do not reach the sheet; a
            // null list throws NullPointerException in the copy.
            dropDownIntersectedList = new ArrayList<>(intersectedList);
            // Shows the dialog only when it is not already added, on the current activity's
            // fragment manager, at once, so a second result finds it added. A drop-down sheet
            // already added shows the new list instead.
            if (dialog != null && !dialog.isAdded()){
                dialog.showNow(app.getCurrentActivity().getSupportFragmentManager(),"bottomDialog");
            } else if (currentBottomType == AxisBottomSheetEnum.SEARCH_AXIS_DROP_DOWN && rvSearchAxis != null && rvSearchAxis.getAdapter() != null) {
                ((AxisSearchResultsAdapter) rvSearchAxis.getAdapter()).setNewData(dropDownIntersectedList);
            }
        }

        @Override
        public void onSqlQueryFinished() {

        }
    };

    public interface OnItemClickListener {
        /**
         * Receives the picked item and the type of the sheet it came from; Axis items from the add
         * sheet arrive as IAxisSearch.
         */
        void onItemClicked(IAxisSearch item, AxisBottomSheetEnum type);
    }

    public interface OnDialogCancelListener {
        void onCancel(AxisBottomSheetEnum type);
    }

    /**
     * ADD_SEARCH_AXIS lists the configured axes through MainAxisAdapter, and SEARCH_AXIS_DROP_DOWN
     * lists the intersected results through AxisSearchResultsAdapter.
     */
    public enum AxisBottomSheetEnum{
        ADD_SEARCH_AXIS,
        SEARCH_AXIS_DROP_DOWN;
    }
}
