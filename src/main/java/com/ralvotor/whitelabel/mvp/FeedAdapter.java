/*
 * Turns a list of DataModel sections and their matching categories into RecyclerView rows, in one
 * of two modes. In home mode each adapter position is one whole section, drawn by a header, a
 * section widget or a card. In listing mode every position is a story from the first data model,
 * and a progress row can follow the last story. getItemViewType picks a view type from the home
 * config maps, the section type and the card config; onCreateViewHolder inflates the matching
 * layout and onBindViewHolder hands the row to a bind method for that type. Native ads are taken
 * from a shared queue, and banner ads from ad views held on stories. The setters change what the
 * next bind produces, and subclasses receive category clicks.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.modules.custom.CustomSectionView;
import app.feed.modules.epaper.EpaperCollectionView;
import app.feed.modules.misc.MiscellaneousSectionView;
import app.logging.DebugLog;
import app.feed.modules.webview.WebViewCardView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.Cricket.CricketSectionView;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.FeedActivities.NewsStoryHolder;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.FeedActivities.holders.NativeAdViewHolder;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeSectionView;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.CustomDoubleCategory;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvCategory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.ImageFallbackTransformation;
import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;
import com.ralvotor.whitelabel.other.utilities.ShareSaveDialog;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollsSectionView;
import com.ralvotor.whitelabel.weather.WeatherCityActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Random;

/**
 * Subclasses supply onCategoryClick, which is reached from category sections and from a header's
 * view-all and see-more taps. The same instance keeps per-position animation state, an ad queue
 * and a story cache across binds, so one adapter instance should back one list.
 */
