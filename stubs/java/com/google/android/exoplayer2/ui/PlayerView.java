/*
 * Stand-in for ExoPlayer 2's PlayerView (a video player library), written from the project's
 * callers. It shows no picture: a plain text view that shows the player's state.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

public class PlayerView extends TextView {

    private static final String[] STATE_NAMES = {"", "Idle", "Buffering", "Ready", "Ended"};

    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                showState(playWhenReady, playbackState);
            }
        });
        showState(player.getPlayWhenReady(), player.getPlaybackState());
    }

    private void showState(boolean playWhenReady, int playbackState) {
        setText("Video: " + STATE_NAMES[playbackState] + (playWhenReady ? ", playing" : ", paused"));
    }
}
