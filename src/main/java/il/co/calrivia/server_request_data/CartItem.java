/*
 * Holds one cart line parsed from a JSON row: display texts, a price kept as a string, and an
 * integer count with its allowed minimum and maximum. Cart passes a CartItem prototype to
 * Parser.createList to build its item list.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class CartItem extends SortResponse {

    private String image;
    private String itemId;
    private String title;
    private String subTitle;
    private String price;
    private int count;
    private int maxAmount;
    private int minAmount;
    private String cda;
    private String extraParams;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        CartItem cartItem = new CartItem();
        cartItem.itemId = Parser.jsonParse(row, "item_id", Parser.createTempString());
        cartItem.image = Parser.jsonParse(row, "image", Parser.createTempString());
        cartItem.title = Parser.jsonParse(row, "title", Parser.createTempString());
        cartItem.subTitle = Parser.jsonParse(row, "sub_title", Parser.createTempString());
        cartItem.price = Parser.jsonParse(row, "price", Parser.createTempString());
        // 1 is passed as the default for count, max_amount and min_amount alike. Nothing here
        // checks that count lies between min_amount and max_amount, or that the minimum is below
        // the maximum.
        cartItem.count = Parser.jsonParse(row, "count", 1);
        cartItem.maxAmount = Parser.jsonParse(row, "max_amount", 1);
        cartItem.minAmount = Parser.jsonParse(row, "min_amount", 1);
        // cda and extra_params are stored as raw strings; nothing in this class interprets them.
        cartItem.cda = Parser.jsonParse(row, "cda", Parser.createTempString());
        cartItem.extraParams = Parser.jsonParse(row, "extra_params", Parser.createTempString());
        cartItem.orderNum = Parser.jsonParse(row, "order_num", 1);
        return cartItem;
    }


    public int getMinAmount() {
        return minAmount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public String getCda() {
        return cda;
    }

    public int getCount() {
        return count;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getImage() {
        return image;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }
}
