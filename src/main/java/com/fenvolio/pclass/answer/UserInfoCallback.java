/*
 * Handles a class picked from the selector. It shows the class label and opens the class through
 * showClassFragment with the item key. It then hides the selector and resets the arrow, matching
 * ToggleClickListener's closed state.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ItemSelectAdapter;
import com.fenvolio.pclass.listener.ValueCallback;

class UserInfoCallback implements ValueCallback<ItemSelectAdapter.SelectItem> {
    final ClassListFragment owner;

    UserInfoCallback(ClassListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(ItemSelectAdapter.SelectItem item) {
        this.owner.classNameText.setText(item.label);
        this.owner.showClassFragment(item.key);
        this.owner.classSelectorView.setVisibility(View.GONE);
        this.owner.selectorArrow.setBackgroundResource(R.drawable.nav_btn_switch_default);
    }
}
