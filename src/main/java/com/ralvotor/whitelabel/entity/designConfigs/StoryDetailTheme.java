/*
 * Turns the story-detail JSON object into typography, colours and feature switches for a story
 * screen. Most values are read inside their own try block, so a missing key, a missing nested
 * group or a wrong type falls back to a hard-coded default without affecting the others. Nested
 * groups such as "t", "desc", "by", "date", "categoryHeader" and "related" bundle related
 * settings. A null object returns at once, leaving Java defaults (0, false, null) in every field
 * except the two byline fields initialised at declaration.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.CardSourceConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class StoryDetailTheme {

    public float titleFontSizeForTablet;
    public float descFontSizeForTablet;
    public float bylineFontSizeForTablet;
    public float titleFontSizeForMobile;
    public float descFontSizeForMobile;
    public float bylineFontSizeForMobile;
    public String titleFontColor;
    public String descFontColor;
    public String byLineFontColor;
    public String dateFontColor;
    public boolean showDate;
    public boolean showCategoryHeader;
    public String categoryHeaderFontColor;
    public float categoryHeaderFontSize;
    public String dateFormat;
    public String backgroundColor;
    public boolean showByLineText = false;
    public String byLineSpecialChar = "";
    public String linkColor;
    public CardSourceConfig source;
    public boolean isBodyHTML;
    public boolean isAnchorTagDisable;
    public boolean isStoryImageEnabled;
    public boolean isRandomGallery;
    public boolean isVideoDesc;
    public boolean openLinkInWebBrowser;
    public int adSwipeCount;
    public boolean isTaboolaEnabled;
    public boolean showShareButtonAtBottom;
    public boolean isRelatedNews;
    public int relatedCount;
    public boolean isTags;
    public boolean isEntity;
    public boolean isSocialIcons;
    public boolean isAuthor;
    public boolean isExcerpt;
    public boolean isReadMore;
    public int liveStoryUpdateRate;
    public boolean isStoryImageClickable;
    public String templateName;
    public String imageRatio;
    public boolean isStoryReadTime;

    /**
     * Read with a fallback of "l" when "gravity" is absent, and exposed only through the getter.
     */
    private String viewGravity;
    public String getViewGravity() {
        return viewGravity;
    }

    public StoryDetailTheme(Context context, JSONObject jsonObject) {

        if (jsonObject == null) {

            return;
        }
        try {

            // Mobile sizes come from each group's "fs" key. getInt throws when the group or the
            // key is absent, which selects the fallback: 17 for the title, 15 for the description
            // and 17 for the byline.
            this.titleFontSizeForMobile = jsonObject.getJSONObject("t").getInt("fs");
        } catch (Exception e) {

            this.titleFontSizeForMobile = 17;
        }

        try {

            this.descFontSizeForMobile = jsonObject.getJSONObject("desc").getInt("fs");
        } catch (Exception e) {

            this.descFontSizeForMobile = 15;
        }

        try {

            this.bylineFontSizeForMobile = jsonObject.getJSONObject("by").getInt("fs");
        } catch (Exception e) {

            this.bylineFontSizeForMobile = 17;
        }
        try {

            // Helper.getBooleanFromJson is given the "by" group; a missing group throws inside
            // getJSONObject and hides the byline text.
            this.showByLineText = Helper.getBooleanFromJson(jsonObject.getJSONObject("by"), "s");
        } catch (Exception e) {

            this.showByLineText = false;
        }

        try {

            // Two outcomes. With no "by" group, optJSONObject returns null, the call throws and
            // the separator becomes " | ". With a "by" group that lacks "sp", optString returns an
            // empty string and no fallback applies.
            this.byLineSpecialChar = jsonObject.optJSONObject("by").optString("sp");
        } catch (Exception e) {

            this.byLineSpecialChar = " | ";
        }

        try {

            // The tablet title size reads key "f" of the "t" group, while the mobile size reads
            // "fs"; both fall back to 17.
            this.titleFontSizeForTablet = jsonObject.getJSONObject("t").getInt("f");
        } catch (Exception e) {

            this.titleFontSizeForTablet = 17;
        }

        try {

            // Tablet description and byline sizes read the same "fs" keys as their mobile
            // counterparts, so both fields hold the same configured value and share their
            // fallbacks.
            this.descFontSizeForTablet = jsonObject.getJSONObject("desc").getInt("fs");
        } catch (Exception e) {

            this.descFontSizeForTablet = 15;
        }

        try {

            this.bylineFontSizeForTablet = jsonObject.getJSONObject("by").getInt("fs");
        } catch (Exception e) {

            this.bylineFontSizeForTablet = 17;
        }

        try {

            // A "date" group without "format" still uses "dd MMM yyyy"; its "s" and "fc" keys are
            // read separately below.
            this.dateFormat = jsonObject.getJSONObject("date").getString("format");
        } catch (Exception e) {

            this.dateFormat = "dd MMM yyyy";
        }

        try {

            this.showDate = Helper.getBooleanFromJson(jsonObject.getJSONObject("date"), "s");
        } catch (Exception e) {

            this.showDate = false;
        }

        try {

            // The "categoryHeader" group supplies the flag, colour and size. Without the group all
            // three fall back: hidden, "#000000" and 12.
            this.showCategoryHeader = Helper.getBooleanFromJson(jsonObject.getJSONObject("categoryHeader"), "s");
        } catch (Exception e) {

            this.showCategoryHeader = false;
        }

        try {

            this.categoryHeaderFontColor = jsonObject.getJSONObject("categoryHeader").getString("fc");
        } catch (Exception e) {

            this.categoryHeaderFontColor = "#000000";
        }
        try {

            this.categoryHeaderFontSize = jsonObject.getJSONObject("categoryHeader").getInt("fs");
        } catch (Exception e) {

            this.categoryHeaderFontSize = 12;
        }

        try {

            this.titleFontColor = jsonObject.getJSONObject("t").getString("fc");
        } catch (Exception e) {

            this.titleFontColor = "#000000";
        }

        this.viewGravity = jsonObject.optString("gravity", "l");

        try {

            this.descFontColor = jsonObject.getJSONObject("desc").getString("fc");
        } catch (Exception e) {

            this.descFontColor = "#2f2f2f";
        }

        try {

            this.linkColor = jsonObject.getString("linkColor");
        } catch (Exception e) {

            this.linkColor = "#0000dd";
        }

        try {

            this.byLineFontColor = jsonObject.getJSONObject("by").getString("fc");
        } catch (Exception e) {

            this.byLineFontColor = "#d3d3d3";
        }

        try {

            this.dateFontColor = jsonObject.getJSONObject("date").getString("fc");
        } catch (Exception e) {

            this.dateFontColor = "#d3d3d3";
        }

        // Built even when "src" is absent, in which case CardSourceConfig receives null.
        this.source = new CardSourceConfig(jsonObject.optJSONObject("src"));

        // The caption fields are set only when "fullImageCaption" exists; otherwise they keep
        // false, null and 0 rather than the per-key fallbacks below. Inside the object, "s" must
        // equal 1 to enable the caption.
        JSONObject fullImageCaptionRoot = jsonObject.optJSONObject("fullImageCaption");


        if (fullImageCaptionRoot != null) {

            this.isfullImageCaptionEnable = fullImageCaptionRoot.optInt("s", 0) == 1;
            this.fullImageCaptionFontColor = fullImageCaptionRoot.optString("fc", "#808080");
            this.fullImageCaptionFontSize = fullImageCaptionRoot.optInt("fs", 12);
            this.fullImageCaptionBackColor = fullImageCaptionRoot.optString("bg", "#ffffff");
        }

        try {

            this.showShareButtonAtBottom = jsonObject.getBoolean("shareBottom");
        } catch (Exception e) {

            this.showShareButtonAtBottom = false;
        }


        try {

            this.backgroundColor = jsonObject.getString("bgcolor");
        } catch (Exception e) {

            this.backgroundColor = "#ffffff";
        }


        try {

            this.isBodyHTML = jsonObject.getBoolean("bodyHtml");
        } catch (Exception e) {

            this.isBodyHTML = false;
        }

        try {

            this.isAnchorTagDisable = jsonObject.getBoolean("is_atd");
        } catch (Exception e) {

            this.isAnchorTagDisable = false;
        }

        try {

            // Unlike most flags here, a missing "thumbImage" enables the story image; "video_desc"
            // and "thumb_click" below also default to true.
            this.isStoryImageEnabled = jsonObject.getBoolean("thumbImage");
        } catch (Exception e) {

            this.isStoryImageEnabled = true;
        }

        // optBoolean gives false when "randomGallery" is absent.
        this.isRandomGallery = jsonObject.optBoolean("randomGallery");

        try {

            this.isVideoDesc = jsonObject.getBoolean("video_desc");
        } catch (Exception e) {

            this.isVideoDesc = true;
        }

        try {

            this.openLinkInWebBrowser = jsonObject.getBoolean("openLinkInWebBrowser");
        } catch (Exception e) {

            this.openLinkInWebBrowser = false;
        }

        try {

            // The value is read as text and parsed as an integer, so a number 3 or the string "3"
            // both give 3; text that is not a whole number falls back to 5.
            this.adSwipeCount = Integer.valueOf(jsonObject.getString("adSwipeCount"));
        } catch (Exception e) {

            this.adSwipeCount = 5;
        }

        try {

            this.isTaboolaEnabled = jsonObject.getBoolean("taboola");
        } catch (Exception e) {

            this.isTaboolaEnabled = false;
        }

        try {

            // The "related" group supplies both the on/off flag and the count; without it related
            // news is off and the count is 6.
            this.isRelatedNews = Helper.getBooleanFromJson(jsonObject.getJSONObject("related"), "s");
        } catch (Exception e) {

            this.isRelatedNews = false;
        }

        try {

            this.relatedCount = jsonObject.getJSONObject("related").getInt("count");
        } catch (Exception e) {

            this.relatedCount = 6;
        }

        try {

            this.isTags = jsonObject.getBoolean("isTags");
        } catch (Exception e) {

            this.isTags = false;
        }

        try {

            this.isEntity = jsonObject.getBoolean("isEntity");
        } catch (Exception e) {

            this.isEntity = false;
        }

        try {

            this.isSocialIcons = jsonObject.getBoolean("isSocialShare");
        } catch (Exception e) {

            this.isSocialIcons = false;
        }

        // Author settings are applied only when "is_author" is an object. Otherwise isAuthor is
        // false and the author sizes and colour keep 0 and null, not the 14 and "#cccccc"
        // fallbacks used inside the object.
        JSONObject authorObj = jsonObject.optJSONObject("is_author");
        if (authorObj != null) {

            this.isAuthor = authorObj.optInt("s") == 1;
            this.authorTitleTextSize = authorObj.optInt("ts", 14);
            this.authorDescTextSize = authorObj.optInt("ds", 14);
            this.authorFontColor = authorObj.optString("fc", "#cccccc");
        }

        // Follows the same pattern as the author block: without an "excerpt" object the excerpt is
        // off, its size is 0 and its colour null.
        JSONObject excerptObj = jsonObject.optJSONObject("excerpt");
        if (excerptObj != null) {

            this.isExcerpt = excerptObj.optInt("s") == 1;
            this.excerptTextSize = excerptObj.optInt("fs", 14);
            this.excerptFontColor = excerptObj.optString("fc", "#cccccc");
        }

        try {

            // Any failure leaves isReadMore at its default false; there is no explicit fallback.
            this.isReadMore = Helper.getBooleanFromJson(jsonObject, "is_read_more");
        } catch (Exception e) {
        }

        // Both flags need the integer 1; a missing key gives 0 and so false.
        this.isShowAppLogo = jsonObject.optInt("app_logo", 0) == 1;
        this.isSearchPost = jsonObject.optInt("a_postSearch", 0) == 1;

        try {

            // A missing or non-numeric "u_rate" gives 60.
            this.liveStoryUpdateRate = jsonObject.getInt("u_rate");
        } catch (Exception e) {

            this.liveStoryUpdateRate = 60;
        }
        try {

            this.isStoryImageClickable = jsonObject.getBoolean("thumb_click");
        } catch (Exception e) {

            this.isStoryImageClickable = true;
        }

        try {

            // The template name comes from the top-level "type" key and is empty when absent;
            // imageRatio below is likewise empty when "ir" is missing.
            this.templateName = jsonObject.getString("type");
        } catch (Exception e) {

            this.templateName = "";
        }

        this.imageRatio = jsonObject.optString("ir");

        try {

            this.isStoryReadTime = jsonObject.optInt("is_read_time", 0) == 1;
        } catch (Exception e) {

            this.isStoryReadTime = false;
        }
    }

    /**
     * Set only from the "fullImageCaption" object and exposed through getters.
     */
    private boolean isfullImageCaptionEnable;
    private String fullImageCaptionFontColor;
    private int fullImageCaptionFontSize;
    private String fullImageCaptionBackColor;


    /**
     * Set only from the "is_author" and "excerpt" objects; without those objects they keep 0 and
     * null.
     */
    private int authorTitleTextSize;
    private int authorDescTextSize;
    private String authorFontColor;

    private int excerptTextSize;
    private String excerptFontColor;
    private boolean isShowAppLogo;
    private boolean isSearchPost;


    public boolean isIsfullImageCaptionEnable() {
        return isfullImageCaptionEnable;
    }

    public String getFullImageCaptionFontColor() {
        return fullImageCaptionFontColor;
    }

    public int getFullImageCaptionFontSize() {
        return fullImageCaptionFontSize;
    }

    public String getFullImageCaptionBackColor() {
        return fullImageCaptionBackColor;
    }

    public int getAuthorTitleTextSize() {
        return authorTitleTextSize;
    }

    public int getAuthorDescTextSize() {
        return authorDescTextSize;
    }

    public String getAuthorFontColor() {
        return authorFontColor;
    }


    public int getExcerptTextSize() {
        return excerptTextSize;
    }

    public String getExcerptFontColor() {
        return excerptFontColor;
    }

    public boolean isShowAppLogo() {
        return isShowAppLogo;
    }

    public boolean isSearchPost() {
        return isSearchPost;
    }
}
