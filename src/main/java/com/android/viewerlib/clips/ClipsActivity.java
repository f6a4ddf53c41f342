/*
 * Lists the clips saved from one issue in a two-column grid of images. onCreate lays out the grid
 * under a status text, then asks the API for the issue's clips. The answer fills the shared images
 * list, which the grid adapter reads by position and the tap handler reorders before opening
 * RWGalleryActivity. The status text says loading until an answer comes, and afterwards stays
 * visible only when no clip came or the request failed.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.viewerlib.activity.RWGalleryActivity;
import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.pager.PageImageLoader;
import com.android.viewerlib.requests.ResponseListener;
import com.android.viewerlib.requests.VolleyRequester;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The clips made from one issue ("v_id"); a tap opens them full size.
 */
public class ClipsActivity extends Activity {
    /**
     * Image addresses in server order; filled by the API answer and read by both the adapter and
     * the tap handler.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private GridView grid;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Clips");
        // Both children fill the frame with its default layout, so the status text sits over the
        // grid.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        grid = new GridView(this);
        grid.setNumColumns(2);
        empty = new TextView(this);
        empty.setText("Loading clips...");
        root.addView(grid);
        root.addView(empty);
        setContentView(root);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rotates the list so the tapped clip comes first and the rest follow in order,
                // wrapping round: with five clips, a tap on position 2 gives 2, 3, 4, 0, 1.
                ArrayList<String> ordered = new ArrayList<>(images.subList(position, images.size()));
                ordered.addAll(images.subList(0, position));
                Intent gallery = new Intent(ClipsActivity.this, RWGalleryActivity.class);
                gallery.putStringArrayListExtra("images_list", ordered);
                startActivity(gallery);
            }
        });
        String url = ApiConfig.getApiBaseUrl(this) + "v1/content/volumeclips/vol_id/" + getIntent().getStringExtra("v_id");
        new VolleyRequester(this, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                // A false or missing status, or no data or clips, leaves the list empty, so the
                // empty message shows.
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                JSONArray clips = data == null ? null : data.optJSONArray("clips");
                for (int i = 0; clips != null && i < clips.length(); i++) {
                    images.add(clips.optJSONObject(i).optString("image"));
                }
                empty.setText("No clips from this issue yet.");
                empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter is set only after the list is filled, so the grid starts with every
                // clip.
                grid.setAdapter(new ClipGridAdapter());
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // The grid has no adapter on this path, so only the status text shows.
                empty.setText("Clips cannot be loaded now.");
            }

            @Override
            public void onFinish() {
            }
        }).requestJson(url, false, "volume_clips");
    }

    private class ClipGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled image view when the grid offers one.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ClipsActivity.this);
            image.setAdjustViewBounds(true);
            PageImageLoader.load(ClipsActivity.this, images.get(position), 0, image);
            return image;
        }
    }
}
