package il.co.calrivia.nbnomenclature_version_2_0;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Job 1 when the drug tables cannot be fetched: start-up still ends on the main screen. */
@RunWith(AppRunner.class)
public class StartUpTablesFetchFailedTest {
    @Test
    public void tablesThatCannotBeFetchedStillLeadToTheMainScreen() throws Exception {
        StandInServer server = StandInServer.start(0);
        AppHost host = AppHost.open(server);
        try {
            // the server goes away after its generalDeclaration reply, before the app asks for the tables
            host.runUntil(() -> server.calls().contains("generalDeclaration"), 60000);
            Thread.sleep(1000);
            server.stop();
            host.waitForMainScreen();
            assertTrue(host.describe(), host.texts().contains("Pharmacological target"));
        } finally {
            host.stop();
        }
    }
}
