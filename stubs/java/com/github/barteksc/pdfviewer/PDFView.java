/*
 * Stand-in for AndroidPdfViewer's PDFView (a PDF renderer), written from the project's callers. It
 * renders no page: a plain text view that shows that the file was loaded, with the file's name and
 * its page count (the page objects counted in the file), or why it could not be read.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            try {
                int pages = countPages(file);
                setText(file.getName() + "\n" + pages + (pages == 1 ? " page" : " pages"));
            } catch (IOException e) {
                setText(file.getName() + "\n" + e);
            }
        }
    }

    private static int countPages(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n == -1) {
                    break;
                }
                read += n;
            }
        }
        String content = new String(bytes, "ISO-8859-1");
        if (!content.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(content);
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }
}
