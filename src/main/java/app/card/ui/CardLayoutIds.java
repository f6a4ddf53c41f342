/*
 * Re-exports the card container and card frame layout ids from R.layout.
 */
package app.card.ui;

import com.ralvotor.whitelabel.dainikprabhat.R;

public final class CardLayoutIds {

    public static final int card_container =        R.layout.card_container;
    public static final int card_frame =            R.layout.card_frame;

}
