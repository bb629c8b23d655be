package com.fenvolio.pclass.old.page.superpage;

import com.obvivan.tools.popup.TopPopup;
import com.obvivan.tools.util.NetworkUtil;
import com.fenvolio.pclass.R;
import app.redis.RedisClient;

/**
 * Runs 30 s after a disconnect. It shows the connection popup only if the network or the Redis
 * client is still unreachable and no popup is showing.
 */
class ShowDialogRunnable implements Runnable {
    final AppBaseActivity activity;

    ShowDialogRunnable(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isConnect = NetworkUtil.isNetworkConnected(activity.getApplicationContext())
                && RedisClient.holder.getInstance()
                .isReachable();
        if (isConnect) {
            return;
        }
        if (activity.connectDialog != null && activity.connectDialog.isShowing()) {
            return;
        }

        TopPopup dialog = new TopPopup(activity.getApplicationContext());
        dialog.setImageRes(R.drawable.ic_info_outline_black_24dp);
        dialog.setText(activity.getResources().getString(R.string.redis_net_redis_err));
        dialog.setFocusable(false);
        activity.connectDialog = dialog.show(activity.getActivity());
    }
}
