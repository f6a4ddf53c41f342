/*
 * When the network load finishes, rebuilds the live player of the given manager if it is in video
 * mode and the channel allows re-init. It releases the player, clears isInitCalled so init runs
 * again, and re-inits on the stored playerView unless AppConfig.skipPlayerInit is set. The overlay
 * is shown during the rebuild and hidden afterwards. Outside video mode it hides the cast icon.
 */
package app.ads2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.media.settings.AppConfig;

class PlayerReadyCallback implements NetworkUtils.LoadListener
{
    final LivePlayerManager adPlayer;
    final String contentId;
    final Context appContext;

    PlayerReadyCallback(LivePlayerManager adPlayer, String contentId, Context appContext) {
        this.adPlayer = adPlayer;
        this.contentId = contentId;
        this.appContext = appContext;
    }

    @Override
    public void onLoaded() {

        Log.d(LivePlayerManager.logTag + "PD", "call initPlayerManager -> VidgyorNetworkManager");
        if (LivePlayerManager.videoMode && !adPlayer.getChannelConfig(contentId).isReinitDisabled()) {
            if(adPlayer. midrollLoadingView!=null)
                adPlayer. midrollLoadingView.setVisibility(View.VISIBLE);
            adPlayer.releaseInternally();
            // releaseInternally leaves isInitCalled set, so without this line init would return
            // immediately.
            adPlayer.isInitCalled = false;
            if(!AppConfig.skipPlayerInit)
                adPlayer.init(appContext, adPlayer.playerView, contentId);
            adPlayer.hideMidrollLoading();
        }
        if(!LivePlayerManager.videoMode)
        {
            if(adPlayer.castIcon!=null)
            adPlayer.castIcon.setVisibility(View.GONE);
        }
    }
}
