/*
 * Base for this app's managers: it passes the application to BaseManager, does nothing on reset,
 * and app() returns baseApplication as NbnApplication.
 */
package il.co.calrivia.nbnomenclature_version_2_0.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.nbnomenclature_version_2_0.NbnApplication;

public class NbnBaseManager extends BaseManager {
    protected NbnBaseManager(BaseApplication application) {
        super(application);
    }

    @Override
    public void reset() {

    }

    protected NbnApplication app() {
        // Throws ClassCastException if the manager was created with an application that is not an
        // NbnApplication.
        return (NbnApplication) baseApplication;
    }
}
