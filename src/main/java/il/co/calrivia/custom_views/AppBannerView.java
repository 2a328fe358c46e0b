/*
 * Custom LinearLayout that shows a banner image taken from the session's general declaration
 * response. It hides itself on a close tap or after a server-given number of seconds, and passes
 * taps on the image to a listener set by the caller. initView must run first, because it reads the
 * banner, loads the image and stores the view that the close button and the timer later hide. When
 * there is no banner with a non-empty image, initView hides the view it was passed and initTimer
 * does nothing.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.server_request_data.AppBanner;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

public class AppBannerView  extends LinearLayout {
    private ImageView ivBgBanner;
    private BaseGeneralDeclarationResponse generalDeclarationResponse;
    private ImageView ibClose;
    private AppBanner appBanner;
    /**
     * The view that the close button and the timer hide; it is assigned only in initView when a
     * banner with an image exists.
     */
    private AppBannerView appBannerView;
    private OnClickListener onDeepLinkListener;

    public AppBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_app_banner, this);

        // Skips view lookup and listener setup in the layout editor preview.
        if (!isInEditMode()) {
            initViewReference();
        }
    }

    public AppBannerView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_app_banner, this);

        if (!isInEditMode()) {
            initViewReference();
        }
    }

    public AppBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_app_banner, this);

        if (!isInEditMode()) {
            initViewReference();
        }
    }

    private void initViewReference() {
        ivBgBanner = findViewById(R.id.ivBgBanner);
        ibClose = (ImageButton) findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appBannerView.setVisibility(GONE);
            }
        });
        ivBgBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeepLinkListener!=null) {
                    // The listener receives this banner view, not the tapped image.
                    onDeepLinkListener.onClick(AppBannerView.this);
                }
            }
        });
    }

    public void initView(BaseApplication context,AppBannerView view){
        appBanner=context.getSessionData().getGeneralDeclarationResponse().getAppBanner();
        // An empty image path counts as no banner.
        if (appBanner != null && !appBanner.getImage().isEmpty()) {
            this.generalDeclarationResponse=context.getSessionData().getGeneralDeclarationResponse();
            // The URL is the media server value with the image path appended directly; no
            // separator is added.
            ImageUtils.loadImage(context.getSessionData().getGeneralDeclarationResponse().getMediaServer() + appBanner.getImage(),ivBgBanner);
            this.appBannerView = view;
            appBannerView.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Depends on initView having run, since it reads appBanner and generalDeclarationResponse.
     * Without a banner nothing is timed. The server's seconds go to postDelayed as milliseconds.
     */
    public void initTimer(){
        if (appBanner != null && !appBanner.getImage().isEmpty()) {
            // For example, 5 seconds gives 5000.
            int delay=generalDeclarationResponse.getBannerDisplaySeconds() * 1000;
            // The no-argument Handler binds to the calling thread's looper, so initTimer must be
            // called from a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appBannerView.setVisibility(GONE);
                }
            }, delay);
        }
    }

    public void setOnDeepLinkListener(OnClickListener onDeepLinkListener) {
        this.onDeepLinkListener = onDeepLinkListener;
    }
}
