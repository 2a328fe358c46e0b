/*
 * Holds saved-state bundles in memory, keyed by a class tag, in one lazily created shared
 * instance, so the state lasts as long as that instance.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;

import java.util.HashMap;

public class FragmentManager {

    private static FragmentManager fragmentManager;
    private BaseApplication baseApplication;
    private HashMap<String, Bundle> saveStateMap = new HashMap<>();

    protected FragmentManager(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    public static FragmentManager getInstance(BaseApplication baseApplication) {
        if (fragmentManager == null)
            fragmentManager = new FragmentManager(baseApplication);
        return fragmentManager;
    }

    // adding onSaveInstance bundle to hashmap
    public void addToBundle(String classTag, Bundle bundle) {
        // A later save under the same tag replaces the earlier bundle.
        getSaveStateMap().put(classTag, bundle);
    }

    //Load onSaveInstance bundle from hashmap
    public Bundle getBundle(String classTag) {
        HashMap<String, Bundle> map = getSaveStateMap();
        // Each stored bundle can be read once; an unknown tag or an empty map yields null.
        if (!map.isEmpty() && map.containsKey(classTag)) {
            Bundle bundle = map.get(classTag);
            map.remove(classTag); //after reading the bundle, remove it from map
            return bundle;
        } else {
            return null;
        }
    }

    /**
     * Drops every stored bundle, so getBundle returns null for every tag until new ones are added.
     */
    public void clearBundle() {
        saveStateMap.clear();
    }

    private HashMap<String, Bundle> getSaveStateMap() {
        return this.saveStateMap;
    }

}
