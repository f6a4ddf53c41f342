/*
 * Re-exposes selected view ids from the generated R.id class as constants, so card UI code can
 * name them through this class.
 */
package app.card.ui;

import com.ralvotor.whitelabel.dainikprabhat.R;

public final class CardIds {

    /**
     * Each field copies its R.id value when the class initializes, so the two always compare
     * equal.
     */
    public static final int top =                       R.id.top ;
    public static final int bottom =                    R.id.bottom;

    public static final int freedom =                   R.id.freedom;
    public static final int freedom_no_bottom =         R.id.freedom_no_bottom;

    public static final int horizontal =                R.id.horizontal;
    public static final int vertical =                  R.id.vertical;

    public static final int card_frame_content_container =      R.id.card_frame_content_container;
    public static final int card_frame_overlay_container =      R.id.card_frame_overlay_container;
}
