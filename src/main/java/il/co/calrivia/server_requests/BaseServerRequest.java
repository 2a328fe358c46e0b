/*
 * Base for the app's Volley POST requests: it builds the URL from the method name and keeps params
 * in an ApiCallLog. It adds a User-agent header, parses the body as JSON and fans results out to a
 * set of listeners. A reply flows from parseNetworkResponse to deliverResponse and then to the
 * response listener, which starts a worker thread. There the subclass's buildResponse runs, and a
 * main-looper Handler calls notifySuccess or notifyFailure. Network or parse errors skip the
 * listeners and go to the RequestManager's sendRetry, keyed by the method name; retryCounter and
 * maxSendRetryRequest limit those retries.
 */
package il.co.calrivia.server_requests;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GeneralFailureResponse;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.SharedPreferencesHandler;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseServerRequest extends Request<Object> {
    /**
     * Cap used by isSendRetry whenever maxSendRetryRequest is still 0.
     */
    public static final int MAX_SEND_RETRY_REQUEST = 3;
    protected static final String TAG=BaseServerRequest.class.getSimpleName();
    /**
     * A set, so adding the same listener twice still notifies it once; it is created on the first
     * addOnServerRequestDoneListener call, which every constructor makes.
     */
    private Set<OnServerRequestDoneListener> onServerRequestDoneListeners;
    /**
     * Owns the method name and the params map that getParams and addParam share, and records the
     * response and save points.
     */
    private ApiCallLog apiCallLog;
    private StorageTypeEnum storageTypeEnum;
    private OptionsRequest optionsRequest;
    private int retryCounter;
    private int maxSendRetryRequest;
    private String userAgent;
    public static final int TIMEOUT = 45;


    public BaseServerRequest(String apiMethod, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(apiMethod,null,new OptionsRequest(),onServerRequestDoneListener);
    }
    public BaseServerRequest(String apiMethod, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(apiMethod,null,optionsRequest, onServerRequestDoneListener);
    }

    public BaseServerRequest(String apiMethod,HashMap<String, String> params){
        this(apiMethod,params,new OptionsRequest(),null);
    }

    public BaseServerRequest(String apiMethod, HashMap<String, String> params, OnServerRequestDoneListener onServerRequestDoneListener){
        this(apiMethod,params,new OptionsRequest(), onServerRequestDoneListener);
    }
    /**
     * this method call when the request is finished
     */
    public Response.Listener<Object> responseListener() {
        // Builds a new listener on each call; deliverResponse calls it once per response.
        return new Response.Listener<Object>()
        {
            @Override
            public void onResponse(Object response) {
                LoggingHelper.d("json:"+response.toString());
                // The cast holds because parseNetworkResponse only delivers JSONObject results.
                JSONObject jsonObject=(JSONObject) response;
                apiCallLog.saveOnResponse();
                BuildResponseTask buildResponseTask = new BaseServerRequest.BuildResponseTask(jsonObject);
                // The subclass parse runs on a plain new thread; BuildResponseTask posts the
                // result back to the main looper before any listener is called.
                new Thread(buildResponseTask).start();
            }
        };
    }

    public BaseServerRequest(final String apiMethod, HashMap<String, String> params, OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener){
        // Always POST, to the base URL plus apiMethod; the error listener captures only the method
        // name, not this request.
        super(Method.POST,BaseServerRequest.getUrl(apiMethod),getErrorListener(apiMethod));
        this.optionsRequest=optionsRequest;
        // params is null for constructors that take none; ApiCallLog then starts an empty map, so
        // addParam() still works.
        apiCallLog=new ApiCallLog(getUrl(),apiMethod,params);
        // A null listener is allowed: the set is still created, so the notify loops always have a
        // set to walk.
        addOnServerRequestDoneListener(onServerRequestDoneListener);
    }

    /**
     * Rebuilds a response from a copy saved on disk under this method name, with getType telling
     * Gson which response class to create.
     */
    public BaseServerRequestResponse buildResponse(SharedPreferencesHandler sharedPreferencesHandler) {
        return new Gson().fromJson(
                        sharedPreferencesHandler.readFromDisk(BaseServerRequestResponse.FILE_NAME, getMethodName()),
                        getType());
    }

    /**
     * Called on the worker thread started in responseListener, not on the main thread.
     */
    protected abstract BaseServerRequestResponse buildResponse(JSONObject response);

    private static Response.ErrorListener getErrorListener(final String apiMethod){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggingHelper.d("json:"+error.getMessage());
                // Failures are handed to the RequestManager by method name; the listeners are not
                // notified here.
                BaseApplication.getApp().getRequestManager().sendRetry(apiMethod);
            }
        };
    }

    @Override
    public Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset from the headers; any exception, such as a body
            // that is not JSON, becomes a ParseError and goes to the error listener.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            LoggingHelper.d("json:"+json);
            return Response.success(
                    new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        LoggingHelper.d("json:"+response.toString());
        responseListener().onResponse(response);
    }

    /**
     * for override
     */
    protected abstract Type getType();

    /**
     * @return params of request
     */
    @Override
    public HashMap<String, String> getParams() {
        // Returns the live map inside ApiCallLog rather than a copy, which is what lets addParam
        // work.
        return apiCallLog.getParams();
    }

    public String getMethodName() {
        return apiCallLog.getApiMethod();
    }

    //----------------------------------------------------------------------------------------------
    //Listener
    //----------------------------------------------------------------------------------------------
    public void addOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener){
        if (onServerRequestDoneListeners ==null){
            onServerRequestDoneListeners =new HashSet<>();
        }
        if (onServerRequestDoneListener!=null){
            onServerRequestDoneListeners.add(onServerRequestDoneListener);
        }
    }

    public void removeOnSreverRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener){
        onServerRequestDoneListeners.remove(onServerRequestDoneListener);
    }

    public void notifyFailure(){
        // For failures that have no server reply, a general failure response stands in.
        notifyFailure(createGeneralFailureRequest());
    }

    //----------------------------------------------------------------------------------------------
    //Retry
    //----------------------------------------------------------------------------------------------
    public void addRetry() {
        retryCounter++;
    }

    public void resetRery(){
        retryCounter=0;
    }
    //----------------------------------------------------------------------------------------------
    //Getters and Setters
    //----------------------------------------------------------------------------------------------
    public boolean isSendRetry(){
        // Zero counts as unset, so setMaxSendRetryRequest(0) restores the default; with the cap of
        // 3, counters 0 through 3 allow a retry and 4 does not.
        if (maxSendRetryRequest ==0){
            maxSendRetryRequest=MAX_SEND_RETRY_REQUEST;
        }
        return retryCounter<= maxSendRetryRequest;
    }

    public void setMaxSendRetryRequest(int maxSendRetryRequest) {
        this.maxSendRetryRequest = maxSendRetryRequest;
    }

    public ApiCallLog getApiCallLog() {
        return apiCallLog;
    }

    public boolean isShowProgressBar(){
        return optionsRequest.isShowProgressDialog();
    }

    public boolean isShowMessage() {
        return optionsRequest.isShowMessage();
    }

    public boolean isShowErrorMessage() {
        return optionsRequest.isShowErrorMessage();
    }

    //----------------------------------------------------------------------------------------------
    //URL
    //----------------------------------------------------------------------------------------------

    static String getUrl(String apiMethod) {
        // Plain concatenation, so the base URL must already end where the method name attaches.
        return BaseApplication.getApp().getRequestManager().getBaseUrl()+apiMethod;
    }

    //----------------------------------------------------------------------------------------------
    //Notify
    //----------------------------------------------------------------------------------------------

    private void notifyResponse(BaseServerRequestResponse baseServerRequestResponse){
        // The parsed response decides the path: success goes to notifySuccess, and anything else
        // passes its own failure response on.
        if (baseServerRequestResponse.isSuccess()){
            notifySuccess(baseServerRequestResponse);
        }else {
            notifyFailure(baseServerRequestResponse.getServerRequestFailureResponse());
        }
    }

    /**
     * notify all listener if the request is success
     * @param response
     */
    public void notifySuccess(BaseServerRequestResponse response){
        // Walks the set while calling out, so a listener that removes itself during onSuccess can
        // break the iteration.
        Iterator<OnServerRequestDoneListener> iterator= this.onServerRequestDoneListeners.iterator();
        OnServerRequestDoneListener onServerRequestDoneListener;
        while (iterator.hasNext()){
            onServerRequestDoneListener=iterator.next();
            onServerRequestDoneListener.onSuccess(apiCallLog.getApiMethod(),this,response);
        }
    }
    /** notify all listener if the request is failure
     * @param baseServerRequestFailureResponse
     */
    private void notifyFailure(BaseServerRequestResponse.ServerRequestFailureResponse baseServerRequestFailureResponse){
        Iterator<OnServerRequestDoneListener> iterator= this.onServerRequestDoneListeners.iterator();
        OnServerRequestDoneListener onServerRequestDoneListener;
        while (iterator.hasNext()){
            onServerRequestDoneListener=iterator.next();
            onServerRequestDoneListener.onFailure(apiCallLog.getApiMethod(),this,baseServerRequestFailureResponse);
        }
    }

    //----------------------------------------------------------------------------------------------
    //Storage
    //----------------------------------------------------------------------------------------------

    protected void setStorageTypeEnum(StorageTypeEnum storageTypeEnum) {
        this.storageTypeEnum = storageTypeEnum;
    }
    public StorageTypeEnum getStorageTypeEnum(){
        // Defaults lazily to SHARED_PREFERENCES; most subclasses override this method outright.
        if (storageTypeEnum==null){
            storageTypeEnum=StorageTypeEnum.SHARED_PREFERENCES;
        }
        return storageTypeEnum;
    }

    public BaseServerRequestResponse.ServerRequestFailureResponse createGeneralFailureRequest() {
        return new GeneralFailureResponse().createGeneralFailureRequest();
    }

    public void setOptionsRequest(OptionsRequest optionsRequest) {
        this.optionsRequest = optionsRequest;
    }

    public OptionsRequest getOptionsRequest() {
        return optionsRequest;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers=super.getHeaders();
        // Volley's default is an empty map that cannot be changed, so any null or empty result is
        // swapped for a HashMap, which subclasses can then add to.
        if(headers==null || headers.equals(Collections.emptyMap())){
            headers=new HashMap<>();
        }
        // A null userAgent is still put, since nothing here checks it.
        headers.put("User-agent", userAgent);
        return headers;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addParam(String key, String value) {
        // Writes into the ApiCallLog map. It must run before the request is sent.
        getParams().put(key,value);
    }

    //----------------------------------------------------------------------------------------------
    //Task
    //----------------------------------------------------------------------------------------------

    private class BuildResponseTask implements Runnable {
        /**
         * Checked in handleMessage, so other message codes on this handler are ignored.
         */
        private static final int RESPONSE_DATA_PARSE_FINISHED_CODE = 1;
        private Handler requestHandler;
        private JSONObject jsonObject;

        public BuildResponseTask(JSONObject jsonObject){
            this.jsonObject=jsonObject;
            // Created in the constructor, but bound to the main looper whatever thread builds it,
            // so handleMessage always runs on the main thread.
            initRequestHandler();
        }

        @Override
        public void run() {
            BaseServerRequestResponse baseServerRequestResponse = onResponseData(jsonObject);
            // Hands the parsed response to the main thread, where notifyResponse picks the
            // listener path.
            requestHandler.obtainMessage(RESPONSE_DATA_PARSE_FINISHED_CODE, baseServerRequestResponse).sendToTarget();
        }

        private void initRequestHandler() {
            requestHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==RESPONSE_DATA_PARSE_FINISHED_CODE){
                        BaseServerRequestResponse response= (BaseServerRequestResponse) msg.obj;
                        notifyResponse(response);
                    }
                }
            };
        }
    }

    /**
     * Order matters: the raw JSON is stored before parsing, so saveAfterParse records it along
     * with the parse result.
     */
    private BaseServerRequestResponse onResponseData(JSONObject jsonObject) {
        apiCallLog.setResponse(jsonObject.toString());
        BaseServerRequestResponse baseServerRequestResponse = buildResponse(jsonObject);
        apiCallLog.saveAfterParse();
        return baseServerRequestResponse;
    }

    public enum StorageTypeEnum {
        LOCAL_SQL, SHARED_PREFERENCES,COMPLEX
    }


}
