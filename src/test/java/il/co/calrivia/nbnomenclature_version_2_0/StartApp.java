package il.co.calrivia.nbnomenclature_version_2_0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server and the app from its launcher under
 * Robolectric, runs it until start-up ends, prints the screen it reaches and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        System.out.println("stand-in server: " + host.server.url());
        System.out.println(host.describe());
        System.out.println("saved " + host.savePng("start"));
        host.stop();
    }
}
