package com.ralvotor.whitelabel.entity;

import androidx.annotation.DrawableRes;

/**
 * One action of the share/save sheet: its id (what it does), title and icon.
 */
public class MenuOptions {

    public int id;
    public String title;
    @DrawableRes
    public int icon;

    /**
     * icon is a drawable resource id, not a colour or a URL.
     */
    public MenuOptions(int id, String title, @DrawableRes int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
