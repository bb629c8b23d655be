/*
 * Touch listener for the pen board: while pen mode is inactive it consumes every touch, so the
 * board draws only after applyPenType.
 */
package com.fenvolio.pclass.adapter;

import android.view.MotionEvent;
import android.view.View;

class PenTouchFilter implements View.OnTouchListener{
    final PdfPageAdapter.PageViewHolder pageHolder;

    PenTouchFilter(PdfPageAdapter.PageViewHolder holder) {
        this.pageHolder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return pageHolder.owner.penActive ? false : true;
    }
}
