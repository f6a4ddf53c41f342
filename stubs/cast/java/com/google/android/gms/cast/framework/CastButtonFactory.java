/*
 * Stand-in for: Google Cast (play-services-cast-framework's CastButtonFactory), which gives a media
 * route button the Cast route selector. With no Cast device here (see CastContext), the button is
 * left as it is.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
    }
}
