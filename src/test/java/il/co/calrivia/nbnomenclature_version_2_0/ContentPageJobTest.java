package il.co.calrivia.nbnomenclature_version_2_0;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import il.co.calrivia.fragments.PdfViewerFragment;
import il.co.calrivia.managers.BaseDialogManager;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.MainFragment;
import il.co.calrivia.nbnomenclature_version_2_0.fragments.NbnContentPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: content pages from the side menu: a web page, an inline page and a PDF. */
@RunWith(AppRunner.class)
public class ContentPageJobTest {

    /**
     * Runs the app until this fragment is the one shown (pages load and animate in), and the user
     * looks at it for a second (the activity drops a second fragment change within 500 ms).
     */
    static void waitFor(AppHost host, Class<?> fragment) throws Exception {
        host.runUntil(() -> host.describe().matches("(?s)activity: MainActivity\nfragment: " + fragment.getSimpleName() + "\n.*"), 10000);
        host.run(1000);
    }

    @Test
    public void webAndInlineAndPdfPagesOpenAndBackReturnsToTheMainScreen() throws Exception {
        AppHost host = AppHost.launch();
        try {
            LanguageJobTest.menu(host, "About");
            waitFor(host, NbnContentPage.class);
            assertTrue(host.view(R.id.btnBack).isShown());
            assertTrue(host.texts().contains("About"));
            assertEquals(host.server.url() + "/media/about_en.html",
                    shadowOf((WebView) host.view(R.id.wvContentPage)).getLastLoadedUrl());
            secureLinkStaysAndFailedResourceLeavesNoProgress(host);
            host.tap(host.view(R.id.btnBack));
            waitFor(host, MainFragment.class);
            assertTrue(host.view(R.id.btnDrawer).isShown());

            LanguageJobTest.menu(host, "How to search");
            waitFor(host, NbnContentPage.class);
            assertTrue(host.texts().contains("How to search"));
            assertTrue(shadowOf((WebView) host.view(R.id.wvContentPage)).getLastLoadDataWithBaseURL().data.contains("<h2>How to search</h2>"));
            host.back();
            waitFor(host, MainFragment.class);

            LanguageJobTest.menu(host, "Guide (PDF)");
            waitFor(host, PdfViewerFragment.class);
            File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "testthreepdf/NbN.pdf");
            assertTrue(host.describe(), host.texts().contains("NbN.pdf\n1 page") && pdf.exists());
            host.back();
            waitFor(host, MainFragment.class);
            assertFalse(pdf.exists());
            assertEquals(3, host.server.calls().stream().filter("getContent"::equals).count());
        } finally {
            host.stop();
        }
    }

    /** What the web view hands its client for a link tapped in the page or a resource of the page. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return mainFrame; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * On the web page: a tapped secure link loads in the page and leaves the app for no other one;
     * a resource of the page that fails after the page has loaded leaves no progress over it.
     */
    static void secureLinkStaysAndFailedResourceLeavesNoProgress(AppHost host) throws Exception {
        WebView page = host.view(R.id.wvContentPage);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadedUrl();

        assertFalse(client.shouldOverrideUrlLoading(page, request("https://www.example.org/drugs", true)));
        host.run(300);
        assertTrue(host.outsideIntents.isEmpty());

        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        client.onReceivedError(page, request(host.server.url() + "/media/about_logo.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "Not Found"; }
        });
        host.run(300);
        assertNull(((View) host.top().findViewById(android.R.id.content)).findViewWithTag(BaseDialogManager.PROGRESS_BAR));
    }
}
