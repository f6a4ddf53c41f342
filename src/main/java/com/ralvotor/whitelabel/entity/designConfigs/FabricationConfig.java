package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * The fabricated-videos feature (cms_features.fabricate). A null object leaves it off; the
 * constructor must not throw, since FeaturesConfig builds it outside a try.
 */
public class FabricationConfig {

    public boolean status;

    public FabricationConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Any value other than 1, or a missing "s", leaves the feature off.
            status = jsonObject.optInt("s") == 1;
        }
    }
}
