/*
 * Models a feed item in three ways. The JSONObject constructor parses it from a post API object.
 * Room stores and reloads it through the no-argument constructor and the public column fields.
 * Android components pass it around as a Parcelable. Fields marked @Ignore live only in memory and
 * come back empty from the table, while the Parcel path copies every field except adView. The
 * Parcel constructor and writeToParcel share one fixed field order. Identity for equals and
 * hashCode is postId, so list and set operations treat two copies of a story as one.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.polls.Poll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One story of a feed, as the post APIs send it. It is also a row of the PersonalisedStories table
 * (PersonalisedFeed.StoryDaoImpl writes and reads the column fields), and a feed row that is not a
 * story: postType "nativeAds", "bannerAds" and "topAds" rows carry an AdView, "post_type_polls"
 * rows carry the polls shown there. dateString holds the publish time in epoch seconds.
 */
@Entity(tableName = "PersonalisedStories", indices = {@Index(value = "postId", unique = true)})
public class NewsStory implements Parcelable {
    // These are table columns. The JSON constructor turns a missing key into "" through optString,
    // but a row built by an empty constructor leaves them null until set. fullImage, thumbImage,
    // mediumImage and fullImageCaption stay null when there is no "image" object.
    public String postId, title, fullImageCaption, postType, fullImage, thumbImage, mediumImage, byLine, shareUrl,
            dateString, categoryName, categoryId, excerpt, youTubeUrl, guid, tags, categoryNameDisplay, pollId,
            pollExpireTime, categoryType, body;
    // isVideo and isGallery are derived during parsing, while isRead is never read from JSON and
    // only becomes true through setRead.
    public boolean isVideo, isGallery, isRead, isPinPost, isWebPage;
    public ArrayList<String> entitiesArrayList = new ArrayList<>();
    public List<StoryCategoryModel> categoryArray = new ArrayList<>();
    // Room generates this when it is 0 on insert. The separate unique index on postId means two
    // rows can never share a postId, whatever their ids are.
    @PrimaryKey(autoGenerate = true)
    public int id;
    public boolean isLiveStory;

    // Not stored: a story loaded from PersonalisedStories has these as null, 0 or the empty lists
    // from their initializers.
    @Ignore
    public String videoType, categoryColor, slug, newsSourceId, newsSourceName;
    @Ignore
    public int wordCount;
    @Ignore
    public ArrayList<Gallery> galleries = new ArrayList<>();
    @Ignore
    public ArrayList<PostAuthor> postAuthorList = new ArrayList<>();
    /*--Movie reviews--*/
    @Ignore
    public String movieName, genre, director, actor, ratingValue, bestRating;
    @Ignore
    private ArrayList<Poll> pollList = new ArrayList<>();
    // Only set on ad rows. It is not written to a Parcel, so an unparcelled copy has a null
    // AdView.
    @Ignore
    private AdView adView;

    // Used by Room when reading rows. It fills nothing, so every field keeps its default until
    // Room sets the columns.
    public NewsStory() {
    }

    /**
     * A feed row that is not a story (an ad or a poll row); the caller sets its postType.
     */
    @Ignore
    public NewsStory(Context context) {
    }

