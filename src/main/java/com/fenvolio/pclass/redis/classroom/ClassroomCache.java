/*
 * Reads and writes a classroom's shared state in a Redis-backed cache and reports outcomes to the
 * caller through Android Handler message codes. Each key is built from the classroom id stored in
 * LoginPrefs, sometimes joined with a whiteboard or source id by "&". Most methods queue a
 * Runnable on the RedisCache singleton, do a read-modify-write there, then send 291/292/293,
 * 391/392 or 491/492/493 to the Handler. Room-state writes are checked against the local
 * RoomStateHolder state, and finding the cached room in an ended state posts OutEven on EventBus
 * instead of writing. getClassMateInfo alone runs on the caller's thread.
 */
package com.fenvolio.pclass.redis.classroom;

import android.content.Context;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.db.bean.OutEven;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.UserGroup;
import com.fenvolio.pclass.redis.newbeans.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ClassroomCache {

    /**
     * Wraps the single key in an array so one user goes through the same batched update as a
     * group.
     */
    public static void addClassmateScore(final Context context, String userKey) {
        addClassmatesScore(context, new String[]{userKey});
    }

    /**
     * Adds one score to each listed classmate in the classroom's mate hash in one background read
     * and one write.
     */
    public static void addClassmatesScore(final Context context, final String[] userKeys) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context);
                RedisCache cache = RedisCache.Companion.getInstance();
                // The set only removes duplicates from the fetch request; the loop below still
                // walks the original array, so a key listed twice is read back after its first
                // update and scored twice.
                Set<String> filedSet = new HashSet<>();
                Collections.addAll(filedSet, userKeys);
                try {
                    Map<String, String> infoMap = cache.getHashValues("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + roomKey,
                            filedSet.toArray(new String[filedSet.size()]));

                    // When none of the requested fields exist, the method stops here and writes
                    // nothing.
                    if (infoMap.size() == 0) {
                        return;
                    }
                    for (String key : userKeys) {
                        UserInfo userInfo = UserInfo.getBeanFromZipStr(infoMap.get(key));
                        if (null != userInfo) {
                            userInfo.addScore();
                            infoMap.put(key, userInfo.getZipStr());
                        }
                    }
                    // Writes back every fetched field, including any whose value failed to decode
                    // and was left as fetched.
                    cache.setHash("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + roomKey, infoMap);
                } catch (Exception e) {
                    Logger.logError(getClass() + "a- " + e.toString());
                    RedisCache.Companion.getInstance().reportError(e);
                }
            }
        });
    }

    /**
     * Passes onlyAddState through as checkLast with onlyMode off, so the cached room is either
     * merged with justAdd or replaced through getData.
     */
    public static void updateRoomState(final Context context, final PRoomInfo classroomInfo, final Handler handler, final boolean onlyAddState) {
        updateRoomStateWithMode(context, classroomInfo, handler, onlyAddState, false);
    }

    /**
     * Merges classroominfo into the cached room state and reports the result: 291 carries the
     * stored PRoomInfo, 292 means refused or failed, 293 marks the end of the attempt.
     */
    public static void updateRoomStateWithMode(final Context context, final PRoomInfo classroominfo, final Handler handler, final boolean checkLast, final boolean onlyMode) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context);
                RedisCache cache = RedisCache.Companion.getInstance();
                PRoomInfo last = null;
                // A failed read is only logged; last stays null, so the code below treats the room
                // as having no cached state.
                try {
                    last = PRoomInfo.getBeanFromZipStr(cache.getString("com.fenvolio.pclasspcl_cache_classroom_state:" + roomKey));
                } catch (Exception e) {
                    Logger.logError("updateNetState e1:" + e.toString());
                }
                try {
                    if (last != null) {
                        // An ended room posts OutEven and returns before any Handler message, so
                        // callers waiting for 293 get nothing in this case.
                        if (postExitIfEnded(last)) {
                            return;
                        }

                        // The check uses the state held locally in RoomStateHolder, not the state
                        // just read from the cache; a refused change sends 292 and 293 itself
                        // because it returns before the final 293.
                        if (!isActionAllowed(classroominfo.getState())) {
                            if (handler != null) {
                                handler.sendEmptyMessage(292);
                                handler.sendEmptyMessage(293);
                            }
                            return;
                        }

                        // onlyMode copies just the state value, checkLast merges through justAdd,
                        // and otherwise getData merges the whole object; which fields each merge
                        // touches lives in PRoomInfo.
                        if (onlyMode) {
                            last.setState(classroominfo.getState());
                        } else if (checkLast) {
                            last.justAdd(classroominfo);
                        } else {
                            last.getData(classroominfo);
                        }
                        // Every successful write clears the lock and stamps the current time,
                        // whichever merge mode ran.
                        last.setLock(false);
                        last.setLastTchDealTime(TimeUtil.now());
                        cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + roomKey, last.getZipStr());
                        if (handler != null) {
                            handler.obtainMessage(291, last).sendToTarget();
                        }
                        // The local holder is updated only after the cache write, so later
                        // isActionAllowed calls see the new state only once it has been stored.
                        RoomStateHolder.Companion.getInstance().setRoomInfo(last);
                    } else {
                        // With no cached state, a full update creates the room from classroominfo,
                        // while a checkLast update has nothing to add to and reports 292 without
                        // writing.
                        if (!checkLast) {
                            cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + roomKey, classroominfo.getZipStr());
                            if (handler != null) {
                                handler.obtainMessage(291, classroominfo).sendToTarget();
                            }
                            RoomStateHolder.Companion.getInstance().setRoomInfo(classroominfo);
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(292);
                            }
                        }
                    }
                } catch (Exception e) {
                    // After a failure the code still falls through to the 293 below, so the
                    // Handler gets 292 then 293.
                    RedisCache.Companion.getInstance().reportError(e);
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                    }
                    Logger.logError("updateNetState:" + e.toString());
                }
                if (handler != null) {
                    handler.sendEmptyMessage(293);
                }
            }
        });
    }

    /**
     * Runs on the calling thread. It decodes every classmate in the mate hash into a UserGroup and
     * saves its zip string to prefs under "classmate_info".
     */
    public static UserGroup getClassMateInfo(Context context) {
        String roomKey = LoginPrefs.getClassroomId(context);
        RedisCache cache = RedisCache.Companion.getInstance();
        UserGroup group = null;
        try {
            Map<String, String> userMap = cache.getMap("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + roomKey);
            // An empty hash returns null and leaves the saved prefs value untouched.
            if (userMap.size() == 0) {
                return null;
            }
            List<UserInfo> infoList = new ArrayList<>();
            for (Map.Entry<String, String> userZipInfo : userMap.entrySet()) {
                UserInfo user = UserInfo.getBeanFromZipStr(userZipInfo.getValue());
                // Entries whose value fails to decode are skipped, so the group can hold fewer
                // users than the hash has fields.
                if (null != user)
                    infoList.add(user);
            }
            // group is set before the prefs write, so a failure while saving still returns the
            // group, while a failure in reading or decoding returns null.
            group = new UserGroup(infoList);
            PrefsHelper.putString(context, "classmate_info", group.getZipStr());
        } catch (Exception e) {
            RedisCache.Companion.getInstance().reportError(e);
            Logger.logError("getClassMateInfo- " + e.toString());
        }
        return group;
    }

    /**
     * Decides whether moving to desState is allowed from the current local state. Example: current
     * state 2 allows desState 2 or 3 but refuses 4, since 4, 5 and 7 need a current state of 0, 4
     * or 7.
     */
    public static boolean isActionAllowed(int desState) {
        boolean allow = false;
        int state = RoomStateHolder.Companion.getInstance().getState();
        // desState 1 needs current state 0. Any desState not listed, such as 6, is always allowed.
        switch (desState) {
            case 1:
                if (state == 0) {
                    allow = true;
                }
                break;
            case 2:
            case 3:
                if (state == 0 || state == 2) {
                    allow = true;
                }
                break;
            case 4:
            case 5:
            case 7:
                if (state == 0 || state == 4 || state == 7) {
                    allow = true;
                }
                break;
            default:
                allow = true;
                break;
        }
        return allow;
    }

    /**
     * With no marked map and no tag, the classmate update is skipped and only the room's mark
     * fields are rewritten, with a null tag.
     */
    public static void clearMarkTags(Context context, Handler handler) {
        startMark(context, null, null, handler);
    }

    /**
     * Applies a marking pass: with a non-null tag, each entry of markedMap is stamped with the tag
     * and stored on its classmate, then the room state records the tag. Sends 291 on success and
     * 292 on refusal or failure; no 293 is sent.
     */
    public static void startMark(final Context context, final HashMap<String, MarkedBean> markedMap, final String tag, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Returns 292 before touching the cache when the device reports no network
                // connection.
                if (!NetworkUtil.isNetworkConnected(context)) {
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                    }
                    return;
                }

                String roomKey = LoginPrefs.getClassroomId(context);
                RedisCache cache = RedisCache.Companion.getInstance();
                PRoomInfo last = null;
                try {
                    // markedMap must be non-null whenever tag is non-null, and every key in it is
                    // looked up in the mate hash and its decoded UserInfo is changed directly.
                    if (tag != null) {
                        try {
                            Map<String, String> mateMap = cache.getMap("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + roomKey);
                            // An empty mate hash means there are no classmates to mark, so the
                            // pass stops with 292 and the room state is left alone.
                            if (mateMap.size() == 0) {
                                if (handler != null)
                                    handler.sendEmptyMessage(292);
                                return;
                            }
                            for (Map.Entry<String, MarkedBean> markedEntry : markedMap.entrySet()) {
                                String key = markedEntry.getKey();
                                MarkedBean marked = markedEntry.getValue();
                                // The tag is set on the caller's MarkedBean objects themselves, so
                                // the map passed in is changed as a side effect.
                                marked.setMarkTag(tag);
                                UserInfo info = UserInfo.getBeanFromZipStr(mateMap.get(key));
                                info.setMarkedBean(marked);
                                mateMap.put(key, info.getZipStr());
                            }
                            cache.setHash("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + roomKey, mateMap);
                        } catch (Exception e) {
                            RedisCache.Companion.getInstance().reportError(e);
                            Logger.logError("startMark a:" + e.toString());
                            if (handler != null) {
                                handler.sendEmptyMessage(292);
                            }
                            return;
                        }
                    }
                    try {
                        last = PRoomInfo.getBeanFromZipStr(cache.getString("com.fenvolio.pclasspcl_cache_classroom_state:" + roomKey));
                    } catch (Exception e) {
                        RedisCache.Companion.getInstance().reportError(e);
                        Logger.logError(getClass() + "b- " + e.toString());
                    }
                    if (last != null) {
                        if (postExitIfEnded(last)) {
                            return;
                        }
                        if (last.getState() == -2) {
                            return;
                        } else if (last.getState() == 0) {
                            if (handler != null) {
                                handler.sendEmptyMessage(292);
                            }
                            return;
                        }

                        last.setMarkTag(tag);
                        // The marked flag is derived from the tag: the call from clearMarkTags
                        // passes a null tag, while startMark with a non-empty tag passes a
                        // non-empty one.
                        last.setMarked(StringUtils.isEmpty(tag));
                        last.setLock(false);
                        last.setLastTchDealTime(TimeUtil.now());
                        cache.setString("com.fenvolio.pclasspcl_cache_classroom_state:" + roomKey, last.getZipStr());
                        // 291 is sent with no object attached, unlike the room-state update, which
                        // attaches the stored PRoomInfo.
                        if (handler != null) {
                            handler.sendEmptyMessage(291);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(292);
                        }
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    if (handler != null) {
                        handler.sendEmptyMessage(292);
                    }
                    Logger.logError("startMark b:" + e.toString());
                }
            }
        });
    }

    /**
     * Fetches one classmate's stored value from the mate hash and sends it as its raw zip string
     * with 391, or 392 when the value is empty or the read fails. handler must be non-null because
     * it is used without a check.
     */
    public static void getClassmateAnswer(final Context context, final String userId, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String classroomId = LoginPrefs.getClassroomId(context);

                RedisCache mCache = RedisCache.Companion.getInstance();
                try {
                    Map<String, String> answerMap = mCache.getHashValues("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId, new String[]{userId});
                    // When the field is missing entirely the method returns here without sending
                    // any message, so callers cannot count on a reply.
                    if (answerMap.size() == 0) {
                        return;
                    }
                    String info = answerMap.get(userId);

                    if (!StringUtils.isEmpty(info)) {
                        handler.obtainMessage(391, info).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "c- " + e.toString());
                }
                handler.sendEmptyMessage(392);
            }
        });
    }


    /**
     * Uploads with a null tag through the tagged variant.
     */
    public static void uploadWbAnswer(final Context context, String wbId, String content, final Handler handler) {
        uploadWbAnswerWithTag(context, wbId, content, null, handler);
    }

    /**
     * Stores the current user's whiteboard answer, built from their login details plus content and
     * tag, under their user id in the hash for this classroom and whiteboard. Sends 491 on success
     * and 492 on failure.
     */
    public static void uploadWbAnswerWithTag(final Context context, final String wbId, final String content, final String tag, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The key joins classroom id and whiteboard id with "&", so answers from different
                // whiteboards in one room stay in separate hashes.
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + wbId;
                RedisCache cache = RedisCache.Companion.getInstance();
                String userId = LoginPrefs.getUserId(context);
                // The answer string is built before the try block, so a failure here is not
                // caught, logged or reported to the Handler.
                String answer = WbAnswerBean.getZipStr(userId, LoginPrefs.getUserName(context), LoginPrefs.getUserPhoto(context), content, tag);
                try {
                    Map<String, String> answerMap = cache.getHashValues("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + roomKey, new String[]{userId});
                    // Only the user's own field is replaced; the write sends back just that one
                    // field, leaving other students' answers as they are.
                    answerMap.put(userId, answer);
                    cache.setHash("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + roomKey, answerMap);
                    if (handler != null) {
                        handler.sendEmptyMessage(491);
                    }
                } catch (ConnectionLostException e) {
                    Logger.logError("uploadWbAnswer:" + e.toString());
                    RoomController.INSTANCE.reConnect(context);
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "d- " + e.toString());
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                }
            }
        });

    }

    /**
     * 返回的数据以 userId, answerStr 的map 的形式
     */
    public static void loadWbAnswers(final Context context, final String wbId, final int count, final Handler handler) {
        // Sends 493 only when there are more answers than count, so a caller can pass the number
        // it already shows and get a message only when more have arrived.
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + wbId;
                RedisCache cache = RedisCache.Companion.getInstance();
                try {
                    int tempCount = cache.getInteger("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + roomKey);
                    // Example: with count 3, a cached integer of 5 triggers the full fetch, and 5
                    // entries pass the second size check, so the whole map of 5 is sent. When
                    // there are 3 or fewer, no message is sent at all.
                    if (tempCount > count) {
                        Map<String, String> answers = cache.getMap("com.fenvolio.pclasspcl_cache_wb_answer_stu:" + roomKey);
                        if (answers.size() > count) {
                            if (handler != null) {
                                handler.obtainMessage(493, answers).sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "e- " + e.toString());
                }
            }
        });
    }

    /**
     * Stores a mark for the given user, as a decimal string, in the mark hash for this classroom
     * and whiteboard. It reuses 491/492, so the Handler cannot tell a mark upload from an answer
     * upload by message code alone.
     */
    public static void uploadWbMark(final Context context, final String userId, final String wbId, final int mark, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + wbId;
                RedisCache cache = RedisCache.Companion.getInstance();
                try {
                    Map<String, String> answerMap = cache.getHashValues("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + roomKey, new String[]{userId});
                    // userId comes from the caller here, unlike the answer upload, which always
                    // uses the logged-in user's id.
                    answerMap.put(userId, String.valueOf(mark));
                    cache.setHash("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + roomKey, answerMap);
                    if (handler != null) {
                        handler.sendEmptyMessage(491);
                    }
                } catch (ConnectionLostException e) {
                    Logger.logError("uploadWbMark:" + e.toString());
                    RoomController.INSTANCE.reConnect(context);
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "f- " + e.toString());
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                }
            }
        });
    }

    /**
     * Same threshold rule as loadWbAnswers, applied to the mark hash; the map values are the mark
     * strings written by uploadWbMark.
     */
    public static void loadWbMarks(final Context context, final String wbId, final int count, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + wbId;
                RedisCache cache = RedisCache.Companion.getInstance();
                try {
                    int tempCount = cache.getInteger("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + roomKey);
                    if (tempCount > count) {
                        Map<String, String> answers = cache.getMap("com.fenvolio.pclasspcl_cache_wb_mark_stu:" + roomKey);
                        if (answers.size() > count) {
                            if (handler != null) {
                                // This reuses code 493, so a Handler shared with loadWbAnswers
                                // must know which load it started to read the map.
                                handler.obtainMessage(493, answers).sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "g- " + e.toString());
                }
            }
        });
    }

    /**
     * Stores the current user's answer to the source unchanged, without the user details the
     * whiteboard upload adds, in a hash keyed by classroom id and source id.
     */
    public static void uploadPtAnswer(final Context context, final String sourceId, final String answer, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + sourceId;
                RedisCache cache = RedisCache.Companion.getInstance();
                String userId = LoginPrefs.getUserId(context);
                try {
                    Map<String, String> answerMap = cache.getHashValues("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + roomKey, new String[]{userId});
                    answerMap.put(userId, answer);
                    cache.setHash("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + roomKey, answerMap);
                    if (handler != null) {
                        handler.sendEmptyMessage(491);
                    }
                } catch (ConnectionLostException e) {
                    Logger.logError("uploadPtAnswser:" + e.toString());
                    RoomController.INSTANCE.reConnect(context);
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "h- " + e.toString());
                    if (handler != null) {
                        handler.sendEmptyMessage(492);
                    }
                }
            }
        });
    }

    /**
     * Same threshold rule as the whiteboard loads, applied to the source answer hash; 493 carries
     * the raw answers keyed by user id.
     */
    public static void loadPtAnswers(final Context context, final String sourceId, final int count, final Handler handler) {
        RedisCache.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String roomKey = LoginPrefs.getClassroomId(context) + "&" + sourceId;
                RedisCache cache = RedisCache.Companion.getInstance();
                try {
                    int tempCount = cache.getInteger("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + roomKey);
                    // Both the cached integer and the fetched map size must exceed count, so a map
                    // that has shrunk since the first read produces no message.
                    if (tempCount > count) {
                        Map<String, String> answers = cache.getMap("com.fenvolio.pclasspcl_cache_pt_answer_stu:" + roomKey);
                        if (answers.size() > count) {
                            if (handler != null) {
                                handler.obtainMessage(493, answers).sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    RedisCache.Companion.getInstance().reportError(e);
                    Logger.logError(getClass() + "i- " + e.toString());
                }
            }
        });
    }

    /**
     * Treats states -5 and -2 as ended. It posts one OutEven on the default EventBus and returns
     * true so the caller stops, and it returns false for null or any other state.
     */
    private static boolean postExitIfEnded(PRoomInfo info) {
        boolean ended = false;
        if (info != null && (info.getState() == -5 || info.getState() == -2)) {
            EventBus.getDefault().post(new OutEven());
            ended = true;
        }
        return ended;
    }

}
