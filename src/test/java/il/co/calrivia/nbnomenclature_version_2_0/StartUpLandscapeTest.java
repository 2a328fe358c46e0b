/*
 * Opens the app at a landscape 640x360 dp size and scrolls the axis list far down. It checks that
 * the rows still shown are the tail of the seven axes, in order, each appearing once.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 on a phone held sideways: the main screen's axis rows scroll, each row showing its own axis. */
@RunWith(AppRunner.class)
public class StartUpLandscapeTest {
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void axisRowsScrolledToTheEndShowEachItsOwnAxisOnce() throws Exception {
        AppHost host = AppHost.launch();
        try {
            List<String> axes = Arrays.asList("Name (generic / brand)", "Pharmacological target", "Mode of action",
                    "Approved indications", "Efficacy and side effects", "Former terminology", "Pregnancy");
            RecyclerView rows = host.view(R.id.rvAxis);
            // A large offset is used so the list comes to rest at its end.
            rows.scrollBy(0, 10000);
            host.run(300);
            List<String> shown = host.texts(rows);
            assertTrue(shown.toString(), shown.size() < axes.size());
            // For example, if 4 rows are shown, they must equal axes 3 to 6, Approved indications
            // through Pregnancy. The check before this one needs fewer than seven, or the scroll
            // would prove nothing.
            assertEquals(axes.subList(axes.size() - shown.size(), axes.size()), shown);
        } finally {
            host.stop();
        }
    }
}
