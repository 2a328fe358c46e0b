/*
 * Full-screen playback of the app's how-it-works video. onCreate hides the toolbar, builds an
 * ExoPlayer for the WebM URL taken from the general declaration, and attaches the player to the
 * PlayerView. The player is held only by the view, so pause, resume and destroy reach it through
 * playerView.getPlayer(). Playback follows the screen's foreground state, and the activity closes
 * itself when the video reaches its end.
 */
package il.co.calrivia.nbnomenclature_version_2_0.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import il.co.calrivia.nbnomenclature_version_2_0.R;

public class VideoActivity extends NbnBaseFragmentActivity {

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.GONE);
        playerView = (PlayerView) findViewById(R.id.vvVideo);
        initVideo();
    }

    private void initVideo() {
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(this);
        // The user agent string is built from the package name, and the factory serves the URL
        // given below.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ExtractorMediaSource.Factory videoFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        MediaSource source = videoFactory.createMediaSource(Uri.parse(app().getGeneralDeclaration().getHowDoesItWorkVideoUrlWebm()));
        player.prepare(source);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the ended state acts; buffering, ready and idle changes are ignored.
                if (playbackState == Player.STATE_ENDED) {
                    finish();
                }
            }
        });
        playerView.setPlayer(player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback without releasing the player, so onResume can continue from the same
        // position.
        playerView.getPlayer().setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume always follows onCreate, this call also starts the first playback once
        // the source is prepared.
        playerView.getPlayer().setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is made in onCreate, so it is released here, whether the screen closed at the
        // video's end or the user left it.
        playerView.getPlayer().release();
    }

    @Override
    protected int getActivityResource() {
        return R.layout.activity_video;
    }



}
