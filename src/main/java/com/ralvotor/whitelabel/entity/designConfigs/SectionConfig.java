/*
 * Builds one feed section's design from that section's JSON object plus the shared design JSON,
 * looking up header, separator and card styles by id in the design's "header", "separator" and
 * "cards" tables. Each field is read in its own try block, so a missing or malformed key falls
 * back to a default or null without stopping the rest. The constructor also records the section's
 * layout in the caller's view-type map. Only type, status and background colour survive
 * parcelling.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;

import org.json.JSONObject;

public class SectionConfig implements Parcelable {

    /**
     * Boxed so a parcel can carry three states. The JSON constructor always sets true or false,
     * while unparcelling a 0 byte yields null.
     */
    public Boolean status = false;
    public String sectionType;
    public HeaderConfig headerConfig;
    public SeparatorConfig separatorConfig;
    public CardConfig featuredCardConfig;
    public CardConfig subFeaturedCardConfig;
    public CardConfig relatedCardConfig;
    public CardConfig otherCardConfig;
    public String backgroundColor;

    /**
     * Creates a bare section of the given type with a white background and no header, separator or
     * card styles. Status stays false.
     */
    public SectionConfig(String sectionType) {
        this.sectionType = sectionType;
        this.featuredCardConfig = null;
        this.subFeaturedCardConfig = null;
        this.otherCardConfig = null;
        this.headerConfig = null;
        this.separatorConfig = null;
        this.backgroundColor = "#FFFFFF";
    }

    /**
     * sectionObj holds this section's own keys and id references, and designObj holds the shared
     * tables those ids point into. sectionViewTypes may be null, in which case no view type is
     * recorded.
     */
    public SectionConfig(Context context, JSONObject sectionObj, JSONObject designObj, HashMap<String, Integer> sectionViewTypes) {

        try {

            this.status = Helper.getBooleanFromJson(sectionObj, "s");
        } catch (Exception e) {

            this.status = false;
        }


        try {
            this.backgroundColor = sectionObj.getString("bg");
        } catch (Exception e) {
            this.backgroundColor = "#FFFFFF";
        }

        try {
            this.sectionType = sectionObj.getString("type");
        } catch (Exception e) {
            // A missing "type" makes the section a "blockList", which gets no entry in the
            // view-type mapping below.
            this.sectionType = "blockList";
        }


        // The section stores only a header id; the style is taken from designObj.header[id], so an
        // unknown id or an absent table leaves headerConfig null.
        try {
            String id = sectionObj.getString("header");
            this.headerConfig = new HeaderConfig(context, designObj, designObj.getJSONObject("header").getJSONObject(id));
        } catch (Exception e) {
            this.headerConfig = null;
        }

        // Must be built before the card configs, because each card copies this same instance into
        // its separatorConfig; built later, the cards would get null.
        try {
            String id = sectionObj.getString("separator");
            this.separatorConfig = new SeparatorConfig(context, designObj.getJSONObject("separator").getJSONObject(id));
        } catch (Exception e) {
            this.separatorConfig = null;
        }

        // The featured card is built only when the "fcd_s" flag is true; otherwise
        // featuredCardConfig keeps its null default, and any failure here also leaves it null.
        try {
            if (Helper.getBooleanFromJson(sectionObj, "fcd_s")) {

                String id = sectionObj.getString("fcd");
                this.featuredCardConfig = new CardConfig(context, designObj.getJSONObject("cards").getJSONObject(id));
                this.featuredCardConfig.separatorConfig = this.separatorConfig;
            }
        } catch (Exception ae) {
            this.featuredCardConfig = null;
        }


        // Unlike the featured and sub-featured cards, the other-card style has no enabling flag
        // and is built whenever "ocd" names an existing card.
        try {
            String id = sectionObj.getString("ocd");
            this.otherCardConfig = new CardConfig(context, designObj.getJSONObject("cards").getJSONObject(id));
            this.otherCardConfig.separatorConfig = this.separatorConfig;
        } catch (Exception e) {
            this.otherCardConfig = null;
        }

        try {
            if (Helper.getBooleanFromJson(sectionObj, "sfcd_s")) {

                String id = sectionObj.getString("sfcd");
                this.subFeaturedCardConfig = new CardConfig(context, designObj.getJSONObject("cards").getJSONObject(id));
                this.subFeaturedCardConfig.separatorConfig = this.separatorConfig;
            }
        } catch (Exception e) {
            this.subFeaturedCardConfig = null;
        }

        // The related-news style comes from the shared "cards" table under the fixed key
        // "related_news", not from a per-section id, and it gets no separator. When the key is
        // absent, relatedCardConfig stays null.
        try {
            JSONObject cardObj = designObj.optJSONObject("cards");
            if (cardObj!=null) {
                if (cardObj.optJSONObject("related_news") != null) {
                    this.relatedCardConfig = new CardConfig(context, designObj.optJSONObject("cards").optJSONObject("related_news"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records a feed view type per recognised section type in the caller's map; other
        // types add no entry. Repeated sections of one type overwrite with the same value.
        if(sectionViewTypes!=null){

            if(sectionType.equalsIgnoreCase("carousel")){

                sectionViewTypes.put(sectionType,NameConstant.SECTION_CAROUSEL_LAYOUT);
            }
            else if(sectionType.equalsIgnoreCase("horizontalScroll")){

                sectionViewTypes.put(sectionType,NameConstant.SECTION_HORIZONTALSCROLL_LAYOUT);
            }
            else if(sectionType.equalsIgnoreCase("zoomInCarousel")){
                sectionViewTypes.put(sectionType,NameConstant.SECTION_ZOOM_IN_CAROUSAL_LAYOUT);
            }
            else if(sectionType.equalsIgnoreCase("zoomInCarouselGoodNews")){
                sectionViewTypes.put(sectionType,NameConstant.SECTION_THEME_ZOOM_IN_CAROUSAL_FOR_GOOD_NEWS_LAYOUT);
            }

        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only sectionType, status and backgroundColor are written, so an unparcelled section has
        // null header, separator and card configs. Status is encoded as 0 for null, 1 for true and
        // 2 for false.
        dest.writeString(this.sectionType);
        dest.writeByte(this.status == null ? (byte) 0 : this.status ? (byte) 1 : (byte) 2);
        dest.writeString(this.backgroundColor);

    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any byte other than 0 or 1 decodes
     * to false.
     */
    protected SectionConfig(Parcel in) {
        this.sectionType = in.readString();
        byte tmpStatus = in.readByte();
        this.status = tmpStatus == 0 ? null : tmpStatus == 1;
        this.backgroundColor = in.readString();
    }

    public static final Parcelable.Creator<SectionConfig> CREATOR = new Parcelable.Creator<SectionConfig>() {
        @Override
        public SectionConfig createFromParcel(Parcel source) {
            return new SectionConfig(source);
        }

        @Override
        public SectionConfig[] newArray(int size) {
            return new SectionConfig[size];
        }
    };
}
