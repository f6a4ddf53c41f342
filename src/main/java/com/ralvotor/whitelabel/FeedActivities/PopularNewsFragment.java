/*
 * Builds one card page for a story taken from a list passed in the fragment's arguments. onCreate
 * reads the card design settings, the list and the index back from the arguments. onCreateView
 * inflates the card layout once, keeps it in rootLayout and fills it through bindCell, which
 * applies the CardConfig to the title, category label, excerpt, byline, separator, card size and
 * click handling. bindCell hands image work to loadThumbnail, which picks the URL and placeholder
 * by card type and either loads straight into the image view or, when no image ratio is set, goes
 * through loadImage for a blurred second layer.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.logging.DebugLog;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SeparatorConfig;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.ImageFallbackTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * One page showing a single story from the shared list as a configurable card. newInstance puts
 * its state in the arguments, so a fragment the system recreates from its empty constructor
 * gets it back in onCreate.
 */
public class PopularNewsFragment extends Fragment {
    /**
     * Inflated card view, kept across onCreateView calls for the life of this instance, so the
     * inflate step runs once per instance.
     */
    RelativeLayout rootLayout;
    private ArrayList<NewsStory> stories = new ArrayList<>();
    /**
     * Starts empty here and is only passed on to Helper.markReadState.
     */
    private ArrayList<String> sharedTexts = new ArrayList<>();
    public NewsStory story;
    private CardConfig cardConfig;
    /**
     * Index into stories of the story this page binds; it is also passed to the detail launcher so
     * that screen opens at the same item.
     */
    private int position;
    /**
     * Set in onCreateView before the first bindCell; every image load, inflater lookup and click
     * handler below reads it, so it must be set first.
     */
    private Activity activity;

    public PopularNewsFragment() {
        DebugLog.debug("Popular", "PopularNewsFragment: ");
    }

    /**
     * The story at index position of stories is the one bound; the story argument is stored
     * separately and is not read by bindCell.
     */
    public static PopularNewsFragment newInstance(NewsStory story, ArrayList<NewsStory> stories, CardConfig cardConfig, int position) {
        PopularNewsFragment popularNewsFragment = new PopularNewsFragment();
        Bundle arguments = new Bundle();
        // cardConfig goes in as Serializable and the list as Parcelables, so onCreate must read
        // them back with the matching getters and the same keys.
        arguments.putSerializable("cardConfig", cardConfig);
        arguments.putParcelable("story", story);
        arguments.putParcelableArrayList("stories", stories);
        arguments.putInt("position", position);
        popularNewsFragment.setArguments(arguments);
        return popularNewsFragment;
    }

    /**
     * With blurImage present, the sharp image goes into blurImage and thumbImageView gets the same
     * URL through a fallback transform and a blur of radius 25, so it works as a blurred backdrop.
     * Without blurImage the image goes straight into thumbImageView. A null or empty URL does
     * nothing.
     */
    private void loadImage(ImageView thumbImageView,ImageView blurImage, String url, int image) {
        if (url != null && !TextUtils.isEmpty(url)) {
            if (blurImage!=null){
                blurImage.setVisibility(View.VISIBLE);
            try {

            // Picasso applies the transformations in list order: the fallback first, then the
            // blur.
            List<Transformation> transformationList=new ArrayList<>();
            ImageFallbackTransformation thumnail=
                    new ImageFallbackTransformation(Picasso.with(activity), R.drawable.placeholder_default_image);
            transformationList.add(thumnail);
               BlurTransformation blurTransformation= new BlurTransformation(activity,25);
            transformationList.add(blurTransformation);
            if (url != null && !TextUtils.isEmpty(url))
                Picasso.with(activity).load(url).transform(transformationList).placeholder(R.drawable.placeholder_default_image).into(thumbImageView);
            else
                thumbImageView.setImageResource(R.drawable.bg_shadow_s);
        } catch (Exception e) {
            // If building the blurred load fails, the backdrop falls back to the shadow drawable;
            // the plain load into blurImage below still runs.
            e.printStackTrace();
            thumbImageView.setImageResource(R.drawable.bg_shadow_s);

        }
        Picasso.with(activity).load(url).placeholder(image).into(blurImage);
            }else
            Picasso.with(activity).load(url).placeholder(image).into(thumbImageView);
        }
    }

