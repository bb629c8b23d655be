/*
 * Routes clicks from the action menu's item buttons to the matching ActionMenuPopup method by view
 * id, then dismisses the menu.
 */
package com.fenvolio.pclass.popup;

import android.view.View;

import com.fenvolio.pclass.R;

class ToolbarClickListener implements View.OnClickListener {
    final ActionMenuPopup popup;

    ToolbarClickListener(ActionMenuPopup p) {
        this.popup = p;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resultItemBtn:
                this.popup.openPanel();
                break;
            case R.id.optionItemBtn:
                this.popup.openTool();
                break;
            case R.id.saveItemBtn:
                this.popup.onSaveClick(v);
                break;
            case R.id.shareItemBtn:
                this.popup.openRaceAnswer();
                break;
            case R.id.lockItemBtn:
                this.popup.onLockClick(v);
                break;
            case R.id.sendItemBtn:
                this.popup.openRollCall();
                break;
        }
        // Runs for every click, including ids that match no case, so the menu closes after any
        // item.
        this.popup.dismiss();
    }
}
