package il.co.calrivia.utils.images_fetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

/**
 * Loads images into views through the app's one ImageFetcher, with its memory and disk caches.
 * An image path that is not a full http(s) url is taken as relative to the media server.
 */
public final class ImageUtils {

    private static final String IMAGE_CACHE_DIRECTORY = "images";

    /**
     * The media server of the general declaration, set when the declaration arrives.
     */
    public static String KEY_MEDIA_URL = "";

    private static ImageFetcher imageFetcher;

    private ImageUtils() {
    }

    /**
     * Creates the app's ImageFetcher and its caches on the first call, on the main thread.
     */
    public static synchronized ImageFetcher getInstance(BaseApplication app) {
        if (imageFetcher == null) {
            imageFetcher = new ImageFetcher(app);
            imageFetcher.addImageCache(new ImageCache.ImageCacheParams(app, IMAGE_CACHE_DIRECTORY));
        }
        return imageFetcher;
    }

    public static ImageFetcher getImageFetcher() {
        return getInstance(BaseApplication.getApp());
    }

    /**
     * The image fades in once it is loaded.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, true);
    }

    /**
     * @param isFadeIn whether the image fades in once it is loaded
     */
    public static void loadImage(String url, ImageView imageView, boolean isFadeIn) {
        ImageFetcher fetcher = getImageFetcher();
        fetcher.setImageFadeIn(isFadeIn);
        fetcher.loadImage(getImageUrl(url), imageView);
    }

    /**
     * @param isFadeIn        whether the image fades in once it is loaded
     * @param progressView    shown while the image downloads, or null
     * @param fetcherFinished told when the image is set, or that none came
     */
    public static void loadImage(String url, ImageView imageView, boolean isFadeIn, View progressView,
                                 ImageWorker.FetcherFinished fetcherFinished) {
        ImageFetcher fetcher = getImageFetcher();
        fetcher.setImageFadeIn(isFadeIn);
        fetcher.loadImage(getImageUrl(url), imageView, fetcherFinished, progressView, 0);
    }

    /**
     * Decodes a Base64 image, sized to the screen, into the view. Text that is not an image
     * leaves the view as it was.
     */
    public static void convertBase64ToBitmap(ImageView imageView, String base64Image) {
        if (base64Image == null || base64Image.isEmpty()) {
            return;
        }
        try {
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            int longest = getLongest(imageView.getContext());
            Bitmap bitmap = ImageResizer.decodeSampledBitmapFromByteArray(imageBytes, longest, longest);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                LoggingHelper.d("ImageUtils", "the Base64 text is not an image");
            }
        } catch (IllegalArgumentException e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
    }

    /**
     * @return the longest edge of the screen in pixels.
     */
    public static int getLongest(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * A full http(s) url stays as it is; a path is put after KEY_MEDIA_URL. For example
     * "icons/a.png" with the media server "https://host/media/" gives
     * "https://host/media/icons/a.png".
     */
    private static String getImageUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")
                || KEY_MEDIA_URL == null) {
            return url;
        }
        return KEY_MEDIA_URL + url;
    }
}
