/*
 * Describes one delivery option with an id, title, subtitle and price, all as strings; Cart parses
 * a list of them from its "deliveryArr". It also serves as a bottom-sheet entry whose type is
 * always CART_DELIVERY_OPTIONS. Its constructors let code build or copy an option without JSON.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.intefraces.IBottomSheet;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class Delivery extends SortResponse implements IBottomSheet {

    private String id;
    private String title;
    private String subTitle;
    private String price;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        Delivery delivery = new Delivery();
        delivery.id = Parser.jsonParse(row, "id", Parser.createTempString());
        delivery.price = Parser.jsonParse(row, "price", Parser.createTempString());
        delivery.title = Parser.jsonParse(row, "title", Parser.createTempString());
        delivery.subTitle = Parser.jsonParse(row, "sub_title", Parser.createTempString());
        delivery.orderNum = Parser.jsonParse(row, "order_num", 1);
        return delivery;
    }

    /**
     * Cart uses an instance built this way as the prototype it passes to Parser.createList.
     */
    public Delivery() {
    }

    public Delivery(String id, String price, String title, String subTitle) {
        this.id = id;
        this.price = price;
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * Copies only the four string fields through the getters; orderNum is not carried over to the
     * copy.
     */
    public Delivery(Delivery delivery) {
        this(delivery.getId(), delivery.getPrice(), delivery.getTitle(), delivery.getSubTitle());
    }

    /**
     * Price is the only field that can change after construction, so a copied option can later
     * carry a different price from its source.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public BottomSheetEnum getType() {
        return BottomSheetEnum.CART_DELIVERY_OPTIONS;
    }
}
