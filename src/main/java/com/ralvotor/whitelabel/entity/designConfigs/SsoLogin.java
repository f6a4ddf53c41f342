/*
 * Holds single sign-on settings read from a JSON object: an enable flag, an API flag, source, app
 * name and tag line, plus per-provider login configs built from the nested "acnts" object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.FacebookLoginConfig;
import com.ralvotor.whitelabel.entity.FormLoginConfig;
import com.ralvotor.whitelabel.entity.GoogleLoginConfig;

import org.json.JSONObject;

public class SsoLogin {
    private boolean isSsoEnable;
    private GoogleLoginConfig googleConfig;
    private FacebookLoginConfig facebookConfig;
    private FormLoginConfig formConfig;
    private String ssoSource;
    private boolean shouldHitApi;
    private String appNameValue;
    private String tagLine="";

    public SsoLogin(JSONObject jsonObject){
        // A null object leaves both flags false, the login configs null, tagLine empty and the
        // other strings null.
        if(jsonObject == null) return;
        // Only a value of 1 enables the flag; a missing key reads as 0 and gives false. The same
        // rule holds for "hit_api".
        isSsoEnable = (jsonObject.optInt("s") == 1);
        shouldHitApi = (jsonObject.optInt("hit_api") == 1);
        // optString yields an empty string for an absent key, so these strings are never null once
        // a JSON object is given.
        ssoSource = jsonObject.optString("src");
        appNameValue = jsonObject.optString("app_nane");
        tagLine = jsonObject.optString("tag");
        // A JSON object without "acnts" leaves the login configs at their defaults.
        JSONObject accontJSon = jsonObject.optJSONObject("acnts");
        if(accontJSon == null) return;
        googleConfig = new GoogleLoginConfig(accontJSon.optJSONObject("google"));
        facebookConfig = new FacebookLoginConfig(accontJSon.optJSONObject("facebook"));
        formConfig = new FormLoginConfig(accontJSon.optJSONObject("form_signup"));
    }

    public String getAppNameValue() {
        return appNameValue;
    }

    public FacebookLoginConfig getFacebookConfig() {
        return facebookConfig;
    }

    public FormLoginConfig getFormConfig() {
        return formConfig;
    }

    public GoogleLoginConfig getGoogleConfig() {
        return googleConfig;
    }

    public String getSsoSource() {
        return ssoSource;
    }

    public boolean isShouldHitApi() {
        return shouldHitApi;
    }

    public boolean isSsoEnable() {
        return isSsoEnable;
    }

    public String getTagLine() {
        return tagLine;
    }
}
