/*
 * Hosts the search flow. On creation it pushes a search fragment, through the app's search
 * manager, for the axis type carried in the launching intent. It also owns a custom action bar
 * that fragments configure through setActionbarMode. The mode passed there is kept, and it later
 * decides which drug-info fragment the info button pushes. The back button first tells every
 * registered OnInformationListener, then pushes the search fragment again without animation.
 */
package il.co.calrivia.nbnomenclature_version_2_0.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnBaseFragment;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends NbnBaseFragmentActivity {

    public static final String AXIS_TYPE_EXTRA = "axisTypeExtra";
    private View vActionBar;
    private FrameLayout btnDrawer;
    private AppCompatImageView ivDrawer;
    private Toolbar toolbar;
    private NbnBaseFragment.ActionBarModeEnum currentActionBarMode;
    private FrameLayout btnBack;
    private InManageTextView tvTitle;
    private AppCompatImageView ivLogo;
    private AppCompatImageView ivClose;
    private AppCompatImageView ivInfo;
    private AppCompatImageView ivArrow;
    private FrameLayout btnInformation;

    /**
     * Dispatches by view id. Only the info and back buttons get this listener, so no other id
     * reaches this switch.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnInfo: {
                    onInformationClick();
                    break;
                }
                case R.id.btnBack: {
                    // Back here does not pop anything; after the listeners have run, it pushes a
                    // fresh search fragment with no animation.
                    notifyOnInformationListeners();
                    pushSearchFragment(false);
                    break;
                }
            }
        }
    };
    /**
     * Filled through addOnInformationListener and removeOnInformationListener, and created in
     * onCreate only after the first search fragment push.
     */
    private List<OnInformationListener> onInformationListenerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fade animations for this screen's transition; the same pair is set again in onPause.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        pushSearchFragment(true);
        onInformationListenerList = new ArrayList<>();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onPause();
    }

    private void pushSearchFragment(boolean animated) {
        // If the extra is missing, getSerializableExtra gives null, which is passed to the search
        // manager as is.
        AxisConfiguration.AxisTypeEnum type = (AxisConfiguration.AxisTypeEnum) getIntent().getSerializableExtra(AXIS_TYPE_EXTRA);
        app().getNbnSearchManager().pushSearchFragment(type, animated);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        vActionBar = findViewById(R.id.vActionBar);
        btnDrawer = vActionBar.findViewById(R.id.btnDrawer);
        ivDrawer = vActionBar.findViewById(R.id.ivDrawer);
        btnBack = vActionBar.findViewById(R.id.btnBack);
        tvTitle = vActionBar.findViewById(R.id.tvTitle);
        ivLogo = vActionBar.findViewById(R.id.ivLogo);
        ivClose = vActionBar.findViewById(R.id.ivClose);
        ivInfo = vActionBar.findViewById(R.id.ivInfo);
        ivArrow = vActionBar.findViewById(R.id.ivBackArrow);
        btnInformation = vActionBar.findViewById(R.id.btnInfo);
    }


    private void initListeners() {
        btnInformation.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
    }

    private void notifyOnInformationListeners() {
        // Null entries are skipped, since addOnInformationListener does not reject them.
        for (OnInformationListener onInformationListener : onInformationListenerList) {
            if (onInformationListener != null) {
                onInformationListener.onBackPressed();
            }
        }
    }

    private void onInformationClick() {
        // Before any setActionbarMode call the mode is still null, so this is false and the else
        // branch runs.
        boolean isRegularActionBarMode = currentActionBarMode == NbnBaseFragment.ActionBarModeEnum.REGULAR_ACTION_BAR;
        if (isRegularActionBarMode) {
            app().getNbnSearchManager().pushDrugInfoFragment(app().getGeneralDeclaration().getDrugInfoDescriptionMap(), isRegularActionBarMode, true);
        } else {
            app().getNbnSearchManager().pushDrugInfoFragment(true);
        }
    }

    /**
     * The toolbar, the action bar and the info button are shown or hidden together.
     */
    private void setActionBarVisibility(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        vActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnInformation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionbarMode(NbnBaseFragment.ActionBarModeEnum actionBarMode) {
        // A null mode is ignored, so the previous mode and the bar's current look stay in place.
        if (actionBarMode == null) {
            return;
        }
        currentActionBarMode = actionBarMode;
        int black = app().getResources().getColor(R.color.black);
        int white = app().getResources().getColor(R.color.white_color);
        setActionBarVisibility(actionBarMode.isActionBarVisible());
        // Only REGULAR_ACTION_BAR gets a white background; every other mode gets black.
        vActionBar.setBackgroundColor(actionBarMode == NbnBaseFragment.ActionBarModeEnum.REGULAR_ACTION_BAR ? white : black);
        // The drawer button is hidden in every mode.
        btnDrawer.setVisibility(View.GONE);
        ivArrow.setBackgroundDrawable(actionBarMode.getBackArrowDrawable());
        btnBack.setVisibility(actionBarMode.isShowBackButton() ? View.VISIBLE : View.GONE);
        ivLogo.setVisibility(actionBarMode.isShowLogo() ? View.VISIBLE : View.GONE);
        ivInfo.setVisibility(actionBarMode.isShowInfoButton() ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(actionBarMode.isShowCloseButton() ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility(actionBarMode.isShowTitle() ? View.VISIBLE : View.GONE);
        tvTitle.setText(actionBarMode.getTitle());
        // A title color of 0 means the current color is kept. For example, a mode returning 0
        // after one that returned a color leaves that earlier color on the title.
        if (actionBarMode.getTitleColor() != 0) {
            tvTitle.setTextColor(actionBarMode.getTitleColor());
        }
    }

    @Override
    public String getActivitySimpleName() {
        return "SearchActivity";
    }

    public void addOnInformationListener(OnInformationListener onInformationListener) {
        // There is no duplicate check, so adding the same listener twice makes it run twice per
        // back click. ArrayList.remove drops only the first occurrence.
        onInformationListenerList.add(onInformationListener);
    }

    public void removeOnInformationListener(OnInformationListener onInformationListener) {
        onInformationListenerList.remove(onInformationListener);
    }

    public interface OnInformationListener{
        void onBackPressed();
    }
}
