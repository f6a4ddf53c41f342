/*
 * Serves the categories as groups, and each one's subCategories as children, to an
 * ExpandableListView. The shared selection array is read each time a row is drawn, so changing its
 * values in place and redrawing moves the highlight. Text sizes and colours come from the menu
 * config, read once in the constructor. Group rows also carry the SSO row's name and icon tap and
 * the expand indicator; child rows only show a name and the highlight.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;

import java.util.ArrayList;

/**
 * The drawer's menu: one row per category, its sub-categories under it. The row in selection
 * (selection[0] the category, selection[1] the sub-category or -1) is highlighted in the menu's
 * colour. A category's +/- expands or collapses it; the row itself is left to the list's click
 * listeners. The SSO row names the signed-in user, and a tap on its icon calls the listener.
 */
public class DrawerMenuAdapter extends BaseExpandableListAdapter {

    public interface OnMenuItemClickListener {
        void onMenuItemClick();
    }

    private final Activity activity;
    private final ArrayList<Category> categories;
    /**
     * Read on every draw and never written here. A null array means no row is highlighted.
     */
    private final int[] selection;
    private final OnMenuItemClickListener listener;
    private final MenuConfig menuConfig;

    public DrawerMenuAdapter(Activity activity, ArrayList<Category> categories, int[] selection, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.selection = selection;
        this.listener = listener;
        this.menuConfig = AppConfiguration.getInstance(activity).design.menuConfig;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Category> subCategories = categories.get(groupPosition).subCategories;
        // A null sub-category list counts as no children, so that row gets no indicator.
        return subCategories == null ? 0 : subCategories.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // The list asks only for children below getChildrenCount, which is zero for a null list,
        // so the list here is non-null.
        return categories.get(groupPosition).subCategories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.drawer_group_item, parent, false);
        }
        Category category = getGroup(groupPosition);
        ImageView icon = convertView.findViewById(R.id.drawerIcon);
        TextView title = convertView.findViewById(R.id.drawerTitle);
        TextView indicator = convertView.findViewById(R.id.drawerIndicator);

        // Preferences are read anew for each row, so a sign-in or sign-out shows on the next
        // redraw.
        UserPreferences userPreferences = new UserPreferences(activity);
        boolean ssoRow = "ssologin".equalsIgnoreCase(category.type);
        // Only the SSO row (type "ssologin", any case) shows the user's full name, and only while
        // signed in. Every other case shows the category's name.
        title.setText(ssoRow && userPreferences.isUserLoggedIn() ? userPreferences.getFullName() : category.Name);
        title.setTextSize(menuConfig.fontSizeMobile);
        // A group is highlighted only when no sub-category is selected. Selection {2, -1} marks
        // group 2, while {2, 0} marks that group's first child instead.
        boolean selected = selection != null && selection[0] == groupPosition && selection[1] == -1;
        styleRow(title, selected);

        // An icon value of "default", in any case, counts as no icon.
        if (Helper.isNotEmpty(category.icon) && !category.icon.equalsIgnoreCase("default")) {
            icon.setVisibility(View.VISIBLE);
            Glide.with(activity).load(category.icon).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Non-SSO rows get a null listener and are made unclickable, since convertView may be a
        // recycled SSO row.
        icon.setOnClickListener(ssoRow && listener != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick();
            }
        } : null);
        icon.setClickable(ssoRow);

        if (getChildrenCount(groupPosition) > 0) {
            indicator.setVisibility(View.VISIBLE);
            // U+2212 is the minus sign, shown while the group is expanded.
            indicator.setText(isExpanded ? "\u2212" : "+");
            indicator.setTextColor(Color.parseColor(menuConfig.colorForMenuText));
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // parent is the ExpandableListView this adapter serves, so the indicator
                    // toggles its group directly, apart from the list's own click handling.
                    ExpandableListView list = (ExpandableListView) parent;
                    if (list.isGroupExpanded(groupPosition)) {
                        list.collapseGroup(groupPosition);
                    } else {
                        list.expandGroup(groupPosition);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the indicator's space so titles line up. The listener is cleared
            // because a recycled row may still hold one.
            indicator.setVisibility(View.INVISIBLE);
            indicator.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.drawer_child_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.drawerChildTitle);
        title.setText(getChild(groupPosition, childPosition).Name);
        // Child text is one unit smaller than group text: a config size of 16 gives 15.
        title.setTextSize(menuConfig.fontSizeMobile - 1);
        boolean selected = selection != null && selection[0] == groupPosition && selection[1] == childPosition;
        styleRow(title, selected);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView delivers child clicks only for selectable children.
        return true;
    }

    /**
     * The selected row's text takes the highlight colour, or the selector colour when the config
     * has no highlight colour.
     */
    private void styleRow(TextView title, boolean selected) {
        String color = menuConfig.colorForMenuText;
        if (selected) {
            // parseColor throws on a malformed value, so whichever colour is chosen must be valid.
            color = Helper.isNotEmpty(menuConfig.highlightedMenuTextColor) ? menuConfig.highlightedMenuTextColor : menuConfig.colorForDrawerSelector;
        }
        title.setTextColor(Color.parseColor(color));
    }
}
