package il.co.calrivia.data;

import il.co.calrivia.base.BaseApplication;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Record of one API call: its URL, method and parameters, the raw reply and when it was sent,
 * answered and parsed. The request keeps its parameters here. A call enters the request manager's
 * log when it is first sent.
 */
public class ApiCallLog {

    private final String url;
    private final String apiMethod;
    private final HashMap<String, String> params;
    private String response;
    private long sendTime;
    private long responseTime;
    private long parseTime;

    /**
     * @param params the request's parameters; null gives an empty map, so parameters such as the
     *               application token can still be added
     */
    public ApiCallLog(String url, String apiMethod, HashMap<String, String> params) {
        this.url = url;
        this.apiMethod = apiMethod;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    /**
     * @return the live parameter map sent with the request
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Stamps the send time; on the first send the call is added to the request manager's log.
     */
    public void saveBeforeSendRequest() {
        sendTime = System.currentTimeMillis();
        List<ApiCallLog> apiCallsLog = BaseApplication.getApp().getRequestManager().getApiCallsLog();
        if (apiCallsLog != null && !apiCallsLog.contains(this)) {
            apiCallsLog.add(this);
        }
    }

    public void saveOnResponse() {
        responseTime = System.currentTimeMillis();
    }

    public void saveAfterParse() {
        parseTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "method: " + apiMethod
                + ", url: " + url
                + ", params: " + params
                + ", sent: " + formatTime(sendTime)
                + ", answered: " + formatTime(responseTime)
                + ", parsed: " + formatTime(parseTime)
                + ", response: " + response;
    }

    private static String formatTime(long time) {
        return time == 0 ? "-" : DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
