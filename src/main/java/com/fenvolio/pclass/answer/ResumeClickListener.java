/*
 * Click handler that makes the whiteboard page's thumbnail adapter select all of its thumbnails.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {

    final WhiteboardPageFragment owner;

    ResumeClickListener(WhiteboardPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.thumbAdapter.selectAll();
    }
}
