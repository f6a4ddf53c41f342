/*
 * Robolectric tests that open the app's video screens and play media from a local publisher API
 * server. setUp starts that server and loads the app config before each test, and tearDown stops
 * whatever server the field holds. The live TV tests call Helper.openLiveTv on a bare activity,
 * check which screen the config routes to, then build that screen from the captured intent. The
 * file-video tests build FabricationVideoPlayActivity directly from a video_url extra. They cover
 * playback, a missing address and recovery after a network failure.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import app.media.settings.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.publisher.PublisherApiServer;

/**
 * The video screens as the app opens them, playing the publisher API stand-in's stream and file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    /**
     * Stopped in tearDown only when non-null, so a test that stops it itself either sets it to
     * null or replaces it.
     */
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * The PlayerView's player can be null until the activity attaches one, which is why the live
     * TV wait checks it for null before reading its state.
     */
    private static Player playerOf(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    @Test
    public void liveTvFromTheToolbarPlaysTheStreamOfTheLiveTvApi() {
        AppCompatActivity home = Robolectric.setupActivity(AppCompatActivity.class);
        Helper.openLiveTv(home);
        // openLiveTv only starts an intent; Robolectric records it, and the test builds the target
        // activity from it itself.
        Intent liveTv = shadowOf(home).getNextStartedActivity();
        assertEquals(NativeVideoPlayActivity.class.getName(), liveTv.getComponent().getClassName());

        NativeVideoPlayActivity activity = Robolectric.buildActivity(NativeVideoPlayActivity.class, liveTv).setup().get();
        // STATE_READY with playWhenReady true means the stream loaded and is set to play; the
        // progress bar must be hidden by then.
        TestSupport.waitFor(() -> playerOf(activity) != null && playerOf(activity).getPlaybackState() == Player.STATE_READY);
        assertTrue(playerOf(activity).getPlayWhenReady());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
        // The stream plays behind the config's IMA preroll tag (the IMA stand-in serves no ad).
        Object adsLoader = ReflectionHelpers.getField(activity, "imaAdsLoader");
        // ReflectionHelpers reads private fields by name, so renaming imaAdsLoader or the loader's
        // adTagUri field breaks this check; the tag address is checked only by its prefix.
        assertTrue(ReflectionHelpers.getField(adsLoader, "adTagUri").toString().startsWith("https://pubads.g.doubleclick.net/gampad/ads?"));
    }

    @Test
    public void aLiveTvApiThatCannotBeReachedClosesTheScreenWithAMessage() {
        // The server is stopped before the screen opens so the live TV request fails; nulling the
        // field keeps tearDown from stopping it a second time.
        server.stop();
        server = null;
        AppCompatActivity home = Robolectric.setupActivity(AppCompatActivity.class);
        Helper.openLiveTv(home);
        NativeVideoPlayActivity activity = Robolectric.buildActivity(NativeVideoPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The screen is expected to finish on its own after the failed request, leaving this toast
        // as the latest one.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vidgyorLiveTvOpensTheSdkPlayerOnItsChannelWhichPlaysTheChannelsStream() throws Exception {
        // The config is reloaded with cms_features.is_vidgyor set to 1, which is expected to route
        // live TV to the SDK screen.
        TestSupport.loadConfig(RuntimeEnvironment.getApplication(), config -> config.getJSONObject("settings").getJSONObject("cms_features").put("is_vidgyor", 1));
        // AppConfig keeps its channel list and loaded flag in static fields; resetting them makes
        // the SDK load its channel config again under the new setting.
        AppConfig.channelConfigs.clear();
        AppConfig.configLoaded = false;
        AppCompatActivity home = Robolectric.setupActivity(AppCompatActivity.class);
        Helper.openLiveTv(home);
        Intent liveTv = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveTVFullScreenActivity.class.getName(), liveTv.getComponent().getClassName());

        LiveTVFullScreenActivity activity = Robolectric.buildActivity(LiveTVFullScreenActivity.class, liveTv).setup().get();
        // The SDK screen's player is found as the first child of the content root rather than by
        // an id.
        PlayerView view = (PlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The played URI must be the server's live playlist under publisher.api.base.
        assertEquals(System.getProperty("publisher.api.base") + "media/live/index.m3u8",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aPhotoStorysVideoPlays() {
        Intent play = new Intent().setClassName(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class.getName())
                .putExtra("video_url", System.getProperty("publisher.api.base") + "media/clip.mp4");
        // setup() runs create through resume, so the player is built from the intent's video_url.
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class, play).setup().get();
        TestSupport.waitFor(() -> playerOf(activity).getPlaybackState() == Player.STATE_READY);
        assertTrue(playerOf(activity).getPlayWhenReady());
    }

    @Test
    public void aVideoWithNoAddressClosesItsScreen() {
        Intent play = new Intent().setClassName(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class.getName());
        // Only create() is run: with no video_url extra the screen is already finishing after
        // onCreate.
        assertTrue(Robolectric.buildActivity(FabricationVideoPlayActivity.class, play).create().get().isFinishing());
    }

    @Test
    public void aVideoThatFailedOnTheNetworkIsReloadedWhenTheNetworkComesBack() {
        // Stopped without nulling; the field is reassigned at restart, so tearDown stops the new
        // server.
        server.stop();
        Intent play = new Intent().setClassName(RuntimeEnvironment.getApplication(), FabricationVideoPlayActivity.class.getName())
                .putExtra("video_url", System.getProperty("publisher.api.base") + "media/clip.mp4");
        FabricationVideoPlayActivity activity = Robolectric.buildActivity(FabricationVideoPlayActivity.class, play).setup().get();
        TestSupport.waitFor(() -> playerOf(activity).getPlayerError() != null);
        // A failed load leaves the player idle with an error rather than retrying by itself.
        assertEquals(Player.STATE_IDLE, playerOf(activity).getPlaybackState());

        server = TestSupport.startStandIn();
        // The reload is triggered by a connectivity broadcast; the intent's URL is unchanged, so
        // it succeeds only if the restarted server answers at the same publisher.api.base address.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> playerOf(activity).getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void youtubeLiveTvOpensTheYoutubePlayer() throws Exception {
        // The live TV config on the AppConfiguration singleton is changed in place after setUp
        // loaded it, switching the type to youtube with a watch address.
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).getLiveTvConfig().type = "youtube";
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).getLiveTvConfig().liveTvYoutubeUrl = "https://www.youtube.com/watch?v=abcdefghijk";
        AppCompatActivity home = Robolectric.setupActivity(AppCompatActivity.class);
        Helper.openLiveTv(home);
        Intent liveTv = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), liveTv.getComponent().getClassName());

        LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, liveTv).setup().get();
        // The screen must stay open and show the YouTube player view; no playback is checked.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.liveYoutubePlayerView));
    }
}
