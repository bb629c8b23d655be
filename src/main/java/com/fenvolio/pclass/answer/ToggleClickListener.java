/*
 * Toggles the class selector in ClassListFragment. A visible selector is hidden and the arrow gets
 * the default background; otherwise the selector is shown with the pressed background.
 * UserInfoCallback closes it the same way after a choice.
 */
package com.fenvolio.pclass.answer;

import android.view.View;
import com.fenvolio.pclass.R;

class ToggleClickListener implements View.OnClickListener {
    final ClassListFragment owner;

    ToggleClickListener(ClassListFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (this.owner.classSelectorView.getVisibility() == View.VISIBLE) {
            this.owner.classSelectorView.setVisibility(View.GONE);
            this.owner.selectorArrow.setBackgroundResource(R.drawable.nav_btn_switch_default);
        } else {
            this.owner.classSelectorView.setVisibility(View.VISIBLE);
            this.owner.selectorArrow.setBackgroundResource(R.drawable.nav_btn_switch_pressed);
        }

    }
}
