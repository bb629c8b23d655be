/*
 * Linear layout manager with the same scaled-distance override b as the grid variant. Here b also
 * catches any exception, and c catches IndexOutOfBoundsException, logging each rather than letting
 * it propagate.
 */
package com.fenvolio.pclass.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvivan.tools.util.Logger;

public class SlowlinLayoutManager extends LinearLayoutManager
{
    private double scrollFactor = 1;
    public SlowlinLayoutManager(Context context)
    {
        super(context);
    }
    public SlowlinLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    // scrolls by the distance scaled with scrollFactor
    @Override
    public int b(int dx, RecyclerView.o recycler, RecyclerView.s state) {
        try {
            // The int cast truncates toward zero; with scrollFactor fixed at 1, the distance
            // passed equals dx.
            int scrolled = super.b((int) (this.scrollFactor * dx), recycler, state);
            // A different figure from the superclass is returned as is; a match reports the
            // original dx.
            if (scrolled != (int) (this.scrollFactor * dx)) {
                return scrolled;
            }
            return dx;
        } catch (Exception e) {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
            // Any exception from the superclass call is logged and reported as 0 instead of being
            // thrown.
            return 0;
        }
    }


    @Override
    public void c(RecyclerView.o recycler, RecyclerView.s state) {
        try {
            super.c(recycler, state);
        }
        catch (IndexOutOfBoundsException e)
        {
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }
}