    /**
     * Binds stories.get(position) into the views of rootLayout and returns rootLayout. It needs
     * rootLayout, activity and cardConfig set first, as onCreate and onCreateView do.
     */
    private View bindCell(int position) {
        final NewsStory news= stories.get(position);
        LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TitleTextView title;
        ImageView imageView;
        ImageView blurImage;
        TextView excerptTextView;

        CardView cardLayout;

        try {
/****** root view  ****/
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        title = rootLayout.findViewById(R.id.featuredCellTitle);
        imageView = rootLayout.findViewById(R.id.featuredCellImageView);
        blurImage = rootLayout.findViewById(R.id.featuredCellCentreImageView);

        excerptTextView = rootLayout.findViewById(R.id.description);
        cardLayout = rootLayout.findViewById(R.id.cardLayout);
        // Gives each page's card a distinct tag, e.g. "card3" for position 3.
        cardLayout.setTag("card" + position);
        final LinearLayout separator = rootLayout.findViewById(R.id.separator);
        separator.setVisibility(View.GONE);
        final RelativeLayout separator_rl = rootLayout.findViewById(R.id.separator_rl);
        final TextView categoryButton = rootLayout.findViewById(R.id.categoryButton);
        ImageView playbutton = rootLayout.findViewById(R.id.playImage);
        BylineTextView dateTextView = rootLayout.findViewById(R.id.featuredCellDate);
        Toolbar toolbar = rootLayout.findViewById(R.id.toolbar_menu);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.share_save_menu);
        }

        // The tag carries the whole story object, not just its id.
        categoryButton.setTag(news);
        categoryButton.setText(news.categoryName);
        String colorCat = news.categoryColor;
        // The category colour is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, such as one without a leading '#'.
        if (colorCat != null && !TextUtils.isEmpty(colorCat)) {
            categoryButton.setBackgroundColor(Color.parseColor(news.categoryColor));
        }
        if (cardConfig.isCardLabelEnable) {
            categoryButton.setVisibility(View.VISIBLE);
        } else categoryButton.setVisibility(View.GONE);


        /*** image/card Container ***/
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        // setMargins takes left, top, right, bottom, so margin must hold at least four values in
        // that order; the float values are truncated to int.
        layoutParams.setMargins((int) cardConfig.margin[0], (int) cardConfig.margin[1], (int) cardConfig.margin[2], (int) cardConfig.margin[3]);
        Helper.setMediaIcon(news, playbutton, false, activity, cardConfig.isGalleryIconEnable, cardConfig.isVideoIconEnable, null);

