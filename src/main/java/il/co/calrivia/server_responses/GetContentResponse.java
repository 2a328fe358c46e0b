package il.co.calrivia.server_responses;

import il.co.calrivia.server_request_data.ContentPage;

import org.json.JSONObject;

/**
 * Reply of "getContent": "data" is the page itself (id, title, content, url, is_url_contain_pdf).
 */
public class GetContentResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = -1638207464501917250L;

    private ContentPage contentPage;

    @Override
    protected void parseData(JSONObject data) {
        contentPage = (ContentPage) new ContentPage().createResponse(data);
    }

    public ContentPage getContentPage() {
        return contentPage;
    }
}
