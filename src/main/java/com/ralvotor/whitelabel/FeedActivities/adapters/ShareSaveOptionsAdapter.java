/*
 * Shows each MenuOptions of the list as an icon and title row. The click listener is optional and
 * set after construction; taps that happen while none is set are ignored.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.MenuOptions;

import java.util.List;

/**
 * Rows of the share/save sheet; a tap is reported with the row's option.
 */
public class ShareSaveOptionsAdapter extends RecyclerView.Adapter<ShareSaveOptionsAdapter.OptionViewHolder> {

    public interface OptionClickListener {
        void onOptionClicked(int position, MenuOptions item);
    }

    private final List<MenuOptions> options;
    /**
     * May stay null; onBindViewHolder checks for that when the tap happens, not when the row is
     * bound.
     */
    private OptionClickListener optionClickListener;

    public ShareSaveOptionsAdapter(List<MenuOptions> options) {
        this.options = options;
    }

    public void setOptionClickListener(OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_save_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionViewHolder holder, int position) {
        final MenuOptions option = options.get(position);
        holder.title.setText(option.title);
        // icon is a drawable resource id, not a URL.
        holder.icon.setImageResource(option.icon);
        // The listener field is read inside the click, so a listener set after rows were bound
        // still gets their taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionClickListener != null) {
                    // The position is taken when the tap happens and can be NO_POSITION (-1) while
                    // the row is leaving, while option is the one captured when the row was bound.
                    optionClickListener.onOptionClicked(holder.getAdapterPosition(), option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        OptionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.optionIconIV);
            title = itemView.findViewById(R.id.optionTitleTV);
        }
    }
}
