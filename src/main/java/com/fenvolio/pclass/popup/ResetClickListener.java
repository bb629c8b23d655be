/*
 * Clears the roll-call state flags and the selected index, hides the result views, and then closes
 * the popup.
 */
package com.fenvolio.pclass.popup;

import android.view.View;
import com.fenvolio.pclass.R;

class ResetClickListener implements View.OnClickListener {
    final RollCallPopup host;

    ResetClickListener(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Puts the roll-call views back in their idle state before closing.
        this.host.awarded = false;
        this.host.rolling = false;
        // With selectedIndex at -1, NamePickClickListener does nothing until a new pick is made.
        this.host.selectedIndex = -1;
        this.host.contentView.setVisibility(View.GONE);
        this.host.nameText.setText("--");
        this.host.tickView.setImageResource(R.color.text_on_blue);
        this.host.photoView.setImageResource(R.drawable.login_icon_default_avatar);
        this.host.actionButton.setVisibility(View.GONE);
        this.host.popup.dismiss();
    }
}
