package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A digicase offered with an issue: a bundle of titles bought together. The title screen lists it
 * by name and price (in paise); DigicaseActivity loads the rest (DigicaseEntity).
 */
public class Digicase implements Serializable {
    private String id;
    private String title;
    private int price;

    public Digicase(JSONObject json) {
        // Empty, not null, when absent.
        id = json.optString("id");
        title = json.optString("title");
        // In paise, and 0 when absent. DigicaseAdapter shows it in whole rupees.
        price = json.optInt("price");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }
}
