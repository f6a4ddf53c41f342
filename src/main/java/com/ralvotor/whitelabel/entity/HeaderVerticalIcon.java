package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The coloured bar drawn before a section header's title. A null object leaves it off.
 */
public class HeaderVerticalIcon {

    private boolean status;
    /**
     * The bar's colour, for example "#C62828".
     */
    private String icon;

    public HeaderVerticalIcon(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Only the value 1 shows the bar; a missing "s" reads as 0.
            status = jsonObject.optInt("s") == 1;
            // A missing key gives "".
            icon = jsonObject.optString("icon");
        }
    }

    public boolean isStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }
}
