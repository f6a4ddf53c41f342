/*
 * Turns one notification JSON object into a bean of display strings. The constructor copies each
 * field with optString, so a missing key becomes an empty string. It rewrites "sent_on" through
 * getFormattedTime into a short day-month label with an optional time. Image URLs come from a
 * nested "image" object. The ad view is never read from JSON, and callers attach it afterwards
 * with setAdView.
 */
package com.ralvotor.whitelabel.entity;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class NotificationHubDao implements Serializable {
    private String sentOn;
    private String messageType;
    private String title;
    private String message;
    private String postId;
    private String expireTimestamp;
    private String shareUrl;
    private String webLinkUrl;
    private String excerpt;
    private String thumbImage;
    private String mediumImage;
    private String fullImage;
    /**
     * Not part of the JSON payload: only setAdView assigns it, so it is null for every freshly
     * parsed notification.
     */
    private AdView adView;

    public NotificationHubDao(JSONObject object) {
        // A "sent_on" without a time part after a space gives only the date; a malformed time part
        // still makes getFormattedTime throw while the object is being built.
        setSentOn(getFormattedTime(object.optString("sent_on")));
        setMessageType(object.optString("message_type"));
        setTitle(object.optString("title"));
        setMessage(object.optString("message"));
        setPostId(object.optString("post_id"));
        setExpireTimestamp(object.optString("expire_time"));
        setExcerpt(object.optString("excerpt"));
        setShareUrl(object.optString("share_url"));
        setWebLinkUrl(object.optString("weblink"));
        // optJSONObject returns null when "image" is missing or is not an object, so the three
        // image fields then stay null rather than getting the empty string the other fields get.
        JSONObject imageObject=object.optJSONObject("image");
        if(imageObject!=null){
            setThumbImage(imageObject.optString("th"));
            setMediumImage(imageObject.optString("m"));
            setFullImage(imageObject.optString("l"));
        }
    }

    /**
     * Builds "dd MMM" from the first space-separated token, read as yyyy-MM-dd, then appends ",
     * HH:mm" and an am/pm suffix from the second token. A time token "14:30:00" ends the label
     * with ", 14:30 pm", because the hour digits are copied as received and only choose the
     * suffix.
     */
    private String getFormattedTime(String string) {

        // An empty input splits into one empty token, which fails to parse and is echoed. With no
        // second token, the method then returns an empty string.
        String date = string.split(" ")[0];
        StringBuilder formattedDate = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The month abbreviation from "MMM" follows the default locale, so the label changes with
        // the device language.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM");

        try {
            formattedDate.append(sdf2.format(sdf.parse(date)));
        } catch (ParseException e) {
            // A date that does not match yyyy-MM-dd is kept as the raw token, so the label shows
            // the received text instead of failing.
            formattedDate.append(date);
            e.printStackTrace();
        }
        // Without a second space-separated token only the date part is returned. That token needs at
        // least "HH:mm". Otherwise an index or number exception escapes to the constructor.
        String[] parts = string.split(" ");
        if (parts.length < 2) {
            return formattedDate.toString();
        }
        date = parts[1];
        String[] time = date.split(":");
        // Hours 12 through 23 get " pm" and hours 0 through 11 get " am", so "09:05" gives the
        // tail ", 09:05 am".
        String timeSuffix = (Integer.parseInt(time[0])>11)?" pm":" am";
        formattedDate.append(", ").append(time[0]).append(":").append(time[1]).append(timeSuffix);

        return formattedDate.toString();
    }

    /**
     * Leaves every field null, and the setters then fill it in field by field.
     */
    public NotificationHubDao() {
    }

    public AdView getAdView() {
        return adView;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getExpireTimestamp() {
        return expireTimestamp;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPostId() {
        return postId;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setExpireTimestamp(String expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSentOn(String sentOn) {
        this.sentOn = sentOn;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }
}
