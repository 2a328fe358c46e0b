/*
 * Reports uncaught exceptions to the server and then lets the previous handler finish. The
 * constructor saves the handler that was default at that moment. uncaughtException gathers device,
 * app, user and crash-site details into a map and formats them as "key:value" lines. It hands that
 * text to the app's request manager as a ReportExceptionServerRequest, then passes the exception
 * on to the saved handler. The request's callbacks are empty, so the outcome of the report is not
 * examined.
 */
package il.co.calrivia.utils;

import android.os.Build;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.ReportExceptionServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String ENTER = "\n";

    /**
     * The handler that was default when this object was built; chaining to it keeps the platform's
     * usual crash handling after the report.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    private BaseApplication app;

    public CustomExceptionHandler(BaseApplication app) {

        this.app = app;

        // we should store the current exception handler -- to invoke it for all not handled exceptions ...
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The report is built and handed to the request manager first, because the saved handler is
     * called last.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        // report the exception to the server
        sendExceptionToServer(e);

        // pass the exception on to the default handler
        defaultUEH.uncaughtException(thread, e);
    }

    private void sendExceptionToServer(Throwable e) {

        sendDataException(getMessageParams(getExceptionParams(e)));
    }

    private HashMap<String, String> getExceptionParams(Throwable e) {

        // Only the top stack frame supplies the file, class, method and line sent to the server.
        final StackTraceElement stackTraceElement = e.getStackTrace()[0];

        HashMap<String, String> paramsMap = new HashMap<>();

        String device = "Android";
        // Date.toString formats the time in the device's default time zone.
        String time = new Date().toString();
        // getMessage can be null; the formatter then writes "Message:null", since string
        // concatenation prints null that way.
        String message = e.getMessage();
        String appVersionName = app.getAppVersionName();
        String appVersionCode = String.valueOf(app.getAppVersionCode());
        String model = DeviceUtils.getModelDevice();
        String lastRequest = getLastRequest();
        String fileName = stackTraceElement.getFileName();
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        // Concatenating with "" turns the int into text. A negative line number is how
        // StackTraceElement marks an unknown or native line.
        String lineNumber = stackTraceElement.getLineNumber() + "";
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        String activityName = app.getCurrentActivity().getActivitySimpleName();
        String fragmentShowing = app.getCurrentActivity().getFragmentShowing().getFragmentSimpleName();
        // The user id is read from data saved on disk under User.FILE_NAME, not from the current
        // session object.
        String userId = BaseApplication.getApp().readFromDisk(User.FILE_NAME, "user_id");

        paramsMap.put("Platform", device);
        paramsMap.put("Time", time);
        paramsMap.put("VersionNumber", appVersionName); //app version
        paramsMap.put("VersionCode", appVersionCode); //app version
        paramsMap.put("Model", model); //load phone model
        paramsMap.put("sdk", sdk);
        paramsMap.put("userId", userId);
        paramsMap.put("Message", message);
        paramsMap.put("FileName", fileName);
        paramsMap.put("ClassName", className);
        paramsMap.put("MethodName", methodName);
        paramsMap.put("LineNumber", lineNumber);
        paramsMap.put("LastRequest", lastRequest);
        paramsMap.put("activityName", activityName);
        paramsMap.put("fragmentName", fragmentShowing);


        return paramsMap;
    }

    /**
     * Only the newest API call log entry is included, as its toString, followed by a newline. With
     * no logged calls the value is just the newline.
     */
    private String getLastRequest() {
        StringBuilder stringBuilder = new StringBuilder();
        List<ApiCallLog> apiCallsLogList = app.getRequestManager().getApiCallsLog();

        if(!apiCallsLogList.isEmpty()) {
            stringBuilder.append(apiCallsLogList.get(apiCallsLogList.size() - 1));
        }

        stringBuilder.append(ENTER);

        return stringBuilder.toString();
    }

    /**
     * HashMap iteration order is unspecified, so the lines do not follow the order of the put
     * calls. Each pair is followed by a blank line, e.g. "Platform:Android\n\n".
     */
    private String getMessageParams(HashMap<String, String> params) {

        StringBuilder stringBuilder = new StringBuilder();

        for(String key : params.keySet()) {
            stringBuilder.append(key + ":" + params.get(key));
            stringBuilder.append(ENTER);
            stringBuilder.append(ENTER);
        }

        return stringBuilder.toString();
    }

    /**
     * Both callbacks are empty, so the report's success or failure leads to no further action.
     */
    private void sendDataException(String message) {

        ReportExceptionServerRequest request = new ReportExceptionServerRequest(message, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse successData) {

            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse errorMessage) {

            }
        });

        app.getRequestManager().addToRequestQueue(request);
    }
}