        if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status) {
            separator_rl.setVisibility(View.VISIBLE);

            separator.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
            RelativeLayout.LayoutParams layoutParamsA = (RelativeLayout.LayoutParams) separator.getLayoutParams();
            // The separator line is one pixel high.
            layoutParamsA.height = 1;
        } else {
            separator_rl.setVisibility(View.GONE);
        }


        // A fixed height is used when no image ratio is configured or the card type is one of the
        // three banner types; otherwise the card wraps its content. cardTypeForiPhone must not be
        // null.
        if (!Helper.isNotEmpty(cardConfig.imageRatio) || cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {

            int minHeight;
            // View.getMinimumHeight exists from API 16, so on API 15 and lower the floor is 0.
            if (Build.VERSION.SDK_INT <= 15) {
                minHeight = 0;
            } else {
                minHeight = cardLayout.getMinimumHeight();
            }
            // The larger of the two wins: with a minimum of 200 and a config height of 320.7 the
            // card gets 320; with a config height of 150 it stays at 200.
            if (cardConfig.height > minHeight) minHeight = (int) cardConfig.height;
            layoutParams.height = minHeight;
        } else {
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }


        cardLayout.setLayoutParams(layoutParams);
        // cardBgColor must be a parseable colour string or parseColor throws and the rest of the
        // binding stops.
        cardLayout.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));

        if (cardConfig.isExcerptEnable) {
            excerptTextView.setVisibility(View.VISIBLE);
            // An empty excerpt falls back to the body HTML as plain text, with blank or
            // whitespace-only lines removed by the multiline regex: "a\n  \nb" becomes "a\nb".
            // excerpt and body must not be null.
            if (news.excerpt.equalsIgnoreCase("")) {
                Spanned sp = Html.fromHtml(news.body);
                excerptTextView.setText(sp.toString().replaceAll("(?m)^[ \t]*\r?\n", ""));
            } else
                excerptTextView.setText(news.excerpt);
            excerptTextView.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
            // The one-argument setTextSize takes the size in scaled pixels (sp).
            excerptTextView.setTextSize(cardConfig.excerptFontSizeiPhone);

        } else {
            excerptTextView.setVisibility(View.GONE);
        }

        if (cardConfig.isDateLabelEnable) {
            dateTextView.setVisibility(View.VISIBLE);
        } else
            dateTextView.setVisibility(View.GONE);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "videos" and every type other than "photos" open the story detail screen with
                // the full list and this position; "photos" opens the gallery only when the story
                // has at least one gallery entry, otherwise it shows a toast.
                if(news.postType.equalsIgnoreCase("videos")) {
                    Helper.launchStoryDetail(activity, stories, position,
                            2, null, 1,"Popular Posts");
                }else if(news.postType.equalsIgnoreCase("photos")){
                    if(news.galleries.size()>0){
                        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                        intent.putExtra("post", news);
                        intent.putExtra("title",news.title);
                        activity.startActivity(intent);
                    }else{
                        Toast.makeText(activity,"No gallery photos to show",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    Helper.launchStoryDetail(activity, stories, position,
                            2, null, 1,"Popular Posts");
            }
        });

        // For non-banner cards loadThumbnail sets the card height to WRAP_CONTENT, replacing the
        // height chosen above.
        loadThumbnail(imageView,blurImage, news, cardLayout, cardConfig);
        title.setText(news.title);
        title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        title.setTextSize(cardConfig.titleFontSizeiPhone);

        dateTextView.setText(Helper.getByline(news, cardConfig, activity));
        dateTextView.setTextSize(cardConfig.bylineFontSizeiPhone);
        // Called after the title colour and byline are set, so any changes it makes to these views
        // come last.
        Helper.markReadState(imageView, blurImage,title, dateTextView, news, activity,sharedTexts);
        try {
            // toolbar may be null here; any exception from bindGlowView is printed and caught so
            // the card is still returned.
            Helper.bindGlowView(toolbar, news, cardConfig, getActivity(), true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootLayout;
    }

    /**
     * Banner types use thumbImage with the square placeholder; other types use fullImage, stretch
     * the image view to its parent's height and let the card wrap its content. With an image ratio
     * set, the URL loads straight into the image view; without one it goes through loadImage, and
     * blurImage then gets FIT_CENTER.
     */
    private void loadThumbnail(ImageView thumbimage,ImageView blurImage, NewsStory newsstory, CardView cardLayout, CardConfig cardConfig) {
        int width = 0;
        int height = 0;
        int image;

        DisplayMetrics dm = Helper.getDisplayMetrics(activity);
        int columns;
        int columnWidth;
        String imageRatio;
        String imageUrl = newsstory.thumbImage;
        height = dm.heightPixels;
        width = dm.widthPixels;

        float statusBarHeight = Helper.dpToPx(activity, 75);
        float temp_margin = cardConfig.margin[0] + cardConfig.margin[2];
        ImageView.ScaleType scaleType = null;
        if (Helper.isNotEmpty(cardConfig.imageRatio)) {
            imageRatio = cardConfig.imageRatio;
        } else {
            // A configured ratio must have two comma-separated numbers, or the split and parse
            // below throw.
            imageRatio = "4,3";
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        String[] splitImageRatio = imageRatio.split(",");
        int width1 = (int) Helper.dpToPx(activity, Float.parseFloat(splitImageRatio[1]));
        int height1 = (int) Helper.dpToPx(activity, Float.parseFloat(splitImageRatio[0]));
        if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            image = R.drawable.placeholder_default_image_square;
        } else {
            imageUrl = newsstory.fullImage;
            image = R.drawable.placeholder_default_image;
            thumbimage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            thumbimage.requestLayout();
            cardLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardLayout.requestLayout();
        }

        // imageUrl must not be null. An empty URL falls back to a YouTube thumbnail when
        // youTubeUrl is set, and otherwise to the placeholder alone.
        if (imageUrl.equalsIgnoreCase("")) {
            if (!newsstory.youTubeUrl.equalsIgnoreCase("")) {
                String youtubeThumbUrl = "";
                String vi = "/vi/";
                String format = "/default.jpg";
                String youtubeId = newsstory.youTubeUrl;
                youtubeId = youtubeId.substring(youtubeId.indexOf("?v=") + 3, newsstory.youTubeUrl.length());
                youtubeThumbUrl = "http://img.youtube.com" + vi + youtubeId + format;
                if (Helper.isNotEmpty(cardConfig.imageRatio)) {
                    Picasso.with(activity).load(youtubeThumbUrl).placeholder(image).into(thumbimage);
                } else
                    loadImage(thumbimage,blurImage, youtubeThumbUrl, image);
                thumbimage.setVisibility(View.VISIBLE);
            } else {
                thumbimage.setImageResource(image);
                thumbimage.setVisibility(View.VISIBLE);
            }
        } else {
            thumbimage.setImageResource(image);
            if (Helper.isNotEmpty(cardConfig.imageRatio)) {
                Picasso.with(activity).load(imageUrl).placeholder(image).into(thumbimage);
            } else
                loadImage(thumbimage, blurImage, imageUrl, image);
            thumbimage.setVisibility(View.VISIBLE);
        }
        // scaleType is only set when no ratio is configured, and then blurImage must not be null.
        if(scaleType!=null){
            blurImage.setScaleType(scaleType);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be made through newInstance: with no arguments, getArguments returns
        // null and these reads throw.
        cardConfig = (CardConfig) getArguments().getSerializable("cardConfig");
        story = getArguments().getParcelable("story");
        stories = getArguments().getParcelableArrayList("stories");
        position = getArguments().getInt("position");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment

        if (rootLayout == null) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.popular_news_card, container, false);
            activity = getActivity();

            bindCell(position);


        }
        // When the page is visible to the user the card is bound again, so on the first inflation
        // of a visible page bindCell runs twice.
        if (getUserVisibleHint()) {
            bindCell(position);
        }
        return rootLayout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
