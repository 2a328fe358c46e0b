/*
 * Runs the whole app to send feedback from the side menu and checks the form's guards in the order
 * a user meets them: an empty form, a message with no stars, then no connection. Two sends follow
 * with different messages and stars. The server's feedback file is read before and after, and only
 * the lines added during the test are compared. Each guard's alert must be dismissed before the
 * next step, since the steps share one open form.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import il.co.calrivia.custom_views.EditTextFormView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: send feedback from the side menu; the server records each message with the stars chosen. */
@RunWith(AppRunner.class)
public class FeedbackJobTest {

    /**
     * Waits 1000 ms for the drawer to open, then up to 5 s for the form's heading.
     */
    private static void openFeedback(AppHost host) throws Exception {
        host.tap(host.view(R.id.btnDrawer));
        host.run(1000);
        host.tapText("Send feedback");
        host.runUntil(() -> host.texts().contains("Tell us what you think"), 5000);
    }

    /** Taps the middle of the given star; the stars run in the reading direction of the screen. */
    private static void chooseStars(AppHost host, int stars) throws Exception {
        RatingBar bar = host.view(R.id.ratingBar);
        // Measures from the start edge to the middle of the chosen star across the bar's inner
        // width. For example, with an inner width of 500 px and 5 stars, 4 stars gives (4 - 0.5) *
        // 500 / 5 = 350 px.
        float fromStart = (stars - 0.5f) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / bar.getNumStars();
        boolean rtl = bar.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In right-to-left layout the first star sits at the right, so the distance is taken from
        // the right padding instead.
        host.touch(bar, rtl ? bar.getWidth() - bar.getPaddingRight() - fromStart : bar.getPaddingLeft() + fromStart, bar.getHeight() / 2f);
    }

    private static void typeMessage(AppHost host, String message) throws Exception {
        EditTextFormView field = host.view(R.id.vMessage);
        host.type(field.getEditText(), message);
    }

    /**
     * The alert must be up right after Send is tapped; OK dismisses it so the form stays open for
     * the next step.
     */
    private static void sendAndExpectAlert(AppHost host, String alert) throws Exception {
        host.run(1000);
        host.tapText("Send");
        assertTrue(host.describe(), host.texts().contains(alert));
        host.tapText("OK");
    }

    /**
     * After the thanks message, the app must be back on the main screen with no dialog left open.
     */
    private static void sendAndExpectThanks(AppHost host) throws Exception {
        host.run(1000);
        host.tapText("Send");
        host.runUntil(() -> host.texts().contains("Your feedback was sent."), 5000);
        host.runUntil(() -> host.texts().contains("Search by axis"), 5000);
        assertTrue(host.describe(), host.dialogs().isEmpty());
    }

    private static List<JsonObject> records(AppHost host) throws Exception {
        List<JsonObject> records = new ArrayList<>();
        // The file may not exist before the first message is sent; each line holds one JSON
        // record.
        if (Files.exists(host.server.feedbackFile()))
            for (String line : Files.readAllLines(host.server.feedbackFile()))
                records.add(JsonParser.parseString(line).getAsJsonObject());
        return records;
    }

    @Test
    public void twoMessagesWithTheirStarsReachTheServer_emptyFormNoStarsAndOfflineAreStopped() throws Exception {
        AppHost host = AppHost.launch();
        try {
            // Records already in the file are counted first, so only this run's records are
            // compared.
            int before = records(host).size();
            openFeedback(host);
            sendAndExpectAlert(host, "Please rate the app or write a message.");
            typeMessage(host, "The axis rows are clear.");
            sendAndExpectAlert(host, "Please choose a rating.");
            chooseStars(host, 4);
            host.setOnline(false);
            sendAndExpectAlert(host, "An internet connection is needed to send feedback.");
            // The offline alert must come without any setFeedback call reaching the server.
            assertEquals(0, Collections.frequency(host.server.calls(), "setFeedback"));
            host.setOnline(true);
            sendAndExpectThanks(host);

            openFeedback(host);
            typeMessage(host, "Please add more drugs.");
            chooseStars(host, 2);
            sendAndExpectThanks(host);

            // The records added during this run, oldest first, so the first message is at index 0.
            List<JsonObject> sent = records(host).subList(before, records(host).size());
            assertEquals(2, sent.size());
            assertEquals(4, sent.get(0).get("stars").getAsInt());
            assertEquals("The axis rows are clear.", sent.get(0).get("content").getAsString());
            assertEquals(2, sent.get(1).get("stars").getAsInt());
            assertEquals("Please add more drugs.", sent.get(1).get("content").getAsString());
        } finally {
            host.stop();
        }
    }
}
