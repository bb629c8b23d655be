/*
 * Restores a classroom's state from a local file. It rebuilds the room info, publishes it to the
 * classroom state key in Redis, restores the answer hashes and local answer tables for the saved
 * state, then deletes the file. Success is handed to the main thread as a RoomUpdateTask, followed
 * 500 ms later by a StateEventTask that posts the same room info on EventBus. Both share one
 * Ref.ObjectRef holder. Any exception instead posts a CallbackErrorTask, which passes the
 * exception to callback.onError.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassInfoJson;
import com.fenvolio.pclass.session.ActionLogger;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import app.redis.RedisClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

/**
 * 从本地文件恢复房间状态并写回 redis
 * */
final class OverTestPushTask implements Runnable {

    final Context context;
    final String roomId;
    final RoomCallback callback;

    @Override
    public final void run() {

        PclassInfoJson pclassInfoJson;

        String localJson = FileUtil2.readStringFromFile(StoragePaths.getStatePath(context) + "A2S567.json");
        // A blank or missing file falls back to a PclassInfoJson built with empty answer maps, so
        // no answer hash is written later.
        if (StringUtil.isBlank(localJson)) {
            pclassInfoJson = new PclassInfoJson("",new HashMap<String, String>(),new HashMap<String, String>(), null, null, 24, null);
        } else {
            pclassInfoJson = PclassInfoJson.Companion.getBeanFromZipStr(localJson);
        }

        String classroomId = LoginPrefs.getClassroomId(context);
        RedisClient redis = RedisClient.Companion.getInstance();
        try {
            Ref.ObjectRef<PRoomInfo> holder = new Ref.ObjectRef<>();

            holder.element = PRoomInfo.getBeanFromZipStr(pclassInfoJson.getPRoomInfoJson());  //拿出数据
            // If decoding yields null, a fresh PRoomInfo for this context is used, so the publish
            // below always has a value.
            if (holder.element == null) holder.element = new PRoomInfo(context);

            holder.element.setLastTchDealTime(TimeClock.currentMillis());
            redis.publishRaw("com.fenvolio.pclasspcl_cache_classroom_state:" + classroomId, holder.element.getZipStr());
            // The whiteboard answer table is cleared before the state check, so it ends up empty
            // unless state 4 or 5 refills it below.
            new WbAnswerDao(context).clear();//清空了白板答案

            // State 0 skips all answer restoring; only the room info is published.
            if (holder.element.getState() != 0) {
                // The suffix uses the same classroomId&pushId form that UploadWbAnswerTask uses
                // for its key.
                String suffix = LoginPrefs.getClassroomId(context) + "&" + holder.element.getPushId();

                Map<String, String> wbAnswerMap = pclassInfoJson.getWbAnswerMap();  // 从数据中拿出所有的答案
                Map<String, String> ptAnswerMap = pclassInfoJson.getPgAnswerMap();

                // Empty maps are skipped, so no empty hash write is attempted.
                if (wbAnswerMap.size() > 0) {
                    redis.setHash("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + suffix, wbAnswerMap);   //更新Redis
                }
                if (ptAnswerMap.size() > 0) {
                    redis.setHash("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + suffix, ptAnswerMap);  //更新Redis
                }

                // For example, state 4 reloads whiteboard answers and state 3 reloads pt answers.
                // Any other nonzero state leaves both tables as they are after the clear above.
                if (holder.element.getState() == 4
                        || holder.element.getState() == 5) {
                    List<WbAnswerBean> answerList = pclassInfoJson.getWbAnswerList();
                    if (answerList.size() > 0) {
                        WbAnswerDao dao = new WbAnswerDao(context);
                        dao.clear();
                        for (WbAnswerBean answer : answerList) {
                            dao.add(answer);   //更新白板内容
                        }
                    }
                } else if (holder.element.getState() == 2
                        || holder.element.getState() == 3) {
                    List<PtAnswerBean> answerList = pclassInfoJson.getPtAnswerList();
                    if (answerList.size() > 0) {
                        PtAnswerDao dao = new PtAnswerDao(context);
                        dao.clear();
                        for (PtAnswerBean answer : answerList) {
                            dao.save(answer);
                        }
                    }
                }
            }

            ActionLogger.INSTANCE.logActionAsync(context, roomId, 4, 4);

            RoomStateHolder.Companion.getInstance().setRoomInfo(holder.element);

            // The file is deleted only after every step above has succeeded; an exception leaves
            // it in place, so a later run reads it again.
            FileUtil2.deleteFile(StoragePaths.getStatePath(context) + "A2S567.json");  //删掉文件

            new Handler(Looper.getMainLooper()).post(new RoomUpdateTask(this,holder));
            // The 500 ms delay places the EventBus post after RoomUpdateTask on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new StateEventTask(holder),500);
        } catch (Exception e) {
            Logger.logError("overTestPush:" + e.toString() + " ");
            RedisClient.Companion.getInstance().reportError(e);
            new Handler(Looper.getMainLooper()).post(new CallbackErrorTask(this,e));
        }
    }

    OverTestPushTask(Context context,String roomId,RoomCallback callback){
        this.context = context;
        this.roomId = roomId;
        this.callback = callback;
    }
}
