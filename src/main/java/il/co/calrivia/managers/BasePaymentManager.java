/*
 * Drives a payment web page inside a WebView and turns the URL of each finished page into a
 * callback. showWebView stores the view, attaches the client and loads the start page. The client
 * raises isWebProccessing and shows the progress overlay while a page loads. When the page
 * finishes it hides the overlay and passes the URL to parseUrlStatus, which picks success, failure
 * or card error from markers in the decoded URL. Step numbers and the process type plug this
 * manager into the process framework of BaseProcessManager.
 */
package il.co.calrivia.managers;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.utils.LoggingHelper;

import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePaymentManager extends BaseProcessManager {
    public static final String REQUEST_PAYMENT_TYPE_KEY = "getToken";
    public static final String PREFIX_SUCCESS_URL = "/success/?";
    public static final String PREFIX_ERROR = "ErrorCode=";
    public static final String PREFIX_FAILURE_URL = "/failure/?";
    public static final String PREFIX_DATA_URL = "&url=";
    public static final String PREFIX_START_URL = "json=";
    public static final int REQUEST_PAYMENT = 0;

    protected static final int FIRST_STEP_START_PAYMENT_MANAGER = 1;
    protected static final int SECOND_STEP_PAYMENT_FRAGMENT = 2;
    protected static final int THIRD_STEP_DO_PAYMENT_PARSE_RESPONSE = 3;
    protected static final int LAST_STEP_STOP_PAYMENT_MANAGER = 4;

    private static BasePaymentManager basePaymentManager;
    /**
     * True only between onPageStarted and onPageFinished of the attached WebView.
     */
    protected boolean isWebProccessing = false;
    private WebView webView;
    private String webViewUrl;
    private WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            isWebProccessing = true;
            baseApplication.getDialogManager().showProgressBarDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LoggingHelper.d(url);

            baseApplication.getDialogManager().hideProgressDialog();
            parseUrlStatus(url);
            isWebProccessing = false;
        }
    };

    protected BasePaymentManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onAppCreate() {
        super.onAppCreate();
    }


    protected void onPaymentSuccess(JSONObject response) {
    }

    /**
     * Checks the markers in a fixed order: success, then failure, then ErrorCode=. The JSON is
     * everything after "json=". Example: ".../success/?json={"a":1}" is decoded, gives {"a":1},
     * and calls onPaymentSuccess. If "json=" is absent, substringAfter returns "", the JSONObject
     * constructor throws, and the catch ends the method with no callback at all.
     */
    protected void parseUrlStatus(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
            if (url.contains(PREFIX_SUCCESS_URL)) {
                String jsonData = StringUtils.substringAfter(url, PREFIX_START_URL);
                onPaymentSuccess(new JSONObject(jsonData));
            } else if (url.contains(PREFIX_FAILURE_URL)) {
                String jsonData = StringUtils.substringAfter(url, PREFIX_START_URL);
                onPaymentFailure(new JSONObject(jsonData));
                // Stores everything after "&url=" for handleResponse to reload. This happens after
                // onPaymentFailure has already run.
                if (url.contains(PREFIX_DATA_URL)) {
                    webViewUrl = StringUtils.substringAfter(url, PREFIX_DATA_URL);
                }

            } else if (url.contains(PREFIX_ERROR)) {
                onErrorMessageFromCreditCard();

            }
        } catch (Exception e) {
        }

    }

    public boolean isWebProccessing() {
        return isWebProccessing;
    }

    protected void onPaymentFailure(JSONObject jsonObject) {
    }

    private void onErrorMessageFromCreditCard() {

    }

    /**
     * Needs showWebView to have run first so that webView is set, and a failure URL containing
     * "&url=" so that webViewUrl is set.
     */
    protected void handleResponse(BaseResponse baseResponse) throws JSONException {
        webView.loadUrl(webViewUrl);
    }


    public void reset() {
        basePaymentManager = null;
    }

    public static BasePaymentManager getInstance(BaseApplication baseApplication) {
        if (basePaymentManager == null) {
            basePaymentManager = new BasePaymentManager(baseApplication);
        }

        return basePaymentManager;
    }

    @Override
    public BaseAppManager.ProcessTypeEnum getProcessType() {
        return BaseAppManager.ProcessTypeEnum.PAYMENT_PROCESS;
    }

    @Override
    public int getStartStep() {
        return 0;
    }

    protected int onLastStepPayment() {
        return LAST_STEP_STOP_PAYMENT_MANAGER;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, which equals REQUEST_PAYMENT, so an absent type
     * also ends at step 4. Any other type defers to onLastStepPayment, which subclasses can
     * override.
     */
    @Override
    public int getLastStep() {
        if (bundle.getInt(REQUEST_PAYMENT_TYPE_KEY) == REQUEST_PAYMENT) {
            return LAST_STEP_STOP_PAYMENT_MANAGER;
        } else {
            return onLastStepPayment();
        }
    }

    /**
     * Runs the parent's start logic first, then the payment hook.
     */
    protected void onStartProcess() {
        super.onStartProcess();
        onStartPayment();
    }

    protected void onStartPayment() {
    }



    public void showWebView(WebView webView, String url) {
        this.webView = webView;
        webView.setWebViewClient(client);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.loadUrl(url);
    }

}
