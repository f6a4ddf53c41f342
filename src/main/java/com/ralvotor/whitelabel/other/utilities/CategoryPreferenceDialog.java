/*
 * Shows a dialog where the user picks preferred categories and stores the choice once enough are
 * chosen. Opening it collects earlier chosen ids from CategoryStore and from a saved preference
 * string. It builds a list of my-feed categories in one of two layouts, chosen by the
 * personalisation config, marks the entries whose ids match, and shows the list through a
 * CategoryAdapter in a grid. The done button reads the adapter's checked map and enforces a
 * minimum count. It then writes changes to CategoryStore and CategoryDatabase, saves the string
 * the next opening parses, and calls the listener or opens UserPersonalFeedActivity.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.DebugLog;

import app.core.base.data.CategoryStore;
import app.core.base.data.CategoryDatabase;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.PersonalisedFeed.CategoryAdapter;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CategoryPreferenceDialog {

    /**
     * Must be an Activity, because showCategoryDialog casts it to get a layout inflater.
     */
    private Context context;
    /**
     * Selection flags on these objects are reset and set while the list is built, so the caller's
     * categories are changed.
     */
    private final ArrayList<Category> categories;
    private final ToolbarConfig toolbarConfig;
    /**
     * When null, a successful done opens UserPersonalFeedActivity instead.
     */
    private OnDoneListener doneListener;
    /**
     * Rebuilt on every showCategoryDialog call and given to the adapter; it holds every entry
     * shown, not only the selected ones.
     */
    ArrayList<Category> selectedCategories;

    public CategoryPreferenceDialog(Context context, ArrayList<Category> categories, ToolbarConfig toolbarConfig) {
        this.context = context;
        this.categories = categories;
        this.toolbarConfig = toolbarConfig;
    }

    public void setDoneListener(OnDoneListener listener) {
        doneListener = listener;
    }

    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Shows the dialog first, then fills the inflated view. A done with too few selections leaves
     * it open.
     */
    public void showCategoryDialog(boolean flag) {

        // Ids marked selected while the list is built; they seed the done handler's lists and may
        // repeat when an id comes from both sources.
        ArrayList<String> checkedList = new ArrayList<>();
        LayoutInflater inflater1 = ((Activity) context).getLayoutInflater();
        final View promptsView = inflater1.inflate(R.layout.category_dialog, null);

        final AlertDialog.Builder categoryChooserDialog = new AlertDialog.Builder(context);

        categoryChooserDialog.setView(promptsView);


        final AlertDialog categoryPreferenceDialog = categoryChooserDialog.show();

        Button skipTV = promptsView.findViewById(R.id.skipButton);
        // The skip button appears only on the first opening: the preference defaults to true and
        // is set to false at once, so later openings hide it even if skip was never tapped.
        if (Helper.getBooleanPreference(context, "new_user_pref", "first_time_pref_open", true)) {
            skipTV.setVisibility(View.VISIBLE);
            Helper.saveBooleanPreference(context, "new_user_pref", "first_time_pref_open", false);
            skipTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.skipCategorySelection(context);
                }
            });
        } else {
            skipTV.setVisibility(View.GONE);
        }


        RecyclerView categoriesRecyclerView = promptsView.findViewById(R.id.categoriesRV);

        selectedCategories = new ArrayList<>();
        ArrayList<String> categoriesStringList = new ArrayList<>();
        if (CategoryStore.instance.getCategoryIds().size() > 0) {
            categoriesStringList.addAll(CategoryStore.instance.getCategoryIds());
        }
        String materialCategories = Helper.getStringPreference(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId);

        // The preference holds a list's toString as saved on done, e.g. "[12, 7]"; removing the
        // brackets, splitting on commas and trimming gives "12" and "7".
        materialCategories = materialCategories.replace("[", "");
        materialCategories = materialCategories.replace("]", "");
        String[] split = materialCategories.split(",");
        for (String s : split) {
            s = s.trim();
            categoriesStringList.add(s);
        }
        int column = 1;

        // Stays null without featuresConfig, which selects the nested layout below and the default
        // minimum count.
        PersonalisationConfig personalisationConfig = null;
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null) {
            personalisationConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.personalisationConfig;
        }
        // Flat two-column list: each my-feed parent (copied without its subcategories)
        // followed by its my-feed subcategories.
        if (personalisationConfig != null && !personalisationConfig.isUiIsOfSubCategories()) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).subCategories != null && categories.get(i).subCategories.size() > 0) {
                    addMyFeedCategory(i);
                    for (int j = 0; j < categories.get(i).subCategories.size(); j++) {
                        if (categories.get(i).subCategories.get(j).isMyFeed()) {
                            // Subcategories are added as the original objects, not copies, so
                            // selecting them later changes the caller's data.
                            categories.get(i).subCategories.get(j).setSelected(false);
                            selectedCategories.add(categories.get(i).subCategories.get(j));
                        }
                    }
                } else {
                    addMyFeedCategory(i);
                }
            }
            column = 2;
        } else {

            // Nested layout: entries keep their subcategory lists. The first pass takes my-feed
            // parents that have subcategories and the second those without, so parents with
            // subcategories are listed first. Every parent, and every subcategory under one, is
            // reset to unselected.
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subcat = categories.get(i).subCategories;
                if (subcat != null && subcat.size() > 0) {    // IF SUB CATEGORY PRESENT

                    categories.get(i).setSelected(false);
                    if(categories.get(i).isMyFeed()) {
                        selectedCategories.add(categories.get(i));
                    }
                    for (int x = 0; x < subcat.size(); x++) {
                        subcat.get(x).setSelected(false);
                    }
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                ArrayList<Category> subcat = categories.get(i).subCategories;
                if (subcat == null || subcat.size() < 1) {
                    categories.get(i).setSelected(false);
                    if(categories.get(i).isMyFeed()) {
                        selectedCategories.add(categories.get(i));
                    }
                }
            }
        }
        // Marks each listed entry, and in the nested layout each of its subcategories, whose id
        // equals a known id ignoring case, and records the id in checkedList. In the flat layout
        // the copied parents have empty subcategory lists, so only top-level entries can match.
        if (categoriesStringList.size() > 0) {
            for (int j = 0; j < categoriesStringList.size(); j++) {
                for (int i = 0; i < selectedCategories.size(); i++) {
                    if (categoriesStringList.get(j).equalsIgnoreCase(selectedCategories.get(i).categoryId)) {
                        selectedCategories.get(i).setSelected(true);
                        selectedCategories.set(i, selectedCategories.get(i));
                        checkedList.add(selectedCategories.get(i).categoryId);
                        DebugLog.error("selected category name- ", ""+selectedCategories.get(i).Name);
                    }
                    ArrayList<Category> subcat = selectedCategories.get(i).subCategories;
                    if (subcat != null && subcat.size() > 0) {
                        for (int k = 0; k < subcat.size(); k++) {
                            if (categoriesStringList.get(j).equalsIgnoreCase(subcat.get(k).categoryId)) {
                                subcat.get(k).setSelected(true);
                                selectedCategories.get(i).subCategories = subcat;
                                selectedCategories.set(i, selectedCategories.get(i));
                                checkedList.add(subcat.get(k).categoryId);
                                DebugLog.error("selected category name- ", ""+subcat.get(k).Name);
                            }
                        }
                    }
                }
            }
        } else {
            for (int k = 0; k < selectedCategories.size(); k++) {
                selectedCategories.get(k).setSelected(false);
            }
        }

        final CategoryAdapter categoryAdapter = new CategoryAdapter(context, selectedCategories, 0);
        GridLayoutManager layoutManager = new GridLayoutManager(context, column, GridLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        categoriesRecyclerView.setLayoutManager(layoutManager);
        categoriesRecyclerView.setAdapter(categoryAdapter);
        Button clickToDone = promptsView.findViewById(R.id.doneTV);
        TextView favorite = promptsView.findViewById(R.id.favTV);
        // Copied into a final local because personalisationConfig is reassigned above and the
        // lambda can only capture effectively final variables.
        PersonalisationConfig finalPersonalisationConfig = personalisationConfig;
        clickToDone.setOnClickListener(v -> {
            // Maps category id to its checked state in the adapter; ids missing from it keep their
            // initial state from checkedList.
            Map<String, Boolean> checked = categoryAdapter.getCheckedCategories();
            // Both lists start from the initially checked ids with duplicates removed. The
            // adapter's map then overrides them: true adds the id once, false removes it.
            List<String> selectedCat = new ArrayList<>(new HashSet<>(checkedList));
            List<String> nonSelectedCat = new ArrayList<>(new HashSet<>(checkedList));
            for (Map.Entry<String, Boolean> pair : checked.entrySet()) {
                String key = pair.getKey();
                Boolean value = pair.getValue();
                new CategoryDatabase().open(context);
                if (value) {

                    if (!selectedCat.contains(key)) selectedCat.add(key);
                } else {
                    nonSelectedCat.add(key);
                    if (selectedCat.contains(key)) {
                        selectedCat.remove(key);
                    }
                }
            }
            // The minimum defaults to 4, and a configured value of 0 counts as unset: a configured
            // 3 lets three selections pass, while 0 keeps the limit at 4.
            int count = 4;
            if (finalPersonalisationConfig != null && finalPersonalisationConfig.getMinCategoryCount() != 0) {
                count = finalPersonalisationConfig.getMinCategoryCount();
            }
            // With enough selected, the adapter's changes are applied and the dialog closes;
            // otherwise only a toast is shown.
            if (selectedCat.size() >= count) {

                CategoryDatabase databaseHelper = new CategoryDatabase();
                databaseHelper.open(context);
                // Only ids in the adapter's map are written, so ids that were checked at the start
                // and never touched are neither added nor removed.
                for (Map.Entry<String, Boolean> pair : checked.entrySet()) {
                    String key = pair.getKey();
                    Boolean value = pair.getValue();
                    if (value) {
                        CategoryStore.instance.getCategoryIds().add(key);

                        databaseHelper.addCategory(context, key);
                    } else {

                        if (CategoryStore.instance.getCategoryIds().contains(key)) {
                            CategoryStore.instance.getCategoryIds().remove(key);
                        }
                        databaseHelper.removeCategory(context, key);
                    }
                }
                databaseHelper.close(context);

                // Saved in List.toString form, the same form parsed when the dialog next opens.
                Helper.saveStringPreference(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId, selectedCat + "");
                categoryPreferenceDialog.dismiss();
                if (doneListener != null) {
                    doneListener.onDone();
                } else {
                    // Without a listener, the full source category list is passed to the personal
                    // feed screen.
                    Intent intent = new Intent(context, UserPersonalFeedActivity.class);
                    intent.putExtra("original_categories_to_be_pass", categories);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "Please select atleast " + count + " categories", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Resets category i and, when it is marked my-feed, adds a copy with only its id, name and
     * type, an empty subcategory list and empty strings for the rest. Selection changes later fall
     * on the copy, not on the original.
     */
    private void addMyFeedCategory(int i) {
        // For My Feed Category
        categories.get(i).setSelected(false);
        if(categories.get(i).isMyFeed()) {
            Category myFeedCategory = categories.get(i);
            Category cat = new Category(myFeedCategory.categoryId, myFeedCategory.Name, myFeedCategory.type, "", new ArrayList<Category>(), "");
            selectedCategories.add(cat);
        }
    }

}
