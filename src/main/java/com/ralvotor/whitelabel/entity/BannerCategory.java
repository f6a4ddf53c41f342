/*
 * Builds a banner row's settings from a JSON object. The `value` object supplies the category
 * fields and `tvUrl`, and the `design` object supplies the banner, margins, height, image ratio
 * and corner radius. Margins and height are converted from dp to pixels with `Helper.dpToPx`. A
 * missing or malformed margin string gives 5 dp on all four sides, and a missing height gives 200.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class  BannerCategory extends Category {
    public String banner;
    public float[] margin = new float[4];
    public int height;
    public int cardRadius;
    public String type;
    public String imageRatio;
    public String tvUrl;

    public BannerCategory(Context mContext, JSONObject object, String type) {
        // The base constructor accepts a null object and leaves the category fields at their
        // defaults when `value` is absent.
        super(object.optJSONObject("value"));
        this.type = type;
        try {
            banner = object.getJSONObject("design").getString("banner");
        } catch (JSONException e) {
        }

        try {
            // If `value` is absent, `optJSONObject` returns null and the call throws; the catch
            // leaves `tvUrl` null.
            tvUrl = object.optJSONObject("value").optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // `m` holds four comma-separated dp values, for example "8,4,8,4". If any of the four
            // is missing or not an integer, the catch below overwrites every slot with 5 dp,
            // including slots already set from valid parts.
            String data = object.getJSONObject("design").getString("m");
            String[] pas = data.split(",");
            margin[0] = Helper.dpToPx(mContext, Integer.parseInt(pas[0]));
            margin[1] = Helper.dpToPx(mContext, Integer.parseInt(pas[1]));
            margin[2] = Helper.dpToPx(mContext, Integer.parseInt(pas[2]));
            margin[3] = Helper.dpToPx(mContext, Integer.parseInt(pas[3]));

        } catch (Exception e) {
            margin[0] = Helper.dpToPx(mContext, 5);
            margin[1] = Helper.dpToPx(mContext, 5);
            margin[2] = Helper.dpToPx(mContext, 5);
            margin[3] = Helper.dpToPx(mContext, 5);
        }

        try {
            height = (int) Helper.dpToPx(mContext, object.getJSONObject("design").getInt("h"));

        } catch (JSONException e) {
            // The 200 fallback is stored as is, without the dp conversion applied to a parsed `h`.
            height = 200;

        }
        try {
            imageRatio = object.optJSONObject("design").optString("ir");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cardRadius = object.optJSONObject("design").optInt("cr");

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
