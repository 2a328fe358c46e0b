/*
 * Stand-in for ExoPlayer 2's DataSource (a video player library), written from the project's
 * callers: a source that opens the stream at a Uri, and its factory type.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
