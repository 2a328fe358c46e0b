/*
 * Supplies the app's UserAccountManager as a lazily created instance of this subclass, held in the
 * base class's static field. It also gives subclass code typed access to the application as
 * NbnApplication.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;

public class NbnUserAccountManager extends UserAccountManager {

    protected NbnUserAccountManager(BaseApplication inBaseApplication) {
        super(inBaseApplication);
    }

    /**
     * If another UserAccountManager already fills the base field, that instance is returned
     * instead of this subclass.
     */
    public static UserAccountManager getInstance(BaseApplication inBaseApplication) {
        if (userAccountManager == null) {
            userAccountManager = new NbnUserAccountManager(inBaseApplication);
        }
        return userAccountManager;
    }

    protected NbnApplication app() {
        return ((NbnApplication) baseApplication);
    }
}
