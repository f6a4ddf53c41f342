/*
 * Writes image_url and then caption to a Parcel, and reads them back in that order through the
 * protected constructor that CREATOR calls. The no-argument constructor leaves both fields null
 * until the setters run.
 */
package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a photo story: its image URL and its caption (HTML). Parcelable, as it travels
 * inside a NewsStory.
 */
public class Gallery implements Parcelable {
    private String image_url;
    private String caption;

    public Gallery() {
    }

    /**
     * Must read in the same order as writeToParcel; swapping the two reads would put the caption
     * into image_url.
     */
    protected Gallery(Parcel in) {
        image_url = in.readString();
        caption = in.readString();
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_url);
        dest.writeString(caption);
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            // Returns an array of nulls, sized for the caller to fill.
            return new Gallery[size];
        }
    };
}
