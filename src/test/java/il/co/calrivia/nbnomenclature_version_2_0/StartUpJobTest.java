/*
 * Launches the app once and checks three things: the main screen shows all seven axis labels, the
 * database holds 12 medicine rows, and the server calls come in order. It then relaunches to check
 * that the drug tables are kept. After the relaunch, generalDeclaration has been called twice,
 * getSqlQueries still only once, and the row count is still 12.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: start-up from the launcher to the main screen, with the local drug database. */
@RunWith(AppRunner.class)
public class StartUpJobTest {

    /**
     * Counts the rows of the medicine table in the app's Medicines.db, opened read-only. count(*)
     * always yields one row, so column 0 of the first row is the count. Try-with-resources closes
     * both the cursor and the database.
     */
    static int drugsInDatabase() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("Medicines.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT count(*) FROM medicine", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void firstStartBuildsTheDatabaseAndShowsTheAxisRows_secondStartKeepsIt() throws Exception {
        AppHost host = AppHost.launch();
        assertTrue(host.describe(), host.texts().containsAll(Arrays.asList("Name (generic / brand)", "Pharmacological target",
                "Mode of action", "Approved indications", "Efficacy and side effects", "Former terminology", "Pregnancy")));
        assertEquals(12, drugsInDatabase());
        List<String> calls = host.server.calls();
        // Only the slice from clearSession to generalDeclaration is compared, so calls before or
        // after it do not fail the test. The next assertion requires the tables fetch to be the
        // very last call.
        assertEquals(Arrays.asList("clearSession", "applicationToken", "setSettings", "validateVersion", "generalDeclaration"),
                calls.subList(calls.indexOf("clearSession"), calls.indexOf("generalDeclaration") + 1));
        assertEquals("getSqlQueries", calls.get(calls.size() - 1));

        host.relaunch();
        host.waitForMainScreen();
        assertEquals(2, Collections.frequency(host.server.calls(), "generalDeclaration"));
        assertEquals(1, Collections.frequency(host.server.calls(), "getSqlQueries"));
        assertEquals(12, drugsInDatabase());
        host.stop();
    }
}
