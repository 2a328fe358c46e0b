/*
 * Singleton that keeps a deep link received at startup and checks strings for the deep link
 * scheme. setStartupDeepLink stores the link, and isStartFromDeepLink reports whether a non-empty
 * one is held. startDeepLinkWithStartupDeepLink hands it to onDeepLink and then sets it to an
 * empty string, so it is handled once. onDeepLink passes the link to
 * CollectionUtils.url2ParamsList, ignores the result and returns false.
 */
package il.co.calrivia.managers;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.CollectionUtils;

public class BaseDeepLinkManager extends BaseManager {
    // ************************* Constant fields ************************************************
    public static final String ACTION_PAGE = "page";
    public static final String ACTION_PAGE_ID = "page_id";
    /**
     * isDeepLink only checks that this text appears anywhere in the string, not that the string
     * starts with it.
     */
    public static final String SCHEME = "igroupon://";
    // ************************* Class fields ***************************************************
    protected String startupDeepLink;
    // ************************* Static fields **************************************************
    public final static String[] TAGS_ARRAY = {"action", "status", ACTION_PAGE, ACTION_PAGE_ID};
    /**
     * Created by getInstance and cleared by reset.
     */
    private static BaseDeepLinkManager baseDeepLinkManager = null; // singleton

    protected BaseDeepLinkManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    // ************************* Overrides ******************************************************

    @Override
    public void reset() {
        // Only the static reference is dropped; the old instance keeps its startupDeepLink.
        baseDeepLinkManager = null;
    }

    // ************************* Singleton methods **********************************************

    public static BaseDeepLinkManager getInstance(BaseApplication baseApplication) {
        if (baseDeepLinkManager == null) {
            baseDeepLinkManager = new BaseDeepLinkManager(baseApplication);
        }

        return baseDeepLinkManager;
    }

    // ************************* Public methods *************************************************

    public boolean startDeepLinkWithStartupDeepLink() {
        // startupDeepLink may still be null here if it was never set.
        boolean isDeepLink = onDeepLink(startupDeepLink);
        // Set to empty rather than null, so isStartFromDeepLink is false afterwards and a second
        // call passes "" to onDeepLink.
        startupDeepLink = "";
        return isDeepLink;
    }

    public boolean onDeepLink(String deepLink) {
        CollectionUtils.url2ParamsList(deepLink);

        return false;
    }

    public boolean isDeepLink(String deepLink) {

        // Null is never a deep link; otherwise the match is a case-sensitive contains.
        if (deepLink == null) {
            return false;
        } else {
            return deepLink.contains(SCHEME);

        }
    }

    public void setStartupDeepLink(String startupDeepLink) {
        this.startupDeepLink = startupDeepLink;
    }

    public String getStartupDeepLink() {
        // Null is stored as empty, so this never returns null.
        if (startupDeepLink == null) {
            startupDeepLink = "";
        }
        return startupDeepLink;
    }

    public boolean isStartFromDeepLink() {
        // Both null and empty mean the app did not start from a deep link.
        return startupDeepLink != null && !startupDeepLink.isEmpty();
    }
}