    @Ignore
    public NewsStory(JSONObject object) {
        postId = object.optString("post_id");
        guid = object.optString("guid");
        title = object.optString("title");
        excerpt = object.optString("excerpt");
        body = object.optString("body");
        // Defaults to "news" when the key is missing, so postType is never null here and the
        // equalsIgnoreCase call below cannot meet null.
        postType = object.optString("post_type", "news");
        shareUrl = object.optString("share_url");
        dateString = object.optString("date");
        byLine = object.optString("byline");
        tags = object.optString("tags");
        categoryId = object.optString("category_id");
        categoryName = object.optString("category_name");
        categoryNameDisplay = object.optString("category_display_name");
        categoryType = object.optString("category_type");
        categoryColor = object.optString("category_color");
        youTubeUrl = object.optString("youtube_url");
        videoType = object.optString("video_type");
        pollId = object.optString("poll_id");
        pollExpireTime = object.optString("poll_expire_time");
        slug = object.optString("slug");
        newsSourceId = object.optString("news_source_id");
        newsSourceName = object.optString("news_source_name");
        wordCount = object.optInt("word_count");
        // Each flag is true only when optInt yields exactly 1. Both "is_pin": 1 and "is_pin": "1"
        // set isPinPost, while 2, true or an absent key leave it false.
        isWebPage = object.optInt("is_webpage") == 1;
        isPinPost = object.optInt("is_pin") == 1;
        isLiveStory = object.optInt("is_live") == 1;
        // The check ignores case, so post_type "Videos" also marks a video; no other type does.
        isVideo = postType.equalsIgnoreCase("videos");
        JSONObject image = object.optJSONObject("image");
        if (image != null) {
            thumbImage = image.optString("th");
            mediumImage = image.optString("m");
            fullImage = image.optString("l");
            fullImageCaption = image.optString("caption");
        }
        JSONArray categories = object.optJSONArray("categories");
        // The null check sits in the loop condition, so a missing array simply runs zero
        // iterations. The same pattern is used for entities, galleries and authors.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            categoryArray.add(new StoryCategoryModel(categories.optJSONObject(i)));
        }
        JSONArray entities = object.optJSONArray("entities");
        for (int i = 0; entities != null && i < entities.length(); i++) {
            // optString(i) turns a non-string entry into its string form, so a number 5 becomes
            // "5".
            entitiesArrayList.add(entities.optString(i));
        }
        JSONArray gallery = object.optJSONArray("galleries");
        for (int i = 0; gallery != null && i < gallery.length(); i++) {
            Gallery item = new Gallery();
            item.setImage_url(gallery.optJSONObject(i).optString("image_url"));
            item.setCaption(gallery.optJSONObject(i).optString("caption"));
            galleries.add(item);
        }
        // Derived from the parsed entries, so a "galleries" array that is present but empty still
        // leaves isGallery false.
        isGallery = galleries.size() > 0;
        JSONArray authors = object.optJSONArray("authors");
        for (int i = 0; authors != null && i < authors.length(); i++) {
            // Only the author's name is kept; other keys of each author object are dropped.
            postAuthorList.add(new PostAuthor(authors.optJSONObject(i).optString("name")));
        }
        // Without a "movie" object the review fields stay null rather than "".
        JSONObject movie = object.optJSONObject("movie");
        if (movie != null) {
            movieName = movie.optString("name");
            genre = movie.optString("genre");
            director = movie.optString("director");
            actor = movie.optString("actor");
            ratingValue = movie.optString("rating");
            bestRating = movie.optString("best_rating");
        }
    }

    // Rebuilds a story written by writeToParcel. Every read must match the write at the same
    // position, so adding a field means inserting it at the same place in both methods, or later
    // fields read the wrong bytes.
    @Ignore
    protected NewsStory(Parcel in) {
        postId = in.readString();
        title = in.readString();
        fullImageCaption = in.readString();
        postType = in.readString();
        fullImage = in.readString();
        thumbImage = in.readString();
        mediumImage = in.readString();
        byLine = in.readString();
        shareUrl = in.readString();
        dateString = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        excerpt = in.readString();
        youTubeUrl = in.readString();
        guid = in.readString();
        tags = in.readString();
        categoryNameDisplay = in.readString();
        pollId = in.readString();
        pollExpireTime = in.readString();
        categoryType = in.readString();
        body = in.readString();
        // Booleans travel as single bytes: 0 reads back as false, and anything else as true.
        isVideo = in.readByte() != 0;
        isGallery = in.readByte() != 0;
        isRead = in.readByte() != 0;
        isPinPost = in.readByte() != 0;
        isWebPage = in.readByte() != 0;
        isLiveStory = in.readByte() != 0;
        // These create new lists rather than filling the initialized ones, so a list that was null
        // when written comes back null.
        entitiesArrayList = in.createStringArrayList();
        categoryArray = in.createTypedArrayList(StoryCategoryModel.CREATOR);
        id = in.readInt();
        videoType = in.readString();
        categoryColor = in.readString();
        slug = in.readString();
        newsSourceId = in.readString();
        newsSourceName = in.readString();
        wordCount = in.readInt();
        galleries = in.createTypedArrayList(Gallery.CREATOR);
        postAuthorList = in.createTypedArrayList(PostAuthor.CREATOR);
        movieName = in.readString();
        genre = in.readString();
        director = in.readString();
        actor = in.readString();
        ratingValue = in.readString();
        bestRating = in.readString();
        pollList = in.createTypedArrayList(Poll.CREATOR);
    }

    // Writes in the exact order the Parcel constructor reads; adView is the one field left out.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(title);
        dest.writeString(fullImageCaption);
        dest.writeString(postType);
        dest.writeString(fullImage);
        dest.writeString(thumbImage);
        dest.writeString(mediumImage);
        dest.writeString(byLine);
        dest.writeString(shareUrl);
        dest.writeString(dateString);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(excerpt);
        dest.writeString(youTubeUrl);
        dest.writeString(guid);
        dest.writeString(tags);
        dest.writeString(categoryNameDisplay);
        dest.writeString(pollId);
        dest.writeString(pollExpireTime);
        dest.writeString(categoryType);
        dest.writeString(body);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeByte((byte) (isGallery ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isPinPost ? 1 : 0));
        dest.writeByte((byte) (isWebPage ? 1 : 0));
        dest.writeByte((byte) (isLiveStory ? 1 : 0));
        dest.writeStringList(entitiesArrayList);
        dest.writeTypedList(categoryArray);
        dest.writeInt(id);
        dest.writeString(videoType);
        dest.writeString(categoryColor);
        dest.writeString(slug);
        dest.writeString(newsSourceId);
        dest.writeString(newsSourceName);
        dest.writeInt(wordCount);
        dest.writeTypedList(galleries);
        dest.writeTypedList(postAuthorList);
        dest.writeString(movieName);
        dest.writeString(genre);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(ratingValue);
        dest.writeString(bestRating);
        dest.writeTypedList(pollList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    // Parcel readers such as createTypedArrayList and getParcelableExtra use this to rebuild
    // stories.
    public static final Creator<NewsStory> CREATOR = new Creator<NewsStory>() {
        @Override
        public NewsStory createFromParcel(Parcel in) {
            return new NewsStory(in);
        }

        @Override
        public NewsStory[] newArray(int size) {
            return new NewsStory[size];
        }
    };

    /**
     * Stories are the same story when their postIds match; rows without a postId (ads, polls) are
     * equal only to themselves.
     */
    @Override
    public boolean equals(Object other) {
        // A story parsed without "post_id" has postId "" from optString, so all such stories equal
        // one another. Only a null postId, as on a row built by an empty constructor before postId
        // is set, falls back to identity. For example, two objects with postId "42" are equal even
        // if their titles differ.
        if (this == other) return true;
        if (!(other instanceof NewsStory) || postId == null) return false;
        return postId.equals(((NewsStory) other).postId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal postIds give equal hashes, and a null postId uses identity, so the
        // row hashes like an object compared by reference.
        return postId == null ? System.identityHashCode(this) : postId.hashCode();
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public String getBody() {
        return body;
    }

    public String getPollId() {
        return pollId;
    }

    public String getPollExpireTime() {
        return pollExpireTime;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isLiveStory() {
        return isLiveStory;
    }

    /**
     * Marks the story read in this list; the caller keeps the read ids.
     */
    public void setRead(Context context) {
        // The Context argument is not used; only the in-memory flag changes.
        isRead = true;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public ArrayList<Poll> getPollList() {
        return pollList;
    }

    // Stores the given list itself; it is what getPollList returns and what writeToParcel writes.
    public void setPollList(ArrayList<Poll> pollList) {
        this.pollList = pollList;
    }

    /**
     * A writer of the story ("authors" array).
     */
    public static class PostAuthor implements Parcelable {
        /**
         * The name is the only state, parcelled as a single string.
         */
        public String name;

        public PostAuthor(String name) {
            this.name = name;
        }

        protected PostAuthor(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PostAuthor> CREATOR = new Creator<PostAuthor>() {
            @Override
            public PostAuthor createFromParcel(Parcel in) {
                return new PostAuthor(in);
            }

            @Override
            public PostAuthor[] newArray(int size) {
                return new PostAuthor[size];
            }
        };
    }
}
