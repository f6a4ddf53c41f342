package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An e-paper title together with one of its issues (volumes), as the store lists them: the home
 * grid shows a title with its latest issue, the title screen and the issue lists one entry per
 * issue. Passed between screens as a Serializable extra.
 */
public class TitleEntity implements Serializable {

    /** The kinds of title the store sells; the shelf has one tab for each. */
    private static final List<String> TITLE_TYPES = Collections.unmodifiableList(Arrays.asList("Newspaper", "Magazine"));

    /**
     * Every text here is empty, not null, when its key is absent. The exceptions are previewUrl
     * and priceJson, which are null.
     */
    private String titleId, id, volumeId, type, category, language, title, titleName, name, description,
            latestVolumeDate, date, publishDate, subtitle, imageUrl, previewUrl, websiteUrl, priceJson, price,
            priceType, topicName;
    private int issueCount;
    private boolean hasPricing, hideSubscriptionOptions, free;
    /**
     * Digicase must stay Serializable as well, since it travels inside this entity.
     */
    private ArrayList<Digicase> digicases = new ArrayList<>();

    public TitleEntity(JSONObject json) {
        titleId = json.optString("title_id");
        // When the id key is absent, id falls back to title_id, so an entry always carries one.
        id = json.optString("id", titleId);
        volumeId = json.optString("volume_id");
        type = json.optString("type");
        issueCount = json.optInt("issue_count");
        category = json.optString("category");
        language = json.optString("language");
        title = json.optString("title");
        // When the key is absent, titleName falls back to title, and publishDate below falls back
        // to date.
        titleName = json.optString("title_name", title);
        name = json.optString("name");
        description = json.optString("description");
        latestVolumeDate = json.optString("latest_volume_date");
        date = json.optString("date");
        publishDate = json.optString("publish_date", date);
        subtitle = json.optString("subtitle");
        imageUrl = json.optString("image");
        // This is null when absent, unlike the other texts.
        previewUrl = json.optString("preview_url", null);
        websiteUrl = json.optString("website_url");
        JSONObject prices = json.optJSONObject("price_json");
        // price_json is kept as text because JSONObject is not Serializable, and this class
        // travels as a Serializable extra.
        priceJson = prices == null ? null : prices.toString();
        price = json.optString("price");
        priceType = json.optString("price_type");
        topicName = json.optString("topic_name");
        // A flag is true only for the number 1. Any other value, or a missing key, is false.
        hasPricing = json.optInt("has_pricing") == 1;
        hideSubscriptionOptions = json.optInt("hide_subscription_options") == 1;
        free = json.optInt("is_free") == 1;
        JSONArray cases = json.optJSONArray("digicases");
        if (cases != null) {
            for (int i = 0; i < cases.length(); i++) {
                // Every entry must be a JSON object, because Digicase reads it with no null check.
                digicases.add(new Digicase(cases.optJSONObject(i)));
            }
        }
    }

    /**
     * An unmodifiable list, so a caller cannot change the shelf's tabs through it.
     */
    public static List<String> getTitleTypes() {
        return TITLE_TYPES;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getId() {
        return id;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getType() {
        return type;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }

    /** The title's name, such as "Dainik Prabhat". */
    public String getTitle() {
        return title;
    }

    public String getTitleName() {
        return titleName;
    }

    /** The issue's name, such as "Dainik Prabhat, 12 December 2024". */
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLatestVolumeDate() {
        return latestVolumeDate;
    }

    public String getDate() {
        return date;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    /** The plan prices as JSON text: months_3, months_6, months_12. */
    public String getPriceJson() {
        return priceJson;
    }

    /** The single-issue price as text, "0.00" for a free title. */
    public String getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean hasPricing() {
        return hasPricing;
    }

    public boolean isHideSubscriptionOptions() {
        return hideSubscriptionOptions;
    }

    public boolean isFree() {
        return free;
    }

    public ArrayList<Digicase> getDigicases() {
        return digicases;
    }
}
