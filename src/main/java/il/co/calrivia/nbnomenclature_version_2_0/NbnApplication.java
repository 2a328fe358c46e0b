/*
 * Extends the shared base application with this app's managers and settings. initManagers keeps
 * the base registrations and then appends the general, search and local-storage managers. The
 * user-account and start-up managers come from getInstance calls that receive this application.
 * The session's general declaration is returned cast to NbnGeneralDeclarationResponse.
 * StartUpActivity is named as the activity class, and the axis configuration is created on first
 * use.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.content.res.Resources;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseStartUpManager;
import il.co.calrivia.nbnomenclature_version_2_0.activities.StartUpActivity;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnGeneralManager;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnLocalStorageManager;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnSearchManager;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnStartUpManager;
import il.co.calrivia.nbnomenclature_version_2_0.managers.NbnUserAccountManager;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.NbnGeneralDeclarationResponse;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration;

public class NbnApplication extends BaseApplication {

  /**
   * Stays null until the first getAxisConfiguration call, which creates it; the same instance is
   * returned from then on.
   */
  private AxisConfiguration axisConfiguration;



  @Override
  public Resources getAppResource() {
    return getResources();
  }

  @Override
  protected String getActivityClassName() {
    return StartUpActivity.class.getName();
  }

  @Override
  protected void initManagers() {
    // Base registration runs first, so these three managers are added after the base ones, in this
    // order.
    super.initManagers();
    this.getManagers().add(getNbnGeneralManager());
    this.getManagers().add(getNbnSearchManager());
    this.getManagers().add(getNbnLocalStorageManager());
  }

  public NbnLocalStorageManager getNbnLocalStorageManager() {
    return NbnLocalStorageManager.getInstance(this);
  }

  public NbnSearchManager getNbnSearchManager() {
    return NbnSearchManager.getInstance(this);
  }

  public NbnGeneralManager getNbnGeneralManager() {
    return NbnGeneralManager.getInstance(this);
  }

  @Override
  public NbnUserAccountManager getUserAccountManager() {
    // The cast requires getInstance to return an NbnUserAccountManager; any other type throws
    // ClassCastException.
    return (NbnUserAccountManager) NbnUserAccountManager.getInstance(this);
  }

  @Override
  public BaseStartUpManager getStartUpManager() {
    return NbnStartUpManager.getInstance(this);
  }

  @Override
  public NbnGeneralDeclarationResponse getGeneralDeclaration() {
    // A null response passes through the cast as null; a response of another type throws
    // ClassCastException.
    return (NbnGeneralDeclarationResponse) getSessionData().getGeneralDeclarationResponse();
  }

  public AxisConfiguration getAxisConfiguration() {
    if (this.axisConfiguration == null) {
      this.axisConfiguration = new AxisConfiguration();
    }
    return this.axisConfiguration;
  }

  @Override
  public String getBaseHostUrl() {
    return "https://host.example";
  }
}
