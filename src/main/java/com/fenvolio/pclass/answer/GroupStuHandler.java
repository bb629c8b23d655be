/*
 * Handles class list loading results by message.what. For 200 it calls loadClassList and hides
 * loading only when that returns true; otherwise it toasts a retry message and leaves loading
 * showing. For 401 it hides loading and may toast. Other codes are ignored.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.activities.GroupStuActivity;

class GroupStuHandler extends Handler {
    final ClassListFragment owner;

    GroupStuHandler(ClassListFragment owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 200:
                if (!this.owner.loadClassList()) {
                    ToastUtil.showLong(this.owner.getAppContext(), R.string.load_failed_retry);
                } else {
                    this.owner.hideLoading();
                }
                break;
            case 401:
                this.owner.hideLoading();
                // The toast shows only inside GroupStuActivity and only when isClassListMode
                // returns true.
                if (this.owner.getActivity() instanceof GroupStuActivity && ((GroupStuActivity) this.owner.getActivity()).isClassListMode()) {
                    ToastUtil.showLong(this.owner.getAppContext(), R.string.load_failed_retry);
                }
        }

    }
}
