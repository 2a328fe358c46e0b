/*
 * Checks two rules of the language setting through the app's shared TimeManager. The first: a
 * language set before reset() is read back after it, and clearing it leaves no language, with the
 * locale falling back to TimeManager.getDefaultLocale(). The second:
 * InmanageWebView.loadRtlDataWithBaseURL wraps a page in right-to-left markup with the given style
 * only while the current language is right-to-left. Languages are built by parsing a JSON object
 * through Language.createResponse, the path a server reply takes. Both tests change the same
 * shared manager, so each sets the language it needs before asserting.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.server_request_data.Language;
import il.co.calrivia.widgets.InmanageWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the language change rests on: the stored language, and the direction it gives to pages. */
@RunWith(AppRunner.class)
public class LanguageRulesTest {

    /**
     * Builds a Language with id 1, the language code as title ("he", "en") and the displayed name
     * as title_show. The tests compare the code through getTitle and the displayed name through
     * getTitleShow.
     */
    static Language language(String title, String titleShow) throws Exception {
        return (Language) new Language().createResponse(new JSONObject().put("id", 1).put("title", title).put("title_show", titleShow));
    }

    /** A new TimeManager stands for the app's next process after restartApp. */
    static TimeManager restarted() {
        // reset() comes first so that the manager returned on the next line is read only after the
        // reset. Whatever the caller's assertions then find is what outlived it.
        BaseApplication.getApp().getTimeManager().reset();
        return BaseApplication.getApp().getTimeManager();
    }

    @Test
    public void thePickedLanguageSurvivesTheRestart_clearingItFallsBackToTheDevice() throws Exception {
        // Hebrew is expected both to survive the reset and to make isRtl true on the manager read
        // after it.
        BaseApplication.getApp().getTimeManager().setLanguage(language("he", "עברית"));
        TimeManager timeManager = restarted();
        assertEquals("he", timeManager.getLanguage().getTitle());
        assertEquals("עברית", timeManager.getLanguage().getTitleShow());
        assertTrue(timeManager.isRtl());

        // null clears the picked language. After the next reset getLanguage is null, and the
        // locale's language equals the code that getDefaultLocale returns.
        timeManager.setLanguage(null);
        timeManager = restarted();
        assertNull(timeManager.getLanguage());
        assertEquals(TimeManager.getDefaultLocale(), timeManager.getLocale().getLanguage());
    }

    @Test
    public void inlinePagesAreRightToLeftWithTheFontStyleOnlyInARightToLeftLanguage() throws Exception {
        InmanageWebView webView = new InmanageWebView(RuntimeEnvironment.getApplication());
        BaseApplication.getApp().getTimeManager().setLanguage(language("he", "עברית"));
        // With Hebrew set, the expected data puts dir="rtl" on the body and on the paragraph, and
        // the style string goes right after the opening body tag, before the content.
        webView.loadRtlDataWithBaseURL(null, "<p>שלום</p>", "<style>body{font-size:16px}</style>");
        assertEquals("<body dir=\"rtl\";><style>body{font-size:16px}</style><p dir=\"rtl\">שלום</p></body>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);

        BaseApplication.getApp().getTimeManager().setLanguage(language("en", "English"));
        webView.loadRtlDataWithBaseURL(null, "<p>Hello</p>", "<style>body{font-size:16px}</style>");
        // With English set, the content passes through untouched: no body wrapper, no dir
        // attributes, and the style string is dropped.
        assertEquals("<p>Hello</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertFalse(BaseApplication.getApp().getTimeManager().isRtl());
    }
}
