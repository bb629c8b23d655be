/*
 * Removes a student's entry from the hash keyed by the ClassOnlineKeys prefix plus the school id,
 * but only when that entry names the given class, then writes a PRoomInfo with lock off and state
 * -2 to that class's state key through publishRaw. Read and decode errors are logged and treated
 * as no entry, so the state is still written; any later error is logged and passed to reportError.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.ClassOnlineKeys;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

final class SelfClassOutRoomTask implements Runnable {
    final Context context;
    final String studentId;
    final String classId;

    @Override
    public final void run() {
        try {
            String key = ClassOnlineKeys.INSTANCE.getKeyPrefix() + LoginPrefs.getSchoolId(context);
            String val;

            try {
                val = RedisClient.holder.getInstance().getHashField(key, studentId);
            } catch (Exception e) {
                Logger.logError("makeSelfClassOutRoomByStu0:" + e.toString());
                // A failed read falls through as null, so the decode yields no entry and nothing
                // is deleted.
                val = null;
            }

            PclassInfo stuPclass = null;

            try {
                stuPclass = (new Gson()).fromJson(val, PclassInfo.class);
            } catch (Exception e) {
                Logger.logError("makeSelfClassOutRoomByStu1:" + e.toString());
            }

            if (stuPclass != null) {
                if (Intrinsics.areEqual(stuPclass.getPclassId(),
                        classId)) {
                    // An entry naming a different class is left untouched.
                    RedisClient.holder.getInstance().deleteHashFields(key, new String[]{studentId});
                }
            }

            PRoomInfo outlineInfo = new PRoomInfo(context);
            outlineInfo.setLock(false);
            outlineInfo.setState(-2);
            RedisClient.holder.getInstance()
                    .publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:" + classId, outlineInfo.getZipStr());
        } catch (Exception e) {
            Logger.logError("makeSelfClassOutRoomByStu2:" + e.toString());
            RedisClient.holder.getInstance().reportError(e);
        }
    }

    SelfClassOutRoomTask(Context context, String studentId, String classId) {
        this.context = context;
        this.studentId = studentId;
        this.classId = classId;
    }
}
