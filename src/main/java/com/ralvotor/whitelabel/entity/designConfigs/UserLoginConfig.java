package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * User login (cms_features.userlogin). A null object leaves it off.
 */
public class UserLoginConfig {

    public boolean status;

    public UserLoginConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Any value other than 1 leaves login off.
            status = jsonObject.optInt("s") == 1;
        }
    }
}
