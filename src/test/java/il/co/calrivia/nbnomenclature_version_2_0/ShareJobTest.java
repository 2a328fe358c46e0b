/*
 * Opens the share menu from the drawer button and checks four share targets in turn on one
 * launched host. Copy link puts the link on the clipboard and shows a toast. SMS sends exactly one
 * send intent whose text is the share text, a newline and the link. The WhatsApp tap only shows a
 * toast. Facebook opens a dialog whose web view URL carries the link and quote as query
 * parameters. The steps must stay in this order, because the WhatsApp check expects the intent
 * count from the SMS step to still be one. The host is stopped in finally, so a failed assertion
 * still stops it.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: share the app from the side menu; each target gets the translated share text and the store link. */
@RunWith(AppRunner.class)
public class ShareJobTest {
    private static final String LINK = "https://store.example/app"; // the stand-in's store_url
    private static final String TEXT = "Look up psychiatric drugs by their pharmacological target and mode of action:";

    /**
     * Searches the view tree depth first. It returns the view itself if it is a WebView, otherwise
     * the first WebView found among its children in child order, or null if there is none. For a
     * view that is not a ViewGroup, the loop condition fails at once, so the method returns null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void copyLinkSmsWhatsappMissingAndFacebook() throws Exception {
        AppHost host = AppHost.launch();
        try {
            host.tap(host.view(R.id.btnDrawer));
            host.run(1000);
            host.tapText("Share the app");
            // The share sheet counts as shown once "Copy link" is among the screen's texts.
            host.runUntil(() -> host.texts().contains("Copy link"), 5000);

            host.tapText("Copy link");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("The link was copied", ShadowToast.getTextOfLatestToast());

            host.tapText("SMS");
            assertEquals(1, host.outsideIntents.size());
            assertEquals(Intent.ACTION_SEND, host.outsideIntents.get(0).getAction());
            // Here the text and link are joined by one newline, while Facebook gets them as
            // separate quote and link parameters.
            assertEquals(TEXT + "\n" + LINK, host.outsideIntents.get(0).getStringExtra(Intent.EXTRA_TEXT));

            host.tapText("WhatsApp"); // not installed on this device
            assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
            // The count is still one, so the WhatsApp tap added no intent; this relies on the SMS
            // step having run just before.
            assertEquals(1, host.outsideIntents.size());

            host.tapText("Facebook");
            host.runUntil(() -> host.top() instanceof FacebookActivity && !host.dialogs().isEmpty(), 5000);
            // The web view is searched for in the first dialog's decor view, and its last loaded
            // URL is parsed so the two query parameters can be read.
            Uri dialog = Uri.parse(shadowOf(webView(host.dialogs().get(0).getWindow().getDecorView())).getLastLoadedUrl());
            assertEquals(LINK, dialog.getQueryParameter("link"));
            assertEquals(TEXT, dialog.getQueryParameter("quote"));
            // Going back must lead to the share sheet again, which shows that Facebook returns to
            // it.
            host.back();
            host.runUntil(() -> host.texts().contains("Copy link"), 5000);
        } finally {
            host.stop();
        }
    }
}
