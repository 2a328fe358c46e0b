/*
 * Extracts every entry of a zip file under a target directory and creates folders as needed. The
 * constructor creates the target directory. unzip then walks the entries in order and checks each
 * name with checkEntryName before writing it. Entry names are appended straight to path, so path
 * must end with a separator. Any exception, including a rejected entry name, is saved and stops
 * the walk, leaving the entries already written in place.
 */
package il.co.calrivia.utils.zip_handeling;

import android.util.Log;

import il.co.calrivia.utils.FileUtils;
import il.co.calrivia.utils.LoggingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompressor {

    private String zipFile;
    // path can only be a full path
    private String path;

    public ZipDecompressor(String zipFile, String path) {

        this.zipFile = zipFile;
        this.path = path;
        dirChecker("");
    }

    public void unzip() {
        try {
            FileInputStream fin = new FileInputStream(zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + entry.getName());
                checkEntryName(entry.getName());

                if (entry.isDirectory()) {
                    dirChecker(entry.getName());
                } else {
                    // The entry's folder may have no entry of its own, so it is made here.
                    new File(path + entry.getName()).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(path + entry.getName());
                    int c;
                    // Copies one byte per read call until the current entry ends.
                    while ((c = zin.read()) != -1) {
                        fout.write(c);
                    }
                    zin.closeEntry();
                    fout.close();
                }

            }
            zin.close();
        } catch (Exception e) {
            FileUtils.saveException(e, LoggingHelper.getMethodName());
        }
    }

    private void checkEntryName(String name) throws IOException {
        String base = new File(path).getCanonicalPath();
        String target = new File(path + name).getCanonicalPath();
        // Accepts the base itself or anything below the base plus a separator. With base /d/out,
        // the entry ../x resolves to /d/x and is rejected, and the added separator also rejects a
        // sibling such as /d/out2.
        if (!target.equals(base) && !target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + name);
        }
    }

    private void dirChecker(String dir) {
        File f = new File(path + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
