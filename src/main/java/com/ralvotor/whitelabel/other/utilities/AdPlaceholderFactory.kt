/*
 * Builds a full-width, wrap-height image view to stand in for an ad slot, picking its placeholder
 * drawable from the requested ad size.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Build
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.gms.ads.AdSize
import com.ralvotor.whitelabel.dainikprabhat.R

object AdPlaceholderFactory {

    /**
     * Returns a new view on every call; a null size leaves the default drawable in place.
     */
    fun createPlaceholderView(adSize: AdSize?, context: Context): ImageView {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val adPlaceholder = ImageView(context)
        adPlaceholder.layoutParams = layoutParams
        // Context.getDrawable needs API 21, so on older versions the view is returned with no
        // drawable at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
            if (adSize != null) {
                // Sizes are matched on exact width and height; only 300 by 250 gets the square
                // drawable, and any other size, such as 320 by 50 or 728 by 90, keeps the default
                // one.
                if (adSize.width == 320 && adSize.height == 50) {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (adSize.width == 320 && adSize.height == 100) {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (adSize.width == 300 && adSize.height == 250) {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_square))
                } else if (adSize.width == 468 && adSize.height == 60) {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (adSize.width == 728 && adSize.height == 90) {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else {
                    adPlaceholder.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                }
            }
        }
        // Asks for a new layout pass so the wrap-content height follows the chosen drawable.
        adPlaceholder.requestLayout()
        return adPlaceholder
    }
}
