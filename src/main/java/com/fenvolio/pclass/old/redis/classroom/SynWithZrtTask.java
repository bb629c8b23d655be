/*
 * Refreshes the classroom state for the stored classroom id on a worker thread. It reads and
 * unzips the stored PRoomInfo, stops if RedisRoomSender.checkRoomExit accepts it, otherwise stamps
 * the syn_with_zrt preference and the current TimeClock time onto it, writes it back to the same
 * key through publishRaw, stores it in RoomStateHolder and posts RoomSuccessTask to the main
 * looper. Exceptions outside the read step reach the callback through ErrorReportTask on the main
 * looper.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;

import kotlin.jvm.internal.Ref;

final class SynWithZrtTask implements Runnable {
    final Context context;
    final RoomCallback callback;

    @Override
    public final void run() {
        String roomId = LoginPrefs.getClassroomId(context);
        RedisClient client = RedisClient.holder.getInstance();

        try {
            // Held in a Ref so RoomSuccessTask can read the same room info later on the main
            // thread.
            Ref.ObjectRef<PRoomInfo> result = new Ref.ObjectRef<>();
            result.element = null;

            try {
                // A missing or unreadable state is logged and leaves element null, in which case
                // no callback runs at all.
                result.element = PRoomInfo.getBeanFromZipStr(client.get(
                        "com.fenvolio.pclasspcl_cache_classroom_state:"
                        + roomId));
            } catch (Exception e) {
                Logger.logError("openSynWithZRT1:" + e.toString());
            }

            if (result.element != null) {
                // When this returns true the task ends without calling the callback.
                if (RedisRoomSender.checkRoomExit(RedisRoomSender.INSTANCE, result.element)) {
                    return;
                }
                Logger.logTest("TTTTTTTTT E3");
                result.element.setSynWithZRT(SpUtil.getBoolean2(context, "syn_with_zrt", false));
                result.element.setLastTchDealTime(TimeClock.currentMillis());
                client.publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:" + roomId,
                        result.element.getZipStr());
                Logger.logTest("TTTTTTTTT E4 " + result.element.isSynWithZRT());
                RoomStateHolder.accessor.getInstance().setRoomInfo(result.element);
                new Handler(Looper.getMainLooper()).post(new RoomSuccessTask(this, result));
            }
        } catch (Exception e) {
            Logger.logError("openSynWithWindows2:" + e.toString());
            new Handler(Looper.getMainLooper()).post(new ErrorReportTask(this, e));
        }
    }

    SynWithZrtTask(Context context, RoomCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
