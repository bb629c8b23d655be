/*
 * Filter tab handler for AnswerStatFragment. While a load is running, clicks are ignored.
 * Otherwise it marks the data for refresh and maps the tab id to displayMode 0 to 5. It calls
 * showAnswerViews and then hides the view for the new mode. refreshStatistics runs last. An id
 * outside the six tabs still sets needsRefresh and refreshes under the old mode.
 */
package com.fenvolio.pclass.answer;

import android.view.View;
import com.fenvolio.pclass.R;

class TabClickListener3 implements View.OnClickListener {
    final AnswerStatFragment owner;

    TabClickListener3(AnswerStatFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        // Ignoring clicks mid-load keeps displayMode and the views from changing while data is
        // loading.
        if (owner.isLoading) {
            return;
        }
        owner.needsRefresh = true;
        switch (view.getId()) {
            default:
                break;

            case R.id.markingall:
                owner.displayMode = 0;
                // answerViews is indexed by mode: for example, qualified sets mode 2 and hides
                // answerViews[2]. The array therefore needs six entries in this order, and each
                // hide comes after showAnswerViews.
                owner.showAnswerViews();
                owner.answerViews[0].setVisibility(View.GONE);
                break;

            case R.id.markright:
                owner.displayMode = 1;
                owner.showAnswerViews();
                owner.answerViews[1].setVisibility(View.GONE);
                break;

            case R.id.qualified:
                owner.displayMode = 2;
                owner.showAnswerViews();
                owner.answerViews[2].setVisibility(View.GONE);
                break;

            case R.id.notqualified:
                owner.displayMode = 3;
                owner.showAnswerViews();
                owner.answerViews[3].setVisibility(View.GONE);
                break;

            case R.id.remarking:
                owner.displayMode = 4;
                owner.showAnswerViews();
                owner.answerViews[4].setVisibility(View.GONE);
                break;

            case R.id.selectall:
                owner.displayMode = 5;
                owner.showAnswerViews();
                owner.answerViews[5].setVisibility(View.GONE);
                break;
        }

        owner.refreshStatistics();
    }
}
