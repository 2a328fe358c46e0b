package il.co.calrivia.utils;

import android.util.Log;

/**
 * Debug logging. Messages are tagged with the simple name of the class that logs them, and the
 * trace calls name the calling method.
 */
public final class LoggingHelper {

    private LoggingHelper() {
    }

    public static void d(String message) {
        Log.d(getTag(new Throwable().getStackTrace()[1]), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(getTag(new Throwable().getStackTrace()[1]), String.valueOf(message));
    }

    public static void entering() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(getTag(caller), "entering " + caller.getMethodName());
    }

    public static void entering(String message) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(getTag(caller), "entering " + caller.getMethodName() + ": " + message);
    }

    public static void exiting() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(getTag(caller), "exiting " + caller.getMethodName());
    }

    /**
     * @return the name of the method that calls getMethodName, e.g. "onCreate"
     */
    public static String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    private static String getTag(StackTraceElement caller) {
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
