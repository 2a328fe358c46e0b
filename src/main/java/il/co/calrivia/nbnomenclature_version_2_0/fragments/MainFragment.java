/*
 * Shows the home screen: a general search button and a list of axes, each of which starts a search
 * of its own type through the listener. The rowClickable flag is set in onResume and cleared by
 * the first tap the listener accepts, on either the button or a row. Only one search can therefore
 * start per visit to the screen, and repeated taps cannot launch several. Resuming also empties
 * the search manager's last query list.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.MainAxisAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.Axis;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * The main fragment.
 */

public class MainFragment extends NbnBaseFragment {

    private static final String KEY_API_CHOOSE_AXIS_TITLE = "mobile_home_search_axis";

    private InManageTextView tvSearchTitle;
    private InManageTextView tvChooseAxisTitle;

    private RelativeLayout btnSearch;
    private RecyclerView rvAxis;

    private OnMainFragmentListener onMainFragmentListener;
    /**
     * Gate shared by the button and the rows; it is true from onResume until the first accepted
     * tap.
     */
    private boolean rowClickable;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnSearch) {
                // A tap made while no listener is set leaves the flag true, so a later tap can
                // still start a search.
                if (onMainFragmentListener != null) {
                    if (rowClickable) {
                        // The search button uses the GENERAL axis type.
                        onMainFragmentListener.onAxisSearch(AxisConfiguration.AxisTypeEnum.GENERAL);

                        rowClickable = false;
                    }
                }
            }
        }
    };

    @Override
    protected ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        return ActionBarModeEnum.REGULAR_ACTION_BAR.setIsShowBackButton(false);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvSearchTitle.setText(translations.getTranslation("mobile_home_type_search", R.string.fragment_main_search_title));
        tvChooseAxisTitle.setText(translations.getTranslation(KEY_API_CHOOSE_AXIS_TITLE, R.string.fragment_main_choose_axis));
    }

    @Override
    protected void initViews(View view) {
        btnSearch = (RelativeLayout) view.findViewById(R.id.btnSearch);
        tvSearchTitle = (InManageTextView) view.findViewById(R.id.tvSearch);
        tvChooseAxisTitle = (InManageTextView) view.findViewById(R.id.tvChooseAxis);
        rvAxis = (RecyclerView) view.findViewById(R.id.rvAxis);
    }

    @Override
    protected void initAdapters() {
        // The axis list is rebuilt from the app's axis configuration each time the adapters are
        // set up.
        List<Axis> axisList = app().getAxisConfiguration().createAxisList(app());
        MainAxisAdapter axisAdapter = new MainAxisAdapter(app(), axisList, R.layout.row_main_axis);
        // Stops touches from being split across rows, so two rows cannot be pressed at the same
        // moment.
        rvAxis.setMotionEventSplittingEnabled(false);
        rvAxis.setLayoutManager(new LinearLayoutManager(app()));
        rvAxis.setAdapter(axisAdapter);

        axisAdapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<Axis>() {
            @Override
            public void onItemSelected(Axis item, int position, View view) {
                if (onMainFragmentListener != null) {
                    if (rowClickable) {
                        // Each row searches with its own axis type.
                        onMainFragmentListener.onAxisSearch(item.getAxisTypeEnum());

                        rowClickable = false;
                    }
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        btnSearch.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        rowClickable = true;
        // Empties the list of last queries returned by the search manager each time this screen is
        // resumed.
        app().getNbnSearchManager().getLastQueryList().clear();
    }

    public void setOnMainFragmentListener(OnMainFragmentListener onMainFragmentListener) {
        this.onMainFragmentListener = onMainFragmentListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_main;
    }

    public interface OnMainFragmentListener {
        public void onAxisSearch(AxisConfiguration.AxisTypeEnum axisTypeEnum);
    }
}
