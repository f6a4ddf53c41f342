/*
 * Holds one source entry read once from its JSON object; the four fields have no setters, so a
 * model never changes after it is built.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * One news source of the publisher's source list: {id, name, slug, logo}.
 */
public class NewsSourceModel {

    private String id;
    private String name;
    private String slug;
    private String icon;

    /**
     * optString turns a missing key into "", so a source without "id" gets id "".
     * NewsSourceDataParser keys its map by getId, so two id-less entries end up as one.
     */
    public NewsSourceModel(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        slug = jsonObject.optString("slug");
        icon = jsonObject.optString("logo");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getIcon() {
        return icon;
    }
}
