/*
 * Turns a header JSON object into layout values. Visibility, height and margins are converted from
 * dp to pixels, font size and colors are read as given, and view-all, underline, gradient and
 * vertical-icon configs are optional. Each value has a fallback, and the gradient is resolved by
 * name from the shared commons object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.HeaderVerticalIcon;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class HeaderConfig {
    public boolean status;
    public float headerHeightTablet, headerHeightMobile;
    public ViewallConfig viewAllConfig;
    public String headerFontColor, headerBGColor;
    public float[] margin = new float[4];
    public float headerFontSizeTablet, headerFontSizeMobile;
    public GradientConfig gradientConfig;
    private UnderLineConfig underLineConfig;
    public HeaderVerticalIcon verticalIcon;

    /**
     * Header Config Constructor
     *
     * @param context - Context
     * @param commons - common JSON holding shared elements such as gradients
     * @param header  - Header JSON
     */
    public HeaderConfig(Context context, JSONObject commons, JSONObject header) {

        // A missing s defaults to 1, so the header is shown unless the JSON sets another value.
        status = header.optInt("s", 1) == 1;
        try {
            // Tablet and mobile heights both come from h; they differ only in their fallback, 44
            // dp versus 40 dp.
            headerHeightTablet = Helper.dpToPx(context, header.getInt("h"));
        } catch (Exception e) {
            headerHeightTablet = Helper.dpToPx(context, 44);
        }

        try {
            headerHeightMobile = Helper.dpToPx(context, header.getInt("h"));
        } catch (Exception e) {
            headerHeightMobile = Helper.dpToPx(context, 40);
        }

        try {
            viewAllConfig = new ViewallConfig(header.getJSONObject("viewall"));
        } catch (Exception e) {
            viewAllConfig = null;
        }
        underLineConfig = new UnderLineConfig(context, header.optJSONObject("ul"));
        try {
            // Font sizes are kept as raw numbers, not converted with dpToPx. Both read fs and fall
            // back to 16 or 14.
            headerFontSizeTablet = header.getInt("fs");
        } catch (Exception e) {
            headerFontSizeTablet = 16;
        }
        try {
            headerFontSizeMobile = header.getInt("fs");
        } catch (Exception e) {
            headerFontSizeMobile = 14;
        }
        try {
            headerFontColor = header.getString("fc");
        } catch (Exception e) {
            headerFontColor = "#000000";
        }
        try {
            headerBGColor = header.getString("bg");
        } catch (Exception e) {
            headerBGColor = "#FFFFFF";
        }
        try {
            // m must hold at least four comma-separated integers in dp, for example 8,4,8,4. With
            // 8,4 the first two slots are set, then s1[2] throws and the catch overwrites all four
            // with 5 dp.
            String[] s1 = header.getString("m").split(",");
            margin[0] = Helper.dpToPx(context, Integer.parseInt(s1[0]));
            margin[1] = Helper.dpToPx(context, Integer.parseInt(s1[1]));
            margin[2] = Helper.dpToPx(context, Integer.parseInt(s1[2]));
            margin[3] = Helper.dpToPx(context, Integer.parseInt(s1[3]));
        } catch (Exception e) {
            margin[0] = Helper.dpToPx(context, 5);
            margin[1] = Helper.dpToPx(context, 5);
            margin[2] = Helper.dpToPx(context, 5);
            margin[3] = Helper.dpToPx(context, 5);
        }
        try {
            String s = header.optString("g");
            if (null != commons) {
                // If commons lacks gradients, optJSONObject returns null and this call throws, as
                // it does for a name absent from gradients; either way gradientConfig ends null. A
                // null commons skips the lookup entirely.
                JSONObject grad = commons.optJSONObject("gradients").getJSONObject(s);
                gradientConfig = new GradientConfig(grad);
            }
        } catch (Exception e) {
            gradientConfig = null;
        }
        verticalIcon = new HeaderVerticalIcon(header.optJSONObject("ver_icon"));
    }

    public UnderLineConfig getUnderLineConfig() {
        return underLineConfig;
    }
}
