package il.co.calrivia.utils.images_fetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Cache of the loaded images, keyed by their url: decoded drawables in memory (an eighth of the
 * heap, least recently used dropped first) and image files on disk, in a folder of the app's
 * cache directory (one file per url, the oldest dropped when the folder grows past its size).
 */
public class ImageCache {

    private static final long DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static final HashMap<String, ImageCache> instances = new HashMap<>();

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final File diskCacheDirectory;
    private final Object diskCacheLock = new Object();
    private boolean isDiskCacheReady = false;

    private ImageCache(ImageCacheParams cacheParams) {
        diskCacheDirectory = cacheParams.diskCacheDirectory;
        memoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memoryCacheSizeInKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                        BitmapDrawable newValue) {
                if (oldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) oldValue).setIsCached(false);
                }
            }
        };
    }

    /**
     * @return the one cache of the params' disk folder.
     */
    public static synchronized ImageCache getInstance(ImageCacheParams cacheParams) {
        String key = cacheParams.diskCacheDirectory.getAbsolutePath();
        ImageCache imageCache = instances.get(key);
        if (imageCache == null) {
            imageCache = new ImageCache(cacheParams);
            instances.put(key, imageCache);
        }
        return imageCache;
    }

    /**
     * Opens the disk cache; run off the main thread.
     */
    public void initDiskCache() {
        synchronized (diskCacheLock) {
            isDiskCacheReady = diskCacheDirectory.isDirectory() || diskCacheDirectory.mkdirs();
        }
    }

    public void addBitmapToCache(String url, BitmapDrawable drawable) {
        if (url == null || drawable == null || drawable.getBitmap() == null) {
            return;
        }
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsCached(true);
        }
        memoryCache.put(url, drawable);
    }

    public BitmapDrawable getBitmapFromMemCache(String url) {
        BitmapDrawable drawable = memoryCache.get(url);
        if (drawable != null && (drawable.getBitmap() == null || drawable.getBitmap().isRecycled())) {
            memoryCache.remove(url);
            return null;
        }
        return drawable;
    }

    /**
     * @param longestEdge the size the image is shown at; 0 decodes it whole.
     * @return the saved image of the url, or null when there is none.
     */
    public Bitmap getBitmapFromDiskCache(String url, int longestEdge) {
        synchronized (diskCacheLock) {
            if (!isDiskCacheReady) {
                return null;
            }
            File file = getDiskCacheFile(url);
            if (!file.isFile()) {
                return null;
            }
            // Read order stands for use order when the folder is trimmed.
            file.setLastModified(System.currentTimeMillis());
            return ImageResizer.decodeSampledBitmapFromFile(file.getPath(), longestEdge, longestEdge, this);
        }
    }

    /**
     * Saves the image as PNG, which keeps the drawings' transparency.
     */
    public void addBitmapToDiskCache(String url, BitmapDrawable drawable) {
        if (url == null || drawable == null || drawable.getBitmap() == null) {
            return;
        }
        synchronized (diskCacheLock) {
            if (!isDiskCacheReady) {
                return;
            }
            File file = getDiskCacheFile(url);
            File temporaryFile = new File(file.getPath() + ".tmp");
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(temporaryFile);
                boolean isWritten = drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                outputStream = null;
                if (isWritten) {
                    temporaryFile.renameTo(file);
                }
            } catch (IOException e) {
                FileUtils.saveException(e, LoggingHelper.getMethodName());
            } finally {
                closeQuietly(outputStream);
                temporaryFile.delete();
            }
        }
    }

    /**
     * Copies an image file, such as one from the media zip, into the disk cache under the url.
     */
    public void addFileToDiskCache(String url, String filePath) {
        synchronized (diskCacheLock) {
            if (!isDiskCacheReady || url == null || filePath == null) {
                return;
            }
            File file = getDiskCacheFile(url);
            File temporaryFile = new File(file.getPath() + ".tmp");
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                outputStream = new FileOutputStream(temporaryFile);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
                outputStream = null;
                temporaryFile.renameTo(file);
            } catch (IOException e) {
                FileUtils.saveException(e, LoggingHelper.getMethodName());
            } finally {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
                temporaryFile.delete();
            }
        }
    }

    /**
     * Empties both caches.
     */
    public void clearCache() {
        memoryCache.evictAll();
        synchronized (diskCacheLock) {
            File[] files = diskCacheDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Entries are written to their files as they come, so nothing waits to be written; flushing
     * brings the folder back within its size, dropping the least recently used files.
     */
    public void flush() {
        synchronized (diskCacheLock) {
            File[] files = diskCacheDirectory.listFiles();
            if (files == null) {
                return;
            }
            long totalSize = 0;
            for (File file : files) {
                totalSize += file.length();
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    return Long.compare(first.lastModified(), second.lastModified());
                }
            });
            for (int index = 0; index < files.length && totalSize > DISK_CACHE_SIZE; index++) {
                totalSize -= files[index].length();
                files[index].delete();
            }
        }
    }

    /**
     * Closes the disk cache: later reads miss and writes are skipped until initDiskCache.
     */
    public void close() {
        flush();
        synchronized (diskCacheLock) {
            isDiskCacheReady = false;
        }
    }

    private File getDiskCacheFile(String url) {
        return new File(diskCacheDirectory, hashKeyForDisk(url));
    }

    /**
     * A file name made of the url: the hex of its MD5, or of its hash code if MD5 is missing.
     */
    private static String hashKeyForDisk(String url) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, messageDigest.digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                FileUtils.saveException(e, LoggingHelper.getMethodName());
            }
        }
    }

    /**
     * Settings of a cache: the folder of its disk cache (under the app's cache directory) and
     * the size of its memory cache.
     */
    public static class ImageCacheParams {

        private final File diskCacheDirectory;
        private final int memoryCacheSizeInKb;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDirectory = new File(context.getCacheDir(), diskCacheDirectoryName);
            memoryCacheSizeInKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }
    }
}
