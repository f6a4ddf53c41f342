/*
 * Describes one toolbar entry: its icon, key, action, ordering, web link, category and tooltip,
 * plus nested sub-actions. Sub-actions are held twice, as the raw JSON array and as a list of
 * SubActionsToolbarModel built from it. setSubAction keeps both in step by rebuilding the list
 * each time it stores the array.
 */
package com.ralvotor.whitelabel.entity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ToolbarModel {
    private String icon;
    private String key;
    private String action;
    private JSONArray subAction;
    /**
     * Null until setSubAction or setSubActionsToolbarModel runs. After setSubAction it is always a
     * list, and that list is empty for a null or empty array.
     */
    private ArrayList<SubActionsToolbarModel> subActionsToolbarModel;
    private int menuId;
    private int order;
    private String webLink;
    private Category toolbarCatObject;
    private String toolTipMessage;


    /**
     * Wraps each array element with SubActionsToolbarModel in array order. An element that is not
     * an object reaches that constructor as null from optJSONObject. The previous list is
     * replaced, not extended.
     */
    private void parseSubAction(JSONArray jsonArray) {
        ArrayList<SubActionsToolbarModel> subActionsToolbarModels = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                SubActionsToolbarModel actionsToolbarModel = new SubActionsToolbarModel(jsonArray.optJSONObject(i));
                subActionsToolbarModels.add(actionsToolbarModel);
            }
            this.setSubActionsToolbarModel(subActionsToolbarModels);
        } else
            this.setSubActionsToolbarModel(subActionsToolbarModels);
    }


    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getOrder() {
        return order;
    }

    public JSONArray getSubAction() {
        return subAction;
    }

    public ArrayList<SubActionsToolbarModel> getSubActionsToolbarModel() {
        return subActionsToolbarModel;
    }

    public String getToolTipMessage() {
        return toolTipMessage;
    }

    public Category getToolbarCatObject() {
        return toolbarCatObject;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Calling setSubActionsToolbarModel afterwards replaces the parsed list without touching this
     * raw array, so the two can then disagree.
     */
    public void setSubAction(JSONArray subAction) {
        this.subAction = subAction;
        parseSubAction(subAction);
    }

    public void setSubActionsToolbarModel(ArrayList<SubActionsToolbarModel> subActionsToolbarModel) {
        this.subActionsToolbarModel = subActionsToolbarModel;
    }

    public void setToolTipMessage(String toolTipMessage) {
        this.toolTipMessage = toolTipMessage;
    }

    public void setToolbarCatObject(Category toolbarCatObject) {
        this.toolbarCatObject = toolbarCatObject;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
