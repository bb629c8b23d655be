/*
 * On click, closes the class selector: hides the selector view and sets the default arrow drawable
 * back on the selector arrow.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;

class OverlayCloseListener implements View.OnClickListener {
    final ClassListFragment owner;

    OverlayCloseListener(ClassListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.classSelectorView.setVisibility(View.GONE);
        this.owner.selectorArrow.setBackgroundResource(R.drawable.pclass_item_arrow);
    }
}
