/*
 * Base for the app's fragments. It narrows app() to NbnApplication, hands each fragment's action
 * bar settings to the host activity when the view is created, and runs transition animations on a
 * hardware layer. Subclasses supply getActionBarModeEnum, which returns one of two enum constants
 * set up through chained setters. Enum constants are single shared instances, so the settings
 * carry over between fragments: any setter a fragment does not call keeps the value the previous
 * fragment left.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;
import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;
import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.utils.Translations;

/**
 * The base fragment for all fragments in this app.
 */

public abstract class NbnBaseFragment extends BaseFragment {

    @Override
    protected NbnApplication app() {
        // The cast works only when the running application is an NbnApplication.
        return (NbnApplication) super.app();
    }

    /**
     * The check and the cast both use this fragment's own activity. Any host that is not a
     * MainActivity must be a SearchActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // setup the action bar mode accroding to the fragment
        if (activity() instanceof MainActivity) {
            ((MainActivity) activity()).setActionbarMode(getActionBarModeEnum(app().getAppManager().getTranslations()));
        } else {
            ((SearchActivity) activity()).setActionbarMode(getActionBarModeEnum(app().getAppManager().getTranslations()));
        }

        return v;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // enable disable hardware acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // When the base class returns no animation but a resource id was passed, the resource
            // is loaded here so that plain resource transitions also get the layer handling. A
            // nextAnim of zero leaves the animation null.
            if (animation == null && nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            // The view must exist here, because the layer type is set on getView() directly.
            if (animation != null) {
                // hardware acceleration during the animation
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // disable the hardware acceleration when finish animation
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
        }

        return animation;
    }

    /**
     * Called from onCreateView each time the view is created, with the app's current translations.
     */
    protected abstract ActionBarModeEnum getActionBarModeEnum(Translations translations);

    /**
     * Two shared constants whose fields act as mutable action bar settings; each setter returns
     * the constant so that calls can be chained. The initial values below hold only until a setter
     * first changes them.
     */
    public enum ActionBarModeEnum {
        REGULAR_ACTION_BAR, BLACK_ACTION_BAR;

        /**
         * Empty at first; a fragment that does not set it keeps the last title set.
         */
        private String title = "";
        private boolean isShowBackButton = true;
        private boolean isShowInfoButton = false;
        private boolean isShowCloseButton = false;
        private boolean isActionBarVisible = true;
        private boolean isShowLogo = true;
        private boolean isShowTitle = false;
        /**
         * Null until a fragment sets it; no code here resets it.
         */
        private Drawable backArrowDrawable;
        /**
         * Zero until set, which as an Android colour int is fully transparent.
         */
        private int titleColor = 0;

        public ActionBarModeEnum setIsShowTitle(boolean isShowTitle) {
            this.isShowTitle = isShowTitle;

            return this;
        }

        public ActionBarModeEnum setIsShowLogo(boolean isShowLogo) {
            this.isShowLogo = isShowLogo;

            return this;
        }

        public ActionBarModeEnum setIsShowCloseButton(boolean isShowCloseButton) {
            this.isShowCloseButton = isShowCloseButton;

            return this;
        }

        public ActionBarModeEnum setIsShowBackButton(boolean isShowBackButton) {
            this.isShowBackButton = isShowBackButton;

            return this;
        }

        public ActionBarModeEnum setIsShowInfoButton(boolean isShowInfoButton) {
            this.isShowInfoButton = isShowInfoButton;

            return this;
        }

        public ActionBarModeEnum setIsActionBarVisible(boolean isActionBarVisible) {
            this.isActionBarVisible = isActionBarVisible;

            return this;
        }

        public Drawable getBackArrowDrawable() {
            return backArrowDrawable;
        }

        public ActionBarModeEnum setBackArrowDrawable(Drawable backArrowDrawable) {
            this.backArrowDrawable = backArrowDrawable;

            return this;
        }

        public boolean isShowLogo() {
            return isShowLogo;
        }

        public boolean isShowTitle() {
            return isShowTitle;
        }

        public boolean isShowCloseButton() {
            return isShowCloseButton;
        }

        public boolean isActionBarVisible() {
            return isActionBarVisible;
        }

        public boolean isShowBackButton() {
            return isShowBackButton;
        }

        public boolean isShowInfoButton() {
            return isShowInfoButton;
        }

        public String getTitle() {
            return title;
        }

        public ActionBarModeEnum setTitle(String title) {
            this.title = title;

            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public ActionBarModeEnum setTitleColor(int titleColor) {
            this.titleColor = titleColor;

            return this;
        }
    }
}
