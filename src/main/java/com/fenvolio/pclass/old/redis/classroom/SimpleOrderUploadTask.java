package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.DeviceId;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.redis.newbeans.SampleOrder;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

/**
 * Attaches an order to the logged-in user's entry in the classroom mate hash. When no entry
 * exists, a new one is built from the device id and user id.
 */
final class SimpleOrderUploadTask implements Runnable {
    final Context context;
    final String orderId;
    final String orderNo;

    @Override
    public final void run() {
        SampleUser sampleUser;
        String suffix = LoginPrefs.getClassroomId(this.context);
        String jid = LoginPrefs.getUserId(this.context);
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + suffix;
        String androidId = DeviceId.getAndroidId(this.context);
        try {
            RedisClient client = RedisClient.holder.getInstance();
            // A read failure ends the task, so the stored entry is left as it is.
            sampleUser = SampleUser.getBeanFromStr(client.getHashField(key, jid));
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError("redis uploadSimpleOrderMsg error:" + e.toString());
            return;
        }
        try {
            if (sampleUser == null) {
                // The new user and the order both take the current wall-clock time in
                // milliseconds.
                sampleUser = new SampleUser(androidId, jid, System.currentTimeMillis());
            }
            if (sampleUser != null) {
                sampleUser.setOrderInfo(new SampleOrder(this.orderId, this.orderNo, System.currentTimeMillis()));
                RedisClient.holder.getInstance().setHashField(key, jid, sampleUser.toString());
                return;
            }
        } catch (Exception e2) {
            Logger.logError("redis uploadSimpleOrderMsg 2 error:" + e2.toString());
        }
    }

    SimpleOrderUploadTask(Context context, String orderId, String orderNo) {
        this.context = context;
        this.orderId = orderId;
        this.orderNo = orderNo;
    }
}
