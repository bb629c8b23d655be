/*
 * Click handler attached to PdfPageAdapter pages; whichever page is tapped, it reports index 0 to
 * the adapter's page listener.
 */
package com.fenvolio.pclass.adapter;

import android.view.View;

class FirstPageClickListener implements View.OnClickListener{
    final PdfPageAdapter.PageViewHolder pageHolder;
    FirstPageClickListener(PdfPageAdapter.PageViewHolder holder) {
        this.pageHolder = holder;
    }

    @Override
    public void onClick(View v) {
        pageHolder.owner.pageListener.onValue(0);
    }
}
