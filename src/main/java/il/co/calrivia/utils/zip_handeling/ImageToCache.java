package il.co.calrivia.utils.zip_handeling;

/**
 * An image waiting to enter the image cache: the cache key (the image URL), the image file on disk
 * and its last-modified stamp.
 */
public class ImageToCache {

    private final String key;
    private final String path;
    private final long lastModified;

    public ImageToCache(String key, String path, long lastModified) {
        this.key = key;
        this.path = path;
        this.lastModified = lastModified;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }
}
