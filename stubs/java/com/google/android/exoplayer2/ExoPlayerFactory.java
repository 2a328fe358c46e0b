/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (a video player library), written from the
 * project's callers.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
