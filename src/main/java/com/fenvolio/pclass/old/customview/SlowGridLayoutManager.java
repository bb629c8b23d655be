/*
 * Grid layout manager that scrolls vertically by a scaled distance and tells RecyclerView the full
 * request was used when the scaled amount was consumed. A layout pass that throws
 * IndexOutOfBoundsException is logged and dropped.
 */
package com.fenvolio.pclass.old.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvivan.tools.util.Logger;

/**
 * Scales scroll distances by scaleFactor and swallows IndexOutOfBoundsException from onLayoutChildren.
 */
public class SlowGridLayoutManager
        extends GridLayoutManager
{

    /**
     * Nothing in this class changes it, so distances pass through unscaled.
     */
    private double scaleFactor = 1.0;

    public SlowGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SlowGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    // Scrolls by a scaled distance; reports the full distance when the scaled one was consumed.
    @Override
    public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy((int) (distance * scaleFactor), recycler, state);
        // The cast truncates toward zero. With factor 0.5, a distance of 100 scrolls 50. If all 50
        // are consumed, this returns 100; if only 30 are, it returns 30. A distance of -3 scrolls
        // -1.
        if (consumed == (int) (distance * scaleFactor)) {
            return distance;
        } else {
            return consumed;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
            return;
        } catch (IndexOutOfBoundsException e) {
            // The layout pass is abandoned, so children may stay where the previous pass left
            // them.
            Logger.logError(SlowGridLayoutManager.class + "- "
                            + e.toString()
            );
        }
    }
}
