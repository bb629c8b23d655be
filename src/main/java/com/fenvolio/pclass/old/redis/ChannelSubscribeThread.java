/*
 * Runs one pass of the class-channel refresh that RedisService.refreshRedisChannel starts. The
 * pass pattern-subscribes to the teacher or student in-class channel for the stored classroom,
 * sends a ping, and then marks the service ready. The subscribeReady flag on the shared service is
 * the only state carried between passes. This thread sets it to true at the end, and the service
 * clears it on a PingEvent, so the pass right after that event pings without subscribing.
 */
package com.fenvolio.pclass.old.redis;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.listener.StuMessageListener;
import com.fenvolio.pclass.old.redis.listener.TchMessageListener;
import com.fenvolio.pclass.old.redis.classroom.RedisSendUtil;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.util.LoginPrefs;

import app.redis.RedisClient;

class ChannelSubscribeThread extends Thread {
    final RedisService service;
    /**
     * Selects the channel, the listener and the ping sender for this pass together.
     */
    final boolean teacher;

    ChannelSubscribeThread(RedisService redisService, boolean teacher) {
        this.service = redisService;
        this.teacher = teacher;
    }

            @Override
            public void run() {
                // The first run after start or after a PingEvent skips subscribing. Later runs
                // subscribe only in class (login state 2); otherwise they return without pinging.
                if (service.subscribeReady) {
                    if (LoginPrefs.getLoginState(service.getApplicationContext()) != 2) {
                        return;
                    }

                    try {
                        if (teacher) {
                            // The channel name is the fixed in-class prefix plus the classroom id
                            // read at this moment, so a change of classroom takes effect on the
                            // next pass.
                            RedisClient.Companion.getInstance().psubscribe(new
                                    String[]{
                                            "com.fenvolio.pclasspcl_channel_tch_in_class:room_"
                                                    + LoginPrefs.getClassroomId(service.getApplicationContext())}, new
                                    TchMessageListener(service.getApplicationContext()));
                        } else {
                            RedisClient.Companion.getInstance().psubscribe(new
                                    String[]{
                                    "com.fenvolio.pclasspcl_channel_stu_in_class:room_"
                                            + LoginPrefs.getClassroomId(service.getApplicationContext())}, new
                                    StuMessageListener(service.getApplicationContext()));
                        }
                    } catch (Exception e) {
                        // A failed subscribe is only logged. The pass still pings and sets the
                        // flag, and the next heartbeat-driven pass subscribes again.
                        Logger.logError("f:" + e.toString());
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The ping is sent on every pass, including the first one, which skips the
                // subscribe.
                if (teacher) {
                    RedisTasks.sendTeacherPing(service.getApplicationContext());
                } else {
                    RedisSendUtil.sendPing(service.getApplicationContext());
                }
                service.subscribeReady = true;
            }
        }
