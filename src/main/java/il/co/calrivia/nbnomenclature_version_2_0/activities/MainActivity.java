/*
 * Main screen that asks the general manager to push the main fragment, then binds the action bar
 * and builds the side-menu drawer. The drawer list is built from the session's general
 * declaration: an optional language row, an optional video row, the server menu items with
 * login-only ones kept only for logged-in users, and then feedback and share rows. Choosing a row
 * stores it and closes the drawer. When the drawer reports it has closed, the back stack is
 * cleared and the stored row is dispatched, so navigation happens only after the drawer is shut.
 */
package il.co.calrivia.nbnomenclature_version_2_0.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.adapters.MenuItemListAdapter;
import il.co.calrivia.base.DrawerManager;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnBaseFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnContentPage;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NbnBaseFragmentActivity {

  private static final String KEY_API_VERSION = "";
  /**
   * Translation keys passed to getTranslation together with a string resource; the same lookups
   * label the rows and later identify them in onMenuItemClick.
   */
  private static final String KEY_API_LANGUAGE_TITLE = "mobile_settings_Languages";
  private static final String KEY_API_SEND_FEEDBACK_TITLE = "mobile_settings_feedback";
  private static final String KEY_API_SHARE_TITLE = "mobile_settings_share";
  private static final String KEY_HOW_DOES_IT_WORK = "how_does_it_work";
  private static final String KEY_VIDEO_NO_INTENT_CONNECTION = "video_no_intent_connection";

  /**
   * One instance is both the list's selection listener and the drawer's closed callback, and it
   * carries the pending row between the two.
   */
  private DrawerListener drawerListener;

  private FrameLayout btnDrawer;
  private AppCompatImageView ivDrawer;
  private FrameLayout btnBack;
  private InManageTextView tvTitle;
  private AppCompatImageView ivLogo;
  private View vActionBar;

  private RelativeLayout drawerNavigationView;
  private RecyclerView rvSideMenu;

  /**
   * Shared handler for the two action-bar buttons, chosen by view id; back pops a fragment from
   * the current activity.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btnDrawer:
          toggleDrawer();
          break;
        case R.id.btnBack:
          app().getCurrentActivity().popFragment();
          break;
      }
    }
  };

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The main fragment is pushed before the views are looked up and the drawer is built.
    app().getNbnGeneralManager().pushMainFragment();
    this.initViews();
    this.initListeners();
  }

  private void initViews() {
    this.vActionBar = this.findViewById(R.id.vActionBar);

    // Action-bar children are looked up inside vActionBar rather than in the whole layout.
    this.btnDrawer = vActionBar.findViewById(R.id.btnDrawer);
    this.ivDrawer = vActionBar.findViewById(R.id.ivDrawer);
    this.btnBack = vActionBar.findViewById(R.id.btnBack);
    this.tvTitle = vActionBar.findViewById(R.id.tvTitle);
    this.ivLogo = vActionBar.findViewById(R.id.ivLogo);

    this.inflateSideMenu();
    // The listener must exist before initDrawerNavigationAdapter, which registers it on the
    // adapter.
    this.drawerListener = new DrawerListener();


    this.initDrawerNavigationAdapter();
  }

  private void inflateSideMenu() {
    final Translations translations = this.app().getAppManager().getTranslations();

    final LayoutInflater inflater = (LayoutInflater) this.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; it is shown only when toggleDrawer hands it to the DrawerManager.
    this.drawerNavigationView = (RelativeLayout) inflater
        .inflate(R.layout.drawer_navigation, null);
    rvSideMenu = (RecyclerView) drawerNavigationView.findViewById(R.id.rvSideMenu);
    final InManageTextView tvVersion =
        (InManageTextView) drawerNavigationView.findViewById(R.id.tvVersion);
    // The label is the translated prefix, a space, and the version name; for example, a prefix
    // "Version" with name 3.7 reads "Version 3.7".
    final String strVersion = translations.getTranslation(KEY_API_VERSION, R.string.side_menu_version) + " " + app().getAppVersionName();
    tvVersion.setText(strVersion);
  }

  private void initDrawerNavigationAdapter() {
    final Translations translations = app().getAppManager().getTranslations();
    Log.d("translations", translations.toString());


    // Without a declaration no adapter is set, so the side menu stays empty.
    if (app().getSessionData().getGeneralDeclarationResponse() == null) {
      Log.d("MainActivity", "GeneralDeclarationResponse is null");
      return;
    }

    final List<MenuItem> menuItems = app().getSessionData().getGeneralDeclarationResponse().getMenuItems();

    final List<MenuItem> listData = new ArrayList<>();

    // Built every time, but added only when the declaration enables language display.
    final MenuItem languageTitle = new MenuItem();
    languageTitle.setTitle(getLanguageTitle(translations));
    if(app().getGeneralDeclaration().isDisplayLang()) {
      listData.add(languageTitle);
    }

    if(app().getGeneralDeclaration().isVideoActive()) {
      final MenuItem videoDoesItWorkTitle = new MenuItem();
      videoDoesItWorkTitle.setTitle(translations.getTranslation(KEY_HOW_DOES_IT_WORK, R.string.side_menu_video_title));
      listData.add(videoDoesItWorkTitle);
    }
    // Login state is read once here; the server items keep their order, and login-only ones are
    // dropped for logged-out users.
    final boolean isLoggedIn = app().getUserAccountManager().getUser()
        .isLoggedIn();
    for (final MenuItem menuItem : menuItems) {
      if (menuItem.isLoginOnly()) {
        if (isLoggedIn) {
          listData.add(menuItem);
        }
      } else {
        listData.add(menuItem);
      }
    }

    // Feedback and share rows are always appended last, in that order.
    final MenuItem feedbackTitle = new MenuItem();
    feedbackTitle.setTitle(translations.getTranslation(KEY_API_SEND_FEEDBACK_TITLE, R.string.side_menu_send_feedback_title));
    listData.add(feedbackTitle);

    final MenuItem sharedTitle = new MenuItem();
    sharedTitle.setTitle(translations.getTranslation(KEY_API_SHARE_TITLE, R.string.side_menu_share_title));
    listData.add(sharedTitle);

    final MenuItemListAdapter adapter = new MenuItemListAdapter(app(),
        listData);
    adapter.setOnItemSelectedListener(drawerListener);
    rvSideMenu.setLayoutManager(new LinearLayoutManager(this));
    rvSideMenu.setAdapter(adapter);
  }

  /**
   * Only REGULAR_ACTION_BAR changes anything. With a back button, back and title show while drawer
   * and logo hide; without one, it is the reverse. The title text is set in both cases.
   */
  public void setActionbarMode(NbnBaseFragment.ActionBarModeEnum abm) {
    switch (abm) {
      case REGULAR_ACTION_BAR:
        btnDrawer.setVisibility(abm.isShowBackButton() ? View.GONE : View.VISIBLE);
        btnBack.setVisibility(abm.isShowBackButton() ? View.VISIBLE : View.GONE);
        ivLogo.setVisibility(abm.isShowBackButton() ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(abm.isShowBackButton() ? View.VISIBLE : View.GONE);
        tvTitle.setText(abm.getTitle());

        break;

      default:
        break;
    }
  }

  /**
   * Only the translated label is trimmed; for example, " Languages " with a language titled
   * "English" gives "Languages: English".
   */
  private String getLanguageTitle(final Translations translations) {
    final String titleLanguages = translations.getTranslation(KEY_API_LANGUAGE_TITLE, R.string.side_menu_language_title);
    final Language lan = app().getTimeManager().getLanguage();
    return titleLanguages.trim() + ": " + lan.getTitleShow();
  }

  private void initListeners() {
    btnDrawer.setOnClickListener(onClickListener);
    btnBack.setOnClickListener(onClickListener);
  }

  private void toggleDrawer() {
    final DrawerManager drawerManager = getDrawerManager();

    // Closes only if the open drawer shows this side menu; if it is open with another view,
    // nothing happens, and if it is closed, the side menu opens.
    if (drawerManager.isDrawerOpened() && drawerManager.isViewVisible(drawerNavigationView)) {
      drawerManager.closeDrawer();
    } else if (!drawerManager.isDrawerOpened()) {
      drawerManager.openLeftDrawer(drawerNavigationView, drawerListener);
    }
  }

  private class DrawerListener implements BaseRecyclerAdapter.OnItemSelectedListener<MenuItem>, DrawerManager.DrawerFinishedActionListener {

    /**
     * The row chosen in the list, waiting to be acted on after the drawer closes.
     */
    MenuItem menuItem;

    @Override
    public void onDrawerLayoutOpened() {
    }

    @Override
    public void onDrawerLayoutClosed() {
      LoggingHelper.entering();
      // Acts only when the side menu was the drawer content and a row is pending; clearing it
      // afterwards stops later closes from repeating the action.
      if (getDrawerManager().isViewVisible(drawerNavigationView)) {
        if (menuItem != null) {
          // Clearing first means the chosen destination starts from an empty back stack.
          activity().clearBackStackFragments();
          onMenuItemClick(menuItem);
          menuItem = null;
        }
      }
    }

    private void onMenuItemClick(MenuItem menuItem) {
      final PushFragmentOption pushFragmentOption = new PushFragmentOption();
      pushFragmentOption.setIsForcePushFragment(true);
      // Typed rows are handled first. Other rows are matched by title against the same
      // translations used to build them, so changing a key in one place must be matched in the
      // other.
      if (menuItem.getMenuItemType() == MenuItem.MenuItemType.INNER_PAGE) {
        app().getDeepLinkManager().onDeepLink(menuItem.getDeeplink());
      } else if (menuItem.getMenuItemType() == MenuItem.MenuItemType.CONTENT_PAGE) {
        app().getSystemServicesManager().pushContentPageFragment(String.valueOf(menuItem.getId()),
            pushFragmentOption, new NbnContentPage());
      } else if (menuItem.getTitle().equals(app().getAppManager().getTranslations().getTranslation(KEY_API_SEND_FEEDBACK_TITLE, R.string.side_menu_send_feedback_title))) {
        app().getNbnGeneralManager().pushFeedbackFragment();
      } else if (menuItem.getTitle().equals(app().getAppManager().getTranslations().getTranslation(KEY_API_SHARE_TITLE, R.string.side_menu_share_title))) {
        app().getNbnGeneralManager().pushShareFragment();
      } else if(menuItem.getTitle().equals(app().getAppManager().getTranslations().getTranslation(KEY_HOW_DOES_IT_WORK, R.string.side_menu_video_title))){
        // show the video activity
        if (app().getConnectionManager().isNetworkAvailable()) {
          final Intent intent = new Intent(MainActivity.this, VideoActivity.class);
          // The activity is started with FLAG_ACTIVITY_NEW_TASK.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        } else {
          // With no network, a translated alert is shown instead of the video screen.
          app().getDialogManager().showAlertDialog(app().getAppManager().getTranslations().getTranslation(KEY_VIDEO_NO_INTENT_CONNECTION, R.string.video_no_intent_connection));
        }

      } else {
        // Any row not matched above, including the language row, opens the languages dialog.
        app().getNbnGeneralManager().showLanguagesDialog();
      }
    }

    @Override
    public void onItemSelected(MenuItem menuItem, int position, View view) {
      // Stored before the null check, so a null selection clears any pending row and leaves the
      // drawer open.
      this.menuItem = menuItem;
      if (menuItem == null) {
        return;
      }
      getDrawerManager().closeDrawer();
    }
  }
}
