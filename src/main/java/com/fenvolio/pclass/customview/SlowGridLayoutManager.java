/*
 * Grid layout manager with two overrides. Override b hands the superclass a distance scaled by
 * scrollFactor. Override c logs an IndexOutOfBoundsException instead of letting it escape.
 */
package com.fenvolio.pclass.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvivan.tools.util.Logger;

public class SlowGridLayoutManager extends GridLayoutManager
{
    /**
     * Multiplier applied to dx before the superclass call; it stays 1 in this class, so the
     * distance passed equals dx.
     */
    private double scrollFactor = 1;
    public SlowGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }
    public SlowGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
    {
        super(context, spanCount, orientation, reverseLayout);
    }

    // scrolls by the distance scaled with scrollFactor
    @Override
    public int b(int dx, RecyclerView.o recycler, RecyclerView.s state)
    {
        int scrolled = super.b((int) (scrollFactor * dx), recycler, state);
        // A result that differs from the scaled request is returned as is. Otherwise the unscaled
        // dx is reported; for example, a factor of 0.5 and dx 40 pass 20, and if 20 comes back, 40
        // is returned.
        if(scrolled != (int)(scrollFactor * dx)){
            return scrolled;
        }
        return dx;
    }


    @Override
    public void c(RecyclerView.o recycler, RecyclerView.s state) {
        try {
            super.c(recycler, state);
        }
        catch (IndexOutOfBoundsException e)
        {
            // The exception is logged with the class name and not rethrown, so c returns normally.
            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
        }
    }
}
