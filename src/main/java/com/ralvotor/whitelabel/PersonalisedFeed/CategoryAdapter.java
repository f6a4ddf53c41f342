package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category chooser rows: one check box per category, with the category's My Feed
 * subcategories as check boxes under it. Rows start checked from each category's selected flag;
 * every tap is recorded by id in the checked map that the dialog reads on Done.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<Category> categories;
    /**
     * Only ids the user tapped: true when checked, false when unchecked.
     */
    private Map<String, Boolean> checkedCategories = new HashMap<>();

    /**
     * The last argument is the dialog's mode; the chooser has only one (0).
     */
    public CategoryAdapter(Context context, List<Category> categories, int mode) {
        this.context = context;
        this.categories = categories;
    }

    public Map<String, Boolean> getCheckedCategories() {
        return checkedCategories;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_preference, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        bindCheckBox(holder.categoryCheckBox, category);

        // Rows are recycled, so the previous category's subcategory boxes are removed before this
        // row's are added; otherwise they would pile up.
        holder.subCategoriesLayout.removeAllViews();
        ArrayList<Category> subCategories = category.subCategories;
        if (subCategories != null) {
            for (Category subCategory : subCategories) {
                // Only My Feed subcategories get a box; the rest are not shown at all.
                if (subCategory.isMyFeed()) {
                    // Inflated against the layout for its layout params but not attached, since
                    // addView follows.
                    CheckBox subCheckBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_sub_category_preference, holder.subCategoriesLayout, false);
                    bindCheckBox(subCheckBox, subCategory);
                    holder.subCategoriesLayout.addView(subCheckBox);
                }
            }
        }
    }

    private void bindCheckBox(CheckBox checkBox, Category category) {
        // The listener goes first: a recycled box still holds the previous row's listener, and
        // setChecked below would record that category, or record the bind itself as a tap.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(category.Name);
        checkBox.setChecked(category.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The category's own flag follows the tap, so a row scrolled away and bound again
                // shows it.
                category.setSelected(isChecked);
                // A box tapped twice keeps only its last state.
                checkedCategories.put(category.categoryId, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private CheckBox categoryCheckBox;
        private LinearLayout subCategoriesLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryCheckBox = itemView.findViewById(R.id.categoryCB);
            subCategoriesLayout = itemView.findViewById(R.id.subCategoriesLL);
        }
    }
}
