/*
 * Shows feedback options in a RecyclerView and keeps a single one of them marked as selected. Each
 * row shows the option's title and, through Glide, either its selected or its not-selected icon,
 * depending on the option's own selected flag. A tap moves the selection: the flag is cleared on
 * the item at selectedPosition and set on the tapped item, then the whole list is redrawn, the
 * listener is told, and the new index is stored. The listener is optional and must be set through
 * setListener before taps are reported.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.FeedbackOptions
import java.util.ArrayList

class FeedbackOptionsAdapter(
    private val context: Context,
    private val listItems: ArrayList<FeedbackOptions>
) : RecyclerView.Adapter<FeedbackOptionsAdapter.FeedbackOptionViewHolder>() {

    private var listener: OnOptionSelectedListener? = null
    /**
     * Index of the option treated as selected. It starts at 0 whatever the options' flags say, so
     * the first tap on another row clears item 0's flag.
     */
    private var selectedPosition: Int = 0
    fun setListener(listener: OnOptionSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_options_view, parent, false)
        return FeedbackOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class FeedbackOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            val option = listItems[position]
            val titleTv: TextView = itemView.findViewById(R.id.feedbackOptionsItemTitleTextView)
            titleTv.text = option.getFeedbackOptionTitle()
            if (option.isSelected()) {
                Glide.with(context).load(
                    option.getFeedbackOptionSelectedIcon()
                ).into(itemView.findViewById<ImageView>(R.id.feedbackOptionsItemImageView))
            } else {
                Glide.with(context).load(option.getFeedbackOptionNotSelectedIcon())
                    .into(itemView.findViewById<ImageView>(R.id.feedbackOptionsItemImageView))
            }
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Move the single selection to the tapped option
                    if (selectedPosition != position) {
                        // Tapping the row already at selectedPosition does nothing and does not
                        // call the listener.
                        listItems[selectedPosition].setSelected(false);
                        option.setSelected(true);
                        // A full rebind redraws both the old and the new row's icons and gives
                        // every row a click listener holding its current position.
                        notifyDataSetChanged();
                        listener?.onOptionSelected(position, option)
                        // This is updated after the callback, so while onOptionSelected runs
                        // selectedPosition still holds the previous index.
                        selectedPosition = position
                    }
                }
            })
        }
    }

    interface OnOptionSelectedListener {
        fun onOptionSelected(position: Int, option: FeedbackOptions)
    }
}
