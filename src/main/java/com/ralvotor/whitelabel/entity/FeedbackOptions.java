/*
 * Pairs a title with two drawable ids. Only the selected flag can change; callers flip it with
 * setSelected and use it to choose which icon to draw.
 */
package com.ralvotor.whitelabel.entity;

import androidx.annotation.DrawableRes;

/**
 * One choice of the feedback form ("what is it about"), with its icons for picked and not picked.
 */
public class FeedbackOptions {

    private final String feedbackOptionTitle;
    /**
     * The annotation lets lint flag an int passed here that is not a drawable id.
     */
    @DrawableRes
    private final int feedbackOptionSelectedIcon;
    @DrawableRes
    private final int feedbackOptionNotSelectedIcon;
    /**
     * Starts from the constructor argument. setSelected checks nothing, so keeping a single option
     * picked at a time is left to the caller.
     */
    private boolean selected;

    public FeedbackOptions(String feedbackOptionTitle, @DrawableRes int feedbackOptionSelectedIcon,
                           @DrawableRes int feedbackOptionNotSelectedIcon, boolean selected) {
        this.feedbackOptionTitle = feedbackOptionTitle;
        this.feedbackOptionSelectedIcon = feedbackOptionSelectedIcon;
        this.feedbackOptionNotSelectedIcon = feedbackOptionNotSelectedIcon;
        this.selected = selected;
    }

    public String getFeedbackOptionTitle() {
        return feedbackOptionTitle;
    }

    public int getFeedbackOptionSelectedIcon() {
        return feedbackOptionSelectedIcon;
    }

    public int getFeedbackOptionNotSelectedIcon() {
        return feedbackOptionNotSelectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
