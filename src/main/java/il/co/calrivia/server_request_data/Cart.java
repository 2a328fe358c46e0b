/*
 * Builds a cart from one JSON row. The item, delivery and coupon arrays are each turned into lists
 * through Parser.createList, with a fresh prototype of the element type. The total, order number
 * and payment count are read alongside. Callers then read the first item or coupon, or the whole
 * delivery list.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

public class Cart extends SortResponse {

    private List<CartItem> cartItemList;
    private List<Coupon> couponList;
    private List<Delivery> deliveryList;
    private String totalPrice;
    private int numberOfPayments;

    @Override
    protected SortResponse createSortResponse(JSONObject row) {
        Cart cart = new Cart();
        // The cast is unchecked; the list's element type follows from the CartItem prototype
        // passed as the second argument.
        cart.cartItemList = (List<CartItem>) Parser.createList(Parser.jsonParse(row, "itemsArr",
                Parser.createTempJsonArray()), new CartItem());
        cart.totalPrice = Parser.jsonParse(row, "total", Parser.createTempString());
        cart.deliveryList = (List<Delivery>) Parser.createList(Parser.jsonParse(row, "deliveryArr",
                Parser.createTempJsonArray()), new Delivery());
        cart.couponList = (List<Coupon>) Parser.createList(Parser.jsonParse(row, "couponArr",
                Parser.createTempJsonArray()), new Coupon());
        cart.orderNum = Parser.jsonParse(row, "order_num", 1);
        cart.numberOfPayments = Parser.jsonParse(row, "number_of_payments", 1);
        return cart;
    }

    public int getNumberOfPayments() {
        return numberOfPayments;
    }

    /**
     * Returns null for an empty cart, unlike getCoupon, so callers must check before use.
     */
    public CartItem getCartItem() {
        if(!cartItemList.isEmpty())
            return cartItemList.get(0);
        else
            return null;
    }

    public Coupon getCoupon() {
        if(!couponList.isEmpty()) {
            return couponList.get(0);
        }else
            return new Coupon();
    }

    public List<Delivery> getDeliveryList() {
        return deliveryList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
