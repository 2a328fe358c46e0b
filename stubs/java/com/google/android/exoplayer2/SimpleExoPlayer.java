/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (a video player library), written from the project's
 * callers. It decodes and shows nothing: prepare() opens the media source's stream on a background
 * thread (buffering, then ready), the thread reads the stream while playWhenReady is true and
 * waits while it is false (so a pause keeps the position), and the end of the stream is the ended
 * state. An error that stops the stream is logged and returns the player to the idle state.
 * Listeners are told every change on the main thread. release() stops the reading thread and
 * drops the listeners.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";

    private final Handler mainHandler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private Thread reader;

    SimpleExoPlayer(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void prepare(final MediaSource mediaSource) {
        setPlaybackState(STATE_BUFFERING);
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(mediaSource);
            }
        }, TAG);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(MediaSource mediaSource) {
        byte[] buffer = new byte[8192];
        try (InputStream stream = mediaSource.open()) {
            setPlaybackState(STATE_READY);
            do {
                waitForPlayWhenReady();
            } while (stream.read(buffer) != -1);
            setPlaybackState(STATE_ENDED);
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "Playback stopped", e);
            setPlaybackState(STATE_IDLE);
        }
    }

    private synchronized void waitForPlayWhenReady() throws InterruptedException {
        while (!playWhenReady) {
            wait();
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (this) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            notifyAll();
        }
        notifyListeners();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void release() {
        listeners.clear();
        if (reader != null) {
            reader.interrupt();
        }
    }

    private void setPlaybackState(int playbackState) {
        synchronized (this) {
            this.playbackState = playbackState;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        final boolean playWhenReady;
        final int playbackState;
        synchronized (this) {
            playWhenReady = this.playWhenReady;
            playbackState = this.playbackState;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }
}
