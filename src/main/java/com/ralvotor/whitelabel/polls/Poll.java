/*
 * Holds one poll and its options as parsed from a JSON object, and carries them between screens as
 * a Parcelable. The JSON constructors read every field with optString or optInt, so a missing key
 * yields an empty string or 0 instead of an exception. The Parcel constructors and writeToParcel
 * mirror each other field by field, and the options travel as a typed list of the nested Option
 * parcelables.
 */
package com.ralvotor.whitelabel.polls;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An active poll: its question, its options and the story index of the listing it is shown at.
 * Polls sort by that position, so a reversed sort places the last ones first.
 */
public class Poll implements Parcelable, Comparable<Poll> {
    private String pollId;
    private String question;
    private int position;
    private String expireTime;
    /**
     * Starts empty so a poll whose JSON has no "options" array still returns a usable list; the
     * Parcel constructor replaces it with the list read back.
     */
    private ArrayList<Option> options = new ArrayList<>();

    public Poll(JSONObject object) {
        pollId = object.optString("id");
        question = object.optString("question");
        // optInt gives 0 when "position" is missing, so such a poll sorts ahead of any poll with a
        // positive position.
        position = object.optInt("position");
        expireTime = object.optString("expire_time");
        JSONArray optionArray = object.optJSONArray("options");
        if (optionArray != null) {
            for (int i = 0; i < optionArray.length(); i++) {
                options.add(new Option(optionArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later value.
     */
    protected Poll(Parcel in) {
        pollId = in.readString();
        question = in.readString();
        position = in.readInt();
        expireTime = in.readString();
        options = in.createTypedArrayList(Option.CREATOR);
    }

    public String getPollId() {
        return pollId;
    }

    /**
     * After a vote, this keeps the id the vote was stored under on the poll rebuilt from the
     * server's answer.
     */
    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getQuestion() {
        return question;
    }

    public int getPosition() {
        return position;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    @Override
    public int compareTo(Poll other) {
        // Integer.compare is used instead of subtraction, so extreme positions cannot overflow;
        // for positions 3 and 7 it returns a negative value and 3 sorts first.
        return Integer.compare(position, other.position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pollId);
        dest.writeString(question);
        dest.writeInt(position);
        dest.writeString(expireTime);
        dest.writeTypedList(options);
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };

    /**
     * One answer of a poll, with the votes it has so far.
     */
    public static class Option implements Parcelable {
        private String optionId;
        private String title;
        private int votes;

        public Option(JSONObject object) {
            optionId = object.optString("id");
            title = object.optString("title");
            // A missing "votes" becomes 0, which the results view counts as no votes for that
            // option.
            votes = object.optInt("votes");
        }

        /**
         * Same order as Option.writeToParcel: id, title, then votes.
         */
        protected Option(Parcel in) {
            optionId = in.readString();
            title = in.readString();
            votes = in.readInt();
        }

        public String getOptionId() {
            return optionId;
        }

        public String getTitle() {
            return title;
        }

        public int getVotes() {
            return votes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(optionId);
            dest.writeString(title);
            dest.writeInt(votes);
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }
}
