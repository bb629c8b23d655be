/*
 * On click, disables the next button for a time through disableTemporarily and then adds a new
 * page to the whiteboard.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;

    RestartClickListener(WhiteboardPageFragment whiteboardPageFragment) {
        owner = whiteboardPageFragment;
    }

    @Override
    public void onClick(View view) {
        owner.disableTemporarily(owner.nextButton);
        owner.whiteboardFragment.addPage();
    }
}
