/*
 * A singleton entry point for the classroom's Redis operations. Most methods wrap their arguments
 * in a task, hand it to the Redis client's runAsync and return at once, so results arrive only
 * through the given callbacks. The state checks canEnterState and isValidState are synchronous and
 * read no Redis data. The room-push overloads all funnel into dealRoomRedisFull, and only that
 * method lets a caller set couldRetry.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;
import android.util.Log;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.listener.CompletionCallback;
import com.fenvolio.pclass.old.redis.listener.PclassArrayCallback;
import com.fenvolio.pclass.old.redis.listener.PclassEntryCallback;
import com.fenvolio.pclass.old.redis.listener.PclassListCallback;
import com.fenvolio.pclass.old.redis.listener.RoomCallback;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RedisRoomSender {
    /**
     * Created eagerly, and the private constructor keeps it as the only instance.
     */
    public static final RedisRoomSender INSTANCE = new RedisRoomSender();

    private RedisRoomSender() {
    }

    /**
     * Does nothing unless the stored login state is 2. The two test log lines show whether the
     * call passed that gate.
     */
    public final void checkStudentRedis(@NotNull Context context) {
        Logger.logTest("TTTTTTTTT E1");

        if (LoginPrefs.getLoginState(context) != 2) {
            return;
        }
        Logger.logTest("TTTTTTTTT E2");
        INSTANCE.initRedisClassList(context, new PushRoomCallback(context));
    }

    public final void initRedis(@NotNull Context context) {
        Log.i("YYYYY", "init 1");
        // The config is applied on the Redis client's worker, not on the calling thread.
        RedisClient.Companion.getInstance().runAsync(new ApplyRedisConfigRunnable(context));
    }

    public final void prepareRedis(@NotNull Context context) {
    }

    /**
     * Sync and async differ only in the two flags passed down. The sync path uses needStay=true,
     * needForce=false; the async path uses needStay=false, needForce=true.
     */
    public final void dealRoomRedisSync(@NotNull Context context, @NotNull PRoomInfo localInfo, @NotNull RoomCallback onDealRedis) {
        dealRoomRedisFlags(context, localInfo, true, false, onDealRedis);
    }

    public final void dealRoomRedisAsync(@NotNull Context context, @NotNull PRoomInfo localInfo, @NotNull RoomCallback onDealRedis) {
        dealRoomRedisFlags(context, localInfo, false, true, onDealRedis);
    }

    /**
     * Both flags are false here, unlike the sync and async variants.
     */
    public final void dealRoomRedis(@NotNull Context context, @NotNull PRoomInfo localInfo, @NotNull RoomCallback onDealRedis) {
        dealRoomRedisFlags(context, localInfo, false, false, onDealRedis);
    }

    /**
     * Always passes couldRetry as false.
     */
    public final void dealRoomRedisFlags(@NotNull Context context, @NotNull PRoomInfo localInfo, boolean needStay, boolean needForce, @NotNull RoomCallback onDealRedis) {
        dealRoomRedisFull(context, localInfo, needStay, needForce, onDealRedis, false);
    }

    public final void dealRoomRedisFull(@NotNull Context context, @NotNull PRoomInfo localInfo, boolean needStay, boolean needForce, @NotNull RoomCallback onDealRedis, boolean couldRetry) {
        // PushRoomInfoTask receives every flag unchanged, so the meaning of needStay, needForce
        // and couldRetry lives in that task.
        RedisClient.Companion.getInstance().runAsync(new PushRoomInfoTask(context, localInfo, needStay, needForce, onDealRedis, couldRetry));
    }

    public final void dealRoomRedisDelayed(@NotNull Context context, @NotNull PRoomInfo localInfo, @NotNull RoomCallback onDealRedis) {
        // Uses RecoverPushTask with no flags, unlike the other room-push overloads.
        RedisClient.Companion.getInstance().runAsync(new RecoverPushTask(context, onDealRedis, localInfo));
    }

    /**
     * Checks the requested state against the current state held by RoomStateHolder. Requested 1
     * needs current 0; requested 2 or 3 needs current 0 or 2; requested 4, 5 or 7 needs current 0,
     * 4 or 7. Any other requested value is allowed whatever the current state. For example,
     * current 2 allows 3 but rejects 1 and 4.
     */
    public final boolean canEnterState(int checkingState) {
        int currentState = RoomStateHolder.Companion.getInstance().getState();
        switch (checkingState) {
            case 1:
                if (currentState != 0) {
                    return false;
                }
                break;
            case 2:
            case 3:
                if (currentState != 0 && currentState != 2) {
                    return false;
                }
                break;
            case 4:
            case 5:
            case 7:
                if (currentState != 0 && currentState != 4 && currentState != 7) {
                    return false;
                }
        }

        return true;
    }

    /**
     * States -5 and -2 count as exited. In that case each call posts a new OutEven on the default
     * EventBus and returns true; a null info returns false and posts nothing.
     */
    private final boolean isRoomExited(PRoomInfo info) {
        boolean quit = false;
        if (info != null && (info.getState() == -5 || info.getState() == -2)) {
            EventBus.getDefault().post(new OutEven());
            quit = true;
        }

        return quit;
    }

    /**
     * 判断下一个状态是否是有效状态
     */
    public final boolean isValidState(int state) {
        // Only 0, 1, 2, 7, 8, 9 and 10 pass; 3 to 6, negatives and anything above 10 are rejected.
        return state == 0 || state == 1 || state == 2 || state == 7 || state == 8 || state == 9 || state == 10 ;
    }

    public final void getFromRedis(@NotNull final Context context, @NotNull String pushId, final int threshold, @NotNull final ValueCallback<Map<String, String>> onGetFromRedis) {
        // The threshold is passed through unchanged to CheckPtAnswerCacheTask, and the result map
        // comes back through onGetFromRedis.
        RedisClient.Companion.getInstance().runAsync(new CheckPtAnswerCacheTask(context, pushId, threshold, onGetFromRedis));
    }

    public final void dealRedisFlag(@NotNull final Context context, final boolean onlyFlag, @NotNull RoomCallback onDealRedis) {
        RedisClient.Companion.getInstance().runAsync(new LockAllRunnable(context, onlyFlag, onDealRedis));
    }

    public final void dealRedis(@NotNull Context context, @NotNull RoomCallback onDealRedis) {
        RedisClient.Companion.getInstance().runAsync(new SynWithZrtTask(context, onDealRedis));
    }

    /**
     * Takes an array of class ids and reports per entry through PclassEntryCallback, whereas
     * findPcroomId below reports through PclassArrayCallback.
     */
    public final void findPcroomIdByClass(@NotNull Context context, @NotNull String[] classIds, @NotNull PclassEntryCallback onFindPcroomId) {
        RedisClient.Companion.getInstance().runAsync(new FindClassOnRoomTask(context, classIds, onFindPcroomId));
    }

    public final void findPcroomId(@NotNull Context context, @NotNull String[] classIds, @NotNull PclassArrayCallback onFindPcroomId) {
        RedisClient.Companion.getInstance().runAsync(new FindClassesOnRoomTask(context, classIds, onFindPcroomId));
    }

    public final void sendClassPclass(@NotNull Context context, @NotNull String classId, @NotNull String pclassId) {
        RedisClient.Companion.getInstance().runAsync(new SelfClassOutRoomTask(context, classId, pclassId));
    }

    public final void sendOrderTag(@NotNull final Context context, @NotNull final String orderTag, @Nullable final String extra) {
        // extra may be null; SendAnsweringThread passes null, while SendVoteAnswerThread passes
        // the vote answer as text.
        RedisClient.Companion.getInstance().runAsync(new SimpleOrderUploadTask(context, orderTag, extra));
    }

    public final void queryPclass(@NotNull final Context context, @NotNull final String pclassId, @Nullable final CompletionCallback onCheckQueryPclass) {
        // The completion callback is nullable, so the task may run with no one to notify.
        RedisClient.Companion.getInstance().runAsync(new ClassRoomCacheReset(context, pclassId, onCheckQueryPclass));
    }

    public final void sendPclassList(@NotNull List<PclassInfo> pclassList) {
        RedisClient.Companion.getInstance().runAsync(new MakeOtherClassOutRoomRunnable(pclassList));
    }

    public final void initRedisClassList(@NotNull Context context, @NotNull CompletionCallback onInitRedisClassList) {
        RedisClient.Companion.getInstance().runAsync(new InitClassOnRoomTask(context, onInitRedisClassList));
    }

    public final void checkClassOnRoom(@NotNull Context context, @NotNull String classId, @NotNull PclassListCallback onCheckRedisClassList) {
        // The argument order differs from this method's own parameters: ClassRoomChecker takes
        // classId before context.
        RedisClient.Companion.getInstance().runAsync(new ClassRoomChecker(classId, context, onCheckRedisClassList));
    }

    public final void reconnect(@NotNull Context context) {
        // The try covers only creating and scheduling ReconnectTask; an exception thrown later
        // inside the task is not caught here.
        try {
            RedisClient.Companion.getInstance().runAsync(new ReconnectTask(context));
        } catch (Exception e) {
            Logger.logError("reConnect3:" + e.toString());
        }
    }

    /**
     * A static bridge to the private isRoomExited, so other classes can run the exit check,
     * including its EventBus post.
     */
    public static final boolean checkRoomExit(RedisRoomSender sender, PRoomInfo info) {
        return sender.isRoomExited(info);
    }

    public final void sendLastPush(@NotNull final Context context, @NotNull String lastPushId, @NotNull final RoomCallback onDealRedis) {
        RedisClient.Companion.getInstance().runAsync(new OverTestPushTask(context, lastPushId, onDealRedis));
    }
}
