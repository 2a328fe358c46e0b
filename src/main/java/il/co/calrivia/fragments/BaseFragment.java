/*
 * Abstract fragment base that runs a fixed setup sequence when its view is created and forwards
 * each lifecycle event to the application's managers. onCreateView inflates the layout at most
 * once per instance, loads server data, loads bundle data from the arguments and then from a
 * bundle that the app's fragment manager keeps under this fragment's simple name, and then calls
 * the status bar, view, text, listener and adapter hooks in that order. Each lifecycle callback
 * walks app().getManagers(). A BaseProcessManager is notified only when the app manager reports it
 * as the same base process manager, and every other manager is always notified. Most remaining
 * members are overridable defaults or calls passed on to the host BaseFragmentActivity.
 */
package il.co.calrivia.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.BaseProcessManager;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;

/**
 * Base Fragment
 */

public abstract class BaseFragment extends Fragment
{
    //Constants
    public static final int NO_STATUS_BAR_COLOR = -1;
    /**
     * Returned from getContentResource to skip inflation, which leaves rootView null and passes
     * null to initViews.
     */
    public static final int NO_FRAGMENT_LAYOUT_ID = -1;
    public static final int NO_ANIMATION = -1;

    // Members
    private boolean isViewInflate;
    /**
     * Defaults to false, so onDetach removes the fragment from the activity's stack unless
     * setShouldAddToBackStack(true) was called.
     */
    private boolean shouldAddToBackStack;
    /**
     * Kept across onCreateView calls so that a fragment whose view is recreated reuses its first
     * inflated layout instead of inflating again.
     */
    private View rootView;

    private View topBarView;

    //region Lifecycle events

    public final String getFragmentSimpleName()
    {
        // Takes the last dot-separated segment of the canonical name, so a nested class
        // il.co.calrivia.fragments.Outer.Inner yields "Inner".
        String[] packageNames = getClass().getCanonicalName().split("\\.");

        // The fallback covers a split that produces no elements; this simple name also serves as
        // the lookup key for the fragment manager's bundle.
        return (packageNames.length > 0) ? packageNames[packageNames.length - 1] : "";
    }

    public String getScreenName()
    {
        return getFragmentSimpleName();
    }

    protected BaseFragmentActivity activity()
    {
        return (BaseFragmentActivity) getActivity();
    }

    protected BaseApplication app()
    {
        return BaseApplication.getApp();
    }
    /**Fragment onDetach()*/

    @Override
    public void onDetach()
    {
        super.onDetach();

        LoggingHelper.entering();

        // Only fragments not marked for the back stack are removed from the activity's stack when
        // they detach.
        if (!shouldAddToBackStack)
        {
            activity().removeFragmentFromStack(this);
        }
    }

