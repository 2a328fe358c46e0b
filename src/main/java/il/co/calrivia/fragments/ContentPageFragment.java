/*
 * Shows a content page or a web address in a web view. loadBundleData fills contentPage, url and
 * actionBarTitle from the arguments. initViews hides the title, sets up the web view with the
 * app's request manager and then loads it through initWebView: an empty url renders the page's
 * HTML content, otherwise the url is opened. The title is shown only when both a content page and
 * a bar title were passed, and the web view is resumed and paused along with the fragment.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.ContentPage;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InmanageWebView;

/**
 * Shows a content page or a url in a web view.
 */

public class ContentPageFragment extends BaseFragment {

    public static final String KEY_URL = "url";
    public static final String KEY_CONTENT_PAGE_RESPONSE = "content_page_response";
    public static final String KEY_ACTION_BAR_TITLE = "action_bar_title";


    private TextView tvTitle;
    private InmanageWebView wvContentPage;
    protected ContentPage contentPage;
    private String url;
    protected String actionBarTitle;


    /**
     * @return layout resource id
     */

    @Override
    protected int getContentResource() {
        return R.layout.fragment_content_page;
    }


    /**
     * Reads the content page, title and url from the bundle.
     * @param extras
     */
    @Override
    protected void loadBundleData(Bundle extras) {
        // The content page's own url is taken first, so a page passed without a url key opens its
        // web address.
        if(extras.containsKey(KEY_CONTENT_PAGE_RESPONSE)) {
            contentPage = (ContentPage) extras.getSerializable(KEY_CONTENT_PAGE_RESPONSE);
            url = contentPage.getUrl();
        }
        if(extras.containsKey(KEY_ACTION_BAR_TITLE)) {
            actionBarTitle = extras.getString(KEY_ACTION_BAR_TITLE);
        }
        // Checked last so an explicit url wins: a page whose url is "a" plus KEY_URL "b" leaves
        // url as "b".
        if(extras.containsKey(KEY_URL)) {
            url = extras.getString(KEY_URL);
        }
    }

    /**
     * Only the fields are refreshed; this does not load the web view again.
     */
    @Override
    public void refreshFragmentContent(Bundle extras) {
        loadBundleData(extras);
    }

    /**
     * Inits the title and the web view.
     * @param view
     */

    @Override
    protected void initViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.GONE);
        wvContentPage = (InmanageWebView) view.findViewById(R.id.wvContentPage);
        // The web view gets the request manager before anything is loaded into it.
        wvContentPage.initWebView(app().getRequestManager());
        initWebView();
    }


    /**
     * Shows the content page title.
     * @param translations
     */

    @Override
    protected void initTexts(Translations translations) {
        // The bar title only acts as a switch here; the text shown is the content page's own
        // title.
        if(contentPage != null && actionBarTitle != null) {
            tvTitle.setText(contentPage.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resumes the web view.
     */

    @Override
    public void onResume() {
        wvContentPage.onResume();
        wvContentPage.resumeTimers();
        super.onResume();
    }

    /**
     * Pauses the web view.
     */

    @Override
    public void onPause() {
        wvContentPage.onPause();
        wvContentPage.pauseTimers();
        super.onPause();
    }

    private void loadWebView() {
        // When empty, the page body is rendered as HTML with no outer margin and 12px padding,
        // styled with the session's font CSS.
        if(url.isEmpty()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wvContentPage.getLayoutParams();
            wvContentPage.setLayoutParams(params);
            String css = app().getSessionData().getGeneralDeclarationResponse().getHtmlFontStyle();
            wvContentPage.loadRtlDataWithBaseURL(null,
                    "<style>body {margin:0px; padding:12px;}</style>" + contentPage.getContent(), css);
        } else {
            wvContentPage.loadUrl(url);
        }
    }

    /**
     * Hides the progress dialog before going back.
     * @return
     */

    @Override
    public boolean onBackPressed() {
        // Any progress dialog left open by the web view's loading is hidden before the base back
        // handling runs.
        BaseApplication.getApp().getDialogManager().hideProgressDialog();
        return super.onBackPressed();
    }


    /**
     * Loads the web view.
     */

    protected void initWebView() {
        loadWebView();
    }

    @Override
    protected void initListeners() {}
}
