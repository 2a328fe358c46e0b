package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 * A parsed object with a position: lists of them sort by orderNum, ascending. Subclasses read
 * orderNum themselves (usually from "order_num"); it stays 0 otherwise, and a stable sort then
 * keeps the server's order.
 */
public abstract class SortResponse extends BaseResponse implements Comparable<SortResponse> {

    protected int orderNum;

    /**
     * Builds a new instance from one JSON object; the receiver only acts as a factory.
     */
    protected abstract SortResponse createSortResponse(JSONObject row);

    @Override
    public BaseResponse createResponse(JSONObject row) {
        return createSortResponse(row);
    }

    public int getOrderNum() {
        return orderNum;
    }

    @Override
    public int compareTo(SortResponse other) {
        return Integer.compare(orderNum, other.orderNum);
    }
}
