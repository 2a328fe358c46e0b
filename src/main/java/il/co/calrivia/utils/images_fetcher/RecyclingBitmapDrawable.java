package il.co.calrivia.utils.images_fetcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts where it is shown and whether the memory cache holds it, and
 * recycles its bitmap once it has been shown and is neither shown nor cached any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int displayedCount = 0;
    private int cachedCount = 0;
    private boolean hasBeenDisplayed = false;

    public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayedCount++;
            hasBeenDisplayed = true;
        } else {
            displayedCount--;
        }
        recycleIfUnused();
    }

    /**
     * Called by ImageCache when the drawable enters or leaves its memory cache.
     */
    synchronized void setIsCached(boolean isCached) {
        if (isCached) {
            cachedCount++;
        } else {
            cachedCount--;
        }
        recycleIfUnused();
    }

    private void recycleIfUnused() {
        Bitmap bitmap = getBitmap();
        if (cachedCount <= 0 && displayedCount <= 0 && hasBeenDisplayed
                && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
