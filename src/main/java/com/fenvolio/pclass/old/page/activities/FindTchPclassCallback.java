/*
 * Receives the free-classroom list for the find-teacher page and keeps polling. While the activity
 * is resumed, each of the three outcomes schedules a follow-up task on a Handler five seconds
 * later. Otherwise it sets activity.loaded to false instead of scheduling, which ends the loop.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Handler;

import com.fenvolio.pclass.old.redis.bean3.PclassInfo;
import com.fenvolio.pclass.old.redis.listener.PclassArrayCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 查找老师页面，获取自由班级回调
 */
class FindTchPclassCallback implements PclassArrayCallback {
    final FindTchActivity activity;

    FindTchPclassCallback(FindTchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListLoaded(@NotNull ArrayList<PclassInfo> list) {
        activity.adapter.addPclassInfos(list);
        // new Handler() binds to the calling thread's looper, so this callback must arrive on a
        // thread that has one; 5 * 1000 ms is the delay.
        if (activity.resumed) {
            //创建定时任务取列表信息页面刷新
            new Handler().postDelayed(new RefreshRunnable(this), 5 * 1000);
        } else {
            //防止页面重新创建重复执行代码
            activity.loaded = false;
        }
    }

    @Override
    public void onError(@NotNull Exception e) {
        if (activity.resumed) {
            //创建定时任务重新获取信息
            new Handler().postDelayed(new FindTchRetryRunnable(this), 5 * 1000);
        } else {
            //防止页面重新创建重复执行代码
            activity.loaded = false;
        }
    }

    @Override
    public void onStart() {
        // Clearing here lets the later addPclassInfos call replace the list rather than extend the
        // old one.
        if (activity.resumed) {
            //清空列表信息
            activity.adapter.clear();
            //创建定时任务5秒钟后重新加载信息
            new Handler().postDelayed(new ReloadRunnable2(this), 5 * 1000);
        } else {
            //防止页面重新创建重复执行代码
            activity.loaded = false;
        }
    }
}
