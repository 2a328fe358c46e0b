/*
 * Stand-in for ExoPlayer 2's Player (a video player library), written from the project's callers:
 * the playback states, the state listener, and what the stand-in PlayerView reads.
 */
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Told on the main thread when the playback state or playWhenReady changes.
     */
    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    /**
     * Ends the player: it reads no more and tells its listeners nothing more.
     */
    void release();
}
