package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;

/**
 * One section of a feed: its category, the stories loaded for it, and how it is drawn (the
 * section's design type and config; a category listing has none).
 */
public class DataModel {
    private Category currentCat;
    /**
     * Public and also replaceable through setNewStories; it holds whatever list was passed, null
     * included.
     */
    public ArrayList<NewsStory> newStories;
    public String designType;
    private SectionConfig sectionConfig;

    public DataModel(Category currentCat, ArrayList<NewsStory> newStories, String designType, SectionConfig sectionConfig) {
        this.currentCat = currentCat;
        this.newStories = newStories;
        this.designType = designType;
        this.sectionConfig = sectionConfig;
    }

    public Category getCurrentCat() {
        return currentCat;
    }

    public ArrayList<NewsStory> getNewStories() {
        return newStories;
    }

    /**
     * Replaces the reference; the list is not copied.
     */
    public void setNewStories(ArrayList<NewsStory> newStories) {
        this.newStories = newStories;
    }

    public SectionConfig getSectionConfig() {
        return sectionConfig;
    }
}
