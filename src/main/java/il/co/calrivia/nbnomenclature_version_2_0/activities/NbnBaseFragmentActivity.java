/*
 * Base activity for this app's screens: app() casts getApplication() to NbnApplication, and the
 * reported name is the runtime subclass's simple name, such as MainActivity.
 */
package il.co.calrivia.nbnomenclature_version_2_0.activities;

import android.os.Bundle;

import il.co.calrivia.activities.BaseMainActivity;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;

public class NbnBaseFragmentActivity extends BaseMainActivity {

  @Override
  public String getActivitySimpleName() {
    return this.getClass().getSimpleName();
  }

  @Override
  public NbnApplication app() {
    return (NbnApplication) getApplication();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
