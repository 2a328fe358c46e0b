/*
 * Stand-in for ExoPlayer 2's MediaSource (a video player library), written from the project's
 * callers: what the stand-in player reads.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {

    /**
     * Opens the media's stream from its start.
     */
    InputStream open() throws IOException;
}
