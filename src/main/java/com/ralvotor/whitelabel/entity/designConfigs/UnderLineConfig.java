/*
 * Parses underline styling: an on/off status, a colour and four margins converted from dp to
 * pixels with Helper.dpToPx. A null object leaves status false, the colour null and all margins
 * zero.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class UnderLineConfig {
    private boolean status;
    private String underLineColor;
    /**
     * Four pixel margins, in the same order as the parts of "m".
     */
    private float[] margin=new float[4];

    public UnderLineConfig(Context context,JSONObject jsonObject){
        if(jsonObject!=null) {
            // Only the value 1 turns the underline on; a missing "s" reads as 0.
            status=jsonObject.optInt("s")==1?true:false;
            // Falls back to "#cccccc" when "bg" is missing.
            underLineColor=jsonObject.optString("bg","#cccccc");

            try{
                // "m" is four comma separated integers, converted through Helper.dpToPx. Fewer than
                // four parts leaves the margins at zero.
                String margins[]=new String[0];
                if(Helper.isNotEmpty(jsonObject.optString("m")))
                    margins=jsonObject.optString("m").split(",");
                if(margins.length>=4){
                    margin[0]=Helper.dpToPx(context,Integer.parseInt(margins[0]));
                    margin[1]=Helper.dpToPx(context,Integer.parseInt(margins[1]));
                    margin[2]=Helper.dpToPx(context,Integer.parseInt(margins[2]));
                    margin[3]=Helper.dpToPx(context,Integer.parseInt(margins[3]));
                }
            }catch (Exception e){
                margin[0]=Helper.dpToPx(context,5);
                margin[1]=Helper.dpToPx(context,5);
                margin[2]=Helper.dpToPx(context,5);
                margin[3]=Helper.dpToPx(context,5);
            }
        }
    }

    public float[] getMargin() {
        return margin;
    }

    public String getUnderLineColor() {
        return underLineColor;
    }

    public boolean isStatus() {
        return status;
    }

}
