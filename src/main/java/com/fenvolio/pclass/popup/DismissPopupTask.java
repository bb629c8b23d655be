/*
 * Runnable posted by VoteClickListener2 that closes the VoteOptionsPopup window through the
 * listener's owner, if it is still showing.
 */
package com.fenvolio.pclass.popup;

// 关闭弹窗
class DismissPopupTask implements Runnable {
    final VoteClickListener2 owner;

    DismissPopupTask(VoteClickListener2 listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (owner.owner.popupWindow.isShowing()) {
            owner.owner.popupWindow.dismiss();
        }
    }
}
