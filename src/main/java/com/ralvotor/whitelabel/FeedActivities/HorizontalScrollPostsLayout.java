/*
 * Renders one feed section as a horizontally scrolling list of stories with an optional styled
 * header, inside a LinearLayout whose children are replaced on each change of state. A caller
 * passes the section config, the category, a shared cache map and a key to bind, which either
 * fetches the first page through FeedPresenter or reads the list stored under that key.
 * showStories cuts the category's slice out of the stories, stores it in the cache and hands it to
 * showList, which inflates the RecyclerView layout and the header; an empty result goes to
 * showEmpty instead. The network callbacks compare the category and key they started with against
 * the current fields, so a late answer for an earlier bind is dropped.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.DebugLog;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedPresenter;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class HorizontalScrollPostsLayout extends LinearLayout {

    public Context context;
    Button viewAllButton;
    TextView sectionNameTextView, viewAllTextView, noDataTextView;
    Activity activity;
    RelativeLayout noInternetLayout, sectionHeader;
    ImageView verticalIcon;
    /**
     * The full story list before slicing, passed to the adapter alongside the sliced posts.
     */
    private ArrayList<NewsStory> toBePassStories;
    private SectionConfig sectionConfig;
    private Category category;
    /**
     * A map shared with the caller and keyed by cacheKey; it holds the already-sliced list that
     * this section shows.
     */
    private HashMap<Integer, ArrayList<NewsStory>> postCache;
    private int cacheKey;
    private ArrayList<NewsStory> posts;
    /**
     * Handed to the adapter in showList by reference, so replacing the list later through
     * setAllReadIds does not reach an adapter that is already built.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    /**
     * hasMore is forwarded to FeedPresenter, while fromApi chooses between fetching and reading
     * the cache and also decides whether showStories slices.
     */
    private boolean hasMore, fromApi;
    private CardConfig cardConfig;
    private HorizontalPostsAdapter postsAdapter;
    private Queue<UnifiedNativeAd> nativeAds;
    private View underline;

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setNestedScrollingEnabled is available on View only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            setNestedScrollingEnabled(false);
        }
        this.context = context;
    }

    /**
     * The header views live in the inflated section layout, so this must run on each new mainView
     * before loadHeader touches them; the header and the no-internet views start hidden.
     */
    private void bindViews(View view) {
        sectionNameTextView = view.findViewById(R.id.sectionName);
        viewAllButton = view.findViewById(R.id.viewAllButton);
        viewAllTextView = view.findViewById(R.id.viewAll_tv);
        noDataTextView = view.findViewById(R.id.noData_tv);
        sectionHeader = view.findViewById(R.id.sectionHeader);
        sectionHeader.setVisibility(GONE);
        noInternetLayout = view.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(GONE);
        underline = view.findViewById(R.id.underLineVW);
        verticalIcon = view.findViewById(R.id.verticalIcon);
    }

    private void getDataFromApi() {
        FeedPresenter feedPresenter = FeedPresenter.getInstance(context);
        // These are captured so the callbacks can tell whether bind was called again while the
        // request was in flight.
        final Category requested = category;
        final int requestedKey = cacheKey;
        // Requests page 1 with 20 stories for this category; the loading-visibility callback does
        // nothing here.
        feedPresenter.loadFeed((Category) category, feedPresenter.getFeedUrl(((Category) category).categoryId, 1, 20), new FeedPresenter.FeedSuccessListener() {
            @Override
            public void onSuccess(ArrayList<DataModel> data, int count, boolean offline) {
                if (requested != category || requestedKey != cacheKey) return;
                // Only the stories of the first DataModel are used.
                ArrayList<NewsStory> items = data.get(0).getNewStories();
                showStories(items);
            }
        }, new FeedPresenter.FeedErrorListener() {
            @Override
            public void onError() {
                if (requested != category || requestedKey != cacheKey) return;
                showEmpty();
            }
        }, true, 0, new FeedPresenter.FeedCallback() {
            @Override
            public void setLoadingVisible(boolean value) {
            }
        }, hasMore, 1, false);
    }

    /**
     * Slices, caches and shows the stories. With fromApi false, postCache must hold an entry for
     * cacheKey, because a missing entry makes items.size() throw.
     */
    private void showStories(ArrayList<NewsStory> items) {
        setToBePassStories(items);
        int baseIndex = category.baseIndex;
        int postCount = category.postCount;
        // Example: baseIndex 2, postCount 5 and 6 stories give lastIndex 7, which is clamped to 6,
        // so the stories at positions 2 to 5, four in all, are shown.
        int lastIndex = baseIndex + postCount;
        DebugLog.info("category_detail", "baseIndex- " + baseIndex + "lastIndex- " + lastIndex);
        if (lastIndex > items.size()) {
            lastIndex = items.size();
        }
        // If baseIndex is past the clamped end, subList throws, the exception is logged, and the
        // whole list is shown instead.
        try {
            if (fromApi)
                items = new ArrayList<>(items.subList(baseIndex, lastIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A shallow copy, so the cache and the adapter do not share the list object passed in.
        posts = (ArrayList<NewsStory>) items.clone();
        if (posts.size() > 0) {
            // The cached entry is the sliced list, which is why the cache path in bind skips
            // slicing.
            if (postCache != null)
                postCache.put(cacheKey, posts);
            showList();
        } else {
            showEmpty();
        }
    }

    private void loadHeader(Category category, HeaderConfig headerConfig) {
        DebugLog.debug("LOG_TAG", "HorizontalScrollPostsLayout loadHeader()");
        // The header is shown only when the config exists and its status is on; otherwise it is
        // hidden and its texts are cleared.
        if (headerConfig != null && headerConfig.status) {
            noInternetLayout.setVisibility(GONE);
            noDataTextView.setVisibility(GONE);
            sectionHeader.setVisibility(VISIBLE);
            sectionNameTextView.setText(category.Name);
            sectionNameTextView.setTextSize(headerConfig.headerFontSizeMobile);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sectionHeader.getLayoutParams();

            if (headerConfig.verticalIcon.isStatus()) {
                if (headerConfig.verticalIcon.getIcon() != null && !headerConfig.verticalIcon.getIcon().isEmpty()) {
                    verticalIcon.setVisibility(View.VISIBLE);
                    // The icon's background is mutated before it is recoloured, so other views
                    // sharing that drawable keep their own colour; the cast requires the
                    // background to be a GradientDrawable.
                    GradientDrawable background = (GradientDrawable) verticalIcon.getBackground().mutate();
                    background.setColor(Color.parseColor(headerConfig.verticalIcon.getIcon()));
                    verticalIcon.setBackground(background);
                }
            }
            int height = sectionHeader.getMinimumHeight();
            float heightReadHeaderMobile = headerConfig.headerHeightMobile;
            // The header height is the larger of the view's minimum height and the configured
            // mobile height, truncated to an int.
            height = (int) heightReadHeaderMobile > height ? (int) heightReadHeaderMobile : height;
            params.height = height;
            float[] margin = headerConfig.margin;
            // The margin array is read as left, top, right and bottom, and must have at least four
            // entries.
            params.setMargins((int) margin[0], (int) margin[1], (int) margin[2], (int) margin[3]);
            // Both branches hide the button; only the text view can become visible, and only when
            // the view-all status is on.
            if (headerConfig.viewAllConfig.status) {
                viewAllTextView.setVisibility(View.VISIBLE);
                viewAllTextView.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                viewAllButton.setVisibility(View.GONE);
                viewAllTextView.setText(headerConfig.viewAllConfig.text);
            } else {
                viewAllTextView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
                viewAllButton.setTextSize(headerConfig.viewAllConfig.fontSizeMobile);
                viewAllButton.setText(headerConfig.viewAllConfig.text);
            }

            // Colour strings go through Color.parseColor, which throws IllegalArgumentException on
            // an unknown format.
            sectionNameTextView.setTextColor(Color.parseColor(headerConfig.headerFontColor));
            if (headerConfig.gradientConfig != null && headerConfig.gradientConfig.gradientStatus) {
                int defaultColor = Color.parseColor(headerConfig.headerBGColor);
                applyGradient(headerConfig.gradientConfig, sectionHeader, defaultColor);
            } else {
                sectionHeader.setBackgroundColor(Color.parseColor(headerConfig.headerBGColor));
            }
            if (headerConfig.getUnderLineConfig().isStatus()) {
                underline.setVisibility(VISIBLE);
                underline.setBackgroundColor(Color.parseColor(headerConfig.getUnderLineConfig().getUnderLineColor()));
            } else {
                underline.setVisibility(GONE);
            }
            // The click handlers cast activity to MainActivityNewDesign, so bind must receive that
            // activity type for view-all clicks to work.
            viewAllButton.setOnClickListener(view -> {
                ((MainActivityNewDesign) activity).handleCategoryClick(category, false, 0);
            });
            viewAllTextView.setOnClickListener(view -> {
                ((MainActivityNewDesign) activity).handleCategoryClick(category, false, 0);
            });
            viewAllButton.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
            viewAllTextView.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
        } else {
            sectionHeader.setVisibility(GONE);
            sectionNameTextView.setText("");
            viewAllButton.setText("");
            viewAllButton.setVisibility(GONE);
        }
    }

    private void showList() {
        View mainView = null;
        // Each call replaces whatever this layout currently shows.
        clearViews();
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without being attached, so layout params come from this parent,
        // but the view is added only at the end, after the header is set up.
        mainView = inflater.inflate(R.layout.horizontal_scroll_post_layout, this, false);
        RecyclerView recyclerView = mainView.findViewById(R.id.horizontalPostRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds the same posts list that showStories cached.
        postsAdapter = new HorizontalPostsAdapter(context, posts, cardConfig, category);
        recyclerView.setAdapter(postsAdapter);
        postsAdapter.activity = activity;
        postsAdapter.setAllReadIds(readIds);
        postsAdapter.setToBePassStories(toBePassStories);

        int height = recyclerView.getMinimumHeight();
        // Cards with an image ratio size themselves, so the list wraps its content; banner-style
        // cards and cards without a ratio get a fixed height instead, the larger of the configured
        // card height and the view's minimum height.
        if (Helper.isNotEmpty(cardConfig.imageRatio) &&
                !(cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner"))) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            float heightRecyclerView = cardConfig.height;
            height = (int) heightRecyclerView > height ? (int) heightRecyclerView : height;
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = height;
        // requestLayout makes the changed height take effect.
        recyclerView.requestLayout();

        bindViews(mainView);
        // With no section config, the header stays hidden as bindViews left it.
        if (sectionConfig != null) {
            HeaderConfig headerConfig = sectionConfig.headerConfig;
            loadHeader(category, headerConfig);
        }
        addView(mainView);
    }

    /**
     * The empty state is a screen-wide container with a 60-pixel "No posts found." text centred in
     * it.
     */
    public void showEmpty() {
        clearViews();
        RelativeLayout mainView = new RelativeLayout(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        mainView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("No posts found.");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mainView.addView(emptyView);
        addView(mainView);
    }

    /**
     * Adds a centred indeterminate spinner in a screen-wide container; unlike showEmpty, it does
     * not clear the existing children first.
     */
    public void showLoading() {
        RelativeLayout mainView = new RelativeLayout(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        mainView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 60));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mainView.addView(progressBar);
        addView(mainView);
    }

    /**
     * Paints a linear gradient background from up to three of the configured colours, or the plain
     * default colour; any colours after the third are ignored.
     */
    public void applyGradient(GradientConfig gradientConfig, View view, int defaultColor) {
        // A gradient needs at least two colours, otherwise the plain default colour is used. With
        // exactly two colours, the second colour is used as both the centre and the end colour.
        if (gradientConfig.colorListGradient == null || gradientConfig.colorListGradient.size() <= 1) {
            view.setBackgroundColor(defaultColor);
        } else {
            List<String> gradientColors = gradientConfig.colorListGradient;
            int firstColor = Color.parseColor(gradientColors.get(0));
            int centerColor = Color.parseColor(gradientColors.get(1));
            int lastColor = Color.parseColor(gradientColors.get(gradientColors.size() > 2 ? 2 : 1));
            // With three or more colours, the centre stop sits halfway; with two, it sits at the
            // end, so the blend runs from the first colour to the second over the full length.
            float centerPosition = gradientColors.size() > 2 ? 0.5f : 1;

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {

                    // The sizes passed in are replaced by the view's own. "vertical" runs top to
                    // bottom, "diagonal" runs from top-left to bottom-right, and any other or
                    // empty type runs left to right.
                    if (Helper.isNotEmpty(gradientConfig.typeGradient)) {
                        if (gradientConfig.typeGradient.equalsIgnoreCase("diagonal")) {
                            width = view.getWidth();
                            height = view.getHeight();
                        } else if (gradientConfig.typeGradient.equalsIgnoreCase("vertical")) {
                            width = 0;
                            height = view.getHeight();
                        } else {
                            width = view.getWidth();
                            height = 0;
                        }
                    } else {
                        width = view.getWidth();
                        height = 0;
                    }

                    LinearGradient linearGradient = new LinearGradient(
                            0, 0, width, height,
                            new int[]{
                                    firstColor,
                                    centerColor,
                                    lastColor,
                            },
                            new float[]{
                                    0, centerPosition, 1
                            },
                            Shader.TileMode.REPEAT);

                    return linearGradient;


                }
            };
            // The PaintDrawable calls the shader factory whenever it is resized, so the gradient
            // is rebuilt for the view's current size.
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);
        }

    }

    public ArrayList<NewsStory> getPosts() {
        return posts;
    }

    public Queue<UnifiedNativeAd> getmNativeAds() {
        return nativeAds;
    }

    /**
     * Stores the section state and starts loading. sectionConfig must not be null, because its
     * card config is read here, and category.bgColor, when set, becomes the section background.
     */
    public void bind(ArrayList<NewsStory> stories, SectionConfig sectionConfig, Activity activity, Category category, HashMap<Integer, ArrayList<NewsStory>> postCache, int cacheKey, boolean fromApi, boolean hasMore) {
        this.sectionConfig = sectionConfig;
        this.activity = activity;
        this.category = category;
        this.postCache = postCache;
        this.cacheKey = cacheKey;
        this.hasMore = hasMore;
        this.fromApi = fromApi;
        showLoading();
        cardConfig = sectionConfig.otherCardConfig;
        removeAllViews();
        if (Helper.isNotEmpty(this.category.bgColor)) setBackgroundColor(Color.parseColor(this.category.bgColor));
        // With fromApi true, page 1 is fetched asynchronously; otherwise the cached list for
        // cacheKey is shown at once.
        if (fromApi) {
            getDataFromApi();
        } else {
            showStories(this.postCache.get(this.cacheKey));
        }
    }

    public void clearViews() {
        removeAllViews();
    }

    public void setAllReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setToBePassStories(ArrayList<NewsStory> toBePassStories) {
        this.toBePassStories = toBePassStories;
    }

    public void setmNativeAds(Queue<UnifiedNativeAd> mNativeAds) {
        this.nativeAds = mNativeAds;
    }
}
