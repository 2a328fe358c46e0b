package il.co.calrivia.nbnomenclature_version_2_0;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import il.co.calrivia.base.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the side menu's language row, the language dialog and the restart in the picked language. */
@RunWith(AppRunner.class)
public class LanguageJobTest {

    /** The user opens the side menu with the action bar's drawer button, taps this row and waits for the menu to close. */
    static void menu(AppHost host, String row) throws Exception {
        host.tap(host.view(R.id.btnDrawer));
        host.runUntil(() -> ((DrawerLayout) host.view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START), 5000);
        host.tapText(row);
        host.runUntil(() -> host.top() == null || !((DrawerLayout) host.view(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START), 5000);
        host.run(300);
    }

    static String language() {
        return BaseApplication.getApp().getTimeManager().getLanguage().getTitle();
    }

    @Test
    public void pickingTheOtherLanguageRestartsInIt_offlineKeepsTheLanguage() throws Exception {
        AppHost host = AppHost.launch();
        try {
            // offline: the app's alert, no restart, the language stays
            host.setOnline(false);
            menu(host, "Languages: English");
            host.tapText("עברית");
            assertTrue(host.describe(), host.texts().contains("An internet connection is needed to change the language."));
            host.tapText("OK");
            assertEquals("en", language());
            assertEquals(1, Collections.frequency(host.server.calls(), "setSettings"));

            host.setOnline(true);
            menu(host, "Languages: English");
            host.tapText("עברית");
            host.waitForMainScreen();
            assertEquals(2, Collections.frequency(host.server.calls(), "setSettings"));
            assertEquals("he", language());
            assertTrue(host.describe(), host.texts().contains("\u200Fחיפוש לפי ציר"));
            // the row names the new language; and back to English
            menu(host, "\u200Fשפות: עברית");
            host.tapText("\u200FEnglish");
            host.waitForMainScreen();
            assertEquals("en", language());
            assertTrue(host.describe(), host.texts().contains("Search by axis"));
        } finally {
            host.stop();
        }
    }
}
