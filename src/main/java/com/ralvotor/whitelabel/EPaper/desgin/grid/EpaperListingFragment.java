/*
 * Builds and shows a two-column grid of e-paper titles, mixing in group headers, native ads,
 * banner ads and one top ad. onCreate sizes the cover images from the screen width, and
 * onCreateView flattens the source group into the shared items list, with a header row per group
 * followed by its titles. When the fragment is visible, the adapter is attached and ads are then
 * placed into that same list. Each row's type string picks its view type and column span. Loaded
 * native ads travel through a queue that the bind step drains, and banner AdViews live on their
 * rows so the lifecycle callbacks can pause, resume and destroy them.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.DebugLog;

import app.ads.BannerAdBuilder;

import app.network.NetworkManager;

import com.android.viewerlib.ViewerConfig;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleGroup;
import com.ralvotor.whitelabel.FeedActivities.holders.NativeAdViewHolder;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.awsPush.prefs.TopicInfo;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory;
import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public class EpaperListingFragment extends Fragment {
    private FragmentActivity activity;
    /**
     * Static, so every instance shares it; onCreate sets it to 20 and bindItem uses it as the top
     * padding of each cover image.
     */
    private static int itemTopPadding;
    /**
     * Half the screen width minus 30 px, set in onCreate and shared by all instances; imageWidth
     * is derived from it.
     */
    private static int columnWidth;
    private DisplayMetrics screenMetrics;
    private int imageWidth;
    private int imageHeight;
    private String imageUrl;
    private TitleGroup epaperSource;
    private RecyclerView recyclerView;
    private EpaperListAdapter adapter;
    /**
     * Native-ad placement state: insertNativeAds resets both fields and steps the counter to
     * compute each insertion index.
     */
    int nativeAdCounter = 1;
    int nativeAdOffset = 0;
    /**
     * Banner placement state, reset and advanced the same way by insertBannerAds.
     */
    int bannerAdCounter = 1;
    int bannerAdOffset = 0;
    /**
     * The single row list for the grid; the adapter keeps this same reference, so rows inserted
     * after setupAdapter appear once the adapter rebinds.
     */
    ArrayList<EpaperListItem> items = new ArrayList<EpaperListItem>();
    private TitleEntity selectedArticle;
    private RefreshListener refreshListener;
    /**
     * Native ads waiting to be shown; loadNativeAds and refreshAdapter replace it, and
     * onBindViewHolder polls one ad per visible native row.
     */
    private Queue<UnifiedNativeAd> adQueue = new LinkedList<>();
    private NativeAdHelper nativeAdHelper;
    private BannerAdConfig bannerConfig;
    private EpaperAdsConfig adsConfig;
    private ProgrammaticAdsConfig.AdConfig topAdConfig;
    private SharedPreferences prefs;

    public EpaperListingFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before setupAdapter and the ad methods, because it fills activity, prefs,
     * recyclerView, adsConfig and bannerConfig, which they all read.
     */
    private void initViews(View view) {
        activity = getActivity();
        prefs = activity.getSharedPreferences(
                NotificationPrefs.class.getName(), Context.MODE_PRIVATE);
        recyclerView = view.findViewById(R.id.homeEpaperRV);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped in both branches; only with a network does the
                        // host's refresh listener run, so setRefreshListener must be called before
                        // a user can pull to refresh.
                        if (Helper.isNetworkAvailable(activity)) {
                            refreshLayout.setRefreshing(false);
                            refreshListener.onRefresh();
                        } else {
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(activity, AppConfiguration
                                    .getInstance(activity).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        // Two columns: title cards take one column each, while header, native, banner and top-ad
        // rows (types 1, 3, 4 and 5) take both.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemViewType(position) == 1 ||
                        adapter.getItemViewType(position) == 3 ||
                        adapter.getItemViewType(position) == 4||
                        adapter.getItemViewType(position) == 5) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Read only when not already set; if the platform config is missing, the exception is
        // printed and adsConfig stays null, which turns off every ad insertion in applyAdConfigs.
        if (adsConfig == null){
            try {
                adsConfig = AppConfiguration.getInstance().platFormConfig.epaperAdsConfig;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (bannerConfig == null){
            try {
                // Depends on adsConfig from the step above; a null adsConfig makes this throw, the
                // exception is printed and bannerConfig stays null, so no banner AdViews are
                // built.
                bannerConfig = adsConfig.getBannerAdConfig();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    /**
     * Requests five native ads when they are enabled; on delivery the listener stores the new
     * queue and rebinds the grid so hidden native rows can show an ad.
     */
    private void loadNativeAds() {
        if (adsConfig == null || !adsConfig.nativeAdsEnabled)
            return;
        nativeAdHelper = new NativeAdHelper();
        long timeInMillis = Helper.getLongPreference(activity,
                NativeAdHelper.class.getName(), "unified_time_saved");
        // Cached ads saved more than 3600000 ms (one hour) ago are dropped before the new request.
        boolean timeOut = ((System.currentTimeMillis() - timeInMillis) > 3600000);
        if (timeOut && getAdQueue() != null && getAdQueue().size() > 0){
            getAdQueue().clear();
        }
        if (getAdQueue()!= null && getAdQueue().size() >= 4) {
            nativeAdHelper.loadAds(activity, 5,
                    new NativeAdHelper.NativeAdsLoadedListener() {
                        @Override
                        public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue) {
                            DebugLog.debug(getAdQueue().size() + " size");
                            setAdQueue(adQueue);
                            try {
                                refreshAdapter(getAdQueue());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }, false, true);
        } else{
            nativeAdHelper.loadAds(activity, 5,
                    new NativeAdHelper.NativeAdsLoadedListener() {
                        @Override
                        public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue) {
                            DebugLog.debug(getAdQueue().size() + " size");
                            setAdQueue(adQueue);
                            try {
                                refreshAdapter(getAdQueue());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }, false, true);
        }
    }

    /**
     * The source group is assigned straight to the field that onCreateView reads to build the
     * rows.
     */
    public static EpaperListingFragment newInstance(TitleGroup epaperSource) {
        EpaperListingFragment fragment = new EpaperListingFragment();
        fragment.setArguments(new Bundle());
       fragment.epaperSource=epaperSource;
        return fragment;
    }


    /**
     * One grid row: type is "header", "value", "nativeADs", "bannerADs" or "topAD"; title is used
     * by header rows, article by title rows, and adView by banner and top-ad rows.
     */
    private class EpaperListItem{
        String title;
        String type;
        TitleEntity article;
        AdView adView;

        public AdView getAdView() {
            return adView;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public TitleEntity getArticle() {
            return article;
        }

        public void setAdView(AdView adView) {
            this.adView = adView;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setArticle(TitleEntity article) {
            this.article = article;
        }
    }


    /**
     * Binds the shared items list; the native-ad queue is its own reference, swapped in through
     * updateAdQueue.
     */
    public class EpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private FragmentActivity activity;
        private ArrayList<EpaperListItem> items;
        /**
         * Highest position that has already been animated, so scrolling back up does not animate
         * rows again.
         */
        int lastAnimatedPosition = -1;
        private Queue<UnifiedNativeAd> adQueue;


        public EpaperListAdapter(FragmentActivity activity, ArrayList<EpaperListItem> items,
                                 Queue<UnifiedNativeAd> adQueue) {
            this.activity = activity;
            this.items = items;
            this.adQueue = adQueue;
        }

        public void updateAdQueue(Queue<UnifiedNativeAd> adQueue, Object unused) {
            this.adQueue = adQueue;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the row type string, ignoring case, to a view type: header 1, nativeADs 3,
            // bannerADs 4, topAD 5, and 2 for anything else, such as "value" title rows.
            if (items != null && items.size() > 0
                    && items.get(position).getType().equalsIgnoreCase("header") ) {
                return 1;
            }else if (items != null && items.size() > 0
                    && items.get(position).getType().equalsIgnoreCase("nativeADs") ) {
                return 3;
            }else if (items != null && items.size() > 0
                    && items.get(position).getType().equalsIgnoreCase("bannerADs") ) {
                return 4;
            }
            else if (items != null && items.size() > 0
                    && items.get(position).getType().equalsIgnoreCase("topAD") ) {
                return 5;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
             // Native rows take the next ad from the queue; poll removes it, so every bound native
             // row uses up one ad.
             if (viewType == 3){
                CardConfig cardConfig = AppConfiguration.getInstance()
                        .design.newsCategoryConfig.featuredCardConfig;
                try {
                    Queue<UnifiedNativeAd> allAds = adQueue;

                    if (nativeAdHelper != null && allAds != null && allAds.size() > 0) {
                        DebugLog.debug(getAdQueue().size() + " size");
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.itemView
                                .setLayoutParams(new RecyclerView.LayoutParams(
                                        RecyclerView.LayoutParams.MATCH_PARENT,
                                        RecyclerView.LayoutParams.WRAP_CONTENT));
                        animateItem(holder.itemView, position);
                        nativeAdHelper.bindNativeAd(EpaperListingFragment.this.activity,
                                ((NativeAdViewHolder) holder).getAdView(),
                                allAds.poll(), false, cardConfig, false);
                    } else{
                        // With no ad available, the row collapses to zero size and another five
                        // ads are requested; when they arrive, refreshAdapter rebinds the whole
                        // grid and this row can be filled.
                        holder.itemView.setVisibility(View.GONE);
                        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
                        nativeAdHelper.loadAds(EpaperListingFragment.this.activity, 5,
                                new NativeAdHelper.NativeAdsLoadedListener() {
                                    @Override
                                    public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue) {
                                        setAdQueue(adQueue);

                                        try {
                                            refreshAdapter(getAdQueue());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, false, true);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                 // Every other view type is created as an ItemViewHolder in onCreateViewHolder, so
                 // this cast matches.
                 bindItem((ItemViewHolder)holder, items,viewType, position);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Banner and top-ad rows share the footer layout; native rows get their own holder
            // class, and everything else uses the half-image title card.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_subsription_epaper_header,parent
                                , false);
            } else if (viewType == 3) {
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_image_then_title_card_item, parent,
                                false));
            }
            else if(viewType == 4 || viewType == 5){
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer, parent, false);
            }
            else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.half_image_view, parent, false);
            }

            return new ItemViewHolder(view, viewType);
        }

        /**
         * Looks up only the views that the given view type's layout contains; the fields for other
         * types stay null.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView dateView;
            private TextView collectionView;
            private FancyButton readButton;
            private ImageView imageView;
            private FrameLayout adPlaceholder;
            private LinearLayout adContainer;
            public View rootView;

            public ItemViewHolder(View itemView, int viewType) {
                super(itemView);
                rootView = itemView;
                if (viewType == 2 ) {
                    dateView = itemView.findViewById(R.id.date);
                    readButton = rootView.findViewById(R.id.readButton);
                    // The read button starts hidden here, although bindItem still styles it and
                    // gives it a click handler.
                    readButton.setVisibility(View.GONE);
                    titleView = rootView.findViewById(R.id.title);
                    imageView = rootView.findViewById(R.id.iv_latest_vol_image);



                } else if(viewType == 1){
                    collectionView = itemView.findViewById(R.id.collectionTV);
                } else if (viewType == 3) {
                    adPlaceholder = itemView.findViewById(R.id.fl_adplaceholder);
                }
                else if (viewType == 4 || viewType== 5) {
                    adContainer = rootView.findViewById(R.id.linearLayout);
                }
            }

        }
        public void bindItem(ItemViewHolder holder, ArrayList<EpaperListItem> items,
                             int viewType, int position){
            // Title card: the platform's configured prefix and suffix strings are removed from the
            // title, the date is formatted, and the image is forced to the size computed in
            // onCreate.
            if (viewType == 2 ) {
                holder.rootView.setPadding(15, 0, 15, 50);
                holder.imageView.setPadding(0, itemTopPadding, 0, 0);
                final TitleEntity article = items.get(position).getArticle();
                String title = article.getTitle();
                title= title.replace(AppConfiguration.getInstance(getActivity()).platFormConfig.prefixStringToRemove,"");
                title= title.replace(AppConfiguration.getInstance(getActivity()).platFormConfig.sufixStringToRemove,"");
                holder.titleView.setText(title);
                holder.dateView.setText(Helper.formatDate(article.getDate()));

                imageUrl = article.getImageUrl();
                holder.imageView.getLayoutParams().width = imageWidth;
                holder.imageView.getLayoutParams().height = imageHeight;
                holder.imageView.requestLayout();

                // Picasso is called only for a non-null, non-empty URL that is not the literal
                // "false"; otherwise the image view keeps whatever it shows.
                if (!"false".equals(imageUrl) && imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(getActivity()).load(imageUrl).
                            error(R.drawable.place_holder_epaper_listing)
                            .placeholder(R.drawable.place_holder_epaper_listing).into(holder.imageView);
                }

                holder.readButton.setBackgroundColor(Color.WHITE);
                holder.readButton.setRadius(4);
                holder.readButton.setBorderWidth(1);
                holder.readButton.setBorderColor(Color.BLACK);
                holder.readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
                holder.readButton.setTextColor(Color.BLACK);

                // Holds the most recently bound title, not the one the user taps; both click
                // handlers use the final local article instead.
                selectedArticle = article;
                holder.readButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEpaperPdf(article);

                    }
                });
                // Tapping the card opens the title screen through Helper.openTitle, while the read
                // button opens the PDF viewer directly.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.openTitle(article, activity);

                    }
                });

            }
            else if(viewType == 1){
                holder.collectionView.setTextSize(16);
                holder.rootView.findViewById(R.id.view).setVisibility(View.GONE);
                holder.collectionView.setText(items.get(position).getTitle());

            } else if(viewType == 3){

            }
            else if(viewType ==4){

                // A placeholder sized from the banner config is added first; bindBannerAd replaces
                // it with the row's AdView when one exists and leaves it otherwise.
                if(bannerConfig != null){
                    holder.adContainer.setVisibility(View.VISIBLE);
                    AdSize adSize = new AdSize(
                            Integer.parseInt(bannerConfig.getWidth()) ,
                            Integer.parseInt(bannerConfig.getHeight())
                    );
                    holder.adContainer.addView(AdPlaceholderFactory.INSTANCE
                            .createPlaceholderView(adSize, EpaperListingFragment.this.activity));
                    bindBannerAd(position, holder.adContainer);
                }
            }

            else if(viewType ==5 && topAdConfig != null && topAdConfig.isEnable()){
                holder.adContainer.setVisibility(View.VISIBLE);
                AdSize adSize = new AdSize(
                        Integer.parseInt(topAdConfig.getWidth()) ,
                        Integer.parseInt(topAdConfig.getHeight())
                );
                holder.adContainer.addView(AdPlaceholderFactory.INSTANCE
                        .createPlaceholderView(adSize, EpaperListingFragment.this.activity));
                bindBannerAd(position, holder.adContainer);
            }

        }
        /**
         * Moves the row's pre-built AdView into this container, first clearing old children such
         * as the placeholder.
         */
        private void bindBannerAd(int position, LinearLayout adContainer) {
            DebugLog.debug("MyBannerAd-RecylerView","in on bind - position- " + position);

            // Get the corresponding item data.
            EpaperListItem currentItem = items.get(position);
            if ( currentItem!=null && currentItem.getAdView() != null) {
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                // Attach the ad to the ad container.
                ViewGroup adContent = currentItem.getAdView();
                // A view can have only one parent, and a recycled holder may still hold this
                // AdView, so it is detached before being added here.
                if (adContent.getParent() != null) {
                    ((ViewGroup)adContent.getParent()).removeView(adContent);
                }
                adContainer.addView(currentItem.getAdView());
            } else {
                DebugLog.debug("MyBannerAd-RecylerView","in on bind error - position- " + position);

            }
        }
        /**
         * Scales the view out from its centre, from zero to full size, once per new position, with
         * a random length of 0 to 500 ms.
         */
        private void animateItem(View itemView, int position) {
            if (position > lastAnimatedPosition) {
                ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
                itemView.startAnimation(scaleAnim);
                lastAnimatedPosition = position;
            }
        }
    }


    /**
     * The viewer is set up with the application context when it has none; setup errors are printed
     * and opening still goes ahead.
     */
    private void openEpaperPdf(TitleEntity article) {
        try {
            ViewerConfig.getInstance();
            if (ViewerConfig.getAppContext() == null) {
                Helper.initViewer(getActivity().getApplicationContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ViewerConfig.getInstance().setHdEnabled(AppConfiguration.getInstance(getContext()).platFormConfig.isHdEpaper);
        // Opens the title's volume in the viewer as a PDF, with HD on or off according to the
        // platform config.
        ViewerConfig.getInstance().openViewer(getContext(), "pdf", article.getVolumeId(), Boolean.FALSE);
    }


    /**
     * Builds an AdView sized and keyed from the banner config and stores it on the row; the load
     * call is posted to the UI thread. Without a banner config the row keeps no AdView.
     */
    private void addBannerAd(Activity mActivity, EpaperListItem item) {
        if (bannerConfig != null){
            AdView adView = new AdView(mActivity);
            AdSize adSize = new AdSize(Integer.parseInt(bannerConfig.getWidth()),
                    Integer.parseInt(bannerConfig.getHeight()));
            adView.setAdSize(adSize);
            adView.setAdUnitId(bannerConfig.getBannerAdUnitID());
            item.setAdView(adView);
            mActivity.runOnUiThread(
                    ()-> {new BannerAdBuilder(mActivity).loadCustomSizeAd(adView
                            , "listing-epaper"
                            , 2);} );
        }
    }
    private void addTopAd(Activity mActivity, EpaperListingFragment.EpaperListItem item,
                          ProgrammaticAdsConfig.AdConfig adConfig) {
        // An empty ad unit id only logs an analytics event; the top-ad row is still inserted, just
        // with no AdView, so bindBannerAd logs a bind error for it.
        if (TextUtils.isEmpty(adConfig.getAdUnitID())) {
            AnalyticsTracker.getInstance(mActivity).logAdEvent("banner",
                    EpaperListingFragment.class.getName(),
                    "top-epaper",
                    "ad_unit_id_empty");
        } else {
            AdView adView = new AdView(mActivity);
            AdSize adSize = new AdSize(Integer.parseInt(adConfig.getWidth()),
                    Integer.parseInt(adConfig.getHeight()));
            adView.setAdSize(adSize);
            adView.setAdUnitId(adConfig.getAdUnitID());
            item.setAdView(adView);
            mActivity.runOnUiThread(
                    ()-> {new BannerAdBuilder(mActivity).loadCustomSizeAd(adView
                            , "top-epaper"
                            , 1);
                    });
        }


    }

    /**
     * Passes the shared items list and the current ad queue, so later ad insertions into items
     * reach this adapter.
     */
    private void setupAdapter() {
    adapter = new EpaperListAdapter(activity, items,
              getAdQueue() );
        recyclerView.setAdapter(adapter);
    }
    /**
     * The top ad goes first, at index 0, then native rows, then banners; each step computes
     * positions against the list as the earlier steps left it, so banner positions also count
     * native and top-ad rows.
     */
    private void applyAdConfigs() {

        if (adsConfig != null && adsConfig.getProgrammaticAdsConfig() != null){
            topAdConfig = adsConfig.getProgrammaticAdsConfig().topAdConfig;
            // topAdConfig is assumed to be present whenever the programmatic config is; a null
            // here throws, and onCreateView catches and prints it.
            if (topAdConfig.isEnable()){
                insertTopAd();
            }else {
                AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                        EpaperListingFragment.class.getName(),
                        "top-epaper",
                        "epaper_config_disable");
            }
        }
        if (adsConfig != null && adsConfig.nativeAdsEnabled) {
            insertNativeAds();
        }

        if (adsConfig != null && adsConfig.isBannerAdsEnabled()) {
            insertBannerAds();
        }else{
            AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                    EpaperListingFragment.class.getName(),
                    "listing-epaper",
                    "epaper_config_disable");
        }

    }

    private void insertBannerAds() {
        // The counter and offset are fields and are reset here, so every run of this method
        // starts from the first position.
        bannerAdCounter = 1;
        bannerAdOffset = 0;
        // Positions grow as triangular multiples of the step: with a step of 4 the base indices
        // are 4, 12 and 24, since each new index equals counter times step plus the previous
        // index.
        int stepCount = bannerConfig.bannerAdsAndroidCount;
        // The bound uses the list size as it grows with each insertion; with a step of at least 1
        // the index grows faster than the list, so inserts stop and the loop finishes.
        for (int itemIndex=0; itemIndex<items.size(); itemIndex++) {
            int stepIndex = bannerAdCounter++ * stepCount;
            int index = stepIndex + this.bannerAdOffset;

            if (index < this.items.size()) {
                EpaperListingFragment.EpaperListItem item = new EpaperListingFragment.EpaperListItem();
                item.setTitle("");
                item.setType("bannerADs");
                addBannerAd(activity,item);
                // The offset keeps the index from before the parity bump below, so later positions
                // are not moved by that bump.
                this.bannerAdOffset = index;
                // When index plus loop count is odd, the index moves one place; for example with a
                // step of 4 the second pass has 12 plus 1, so 13 is used.
                if((index+itemIndex) % 2 != 0){
                    ++index;
                }
                boolean isGrid = false;
                // If any header comes before the slot, the ad moves one row further down; it is
                // added only when that final slot is still inside the list.
                for (int i=0; i<index;i++) {
                    if (this.items.get(i).type.equalsIgnoreCase("header")) {
                        isGrid=true;
                        break;
                    }
                }
                int j = isGrid? index+1:index;
                if (j < this.items.size()) this.items.add(j, item);

            }
        }
    }
    private void insertNativeAds() {
        // The step comes from the global config instead of adsConfig; with a step of 3, ads go to
        // indices 3, 9 and 18, each counted in the list after the earlier inserts.
        int stepCount = AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.listingNativeAdConfig.getNativeAdsCount();
        nativeAdCounter = 1;
        nativeAdOffset = 0;
        for (int i=0; i<items.size(); i++) {
            int stepIndex = nativeAdCounter++ * stepCount;
            int index = stepIndex + this.nativeAdOffset;
            if (index < this.items.size()) {
                EpaperListingFragment.EpaperListItem item = new EpaperListingFragment.EpaperListItem();
                item.setTitle("");
                item.setType("nativeADs");
                this.nativeAdOffset = index;
                this.items.add(index, item);
            }
        }
    }
    private void addArticleItems(ArrayList<TitleEntity> articles,int count) {
        for (int j = 0; j < count; j++) {
            EpaperListItem item = new EpaperListItem();
            item.setTitle("");
            item.setType("value");
            item.setArticle(articles.get(j));
            items.add(item);
        }
    }

    /**
     * Only added when there are rows; the top ad becomes row 0 and pushes every other row down by
     * one.
     */
    private void insertTopAd() {
        if (items.size()>0) {
            EpaperListItem item = new EpaperListItem();
            item.setTitle("");
            item.setType("topAD");
            addTopAd(activity,item, topAdConfig);
            this.items.add(0,item);
        }
    }
    /**
     * Subscribes to the first title's topic only if that title is free: a price of zero or less
     * (an empty price counts as zero), isFree set, and price type "free" in any case.
     */
    private void maybeSubscribeFreeTopic(String SAVE_TITLE_FOR_SUBSCRIBE_API,
                                         ArrayList<TitleEntity> articles) {
        try {
            if(articles != null && articles.size()>0) {
                TitleEntity topArticle = articles.get(0);
                String topicName = "";
                String amount = null;
                boolean isTopicFree = false;
                String adFreeText = "";
                if (topArticle != null) {
                    amount = topArticle.getPrice();
                    isTopicFree = topArticle.isFree();
                    adFreeText = topArticle.getPriceType();
                }
                double amountDouble = 0;
                if(Helper.isNotEmpty(amount)){
                    // A price that is not a number throws here; the outer catch prints it and no
                    // subscription is made.
                    amountDouble = Double.parseDouble(amount);
                }
                boolean isItFreeTopic = (amountDouble<=0 && isTopicFree && Helper.isNotEmpty(adFreeText) &&
                        adFreeText.equalsIgnoreCase("free"));
                if (isItFreeTopic) {
                    topicName = articles.get(0).getTopicName();
                    // Also requires the first-time flag, which defaults to true, a topic name, a
                    // request prefix, and no subscription already running anywhere, since the
                    // HomeActivity flag is static and shared.
                    if (Helper.getBooleanPreference(getActivity(), TitleDescriptionActivity.class.getName(), "FIRST_TIME",
                            Boolean.TRUE) && topicName != null && !TextUtils.isEmpty(topicName)
                            && SAVE_TITLE_FOR_SUBSCRIBE_API != null
                            && !TextUtils.isEmpty(SAVE_TITLE_FOR_SUBSCRIBE_API)
                            && !HomeActivity.isSubscribingTopic){
                        HomeActivity.isSubscribingTopic = true;
                        subscribeToTopic(SAVE_TITLE_FOR_SUBSCRIBE_API,
                                topicName);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request URL is the prefix plus the topic name; a response with status true must hold a
     * data object whose topic_arn is passed on to be saved.
     */
    private void subscribeToTopic(String SAVE_TITLE_FOR_SUBSCRIBE_API, final String topicName) {
        final String epaperTopicName = SAVE_TITLE_FOR_SUBSCRIBE_API + topicName;
        NetworkManager.getInstance(activity).requestJson(epaperTopicName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response.optBoolean("status")) {
                    JSONObject data = response.optJSONObject("data");
                    String topicArn = data.optString("topic_arn");
                    try {
                        EpaperListingFragment.this.registerTopicArn(topicName, topicArn);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        },true);

    }
    /**
     * Saves the subscription, then clears the shared in-progress flag so another subscription can
     * start.
     */
    private void saveTopicSubscription(NotificationPrefs notificationPrefs,
                                       TopicInfo topicInfo,
                                       String topicName) {
        if (topicInfo != null) {
            notificationPrefs.subscribe(activity, topicInfo, topicName);
            HomeActivity.isSubscribingTopic = false;
        }
    }
    private void registerTopicArn(String topicName,String topicArn) {
        NotificationPrefs notificationPrefs = NotificationPrefs.getInstance(activity);
        if (notificationPrefs != null) {
            // The second TopicInfo value is whatever these NotificationPrefs-named preferences
            // hold under the ARN as key, or empty when nothing is stored.
            TopicInfo topicInfo = new TopicInfo(topicArn, prefs.getString(topicArn, ""));
            saveTopicSubscription(notificationPrefs, topicInfo,topicName);

        }
    }

    public Queue<UnifiedNativeAd> getAdQueue() {
       return adQueue;
    }

    /**
     * Gives both the fragment and the adapter the new queue, then rebinds every row, so collapsed
     * native rows try again to take an ad.
     */
    public void refreshAdapter(Queue<UnifiedNativeAd> adQueue){

        try {
            setAdQueue(adQueue);
            adapter.updateAdQueue(adQueue, null);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setAdQueue(Queue<UnifiedNativeAd> adQueue) {
        this.adQueue = adQueue;
    }

    public interface RefreshListener {
        void onRefresh();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Worked sizes for a 1080 px wide screen: column 540 - 30 = 510, image 510 - 30 = 480 wide
        // and 480 * 1.5 = 720 tall.
        itemTopPadding = 20;
        screenMetrics = Helper.getDisplayMetrics(getActivity());
        columnWidth = (screenMetrics.widthPixels / 2) -30;
        imageWidth = columnWidth - 30;
        // When the result would be 100 px or less, the 30 px is added back, so the image takes the
        // full column width.
        imageWidth = imageWidth <= 100 ? (imageWidth + 30) : imageWidth;
        imageHeight = (int) (imageWidth * 1.5);


        Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/epapertitlefont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_home_epaper, container, false);
        initViews(view);

        DebugLog.debug("LOG_TAG", "Super Awesome");
        AppConfiguration.getInstance(getActivity());
        String  SAVE_TITLE_FOR_SUBSCRIBE_API= AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;
        // Without a source the fragment shows an empty grid and sets up no adapter or ads.
        if(epaperSource!=null) {

            items.clear();
            if (epaperSource.getGroups() != null) {

                if (epaperSource.getGroups().size() > 0) {
                    ArrayList<TitleEntity> articles = null;
                    int length = epaperSource.getGroups().size();
                    try {
                        // Only the first group's titles are checked for a free topic to subscribe
                        // to.
                        articles = ((TitleGroup) epaperSource.getGroups().get(0)).getTitles();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    maybeSubscribeFreeTopic(SAVE_TITLE_FOR_SUBSCRIBE_API,articles);

                    // Each group adds one header row, then one row for each of its titles.
                    for (int i = 0; i < length; i++) {
                        articles = ((TitleGroup) epaperSource.getGroups().get(i)).getTitles();
                        String header = ((TitleGroup) epaperSource.getGroups().get(i)).getName();
                        EpaperListingFragment.EpaperListItem item = new EpaperListingFragment.EpaperListItem();
                        item.setTitle(header);
                        item.setType("header");
                        item.setArticle(null);
                        items.add(item);
                        int x = articles.size();
                        if (articles.size()>0)
                        addArticleItems(articles,x);
                    }

                }
            } else {
                int x = 0;
                ArrayList<TitleEntity> articles = epaperSource.getTitles();
                if (articles.size()>0) {
                    maybeSubscribeFreeTopic(SAVE_TITLE_FOR_SUBSCRIBE_API,articles);
                    x = articles.size();
                    addArticleItems(articles,x);
                }
            }

            // The adapter and ads are set up only when the fragment is visible to the user at view
            // creation; any failure in these steps is printed and the view is still returned.
            if (getUserVisibleHint()){
                try {
                    setupAdapter();
                    loadNativeAds();
                    applyAdConfigs();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return  view;
    }

    @Override
    public void onDestroyView() {
        // destroying ads
        for (EpaperListItem item : items){
            if (item.getAdView() != null){
                item.getAdView().destroy();
            }
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        // Pauses each row's AdView while the fragment is paused; onResume resumes them after
        // super.onResume.
        for (EpaperListItem item : items){
            if ( item.getAdView() != null){
                item.getAdView().pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (EpaperListItem item : items){
            if ( item.getAdView() != null){
                item.getAdView().resume();
                DebugLog.debug("SuperAwesome", "adCode: " + item.getAdView().getAdUnitId() );
            }
        }
    }
}
