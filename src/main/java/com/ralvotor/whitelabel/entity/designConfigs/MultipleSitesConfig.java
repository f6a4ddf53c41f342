package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * Language or site switching. A null object leaves it disabled and the colours empty.
 */
public class MultipleSitesConfig {

    public boolean isMultipleSitesEnabled;
    public String backgroundColor = "";
    public String textColor = "";

    public MultipleSitesConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Only the value 1 turns the language chooser on.
            isMultipleSitesEnabled = jsonObject.optInt("s") == 1;
            // When the object lacks bg or fc, the colours are "", so callers must handle empty
            // strings.
            backgroundColor = jsonObject.optString("bg");
            textColor = jsonObject.optString("fc");
        }
    }
}
