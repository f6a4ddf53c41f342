/*
 * Models a content category, built from explicit values, from JSON or from a `Parcel`. Each
 * construction path picks a random color from a fixed palette, so two objects for the same
 * category usually differ in color; only the parcel path keeps it. JSON parsing accepts
 * alternative key names for id, icon and type. Sorting follows `parentIndex`, treating an unset
 * index as 0, and writing to or reading from a Parcel carries only a subset of the fields.
 */
package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Parcelable, Comparable<Category> {
    /**
     * Only `topicArn` gets the "" initializer in this declaration; the other four start null.
     */
    public String categoryId, Name, icon,parentCid,topicArn = "";
    public ArrayList<Category> subCategories;
    /**
     * Likewise only `link` starts as ""; the color, background and type fields start null.
     */
    public String categoryColor,bgColor,categoryBgColor,type, link = "";
    public int baseIndex=0;
    public int postCount;

    private boolean isSelected =false;
    private boolean isMyFeed=false;
    public String designType = "";

    public Integer parentIndex;
    public int childeIndex;
    String[] colors = { "#F44336","#D32F2F","#E91E63","#9C27B0", "#7B1FA2","#673AB7","#512DA8","#1976D2","#388E3C","#00796B","#5D4037","#0097A7","#455A64" };

    /**
     * A required `id` is read with `getString`, so a missing id throws `JSONException` to the
     * caller rather than falling back.
     */
    private void getCatForHome(JSONObject jsonObject) throws JSONException {

        categoryId = jsonObject.getString("id");
        Name = jsonObject.optString("name");
        icon = jsonObject.optString("icon");
        subCategories = new ArrayList<Category>();
        type = jsonObject.optString("type");

        link = "";

        Random rand = new Random();
        int index = rand.nextInt(colors.length);
        categoryColor = colors[index];
        postCount = jsonObject.optInt("post_count");
    }

    public Category() {
    }

    public Category(String catId,String name,String type,String icon,ArrayList<Category> subCategories,String link){
        this.categoryId = catId;
        this.Name = name;
        this.link= link;
        this.icon = icon;
        this.subCategories = subCategories;
        this.type = type;
        // Categories built from explicit values always report a post count of 20.
        postCount = 20;
        Random rand = new Random();
        int index = rand.nextInt(colors.length);
        categoryColor = colors[index];
    }

    public Category(String catId,String name,String type,String icon,ArrayList<Category> subCategories,String link,String topicArn){
        this.categoryId = catId;
        this.Name = name;
        this.link= link;
        this.icon = icon;
        this.subCategories = subCategories;
        this.type = type;
        postCount = 20;
        this.topicArn = topicArn;
        Random rand = new Random();
        int index = rand.nextInt(colors.length);
        categoryColor = colors[index];
    }

    /**
     * A null object leaves every field at its declared default. Otherwise `id`, `icon` and `type`
     * are read strictly and fall back to `category_id`, `category_icon` and `category_type`. Any
     * other failure sets `categoryId` to "-1".
     */
    public Category(JSONObject json) {
        if (json != null) {
            try {
                try {
                    this.categoryId = json.getString("id");
                } catch (JSONException e) {
                    this.categoryId = json.optString("category_id");
                    e.printStackTrace();
                }
                this.Name = json.optString("name");
                try {
                    this.icon = json.getString("icon");
                }catch (Exception e){
                    this.icon = json.optString("category_icon");
                    e.printStackTrace();
                }
                this.subCategories = new ArrayList<>();
                try {
                    this.type = json.getString("type");
                }catch (Exception e){
                    this.type = json.optString("category_type");
                    e.printStackTrace();
                }
                this.parentCid = json.optString("p_cid");
                this.link = json.optString("webpage_link");
                Random rand = new Random();
                int index = rand.nextInt(colors.length);
                categoryColor = colors[index];
                this.postCount = json.optInt("post_count");
                // `optInt` yields 0 when `parent_index` is missing, so JSON-built categories never
                // have a null `parentIndex`.
                this.parentIndex = json.optInt("parent_index");
                this.childeIndex = json.optInt("child_index");
                this.bgColor = json.optString("category_bgcolor");

            } catch (Exception e) {
                this.categoryId = "-1";
            }
        }
    }

    /**
     * Reads must follow exactly the order of `writeToParcel`. Fields not written there
     * (`parentCid`, `bgColor`, `categoryBgColor`, `parentIndex`, `childeIndex`, `baseIndex`,
     * `designType`) come back at their defaults, so `parentIndex` is null after unparceling.
     */
    public Category(Parcel in) {
        categoryId = in.readString();
        Name = in.readString();
        icon = in.readString();
        type = in.readString();
        // The class loader lets the nested list rebuild its `Category` elements through `CREATOR`.
        subCategories = in.readArrayList(Category.class.getClassLoader());
        categoryColor = in.readString();
        link = in.readString();
        topicArn = in.readString();
        postCount = in.readInt();
        isSelected = in.readByte() != 0;
        isMyFeed = in.readByte() != 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * A null index reads as 0, so sorting does not fail on categories without one.
     */
    public Integer getParentIndex() {
        if (parentIndex != null)return parentIndex;
        else return 0;
    }

    public int getChildeIndex() {
        return childeIndex;
    }

    public boolean isMyFeed() {
        return isMyFeed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChildeIndex(int childeIndex) {
        this.childeIndex = childeIndex;
    }

    public void setMyFeed(boolean myFeed) {
        isMyFeed = myFeed;
    }

    public void setParentIndex(Integer parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in `Category(Parcel)`, or every later
     * field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(Name);
        dest.writeString(icon);
        dest.writeString(type);
        dest.writeList(subCategories);
        dest.writeString(categoryColor);
        dest.writeString(link);
        dest.writeString(topicArn);
        dest.writeInt(postCount);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isMyFeed ? 1 : 0));
    }

    /**
     * Sorts ascending by parent index, using `getParentIndex`. A category with a null index and
     * one with index 0 compare as equal.
     */
    @Override
    public int compareTo(@NonNull Category other) {
        return getParentIndex().compareTo(other.getParentIndex());
    }
}
