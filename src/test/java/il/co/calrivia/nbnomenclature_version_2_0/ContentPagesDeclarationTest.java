/*
 * Parses hand-built JSON replies through the response classes' createResponse, without launching
 * the app, and checks the values the side menu reads from them. For the general declaration these
 * are the menu items' types by the array they came from, the display-language flag, the
 * how-it-works video and the languages map. For a getContent reply it is whether a content page is
 * a PDF, and what URL and content it keeps.
 */
package il.co.calrivia.nbnomenclature_version_2_0;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import il.co.calrivia.nbnomenclature_version_2_0.server_responses.NbnGeneralDeclarationResponse;
import il.co.calrivia.server_request_data.ContentPage;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.server_responses.GetContentResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The declaration's side-menu parts and the getContent reply, as the side menu routes them. */
@RunWith(AppRunner.class)
public class ContentPagesDeclarationTest {

    /**
     * Wraps data in the reply envelope, with status 1 and an empty message, that createResponse
     * reads.
     */
    static JSONObject reply(JSONObject data) throws Exception {
        return new JSONObject().put("status", 1).put("message", "").put("data", data);
    }

    @Test
    public void serverMenuItemsTakeTheTypeOfTheirArray_andTheVideoAndLanguageRowsTheirFlags() throws Exception {
        // One inner page and two content pages, so each array's items can be told apart by their
        // type.
        JSONObject data = new JSONObject()
                .put("inner_pagesArr", new JSONArray().put(new JSONObject().put("id", 7).put("title", "Inner").put("deep_link", "app://7")))
                .put("content_pagesArr", new JSONArray().put(new JSONObject().put("id", 1).put("title", "About"))
                        .put(new JSONObject().put("id", 3).put("title", "Guide (PDF)")))
                .put("display_lang", 0)
                .put("how_does_it_work_videoArr", new JSONObject().put("url_format_webm", "http://127.0.0.1/media/v.webm").put("active", 1))
                .put("languagesArr", new JSONObject().put("1", new JSONObject().put("id", 1).put("title", "he").put("title_show", "עברית")));
        NbnGeneralDeclarationResponse declaration = (NbnGeneralDeclarationResponse) new NbnGeneralDeclarationResponse().createResponse(reply(data));

        // The inner page comes first and the two content pages follow, in their array order.
        List<MenuItem> items = declaration.getMenuItems();
        assertEquals(3, items.size());
        assertEquals(MenuItem.MenuItemType.INNER_PAGE, items.get(0).getMenuItemType());
        assertEquals(MenuItem.MenuItemType.CONTENT_PAGE, items.get(1).getMenuItemType());
        assertEquals(MenuItem.MenuItemType.CONTENT_PAGE, items.get(2).getMenuItemType());
        assertEquals("Guide (PDF)", items.get(2).getTitle());
        assertEquals(3, items.get(2).getId());
        // display_lang 0 reads as false and the video's active 1 as true.
        assertFalse(declaration.isDisplayLang());
        assertTrue(declaration.isVideoActive());
        assertEquals("http://127.0.0.1/media/v.webm", declaration.getHowDoesItWorkVideoUrlWebm());
        // Languages are keyed by their id as a string, "1" here.
        assertEquals("עברית", declaration.getLanguagesMap().get("1").getTitleShow());
    }

    @Test
    public void aPageIsAPdfOnlyWhenTheServerSaysSo_elseItsUrlOrInlineHtmlIsShown() throws Exception {
        // The page is a PDF only because is_url_contain_pdf is 1; its URL is kept as given.
        ContentPage pdf = ((GetContentResponse) new GetContentResponse().createResponse(reply(new JSONObject()
                .put("id", "3").put("title", "Guide (PDF)").put("url", "http://127.0.0.1/media/guide.pdf").put("is_url_contain_pdf", 1)))).getContentPage();
        assertTrue(pdf.isPdf());
        assertEquals("http://127.0.0.1/media/guide.pdf", pdf.getUrl());

        ContentPage inline = ((GetContentResponse) new GetContentResponse().createResponse(reply(new JSONObject()
                .put("id", "2").put("title", "How to search").put("content", "<h2>How to search</h2>")))).getContentPage();
        assertFalse(inline.isPdf());
        // A reply with no url gives an empty string rather than null, and the inline HTML is kept
        // in content.
        assertEquals("", inline.getUrl());
        assertEquals("<h2>How to search</h2>", inline.getContent());
    }
}
