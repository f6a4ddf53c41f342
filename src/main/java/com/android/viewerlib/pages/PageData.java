/*
 * Holds the open issue's page list and related values in static fields shared by the reader.
 * openVolume records the volume, empties the list and requests the pages. Its response is used
 * only if the same volume is still the open one. Either the list is replaced whole and
 * PAGES_LOADED is sent, or VIEWER_LIST_NOT_AVAILABLE is sent for a failed status, a missing or
 * empty list, or a network error. Callers read the result through getPages and getPageCount after
 * the broadcast.
 */
package com.android.viewerlib.pages;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.ViewerConfig;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.requests.ResponseListener;
import com.android.viewerlib.requests.VolleyRequester;
import com.android.viewerlib.utility.AppLogger;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pages of the issue the reader has open. openVolume asks the store for them and announces
 * the result with PAGES_LOADED, or VIEWER_LIST_NOT_AVAILABLE when there is none.
 */
public class PageData {
    private static final String TAG = "viewerlib.PageData";

    /** One page: its number (from 1) and the addresses of its image and thumbnail. */
    public static class Page {
        public final int pageNo;
        public final String imageUrl;
        public final String thumbUrl;

        /**
         * Missing fields fall back to defaults: 0 for the number, "" for the image, and the image
         * address when there is no thumbnail.
         */
        Page(JSONObject json) {
            pageNo = json.optInt("page_no");
            imageUrl = json.optString("image");
            thumbUrl = json.optString("thumb", imageUrl);
        }
    }

    private static ArrayList<Page> pages = new ArrayList<>();
    /**
     * Starts at 1 because page numbers begin at 1.
     */
    private static int currentPage = 1;
    private static String volumeId, titleId, title, volumeType;

    /**
     * Loads the page list of an issue. The password is for protected issues; the store's issues
     * have none, so callers pass "".
     */
    public static void openVolume(final Context context, final String volId, String password, String titleId, String title) {
        volumeId = volId;
        PageData.titleId = titleId;
        PageData.title = title;
        // The list is emptied at once, so the page count reads 0 until the response arrives and
        // thumbnail lookups return null meanwhile.
        pages = new ArrayList<>();
        String url = ApiConfig.getApiBaseUrl(context) + "v1/content/volumepages/vol_id/" + volId + "/preview/"
                + (ViewerConfig.getInstance().isPreview() ? 1 : 0);
        // Responses are not cached, so each open fetches a fresh list. The request is tagged
        // "pages." plus the volume id. For example, volume 42 in preview mode uses
        // ".../vol_id/42/preview/1".
        new VolleyRequester(context, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                JSONArray list = data == null ? null : data.optJSONArray("pages");
                // If another volume was opened while this request was pending, volumeId has
                // changed and this late response is ignored.
                if (!volId.equals(volumeId)) {
                    return;
                }
                if (list == null || list.length() == 0) {
                    broadcast(context, BroadcastActions.VIEWER_LIST_NOT_AVAILABLE);
                    return;
                }
                ArrayList<Page> loaded = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    loaded.add(new Page(list.optJSONObject(i)));
                }
                // The list is swapped in as a new object, so anyone holding the previous list from
                // getPages keeps the old pages.
                pages = loaded;
                // data cannot be null here because list came from it. The "preview" flag affects
                // only the log line.
                AppLogger.debug(TAG, "pages of " + volId + ": " + loaded.size() + (data.optBoolean("preview") ? " (preview)" : ""));
                broadcast(context, BroadcastActions.PAGES_LOADED);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                broadcast(context, BroadcastActions.VIEWER_LIST_NOT_AVAILABLE);
            }

            @Override
            public void onFinish() {
            }
        }).requestJson(url, false, "pages." + volId);
    }

    public static ArrayList<Page> getPages() {
        return pages;
    }

    public static int getPageCount() {
        return pages.size();
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static int getCurrentPage() {
        return currentPage;
    }

    public static void setVolumeType(String type) {
        volumeType = type;
    }

    public static String getVolumeId() {
        return volumeId;
    }

    static void broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the announcement inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
