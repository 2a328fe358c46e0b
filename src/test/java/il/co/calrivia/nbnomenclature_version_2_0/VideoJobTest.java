/*
 * Opens the video from the menu and waits until the main screen is on top again and the last
 * started activity is the video screen. That screen must be finishing, and its player text must
 * begin with "Video: Ended". With the host offline, a second menu tap must show the connection
 * alert. It must also start no second video screen, so one video activity is counted in all.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity;
import il.co.calrivia.nbnomenclature_version_2_0.activities.VideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the "How does it work" video plays the declaration's stream and closes at its end. */
@RunWith(AppRunner.class)
public class VideoJobTest {
    @Test
    public void theVideoPlaysToItsEndAndCloses_offlineShowsTheAlert() throws Exception {
        AppHost host = AppHost.launch();
        try {
            LanguageJobTest.menu(host, "How does it work");
            // The video screen is taken from the started list rather than from the top, because
            // the main screen is back on top by the time the wait ends.
            host.runUntil(() -> host.top() instanceof MainActivity && host.started.get(host.started.size() - 1) instanceof VideoActivity, 10000);
            Activity video = host.started.get(host.started.size() - 1);
            assertTrue(video.isFinishing());
            assertTrue(((TextView) video.findViewById(R.id.vvVideo)).getText().toString().startsWith("Video: Ended"));

            host.setOnline(false);
            LanguageJobTest.menu(host, "How does it work");
            assertTrue(host.describe(), host.texts().contains("An internet connection is needed to play the video."));
            assertEquals(1, host.started.stream().filter(activity -> activity instanceof VideoActivity).count());
        } finally {
            host.stop();
        }
    }
}
