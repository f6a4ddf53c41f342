/*
 * Built either from a JSON entry or from a Parcel, and unchanged afterwards. NewsStory writes and
 * reads lists of these through CREATOR.
 */
package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One category a story is filed under (a story's "categories" array): its id and name.
 */
public class StoryCategoryModel implements Parcelable {
    private String categoryId;
    private String name;

    /**
     * optString gives "" for missing keys, so both fields are non-null after parsing. The object
     * itself must not be null, or the first optString call throws.
     */
    public StoryCategoryModel(JSONObject object) {
        categoryId = object.optString("category_id");
        name = object.optString("name");
    }

    /**
     * Reads categoryId, then name, the same order writeToParcel writes them; the two methods must
     * change together.
     */
    protected StoryCategoryModel(Parcel in) {
        categoryId = in.readString();
        name = in.readString();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(name);
    }

    public static final Creator<StoryCategoryModel> CREATOR = new Creator<StoryCategoryModel>() {
        @Override
        public StoryCategoryModel createFromParcel(Parcel in) {
            return new StoryCategoryModel(in);
        }

        @Override
        public StoryCategoryModel[] newArray(int size) {
            return new StoryCategoryModel[size];
        }
    };
}
