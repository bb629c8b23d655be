/*
 * Static entry points for classroom Redis work. Most methods wrap their arguments in a task and
 * pass it to RedisClient's runAsync, and any Handler passed in goes to that task. getClassMateInfo
 * runs its Redis read directly in the caller. isStateAllowed and handleExitState only check state
 * numbers.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.os.Handler;

import app.redis.RedisClient;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserGroup;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomRedisFacade {

    /**
     * Checks a move against RoomStateHolder's current state. A new state of 1 is allowed only from
     * 0, 2 or 3 from 0 or 2, and 4, 5 or 7 from 0, 4 or 7. Any other new state is allowed.
     * Example: current 2 and new 4 gives false.
     */
    public static boolean isStateAllowed(int newState) {
        int currentState = RoomStateHolder.Companion.getInstance().getState();
        if (newState == 1) {
            return currentState == 0;
        }
        if (newState == 2 || newState == 3) {
            return currentState == 0 || currentState == 2;
        } else if (newState == 4
                || newState == 5
                || newState == 7) {
            return currentState == 0
                    || currentState == 4
                    || currentState == 7;
        }
        return true;
    }

    public static void uploadAnswer(Context context, String pushId, String answerJson, Handler handler) {
        uploadAnswer(context, pushId, answerJson, null, handler);
    }

    public static void uploadAnswer(Context context, String pushId, String answerJson, String extra, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new UploadWbAnswerTask(context, pushId, answerJson, extra, handler));
    }

    public static void uploadWbMark(Context context, String uploadData, String pushId, int mark, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new WbMarkUploadTask(context, pushId, uploadData, mark, handler));
    }

    public static void uploadPtAnswer(Context context, String pushId, String uploadData, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new PtAnswerUploadTask(context, pushId, uploadData, handler));
    }

    /**
     * The four-argument form passes false for forceOK.
     */
    public static void pushRoomInfo(Context context, PRoomInfo pRoomInfo, Handler handler, boolean notForce) {
        pushRoomInfo(context, pRoomInfo, handler, notForce, false);
    }

    public static void pushRoomInfo(Context context, PRoomInfo pRoomInfo, Handler handler, boolean notForce, boolean forceOK) {
        // The argument order changes here: forceOK is the fourth constructor argument and notForce
        // the fifth.
        RedisClient.holder.getInstance().runAsync(new PushRoomInfoHandlerTask(context, pRoomInfo, handler, forceOK, notForce));
    }

    /**
     * Runs in the calling thread. It returns null when the hash is empty or on any exception.
     * Otherwise each entry that decodes is kept, entries that decode to null are skipped, and the
     * group is also saved in SpUtil under classmate_info.
     */
    public static UserGroup getClassMateInfo(Context context) {
        String classRoomId = LoginPrefs.getClassroomId(context);
        RedisClient client = RedisClient.holder.getInstance();
        UserGroup group = null;
        try {
            Map<String, String> classMateInfo = client.getMap("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classRoomId);
            if (classMateInfo.size() == 0) {
                return null;
            }
            List<UserInfo> userList = new ArrayList<>();
            for (Map.Entry<String, String> data : classMateInfo.entrySet()) {
                UserInfo bean = UserInfo.getBeanFromZipStr(data.getValue());
                if (bean != null) {
                    userList.add(bean);
                }
            }
            group = new UserGroup(userList);
            SpUtil.putString(context, "classmate_info", group.getZipStr());
        } catch (Exception e) {
            RedisClient.holder.getInstance().reportError(e);
            Logger.logError("getClassMateInfo- " + e.toString());
        }
        return group;
    }

    public static void loadRoomState(Context context, String userId, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new MateStateLoadTask(context, userId, handler));
    }

    /**
     * Passes a null bean map and a null flag to StartMarkTask.
     */
    public static void flushMarkedBeans(Context context, Handler handler) {
        uploadMarkedBeans(context, null, null, handler);
    }

    public static void uploadMarkedBeans(Context context, HashMap<String, MarkedBean> bean, String flag, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new StartMarkTask(context, handler, flag, bean));
    }

    public static void loadWbMarks(Context context, String pushId, int threshold, Handler handler) {
        // Starts PtAnswerLoadTask with the push id and threshold.
        RedisClient.holder.getInstance().runAsync(new PtAnswerLoadTask(context, pushId, threshold, handler));
    }

    public static void checkWbMarkCount(Context context, String pushId, int threshold, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new WbMarkCountCheckTask(context, pushId, threshold, handler));
    }

    public static void checkWbAnswerCount(Context context, String pushId, int threshold, Handler handler) {
        RedisClient.holder.getInstance().runAsync(new WbAnswerCountCheckTask(context, pushId, threshold, handler));
    }

    /**
     * Wraps the single uid in a one-element array for removeCaches.
     */
    public static void removeCache(Context context, String uid) {
        removeCaches(context, new String[]{uid});
    }

    public static void removeCaches(Context context, String[] uids) {
        RedisClient.holder.getInstance().runAsync(new ScoreUpdateTask(context, uids));
    }

    /**
     * Returns true only for a non-null info in state -5 or -2, and in that case first posts an
     * OutEven on the default EventBus. Null or any other state returns false and posts nothing.
     */
    static boolean handleExitState(PRoomInfo info) {
        boolean isExit = info != null && info.getState() == -5;
        if (!isExit) {
            isExit = info != null && info.getState() == -2;
        }
        if (!isExit) {
            return false;
        }
        EventBus.getDefault().post(new OutEven());
        return true;
    }
}
