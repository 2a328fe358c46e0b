/*
 * Runs two launches against one server whose settings change between them. With latest_version set
 * to 3.8, the app shows an update prompt, and Remind me later lets it reach the main screen. With
 * lowest_supported_version also set to 3.8, Exit on the prompt must leave no activity on top or
 * the start-up screen.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import org.junit.Test;
import org.junit.runner.RunWith;

import il.co.calrivia.nbnomenclature_version_2_0.activities.StartUpActivity;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1's update prompt: an older version is reminded and goes on, an unsupported one stops. */
@RunWith(AppRunner.class)
public class StartUpVersionTest {
    @Test
    public void olderVersionIsRemindedAndGoesOn_unsupportedVersionStops() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.setSetting("latest_version", "3.8");
        AppHost host = AppHost.open(server);
        host.runUntil(() -> !host.dialogs().isEmpty(), 30000);
        assertTrue(host.describe(), host.texts().contains("Update"));
        host.tapText("Remind me later");
        host.waitForMainScreen();

        server.setSetting("lowest_supported_version", "3.8");
        host.relaunch();
        host.runUntil(() -> !host.dialogs().isEmpty(), 30000);
        // Declarations are counted before Exit, so the last check shows that Exit led to no
        // further generalDeclaration call.
        int declarations = java.util.Collections.frequency(server.calls(), "generalDeclaration");
        assertTrue(host.describe(), host.texts().contains("Update"));
        host.tapText("Exit");
        host.run(1000);
        assertTrue(host.describe(), host.top() == null || host.top() instanceof StartUpActivity);
        assertFalse(java.util.Collections.frequency(server.calls(), "generalDeclaration") > declarations);
        host.stop();
    }
}