    /**Fragment onCreate(Bundle savedInstanceState)*/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        onCreateManagers();
    }

    private void onCreateManagers()
    {
        // Each lifecycle forwarder uses the same filter: process managers must match the app
        // manager's current process manager, and all other managers always receive the event.
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentCreate(this);
            }
            else
            {
                baseManager.onFragmentCreate(this);
            }
        }
    }

    /**Fragment onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // True only on the first call, while rootView is still null; on later calls the old layout
        // is returned and subclasses that check isViewInflated skip binding again. It is also true
        // when no layout id is given.
        isViewInflate = (rootView == null);

        if (isViewInflate && getContentResource() != NO_FRAGMENT_LAYOUT_ID)
            rootView = inflater.inflate(getContentResource(), container, false);

        // Runs before either bundle is loaded, so bundle data applied later can replace anything
        // it sets.
        loadServerData();

        if (getArguments() != null)
            loadBundleData(getArguments());

        // Loaded after the arguments, so where both bundles set the same data, the stored bundle's
        // values are applied last.
        Bundle fragBundle = app().getFragmentManager().getBundle(getFragmentSimpleName());
        if (fragBundle != null && !fragBundle.isEmpty())
            loadBundleData(fragBundle);

        // The status bar color is applied first, then views are bound before texts, listeners and
        // adapters, because those hooks usually use the bound views.
        initTopBarView();
        initViews(rootView);
        initTexts(app().getAppManager().getTranslations());
        initListeners();
        initAdapters();

        return rootView;
    }

    protected void loadBundleData(Bundle bundle)
    {

    }

    protected void loadServerData()
    {

    }

    protected abstract void initViews(View rootView);

    protected abstract void initTexts(Translations translations);

    protected abstract void initListeners();

    protected void initAdapters()
    {
    }

    @Override
    public View getView()
    {
        // Falls back to rootView while the framework has no view yet, e.g. during the setup hooks
        // run from onCreateView, so hideKeyboard still has a view.
        return super.getView() != null ? super.getView() : rootView;
    }

    protected boolean isViewInflated()
    {
        return isViewInflate;
    }

    private void initTopBarView()
    {
        activity().setStatusBarColor(getStatusBarColor());
    }

    public int getFragmentEnterAnimation()
    {
        return NO_ANIMATION;
    }

    public int getFragmentExitAnimation()
    {
        return NO_ANIMATION;
    }

    protected int getStatusBarColor()
    {
        return NO_STATUS_BAR_COLOR;
    }

    /**Fragment onStarted()*/

    @Override
    public void onStart()
    {
        super.onStart();

        onStartManagers();
    }

    protected View getTopBarView()
    {
        return topBarView;
    }

    private void onStartManagers()
    {
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentStart(this);
            }
            else
            {
                baseManager.onFragmentStart(this);
            }
        }
    }

    /**Fragment onResume()*/

    @Override
    public void onResume()
    {
        super.onResume();

        onResumeManagers();
    }

    private void onResumeManagers()
    {
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentResume(this);
            }
            else
            {
                baseManager.onFragmentResume(this);
            }
        }
    }

    /**Fragment onPause()*/

    @Override
    public void onPause()
    {
        super.onPause();

        onPauseManagers();
    }

    private void onPauseManagers()
    {
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentPause(this);
            }
            else
            {
                baseManager.onFragmentPause(this);
            }
        }
    }

    /**Fragment onStop()*/

    @Override
    public void onStop()
    {
        super.onStop();

        onStopManagers();
    }

    private void onStopManagers()
    {
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentStop(this);
            }
            else
            {
                baseManager.onFragmentStop(this);
            }
        }
    }

    /**Fragment onDestroy()*/

    @Override
    public void onDestroy()
    {
        // Managers are notified before super.onDestroy, while the other callbacks call super first
        // and notify afterwards.
        onDestroyManagers();
        super.onDestroy();
    }

    private void onDestroyManagers()
    {
        for(BaseManager baseManager : app().getManagers())
        {
            if (baseManager instanceof BaseProcessManager)
            {
                if (app().getAppManager().isSameBaseProcessManager((BaseProcessManager)baseManager))
                    baseManager.onFragmentDestroy(this);
            }
            else
            {
                baseManager.onFragmentDestroy(this);
            }
        }
    }

    //endregion

    //region Permissions

    public void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        //Override inside new fragment...
    }

    //endregion

    //region Support Multifragment

    public boolean isSupportedMultiFragment()
    {
        return false;
    }

    //endregion

    //region Reorganize callbacks

    public void onFacebookCallBack(String uid)
    {
    }

    public void onSelectedImageFromIntent(Bitmap originalBitmap, boolean isResize)
    {
    }

    //endregion

    //region Main Methods

    /*-- Basic Methods --*/

    public boolean onBackPressed()
    {
       return false;
    }

    public boolean onDoubleBackPressed()
    {
        return false;
    }

    public String getBackPressedMessage()
    {
        return "";
    }

    /**
     * Refresh Content
     *
     * @param bundle to refresh by
     */
    public void refreshFragmentContent(Bundle bundle)
    {
    }

    public String getStringActivity(int id)
    {
        return getActivity().getString(id);
    }

    /**
     * The id argument is not used; the activity's whole Resources object is returned.
     */
    public Resources getResourcesActivity(int id)
    {
        return getActivity().getResources();
    }

    public boolean shouldAddTobackStack()
    {
        return shouldAddToBackStack;
    }

    public void setShouldAddToBackStack(boolean shouldAddToBackStack)
    {
        this.shouldAddToBackStack = shouldAddToBackStack;
    }

    protected void hideKeyboard()
    {
        activity().hideKeyboard(getView());
    }

    protected void showKeyboard(View view)
    {
        activity().showKeyboard(view);
    }

    public String getDoubleBackPressedMessage()
    {
        // Looks up the translation key and passes the string resource as its second argument.
        return app().getAppManager().getTranslations().getTranslation("api_toast_exit", R.string.api_toast_exit);
    }

    //endregion

    //region Block & Unblock Touching

    protected void disableTouching()
    {
        activity().disableTouching();
    }

    protected void enableTouching()
    {
        activity().enableTouching();
    }

    //endregion

    protected void setSoftInputMode(int modeEnum)
    {
        // getActivity is null before attach and after detach, so the mode is applied only while a
        // host exists.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(modeEnum);
    }

    /**
     * Layout resource to inflate, or NO_FRAGMENT_LAYOUT_ID for none.
     */
    protected abstract int getContentResource();
}
