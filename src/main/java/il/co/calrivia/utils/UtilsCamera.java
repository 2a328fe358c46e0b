/*
 * Turns a file system path into a file-scheme Uri for that file.
 */
package il.co.calrivia.utils;

import android.net.Uri;

import java.io.File;

public class UtilsCamera {

    public static Uri getImageUri(String imagePath) {
        File file = new File(imagePath);
        return Uri.fromFile(file);
    }
}
