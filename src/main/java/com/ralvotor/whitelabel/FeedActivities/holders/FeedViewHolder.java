/*
 * Holds every view that any feed row layout might contain, each found once by id when the holder
 * is created, so binding does no lookups. All view fields are public and mutable, and the adapter
 * reads them directly; only viewType is final. A single holder class serves every row layout, and
 * which fields are non-null depends on the layout inflated for viewType.
 */
package com.ralvotor.whitelabel.FeedActivities.holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.shadow.ShadowView;
import com.ralvotor.whitelabel.FeedActivities.CarousalPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NameConstant;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The views of one feed row, whatever its layout: a view that the row's layout lacks stays null,
 * so FeedAdapter checks the optional ones before it binds them.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    /**
     * The layout type this holder was inflated for, so the binder can tell which group of views to
     * expect.
     */
    public final int viewType;

    // story cards
    public CardView card;
    /**
     * Card views; each is null in any layout without its id.
     */
    public View cardLayout, cardSeparator, imageHolder, pwatermark, watermark, glowView, liveTextHolder;
    public ImageView image, imageBG, play_icon;
    public CircleImageView circularImageView;
    public TextView txt, byline, byLineTimeTxt, excerpt, label, txtCategoryLabel, listStyleTxt;
    public LiveTextView txt_live;
    public ImageView ivShare, savePost, shareFullView;
    public View share_item_holder, savePostContainer, shareFullViewContainer;
    public TextView source, sourcei2;
    public ImageView sourcei;

    // ad rows
    public LinearLayout bannerAdContainer, topAdContainer;

    // banners
    public ImageView banner, firstBanner, secondBanner;

    // section header
    public RelativeLayout slcTxt;
    public TextView userName, viewAllArrow, seeMore;
    public View vertical_icon, topViewUnderline, notificationSeekBar, footerContainer;

    // movie review card
    public View movieCard, movieContainer;
    public ShadowView movie_poster, movie_details;
    public ImageView poster;
    public TextView title, genre, director, cast, rating, date;

    // section rows
    public CarousalPostsLayout carousal, myFeedCarousal, zoomCarousal;
    public HorizontalScrollPostsLayout horizontalScroll;

    public FeedViewHolder(Activity activity, View itemView, int viewType) {
        super(itemView);
        // viewType is stored before the lookups, and the ad container branch below relies on it.
        this.viewType = viewType;

        // findViewById returns null, rather than throwing, for an id that the inflated layout does
        // not have.
        card = itemView.findViewById(R.id.card);
        cardLayout = itemView.findViewById(R.id.cardLayout);
        cardSeparator = itemView.findViewById(R.id.cardSeparator);
        imageHolder = itemView.findViewById(R.id.imageHolder);
        image = itemView.findViewById(R.id.image);
        imageBG = itemView.findViewById(R.id.imageBG);
        circularImageView = itemView.findViewById(R.id.circularImageView);
        play_icon = itemView.findViewById(R.id.play_icon);
        pwatermark = itemView.findViewById(R.id.pwatermark);
        watermark = itemView.findViewById(R.id.watermark);
        glowView = itemView.findViewById(R.id.glowView);
        txt = itemView.findViewById(R.id.txt);
        byline = itemView.findViewById(R.id.byline);
        byLineTimeTxt = itemView.findViewById(R.id.byLineTimeTxt);
        excerpt = itemView.findViewById(R.id.excerpt);
        label = itemView.findViewById(R.id.label);
        txtCategoryLabel = itemView.findViewById(R.id.txt_category_label);
        listStyleTxt = itemView.findViewById(R.id.listStyleTxt);
        txt_live = itemView.findViewById(R.id.txt_live);
        liveTextHolder = itemView.findViewById(R.id.liveTextHolder);
        ivShare = itemView.findViewById(R.id.ivShare);
        share_item_holder = itemView.findViewById(R.id.share_item_holder);
        savePost = itemView.findViewById(R.id.savePost);
        savePostContainer = itemView.findViewById(R.id.savePostContainer);
        shareFullView = itemView.findViewById(R.id.shareFullView);
        shareFullViewContainer = itemView.findViewById(R.id.shareFullViewContainer);
        source = itemView.findViewById(R.id.source);
        sourcei = itemView.findViewById(R.id.sourcei);
        sourcei2 = itemView.findViewById(R.id.sourcei2);

        // The ad row (footer) holds one container: the listing banner (31) or the top ad (28).
        if (viewType == NameConstant.SECTION_BANNER_ADS_LAYOUT) {
            // Both branches look up the same id, R.id.adContainer, so only viewType decides which
            // field gets it; the other field stays null, and every other view type leaves both
            // null even if its layout has that id.
            bannerAdContainer = itemView.findViewById(R.id.adContainer);
        } else if (viewType == NameConstant.SECTION_TOPADS_LAYOUT) {
            topAdContainer = itemView.findViewById(R.id.adContainer);
        }

        // Banner image views, null unless the layout has them.
        banner = itemView.findViewById(R.id.banner);
        firstBanner = itemView.findViewById(R.id.firstBanner);
        secondBanner = itemView.findViewById(R.id.secondBanner);

        // Section header views, null unless the row is a header layout.
        slcTxt = itemView.findViewById(R.id.slcTxt);
        userName = itemView.findViewById(R.id.userName);
        vertical_icon = itemView.findViewById(R.id.vertical_icon);
        viewAllArrow = itemView.findViewById(R.id.viewAllArrow);
        seeMore = itemView.findViewById(R.id.seeMore);
        topViewUnderline = itemView.findViewById(R.id.topViewUnderline);
        notificationSeekBar = itemView.findViewById(R.id.notificationSeekBar);
        footerContainer = itemView.findViewById(R.id.footerContainer);

        // Movie review views; title here comes from R.id.title and is a different field from txt,
        // which comes from R.id.txt.
        movieCard = itemView.findViewById(R.id.movieCard);
        movieContainer = itemView.findViewById(R.id.movieContainer);
        movie_poster = itemView.findViewById(R.id.movie_poster);
        movie_details = itemView.findViewById(R.id.movie_details);
        poster = itemView.findViewById(R.id.poster);
        title = itemView.findViewById(R.id.title);
        genre = itemView.findViewById(R.id.genre);
        director = itemView.findViewById(R.id.director);
        cast = itemView.findViewById(R.id.cast);
        rating = itemView.findViewById(R.id.rating);
        date = itemView.findViewById(R.id.date);

        // The section rows are custom layouts found like any other view, each null unless the row
        // is that kind of section.
        carousal = itemView.findViewById(R.id.carousal);
        myFeedCarousal = itemView.findViewById(R.id.myFeedCarousal);
        zoomCarousal = itemView.findViewById(R.id.zoomCarousal);
        horizontalScroll = itemView.findViewById(R.id.horizontalScroll);
    }
}
