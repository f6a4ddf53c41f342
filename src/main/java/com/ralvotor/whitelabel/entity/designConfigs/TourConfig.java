/*
 * Holds tour settings read from a JSON object: an on/off status, a list of image URLs and three
 * strings under the keys "dec", "dfc" and "sbc". Everything is read once in the constructor and
 * exposed through plain getters and setters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourConfig {

    private ArrayList<String> imageUrls=new ArrayList<>();
    boolean status;
    private String dec,dfc,sbc;

    /**
     * The object must be non-null. A failing status read leaves status false, a missing or empty
     * "image_urls" array leaves the list empty, and missing strings become empty strings.
     */
    public TourConfig(Context context,JSONObject object){

        try {
            status=Helper.getBooleanFromJson(object,"s");
        }catch (Exception e){
            e.printStackTrace();
        }
        JSONArray jArray= object.optJSONArray("image_urls");
        if(jArray!=null && jArray.length()!=0)
            for(int i=0; i<jArray.length(); i++){
                try {
                    // Each element is cast to String, so "image_urls" is expected to hold strings
                    // only.
                    imageUrls.add((String)jArray.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
        dec=object.optString("dec");
        dfc=object.optString("dfc");
        sbc=object.optString("sbc");
    }

    public String getDec() {
        return dec;
    }

    public String getDfc() {
        return dfc;
    }

    public ArrayList<String> getImageUrls() {

        return imageUrls;
    }

    public String getSbc() {
        return sbc;
    }

    public boolean isStatus() {
        return status;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public void setDfc(String dfc) {
        this.dfc = dfc;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setSbc(String sbc) {
        this.sbc = sbc;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
