/*
 * Reads sub-menu colours, font sizes and height from a JSON object, each key in its own try block,
 * so a missing or mistyped key, or a null object, falls back to a default.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

public class SubMenuConfig {


    public String colorForSubMenu;
    public int fontSizeMobile;
    public int fontSizeTablet;
    public int height;
    public String colorForSubMenuText;
    public String highlightedSubMenuTextColor;
    public String colorForHorizontalDrawerSelector;

    public SubMenuConfig(JSONObject subMenuObj) {

        try {

            this.colorForSubMenu = subMenuObj.getString("mc");
        } catch (Exception e) {

            this.colorForSubMenu = "#ffffff";
        }

        try {

            this.fontSizeMobile = subMenuObj.getInt("fs");
        } catch (Exception e) {

            this.fontSizeMobile = 15;
        }

        try {

            // Reads the same "fs" key as fontSizeMobile, so both hold the configured size when it
            // is present and differ only in their fallbacks, 15 and 16.
            this.fontSizeTablet = subMenuObj.getInt("fs");
        } catch (Exception e) {

            this.fontSizeTablet = 16;
        }

        try {

            this.height = subMenuObj.getInt("h");
        } catch (Exception e) {

            this.height = 50;
        }

        try {

            this.colorForSubMenuText = subMenuObj.getString("fc");
        } catch (Exception e) {

            this.colorForSubMenuText = "#000000";
        }

        try {

            this.highlightedSubMenuTextColor = subMenuObj.getString("hfc");
        } catch (Exception e) {

            this.highlightedSubMenuTextColor = "#cccccc";
        }

        try {

            this.colorForHorizontalDrawerSelector = subMenuObj.getString("smc");
        } catch (Exception e) {

            this.colorForHorizontalDrawerSelector = "#ffffff";
        }
    }

}
