/*
 * Starts a server and stops it before the app opens, so the app is pointed at a server that does
 * not answer. The test waits for a dialog, then checks that the app is still on its start-up
 * screen and shows the unreachable-server message.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import org.junit.Test;
import org.junit.runner.RunWith;

import il.co.calrivia.nbnomenclature_version_2_0.activities.StartUpActivity;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Job 1 with the server not reachable: the app's error alert over the splash. */
@RunWith(AppRunner.class)
public class StartUpOfflineServerTest {
    @Test
    public void unreachableServerShowsTheErrorAlert() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.stop();
        AppHost host = AppHost.open(server);
        host.runUntil(() -> !host.dialogs().isEmpty(), 60000);
        assertTrue(host.describe(), host.top() instanceof StartUpActivity);
        assertTrue(host.describe(), host.texts().contains("The server cannot be reached. Please try again later."));
        host.stop();
    }
}
