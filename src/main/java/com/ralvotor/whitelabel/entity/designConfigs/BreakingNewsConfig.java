/*
 * Carries the styling of the breaking-news strip as public fields read once from a JSON object.
 * These fields cover the name and message colours, font sizes, height, shimmer colour and slide
 * interval.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class BreakingNewsConfig {
    /**
     * These initial values, an empty name and an interval of 6, survive only when the object is
     * null. A non-null object overwrites both, and a missing "animation_interval" gives 0.
     */
    public String name = "";
    public String nameBackColor, nameFontColor, messageFontColor, messageBackColor;
    public int nameFontSize, messageFontSize;
    public float height;
    public String shimmerColor;
    public int slideDuration = 6;

    public BreakingNewsConfig(Context context, JSONObject object) {

        // With a null object the colours stay null and the font sizes and height stay 0.
        if (object != null) {

            try {
                name = object.optString("name");
            } catch (Exception ignored) {
            }

            try {
                nameBackColor = object.optString("n_bc");
            } catch (Exception ignored) {
            }

            try {
                nameFontColor = object.optString("n_fc");
            } catch (Exception ignored) {
            }

            try {
                // optInt yields 0 for a missing or non-numeric "n_fs", and the same holds for
                // "m_fs".
                nameFontSize = object.optInt("n_fs");
            } catch (Exception ignored) {
            }

            try {
                messageBackColor = object.optString("m_bc");
            } catch (Exception ignored) {
            }

            try {
                messageFontColor = object.optString("m_fc");
            } catch (Exception ignored) {
            }

            try {
                messageFontSize = object.optInt("m_fs");
            } catch (Exception ignored) {
            }

            try {
                shimmerColor = object.optString("sh_c");
            } catch (Exception ignored) {
            }

            try {
                // The raw "h" value goes through Helper.dpToPx with the context before it is stored as
                // a float.
                height = Helper.dpToPx(context, object.optInt("h"));
            } catch (Exception ignored) {
            }

            try {
                slideDuration = object.optInt("animation_interval");
            } catch (Exception ignored) {
            }

        }


    }
}
