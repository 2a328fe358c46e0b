package il.co.calrivia.utils.images_fetcher;

import il.co.calrivia.utils.LoggingHelper;

/**
 * Debug log of the image loading: messages and the entering and leaving of its methods.
 */
public final class ImageFetcherLogger {

    private static final String TAG = "ImageFetcher";

    private ImageFetcherLogger() {
    }

    public static void d(String tag, String message) {
        LoggingHelper.d(tag, message);
    }

    public static void entering() {
        LoggingHelper.d(TAG, "entering " + getCallerName());
    }

    public static void exiting() {
        LoggingHelper.d(TAG, "exiting " + getCallerName());
    }

    /**
     * @return the method that called into this logger: the first frame after its own frames.
     */
    private static String getCallerName() {
        boolean isInLogger = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            boolean isLoggerFrame = element.getClassName().equals(ImageFetcherLogger.class.getName());
            if (isInLogger && !isLoggerFrame) {
                return element.getClassName() + "." + element.getMethodName();
            }
            isInLogger = isLoggerFrame;
        }
        return "";
    }
}
