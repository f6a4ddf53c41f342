package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.List;

/**
 * The stored My Feed stories (table PersonalisedStories). StoryDaoImpl carries the SQL.
 */
@Dao
public interface StoryDao {

    // A story already stored (same postId) is kept as it is.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(NewsStory story);

    @Query("DELETE FROM PersonalisedStories")
    void deleteAll();

    @Query("SELECT * FROM PersonalisedStories")
    List<NewsStory> getAllStories();

    /**
     * The quotes on both sides of the id keep ids apart: category "1" matches "category_id":"1"
     * but not "category_id":"12".
     */
    @Query("SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%\"category_id\":\"' || :category || '\"%' ORDER BY dateString desc")
    List<NewsStory> getStoriesByCategory(String category);

    /**
     * dateString is compared as text, so only stories whose date sorts below the given one, as
     * text, are returned, newest first.
     */
    @Query("SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%\"category_id\":\"' || :category || '\"%' AND dateString < :dateString ORDER BY dateString desc")
    List<NewsStory> getStoriesByCategoryBefore(String category, String dateString);
}
