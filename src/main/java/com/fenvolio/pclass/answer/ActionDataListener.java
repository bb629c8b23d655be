/*
 * Forwards each page action reported by the PDF page adapter to the courseware fragment's
 * reportPageAnswer, passing the page index, action data and in-page index unchanged.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.pclass.adapter.PdfPageAdapter;
import com.fenvolio.whiteboard.core.bean.ActionData;

class ActionDataListener implements PdfPageAdapter.PageActionListener {
    final CoursewareFragment outer;

    ActionDataListener(CoursewareFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onPageAction(int pageIndex, ActionData actionData, int indexInPage) {
        outer.reportPageAnswer(pageIndex, actionData, indexInPage);
    }
}
