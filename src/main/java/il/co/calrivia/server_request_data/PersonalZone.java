/*
 * Holds one personal-zone tile parsed from a JSON row: a title, a link and three image strings
 * read from "image", "image_click" and "image_disabled". Its setters are private, so outside code
 * can only read a PersonalZone, and createSortResponse is where one gets filled.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class PersonalZone extends SortResponse {
    private String title;
    private String url;
    private String image;
    private String imageClick;
    private String imageDisable;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        // A new object is returned, and the prototype this is called on is left unchanged.
        PersonalZone personalZone = new PersonalZone();
        personalZone.setTitle(
                Parser.jsonParse(row, "title", Parser.createTempString()));
        personalZone.setUrl(
                Parser.jsonParse(row, "url", Parser.createTempString()));
        personalZone.setImage(
                Parser.jsonParse(row, "image", Parser.createTempString()));
        personalZone.setImageClick(
                Parser.jsonParse(row, "image_click", Parser.createTempString()));
        // The JSON key is "image_disabled" while the field and accessors say imageDisable; keep
        // them matched when renaming either.
        personalZone.setImageDisable(
                Parser.jsonParse(row, "image_disabled", Parser.createTempString()));
        return personalZone;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    private void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    private void setImageClick(String imageClick) {
        this.imageClick = imageClick;
    }

    public String getImageClick() {
        return imageClick;
    }

    private void setImageDisable(String imageDisable) {
        this.imageDisable = imageDisable;
    }

    public String getImageDisable() {
        return imageDisable;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
