package il.co.calrivia.utils.images_fetcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images down-sampled to about the size they are shown at, so large images do not fill
 * the memory. A requested size of 0 or less decodes the image whole.
 */
public final class ImageResizer {

    private ImageResizer() {
    }

    /**
     * @param imageCache the cache the bitmap is decoded for; decoding does not depend on it.
     * @return the bitmap, or null when the file is not an image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int requestedWidth,
                                                     int requestedHeight, ImageCache imageCache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * @return the bitmap, or null when the bytes are not an image.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int requestedWidth,
                                                          int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options, requestedWidth, requestedHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size. For example a
     * 2000x1000 image requested at 400x400 gives 2 (1000x500).
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth,
                                             int requestedHeight) {
        int inSampleSize = 1;
        if (requestedWidth <= 0 || requestedHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= requestedWidth
                && options.outHeight / (inSampleSize * 2) >= requestedHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
