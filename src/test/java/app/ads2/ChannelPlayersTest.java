/*
 * Exercises app.ads2's AudioStreamPlayer and CastPlayerController against channel data and media
 * files served by PublisherApiServer, with a real PlayerView inside an activity. The static
 * AppConfig channel map and its loaded flag are cleared before each test so each player fetches
 * the channel list anew. The audio test drives the player only through its notification's pending
 * intents; the video test watches playback states through a recording PlayerCallback.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.config.PlayerConfig;
import app.media.config.VideoItem;
import app.media.settings.AppConfig;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.vidgyor.livemidroll.notification.AudioNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.publisher.PublisherApiServer;

/**
 * The channel players of app.ads2 on the channel list and media of the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlayersTest {
    private PublisherApiServer server;
    private AppCompatActivity activity;
    private PlayerView playerView;

    @Before
    public void setUp() {
        server = TestSupport.startStandIn();
        // AppConfig keeps channel configs in static state that survives between tests in one
        // process; clearing both the map and the flag forces a fresh load.
        AppConfig.channelConfigs.clear();
        AppConfig.configLoaded = false;
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        playerView = new PlayerView(activity);
        // Set as the content view so the PlayerView sits inside the activity like a screen's
        // player.
        activity.setContentView(playerView);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void theAudioPlayerStartsOnTheLoadedChannelListAndItsNotificationPausesAndDismisses() throws Exception {
        AudioStreamPlayer audio = new AudioStreamPlayer(activity, playerView, "dainikprabhat", true);
        // Polls until the player has been handed to the view and has reached READY.
        TestSupport.waitFor(() -> playerView.getPlayer() != null && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        PlayerConfig channel = AppConfig.channelConfigs.get("dainikprabhat");
        // The audio URL comes from the loaded channel list and points at the server base read from
        // publisher.api.base.
        assertEquals(System.getProperty("publisher.api.base") + "media/audio.m4a", channel.getLivetvAudioUrl());
        assertTrue(playerView.getPlayer().getPlayWhenReady());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification playing = shadowOf(notifications).getNotification(AudioNotification.NOTIFICATION_ID);
        // The playing notification's first action pauses; sending its PendingIntent is what a tap
        // does.
        playing.actions[0].actionIntent.send();
        TestSupport.waitFor(() -> !playerView.getPlayer().getPlayWhenReady());

        // Swiping the notification away dismisses the audio: it stays paused and isn't posted again.
        Notification paused = shadowOf(notifications).getNotification(AudioNotification.NOTIFICATION_ID);
        // On the paused notification the same first action resumes.
        paused.actions[0].actionIntent.send();
        TestSupport.waitFor(() -> playerView.getPlayer().getPlayWhenReady());
        // Cancelling from code does not fire a notification's deleteIntent on Android, so the test
        // removes the notification and sends the deleteIntent itself, the two things a user's
        // swipe causes.
        notifications.cancel(AudioNotification.NOTIFICATION_ID);
        paused.deleteIntent.send();
        TestSupport.waitFor(() -> !playerView.getPlayer().getPlayWhenReady());
        assertFalse(audio.isPlaying());
        // No notification after the dismissal, so the pause it caused posted none.
        assertNull(shadowOf(notifications).getNotification(AudioNotification.NOTIFICATION_ID));
        audio.releasePlayer();
    }

    @Test
    public void theVodPlayerPlaysItsPlaylistAndTellsTheScreen() throws Exception {
        // The framework's media router (that MediaRouter, for casting, sits on) is set up at boot on a
        // device; Robolectric leaves it unset.
        ReflectionHelpers.setStaticField(android.media.MediaRouter.class, "sStatic", ReflectionHelpers.callConstructor(
                Class.forName("android.media.MediaRouter$Static"), ReflectionHelpers.ClassParameter.from(Context.class, activity)));
        ArrayList<VideoItem> items = new ArrayList<>();
        // One item: id "201", a title, the clip's URL on the server and an empty last field.
        items.add(new VideoItem("201", "Monsoon in one minute", System.getProperty("publisher.api.base") + "media/clip.mp4", ""));
        CastPlayerController controller = new CastPlayerController(activity, "dainikprabhat", playerView, items);
        List<String> states = new ArrayList<>();
        // Registered after construction, so states holds only what is reported from then on.
        controller.setPlayerCallback(new RecordingCallback(states));
        // State names arrive as strings through onAdStateChanged; waiting for "STATE_READY" means
        // the clip is prepared.
        TestSupport.waitFor(() -> states.contains("STATE_READY"));
        // With the clip ready, the stream quality icon shows while the cast button stays hidden.
        assertEquals(View.VISIBLE, playerView.findViewById(R.id.stream_quality_icon).getVisibility());
        assertEquals(View.GONE, playerView.findViewById(R.id.play_cast).getVisibility());
        controller.releasePlayer();
    }

    /** The screen's callback: keeps the playback states it is told. */
    private static class RecordingCallback implements app.player.callbacks.PlayerCallback {
        /**
         * The caller's own list, so the test sees each state as soon as it is added.
         */
        private final List<String> states;

        RecordingCallback(List<String> states) {
            this.states = states;
        }

        /**
         * Only this method and the two error callbacks write; errors go in as "ERROR" so a failed
         * stream shows in the list.
         */
        @Override public void onAdStateChanged(boolean playWhenReady, String state) { states.add(state); }
        @Override public void onReady() { }
        @Override public void onPlayingChanged(boolean isPlaying) { }
        @Override public void onPlayerError(ExoPlaybackException error) { states.add("ERROR"); }
        @Override public void onPlaybackEnded() { }
        @Override public void onAdBreakStarted() { }
        @Override public void onAdCompleted() { }
        @Override public void onAdSkipped() { }
        @Override public void onAdResumed() { }
        @Override public void onAdPaused() { }
        @Override public void onContentResumed() { }
        @Override public void onError(Exception e) { states.add("ERROR"); }
    }
}
