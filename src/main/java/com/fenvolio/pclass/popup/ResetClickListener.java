package com.fenvolio.pclass.popup;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final RollCallPopup host;

    ResetClickListener(RollCallPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Puts the roll-call views back in their idle state before closing. 8 is View.GONE.
        this.host.awarded = false;
        this.host.rolling = false;
        this.host.selectedIndex = -1;
        this.host.contentView.setVisibility(8);
        this.host.nameText.setText("--");
        this.host.tickView.setImageResource(2131099904);
        this.host.photoView.setImageResource(2131231233);
        this.host.actionButton.setVisibility(8);
        this.host.popup.dismiss();
    }
}
