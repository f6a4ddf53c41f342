/*
 * Holds display settings for a card's source label, read from JSON: `s` equal to 1 turns it on
 * (any other value or a missing key turns it off), `fc` gives the font color and `fs` the font
 * size. A null object gives status false, a null color and a size of 0.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Serializable, so instances can travel in an Intent or Bundle; any new field must be serializable
 * too.
 */
public class CardSourceConfig implements java.io.Serializable {

    private String fontColor;
    private int fontSize;
    private boolean status;


    public CardSourceConfig(JSONObject jsonObject){
        if (jsonObject == null) {
            setStatus(false);
            return;
        }
        setStatus(jsonObject.optInt("s") == 1);
        setFontColor(jsonObject.optString("fc"));
        setFontSize(jsonObject.optInt("fs"));
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isStatus() {
        return status;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
