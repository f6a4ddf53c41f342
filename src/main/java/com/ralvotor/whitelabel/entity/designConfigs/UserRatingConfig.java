/*
 * Holds user-rating prompt settings read from JSON and can be serialized as a whole. A null object
 * leaves status and storyCount at 0 and showPopup false, and optInt also gives 0 for any missing
 * key.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

public class UserRatingConfig implements java.io.Serializable {

    private int status;
    private boolean showPopup;
    private int storyCount;

    public UserRatingConfig(JSONObject jsonObject){
        if(jsonObject!=null){
            setStatus(jsonObject.optInt("s"));
            // Only the value 1 enables the popup; any other or missing value gives false.
            setShowPopup(jsonObject.optInt("is_pop_pup")==1);
            setStoryCount(jsonObject.optInt("s_count"));
        }

    }

    public int getStatus() {
        return status;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }
}
