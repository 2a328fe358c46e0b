/*
 * Builds the search data the app holds after start-up, without running its screens. It starts a
 * StandInServer, posts applicationToken, generalDeclaration and getSqlQueries to it, and parses
 * each reply with the app's own response classes. install must run before a test reads the search
 * tables or tags, since it fills MedicineLangTable and saves the drop-down tags. openSearch then
 * launches SearchActivity on a given axis over that data. The class holds only static helpers.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import il.co.calrivia.data.SessionData;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.nbnomenclature_version_2_0.activities.SearchActivity;
import il.co.calrivia.nbnomenclature_version_2_0.data_request.SqlQuery;
import il.co.calrivia.nbnomenclature_version_2_0.database.tables.MedicineLangTable;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetSqlQueriesResponse;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.NbnGeneralDeclarationResponse;
import il.co.calrivia.nbnomenclature_version_2_0.utils.AxisConfiguration.AxisTypeEnum;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The search's data as start-up leaves it, for the tests of the rules the search rests on: the
 * stand-in server's declaration (SQL templates, drop-down tags, legend) and drug database, read by
 * the app's own reply classes, without the start-up screens.
 */
final class SearchData {

    private SearchData() {
    }

    static NbnApplication install() throws Exception {
        NbnApplication app = (NbnApplication) RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(0);
        try {
            // The token from this first call is sent as applicationToken in the form of the next
            // two calls, so this call has to come first.
            String token = post(server, "applicationToken", "udid=search").getJSONObject("data").getString("token");
            NbnGeneralDeclarationResponse declaration = new NbnGeneralDeclarationResponse();
            declaration.createResponse(post(server, "generalDeclaration", "applicationToken=" + token));
            // The session is replaced before the managers are initialised, so each install starts
            // from a new SessionData rather than one left by an earlier test. The declaration is
            // stored into it only after every manager's init has run.
            app.setSessionData(new SessionData());
            for (BaseManager manager : app.getManagers())
                manager.init();
            app.getSessionData().setGeneralDeclarationResponse(declaration);
            GetSqlQueriesResponse tables = new GetSqlQueriesResponse();
            tables.createResponse(post(server, "getSqlQueries", "applicationToken=" + token));
            // Each SqlQuery carries the insert statements for one table, and all of them are run
            // as bulk queries through the MedicineLangTable instance.
            for (SqlQuery table : tables.getTablesInitSqlQueries())
                MedicineLangTable.getInstance(app).executeBulkQuery(table.getInsertQueriesList());
            // Runs last, once the tables are filled and the declaration is in the session.
            app.getNbnLocalStorageManager().saveDropDownSearchTagsToDisk();
        } finally {
            // Stopped in finally, so a failing call or parse still shuts the server down before
            // the exception reaches the test.
            server.stop();
        }
        return app;
    }

    /** The search screen on this axis, with the device showing the app's task with the search on top. */
    static SearchActivity openSearch(NbnApplication app, AxisTypeEnum axis) {
        // A running task whose top activity is SearchActivity is handed to the shadow
        // ActivityManager. Code that asks the system for the running tasks then sees the search
        // screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SearchActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setup() drives the activity through create, start and resume, so the returned screen is
        // already laid out and showing.
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra(SearchActivity.AXIS_TYPE_EXTRA, axis)).setup().get();
    }

    /**
     * Posts a URL-encoded form to the given method under /api/android/1.6/ and parses the whole
     * reply body as one JSON object. The form is sent exactly as given, so any values in it must
     * already be encoded.
     */
    private static JSONObject post(StandInServer server, String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/android/1.6/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // With the \A delimiter, next() returns the whole stream as one token. An empty body
            // makes next() throw NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
