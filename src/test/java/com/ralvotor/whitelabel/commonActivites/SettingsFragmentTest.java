/*
 * Exercises each row of the settings list the way the home screen opens it, with one My Feed
 * category passed in and the BARC and e-paper flags switched on in the loaded config. Rows are
 * found by their label text among the RecyclerView's laid-out children; a tapped row either shows
 * a dialog, which confirm accepts, or starts an activity, which opened returns. The second test
 * covers clearing offline data without storage permission, where an explanation and a permission
 * request come before the usual confirmation.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private SettingsActivity activity;

    @Before
    public void openSettingsAsTheHomeScreenDoes() throws Exception {
        AppConfiguration config = TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        // The flags are set on the loaded singleton after loadConfig and before the activity is
        // built, so the settings screen sees them when it builds its rows.
        config.platFormConfig.isBarcOpt = true;
        config.ePaperEnabled = true;
        ArrayList<Category> categories = new ArrayList<>();
        Category category = new Category("1", "Top News", "news", "", new ArrayList<>(), "");
        category.setMyFeed(true);
        categories.add(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("original_categories_to_be_pass", categories);
        // setup runs through onResume, so the list is laid out and its rows can be found by tap.
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Only children already attached to the RecyclerView are searched, so a row that is not laid
     * out counts as missing and ends in the AssertionError.
     */
    private void tap(String title) {
        RecyclerView list = activity.findViewById(R.id.settingRV);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns the next start Robolectric recorded, or null when the tap started nothing; each call
     * consumes one recorded start.
     */
    private Intent opened(String title) {
        tap(title);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Accepts the latest dialog and then idles the main looper so work posted by the positive
     * button finishes before the caller checks files or the database.
     */
    private void confirm(String title) {
        tap(title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowDoesWhatItSays() throws Exception {
        tap(NameConstant.SELECT_CATEGORIES);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.categoriesRV));

        // An empty file in the cache directory gives clear cache something to delete.
        File cached = new File(activity.getCacheDir(), "page.json");
        assertTrue(cached.createNewFile());
        confirm(NameConstant.clearCache);
        assertFalse(cached.exists());

        NewsStory saved = new NewsStory();
        saved.postId = "101";
        // A bookmark with post id 101 is added straight through the database helper so clear
        // bookmarks has one to remove.
        FeedDatabaseHelper.getInstance(activity).addBookmark(saved);
        confirm(NameConstant.clearBookmark);
        assertFalse(FeedDatabaseHelper.getInstance(activity).isBookmarked("101"));

        // With the read permission granted, clearing offline data goes to its confirmation rather
        // than the explanation the next test covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File offline = new File(activity.getFilesDir(), "viewer_hd");
        assertTrue(offline.mkdirs());
        confirm(NameConstant.clearOfflineData);
        assertFalse(offline.exists());

        assertEquals(ChooseLanguage.class.getName(), opened(NameConstant.selectLanguage).getComponent().getClassName());
        assertEquals(BlockedNewsSourcesActivity.class.getName(), opened(NameConstant.blocked_news_sources).getComponent().getClassName());
        assertTrue(opened(NameConstant.sendFeedback).getDataString().startsWith("mailto:feedback@dainikprabhat.example?subject=Feedback For Dainik Prabhat"));
        // Share goes out wrapped in a chooser, so the shared text is read from the inner intent
        // held in EXTRA_INTENT.
        Intent share = opened(NameConstant.shareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + AppConfiguration.getInstance().appUrl));
        assertEquals("market://details?id=" + activity.getPackageName(), opened(NameConstant.rateUs).getDataString());
        // Each of the three pages opens ContentActivity with the page name itself as the content
        // extra, the same key ContentActivityTest passes.
        for (String page : new String[]{NameConstant.aboutUs, NameConstant.privacyPolicy, NameConstant.termsConditions}) {
            Intent content = opened(page);
            assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
            assertEquals(page, content.getStringExtra("content"));
        }
        assertEquals(WebViewActivity.class.getName(), opened(NameConstant.BARC).getComponent().getClassName());

        // The icon and the branding layout sit outside the list, so they are clicked by id rather
        // than through tap.
        activity.findViewById(R.id.fbIV).performClick();
        assertEquals(AppConfiguration.getInstance().fb_page_url, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.RWBrandingLayout).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutStoragePermissionClearingOfflineDataAsksFirst() {
        // No permission is granted in this test, so the tap first shows the storage explanation.
        tap(NameConstant.clearOfflineData);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.external_storage_permission_text), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric delivers no permission result by itself, so the grant is passed to
        // onRequestPermissionsResult with the recorded request code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the grant is handled, the usual offline-history confirmation must be the latest
        // dialog.
        assertEquals("Are you sure you want to clear your offline history for e-paper", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
