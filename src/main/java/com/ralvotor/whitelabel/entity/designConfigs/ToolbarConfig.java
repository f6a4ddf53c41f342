/*
 * Reads the toolbar's colours, label font sizes, logo flag, gradient and action buttons from the
 * "toolbar" section of the domain JSON object. Each simple value has its own try block and
 * fallback. The gradient is resolved by id from the shared "resources.gradients" table, and the
 * action list is delegated to ToolbarOrTabBarActions.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolbarConfig {

    public String toolbarColor;
    public String categoryLabelFontColor;
    public float categoryLabelFontSizeMobile;
    public float categoryLabelFontSizeTablet;
    public String iconsColor;
    public GradientConfig gradientConfig;
    public ArrayList<ToolbarModel> toolbarModelArrayList = new ArrayList<>();
    public boolean showBannerLogoinAllScreen;
    private ToolbarOrTabBarActions toolbarOrTabBarActions;


    /**
     * domainObj must not be null, because optJSONObject is called on it outside any try block.
     */
    public ToolbarConfig(JSONObject domainObj) {


        // optJSONObject returns null when "toolbar" is absent; the try blocks then fall back to
        // defaults, and the actions lookup at the end passes a null actions array.
        JSONObject toolbarObject = domainObj.optJSONObject("toolbar");

        try {

            this.toolbarColor = toolbarObject.getString("bg");
        } catch (Exception e) {

            this.toolbarColor = "#FFFFFF";
        }

        try {

            this.categoryLabelFontColor = toolbarObject.getString("fc");
        } catch (Exception e) {

            this.categoryLabelFontColor = "#000000";
        }

        try {

            this.iconsColor = toolbarObject.getString("ic");
        } catch (Exception e) {

            this.iconsColor = "#000000";
        }
        try {
            this.showBannerLogoinAllScreen = Helper.getBooleanFromJson(toolbarObject, "logo");
        } catch (Exception e) {

            this.showBannerLogoinAllScreen = false;
        }
        try {
            // Mobile and tablet label sizes both read "fs", so they match when it is set; only
            // their fallbacks differ, 16 and 18.
            this.categoryLabelFontSizeMobile = toolbarObject.getInt("fs");
        } catch (Exception e) {

            this.categoryLabelFontSizeMobile = 16;
        }
        try {

            this.categoryLabelFontSizeTablet = toolbarObject.getInt("fs");
        } catch (Exception e) {

            this.categoryLabelFontSizeTablet = 18;
        }
        try {

            // "g" names an entry in resources.gradients of the same domain object. A missing
            // resources or gradients table, or an id with no entry, ends in the catch and leaves
            // gradientConfig null.
            String gradientId = toolbarObject.optString("g");
            this.gradientConfig = new GradientConfig(domainObj.optJSONObject("resources").optJSONObject("gradients").getJSONObject(gradientId));
        } catch (Exception e) {

            this.gradientConfig = null;
        }

        JSONArray primaryactionsArray = toolbarObject != null ? toolbarObject.optJSONArray("primaryactions") : null;
        toolbarOrTabBarActions = new ToolbarOrTabBarActions(primaryactionsArray);
        // The list starts empty at declaration but is replaced here by the list from the actions
        // object.
        toolbarModelArrayList = toolbarOrTabBarActions.getActionsModelArrayList();
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        return toolbarOrTabBarActions;
    }

    /**
     * Only the actions object is replaced; toolbarModelArrayList is not reassigned here.
     */
    public void setToolbarOrTabBarActions(ToolbarOrTabBarActions toolbarOrTabBarActions) {
        this.toolbarOrTabBarActions = toolbarOrTabBarActions;
    }
}
