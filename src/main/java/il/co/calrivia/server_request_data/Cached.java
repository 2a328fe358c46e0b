/*
 * Reads a method name and an integer cache time from one JSON row into a new object. The fields
 * have no setters, so outside code can only read them once createResponse has filled them.
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class Cached extends BaseResponse {
    private String methodName;
    private int cacheTime;

    @Override
    public BaseResponse createResponse(JSONObject row) {
        Cached cached = new Cached();
        cached.methodName = Parser.jsonParse(row, "method_name", Parser.createTempString());
        cached.cacheTime = Parser.jsonParse(row, "cache_time", 0);
        return cached;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getCacheTime() {
        return cacheTime;
    }
}
