/*
 * Plays one YouTube video in a player view, taking the video id from the configured live TV URL.
 * The id is resolved before any view is set up. The player view is registered as an observer of
 * the activity lifecycle, and the video loads only once the player reports onReady.
 */
package com.ralvotor.whitelabel.video;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.viewerlib.common.AppUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Live TV of the "youtube" type: the YouTube live stream of the config's live TV URL, opened from
 * the toolbar and from live-TV pushes. Without a YouTube video id in that URL the screen closes.
 */
public class LiveVideoActivity extends BaseActivity {

    private YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        Helper.handleIntentExtras(this, getIntent().getExtras());
        LiveTvConfig liveTvConfig = AppConfiguration.getInstance(this).getLiveTvConfig();
        // Either a missing config or a URL with no id gives null, and both close the screen.
        final String videoId = liveTvConfig == null ? null : AppUtils.getYoutubeVideoId(liveTvConfig.liveTvYoutubeUrl);
        if (videoId == null) {
            finish();
            // Returning here leaves youTubePlayerView null, which onDestroy checks for.
            return;
        }
        youTubePlayerView = findViewById(R.id.liveYoutubePlayerView);
        // As a lifecycle observer, the view receives the activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // The video id is final so this callback can use it, and the video starts at 0
                // seconds.
                youTubePlayer.loadVideo(videoId, 0f);
            }
        });
        AnalyticsTracker.getInstance(this).trackScreen("Live Tv", this);
    }

    @Override
    protected void onDestroy() {
        if (youTubePlayerView != null) {
            // The player is released before super.onDestroy while the view still exists.
            youTubePlayerView.release();
        }
        super.onDestroy();
    }
}
