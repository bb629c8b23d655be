package com.fenvolio.pclass.popup;

import com.obvivan.tools.util.ToastUtil;

import java.util.List;

class ShowListResultRunnable implements Runnable {
    final OnlineUserCallback owner;
    final List list;

    ShowListResultRunnable(OnlineUserCallback owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // An empty result stops rolling and shows the panel again. Otherwise the list replaces the
        // classmates and the next roll starts.
        if(this.list.size() == 0) {
            ToastUtil.showShort(this.owner.rollCall.activity, 2131689661);
            this.owner.rollCall.rolling = false;
            this.owner.rollCall.toggleText.setText(2131689969);
            this.owner.rollCall.panelView.setVisibility(0);
        } else {
            this.owner.rollCall.classmates = this.list;
            this.owner.rollCall.rollNext();
        }

    }
}
