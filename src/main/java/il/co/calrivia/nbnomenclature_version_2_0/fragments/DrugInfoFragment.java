/*
 * Shows drug information pages in a ViewPager built from an ordered map passed in the bundle, in a
 * plain mode or a description mode chosen by a bundle flag. loadBundleData fills the map and
 * flags, and initAdapters builds the pager plus, in plain mode with more than one entry, a circle
 * indicator bound to it. The isFlip flag is shared by both back-press listeners and
 * onCreateAnimation: a back press clears it so the next transition is not a flip, and each
 * animation creation sets it again. Both listeners are added to the hosting SearchActivity in
 * onCreate and removed in onDestroy.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.labo.kaji.fragmentanimations.FlipAnimation;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.DrugResultPagerAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.DrugInfo;
import il.co.calrivia.utils.Translations;

import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * Fragment to display drug information data.
 *
 * There are two types: Drug information and drug information description.
 * The type is determined by the drug info description flag passed in the bundle.
 */

public class DrugInfoFragment extends NbnBaseFragment {

    private static final String KEY_API_DRUG_INFO_DESCRIPTION_TITLE = "mobile_drug_info_help_title";

    private static final int CIRCLE_SPACING = 10;

    public static final String DRUG_INFO_DESCRIPTION_EXTRA = "drugInfoDescription";
    public static final String RELATED_DRUGS_EXTRA = "relatedDrugsExtra";
    public static final String DRUG_INFO_FRAGMENT_IS_FLIP = "isFlipExtra";

    /**
     * Keeps the caller's insertion order. Its size sets the indicator's circle count.
     */
    private LinkedHashMap<Integer, List<DrugInfo>> drugInfoHashMap;

    private OnDrugInformationListener onDrugInformationListener;

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private RelativeLayout indicatorContainer;
    private boolean isDrugInfoDescripion;
    /**
     * When true, onCreateAnimation replaces the transition with a flip. It starts from the bundle,
     * is set true after every animation creation and is cleared by either back-press listener.
     */
    private boolean isFlip;

    /**
     * Clears isFlip so the transition after a back press is not a flip, then forwards the press to
     * the drug information listener if one is set.
     */
    private BaseFragmentActivity.OnBackPressedListener onBackPressedListener = new BaseFragmentActivity.OnBackPressedListener() {
        @Override
        public void onBackPressed(boolean mainFragment) {
            isFlip = false;
            if (onDrugInformationListener != null) {
                onDrugInformationListener.onBackPressed();
            }
        }
    };

    /**
     * Clears isFlip on the SearchActivity's information back event without forwarding it anywhere.
     */
    private SearchActivity.OnInformationListener onInformationListener = new SearchActivity.OnInformationListener() {
        @Override
        public void onBackPressed() {
            isFlip = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate on the current activity, this fragment's own, and removed in
        // onDestroy from this fragment's own activity. The casts require a SearchActivity.
        app().getCurrentActivity().addOnBackPressedListener(onBackPressedListener);
        ((SearchActivity) app().getCurrentActivity()).addOnInformationListener(onInformationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity().removeOnBackPressedListener(onBackPressedListener);
        ((SearchActivity) activity()).removeOnInformationListener(onInformationListener);
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // The mode and flip flags are read only when this extra is present; otherwise they keep
        // their false defaults and an empty map is used.
        if (bundle.containsKey(RELATED_DRUGS_EXTRA)) {
            drugInfoHashMap = (LinkedHashMap<Integer, List<DrugInfo>>) bundle.getSerializable(RELATED_DRUGS_EXTRA);
            isDrugInfoDescripion = bundle.getBoolean(DRUG_INFO_DESCRIPTION_EXTRA);
            isFlip = bundle.getBoolean(DRUG_INFO_FRAGMENT_IS_FLIP);


        } else {
            drugInfoHashMap = new LinkedHashMap<>();
        }
    }

    @Override
    protected void initTexts(Translations translations) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(View view) {
        indicatorContainer = (RelativeLayout) view.findViewById(R.id.indicatorContainer);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator);
    }

    @Override
    protected void initAdapters() {
        // The map and mode flag go to the pager adapter. The child fragment manager ties the pages
        // to this fragment.
        DrugResultPagerAdapter adapter = new DrugResultPagerAdapter(getChildFragmentManager(), app(), drugInfoHashMap, isDrugInfoDescripion);

        viewPager.setAdapter(adapter);

        // With exactly one entry in plain mode, the indicator is still made visible below but has
        // no navigator set.
        if (drugInfoHashMap.size() > 1 && !isDrugInfoDescripion) {
            initIndicator();
        }

        // the drug information description doesn't show the indicator
        int indicatorVisibility = isDrugInfoDescripion ? View.GONE : View.VISIBLE;
        indicator.setVisibility(indicatorVisibility);
    }

    private void initIndicator() {
        CircleNavigator circleNavigator = new CircleNavigator(app());

        circleNavigator.setFollowTouch(false);
        circleNavigator.setCircleCount(drugInfoHashMap.size());
        circleNavigator.setCircleSpacing(CIRCLE_SPACING);
        circleNavigator.setCircleColor(Color.WHITE);

        indicator.setNavigator(circleNavigator);

        // Binds the indicator to the pager so that page changes move the selected circle.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        // The title is looked up in both modes but only shown in description mode; plain mode gets
        // an empty title.
        String title = translations.getTranslation(KEY_API_DRUG_INFO_DESCRIPTION_TITLE, R.string.fragment_drug_info_description_title);
        Drawable backArrowBlue = app().getResources().getDrawable(R.drawable.back_blue);

        // Description mode gets a black bar with close button and title, and plain mode gets a
        // regular bar with back, info and logo. The enum constants are shared instances, so every
        // setter here changes the settings the activity reads.
        return (isDrugInfoDescripion ? ActionBarModeEnum.BLACK_ACTION_BAR : ActionBarModeEnum.REGULAR_ACTION_BAR)
                .setIsActionBarVisible(true)
                .setIsShowBackButton(!isDrugInfoDescripion)
                .setIsShowInfoButton(!isDrugInfoDescripion)
                .setIsShowCloseButton(isDrugInfoDescripion)
                .setIsShowLogo(!isDrugInfoDescripion)
                .setIsShowTitle(isDrugInfoDescripion)
                .setTitle(isDrugInfoDescripion ? title : "")
                .setTitleColor(app().getResources().getColor(R.color.white_color))
                .setBackArrowDrawable(backArrowBlue);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_drug_result;
    }

    @Override
    public int getFragmentEnterAnimation() {
        return android.R.anim.fade_in;
    }

    @Override
    public int getFragmentExitAnimation() {
        return android.R.anim.fade_out;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        if (isFlip) {
            // Replaces whatever the base class produced with a 500 millisecond FlipAnimation.
            animation = FlipAnimation.create(4, enter, 500);

            // set layer type to hardware to allow Z axis rotation
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // keep listening for the flip occurrence
            // once finished flip, we disabled the hardware
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Set on every call, flip or not. After the first transition the fragment therefore flips
        // on the next one unless a back press clears the flag first.
        isFlip = true;

        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (indicatorContainer != null) {
            // Restores the container that onPause hides.
            indicatorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden while paused; onResume shows it again.
        indicatorContainer.setVisibility(View.GONE);
    }

    public void setOnDrugInformationListener(OnDrugInformationListener onDrugInformationListener) {
        this.onDrugInformationListener = onDrugInformationListener;
    }

    public interface OnDrugInformationListener {
        public void onBackPressed();
    }
}
