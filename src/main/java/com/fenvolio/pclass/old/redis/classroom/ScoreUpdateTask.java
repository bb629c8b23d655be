/*
 * Adds score to the listed students. It fetches their entries from the classroom mate hash, calls
 * addScore on each decoded UserInfo, and writes the fetched map back with setHash.
 */
package com.fenvolio.pclass.old.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import app.redis.RedisClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 给指定学生加分
 * */
final class ScoreUpdateTask implements Runnable {

    final Context context;
    final String[] userIds;

    @Override
    public void run() {
        String classroomId = LoginPrefs.getClassroomId(context);
        RedisClient redis = RedisClient.Companion.getInstance();

        Set<String> userSet = new HashSet<>();
        // The set removes duplicate ids for the fetch only. The loop below walks the original
        // array, so an id listed twice gets addScore twice, each pass decoding the entry the
        // previous pass wrote.
        Collections.addAll(userSet, userIds);
        try {
            String[] userArray = new String[userSet.size()];
            userSet.toArray(userArray);
            Map<String, String> userMap = redis.getHashFields("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId, userArray);
            // No stored entries means nothing to update, so no write happens.
            if (userMap.size() == 0) return;
            for (String userId : userIds) {
                UserInfo userInfo = UserInfo.getBeanFromZipStr(userMap.get(userId));
                // Entries that decode to null keep their fetched value.
                if (userInfo != null) {
                    userInfo.addScore();
                    userMap.put(userId, userInfo.getZipStr());
                }
            }
            redis.setHash("com.fenvolio.pclasspcl_cache_classroom_mate_tch:" + classroomId, userMap);
        } catch (Exception e) {
            Logger.logError(ScoreUpdateTask.class + "a- " + e.toString());
            RedisClient.Companion.getInstance().reportError(e);
        }
    }

    ScoreUpdateTask(Context context, String[] userIds) {
        this.context = context;
        this.userIds = userIds;
    }
}
