/*
 * Stand-in for: the IMA SDK's VideoAdPlayer; only its callback interface, through which the player
 * of an ad reports its state, is used here.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onResume();

        void onLoaded();

        void onEnded();

        void onError();
    }
}
