/*
 * Reads an enable flag, a scroll flag and four string settings from the given JSON object, each
 * falling back on its own when its key is missing or the object is null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class TaboolaConfig {

    public boolean isTaboolaEnabled;
    public boolean isScrollEnabled;
    public String publisherId;
    public String appkey;
    public String design;
    public String placement;
    public String mode;
    public int postCount;

    public TaboolaConfig(JSONObject taboola) {

        try {

            // Helper.getBooleanFromJson failing for any reason, including a null object, leaves the flag false.
            this.isTaboolaEnabled = Helper.getBooleanFromJson(taboola, "s");
        } catch (Exception e) {

            this.isTaboolaEnabled = false;
        }

        try {

            this.isScrollEnabled = Helper.getBooleanFromJson(taboola, "is_scroll");
        } catch (Exception e) {

            this.isScrollEnabled = false;
        }


        // String settings fall back to an empty string, so callers see "" rather than null when
        // "pid", "design", "placement" or "mode" is missing or the object is null.
        try {

            this.publisherId = taboola.getString("pid");
        } catch (Exception e) {

            this.publisherId = "";
        }

        try {

            this.design = taboola.getString("design");
        } catch (Exception e) {

            this.design = "";
        }

        try {

            this.placement = taboola.getString("placement");
        } catch (Exception e) {

            this.placement = "";
        }

        try {

            this.mode = taboola.getString("mode");
        } catch (Exception e) {

            this.mode = "";
        }
    }
}
