/*
 * Shifts a view by a quarter of the RecyclerView's horizontal scroll offset and fades it as the
 * list scrolls. Full opacity returns at offset zero.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

public class ParallaxScrollListener extends RecyclerView.OnScrollListener {

    private final View view;

    public ParallaxScrollListener(View view) {
        this.view = view;
    }

    private final float computeScrollAlpha(RecyclerView recyclerView) {
        // Alpha falls linearly: offset 300 over extent 1000 gives 1 - 0.42 = 0.58. It reaches 0
        // once the offset equals extent / 1.4.
        return 1F + (recyclerView.computeHorizontalScrollOffset()) * (-1.4F / recyclerView.computeHorizontalScrollExtent());
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (recyclerView != null) {
            if (recyclerView.computeHorizontalScrollOffset() != 0) {   //If RecyclerView not at 0's position i.e. not expanded yet, scroll the image
                TranslateAnimation anim = new TranslateAnimation(
                        (0 - recyclerView.computeHorizontalScrollOffset())*0.25f,
                        (0 - recyclerView.computeHorizontalScrollOffset())*0.25f,
                        0,
                        0);

                // From and to are equal and the duration is zero, so fillAfter simply holds the
                // view at the shifted position. For example, an offset of 400 moves it 100 px
                // left.
                anim.setFillAfter(true);
                anim.setDuration(0);
                view.startAnimation(anim);
                view.setAlpha(computeScrollAlpha(recyclerView));
            }
            else
                view.setAlpha(1);
        }
    }
}
