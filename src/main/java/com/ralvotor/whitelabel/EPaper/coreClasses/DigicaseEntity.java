/*
 * Parses a digicase detail object into fields and a list of TitleEntity entries, which callers
 * read through the getters.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The details of a digicase. Amounts are in paise: price and discountPrice as numbers, offerPrice
 * and gst (a percentage) as text, empty when there is none.
 */
public class DigicaseEntity {
    private String title, description, image, offerPrice, gst, publications;
    private int price, discountPrice;
    private ArrayList<TitleEntity> titles = new ArrayList<>();

    public DigicaseEntity(JSONObject json) {
        // A null fallback makes an absent title, description or publications come back as null,
        // while an absent image, offerPrice or gst comes back as empty text.
        title = json.optString("title", null);
        description = json.optString("description", null);
        image = json.optString("image");
        // optInt gives 0 when the key is absent or not convertible to a number, so a missing
        // discount reads as a discount price of 0.
        price = json.optInt("price");
        discountPrice = json.optInt("discount_price");
        offerPrice = json.optString("offer_price");
        gst = json.optString("gst");
        publications = json.optString("publications", null);
        // Without a "titles" array the list stays empty, never null.
        JSONArray list = json.optJSONArray("titles");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                titles.add(new TitleEntity(list.optJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getGst() {
        return gst;
    }

    public String getPublications() {
        return publications;
    }

    public ArrayList<TitleEntity> getTitles() {
        return titles;
    }
}
