package com.ralvotor.whitelabel.entity.designConfigs;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * One entry of resources.gradients, looked up by id from the toolbar, menu and section headers.
 */
public class GradientConfig {

    public boolean gradientStatus;
    /**
     * Colours from "c", a comma-separated list such as "#C62828,#E53935,#EF5350"; null when absent.
     */
    public List<String> colorListGradient;
    /**
     * "diagonal", "vertical", or anything else for left to right.
     */
    public String typeGradient;

    /**
     * jsonObject must not be null.
     */
    public GradientConfig(JSONObject jsonObject) {
        // Only the value 1 turns the gradient on.
        gradientStatus = jsonObject.optInt("s") == 1;
        String colorString = jsonObject.optString("c");
        if (!TextUtils.isEmpty(colorString)) {
            // The split also drops spaces around commas, so "#C62828, #E53935" gives two colours
            // without blanks. Arrays.asList gives a fixed-size list.
            colorListGradient = Arrays.asList(colorString.split("\\s*,\\s*"));
        }
        typeGradient = jsonObject.optString("type");
    }
}
