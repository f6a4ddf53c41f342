/*
 * Stand-in for: the Vidgyor live-TV SDK's LiveTVFullScreenActivity, its full-screen player of one
 * channel (extra "channelName"; "packageName" is the app's). This one plays the channel's live
 * stream from the channel list (app.ads2.NetworkUtils loads it when it isn't in yet), without the
 * SDK's ads.
 */
package com.vidgyor.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import app.ads2.NetworkUtils;
import app.config.PlayerConfig;
import app.media.settings.AppConfig;

public class LiveTVFullScreenActivity extends Activity {

    private PlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new PlayerView(this);
        setContentView(playerView);
        final String channelName = getIntent().getStringExtra("channelName");
        if (AppConfig.configLoaded) {
            play(channelName);
        } else {
            NetworkUtils.loadConfig(this);
            NetworkUtils.setLoadListener(new NetworkUtils.LoadListener() {
                @Override
                public void onLoaded() {
                    play(channelName);
                }
            });
        }
    }

    private void play(String channelName) {
        PlayerConfig config = AppConfig.channelConfigs.get(channelName);
        if (config == null || config.getLivetvUrl() == null || config.getLivetvUrl().isEmpty() || isFinishing()) {
            return;
        }
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(config.getLivetvUrl())));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
