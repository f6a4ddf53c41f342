/*
 * Reads view-all link styling, each field in its own try block so a bad or missing key resets only
 * that field to its default: false, an empty string, or a fixed font size.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ViewallConfig {

    public Boolean status;
    public String color, icon, text;
    public int fontSizeTablet, fontSizeMobile;

    public ViewallConfig(JSONObject object){
        try {
            status=Helper.getBooleanFromJson(object,"s");
        } catch (Exception e) {
            status=false;
        }
        try {
            text=object.getString("t");
        } catch (Exception e) {
            text="";
        }
        try {
            color=object.getString("fc");
        } catch (Exception e) {
            color="";
        }
        try {
            icon= object.getString("icon");
        } catch (Exception e) {
            icon= "";
        }
        try{
            fontSizeTablet= object.getInt("fs");
        }catch (Exception e){
            fontSizeTablet=16;
        }
        // Both font sizes read the same "fs" key: with fs=18 both are 18, and only when "fs" is
        // missing or not an integer do they differ, as 16 for tablet and 14 for mobile.
        try{
            fontSizeMobile=object.getInt("fs");
        }catch (Exception e){
            fontSizeMobile=14;
        }
    }

}
