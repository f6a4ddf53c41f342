package com.ralvotor.whitelabel.awsPush.prefs;

/**
 * A push topic (by its ARN, "arn:aws:sns:region:account:name") and this device's subscription code
 * for it; an empty code means not subscribed.
 */
public class TopicInfo {
    private final String topicArn;
    private String code;

    public TopicInfo(String topicArn, String code) {
        this.topicArn = topicArn;
        // Null is kept as "", so a new TopicInfo is never subscribed by accident.
        this.code = code == null ? "" : code;
    }

    public String getTopicArn() {
        return topicArn;
    }

    /** The topic's name: the last part of its ARN. */
    public String getTopicName() {
        // "arn:aws:sns:region:account:name" gives "name"; an ARN with no colon gives lastIndexOf
        // -1, so the whole string.
        return topicArn == null ? "" : topicArn.substring(topicArn.lastIndexOf(':') + 1);
    }

    public String getCode() {
        return code;
    }

    void setCode(String code) {
        this.code = code;
    }

    public boolean isSubscribed() {
        // setCode may store null, hence the null check.
        return code != null && !code.isEmpty();
    }

    @Override
    public String toString() {
        return getTopicName() + (isSubscribed() ? " (subscribed)" : "");
    }
}
