/*
 * Drives the popular-posts screen under Robolectric against a local publisher API server that is
 * started before each test and stopped after it. Each test builds the activity and waits until its
 * ViewPager has an adapter, because the posts arrive asynchronously. It then reads the page
 * fragments through the adapter's instantiateItem. The first test checks the page count and checks
 * that tapping a photo post and a plain post start different screens with the right extras. The
 * second test checks that the posts show again after the system recreates the activity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.publisher.PublisherApiServer;

/**
 * Popular posts as the home toolbar opens them, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularNewsActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first, and the app configuration is then loaded into the
        // application context before any activity is built.
        server = TestSupport.startStandIn();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        // The null check covers a startStandIn that threw, so teardown does not add a
        // NullPointerException on top of the real failure.
        if (server != null) server.stop();
    }

    @Test
    public void mostReadPostsShowOnePerPageAndATapOpensTheGalleryOrTheStory() {
        PopularNewsActivity activity = Robolectric.buildActivity(PopularNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Until the posts arrive the pager has no adapter, so every check below must wait for it
        // first.
        TestSupport.waitFor(() -> pager.getAdapter() != null);

        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem hands back the existing page fragment at position 0, which here is a
        // photo post.
        PopularNewsFragment photoPage = (PopularNewsFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("In pictures: the monsoon reaches the city", ((TextView) photoPage.getView().findViewById(R.id.featuredCellTitle)).getText().toString());
        photoPage.getView().performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the second tap.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("104", ((NewsStory) gallery.getParcelableExtra("post")).postId);

        pager.setCurrentItem(1);
        // Page 1 is a plain post: tapping it opens the story screen with its position passed as
        // the string "1", not as an int.
        PopularNewsFragment newsPage = (PopularNewsFragment) pager.getAdapter().instantiateItem(pager, 1);
        newsPage.getView().performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("1", story.getStringExtra("position"));
        // The story screen gets its list through NewsStoryHolder rather than the intent, and index
        // 1 of that list is post 101.
        assertEquals("101", NewsStoryHolder.takeNewsStories().get(1).postId);
    }

    @Test
    public void aScreenTheSystemRecreatesShowsItsPostsAgain() {
        ActivityController<PopularNewsActivity> controller = Robolectric.buildActivity(PopularNewsActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);

        // recreate destroys and rebuilds the activity as the system would. The new instance has
        // its own pager, which again starts without an adapter.
        PopularNewsActivity again = controller.recreate().get();
        ViewPager restored = again.findViewById(R.id.pager);
        TestSupport.waitFor(() -> restored.getAdapter() != null);
        PopularNewsFragment photoPage = (PopularNewsFragment) restored.getAdapter().instantiateItem(restored, 0);
        assertEquals("In pictures: the monsoon reaches the city", ((TextView) photoPage.getView().findViewById(R.id.featuredCellTitle)).getText().toString());
    }
}
