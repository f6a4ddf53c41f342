package com.ralvotor.whitelabel.polls;

/**
 * A poll the user has voted on, as FeedDatabaseHelper keeps it in the VotedPolls table.
 */
public class VotedPoll {

    private String pollId;
    private String optionId;

    /**
     * One stored vote: the poll and the option chosen in it.
     */
    public VotedPoll(String pollId, String optionId) {
        this.pollId = pollId;
        this.optionId = optionId;
    }

    public String getPollId() {
        return pollId;
    }

    public String getOptionId() {
        return optionId;
    }
}
