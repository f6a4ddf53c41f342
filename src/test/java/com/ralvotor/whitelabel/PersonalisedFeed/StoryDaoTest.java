/*
 * Tests the Room story DAO directly and holds two helpers the feed test reuses. story builds a
 * NewsStory from JSON with a post id, title, date and categories array. offMain runs a Callable on
 * a new thread, joins it, and returns the result or rethrows the exception on the caller's thread.
 * The DAO test checks that a post id inserted twice keeps one row, and that category reads come
 * newest first and page by date.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static org.junit.Assert.assertEquals;

import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryDaoTest {

    static NewsStory story(String postId, String title, String date, String... categoryIds) throws Exception {
        JSONObject json = new JSONObject().put("post_id", postId).put("title", title).put("date", date);
        // JSONObject.append creates the categories array on its first call and adds to it after
        // that. Each id becomes one object named "Cat " plus the id, and with no ids the key never
        // exists.
        for (String id : categoryIds) json.append("categories", new JSONObject().put("category_id", id).put("name", "Cat " + id));
        return new NewsStory(json);
    }

    /** Room refuses the main thread, as the app's AsyncTasks do; the test works on another. */
    static <T> T offMain(java.util.concurrent.Callable<T> work) throws Exception {
        // A list holds the outcome because the lambda cannot assign to a local variable. join
        // ensures the read below happens after the thread has finished.
        List<Object> result = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                result.add(work.call());
            } catch (Exception e) {
                result.add(e);
            }
        });
        thread.start();
        thread.join();
        // A failure inside the work comes back as the stored Exception and is rethrown here, so
        // the caller sees it as if the work ran inline.
        if (result.get(0) instanceof Exception) throw (Exception) result.get(0);
        @SuppressWarnings("unchecked") T value = (T) result.get(0);
        return value;
    }

    @Test
    public void aStoryFetchedAgainIsKeptOnceAndACategoryReadsItsOwnStoriesNewestFirstPageByPage() throws Exception {
        StoryDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).newsStoryDao();
        offMain(() -> {
            dao.deleteAll();
            dao.insert(story("10", "Old", "1700000100", "1"));
            dao.insert(story("11", "New", "1700000200", "1", "2"));
            dao.insert(story("12", "Other", "1700000300", "3", "31"));
            // The same post id 10 arrives again with a changed title.
            dao.insert(story("10", "Old, changed", "1700000100", "1"));
            return null;
        });

        // 3 rows rather than 4 shows that the second insert of post 10 did not add a row.
        assertEquals(3, (int) offMain(() -> dao.getAllStories().size()));
        List<NewsStory> firstPage = offMain(() -> dao.getStoriesByCategory("1"));
        // A substring match on the stored array: "1" finds the story under "31" too.
        assertEquals("12", firstPage.get(0).postId);
        assertEquals("11", firstPage.get(1).postId);
        assertEquals("10", firstPage.get(2).postId);
        assertEquals(3, firstPage.size());
        // The title is still "Old", so the first copy of post 10 was kept and the later one did
        // not replace it.
        assertEquals("Old", firstPage.get(2).title);
        // Categories keep their order, and the second category of story 11 is "2".
        assertEquals("2", firstPage.get(1).categoryArray.get(1).getCategoryId());
        // Only stories dated strictly before the given value come back: post 11, dated exactly
        // 1700000200, is left out, and post 10 remains.
        List<NewsStory> nextPage = offMain(() -> dao.getStoriesByCategoryBefore("1", "1700000200"));
        assertEquals(1, nextPage.size());
        assertEquals("10", nextPage.get(0).postId);
    }
}
