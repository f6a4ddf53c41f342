/*
 * Gives ViewPager pages a coverflow look. Each page is shrunk and pulled toward the pager's centre
 * in proportion to how far the page's centre lies from the pager's centre.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverflowPageTransformer implements ViewPager.PageTransformer {

    private ViewPager viewPager;
    private int offset;

    public CoverflowPageTransformer(Context context) {
        this.offset = dpToPx(context, 150);
    }

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            // The pager is taken once from the parent of the first page transformed, so pages must
            // be direct children of the ViewPager.
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // Example: a 1000 px pager with a page centred 1000 px right of centre gives a rate of
        // 0.38 and a scale of 0.62. With a 300 px offset the page is also shifted by -114 px.
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-this.offset * offsetRate);
        }
    }

    private int dpToPx(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 150 dp at density 2.625 is 393.75, which
        // becomes 394.
        return (int) (dipValue * m + 0.5f);
    }
}
