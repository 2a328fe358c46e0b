package il.co.calrivia.utils;

import android.content.Context;
import android.util.Log;

import il.co.calrivia.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Files of the application: files shared with other apps (camera image, API call log) and the log
 * of caught exceptions.
 */
public final class FileUtils {

    private static final String EXCEPTIONS_FILE_NAME = "exceptions log.txt";

    private FileUtils() {
    }

    /**
     * Creates (if needed) and returns the file of that name in the app's external files folder,
     * or in its internal files folder when no external storage is mounted. The file is empty only
     * when it was just created.
     */
    public static File createFile(String fileName) {
        Context context = BaseApplication.getApp();
        File folder = context.getExternalFilesDir(null);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        File file = new File(folder, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e("FileUtils", "cannot create " + file, e);
        }
        return file;
    }

    /**
     * Logs a caught exception with the name of the method that caught it and appends it to the
     * exceptions log in the app's files folder. Never throws.
     */
    public static void saveException(Exception exception, String methodName) {
        Log.e("FileUtils", "exception in " + methodName, exception);
        BaseApplication app = BaseApplication.getApp();
        if (app == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(new File(app.getFilesDir(), EXCEPTIONS_FILE_NAME), true);
            writer.write(new Date() + " " + methodName + ": " + exception + "\r\n");
            writer.close();
        } catch (Exception e) {
            Log.e("FileUtils", "cannot save the exception", e);
        }
    }
}
