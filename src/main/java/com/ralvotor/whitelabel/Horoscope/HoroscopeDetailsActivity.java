/*
 * Loads the day's signs from the network and shows them in a horizontal strip, with the chosen
 * sign's name, dates and prediction below. loadHoroscope stores the response array in signs and
 * picks the starting index from the saved preference. showSign fills the text views from signs.
 * chooseSign, called from a row tap, moves selected, refreshes the strip, saves the sign and sets
 * the result. The adapter reads signs and selected directly, so both are set before it is
 * attached.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's horoscope: the twelve signs in a row, the chosen one's prediction below. The chosen
 * sign is kept in this class's prefs file under "horoscope_selected_object" (the sign's JSON) and
 * opens first next time; choosing one answers RESULT_OK, so the home feed's horoscope shows it.
 */
public class HoroscopeDetailsActivity extends BaseActivity {
    private RecyclerView signsView;
    private TextView nameView, datesView, predictionView, noDataView;
    private ProgressBar progressBar;
    /**
     * Starts empty so getItemCount is zero until a response replaces it.
     */
    private JSONArray signs = new JSONArray();
    /**
     * Index into signs of the sign shown below the strip; that sign's row is drawn bold.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Today's Horoscope");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signsView = findViewById(R.id.signsRV);
        signsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        nameView = findViewById(R.id.signNameTV);
        datesView = findViewById(R.id.signDatesTV);
        predictionView = findViewById(R.id.predictionTV);
        noDataView = findViewById(R.id.noData_tv);
        progressBar = findViewById(R.id.progress_bar);
        loadHoroscope();
    }

    private void loadHoroscope() {
        progressBar.setVisibility(View.VISIBLE);
        String url = AppConfiguration.HOROSCOPE_URL + AppConfiguration.getInstance(this).websiteKey;
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // A false status, a missing array and an empty array all end in the no-data
                // message, and in those cases the adapter is never attached.
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                if (data == null || data.length() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
                signs = data;
                // Defaults to the first sign; this is kept when nothing is saved or no saved sign
                // matches.
                selected = 0;
                // The saved value is a whole sign object, but only its "sign" key is compared.
                String saved = Helper.getStringPreference(HoroscopeDetailsActivity.this, HoroscopeDetailsActivity.class.getName(), "horoscope_selected_object");
                if (Helper.isNotEmpty(saved)) {
                    try {
                        String savedSign = new JSONObject(saved).optString("sign");
                        for (int i = 0; i < signs.length(); i++) {
                            // Matching ignores case, so a saved "leo" matches an entry "Leo". The
                            // loop does not stop at a hit, so with duplicates the last match wins.
                            if (signs.optJSONObject(i).optString("sign").equalsIgnoreCase(savedSign)) selected = i;
                        }
                    } catch (JSONException e) {
                        // A corrupt saved string only loses the saved choice, and the first sign
                        // is shown.
                        e.printStackTrace();
                    }
                }
                // selected is settled before the adapter is attached, so the first bind already
                // bolds the right row.
                signsView.setAdapter(new SignsAdapter());
                // Scrolls the strip so that a saved sign beyond the first screen is visible.
                signsView.scrollToPosition(selected);
                showSign(selected);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    private void showSign(int position) {
        JSONObject sign = signs.optJSONObject(position);
        nameView.setText(sign.optString("name"));
        datesView.setText(sign.optString("dates"));
        predictionView.setText(sign.optString("prediction"));
    }

    private void chooseSign(int position) {
        selected = position;
        // A full refresh rebinds every row, so the old row loses its bold and the new one gains
        // it.
        signsView.getAdapter().notifyDataSetChanged();
        showSign(position);
        // The whole sign JSON is saved, while loadHoroscope reads back only its "sign" key.
        Helper.saveStringPreference(this, HoroscopeDetailsActivity.class.getName(), "horoscope_selected_object", signs.optJSONObject(position).toString());
        // Set on every choice, so leaving the screen afterwards still returns RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
    }

    private class SignsAdapter extends RecyclerView.Adapter<SignsAdapter.SignHolder> {

        @NonNull
        @Override
        public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SignHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.horoscope_sign_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SignHolder holder, final int position) {
            holder.name.setText(signs.optJSONObject(position).optString("name"));
            holder.name.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; signs is not replaced after the
                    // adapter is set, so it stays valid.
                    chooseSign(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return signs.length();
        }

        class SignHolder extends RecyclerView.ViewHolder {
            final TextView name;

            SignHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.signTV);
            }
        }
    }
}
