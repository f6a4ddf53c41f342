/*
 * Events a player reports to its host; LivePlayerManager calls only the ad-break, ad-resumed,
 * ad-completed, ad-skipped and content-resumed methods, each after a null check on the listener.
 */
package app.player.callbacks;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlayerCallback {
    void onReady();

    void onPlayingChanged(boolean isPlaying);

    void onPlayerError(ExoPlaybackException error);

    void onPlaybackEnded();

    void onAdBreakStarted();
    void onAdStateChanged(boolean playWhenReady, String state);
    void onAdCompleted();
    void onAdSkipped();

    void onAdResumed();

    void onAdPaused();

    void onContentResumed();

    void onError(Exception e);
}
