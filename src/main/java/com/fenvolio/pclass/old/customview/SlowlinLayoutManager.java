/*
 * Linear layout manager that scales each vertical scroll distance by scaleFactor. It returns the
 * requested distance when the scaled amount was fully consumed, otherwise the amount actually
 * consumed. Unlike the grid version, any exception during scrolling is logged and treated as no
 * movement. IndexOutOfBoundsException during layout is also logged and dropped.
 */
package com.fenvolio.pclass.old.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvivan.tools.util.Logger;

/**
 * The linear counterpart of SlowGridLayoutManager. Here scrollVerticallyBy also swallows failures.
 */
public class SlowlinLayoutManager
        extends LinearLayoutManager
{
    /**
     * Stays 1.0 within this class, so scrolling is not scaled.
     */
    private double scaleFactor = 1.0;

    public SlowlinLayoutManager(Context context) {
        super(context);
    }

    public SlowlinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Scrolls by a scaled distance; reports the full distance when the scaled one was consumed.
    @Override
    public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            int consumed = super.scrollVerticallyBy((int) (distance * scaleFactor), recycler, state);
            // For example, with factor 0.5 and distance 80, the list scrolls 40. This returns 80
            // if all 40 were consumed, or the smaller consumed value at an edge.
            if (consumed == (int) (distance * scaleFactor)) {
                return distance;
            } else {
                return consumed;
            }
        } catch (Exception e) {
            Logger.logError(SlowlinLayoutManager.class + "- "
                            + e.toString()
            );
            // Returning 0 reports no scroll consumed, so RecyclerView handles it as if the list
            // were at its edge.
            return 0;
        }


    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
            return;
        } catch (IndexOutOfBoundsException e) {
            // Only this exception type is caught here; any other exception still propagates from
            // the layout pass.
            Logger.logError(SlowlinLayoutManager.class + "- "
                            + e.toString()
            );
        }
    }
}
