/*
 * A WebView subclass that must be set up through initWebView or initWebViewWithZoom before it
 * loads anything. Setup enables JavaScript and DOM storage, applies the zoom settings, pushes the
 * caller's cookie list into the shared CookieManager under the base host, and installs a client.
 * That client shows a progress dialog while a page loads and hides it when the page finishes or
 * fails; onPause also hides it. Link clicks go first to isOpenLink, which can hand URLs to other
 * apps, then to the deep-link manager, and otherwise load in place. loadRtlDataWithBaseURL renders
 * HTML strings, wrapping them in right-to-left markup when the time manager reports RTL.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.IWebView;
import il.co.calrivia.utils.LoggingHelper;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class InmanageWebView extends WebView {

    public static final String HTML_TYPE = "text/html";
    public static final String ENCODING_UTF_8 = "UTF-8";
    public static final String KEY_WEB_ADDRESS = "http://";
    public static final String KEY_WEB_ADDRESS2 = "https://";
    /**
     * When true, isOpenLink sends http and https links to an external viewer instead of loading
     * them here; it is set through setStartActionView.
     */
    private boolean isStartActionView = false;
    /**
     * Set by initWevView; loadUrl checks it and shows an alert when setup was skipped.
     */
    private boolean isInitialized;

    public InmanageWebView(Context context) {
        super(context);
    }

    public InmanageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InmanageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWebView(IWebView webViewActivity) {
        initWevView(webViewActivity.getCocCookieList(),webViewActivity.getBaseHostUrl(),false);
    }

    public void initWebViewWithZoom(IWebView webViewActivity) {
        initWevView(webViewActivity.getCocCookieList(),webViewActivity.getBaseHostUrl(),true);
    }


    /**
     * isZoom switches wide viewport, pinch zoom and zoom support together, while the on-screen
     * zoom buttons stay hidden either way. Cookies are written only when the list is non-null, and
     * the client is attached last.
     */
    private void initWevView(List<Cookie> cookies, String baseHostUrl, boolean isZoom) {
        isInitialized = true;
        WebSettings webSettings = this.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(isZoom);
        webSettings.setBuiltInZoomControls(isZoom);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(isZoom);
        CookieManager.getInstance().setAcceptCookie(true);
        if (cookies != null) {
            setCookie(cookies, baseHostUrl);
        }
        setLayerType(this);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setWebViewClient(client);
    }


    /**
     * Re-applies the caller's current cookie list without touching the other settings; a null or
     * empty list writes nothing.
     */
    public void setCookies(final IWebView webViewActivity) {
        CookieManager.getInstance().setAcceptCookie(true);
        setCookie(webViewActivity.getCocCookieList(), webViewActivity.getBaseHostUrl());
    }


    private void setCookie(List<Cookie> cookies, String host) {
        if (cookies != null && !cookies.isEmpty()) {
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            for (Cookie cookie : cookies) {
                String key = cookie.getName();
                String value = cookie.getValue();
                String domain = cookie.getDomain();
                // Each cookie becomes one header-style string, e.g. name sid, value 42 and domain
                // .example.com give "sid=42; domain=.example.com". It is stored under the base
                // host URL rather than under the cookie's own domain.
                String keyAndValue = key + '=' + value + "; domain=" + domain;
                cookieManager.setCookie(host, keyAndValue);
                // CookieSyncManager.getInstance requires the createInstance call made above; sync
                // flushes the cookie store to persistent storage.
                CookieSyncManager.getInstance().sync();
                LoggingHelper.d("cookieWebView" + keyAndValue);
            }
        }
    }

    /**
     * API 19 and later render the WebView on a hardware layer; older versions use no layer.
     */
    private void setLayerType(WebView webView) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BaseApplication.getApp().getDialogManager().showProgressBarDialog();
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // An error hides the progress dialog, as onPageFinished does.
            BaseApplication.getApp().getDialogManager().hideProgressDialog();
        }

        // Returning true stops the WebView from loading the URL itself. isOpenLink gets the first
        // chance. If it declines, a URL containing the custom scheme goes to the deep-link
        // manager. Otherwise the superclass result is returned.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isOpenLink(BaseApplication.getApp(), url)) {
                if (url.contains("igroupon://")) {
                    BaseApplication.getApp().getDeepLinkManager().onDeepLink(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BaseApplication.getApp().getDialogManager().hideProgressDialog();
        }


    };

    @Override
    public void onPause() {
        BaseApplication.getApp().getDialogManager().hideProgressDialog();
        super.onPause();
    }

    @Override
    public void loadUrl(String url) {
        if (!isInitialized){
            // This only warns: the load below still runs when setup was skipped.
            BaseApplication.getApp().getDialogManager().showAlertDialog("חובה להשתמש ב initWevView");
        }
        super.loadUrl(url);
    }


    public boolean isOpenLink(BaseApplication baseApplication, String url) {

        if (isStartActionView && (url.contains(KEY_WEB_ADDRESS) || url.contains(KEY_WEB_ADDRESS2))){
            Intent goToUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This starts from the current activity, so no new-task flag is needed. The tel and
            // mailto branches start from the application context, which is why they set
            // FLAG_ACTIVITY_NEW_TASK.
            baseApplication.getCurrentActivity().startActivity(goToUrl);
        }
        else if (url.contains("tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(callIntent);
        }
       else if (url.contains("mailto:")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseApplication.startActivity(emailIntent);
        }
       else return false;
        return true;
    }

    public void loadRtlDataWithBaseURL(String baseUrl, String data, String historyUrl){
        // Re-attaches the shared client so the progress dialog and link handling also apply when
        // initWebView was not called.
        setWebViewClient(client);
        // In RTL mode historyUrl is prepended to the data before wrapping, and an empty string is
        // passed below as the history URL.
        String result = BaseApplication.getApp().getTimeManager().isRtl() ? formatRtlHtml(historyUrl.concat(data)) : data;
        loadDataWithBaseURL(baseUrl, result, HTML_TYPE, ENCODING_UTF_8, "");
    }

    /**
     * Adds dir="rtl" only to bare opening tags <ul>, <div>, <h> and <p>; tags that already carry
     * attributes stay as they are. The result is wrapped in an rtl body element, e.g. "<p>Hi</p>"
     * ends up inside that body as "<p dir=\"rtl\">Hi</p>".
     */
    protected String formatRtlHtml(String content){
        String rtl = "<body dir=\"rtl\";>";
        content = content.replace("<ul>", "<ul dir=\"rtl\">")
                .replace("<div>", "<div dir=\"rtl\">")
                .replace("<h>", "<h dir=\"rtl\">")
                .replace("<p>", "<p dir=\"rtl\">");
        rtl += content.concat("</body>");
        return rtl;
    }

    public void setStartActionView(boolean startActionView)
    {
        isStartActionView = startActionView;
    }
}
