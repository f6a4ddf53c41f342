/*
 * Shows one row per Digicase with the given cover image, its name and its price, and forwards taps
 * on the two buttons to a single DigicaseClickListener. The purchased flag is the only state the
 * host changes after creation; setPurchased rebinds every row so all Buy buttons switch together.
 * Until a listener is set, both buttons do nothing.
 */
package com.ralvotor.whitelabel.EPaper.digicase;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The digicases offered with an issue, each with "View details" (onOpen) and "Buy now" (onBuy);
 * buying is switched off once the issue is owned.
 */
public class DigicaseAdapter extends RecyclerView.Adapter<DigicaseAdapter.DigicaseHolder> {

    /**
     * Both callbacks receive the adapter position the row was bound at, together with its
     * Digicase.
     */
    public interface DigicaseClickListener {
        void onOpen(int position, Digicase digicase);

        void onBuy(int position, Digicase digicase);
    }

    private final Context context;
    private final ArrayList<Digicase> digicases;
    /**
     * One image URL serves every row, so all digicases in the list show the same picture.
     */
    private final String imageUrl;
    private DigicaseClickListener clickListener;
    private boolean purchased;

    public DigicaseAdapter(Context context, ArrayList<Digicase> digicases, String imageUrl) {
        this.context = context;
        this.digicases = digicases;
        this.imageUrl = imageUrl;
    }

    public void setClickListener(DigicaseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
        // notifyDataSetChanged rebinds all visible rows, which reapplies the enabled state and
        // colours of each Buy button.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DigicaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DigicaseHolder(LayoutInflater.from(context).inflate(R.layout.digicase_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DigicaseHolder holder, int position) {
        final Digicase digicase = digicases.get(position);
        // Final copy of the position for the click listeners below; it holds the position at bind
        // time.
        final int at = position;
        holder.title.setText(digicase.getTitle());
        // The price is in paise and integer division by 100 drops the remainder, so 14999 shows as
        // ₹149 and 50 shows as ₹0.
        holder.amount.setText("\u20B9" + digicase.getPrice() / 100);
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.place_holder_epaper_listing).into(holder.image);
        }
        // Once purchased, the button is disabled and grey with black text; otherwise it is enabled
        // and red with white text.
        holder.buy.setEnabled(!purchased);
        holder.buy.setBackgroundColor(Color.parseColor(purchased ? "#AAAAAA" : "#FF0000"));
        holder.buy.setTextColor(Color.parseColor(purchased ? "#000000" : "#FFFFFF"));
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onBuy(at, digicase);
            }
        });
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onOpen(at, digicase);
            }
        });
    }

    @Override
    public int getItemCount() {
        return digicases.size();
    }

    /**
     * Caches the five views of one digicase_item row so that binding does not look them up again.
     */
    static class DigicaseHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, amount;
        final Button buy, details;

        DigicaseHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.digicase_image_view);
            title = itemView.findViewById(R.id.digicase_title_text_view);
            amount = itemView.findViewById(R.id.digicase_amount_text_view);
            buy = itemView.findViewById(R.id.digicase_buy_button);
            details = itemView.findViewById(R.id.view_digicase_details_button);
        }
    }
}
