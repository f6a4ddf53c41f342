/*
 * Holds settings for the popular-posts feature read in the constructor: an enabled flag, a time
 * string, a title, a count, a duration and a message. Each key falls back to its own default when
 * missing or of the wrong type.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class PopularNewsConfig {
    private boolean isEnable;
    private String time, title, message;
    private int count, duration;

    public PopularNewsConfig(JSONObject jsonObject) {

        try {
            setEnable(Helper.getBooleanFromJson(jsonObject, "s"));
        } catch (Exception ex) {
            setEnable(false);
        }
        try {
            setTime(jsonObject.getString("t"));
        } catch (Exception ex) {
            // The default time "18:0" is stored as a plain string, exactly as written.
            setTime("18:0");
        }
        try {
            setTitle(jsonObject.getString("title"));
        } catch (Exception ex) {
            setTitle("Popular Posts");
        }
        try {
            setCount(jsonObject.getInt("count"));
        } catch (Exception ex) {
            setCount(10);
        }
        try {
            setDuration(jsonObject.getInt("d"));
        } catch (Exception ex) {
            setDuration(6);
        }
        // The message defaults to the title already resolved above, so this line must follow
        // setTitle. With neither "message" nor "title", it becomes "Popular Posts".
        setMessage(jsonObject.optString("message", getTitle()));
    }

    public String getMessage() {
        return message;
    }

    /**
     * Private, so the message can be set only in the constructor.
     */
    private void setMessage(String message) {
        this.message = message;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
