/*
 * Robolectric tests for hiding a story's news source from its share sheet. Each test shows
 * ShareSaveDialog for a story whose source id is 2, taps the third option row, and checks through
 * NewsSourceDataParser that the visible sources read 1-3. setUp first loads the app config and
 * stores a news-source list in the AppConfig preferences, which the checks read back. The first
 * test then turns source 2 back on from BlockedNewsSourcesActivity. The second recreates the host
 * activity before tapping, so the restored sheet must still carry its story.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.commonActivites.BlockedNewsSourcesActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ShareSaveDialogTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
        // The news sources as the splash keeps the stand-in's answer.
        JSONObject sources = new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("publisher.data"), "news_sources.json")), StandardCharsets.UTF_8));
        // The array under dp-web-key is wrapped with status true in the shape kept under
        // source_data, and save() follows the put so the list is stored before either test reads
        // it.
        RwPref prefs = RwPref.getInstance(context, "AppConfig");
        prefs.putString("source_data", new JSONObject().put("status", true).put("data", sources.getJSONArray("dp-web-key")).toString());
        prefs.save();
    }

    @Test
    public void hidingASourceDropsItFromTheFeedsUntilTheHiddenSourcesScreenShowsItAgain() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set on the already set-up host before the sheet is shown, so the sheet's
        // views inflate against a MaterialComponents theme.
        host.setTheme(R.style.Theme_MaterialComponents_Light);
        // Source id 2 is the one the hide option acts on; the expected value drops it from the
        // middle of 1-2-3.
        NewsStory story = new NewsStory(new JSONObject().put("post_id", "102").put("title", "Final")
                .put("news_source_id", "2").put("news_source_name", "Prabhat Sports"));
        ShareSaveDialog.Factory.create("Home", story, null, null).show(host.getSupportFragmentManager(), "share");
        TestSupport.waitFor(() -> true);

        // The tag passed to show() is how the dialog is found again.
        ShareSaveDialog dialog = (ShareSaveDialog) host.getSupportFragmentManager().findFragmentByTag("share");
        RecyclerView options = dialog.getView().findViewById(R.id.optionsRV);
        // A RecyclerView creates view holders only once it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null and the click below would throw.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        // Adapter position 2 is the third option row, expected to be the one that hides the
        // story's source.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("1-3", new NewsSourceDataParser(context).getHyphenSeparatedValue());

        // A fresh BlockedNewsSourcesActivity reads the stored state, so its row at position 1 is
        // expected to be source 2 with its switch off while hidden; switching it on restores
        // 1-2-3.
        BlockedNewsSourcesActivity hidden = Robolectric.buildActivity(BlockedNewsSourcesActivity.class).setup().get();
        RecyclerView list = hidden.findViewById(R.id.savedStoriesRV);
        SwitchCompat sports = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sourceSwitch);
        assertFalse(sports.isChecked());
        sports.performClick();
        assertTrue(sports.isChecked());
        assertEquals("1-2-3", new NewsSourceDataParser(context).getHyphenSeparatedValue());
    }

    @Test
    public void aSheetTheSystemRecreatesStillHidesItsStorysSource() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().setTheme(R.style.Theme_MaterialComponents_Light);
        NewsStory story = new NewsStory(new JSONObject().put("post_id", "102").put("title", "Final")
                .put("news_source_id", "2").put("news_source_name", "Prabhat Sports"));
        ShareSaveDialog.Factory.create("Home", story, null, null).show(controller.get().getSupportFragmentManager(), "share");
        TestSupport.waitFor(() -> true);

        // recreate() destroys and rebuilds the host, and the fragment manager restores the sheet
        // under the same tag, so the story must survive in the restored fragment for the click to
        // hide source 2.
        AppCompatActivity again = controller.recreate().get();
        TestSupport.waitFor(() -> true);
        RecyclerView options = ((ShareSaveDialog) again.getSupportFragmentManager().findFragmentByTag("share")).getView().findViewById(R.id.optionsRV);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("1-3", new NewsSourceDataParser(context).getHyphenSeparatedValue());
    }
}
