/*
 * Callback for RollCallPopup.loadClassmates' asynchronous map read. onResult parses each value
 * into a SampleUser, keeps the recently reported ones, looks each up in UserDao and posts the
 * found UserBeans to the main thread through ShowListResultRunnable. onError posts ToastRunnable
 * instead. Both paths stop once the popup is null or hidden.
 */
package com.fenvolio.pclass.popup;

import android.os.Handler;
import android.os.Looper;

import app.callback.ResultCallback;

import redis.clients.jedis.exceptions.JedisConnectionException;

import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class OnlineUserCallback implements ResultCallback<Map<String, String>> {
    final RollCallPopup owner;

    OnlineUserCallback(RollCallPopup outer) {
        this.owner = outer;
    }

    @Override
    public void onError(@NotNull Exception e) {
        // The connection case calls prepareRedis before the showing check, so it runs even after
        // the popup has closed.
        if (e instanceof JedisConnectionException) {
            RedisRoomSender.INSTANCE.prepareRedis(owner.activity);
        }
        if (owner.popup == null || !owner.popup.isShowing()) {
            return;
        }
        // Posted to the main looper so the toast runs on the UI thread, whatever thread delivered
        // the error.
        new Handler(Looper.getMainLooper())
                .post(new ToastRunnable(this));
    }

    @Override
    public void onResult(Map<String, String> sampleUserRedisInfo) {
        if (owner.popup == null || !owner.popup.isShowing()) {
            return;
        }
        List<SampleUser> sampleUserList = new ArrayList<>();
        Collection<String> classmateJson = sampleUserRedisInfo.values();
        for (String json : classmateJson) {
            SampleUser sampleUser = null;
            try {
                sampleUser = SampleUser.getBeanFromStr(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Entries that fail to parse, or whose report time differs from now by 72000 ms or
            // more in either direction, are skipped; for example, a report 80 s old is dropped and
            // one 60 s old is kept.
            if (sampleUser == null || Math.abs(System.currentTimeMillis() - sampleUser.getReportTime()) >= 72000) {    //排除心跳超时的设备
                continue;
            }
            sampleUserList.add(sampleUser);
        }
        List<UserBean> result = new ArrayList<>();
        UserDao userDao = new UserDao(owner.activity);
        for (SampleUser user : sampleUserList) {
            // Only users also present in the local database are kept; each lookup runs on the
            // callback's thread.
            UserBean dbUser = userDao.getByJid(user.getUserId());
            if (dbUser != null) {
                result.add(dbUser);
            }
        }
        // Checked again because the popup may have closed during the parsing and database lookups.
        if (owner.popup == null || !owner.popup.isShowing()) {
            return;
        }
        new Handler(Looper.getMainLooper())
                .post(new ShowListResultRunnable(this, result));
    }
}