public abstract class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by a new NativeAdHelper on every native-ad bind, then used either to bind one
     * queued ad or to request one more.
     */
    private NativeAdHelper adLoader;
    /**
     * Shared queue of loaded native ads. Each native-ad row that binds removes one ad with poll,
     * so a queue of three ads fills at most three ad rows; later ad rows collapse and ask for
     * more.
     */
    private Queue<UnifiedNativeAd> adQueue;
    /**
     * When set, a native-ad row that finds the queue empty calls this listener instead of loading
     * an ad itself.
     */
    private EmptyListener emptyCallback;
    /**
     * Passed to the share/save dialog, the glow view binder and the share action as the container
     * they work with.
     */
    private LinearLayout shareContainer;
    /**
     * True hides the share buttons on image-then-title cards and removes the top-ad index shift in
     * getCardConfig.
     */
    public boolean shareDisabled = false;
    /**
     * Forwarded unchanged to every story-detail launch.
     */
    public int sourceId;
    /**
     * Story lists keyed by adapter position. Section widgets receive the whole map together with
     * their position and a flag that is true when that entry is missing or empty.
     */
    HashMap<Integer, ArrayList<NewsStory>> storyCache = new HashMap<>();
    /**
     * Highest position that has run the entrance animation. It starts at -1 so that position 0
     * animates the first time.
     */
    int lastAnimatedPosition = -1;
    /**
     * Stays false with the first constructor. It must be true before any story gets the
     * sub-featured card config, and before the top-ad shift can apply.
     */
    private boolean adsEnabled;
    private Activity activity;
    private ArrayList<Category> categories;
    /**
     * In home mode there is one model per adapter position. In listing mode only index 0 is read,
     * and its stories are the rows.
     */
    private ArrayList<DataModel> dataModels;
    /**
     * When non-empty, opening a regular story uses these models, with the story index translated
     * into the filtered list.
     */
    private ArrayList<DataModel> filteredModels;
    private HomeConfig homeConfig;
    private boolean homeMode;
    /**
     * Passed to Helper.markReadState for card styling and to the horizontal scroll widget. The
     * list is held by reference.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private FeedDatabaseHelper bookmarkManager;

    /**
     * In listing mode, true adds one trailing progress row. It is also passed to every section
     * widget.
     */
    private boolean loadingMore;
    private boolean showCategoryLabels;
    /**
     * One-shot flag. It is passed to the next my-feed section bind and cleared right after it.
     */
    private boolean sectionFlag;
    /**
     * When non-null this overrides per-section resolution everywhere, because resolveSectionConfig
     * returns it directly. It also disables the top-ad index shift and changes the referrer used
     * when a listing story is opened.
     */
    private SectionConfig sectionConfig;

    private BannerAdConfig bannerAdConfig;
    private ProgrammaticAdsConfig.AdConfig topAdConfig;
    private UserRatingConfig userRatingConfig;
    private ArrayList<Poll> polls;
    /**
     * Weather rows fill this from the saved preference when it is empty, and the filled value is
     * kept for later binds.
     */
    private String city;
    private boolean highlightRead;

    public abstract void onEmptyStateChanged(boolean totalItemCount);

    /**
     * Called from bindCategorySection's binder and from the header's see-more and view-all taps,
     * with the category of that row.
     */
    public abstract void onCategoryClick(Category category);


    /**
     * The window manager passed in is not stored or used.
     */
    public void attachWindowManager(WindowManager mainWindowManager) {

    }

    /**
     * With this constructor adsEnabled stays false, and the top-ad, banner-ad and rating configs
     * stay null. Banner-ad and top-ad rows therefore bind no ad, and only log when their container
     * view is missing. The categories list is cloned as a shallow copy, so the caller adding or
     * removing categories later does not change this adapter. dataModels is kept by reference, so
     * insertStory and removeStory change the caller's list.
     */
    public FeedAdapter(ArrayList<DataModel> dataModels, boolean homeMode, ArrayList<Category> categories, Activity activity) {

        this.dataModels = dataModels;
        this.homeMode = homeMode;
        this.categories = (ArrayList<Category>) categories.clone();
        this.activity = activity;
        // Bookmark store shared through its getInstance accessor; share buttons read and change
        // bookmarks through it.
        bookmarkManager = FeedDatabaseHelper.getInstance(activity);
        if (homeConfig != null)
            homeConfig = homeConfig;
        else
            homeConfig = AppConfiguration.getInstance().design.homeConfig;

    }
    /**
     * Reads the top-ad, banner-ad and rating configs from the application configuration. Each read
     * sits in its own try block, so a missing intermediate object only leaves that one field null
     * and does not stop the others from loading.
     */
    public FeedAdapter(ArrayList<DataModel> dataModels, boolean homeMode, ArrayList<Category> categories, Activity activity, boolean adsEnabled, HomeConfig homeConfig) {

        this.dataModels = dataModels;
        this.homeMode = homeMode;
        this.adsEnabled = adsEnabled;
        this.categories = (ArrayList<Category>) categories.clone();
        this.activity = activity;
        bookmarkManager = FeedDatabaseHelper.getInstance(activity);

        try {
            if (topAdConfig == null)
                topAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bannerAdConfig == null)
                bannerAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.bannerAdConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (userRatingConfig == null)
                userRatingConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.userRatingConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null homeConfig argument falls back to the design home config of the application
        // configuration.
        if (homeConfig != null)
            this.homeConfig = homeConfig;
        else
            this.homeConfig = AppConfiguration.getInstance().design.homeConfig;

    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up at the next bind.
     */
    public void setReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setShareDisabled(boolean shareDisabled) {
        this.shareDisabled = shareDisabled;
    }

    public void setHighlightRead(boolean highlightRead) {
        this.highlightRead = highlightRead;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Scale-in entrance animation, applied only to items beyond the last animated position.
     */
    private void animateItemEntrance(View view, int position) {
        // Only positions past the highest animated one animate. Scrolling back up or rebinding an
        // earlier row does not replay the effect. The scale grows from 0 to 1 around the view's
        // centre.
        if (position > lastAnimatedPosition) {
            ScaleAnimation animator = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // nextInt(501) gives a duration from 0 to 500 ms, so rows that appear together finish
            // growing at different moments.
            animator.setDuration(new Random().nextInt(501));
            view.startAnimation(animator);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Bind category label to the label TextView.
     */
    private void bindCategoryLabel(FeedViewHolder holder, NewsStory newsStory) {
        // Card layouts without a category label view are left untouched.
        if (holder.txtCategoryLabel == null) return;

        // The display name is preferred; an empty one falls back to the raw category name.
        String categoryName = Helper.isNotEmpty(newsStory.categoryNameDisplay)
                ? newsStory.categoryNameDisplay : newsStory.categoryName;

        holder.txtCategoryLabel.setText(categoryName);
        holder.txtCategoryLabel.setTextColor(Color.RED);
        holder.txtCategoryLabel.setAllCaps(false);

        // Giving the label a click listener makes it clickable. A tap on the label is then taken
        // by the label and does not reach the card's own listener that opens the story.
        holder.txtCategoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only shown when enabled through enableCategoryLabels()
        if (showCategoryLabels) {
            holder.txtCategoryLabel.setVisibility(View.VISIBLE);
        } else {
            holder.txtCategoryLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Set shaped image on either CircleImageView or regular ImageView
     * @param circleImageView CircleImageView widget
     * @param imgView Regular ImageView widget
     * @param resId Resource ID of the image
     * @param useCircular true to use circular shape, false for rectangular
     */
    private void setShapedImage(CircleImageView circleImageView, ImageView imgView, int resId, boolean useCircular) {
        // Uses the circular view only when the round shape is asked for and that view exists,
        // hiding the regular view. Otherwise it falls back to the regular view with CENTER_CROP.
        // When neither view exists, nothing happens.
        if (useCircular && circleImageView != null) {
            circleImageView.setVisibility(View.VISIBLE);
            circleImageView.setImageResource(resId);
            if (imgView != null) {
                imgView.setVisibility(View.GONE);
            }
        } else if (imgView != null) {
            imgView.setImageResource(resId);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * handle gravity- left center right
     */
    private void applyGravity(TextView textView, String gravity) {
        // Only "l", "c" and "r" are recognised, in any case. Any other value, or an empty one,
        // leaves the gravity the recycled view already had.
        if (Helper.isNotEmpty(gravity)) {
            if (gravity.equalsIgnoreCase("l")) {
                textView.setGravity(Gravity.START);
            } else if (gravity.equalsIgnoreCase("c")) {
                textView.setGravity(Gravity.CENTER);
            } else if (gravity.equalsIgnoreCase("r")) {
                textView.setGravity(Gravity.END);
            }
        }
    }


    /**
     * Both banners take their margins and height from the first sub section only. The margin array
     * is read as left, top, right, bottom. The height never drops below the view's minimum; for
     * example, a configured 120 with a minimum of 200 gives 200.
     */
    private void applySubSectionLayout(ImageView banner, ArrayList<CustomDoubleCategory.SubSection> list) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.setMargins((int) list.get(0).margin[0], (int) list.get(0).margin[1], (int) list.get(0).margin[2], (int) list.get(0).margin[3]);
        int minHeight = banner.getMinimumHeight();
        params.height = list.get(0).height > minHeight ? (int) list.get(0).height : minHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == NameConstant.SECTION_HEADER) {
            bindSectionHeader(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_CAROUSEL_LAYOUT) {
            bindCarouselSection(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_MY_FEED) {
            bindMyFeedSection(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_HORIZONTALSCROLL_LAYOUT) {
            bindHorizontalSection(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_ZOOM_IN_CAROUSAL_LAYOUT || viewType == NameConstant.SECTION_THEME_ZOOM_IN_CAROUSAL_FOR_GOOD_NEWS_LAYOUT) {
            bindZoomCarousel(position, (FeedViewHolder) holder, viewType);
        } else if (viewType == NameConstant.CARD_IMAGE_THEN_TITLE || viewType == NameConstant.CARD_TITLE_THEN_IMAGE || viewType == NameConstant.CARD_TITLE_ON_IMAGE || viewType == NameConstant.CARD_TITLE_ON_IMAGE_GRADIENT || viewType == NameConstant.CARD_BANNER || viewType == NameConstant.CARD_BANNER_RIGHT) {
            bindCardItem((FeedViewHolder) holder, position, viewType);
        } else if (viewType == NameConstant.SECTION_BANNER_LAYOUT) {
            bindBanner(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_CustomDouble_LAYOUT) {
            bindDoubleCategory(position, (FeedViewHolder) holder);
        } else if (viewType == NameConstant.SECTION_NATIVEADS_LAYOUT_ITT || viewType == NameConstant.SECTION_NATIVEADS_LAYOUT_LEFT_BANNER || viewType == NameConstant.SECTION_NATIVEADS_LAYOUT_RIGHT_BANNER || viewType == NameConstant.SECTION_NATIVEADS_LAYOUT_TTI) {
            Category category = getCategoryForPosition(position);

            // Chooses which story index is passed to getCardConfig for the ad's styling. Home mode
            // uses index 0 of that position's section config. Listing mode uses section 0 with
            // index 2, or index 4 when a sub-featured config exists. Without the top-ad shift,
            // index 2 equals the ad partition and gives the sub-featured style when ads are
            // enabled. Index 4 matches none of the featured, sub-featured or partition indexes, so
            // it gives the other-card style.
            int cardConfigIndex = 2;

            SectionConfig sectionConfig;
            if (homeMode) {
                sectionConfig = resolveSectionConfig(position);
                cardConfigIndex = 0;
            } else {
                sectionConfig = resolveSectionConfig(0);
                if (sectionConfig.subFeaturedCardConfig != null)
                    cardConfigIndex = 4;
            }

            // When no section config resolves, the featured card config of the news category
            // design is used.
            CardConfig cardConfig = sectionConfig != null ?
                    getCardConfig(cardConfigIndex, sectionConfig, false) :
                    AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig;

            try {
                Queue<UnifiedNativeAd> effectiveQueue = adQueue;
                adLoader = new NativeAdHelper();

                // The new NativeAdHelper is never null here, so whether the ad row shows depends
                // only on the queue holding at least one ad.
                if(adLoader!=null && effectiveQueue != null && effectiveQueue.size() > 0){
                    // A row recycled from a collapsed state gets its visibility and full-width,
                    // wrap-content size back before the ad is bound.
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                    animateItemEntrance(holder.itemView, position);

                    // poll removes the ad from the shared queue, so each loaded ad is shown in one
                    // row only.
                    adLoader.bindNativeAd(activity, ((NativeAdViewHolder) holder).getAdView(), effectiveQueue.poll(), false, cardConfig, false);
                }else{
                    // With no ad available the row collapses to 0 by 0 pixels, so it takes no
                    // space in the list.
                    holder.itemView.setVisibility(View.GONE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    if (emptyCallback != null) {
                        emptyCallback.onEmpty();
                    }else if (adLoader!=null) {
                        // Requests a single ad. On arrival the queue is replaced and every row is
                        // rebound, which gives collapsed ad rows another chance to fill.
                        adLoader.loadAds(activity, 1, new NativeAdHelper.NativeAdsLoadedListener() {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> queue) {
                                adQueue = queue;
                                FeedAdapter.this.notifyDataSetChanged();
                            }
                        },false,false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == NameConstant.SECTION_BANNER_ADS_LAYOUT) {
            // Shows a placeholder of the configured size first; bindBannerAd then swaps in the
            // story's ad view when one exists. Width and height must be integer strings, since
            // Integer.parseInt throws on anything else and this branch does not catch it.
            if (bannerAdConfig != null) {
                FeedViewHolder feedHolder = (FeedViewHolder) holder;
                if (feedHolder.bannerAdContainer != null) {
                    AdSize adSize = new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight()));
                    feedHolder.bannerAdContainer.removeAllViews();
                    feedHolder.bannerAdContainer.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));
                    bindBannerAd(position, feedHolder.bannerAdContainer, adSize, 0);
                    return;
                }
            }
            // Reached when the banner config is missing or the container is missing. Only the
            // missing container is logged and reported as an analytics ad event.
            if (((FeedViewHolder) holder).bannerAdContainer == null) {
                DebugLog.error("adissue", "view null listing");
                AnalyticsTracker.getInstance(activity).logAdEvent("banner", getClass().getName(), "Banner-listing", "ui is null, check code");
            }
        } else if (viewType == NameConstant.SECTION_TOPADS_LAYOUT) {
            // Same flow as the banner ad, but the top-ad config must also be enabled.
            if (topAdConfig != null && topAdConfig.isEnable()) {
                FeedViewHolder feedHolder = (FeedViewHolder) holder;
                if (feedHolder.topAdContainer != null) {
                    AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                    feedHolder.topAdContainer.removeAllViews();
                    feedHolder.topAdContainer.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));
                    bindBannerAd(position, feedHolder.topAdContainer, adSize, 0);
                    return;
                }
            }
            if (((FeedViewHolder) holder).topAdContainer == null) {
                DebugLog.error("adissue", "view null top");
                AnalyticsTracker.getInstance(activity).logAdEvent("banner", getClass().getName(), "Banner-top", "ui is null, check code");
            }
        } else if (viewType == NameConstant.SECTION_WEATHER_LAYOUT) {
            try {
                // An empty city falls back to the "CITY" value saved under the weather activity's
                // class name. The value is stored back into the field, so later weather binds skip
                // the lookup.
                if (city == null || TextUtils.isEmpty(city))
                    city = Helper.getStringPreference(activity, WeatherCityActivity.class.getName(), "CITY");
                // In listing mode getSectionForPosition returns 0, so the first category is always
                // used.
                Category category = categories.get(getSectionForPosition(position));
                new WeatherCityActivity(activity).bind(holder.itemView, city, category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == NameConstant.SECTION_ASTROLOGY_LAYOUT) {
            // Unlike the other sections, the horoscope view takes its section config straight from
            // the data model at this position, not from resolveSectionConfig.
            DataModel model = dataModels.get(position);
            Category category = model.getCurrentCat();
            final SectionConfig sectionConfig = model.getSectionConfig();
            new HoroscopeSectionView(activity).bind(holder.itemView, sectionConfig);
        } else if (viewType == NameConstant.SECTION_POLLS_LAYOUT) {

            // Home mode shows the adapter-wide poll list given through setPolls. Listing mode
            // shows the poll list carried by the story at this position.
            Category category = categories.get(getSectionForPosition(position));
            ArrayList<Poll> poll_list =  polls;

            if(!homeMode) {
                NewsStory newsStory =((ArrayList<NewsStory>) dataModels.get(0).getNewStories()).get(position);
                poll_list =  newsStory.getPollList();
                DebugLog.error("poll_list","position- "+ position+" title-"+newsStory.title);
            }
            if (poll_list != null)
                DebugLog.error("poll_list","position- "+ position+" polllist-"+poll_list.toString());
            new PollsSectionView(activity).bind(holder.itemView, category,poll_list);
        } else if (viewType == NameConstant.SECTION_FABRICATION_LAYOUT) {
            Category category = categories.get(getSectionForPosition(position));
            new FabricationSectionView(activity).bind(holder.itemView, category);
        } else if (viewType == NameConstant.SECTION_CRICKET_LAYOUT) {
            Category category = categories.get(getSectionForPosition(position));
            new CricketSectionView(activity).bind(holder.itemView, category);
        } else if (viewType == NameConstant.SECTION_EPAPER_COLLECTION_LAYOUT) {
            Category category = categories.get(getSectionForPosition(position));
            new EpaperCollectionView(activity).bind(holder.itemView, category);
        } else if (viewType == NameConstant.SECTION_MISCELLANEOUS_LAYOUT) {
            Category category = categories.get(getSectionForPosition(position));
            new MiscellaneousSectionView(activity).bind(holder.itemView, category);
        } else if (viewType == NameConstant.SECTION_MULTIPLE_TV_LAYOUT) {
            Category category = categories.get(getSectionForPosition(position));
            new CustomSectionView(activity).bind(holder.itemView, category);
        } else if (viewType == 24) {
            Category category = categories.get(getSectionForPosition(position));
            new WebViewCardView(activity).bind(holder.itemView, category);
        } else if (viewType == NameConstant.SECTION_MOVIE_REVIEW) {
            bindMovieCard((FeedViewHolder) holder, position);
        } else if (viewType == NameConstant.SECTION_CATEGORY_DETAIL) {
            bindCategorySection((FeedViewHolder) holder, position);
        }
    }

    /**
     * Bind movie review card - displays movie info with poster image.
     */
    private void bindMovieCard(FeedViewHolder holder, int position) {
        // Home mode shows the first story of the section; listing mode shows the story at this
        // position. storyIndex is only used to pick the card config and as the index for the
        // click.
        NewsStory newsStory;
        int sectionIndex;
        int storyIndex;

        // Resolve data model and story index based on mode
        if (homeMode) {
            sectionIndex = getSectionForPosition(position);
            // The offset is measured after the section's start position and its one header row.
            storyIndex = position - getSectionStartPosition(sectionIndex) - 1;
            newsStory = dataModels.get(sectionIndex).getNewStories().get(0);
        } else {
            sectionIndex = 0;
            newsStory = dataModels.get(0).getNewStories().get(position);
            storyIndex = position;
        }

        // isMovieCard true rules out the sub-featured config, so the card is either featured or
        // other.
        CardConfig cardConfig = getCardConfig(storyIndex,
                (this.sectionConfig != null) ? this.sectionConfig : resolveSectionConfig(sectionIndex),
                true);

        // Apply card settings
        holder.movieCard.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));

        // Apply detail area height
        ViewGroup.LayoutParams detailParams = holder.movieContainer.getLayoutParams();
        detailParams.height = (int) cardConfig.height;
        holder.movieContainer.setLayoutParams(detailParams);

        // Apply poster area width (47:70 aspect ratio)
        ViewGroup.LayoutParams posterParams = holder.movie_poster.getLayoutParams();
        // The poster width keeps a 47:70 ratio to the card height. The float product is truncated
        // to int before an integer division by 70; for example, a height of 300 gives 14100 / 70 =
        // 201.
        posterParams.width = (int) (cardConfig.height * 47f) / 70;
        holder.movie_poster.setLayoutParams(posterParams);

        // Apply shadow settings
        holder.movie_poster.setShadowRadius(cardConfig.cardShadow);
        holder.movie_details.setShadowRadius(cardConfig.cardShadow);

        // Apply corner radius settings to movie cards
        float[] posterRadius = cardConfig.imageCardRadius;
        // Both radius arrays must hold at least four values, read in the order the setCornerRadius
        // parameters take them.
        holder.movie_poster.setCornerRadius(posterRadius[0], posterRadius[1], posterRadius[2], posterRadius[3]);
        float[] detailRadius = cardConfig.imageDetailCardRadius;
        holder.movie_details.setCornerRadius(detailRadius[0], detailRadius[1], detailRadius[2], detailRadius[3]);

        // Apply margins - poster takes left/top/bottom, details take top/right/bottom
        holder.movie_poster.setShadowMargin(
                (int) cardConfig.margin[0],
                (int) cardConfig.margin[1],
                0,
                (int) cardConfig.margin[3]
        );
        holder.movie_details.setShadowMargin(
                0,
                (int) cardConfig.margin[1],
                (int) cardConfig.margin[2],
                (int) cardConfig.margin[3]
        );

        // Title: movie name, falling back to the story title
        if (Helper.isNotEmpty(newsStory.movieName)) {
            holder.title.setText(newsStory.movieName);
        } else {
            holder.title.setText(newsStory.title);
        }
        holder.title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        holder.title.setTextSize(cardConfig.titleFontSizeiPhone);

        // Genre; hidden when absent
        if (Helper.isNotEmpty(newsStory.genre)) {
            holder.genre.setVisibility(View.VISIBLE);
            holder.genre.setText(newsStory.genre);
            holder.genre.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            holder.genre.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else {
            holder.genre.setVisibility(View.GONE);
        }

        // Director; hidden when absent
        if (Helper.isNotEmpty(newsStory.director)) {
            holder.director.setVisibility(View.VISIBLE);
            holder.director.setText("Director : " + newsStory.director);
            holder.director.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            holder.director.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else {
            holder.director.setVisibility(View.GONE);
        }

        // Cast; hidden when absent
        if (Helper.isNotEmpty(newsStory.actor)) {
            holder.cast.setVisibility(View.VISIBLE);
            holder.cast.setText("Cast : " + newsStory.actor);
            holder.cast.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            holder.cast.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else {
            holder.cast.setVisibility(View.GONE);
        }

        // Rating; hidden unless both values are present
        if (Helper.isNotEmpty(newsStory.ratingValue) && Helper.isNotEmpty(newsStory.bestRating)) {
            holder.rating.setVisibility(View.VISIBLE);
            holder.rating.setText(newsStory.ratingValue + "/" + newsStory.bestRating);
            holder.rating.setTextColor(Color.parseColor(cardConfig.byLineColor));
            holder.rating.setTextSize(cardConfig.bylineFontSizeiPhone);
        } else {
            holder.rating.setVisibility(View.GONE);
        }

        // Date (formatted from dateString as "dd-MM-yyyy")
        if (Helper.isNotEmpty(newsStory.dateString)) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(Helper.formatDate(newsStory.dateString, "dd-MM-yyyy"));
            holder.date.setTextColor(Color.parseColor(cardConfig.dateFontColor));
            holder.date.setTextSize(cardConfig.dateFontSizeiPhone);
        } else {
            holder.date.setVisibility(View.GONE);
        }

        // Determine image to use
        String imageUrl = Helper.isNotEmpty(newsStory.mediumImage) ? newsStory.mediumImage : newsStory.thumbImage;

        // Load poster image
        if (Helper.isNotEmpty(imageUrl)) {
            // Picasso shows the square placeholder until the poster arrives.
            Picasso.with(activity)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_default_image_square)
                    .into(holder.poster);
        } else {
            holder.poster.setImageDrawable(activity.getResources().getDrawable(R.drawable.placeholder_default_image_square));
        }

        View root = holder.itemView;

        setStoryClickListener(root, newsStory, sectionIndex, storyIndex);
    }

    /**
     * Bind Category Section (type 37); a category click is passed on to onCategoryClick.
     */
    private void bindCategorySection(FeedViewHolder holder, int position) {

        // Position is used directly as the index into the story cache, dataModels and categories.
        // empty is true when this position has no cached list or an empty one.
        ArrayList<NewsStory> arrayList = storyCache.get(position);
        SectionConfig  sectionConfig1 = dataModels.get(position).getSectionConfig();

        boolean empty = (storyCache.get(position) == null || arrayList.size() < 1);

        // The anonymous binder sends its category selection on to onCategoryClick. It receives the
        // whole cache, this position and the loading-more flag.
        new CategorySectionBinder() {
            @Override
            public void onCategorySelected(Category category) {

                onCategoryClick(category);

            }
        }.bind(holder.itemView, activity, categories.get(position),sectionConfig1, storyCache, position, empty, this.loadingMore);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself. Some
        // types share a layout: both zoom carousels, both title-on-image cards, the banner-ad and
        // top-ad rows, and the miscellaneous and multiple-TV sections.
        DebugLog.debug("LOG_TAG", "type: " + viewType);

        switch (viewType) {
            case NameConstant.SECTION_HEADER:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false), viewType);

            case NameConstant.SECTION_CAROUSEL_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout, parent, false), viewType);

            case NameConstant.SECTION_ZOOM_IN_CAROUSAL_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_zoom_in_carousal, parent, false), viewType);

            case NameConstant.SECTION_MY_FEED:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout_my_feed, parent, false), viewType);

            case NameConstant.SECTION_THEME_ZOOM_IN_CAROUSAL_FOR_GOOD_NEWS_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_zoom_in_carousal, parent, false), viewType);

            case NameConstant.SECTION_HORIZONTALSCROLL_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_horizontal_scroll_layout, parent, false), viewType);

            case NameConstant.CARD_IMAGE_THEN_TITLE:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false), viewType);

            case NameConstant.CARD_TITLE_THEN_IMAGE:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_then_image, parent, false), viewType);

            case NameConstant.CARD_TITLE_ON_IMAGE:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false), viewType);

            case NameConstant.CARD_BANNER:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false), viewType);

            case NameConstant.CARD_BANNER_RIGHT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.rightimage_banner_card, parent, false), viewType);

            case NameConstant.CARD_TITLE_ON_IMAGE_GRADIENT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false), viewType);

            // -1 is the type getItemViewType gives the trailing progress row and a listing section
            // with no stories.
            case -1:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false), viewType);

            case NameConstant.SECTION_BANNER_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false), viewType);

            case NameConstant.SECTION_CustomDouble_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_double_layout, parent, false), viewType);

            case NameConstant.SECTION_BANNER_ADS_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false), viewType);

            // Native-ad types get a NativeAdViewHolder, which the native-ad branch of
            // onBindViewHolder casts to.
            case NameConstant.SECTION_NATIVEADS_LAYOUT_TTI:
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_title_then_image, parent, false));

            case NameConstant.SECTION_NATIVEADS_LAYOUT_RIGHT_BANNER:
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_rightimage_banner_card, parent, false));

            case NameConstant.SECTION_NATIVEADS_LAYOUT_LEFT_BANNER:
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_banner_card, parent, false));

            case NameConstant.SECTION_NATIVEADS_LAYOUT_ITT:
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_image_then_title_card_item, parent, false));

            case NameConstant.SECTION_MOVIE_REVIEW:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_review_card, parent, false), viewType);

            case NameConstant.SECTION_CATEGORY_DETAIL:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.feedfragmentview_for_adapter, parent, false), viewType);

            case 24:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.webview_card, parent, false), viewType);

            case NameConstant.SECTION_WEATHER_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_weather, parent, false), viewType);

            case NameConstant.SECTION_ASTROLOGY_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_horoscope, parent, false), viewType);

            case NameConstant.SECTION_TOPADS_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false), viewType);

            case NameConstant.SECTION_POLLS_LAYOUT:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_polls, parent, false),viewType);

            case NameConstant.SECTION_FABRICATION_LAYOUT:

                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_fabrication_layout, parent, false), viewType);
            case NameConstant.SECTION_USER_RATING_LAYOUT:
                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_show_rate_us_dialog, parent, false), viewType);

            case NameConstant.SECTION_CRICKET_LAYOUT:
                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_cricket, parent, false), viewType);

            case NameConstant.SECTION_MISCELLANEOUS_LAYOUT:

                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);


            case NameConstant.SECTION_EPAPER_COLLECTION_LAYOUT:
                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_epaper_collection, parent, false), viewType);

            case NameConstant.SECTION_MULTIPLE_TV_LAYOUT:
                return new FeedViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);


        }
        // A view type with no case here is logged, and no holder is returned for it.
        DebugLog.error("mainadapter-", "viewa type- " + viewType);

        return null;
    }

    /**
     * Returns the live map rather than a copy, so callers and section widgets see each other's
     * changes.
     */
    public HashMap<Integer, ArrayList<NewsStory>> getStoryCache() {
        return storyCache;
    }

    /**
     * Enable category label visibility on all cards.
     */
    public void enableCategoryLabels() {
        // Applied when each card is bound; rows already on screen change only after they are
        // rebound.
        this.showCategoryLabels = true;
    }

    /**
     * A listing that is loading more (setLoadingMore) ends in the bottom progress item.
     */
    @Override
    public int getItemCount() {
        // Home mode counts data models. Listing mode counts the first model's stories, plus one
        // progress row while loading more; for example, 20 stories while loading gives 21, and
        // position 20 becomes the -1 progress type.
        return getStoryCount() + (loadingMore && !homeMode ? 1 : 0);
    }

    /**
     * Returns the view type for the item at the given position; -1 stands for the
     * bottom progress item and for a listing section without stories.
     */
    @Override
    public int getItemViewType(int position) {
        // A position equal to the story count can only be the trailing progress row, because
        // getItemCount adds that row only in listing mode.
        if (position == getStoryCount()) {
            return -1;
        }

        // The section, its config and the category's design type are worked out once up front, and
        // both mode branches use them.
        int sectionIndex = getSectionForPosition(position);
        SectionConfig sectionConfig = this.sectionConfig != null ? this.sectionConfig : resolveSectionConfig(sectionIndex);
        String designType = categories.get(sectionIndex).designType;

        String sectionType = sectionConfig != null ? sectionConfig.sectionType : null;
        // Two lookup tables from the home config. itemViewTypeHashMap is keyed by design type;
        // hashMap is keyed by section type.
        HashMap<String, Integer> itemViewTypeHashMap = homeConfig.getSectionTypeHashMap();
        HashMap<String, Integer> hashMap = homeConfig.getSectionDesignTypeHashMap();

        if (homeMode) {
            // In home mode the data model's own category and section config win over the
            // categories list and the resolved config when they are present.
            DataModel dataModel = dataModels.get(position);
            Category category = dataModel.getCurrentCat();
            Integer dataTypeInt;
            SectionConfig newSectionConfig = dataModel.getSectionConfig();
            String newSectionType = null;
            if (newSectionConfig != null)
                newSectionType = newSectionConfig.sectionType;

            String newDesignType = designType;
            if (category != null)
                newDesignType = category.designType;

            // For category_detail, a blocklist section is looked up by design type in the first
            // table. Any other section is looked up by its section type in the second table, so a
            // "carousel" section takes whatever type that table maps "carousel" to. A missing
            // entry in either table falls back to a plain section header.
            if (newDesignType.equalsIgnoreCase("category_detail")) {

                if (newSectionType != null && newSectionType.equalsIgnoreCase("blocklist")) {
                    dataTypeInt = itemViewTypeHashMap.get(newDesignType);
                    if (dataTypeInt != null) {
                        return dataTypeInt;
                    } else {
                        return NameConstant.SECTION_HEADER;
                    }

                } else {

                    dataTypeInt = hashMap.get(newSectionType);
                    if (dataTypeInt != null) {
                        return dataTypeInt;
                    } else {
                        return NameConstant.SECTION_HEADER;
                    }
                }


            } else if (newDesignType.equalsIgnoreCase("nativead")) {
                // A nativead section is styled as story index 0 of the resolved config and mapped
                // to the matching native-ad layout.
                return getAdViewType(getCardConfig(0, sectionConfig, false));

            }
            else {

                // Any other design type maps directly through the design-type table, with the
                // section header as fallback.
                Integer dataTypeInteger = itemViewTypeHashMap.get(newDesignType);
                if (dataTypeInteger != null) {
                    return dataTypeInteger;
                } else {
                    return NameConstant.SECTION_HEADER;
                }


            }


        } else {
            //if story not available for section show empty state
            if (dataModels.get(sectionIndex).getNewStories() == null || dataModels.get(sectionIndex).getNewStories().size() < 1) {
                // A listing whose first model has no stories shows the -1 progress/empty layout.
                return -1;

            } else {
                // home mode
                if (homeMode) {

                    int storyIndex = position - getSectionStartPosition(sectionIndex) - 1;
                    if (designType.equalsIgnoreCase("category_detail")) {
                        Integer cardConfigInt =  -1;

                        cardConfigInt = resolveViewType(sectionIndex, sectionConfig, storyIndex, (hashMap != null)? hashMap.get(sectionType) : null);
                        return cardConfigInt;
                    } else {
                        Integer dataTypeInteger = itemViewTypeHashMap.get(designType);
                        if (dataTypeInteger != null) {
                            return dataTypeInteger;
                        } else {
                            return NameConstant.SECTION_HEADER;
                        }

                    }

                }

            }

        }
        // Listing mode: the position is the story index in the first model. A section type found
        // in the second table wins outright; otherwise resolveViewType decides per story.
        return resolveViewType(sectionIndex, sectionConfig, position, (hashMap != null) ? hashMap.get(sectionType) : null);

    }

    private void hideSourceViews(FeedViewHolder holder) {
        // All three source views are hidden only when both the source text and the icon exist;
        // otherwise the row is left unchanged.
        if (holder.source != null && holder.sourcei != null) {
            holder.source.setVisibility(View.GONE);
            holder.sourcei.setVisibility(View.GONE);
            holder.sourcei2.setVisibility(View.GONE);
        }

    }

    /**
     * Listing mode uses the story at the position. Home mode reaches the story through the section
     * start offset, the same way bindMovieCard does.
     */
    private void bindCardItem(FeedViewHolder holder, int position, int viewType) {
        NewsStory newsStory;
        int sectionIndex;

        int storyIndex;

        if (homeMode) {
            sectionIndex = getSectionForPosition(position);
            int sectionStartPosition = getSectionStartPosition(sectionIndex);
            storyIndex = position - sectionStartPosition - 1;

            newsStory = dataModels.get(sectionIndex).getNewStories().get(storyIndex);


        } else {
            sectionIndex = 0;
            newsStory = dataModels.get(0).getNewStories().get(position);
            storyIndex = position;


        }


        CardConfig cardConfig = getCardConfig(storyIndex, resolveSectionConfig(sectionIndex), false);

        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean viewAdded = false;

        // Banner-style cards get a fixed height from the config, never below the card's minimum.
        // Other cards wrap their content. For those, a category of type "videos" sets viewAdded,
        // which is passed to Helper.setMediaIcon.
        if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            int minHeight = holder.card.getMinimumHeight();

            height = Math.max((int) cardConfig.height, minHeight);
        } else {
            Category category = getCategoryForPosition(position);
            if (category != null && Helper.isNotEmpty(category.type) && category.type.equalsIgnoreCase("videos"))
                viewAdded = true;

        }
        //set colors and Fonts

        holder.card.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
        // A radius of 0 keeps the card's layout radius rather than forcing square corners.
        if (cardConfig.cornerRadius != 0)
            holder.card.setRadius(cardConfig.cornerRadius);
        ViewGroup.LayoutParams  layoutParams;
        // Margins and height are always computed on the card's RelativeLayout parameters. When the
        // row has a wrapper layout they are applied to the wrapper; otherwise to the card itself.
        // The card's parent must be a RelativeLayout for the cast to hold.
        if(holder.cardLayout!=null){
            RelativeLayout.LayoutParams cardParams =
                    (RelativeLayout.LayoutParams) holder.card.getLayoutParams();

            cardParams.setMargins(
                    (int) cardConfig.margin[0],
                    (int) cardConfig.margin[1],
                    (int) cardConfig.margin[2],
                    (int) cardConfig.margin[3]);

            cardParams.height = height;
            layoutParams = cardParams;
        }
        else  {

            layoutParams = holder.card.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).setMargins((int) cardConfig.margin[0],
                    (int) cardConfig.margin[1], (int) cardConfig.margin[2], (int) cardConfig.margin[3]);

            layoutParams.height = height;
        }
        if(holder.cardLayout!=null) holder.cardLayout.setLayoutParams(layoutParams);
        else holder.card.setLayoutParams(layoutParams);

        // Runs after sizing, so the helper's styling sees the final layout parameters.
        Helper.applyCardStyle(activity, holder.card);

        if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status) {
            holder.cardSeparator.setVisibility(View.VISIBLE);
            holder.cardSeparator.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
            RelativeLayout.LayoutParams seperatorParam = (RelativeLayout.LayoutParams) holder.cardSeparator.getLayoutParams();
            seperatorParam.setMargins((int) cardConfig.separatorConfig.margin[0], (int) cardConfig.separatorConfig.margin[1], (int) cardConfig.separatorConfig.margin[2], (int) cardConfig.separatorConfig.margin[3]);
            seperatorParam.height = (int) Helper.dpToPx(activity, 1);
            holder.cardSeparator.setLayoutParams(seperatorParam);
        } else {

            holder.cardSeparator.setVisibility(View.GONE);
        }

        // Only plain banner cards show a list marker. Its colour is black when the toolbar is
        // white, so it stays visible; otherwise it takes the toolbar colour.
        if (viewType == NameConstant.CARD_BANNER) {
            if (Helper.isNotEmpty(cardConfig.listStyle)) {
                holder.listStyleTxt.setVisibility(View.VISIBLE);
                if (AppConfiguration.getInstance().design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
                    holder.listStyleTxt.setTextColor(Color.parseColor("#000000"));

                } else {
                    holder.listStyleTxt.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));

                }

                if (cardConfig.listStyle.equalsIgnoreCase("bullet")) {
                    holder.listStyleTxt.setTextSize(24);
                    // A bullet is drawn at 24 sp; the numbered style shows storyIndex + 1, so the
                    // third story (index 2) reads "3.".
                    holder.listStyleTxt.setText("\u2022");

                } else if (cardConfig.listStyle.equalsIgnoreCase("number")) {
                    holder.listStyleTxt.setTextSize(14);
                    holder.listStyleTxt.setText((storyIndex + 1) + ".");


                }





            } else {
                holder.listStyleTxt.setVisibility(View.GONE);
            }


        }

        holder.txt.setText(newsStory.title);
        applyGravity(holder.txt, cardConfig.titleGravity);

        holder.txt.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        holder.txt.setTextSize(cardConfig.titleFontSizeiPhone);

        // An explicit line limit wins. Otherwise image-then-title and title-then-image cards allow
        // 10 lines, and every other card allows 4.
        if (cardConfig.titleMaxLine != 0) {
            holder.txt.setMaxLines(cardConfig.titleMaxLine);
        } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
            holder.txt.setMaxLines(10);
        } else
            holder.txt.setMaxLines(4);


        // The separate read-time view is hidden in both branches; read time is shown inside the
        // byline further down.
        if (holder.byLineTimeTxt != null) {
            if (cardConfig.isReadTime && !newsStory.isLiveStory()) {
                DebugLog.debug(newsStory.postType);
                holder.byLineTimeTxt.setVisibility(View.GONE);
                holder.byline.append(Helper.getReadTime(newsStory.wordCount));
            } else {
                holder.byLineTimeTxt.setVisibility(View.GONE);
            }
        }

        // The byline text is rebuilt from scratch here, which replaces anything appended to it
        // earlier in this bind.
        holder.byline.setText(Helper.getByline(newsStory, cardConfig, activity));
        holder.byline.setTextSize(cardConfig.bylineFontSizeiPhone);
        applyGravity(holder.byline, cardConfig.byLineGravity);


        // With an empty byline, the read time alone is shown in the date colour, or the byline is
        // hidden when read time is off or the story is live. With a non-empty byline, " | " and
        // the read time are appended in the date colour.
        if (holder.byline.getText().length() == 0) {
            if (cardConfig.isReadTime && !newsStory.isLiveStory()) {


                String text = Helper.getReadTime(newsStory.wordCount);
                Spannable spannableText = new SpannableString(text);
                spannableText.setSpan(new ForegroundColorSpan(Color.parseColor(cardConfig.dateFontColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.byline.setText(spannableText);
            } else {
                holder.byline.setVisibility(View.GONE);
            }

        } else {
            if (cardConfig.isReadTime && !newsStory.isLiveStory()) {
                String text = " | " + Helper.getReadTime(newsStory.wordCount);
                Spannable spannableText = new SpannableString(text);

                spannableText.setSpan(new ForegroundColorSpan(Color.parseColor(cardConfig.dateFontColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.byline.append(spannableText);
            }
            holder.byline.setVisibility(View.VISIBLE);

        }

        // The image view is made visible on every bind, because recycled rows may have hidden it.
        holder.image.setVisibility(View.VISIBLE);

        // The live badge animates only when the card layout has the view and the story is live;
        // otherwise the holder is hidden where it exists.
        if (holder.txt_live != null && newsStory.isLiveStory()) {
            holder.txt_live.startLiveAnimation();
            holder.liveTextHolder.setVisibility(View.VISIBLE);
        } else {
            if (holder.liveTextHolder != null) holder.liveTextHolder.setVisibility(View.GONE);
        }

        Helper.setMediaIcon(newsStory, holder.play_icon, viewAdded, activity, cardConfig.isGalleryIconEnable, cardConfig.isVideoIconEnable, holder.pwatermark);
        // Hiding the thumbnail hides the whole image holder and skips loading the image.
        if (cardConfig.isHideThumb()) {
            if (holder.imageHolder != null) holder.imageHolder.setVisibility(View.GONE);
        } else {
            if (holder.imageHolder != null) holder.imageHolder.setVisibility(View.VISIBLE);
            bindThumbnail(holder, newsStory, cardConfig);
        }

        // A hidden shadow sets elevation 0. Otherwise the configured shadow in dp is converted to
        // pixels.
        if (cardConfig.isHideCardShadow())
            holder.card.setCardElevation(0);
        else
            holder.card.setCardElevation(Helper.dpToPx(activity, cardConfig.getCardShadow()));


        Helper.setWatermark(newsStory, holder.watermark);


        // The excerpt shows only when the story has one and the card enables excerpts.
        if (Helper.isNotEmpty(newsStory.excerpt) && cardConfig.isExcerptEnable) {
            holder.excerpt.setText(newsStory.excerpt);
            holder.excerpt.setVisibility(View.VISIBLE);
            applyGravity(holder.excerpt, cardConfig.excerptGravity);
            holder.excerpt.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            holder.excerpt.setTextSize(cardConfig.excerptFontSizeiPhone);
        } else {
            holder.excerpt.setVisibility(View.GONE);
        }

        // The category label uses the toolbar colour and the excerpt font size. It shows only when
        // a name exists and the card config enables labels.
        if (holder.label != null) {
            String categoryName = null;
            if (Helper.isNotEmpty(newsStory.categoryNameDisplay))
                categoryName = newsStory.categoryNameDisplay;
            else
                categoryName = newsStory.categoryName;
            if (Helper.isNotEmpty(categoryName) && cardConfig.isCategoryLabel) {
                holder.label.setText(categoryName);
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));
                holder.label.setTextSize(cardConfig.excerptFontSizeiPhone);
            } else {
                holder.label.setVisibility(View.GONE);
            }
        }

        // Bind category label to txt_category_label
        bindCategoryLabel(holder, newsStory);


        setStoryClickListener(holder.itemView, newsStory, sectionIndex, storyIndex);

        // The share dialog is shown through the support fragment manager, so the activity must be
        // an AppCompatActivity for this cast to succeed.
        if (holder.ivShare != null) {
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareSaveDialog.Factory.create(FeedAdapter.class.getSimpleName(), newsStory, shareContainer, cardConfig)
                            .show(((AppCompatActivity) activity).getSupportFragmentManager(), ShareSaveDialog.class.getSimpleName());


                }
            });

        }

        // Applies read-state styling to the image, the blur background, the title and the byline,
        // using the stored read ids.
        Helper.markReadState(holder.image, holder.imageBG, holder.txt, holder.byline, newsStory, activity, readIds);


        // A failure while binding the glow view is printed, and the rest of the card still binds.
        try {
            Helper.bindGlowView(holder.glowView, newsStory, cardConfig, activity, shareDisabled, shareContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Share and bookmark buttons only apply to image-then-title cards. They show when the card
        // enables sharing and the adapter has not disabled it.
        if (Helper.isNotEmpty(cardConfig.cardTypeForiPhone) && viewType == NameConstant.CARD_IMAGE_THEN_TITLE) {
            if (cardConfig.isShareEnable && !shareDisabled) {
                holder.ivShare.setVisibility(View.VISIBLE);

                bindShareButtons(holder, newsStory);

            } else {
                holder.share_item_holder.setVisibility(View.GONE);
                holder.ivShare.setVisibility(View.GONE);

            }
        }
        // The news source shows only when the platform feature is on and the card's source config
        // is enabled; otherwise the source views are hidden.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource() && cardConfig.getSourceConfig().isStatus()) {

            bindNewsSource(holder, newsStory.newsSourceId, cardConfig);
        } else {
            hideSourceViews(holder);
        }


    }

    /**
     * Sets click listener on the given view that opens story details.
     * Handles video/photo/regular story navigation including multi-gallery mode.
     */
    private void setStoryClickListener(View itemView, final NewsStory newsStory, final int sectionIndex, final int storyIndex) {
        // Routing depends on the story's categoryType: videos, photos, or everything else. The
        // listener uses the story and indexes captured when the row was bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network only a toast is shown, and the launch still goes ahead.
                // Listing rows with no override config pass "Category_Listing-" plus the
                // activity's simple name as the referrer. All other cases pass "Home".
                if (newsStory.categoryType.equalsIgnoreCase("videos")) {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Helper.showToast(activity, "Network not available.");
                    }
                    if (!homeMode) {
                        if (sectionConfig == null) {
                            DebugLog.debug("MainAdapter", "not home");
                            String refer = activity.getClass().getSimpleName();
                            DebugLog.debug("StoryDetail-refer", "className- " + refer);
                            Helper.launchStoryDetail(activity, dataModels.get(sectionIndex).getNewStories(), storyIndex, 2, categories.get(sectionIndex), sourceId, "Category_Listing".concat("-".concat(refer)));
                        } else {
                            DebugLog.debug("MainAdapter", "home");
                            Helper.launchStoryDetail(activity, dataModels.get(sectionIndex).getNewStories(), storyIndex, 2, categories.get(sectionIndex), sourceId, "Home");
                        }
                    } else {
                        Helper.launchStoryDetail(activity, dataModels.get(sectionIndex).getNewStories(), storyIndex, 2, categories.get(sectionIndex), sourceId, "Home");
                    }
                } else if (newsStory.categoryType.equalsIgnoreCase("photos")) {
                    // With multi-gallery on, the section's stories are split in order into photo
                    // posts and all other posts. A photo post opens the gallery over the photo
                    // list, at its index there. For example, from [photo A, text B, photo C],
                    // tapping C opens the list [A, C] at index 1. Any other post opens story
                    // detail over the non-photo list.
                    Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                    intent.putExtra("post", newsStory);
                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isMultiGallery) {
                        ArrayList<NewsStory> photosList = new ArrayList<>();
                        ArrayList<NewsStory> postTypeList = new ArrayList<>();
                        ArrayList<NewsStory> newsStoriesList = dataModels.get(sectionIndex).getNewStories();
                        for (int i = 0; i < newsStoriesList.size(); i++) {
                            NewsStory story = newsStoriesList.get(i);
                            if (story.postType.equalsIgnoreCase("photos")) {
                                photosList.add(story);
                            } else {
                                postTypeList.add(story);
                            }
                        }
                        if (newsStory.postType.equalsIgnoreCase("photos")) {
                            int photoStoryIndex = findStoryIndex(photosList);
                            // The photo list is stored in NewsStoryHolder, not in the intent; the
                            // gallery is given only the index and the title.
                            NewsStoryHolder.setNewsStories(photosList);
                            intent.putExtra("pos", photoStoryIndex);
                            intent.putExtra("title", newsStory.title);
                            activity.startActivity(intent);
                        } else {
                            int regularStoryIndex = findStoryIndex(postTypeList);
                            Helper.launchStoryDetail(activity, postTypeList, regularStoryIndex, 2, categories.get(sectionIndex), sourceId, "Home");
                        }
                    } else {
                        // Without multi-gallery the gallery opens at position 0, with only this
                        // story in the intent.
                        intent.putExtra("pos", 0);
                        intent.putExtra("title", newsStory.title);
                        activity.startActivity(intent);
                    }
                } else {
                    openStoryDetail();
                }
            }

            private int findStoryIndex(ArrayList<NewsStory> storyList) {
                // indexOf matches by equals, so a story missing from the list gives -1.
                return (newsStory != null) ? storyList.indexOf(newsStory) : (int) storyIndex;
            }

            private void openStoryDetail() {
                ArrayList<DataModel> models;
                int position;
                // When filtered models exist they back the detail screen, and the index is
                // translated by finding the same story in the filtered list. Listing mode always
                // translates within section 0.
                if (filteredModels != null && filteredModels.size() > 0) {
                    models = filteredModels;
                    position = translateStoryIndex(storyIndex, !homeMode ? 0 : sectionIndex);
                } else {
                    models = dataModels;
                    position = storyIndex;
                }
                if (!homeMode) {
                    if (sectionConfig == null) {
                        DebugLog.debug("MainAdapter", "not home");
                        String refer = activity.getClass().getSimpleName();
                        DebugLog.debug("StoryDetail-refer", "className- " + refer);
                        Helper.launchStoryDetail(activity, models.get(0).getNewStories(), position, 2, categories.get(sectionIndex), sourceId, "Category_Listing".concat("-".concat(refer)));
                    } else {
                        DebugLog.debug("MainAdapter", "home");
                        Helper.launchStoryDetail(activity, models.get(sectionIndex).getNewStories(), position, 2, categories.get(sectionIndex), sourceId, "Home");
                    }
                } else {
                    Helper.launchStoryDetail(activity, models.get(sectionIndex).getNewStories(), position, 2, categories.get(sectionIndex), sourceId, "Home");
                }
            }
        });
    }

    /**
     * A null or empty URL loads nothing, so both views keep their current content. When a blur
     * view exists, the main image gets a fallback-guarded copy blurred with radius 25, and the
     * unblurred image is loaded into the blur view.
     */
    private void loadImage(ImageView imageView, final ImageView blurBg, String imageUrl, int palceHolder) {
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            if (blurBg != null) {
                blurBg.setVisibility(View.VISIBLE);
                try {
                    List<Transformation> transformations = new ArrayList<>();
                    transformations.add(new ImageFallbackTransformation(Picasso.with(activity), R.drawable.placeholder_default_image));
                    transformations.add(new BlurTransformation(activity, 25));
                    if (!TextUtils.isEmpty(imageUrl))
                        Picasso.with(activity).load(imageUrl).transform(transformations).placeholder(R.drawable.placeholder_default_image).into(imageView);
                    else
                        imageView.setImageResource(R.drawable.bg_shadow_s);
                } catch (Exception e) {
                    // If setting up the transformations throws, the main image shows the shadow
                    // drawable instead.
                    e.printStackTrace();
                    imageView.setImageResource(R.drawable.bg_shadow_s);

                }
                loadImageInto(null, palceHolder, imageUrl, blurBg);
            } else {
                loadImageInto(null, palceHolder, imageUrl, imageView);
            }

        }
    }

    public void setPolls(ArrayList<Poll> polls) {
        this.polls = polls;
    }

    public ArrayList<Poll> getPolls() {
        return this.polls;
    }

    public void setSectionConfig(SectionConfig sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    /**
     * Clears the per-section story cache.
     */
    public void clearStoryCache() {
        // Only clears the map. Section rows show the change after they are rebound.
        storyCache.clear();
    }

    /**
     * An out-of-range section index is printed and gives null instead of throwing, so callers must
     * handle null.
     */
    private Category getCategoryForPosition(int position) {
        try {
            int sectionIndex = getSectionForPosition(position);

            return categories.get(sectionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Home mode counts data models. Listing mode counts the first model's stories, and a null
     * first model counts as 0.
     */
    private int getStoryCount() {
        int storyCount = 0;
        if (homeMode) {
            storyCount = dataModels.size();
        } else if (dataModels.size() > 0) {
            if (dataModels.get(0) != null)
                storyCount = dataModels.get(0).getNewStories().size();

        }


        return storyCount;
    }

    /**
     * Load image from  url if not null= else resource id
     *
     * @param imageUrl        image url
     * @param imageView       imageview.
     * @param blurBg          for bluring it can be null
     * @param scaleType       for setting scaletype
     * @param usePicasso      true to load with a blurred background
     * @param resId           place holder
     * @param holder          card holder
     * @param isImageCircular true to load into the circular image view when present
     */
    private void loadThumb(ImageView imageView, final ImageView blurBg, final ImageView.ScaleType scaleType, boolean usePicasso, int resId, String imageUrl, FeedViewHolder holder, boolean isImageCircular) {

        // The blurred path loads through loadImage and then applies the scale type to the blur
        // view. The plain path hides the blur view and loads into the circular view when a round
        // shape is asked for and that view exists; otherwise it loads into the regular view.
        if (usePicasso) {


            loadImage(imageView, blurBg, imageUrl, resId);
            if (scaleType != null && blurBg != null) {
                blurBg.setScaleType(scaleType);


            }
        } else {
            if (blurBg != null) blurBg.setVisibility(View.GONE);

            if (isImageCircular && holder.circularImageView != null) {
                holder.circularImageView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                loadImageInto(null, resId, imageUrl, holder.circularImageView);
            } else {
                imageView.setVisibility(View.VISIBLE);
            loadImageInto(scaleType, resId, imageUrl, imageView);}
        }
    }

    /**
     * The default ratio is 4:3 with FIT_CENTER; a configured "w,h" ratio switches to MATRIX. Both
     * parts go through the same dp conversion, so the ratio itself is unchanged. On a 1080 px wide
     * screen, 4:3 gives height2 = 1080 × 3/4 = 810, and a card height of 90 gives width = 90 × 4/3
     * = 120.
     */
    public void bindThumbnail(FeedViewHolder holder, NewsStory newsStory, CardConfig cardConfig) {

        final ImageView imageView = holder.image;
        final ImageView blurImage = holder.imageBG;


        int standardWidth = Helper.getDisplayMetrics(activity).widthPixels;

        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        String ratio = "4,3";
        if (Helper.isNotEmpty(cardConfig.imageRatio)) {
            ratio = cardConfig.imageRatio;
            scaleType = ImageView.ScaleType.MATRIX;
        }
        // The ratio must hold two comma-separated numbers. With fewer parts, or non-numeric ones,
        // the parsing below throws.
        String rt[] = ratio.split(",");

        double ratioHeight = Helper.dpToPx(activity, Float.parseFloat(rt[1]));
        double ratioWidth = Helper.dpToPx(activity, Float.parseFloat(rt[0]));
        double height2 = standardWidth * (ratioHeight / ratioWidth);
        double width = cardConfig.height * (ratioWidth / ratioHeight);
        String imageUrl = (Helper.isNotEmpty(newsStory.mediumImage) ? newsStory.mediumImage : newsStory.thumbImage);
       int resID = R.drawable.placeholder_default_image_square;

       boolean usePicasso = false;
       // Banner cards size the image width from the card height and keep the medium or thumbnail
       // image with the square placeholder. Other cards use the full image and the wide
       // placeholder, and size the height from the screen width.
       if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            if (width != 0) {
                imageView.getLayoutParams().width = (int) width;
            }
            imageView.requestLayout();

        }
        else {

            imageUrl = newsStory.fullImage;
            resID = R.drawable.placeholder_default_image;
            // The blurred Picasso path is used only when no image ratio is configured.
            if (!Helper.isNotEmpty(cardConfig.imageRatio)) {
                usePicasso = true;
            } else {
                usePicasso = false;

            }
            if (height2 != 0) {
                int finalHeight = (int) height2;
                imageView.getLayoutParams().height = finalHeight;
                if (blurImage != null && usePicasso) {
                    blurImage.getLayoutParams().height = finalHeight;
                }

                // The card goes back to wrap-content, so the new image height decides the card's
                // height.
                holder.card.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.card.requestLayout();

            } else {


                // A zero computed height, which only a zero ratio height produces, makes the image
                // fill its parent instead.
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (blurImage != null && usePicasso)
                    blurImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            imageView.requestLayout();

        }
        // A story without an image (no URL, or an empty one) shows its YouTube thumbnail or the
        // placeholder.
        if (!Helper.isNotEmpty(imageUrl)) {

            if (Helper.isNotEmpty(newsStory.youTubeUrl)) {
                String youtubeUrl = "http://img.youtube.com/vi/";
                String urlYouTubeTemp = newsStory.youTubeUrl;

                // The video id is taken as everything after "?v=". Without that marker indexOf
                // gives -1, so the substring starts at index 2.
                urlYouTubeTemp = urlYouTubeTemp.substring(urlYouTubeTemp.indexOf("?v=") + 3);
                youtubeUrl = youtubeUrl + urlYouTubeTemp + "/default.jpg";
                if (Helper.isNotEmpty(youtubeUrl))
                    loadThumb(imageView, blurImage, scaleType, usePicasso, resID, youtubeUrl,holder,cardConfig.isShapeRound());
                else
                    setShapedImage(holder.circularImageView,imageView, resID, cardConfig.isShapeRound());

                imageView.setVisibility(View.VISIBLE);


            } else {
                // Both the image and the blur view show the placeholder.
                setShapedImage(holder.circularImageView,imageView, resID, cardConfig.isShapeRound());
                setShapedImage(holder.circularImageView,blurImage, resID, cardConfig.isShapeRound());

            }
        } else {
            // The placeholder is set before loading, so a recycled row does not show the previous
            // story's image while the new one loads.
            imageView.setImageResource(resID);
            imageView.setVisibility(View.VISIBLE);
            loadThumb(imageView, blurImage, scaleType, usePicasso, resID, imageUrl,holder,cardConfig.isShapeRound());

        }
    }

    /**
     * Maps a story index to featured, sub-featured or other styling. The featured config applies
     * when it exists, is enabled and the index equals featuredIndex. The sub-featured config
     * applies with ads enabled, at the sub-featured or partition index, and not for movie cards.
     * Everything else uses the other config. Without the shift, index 0 is featured, 1 and 2 are
     * sub-featured, and 5 is other.
     */
    private CardConfig getCardConfig(int index, SectionConfig sectionConfig, boolean isMovieCard) {

        int featuredIndex = 1;
        int subFeaturedIndex = 2;
        int adPartition = 0;

        // With a top ad in the listing, the featured and sub-featured positions move down by one
        if (this.sectionConfig == null && topAdConfig != null && topAdConfig.isEnable() && !shareDisabled && !homeMode && this.adsEnabled) {
            featuredIndex = 1;
            subFeaturedIndex = 2;
            adPartition = 3;

        } else {
            featuredIndex = 0;
            subFeaturedIndex = 1;
            adPartition = 2;

        }


        // The section config is read here before any null check, so callers must pass a non-null
        // one.
        CardConfig cardConfig = sectionConfig.featuredCardConfig;
        if (cardConfig == null || !cardConfig.status || !(index == featuredIndex)) {
            if (sectionConfig != null && sectionConfig.subFeaturedCardConfig != null && this.adsEnabled && (index == subFeaturedIndex || index == adPartition) && !isMovieCard) {
                cardConfig = sectionConfig.subFeaturedCardConfig;
            } else {
                cardConfig = sectionConfig.otherCardConfig;
            }
        }


        return cardConfig;

    }

    /**
     * Maps a card's design type to the matching native ad view type.
     */
    private int getAdViewType(CardConfig config) {
        // Banner and left-image-banner share one ad layout. An unknown card type falls back to the
        // image-then-title ad.
        if (config.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
            return NameConstant.SECTION_NATIVEADS_LAYOUT_ITT;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
            return NameConstant.SECTION_NATIVEADS_LAYOUT_TTI;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("banner")
                || config.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
            return NameConstant.SECTION_NATIVEADS_LAYOUT_LEFT_BANNER;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            return NameConstant.SECTION_NATIVEADS_LAYOUT_RIGHT_BANNER;
        } else {
            return NameConstant.SECTION_NATIVEADS_LAYOUT_ITT;
        }
    }

    /**
     * Resolves the view type for a post/story item based on its card configuration.
     * <p>
     * It covers:
     * <ul>
     *   <li>Ad types (banner, top ad, native ad) and polls</li>
     *   <li>Card type strings (imageThenTitle, titleThenImage, banner, etc.)</li>
     * </ul>
     *
     * @param sectionIndex          the index of the section in dataModels/categories
     * @param sectionConfig         the section config for the current section
     * @param catIndex              the story index within the section
     * @param sectionsDesignTypeInt the view type mapped from the section type, returned as is when present
     * @return the resolved view type int
     */
    private int resolveViewType(int sectionIndex, SectionConfig sectionConfig, int catIndex, Integer sectionsDesignTypeInt) {
        // A mapped section type wins outright. Next the story's post type picks an ad, poll,
        // banner-ad or top-ad type. Last the card type picks a card layout, and an unknown card
        // type gives CARD_BANNER.
        if (sectionsDesignTypeInt != null) return sectionsDesignTypeInt;

        CardConfig cardConfig = getCardConfig(catIndex, sectionConfig, false);
        String newsStoryPostType = null;

            // If the story cannot be read, for example because the index is past the list, the
            // post type stays null and the card type decides.
            try {

                NewsStory newsStory = (NewsStory) dataModels.get(sectionIndex).getNewStories().get(catIndex);

                newsStoryPostType = newsStory.postType;


            } catch (Exception e) {
                e.printStackTrace();
            }

        if (Helper.isNotEmpty(newsStoryPostType) && newsStoryPostType.equalsIgnoreCase("nativeAds")) {

            return getAdViewType(cardConfig);

        } else if (Helper.isNotEmpty(newsStoryPostType) && newsStoryPostType.equalsIgnoreCase("post_type_polls")) {
            return NameConstant.SECTION_POLLS_LAYOUT;

        } else if (Helper.isNotEmpty(newsStoryPostType) && newsStoryPostType.equalsIgnoreCase("bannerAds")) {

            return NameConstant.SECTION_BANNER_ADS_LAYOUT;
        } else if (Helper.isNotEmpty(newsStoryPostType) && newsStoryPostType.equalsIgnoreCase("topAds")) {

            return NameConstant.SECTION_TOPADS_LAYOUT;
        } else {

            if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
                return NameConstant.CARD_IMAGE_THEN_TITLE;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
                return NameConstant.CARD_TITLE_THEN_IMAGE;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImageGrad")) {
                return NameConstant.CARD_TITLE_ON_IMAGE_GRADIENT;

            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImage")) {
                return NameConstant.CARD_TITLE_ON_IMAGE;

            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
                return NameConstant.CARD_BANNER;

            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
                return NameConstant.CARD_BANNER_RIGHT;
            }else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("movieReview")) {
                return NameConstant.SECTION_MOVIE_REVIEW;
            }
        }
        return NameConstant.CARD_BANNER;
    }

    /**
     * Bind news source icon and name to the holder.
     */
    private void bindNewsSource(FeedViewHolder holder, String newsSourceId, CardConfig cardConfig) {
        NewsSourceModel newsSourceModel = null;

        // The source map is built by a new parser on every call and looked up by the story's
        // source id.
        HashMap<String, NewsSourceModel> hashMap = new NewsSourceDataParser(this.activity).getMapNewsSourceModel();
        if (hashMap != null && !hashMap.isEmpty()) {
            newsSourceModel = hashMap.get(newsSourceId);
        }

        // hide the source views when there is no source model or the views are missing
        if (newsSourceModel == null || holder.source == null || holder.sourcei == null) {
            hideSourceViews(holder);
            return;

        } else {
            holder.source.setText(newsSourceModel.getName());
            holder.source.setTextColor(Color.parseColor(cardConfig.getSourceConfig().getFontColor()));
            holder.sourcei2.setTextColor(Color.parseColor(cardConfig.getSourceConfig().getFontColor()));
            holder.source.setTextSize(cardConfig.getSourceConfig().getFontSize());

        }

        // The icon is loaded only when the model has one.
        if (Helper.isNotEmpty(newsSourceModel.getIcon())) {
            Picasso.with(activity).load(newsSourceModel.getIcon()).placeholder(R.drawable.placeholder_default_image_square).into(holder.sourcei);
        }
    }

    /**
     * Adds up the rows of every section before sectionIndex. A blocklist or movieReview section
     * adds its story count plus a header. Any other section with a config adds 2. A section
     * without a config adds 1. For example, section 0 as a blocklist with 5 stories and section 1
     * as a carousel put section 2 at 6 + 2 = 8.
     */
    private int getSectionStartPosition(int sectionIndex) {
        int count = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (sectionIndex == i) {
                return count;
            }
            SectionConfig cfg = resolveSectionConfig(i);
            if (cfg != null) {
                // A resolved config must carry a non-null sectionType for these comparisons.
                if (cfg.sectionType.equalsIgnoreCase("blocklist") || cfg.sectionType.equalsIgnoreCase("movieReview")) {
                    if (dataModels.size() > i) {
                        ArrayList<NewsStory> stories = dataModels.get(i).getNewStories();
                        if (stories.size() > 0) {
                            count += stories.size();
                        }
                    }
                } else {
                    count++;
                }
            }
            count++; // for the section header
        }
        return count;
    }

    /**
     * Loads an image into the given view using Picasso. Optionally applies
     * a scale type.
     *
     * @param scaleType  the scale type to apply, or null
     * @param resId      the placeholder resource
     * @param imageUrl   the image URL to load
     * @param imageView  the target ImageView
     */
    private void loadImageInto(ImageView.ScaleType scaleType, int resId, String imageUrl, ImageView imageView) {
        Picasso.with(activity).load(imageUrl).placeholder(resId).into(imageView);
        // The scale type is set after the load is requested, and only when one is given.
        if (scaleType != null) imageView.setScaleType(scaleType);
    }



    /**
     * Home mode uses the first story of the section; listing mode uses the story at this position.
     * An empty story list leaves the story null, and only a log line follows. statusType 1 swaps
     * the ad in only when the container already holds a view and the ad is visible, and shows a
     * placeholder otherwise. Any other status always swaps the ad in.
     */
    private void bindBannerAd(int position, final LinearLayout adContainer, AdSize adSize, int statusType) {
        NewsStory newsStory = null;

        DebugLog.debug("MyBannerAd-RecylerView", "in on bind - position- " + position);

        if (homeMode) {
            int section = getSectionForPosition(position);
            ArrayList<NewsStory> newsStoryArrayList = dataModels.get(section).getNewStories();
            if (newsStoryArrayList.size() > 0)
                newsStory = newsStoryArrayList.get(0);
        } else {
            ArrayList<NewsStory> newsStoryArrayList = dataModels.get(0).getNewStories();
            if (newsStoryArrayList.size() > 0)
                newsStory = newsStoryArrayList.get(position);

        }


        if (newsStory != null && newsStory.getAdView() != null) {
            if (adContainer != null) {
                ViewGroup adView = newsStory.getAdView();
                // An Android view can have only one parent, so the ad view is detached from the
                // row it was in before being added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                if (statusType == 1) {

                    if (adContainer.getChildCount() > 0 && adView.getVisibility() == View.VISIBLE) {
                        DebugLog.debug("MyBannerAd-RecylerView", "adLoaded for " + position);

                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    } else { // ad not loaded: show a placeholder of the ad size

                        DebugLog.debug("MyBannerAd-RecylerView", "adFailed for " + position);

                        adContainer.removeAllViews();
                        adContainer.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));


                    }
                } else {
                    DebugLog.debug("MyBannerAd-RecylerView", "adLoaded for " + position);

                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                }

            } else {
                if (adContainer == null)
                    DebugLog.debug("MyBannerAd-RecylerView", "in on bind parent view null - position- " + position);
            }
        } else {
            DebugLog.debug("MyBannerAd-RecylerView", "in on bind error - position- " + position);

        }
    }

    /**
     * Home mode maps each position to its own section; listing mode has only section 0.
     */
    private int getSectionForPosition(int position) {
        if (homeMode)
            return position;
        return 0;
    }

    /**
     * Finds the story at this index in the full list, then that story's index in the filtered
     * list, matched by equals. A story missing there gives -1, and any exception keeps the
     * original index.
     */
    private int translateStoryIndex(int storyIndex, int sectionIndex) {
        try {
            NewsStory storyAtIndex = dataModels.get(sectionIndex).getNewStories().get(storyIndex);
            if (filteredModels != null && filteredModels.size() > 0)
                storyIndex = filteredModels.get(sectionIndex).getNewStories().indexOf(storyAtIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return storyIndex;
    }

    private HomeSection findHomeSection(int sectionIndex){
        HomeSection homeSection = null;
        ArrayList<HomeSection> homeSectionArrayList = homeConfig.homeSectionsList;
        for (int i = 0; i < homeSectionArrayList.size(); i++) {
            // Matches only the entry at the same index, and only when its section type is
            // category_detail, nativead or my_feed; otherwise the result stays null.
            if (!(sectionIndex != i || (!homeSectionArrayList.get(i).sectionType.equalsIgnoreCase("category_detail") && !homeSectionArrayList.get(i).sectionType.equalsIgnoreCase("nativead") && !homeSectionArrayList.get(i).sectionType.equalsIgnoreCase("my_feed")))) {
                homeSection = homeSectionArrayList.get(i);
                break;

            }
        }
        return homeSection;
    }

    private void openEpaper() {
        Helper.launchEpaper(activity);
    }

    /**
     * Both banners need at least two sub sections. The first banner loads sub section 0's image,
     * the second loads sub section 1's. Each click searches all sub sections: the first banner
     * opens the e-paper if any sub section has type epaper, and the second opens live TV if any
     * has type livetv.
     */
    private void bindDoubleCategory(int position, FeedViewHolder holder) {
        int sectionIndex = homeMode ? getSectionForPosition(position) : position;
        Category category = categories.get(sectionIndex);
        ArrayList<CustomDoubleCategory.SubSection> subSections = (category instanceof CustomDoubleCategory ? (CustomDoubleCategory) category : null).sub_section_list;
        if (subSections != null && subSections.size() > 1) {
            Picasso.with(activity).load(subSections.get(0).getBanner()).into(holder.firstBanner);
            Picasso.with(activity).load(subSections.get(1).getBanner()).into(holder.secondBanner);
            applySubSectionLayout(holder.firstBanner, subSections);
            applySubSectionLayout(holder.secondBanner, subSections);
            holder.firstBanner.setOnClickListener(v -> {
                for (int i = 0; i < subSections.size(); i++) {
                    String sectionType = subSections.get(i).getSectionType();
                    if (sectionType != null && sectionType.equalsIgnoreCase("epaper")) {
                        openEpaper();
                        break;
                    }
                }
            });
            holder.secondBanner.setOnClickListener(v -> {
                for (int i = 0; i < subSections.size(); i++) {
                    String sectionType = subSections.get(i).getSectionType();
                    if (sectionType != null && sectionType.equalsIgnoreCase("livetv")) {
                        Helper.openLiveTv(activity);
                        break;
                    }
                }
            });
        }
    }

    private void bindBanner(int position, FeedViewHolder holder) {
        // Listing mode also uses the position as the category index.
        int sectionIndex = homeMode ? getSectionForPosition(position) : position;
        BannerCategory bannerCategory = null;
        Category category = categories.get(sectionIndex);
        // Only these three category classes supply a BannerCategory. Other banners still route
        // their clicks, but have no image or sizing.
        if (category instanceof E_PaperCategory || category instanceof CustomCategoryBanner
                || category instanceof LiveTvCategory) {
            bannerCategory = (BannerCategory) category;
        }
        BannerCategory clickedBanner = bannerCategory;
        holder.card.setOnClickListener(v -> {
            if (category.designType.equalsIgnoreCase("epaper")) {
                openEpaper();
            } else if (category.designType.equalsIgnoreCase("livetv")) {
                Helper.openLiveTv(activity);
            } else if (category.designType.equalsIgnoreCase("notification_hub")) {
                activity.startActivity(new Intent(activity, NotificationHubActivity.class));
            } else if (category.designType.equalsIgnoreCase("horoscope_banner")) {
                // The horoscope screen opens for a result with the sign-selection request code and
                // slides up from the bottom.
                activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class), NameConstant.REQUEST_CODE_FOR_HOROSCOPE_SIGN_SELCTED);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
            } else if (category.designType.equalsIgnoreCase("popularPost")) {
                activity.startActivity(new Intent(activity, PopularNewsActivity.class));
            } else if (category.designType.equalsIgnoreCase("web_link_banner")) {
                if (clickedBanner != null) {
                    // External URLs open through an ACTION_VIEW intent; others open inside
                    // WebViewActivity.
                    if (Helper.isExternalUrl(clickedBanner.tvUrl)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickedBanner.tvUrl)));
                    } else {
                        activity.startActivity(new Intent(activity, WebViewActivity.class)
                                .putExtra("url", clickedBanner.tvUrl));
                    }
                }
            } else if (category.designType.equalsIgnoreCase("custom_cat")) {
                CustomCategoryBanner customBanner = null;
                if (category instanceof CustomCategoryBanner) {
                    customBanner = (CustomCategoryBanner) category;
                }
                if (customBanner != null) {
                    Category customCatObj = customBanner.customCatObj;
                    if (customCatObj != null) {
                        activity.startActivity(new Intent(activity, CustomCategoryActivity.class)
                                .putExtra("custom_cat_object", customCatObj));
                    } else {
                        // A custom banner without a category object shows a snackbar, and falls
                        // back to a toast if the snackbar cannot be made.
                        try {
                            Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        if (bannerCategory != null) {
            int widthPixels = Helper.getDisplayMetrics(activity).widthPixels;
            // The ratio defaults to 16:9. The banner height is the screen width minus the left and
            // right margins, times h/w, and never below the card's minimum. For example, 1080 with
            // margins 20 + 20 gives 1040 × 9/16 = 585.
            String[] ratio = (Helper.isNotEmpty(bannerCategory.imageRatio) ? bannerCategory.imageRatio : "16,9").split(",");
            double ratioHeight = Helper.dpToPx(activity, Float.parseFloat(ratio[1]));
            double ratioWidth = Helper.dpToPx(activity, Float.parseFloat(ratio[0]));
            double availableWidth = widthPixels - (bannerCategory.margin[0] + bannerCategory.margin[2]);
            double bannerHeight = availableWidth * (ratioHeight / ratioWidth);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.card.getLayoutParams();
            layoutParams.setMargins((int) bannerCategory.margin[0], (int) bannerCategory.margin[1], (int) bannerCategory.margin[2], (int) bannerCategory.margin[3]);
            int minHeight = holder.card.getMinimumHeight();
            layoutParams.height = bannerHeight > minHeight ? (int) bannerHeight : minHeight;
            String banner = bannerCategory.banner;
            // The banner image is loaded only when a URL is present.
            if (banner != null && !TextUtils.isEmpty(banner)) {
                Picasso.with(activity).load(bannerCategory.banner).into(holder.image);
            }
        }
    }

    private void bindSectionHeader(int position, FeedViewHolder holder) {
        int sectionIndex = getSectionForPosition(position);
        Category category = categories.get(sectionIndex);

        // Only home-mode category_detail sections with a matching home section get the styled
        // header. In every case the banner is hidden and the seek bar height is reset.
        if (homeMode && category.designType.equalsIgnoreCase("category_detail")) {
            // Find the home section config
            HomeSection homeSection = findHomeSection(sectionIndex);
            if (homeSection != null) {
                bindCategoryHeader(holder, category, homeSection.categoryConfig.headerConfig, sectionIndex);
            }
        }

        holder.banner.setVisibility(View.GONE);
        holder.notificationSeekBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Helper.getSeekBarHeight(activity)));
    }

    private void bindCategoryHeader(FeedViewHolder holder, Category category, HeaderConfig headerConfig, int sectionIndex) {
        // The header shows only in home mode, with an enabled header config, a home category list
        // and at least one story in this section's model; otherwise it is hidden and its texts are
        // cleared.
        boolean showHeader = homeMode && headerConfig != null && headerConfig.status && homeConfig.homeCategoryList != null &&
                dataModels.size() > 0 && dataModels.get(sectionIndex).getNewStories().size() > 0;

        if (showHeader) {
            holder.slcTxt.setVisibility(View.VISIBLE);
            holder.userName.setText(category.Name);
            holder.userName.setTextSize(headerConfig.headerFontSizeMobile);

            // Set vertical icon (left circle)
            if (headerConfig.verticalIcon.isStatus() &&
                    headerConfig.verticalIcon.getIcon() != null && !headerConfig.verticalIcon.getIcon().isEmpty()) {
                holder.vertical_icon.setVisibility(View.VISIBLE);
                // mutate gives this view its own drawable state, so recolouring does not change
                // other views that share the same background resource. The background must be a
                // GradientDrawable.
                GradientDrawable drawable = (GradientDrawable) holder.vertical_icon.getBackground().mutate();
                drawable.setColor(Color.parseColor(headerConfig.verticalIcon.getIcon()));
                holder.vertical_icon.setBackground(drawable);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.slcTxt.getLayoutParams();
            int minHeight = holder.slcTxt.getMinimumHeight();
            // The configured header height is used unless it is below the view's minimum.
            layoutParams.height = (int) headerConfig.headerHeightMobile > minHeight ? (int) headerConfig.headerHeightMobile : minHeight;
            layoutParams.setMargins((int) headerConfig.margin[0], (int) headerConfig.margin[1], (int) headerConfig.margin[2], (int) headerConfig.margin[3]);

            // Handle viewAll visibility and text
            if (headerConfig.viewAllConfig.status) {
                holder.viewAllArrow.setVisibility(View.VISIBLE);
                holder.viewAllArrow.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                holder.seeMore.setVisibility(View.GONE);
                // One specific application package shows an arrow glyph in place of the configured
                // view-all text.
                if (this.activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                    holder.viewAllArrow.setText("❯");
                } else {
                    holder.viewAllArrow.setText(headerConfig.viewAllConfig.text);
                }
            } else {
                // With view-all off, both controls are hidden, but see-more still receives its
                // size and text.
                holder.viewAllArrow.setVisibility(View.GONE);
                holder.seeMore.setVisibility(View.GONE);

                holder.seeMore.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                if (this.activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                    holder.seeMore.setText("❯ ");
                } else {
                    holder.seeMore.setText(headerConfig.viewAllConfig.text);
                }
            }

            // Handle underline for top category view
            if (headerConfig.getUnderLineConfig().isStatus()) {
                holder.topViewUnderline.setVisibility(View.VISIBLE);
                holder.topViewUnderline.setBackgroundColor(Color.parseColor(headerConfig.getUnderLineConfig().getUnderLineColor()));
            } else {
                holder.topViewUnderline.setVisibility(View.GONE);
            }

            holder.userName.setTextColor(Color.parseColor(headerConfig.headerFontColor));

            // A gradient replaces the plain background colour only when its config exists and is
            // enabled.
            if (headerConfig.gradientConfig != null && headerConfig.gradientConfig.gradientStatus) {
                int backgroundColor = Color.parseColor(headerConfig.headerBGColor);
                applyGradientBackground(headerConfig.gradientConfig, holder.slcTxt, backgroundColor);
            } else {
                holder.slcTxt.setBackgroundColor(Color.parseColor(headerConfig.headerBGColor));
            }

            holder.seeMore.setOnClickListener(v -> onCategoryClick(category));
            holder.viewAllArrow.setOnClickListener(v -> onCategoryClick(category));
            holder.seeMore.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
            holder.viewAllArrow.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
        } else {
            holder.slcTxt.setVisibility(View.GONE);
            holder.userName.setText("");
            holder.seeMore.setText("");
            holder.seeMore.setVisibility(View.GONE);
        }

        holder.notificationSeekBar.setVisibility(View.GONE);
        holder.footerContainer.setVisibility(View.GONE);
    }

    private void bindZoomCarousel(int position, FeedViewHolder holder, int viewType) {
        ArrayList<NewsStory> cachedStories = storyCache.get(position);
        // The position is the section index. The carousel gets the section's stories, the shared
        // cache and a flag that is true when this position has no cached stories.
        boolean isStoryCacheEmpty = (storyCache.get(position) == null || cachedStories.size() < 1);

        holder.zoomCarousal.bind(dataModels.get(position).getNewStories(), activity, highlightRead, categories.get(position), storyCache, position, isStoryCacheEmpty, loadingMore, resolveSectionConfig(position), viewType);
    }

    private void bindHorizontalSection(int position, FeedViewHolder holder) {
        if (holder.horizontalScroll != null) {
            // Only the horizontal scroll receives the read ids, and only when the layout has that
            // widget.
            holder.horizontalScroll.setAllReadIds(readIds);
        }
        ArrayList<NewsStory> cachedStories = storyCache.get(position);
        boolean isStoryCacheEmpty = (storyCache.get(position) == null || cachedStories.size() < 1);
        holder.horizontalScroll.bind(dataModels.get(position).getNewStories(), resolveSectionConfig(position), activity, categories.get(position), storyCache, position, isStoryCacheEmpty, loadingMore);
    }

    private void bindMyFeedSection(int position, FeedViewHolder holder) {

        ArrayList<NewsStory> cachedStories = storyCache.get(position);
        boolean isStoryCacheEmpty = (storyCache.get(position) == null || cachedStories.size() < 1);
        holder.myFeedCarousal.bind(dataModels.get(position).getNewStories(), resolveSectionConfig(position), activity, highlightRead, categories.get(position), storyCache, position, isStoryCacheEmpty, loadingMore, sectionFlag);
        // Cleared after one bind, so a flag set through setSectionFlag reaches just the next
        // my-feed bind.
        sectionFlag = false;
    }

    private void bindCarouselSection(int position, FeedViewHolder holder) {
        ArrayList<NewsStory> cachedStories = storyCache.get(position);
        boolean isStoryCacheEmpty = (storyCache.get(position) == null || cachedStories.size() < 1);
        holder.carousal.bind(dataModels.get(position).getNewStories(), resolveSectionConfig(position), activity, highlightRead, categories.get(position), storyCache, position, isStoryCacheEmpty, loadingMore);
    }

    /**
     * An override config wins. In listing mode the category type chooses the video, photo, audio
     * or review design. Other categories use the other-category design when it is enabled and
     * lists the category id, taking the entry at the same index as the id; anything else, or any
     * failure, gives the news category design. In home mode only category_detail, nativead and
     * my_feed sections get a home section config; the rest get null.
     */
    private SectionConfig resolveSectionConfig(int position) {
        SectionConfig sectionConfig = this.sectionConfig;
        if (sectionConfig == null) {
            Category categoryAtPosition = categories.get(position);
            if (!homeMode) {
                if (categoryAtPosition.type.equalsIgnoreCase("videos")) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.videoConfig;
                } else if (categoryAtPosition.type.equalsIgnoreCase("photos")) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
                } else if (categoryAtPosition.type.equalsIgnoreCase("audio")) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.audioConfig;
                } else if (categoryAtPosition.type.equalsIgnoreCase("review")) {
                    sectionConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
                } else {
                    try {
                        OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                        ArrayList<String> arrayList = otherCategoryConfig.catIdList;
                        if (otherCategoryConfig.isOtherCatEnable && arrayList.size() > 0 && arrayList.contains(categoryAtPosition.categoryId)) {
                            sectionConfig = otherCategoryConfig.otherConfigModelList.get(arrayList.indexOf(categoryAtPosition.categoryId)).otherCategoryConfigDesign;
                        } else {
                            sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                    }
                }
            } else {
                if (categoryAtPosition.designType.equalsIgnoreCase("category_detail") || categoryAtPosition.designType.equalsIgnoreCase("nativead") || categoryAtPosition.designType.equalsIgnoreCase("my_feed")) {
                    HomeSection homeSection = findHomeSection(position);
                    if (homeSection != null) {
                        sectionConfig = homeSection.categoryConfig;
                    }
                }
            }
        }
        return sectionConfig;
    }

    /**
     * With three or more colours the first three are spread at 0, 0.5 and 1, and extra colours are
     * ignored. With fewer than two colours the plain background colour is used.
     */
    public static void applyGradientBackground(GradientConfig gradientConfig, View view, int backgroundColor) {
        List<String> colorList = gradientConfig.colorListGradient;

        int color2;
        int color3;
        int color1;


        // A gradient needs at least two colours; with two, the second is both the centre and end
        // colour and the centre moves to the end, as in HorizontalScrollPostsLayout.
        if (colorList != null && colorList.size() > 1) {
            color1 = Color.parseColor(colorList.get(0));
            color2 = Color.parseColor(colorList.get(1));
            color3 = Color.parseColor(colorList.get(colorList.size() > 2 ? 2 : 1));

        } else {
            view.setBackgroundColor(backgroundColor);
            return;
        }

        // Create a shader factory
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            // The size comes from the view's current width and height, not the resize arguments.
            // "diagonal" runs to the bottom-right, "vertical" runs downward, and anything else,
            // including empty, runs to the right. REPEAT tiles the gradient past its end point.
            public Shader resize(int width, int height) {
                int x1 = 0;
                int y1 = 0;
                if(Helper.isNotEmpty(gradientConfig.typeGradient)){
                    if(gradientConfig.typeGradient.equalsIgnoreCase("diagonal")){
                        // Diagonal direction
                        x1 = view.getWidth();
                        y1 = view.getHeight();
                    }else if(gradientConfig.typeGradient.equalsIgnoreCase("vertical")){
                        // Vertical direction
                        y1 = view.getHeight();
                    }else    x1 = view.getWidth();

                }else     x1 = view.getWidth();


                return new LinearGradient(
                        0, 0,
                        x1, y1,

                        new int[]{color1, color2, color3},  // Colors
                        new float[]{0, colorList.size() > 2 ? 0.5f : 1, 1},  // Gradient positions
                        Shader.TileMode.REPEAT
                );
            }
        };

        // The PaintDrawable asks the shader factory for a shader sized to its bounds, and fills a
        // plain rectangle with it.
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);

        view.setBackground(paintDrawable);
    }

    /**
     * The filled bookmark icon marks a saved story and the outline icon an unsaved one. Each tap
     * checks the bookmark store, not the icon, then removes or adds the bookmark and switches the
     * icon. An exception while setting up is printed, and the buttons may stay unbound.
     */
    private void bindShareButtons(FeedViewHolder holder, NewsStory newsStory) {
        try {
                holder.share_item_holder.setVisibility(View.VISIBLE);


                IconDrawable likeIcon = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark);
                likeIcon.colorRes(R.color.black);
                likeIcon.sizeDp(20);

                IconDrawable dislikeIcon = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark_o);
                dislikeIcon.colorRes(R.color.black);
                dislikeIcon.sizeDp(20);

                if (bookmarkManager.isBookmarked(newsStory.postId)) {
                    holder.savePost.setImageDrawable(likeIcon);
                } else {
                    holder.savePost.setImageDrawable(dislikeIcon);
                }

                IconDrawable shareIcon = new IconDrawable(activity, FontAwesomeIcons.fa_share_square_o);
                shareIcon.colorRes(R.color.black);
                shareIcon.sizeDp(20);
                holder.shareFullView.setImageDrawable(shareIcon);


            holder.savePostContainer.setOnClickListener(v -> {
                if (bookmarkManager.isBookmarked(newsStory.postId)) {
                    holder.savePost.setImageDrawable(dislikeIcon);
                    bookmarkManager.removeBookmark(newsStory.postId);

                } else {
                    holder.savePost.setImageDrawable(likeIcon);
                    bookmarkManager.addBookmark(newsStory);

                }
            });

            holder.shareFullViewContainer.setOnClickListener(v -> {
                Helper.shareStory(newsStory, activity, shareContainer);

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Changes the first model's list, which is shared with the caller, and animates one insertion.
     * The position must lie between 0 and the current size.
     */
    public void insertStory(NewsStory newsStory, int position){
        dataModels.get(0).getNewStories().add(position,newsStory);
        notifyItemInserted(position);
    }
    /**
     * Removes from the first model's list, which is shared with the caller, and animates the
     * removal; the position must already exist.
     */
    public void removeStory(int position){
        dataModels.get(0).getNewStories().remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Called by a native-ad row that has no ad left to show.
     */
    public interface EmptyListener{
        void onEmpty();
    }

    /**
     * Does not notify the adapter; ad rows pick up the new queue and listener the next time they
     * bind.
     */
    public void bindAdQueue(Queue<UnifiedNativeAd> adQueue, EmptyListener emptyCallback) {
        this.emptyCallback = emptyCallback;
       this.adQueue = adQueue;
    }
    /**
     * Read only when a regular story is opened, so no refresh is needed.
     */
    public void setFilteredModels(ArrayList<DataModel> filteredModels) {
        this.filteredModels = filteredModels;
    }

    public void setShareContainer(LinearLayout shareContainer) {
        this.shareContainer = shareContainer;
    }

    /**
     * Does not notify the adapter; the trailing progress row appears or disappears only after the
     * caller notifies it.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setSectionFlag(boolean flag) {
        this.sectionFlag = flag;
    }
}
