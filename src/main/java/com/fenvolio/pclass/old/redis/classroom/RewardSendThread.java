/*
 * Publishes, on its own thread, a reward message built by RedisMessage.getRmType6 from the
 * recipient and reward info, as JSON, to the classroom channel from LoginPrefs. Exceptions are
 * logged under sendReward and dropped.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

final class RewardSendThread extends Thread {
    final Context context;
    final String to;
    final String rewardInfo;

    RewardSendThread(Context context, String to, String rewardInfo) {
        super();
        this.context = context;
        this.to = to;
        this.rewardInfo = rewardInfo;
    }

    @Override
    public void run() {
        try {
            // The channel is the same room channel the other send threads in this package publish
            // to.
            RedisClient.holder.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType6(to, rewardInfo)));
        } catch (Exception e) {
            Logger.logError("sendReward:" + e.toString());
        }
    }
}
