/*
 * Builds native ad settings from a JSON object, all in the constructor. It reads the enabled flag
 * first and reads the ad unit id, count, height and width only when ads are enabled. After that,
 * the getters return the stored fields.
 */
package com.ralvotor.whitelabel.entity;

import app.logging.DebugLog;

import org.json.JSONObject;

public class NativeAdConfig {

    /**
     * Left null when the constructor receives a null JSONObject. Unboxing getNativeAdsEnabled()
     * then throws NullPointerException.
     */
    private Boolean     nativeAdsEnabled;
    private String      nativeAdUnitID ="";
    private int         nativeAdsCount =5;
    private int         height;
    private int         width;



    public NativeAdConfig(JSONObject jsonObject){

        if(jsonObject != null) {

            DebugLog.debug("NativeAdConfig","jsonObject: "+ jsonObject.optInt("count"));

            // Enabled only when "s" is exactly 1. A missing key makes optInt return 0, which
            // disables ads.
            if(jsonObject.optInt("s")  == 1)
            {
                try {
                    setNativeAdsEnabled (true);

                }catch (Exception r) {
                    setNativeAdsEnabled (false);

                }
            }
            else{
                setNativeAdsEnabled (false);
            }

            // When ads are disabled, the unit id stays "", the count stays 5, and height and width
            // stay 0.
            if(getNativeAdsEnabled()){
                setNativeAdUnitID(jsonObject.optString("adunit"));
                setNativeAdsCount(jsonObject.optInt("count",5));
                try {
                    // If "h" is missing or not numeric, optInt falls back to the parsed default of
                    // 100. "w" falls back to 320 the same way.
                    setHeight (jsonObject.optInt("h",Integer.parseInt(NameConstant.NATIVE_ADS_DEFAULT_HEIGHT)));
                } catch (Exception e) {
                    e.printStackTrace ();
                    setHeight (Integer.parseInt (NameConstant.NATIVE_ADS_DEFAULT_HEIGHT));
                }

                try {
                    setWidth (jsonObject.optInt("w",Integer.parseInt(NameConstant.NATIVE_ADS_DEFAULT_WIDTH)));
                } catch (Exception e) {
                    e.printStackTrace ();
                    setWidth (Integer.parseInt (NameConstant.NATIVE_ADS_DEFAULT_WIDTH));
                }
            }


        }
    }

    public Boolean getNativeAdsEnabled() {
        return nativeAdsEnabled;
    }

    public String getNativeAdUnitID() {
        return nativeAdUnitID;
    }

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }


    public void setNativeAdsEnabled(Boolean nativeAdsEnabled) {
        this.nativeAdsEnabled = nativeAdsEnabled;
    }

    public void setNativeAdUnitID(String nativeAdUnitID) {
        this.nativeAdUnitID = nativeAdUnitID;
    }

    public void setNativeAdsCount(int nativeAdsCount) {
        this.nativeAdsCount = nativeAdsCount;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
