/*
 * Overwrites the cached state of each classroom in the given list with one fresh unlocked state
 * whose state value is -5. The PRoomInfo is built with a null context, so both sync flags are
 * false, and the same kind of compressed string is written under each classroom's key.
 */
package com.fenvolio.pclass.old.redis.classroom;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;

import java.util.List;

final class MakeOtherClassOutRoomRunnable implements Runnable {

    final List pclassInfos;

    @Override
    public final void run() {

        try {
            PRoomInfo pInfo = new PRoomInfo(null);
            pInfo.setLock(false);
            pInfo.setState(-5);
            for (PclassInfo next : (List<PclassInfo>) pclassInfos) {
                RedisClient redisClient = RedisClient.holder.getInstance();
                redisClient.set("com.fenvolio.pclasspcl_cache_classroom_state:" + next.getPclassId(), pInfo.getZipStr());
            }
        } catch (Exception e) {
            RedisClient.holder.getInstance().handleException(e);
            Logger.logError("makeOtherClassOutRoom: " + e);
        }
    }

    MakeOtherClassOutRoomRunnable(List list) {
        this.pclassInfos = list;
    }
}
