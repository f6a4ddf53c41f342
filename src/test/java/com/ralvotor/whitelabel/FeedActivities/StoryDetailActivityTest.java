/*
 * Exercises the story detail screen under Robolectric against a local publisher API server, mostly
 * opening it with the intent that Helper.launchStoryDetail builds for the home screen. Before each
 * test the FeedDatabaseHelper singleton is reset and the toolbar tour is marked as seen, so stored
 * state from one test cannot leak into the next. Helpers build NewsStory objects from
 * stories.json, open the screen, and find a page's view by the position argument of its
 * StoryFragment. Many checks wait on asynchronous loads through TestSupport.waitFor. The tests
 * cover paging, loading more, opening by id, bookmarks, sharing, font and night mode,
 * text-to-speech, comments, polls, recently read, rate-us prompts and sign-in credits.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.RateUsDialogFragment;
import com.ralvotor.whitelabel.other.utilities.RateUsDialogFragment2;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import stubs.publisher.PublisherApiServer;

/**
 * The story screen as the home screen opens it, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {
    /**
     * The server is started in setUp and stopped in tearDown, once per test.
     */
    private PublisherApiServer server;
    /**
     * The application context outlives each activity, so preferences and database rows written
     * through it can be read by screens built later in the same test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
        // Each test starts with a new app: no bookmarks, reads or votes.
        java.lang.reflect.Field db = FeedDatabaseHelper.class.getDeclaredField("instance");
        // getDeclaredField with setAccessible lets the test write the field whatever its access
        // modifier. Passing null as the target works because the field is static.
        db.setAccessible(true);
        db.set(null, null);
        // The one-time toolbar tour is done.
        Helper.saveStringPreference(context, StoryDetailActivity.class.getName(), "storyPageToolTip", "toolTip");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void storyTappedInTheListOpensOnItsPageSwipesAndLoadsTheNextPageAtTheEnd() throws Exception {
        // The first page of category 2 as its listing shows it: 20 stories, newest first.
        ArrayList<NewsStory> firstPage = new ArrayList<>();
        // Ids 201 to 220 go in order, so a list index equals the id minus 201. Index 18 is
        // therefore story 219.
        for (int id = 201; id <= 220; id++) firstPage.add(story(String.valueOf(id)));
        StoryDetailActivity activity = openFromHome(firstPage, 18, "2");
        ViewPager pager = activity.findViewById(R.id.storydetailviewpager);

        assertEquals(18, pager.getCurrentItem());
        // The title is the one-based position over the list size: index 18 of 20 reads "19/20".
        assertEquals("19/20", title(activity));
        assertEquals(firstPage.get(18).title, ((TextView) pageOf(activity, 18).findViewById(R.id.storyTitleTV)).getText().toString());

        // Moving to the last page marks that story as read. Reaching the end also fetches the next
        // page of category "2", which adds five stories ending with id 225.
        pager.setCurrentItem(19);
        TestSupport.waitFor(() -> "20/20".equals(title(activity)));
        assertTrue(activity.stories.get(19).isRead);
        TestSupport.waitFor(() -> activity.stories.size() == 25);
        assertEquals("225", activity.stories.get(24).postId);
    }

    @Test
    public void storyByIdFromANotificationIsFetchedWhole() {
        Intent intent = new Intent(context, StoryDetailActivity.class)
                .putExtra("postId", "102").putExtra("notification", true).putExtra("position", "0");
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();

        // The supplier returns null until the fetched body is rendered, and waitFor hands back the
        // first view that holds the text.
        TextView body = TestSupport.waitFor(() -> {
            View page = activity.stories.isEmpty() ? null : pageOf(activity, 0);
            TextView view = page == null ? null : page.findViewById(R.id.storyBodyTV);
            return view != null && view.getText().toString().contains("last ball") ? view : null;
        });
        // A story opened by id is the screen's only story, so the title reads "1/1".
        assertEquals("1/1", title(activity));
        assertNotNull(body);
    }

    @Test
    public void storyByIdThatTheServerRefusesShowsTheErrorDialogAndOkGoesBack() {
        // The server refuses post 999. The alertMessage extra becomes the dialog text, while the
        // dialog title is the configured app name.
        Intent intent = new Intent(context, StoryDetailActivity.class)
                .putExtra("postId", "999").putExtra("notification", true).putExtra("alertMessage", "Story gone");
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup();

        AlertDialog dialog = TestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Story gone", shadowOf(dialog).getMessage().toString());
        assertEquals(AppConfiguration.getInstance(context).appName, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An always-true condition is used here, and in several later tests, to give the click's
        // posted work a turn before the assertion runs.
        TestSupport.waitFor(() -> true);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void bookmarkIsAddedShownInTheBookmarksScreenAndRemoved() throws Exception {
        StoryDetailActivity activity = openFromHome(stories(), 0);

        // The favourite item toggles: this click stores post 101 as bookmarked, and the second
        // click below removes it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        assertTrue(FeedDatabaseHelper.getInstance(context).isBookmarked("101"));
        // A new BookmarkedPostsActivity reads the same database singleton, so its list holds the
        // one bookmark just made.
        BookmarkedPostsActivity bookmarks = Robolectric.buildActivity(BookmarkedPostsActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = bookmarks.findViewById(R.id.savedStoriesRV);
        assertEquals(1, list.getAdapter().getItemCount());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_favorite));
        assertFalse(FeedDatabaseHelper.getInstance(context).isBookmarked("101"));
    }

    @Test
    public void shareSendsTheStoryCardThroughTheFileProvider() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers an activity that accepts ACTION_SEND with any image type, so that the share
        // chooser has an entry for the click at index 0 below.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        // No picture (the stand-in's image host is not reachable here): the card is the title card.
        ArrayList<NewsStory> list = stories();
        // The chained assignment blanks both the full and the thumbnail image.
        list.get(0).fullImage = list.get(0).thumbImage = "";
        StoryDetailActivity activity = openFromHome(list, 0);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        AlertDialog chooser = TestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        ListView apps = chooser.getListView();
        shadowOf(apps).performItemClick(0);
        // Choosing that entry sends the intent straight to the registered component. The card
        // arrives as a content Uri under the app's FileProvider authority, and the text carries
        // the story's link.
        Intent shared = shadowOf(activity).getNextStartedActivity();

        assertEquals(mailApp, shared.getComponent());
        Uri card = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralvotor.whitelabel.dainikprabhat.fileprovider", card.getAuthority());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.dainikprabhat.example/news/101"));
    }

    @Test
    public void fontSizeAndNightModeAreKeptAndRedrawThePages() throws Exception {
        StoryDetailActivity activity = openFromHome(stories(), 0);
        TextView body = pageOf(activity, 0).findViewById(R.id.storyBodyTV);
        // The size before the changes is saved; the font step must make it strictly larger.
        float before = body.getTextSize();

        // fontPlusTwo stores 2 under fontSize in the storyPageFontSize preferences. Night mode
        // stores "night mode" in storyPageMode, and the open page redraws with an opaque black
        // background.
        activity.findViewById(R.id.fontPlusTwo).performClick();
        activity.nightModeTapped(activity.findViewById(R.id.nightMode));
        TestSupport.waitFor(() -> true);

        assertEquals(2, context.getSharedPreferences("storyPageFontSize", 0).getInt("fontSize", 0));
        assertEquals("night mode", context.getSharedPreferences("storyPageMode", 0).getString("mode", ""));
        View page = pageOf(activity, 0);
        assertTrue(((TextView) page.findViewById(R.id.storyBodyTV)).getTextSize() > before);
        assertEquals(0xFF000000, ((ColorDrawable) page.getBackground()).getColor());
    }

    /** The JVM's Locale has no ISO3 lookup for "IND", which Robolectric's check uses; a device's has, with Hindi and Marathi voices. */
    @Implements(TextToSpeech.class)
    public static class ShadowTtsWithIndianVoices extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int isLanguageAvailable(Locale locale) {
            // Reports LANG_COUNTRY_VAR_AVAILABLE only for the language codes "hin" and "mr". Every
            // other locale reads as unsupported, so only those two can be chosen.
            return java.util.Arrays.asList("hin", "mr").contains(locale.getLanguage()) ? TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE : TextToSpeech.LANG_NOT_SUPPORTED;
        }
    }

    @Test
    @Config(shadows = ShadowTtsWithIndianVoices.class)
    public void textToSpeechReadsALongStoryInChunksThatFollowOnEachOther() throws Exception {
        StringBuilder words = new StringBuilder();
        while (words.length() < 8000) words.append("water plan ward ");
        NewsStory story = stories().get(0);
        story.body = "<p>" + words.toString().trim() + "</p>";
        ArrayList<NewsStory> list = new ArrayList<>();
        list.add(story);
        StoryDetailActivity activity = openFromHome(list, 0);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_speak));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit itself so that speaking begins.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Each onDone asks for the next chunk. Five calls for three chunks show that speaking
        // stops once the text runs out instead of repeating.
        for (int i = 0; i < 5; i++) {
            tts.getUtteranceProgressListener().onDone("messageID");
            TestSupport.waitFor(() -> true);
        }

        List<String> spoken = tts.getSpokenTextList();
        assertEquals(3, spoken.size());
        // No chunk may pass 3900 characters by more than one trailing word, so a split may run
        // past the limit to finish a word.
        for (String chunk : spoken) assertTrue(chunk.length() <= 3900 + " water".length());
        String all = String.join("", spoken);
        assertTrue(all.startsWith(story.title + "water plan ward"));
        assertTrue(all.trim().endsWith("ward"));
        // Title length plus 7999 must equal the joined length, so no character was dropped or
        // repeated across chunks.
        assertEquals(story.title.length() + words.toString().trim().length(), all.trim().length());
    }

    @Test
    @Config(shadows = ShadowTtsWithIndianVoices.class)
    public void theSpeakItemReadsTheStoryInTheConfigsLanguageAndATapWhileSpeakingStops() throws Exception {
        StoryDetailActivity activity = openFromHome(stories(), 0);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_speak).isVisible());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_speak));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The voice language comes from the config; "mr" is one of the two languages the shadow
        // allows.
        assertEquals("mr", tts.getCurrentLanguage().getLanguage());
        assertTrue(tts.getLastSpokenText().startsWith(activity.stories.get(0).title));

        // Tapping the same item while speaking stops the speech instead of starting it again.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_speak));
        assertTrue(tts.isStopped());
    }

    @Test
    public void commentsOpenTheWebViewWithTheStory() throws Exception {
        // Position 2 opens story 103, whose page shows the comments bar.
        StoryDetailActivity activity = openFromHome(stories(), 2);

        View comments = activity.findViewById(R.id.ll_comments);
        assertEquals(View.VISIBLE, comments.getVisibility());
        activity.findViewById(R.id.comments_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The web view gets the header "comments" and the whole story as a parcel.
        assertEquals("comments", intent.getStringExtra("header"));
        assertEquals("103", ((NewsStory) intent.getParcelableExtra("story")).postId);
    }

    @Test
    public void storyWithALivePollShowsTheTickerWhichOpensThePollForVoting() throws Exception {
        StoryDetailActivity activity = openFromHome(stories(), 0);

        TextView question = activity.findViewById(R.id.pollQuestionTV);
        // The poll question is fetched after the page opens, so the ticker starts empty.
        TestSupport.waitFor(() -> question.getText().length() > 0);
        assertEquals("Should the new water plan cover every ward this year?", question.getText().toString());
        activity.findViewById(R.id.pollTickerRL).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("story", intent.getStringExtra("screen"));
        // The poll list travels in pollModelAL, and poll p1 comes first.
        assertEquals("p1", ((com.ralvotor.whitelabel.polls.Poll) intent.getParcelableArrayListExtra("pollModelAL").get(0)).getPollId());
    }

    @Test
    public void withNoPollGradientTheTickersWhiteQuestionStandsOnADarkBackground() throws Exception {
        // The editor lambda blanks grad in the poll settings under cms_features. The ticker then
        // needs a plain background, and 4.5 is the WCAG AA contrast minimum for normal text.
        TestSupport.loadConfig(context, config -> config.getJSONObject("settings").getJSONObject("cms_features").getJSONObject("poll").put("grad", ""));
        StoryDetailActivity activity = openFromHome(stories(), 0);
        TextView question = activity.findViewById(R.id.pollQuestionTV);
        TestSupport.waitFor(() -> question.getText().length() > 0);
        int background = ((ColorDrawable) activity.findViewById(R.id.pollTickerRL).getBackground()).getColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(question.getCurrentTextColor(), background) >= 4.5);
    }

    private StoryDetailActivity openFromHome(ArrayList<NewsStory> list, int position) {
        // Category "1" is the default for tests that do not page.
        return openFromHome(list, position, "1");
    }

    @Test
    public void readStoriesAreRecordedAndListedNewestFirstInRecentlyRead() throws Exception {
        // Story 103 is opened first and 102 second. Newest first, the top row is therefore story
        // 102.
        openFromHome(stories(), 2);
        openFromHome(stories(), 1);

        RecentReadStoryActivity recent = Robolectric.buildActivity(RecentReadStoryActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = recent.findViewById(R.id.savedStoriesRV);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.savedStoryTitleTV);
        assertEquals("Local team wins the state cricket final", first.getText().toString());
    }

    @Test
    public void rateUsPromptShowsOnEveryNthReadUntilFeedbackIsGiven() throws Exception {
        // The stand-in's config asks after every 3 stories read.
        for (NewsStory read : stories()) FeedDatabaseHelper.getInstance(context).addReadStory(read);

        StoryDetailActivity activity = openFromHome(stories(), 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RateUsDialogFragment"));

        // With FEEDBACK_SUBMIT_FLAG set in the FeedBackFormActivity preferences, the next open
        // shows no prompt even though reads continue.
        Helper.saveBooleanPreference(context, "FeedBackFormActivity", "FEEDBACK_SUBMIT_FLAG", true);
        activity = openFromHome(stories(), 0);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RateUsDialogFragment"));
    }

    @Test
    public void bothRateUsPromptsOutliveARecreatedScreen() throws Exception {
        // A bare AppCompatActivity hosts both dialogs, so only fragment restoration is under test
        // here, not the story screen.
        ActivityController<androidx.appcompat.app.AppCompatActivity> controller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        androidx.fragment.app.FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The star prompt's config sets is_pop_pup to 1, while the thumbs prompt gets a config
        // built from null.
        RateUsDialogFragment.FACTORY.newInstance("StoryDetailActivity", new UserRatingConfig(new JSONObject().put("is_pop_pup", 1))).show(fragments, "stars");
        RateUsDialogFragment2.FACTORY.newInstance("StoryDetailActivity", new UserRatingConfig(null)).show(fragments, "thumbs");
        // The shows are committed now, so both fragments exist before the activity is recreated.
        fragments.executePendingTransactions();

        androidx.fragment.app.FragmentManager restored = controller.recreate().get().getSupportFragmentManager();
        // After recreate, each dialog is found again by its tag and must still show its rating
        // controls.
        assertEquals(View.VISIBLE, restored.findFragmentByTag("stars").requireView().findViewById(R.id.ratingBar).getVisibility());
        assertEquals(View.VISIBLE, restored.findFragmentByTag("thumbs").requireView().findViewById(R.id.rateUpDownLayout).getVisibility());
    }

    @Test
    public void aReaderWhoSignsInGetsTheRedeemItemWhichOpensTheRedeemPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Helper.launchStoryDetail(home, stories(), 0, 2, new Category(), 1, "Home");
        ActivityController<StoryDetailActivity> story = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Supplier<MenuItem> redeem = () -> ((Toolbar) story.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_redeem);
        // Before sign-in the redeem item is hidden.
        assertFalse(TestSupport.waitFor(redeem).isVisible());

        Helper.saveBooleanPreference(context, "new_user_pref", "first_time_login", false);
        SsoLoginActivity sso = Robolectric.setupActivity(SsoLoginActivity.class);
        ((TextView) sso.findViewById(R.id.et_email)).setText("reader@publisher.example");
        ((TextView) sso.findViewById(R.id.et_password)).setText("Reader@123");
        sso.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> new UserPreferences(context).isUserLoggedIn());

        // Back on the story, the reader's credits come and the redeem item shows.
        story.pause().resume();
        // Pausing and resuming makes the screen ask for credits again. The test then waits for 120
        // credits and the visible item.
        TestSupport.waitFor(() -> new UserPreferences(context).getUserCredits() == 120 && redeem.get().isVisible());
        // Earlier intents are cleared so that the next one taken is the redeem page.
        shadowOf(story.get()).clearNextStartedActivities();
        story.get().onOptionsItemSelected(redeem.get());
        Intent page = TestSupport.waitFor(() -> shadowOf(story.get()).getNextStartedActivity());
        assertTrue(page.getDataString().startsWith("https://www.publisher.example/redeem?user_token="));
    }

    @Test
    public void aSignedInReadersCreditsMayComeBeforeTheMenu() {
        UserPreferences reader = new UserPreferences(context);
        // The signed-in state is written straight into preferences, skipping the login screen.
        reader.setUserLoggedIn(true);
        reader.setCurrentUserId("101");
        Intent intent = new Intent(context, StoryDetailActivity.class).putExtra("postId", "102").putExtra("notification", true);
        // Not yet visible: the toolbar's menu is not made yet when the answer comes.
        Robolectric.buildActivity(StoryDetailActivity.class, intent).create().start().resume();
        // The test passes only if the credits answer is handled without an error while the menu
        // does not exist yet.
        TestSupport.waitFor(() -> reader.getUserCredits() == 120);
    }

    /** Opens the story screen with the intent the home screen's story tap in a category builds. */
    private StoryDetailActivity openFromHome(ArrayList<NewsStory> list, int position, String categoryId) {
        // A plain Activity launches the intent. Its shadow records the intent instead of starting
        // it, and the story screen is then built from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Category category = new Category();
        category.categoryId = categoryId;
        Helper.launchStoryDetail(home, list, position, 2, category, 1, "Home");
        Intent intent = shadowOf(home).getNextStartedActivity();
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // The supplier returns the page view or null, so this waits until the page at the
        // requested position is laid out.
        TestSupport.waitFor(() -> pageOf(activity, position));
        return activity;
    }

    /** The view of the pager's page at position, once it is laid out. */
    private static View pageOf(StoryDetailActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.storydetailviewpager);
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A page counts only when its fragment is a StoryFragment with a view, its "position"
            // argument matches, and the pager has an adapter.
            if (fragment instanceof StoryFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("position") == position && pager.getAdapter() != null) {
                return fragment.getView();
            }
        }
        // Null tells waitFor that the page is not ready yet.
        return null;
    }

    private static String title(StoryDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Stories 101 to 103 of the stand-in, as the feed parses them. */
    private static ArrayList<NewsStory> stories() throws Exception {
        ArrayList<NewsStory> list = new ArrayList<>();
        for (String id : new String[]{"101", "102", "103"}) list.add(story(id));
        return list;
    }

    private static NewsStory story(String postId) throws Exception {
        // The file is read again on every call. The publisher.data system property must be set,
        // since Paths.get throws on a null first part.
        JSONArray data = new JSONArray(new String(Files.readAllBytes(
                Paths.get(System.getProperty("publisher.data"), "stories.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < data.length(); i++) {
            // The first object whose post_id matches wins.
            if (data.getJSONObject(i).getString("post_id").equals(postId)) return new NewsStory(data.getJSONObject(i));
        }
        // An unknown id fails the test with the id in the message, instead of returning null.
        throw new AssertionError("no story " + postId);
    }
}
