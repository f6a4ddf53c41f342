package app.media.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helper of the full-screen player.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Gives a view back the size it has outside full screen: the parent's width and its own
     * content's height.
     */
    public static void resetLayout(View view) {
        // A null view, or one not yet given layout params, is left as it is.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Changing the params object alone requests no new layout; setLayoutParams does.
        view.setLayoutParams(params);
    }
}
