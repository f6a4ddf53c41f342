/*
 * Opens CategoryPreferenceDialog over a bare Activity with six made-up categories, ticks rows
 * through the dialog's RecyclerView and presses its buttons. It then checks the toast, the
 * preferCategory1 preference and CategoryStore's ids. setUp empties the shared CategoryStore and
 * marks the site as already chosen, and every test relies on both.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.core.base.data.CategoryStore;

@RunWith(RobolectricTestRunner.class)
public class CategoryPreferenceDialogTest {
    private static final String PREF_KEY = "preferCategory1";
    private Activity activity;
    /**
     * Set by the done listener that open installs, so it becomes true only once the dialog accepts
     * a choice.
     */
    private boolean done;

    @Before
    public void setUp() throws Exception {
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        // CategoryStore.instance is shared across tests, so its ids are cleared before each one.
        CategoryStore.instance.getCategoryIds().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The site (language) was chosen before, as on any start after the first.
        Helper.saveBooleanPreference(activity, AppConfigSplashScreen.class.getName(), "multiplesites", true);
    }

    /** Five My Feed categories and one that is not offered. */
    private static ArrayList<Category> categories() {
        ArrayList<Category> list = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3", "4", "5", "6"}) {
            Category category = new Category(id, "Category " + id, "news", "", new ArrayList<>(), "");
            // Category 6 is not a My Feed category, so the dialog lists only rows 0 to 4, which
            // hold ids 1 to 5.
            category.setMyFeed(!id.equals("6"));
            list.add(category);
        }
        return list;
    }

    private AlertDialog open() {
        CategoryPreferenceDialog dialog = new CategoryPreferenceDialog(activity, categories(), AppConfiguration.getInstance().design.toolbarConfig);
        dialog.setDoneListener(() -> done = true);
        dialog.showCategoryDialog(false);
        // The dialog is fetched from Robolectric's record of the latest AlertDialog rather than
        // from the helper.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tick(AlertDialog dialog, int... rows) {
        RecyclerView list = dialog.findViewById(R.id.categoriesRV);
        // Measures and lays out the list by hand so that it binds view holders; before layout,
        // findViewHolderForAdapterPosition returns null. A height of 3000 px leaves room for the
        // rows ticked here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        for (int row : rows) {
            ((CheckBox) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.categoryCB)).performClick();
        }
    }

    private String saved() {
        // Reads preferCategory1 from the preferences named after MainActivityNewDesign.
        return Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), PREF_KEY);
    }

    @Test
    public void tooFewCategoriesAreRefusedAndTheMinimumIsSaved() {
        AlertDialog dialog = open();
        assertEquals(5, ((RecyclerView) dialog.findViewById(R.id.categoriesRV)).getAdapter().getItemCount());

        // Two rows are below the minimum of four: the dialog stays open, a toast explains, and
        // nothing is saved, so the preference reads as empty.
        tick(dialog, 0, 1);
        dialog.findViewById(R.id.doneTV).performClick();
        assertEquals("Please select atleast 4 categories", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", saved());

        // Rows 2 and 3 add ids 3 and 4, which reaches four.
        tick(dialog, 2, 3);
        dialog.findViewById(R.id.doneTV).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(done);
        HashSet<String> chosen = new HashSet<>(Arrays.asList("1", "2", "3", "4"));
        // The saved value is a bracketed, comma-and-space list such as [1, 2, 3, 4]; stripping the
        // brackets and splitting gives the ids, and their order is not checked.
        assertEquals(chosen, new HashSet<>(Arrays.asList(saved().replace("[", "").replace("]", "").split(", "))));
        assertEquals(chosen, CategoryStore.instance.getCategoryIds());
    }

    @Test
    public void aSavedCategoryTickedOffAndOnAgainCountsOnce() {
        // Three ids are already saved. Ticking row 0 twice unticks and then reticks id 1, which
        // leaves three, still too few, so the stored value is left as it was.
        Helper.saveStringPreference(activity, MainActivityNewDesign.class.getName(), PREF_KEY, "[1, 2, 3]");
        AlertDialog dialog = open();
        tick(dialog, 0, 0);
        dialog.findViewById(R.id.doneTV).performClick();

        assertTrue(dialog.isShowing());
        assertEquals("[1, 2, 3]", saved());
    }

    @Test
    public void skipIsOfferedOnlyOnTheFirstOpeningAndLeadsHome() {
        AlertDialog first = open();
        // Skip on the first opening leaves for the home screen.
        first.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The second opening within the same test hides skip.
        AlertDialog second = open();
        assertEquals(View.GONE, second.findViewById(R.id.skipButton).getVisibility());
    }
}
