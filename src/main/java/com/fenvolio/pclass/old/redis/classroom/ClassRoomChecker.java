/*
 * Checks which classes of the user's school are online for one class id and reports the outcome on
 * the main thread. It reads the hash field named by the class id from a hash whose key is the
 * online-class prefix plus the stored school id. Each value is parsed into a PclassInfo, and
 * values with a pclass id already seen are dropped. The result picks one of OnSuccessRunnable,
 * OnSingleClassRunnable or OnClassListRunnable, and any exception picks OnErrorRunnable. Each of
 * these is posted through a main-looper Handler and reads this checker's callback field when it
 * runs.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.old.redis.ClassOnlineKeys;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.listener.PclassListCallback;
import app.redis.RedisClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

final class ClassRoomChecker implements Runnable {
    final String classId;
    final Context context;
    final PclassListCallback callback;


/**
 * 查询本校在线的班级，按教室去重后回调结果
 */

    ClassRoomChecker(String classId, Context context, PclassListCallback callback) {
        super();
        this.classId = classId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {

        try {
            String[] fields = (new String[]{this.classId});
            // A missing "user_school_id" preference falls back to "x", so a key is still built and
            // queried rather than the query being skipped.
            final String key = ClassOnlineKeys.INSTANCE.getKeyPrefix()
                    + SpUtil.getString2(this.context, "user_school_id", "x");

            Map result = RedisClient.Companion.getInstance().getHashFields(key, fields);
            // Remembers pclass ids already accepted, so the first value for a pclass id wins and
            // later duplicates are ignored.
            HashSet pclassIds = new HashSet();

            final ArrayList validClasses = new ArrayList();
            for (Object value : result.values()) {
                PclassInfo info = null;
                // A value that fails to parse, including one that is not a String, is logged and
                // skipped, so one bad entry does not abort the whole check.
                try {
                    info = (new Gson()).fromJson((String) value, PclassInfo.class);
                } catch (Exception parseError) {
                    Logger.logError("checkClassOnRoom1:" + parseError.toString());
                }

                // A null info, from a parse failure or from Gson returning null, is skipped.
                if (info != null && !pclassIds.contains(info.getPclassId())) {
                    pclassIds.add(info.getPclassId());
                    validClasses.add(info);
                }
            }

            // Zero classes leads to onSuccess, exactly one class leads to the single-class check,
            // and two or more always go to the list callback.
            if (validClasses.size() == 0) {
                (new Handler(Looper.getMainLooper())).post(new OnSuccessRunnable(this));
            } else if (validClasses.size() == 1) {
                // areEqual is a null-safe comparison with the stored classroom id, which defaults
                // to "x". For example, if the only class has pclass id "p5" and the stored id is
                // "p5", onStart fires; if the stored id is "p6", a one-element list is delivered
                // instead.
                if (Intrinsics.areEqual(((PclassInfo) validClasses.get(0)).getPclassId(), SpUtil.getString2(this.context, "user_classroom_id", "x"))) {
                    (new Handler(Looper.getMainLooper())).post(new OnSingleClassRunnable(this));
                } else {
                    (new Handler(Looper.getMainLooper())).post(new OnClassListRunnable(this, validClasses));
                }
            } else {
                (new Handler(Looper.getMainLooper())).post(new OnClassListRunnable(this, validClasses));
            }
        } catch (Exception e) {
            // This catch covers the preference reads, the key build and the Redis read. The error
            // is logged and reported to the client before the callback is posted.
            Logger.logError("checkClassOnRoom2:" + e.toString());
            RedisClient.Companion.getInstance().reportError(e);
            (new Handler(Looper.getMainLooper())).post(new OnErrorRunnable(this, e));
        }

    }
}
