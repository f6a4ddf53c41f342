/*
 * Reads a separator's visibility, colour and four margins from a JSON object, using fallbacks when
 * keys are missing or malformed.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Separator style for a section, with margins converted through Helper.dpToPx from the configured
 * values.
 */
public class SeparatorConfig implements java.io.Serializable {


    public Boolean status;
    public String separatorColor;
    public float[] margin = new float[4];

    public SeparatorConfig(Context context, JSONObject separatorObject) {


        try {

            // A missing or non-boolean "status" makes the separator visible.
            this.status = separatorObject.getBoolean("status");
        } catch (Exception e) {

            this.status = true;
        }

        try {
            this.separatorColor = separatorObject.getString("c");
        } catch (Exception e) {
            this.separatorColor = "#EEEEEE";
        }

        try {
            // Expects "m" as four comma-separated whole numbers, for example "8,4,8,4", each
            // converted from dp to px in order; parts after the fourth are ignored. If any of the
            // first four is missing or not an integer, the catch overwrites all four margins with
            // 5dp, including ones already set.
            String[] marginArray = separatorObject.getString("m").split(",");

            this.margin[0] = Helper.dpToPx(context, Integer.parseInt(marginArray[0]));
            this.margin[1] = Helper.dpToPx(context, Integer.parseInt(marginArray[1]));
            this.margin[2] = Helper.dpToPx(context, Integer.parseInt(marginArray[2]));
            this.margin[3] = Helper.dpToPx(context, Integer.parseInt(marginArray[3]));
        } catch (Exception e) {
            this.margin[0] = Helper.dpToPx(context, 5.0F);
            this.margin[1] = Helper.dpToPx(context, 5.0F);
            this.margin[2] = Helper.dpToPx(context, 5.0F);
            this.margin[3] = Helper.dpToPx(context, 5.0F);
        }
    }
}
