/*
 * On click, opens an HtmlPopup with the HTML from the captured InitInfo over the owner's activity.
 * Whatever show returns is stored in the owner's overlay field, replacing any earlier reference.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.popup.HtmlPopup;
import com.fenvolio.whiteboard.core.bean.InitInfo;

class LoadHtmlClickListener implements View.OnClickListener {
    final WhiteboardPageFragment owner;
    final InitInfo info;

    LoadHtmlClickListener(WhiteboardPageFragment owner, InitInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        owner.overlay = new HtmlPopup(owner.getAppContext(), info.getHtml())
        .show(owner.getActivity());
    }
}
