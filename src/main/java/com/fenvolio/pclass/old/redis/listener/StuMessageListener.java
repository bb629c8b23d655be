/*
 * Turns JSON messages from subscribed channels into EventBus events on the student side. onMessage
 * parses each message into a RedisMessage, posts a PingEvent, relays type 6 messages meant for
 * other users as a type -6 order event, and then, for messages addressed to this user, dispatches
 * by type to order, PDF, paper, pen, clock and class-state events. Types 7 and 22 may instead
 * schedule a wake-up broadcast, and type 25 launches the player through CoursewareLaunchThread and
 * CoursewareLaunchTask, which share an AtomicBoolean so only one of them starts it.
 */
package com.fenvolio.pclass.old.redis.listener;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.activities.VideoActivity;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.newbeans.PaperControlEvent;
import com.fenvolio.pclass.old.redis.newbeans.PclassStateChangeEvent;
import com.fenvolio.pclass.old.redis.newbeans.PdfControlEvent;
import com.fenvolio.pclass.old.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.old.redis.newbeans.PingEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.StuOrderEvent;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.TimeClock;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.MessageListener2;

public class StuMessageListener implements MessageListener2 {
    /**
     * Used for LoginPrefs, the courseware DAO and the alarm service, and by the launch runnables
     * to start VideoActivity.
     */
    Context context;

    public StuMessageListener(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String channel, String message) {
        Logger.logXmpp("StuListener [" + channel + "]onMessage: " + message);
        RedisMessage redisMessage = null;

        try {
            // A message that fails to parse is logged and leaves redisMessage null, so nothing is
            // posted for it.
            redisMessage = new Gson().fromJson(message, RedisMessage.class);
        } catch (Exception e) {
            Logger.logError("on:" + e.toString());
        }
        // Read on every message, so a change of logged-in user takes effect without rebuilding the
        // listener.
        String userId = LoginPrefs.getUserId(context);

        if (redisMessage != null) {
            // Every parsed message counts as a ping, whether or not it is addressed to this user.
            EventBus.getDefault().post(new PingEvent());

            // A type 6 message for someone else is re-posted as a new message carrying only the
            // msg text under type -6; the original's other fields are not copied.
            if (redisMessage.getType() == 6 && !redisMessage.getTo()
                    .equals(userId)) {
                RedisMessage tempMessage = new RedisMessage();
                tempMessage.setType(-6);
                tempMessage.setMsg(redisMessage.getMsg());
                EventBus.getDefault().post(new StuOrderEvent(tempMessage, 1));
            }
            // 当 to='all'、to=userId 或 to 包含 *userId* 的时候，说明是自己的消息
            if (redisMessage.getTo().equals("all") || redisMessage.getTo()
                    .equals(userId) || redisMessage.getTo().contains("*" + userId + "*")) {
                // Example: with user id u7, the to values all, u7 and *u3*u7* reach the switch,
                // while u70 does not, since the starred form needs asterisks on both sides of the
                // id. Types not listed below are ignored, as there is no default branch.
                switch (redisMessage.getType()) {
                    case RedisMessage.TCH_ONLINE:
                    case RedisMessage.TCH_ALLOW_IN:
                    case RedisMessage.ROOM_CLOSE:
                        // These three constants post the RedisMessage itself rather than a wrapper
                        // event.
                        EventBus.getDefault().post(redisMessage);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 20:
                    case 22:
                    case 24:
                    case 26:
                    case 32:
                    case 33:
                        // For types 22 and 7, if the top activity is an AppBaseActivity that is
                        // not resumed, no event is posted: a WAKE_UP broadcast carrying the type
                        // is scheduled 100 ms ahead and the method returns. If the top activity is
                        // resumed or of another class, the message falls through to the
                        // StuOrderEvent below.
                        if (redisMessage
                                .getType() == 22 || redisMessage
                                .getType() == 7) {
                            Activity activity = ActivityStack.getTopActivity();
                            if (activity instanceof AppBaseActivity) {
                                if (!((AppBaseActivity) activity).onResumed) {
                                    Intent intent = new Intent("WAKE_UP");
                                    intent.putExtra("type", redisMessage.getType());
                                    // FLAG_UPDATE_CURRENT gives a pending one the new type extra.
                                    PendingIntent wakeUp = PendingIntent.getBroadcast(context, 0, intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    // RTC_WAKEUP uses wall-clock time and lets the alarm fire even
                                    // if the device is asleep.
                                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100,
                                            wakeUp);
                                    return;
                                }
                            }
                        }

                        EventBus.getDefault().post(new StuOrderEvent(redisMessage, 1));
                        break;
                    case RedisMessage.PDF_PAGE_CHANGE:
                        EventBus.getDefault().post(new PdfControlEvent(redisMessage));
                        break;
                    case 25:
                        // If getCourseKey() of an open player returns this courseware id, the
                        // message is ignored. Otherwise that player is finished and removed before
                        // the new launch.
                        Activity top = ActivityStack.getActivityNamed(VideoActivity.class.toString());

                        if (top != null && !top.isFinishing() && top instanceof VideoActivity) {
                            VideoActivity videoActivity = (VideoActivity) top;
                            if (!videoActivity.getCourseKey()
                                    .equals(redisMessage.getCoursewareId())) {
                                videoActivity.finish();
                                ActivityStack.remove(videoActivity);
                            } else {
                                return;
                            }
                        }

                        // A courseware missing from the local database ends handling here, but any
                        // other open player has already been finished above.
                        CoursewareDao coursewareDao = new CoursewareDao(context);
                        CoursewareBean courseware = coursewareDao
                                .getById(redisMessage.getCoursewareId());
                        if (courseware == null) {
                            return;
                        }
                        // Two launches are scheduled for the same courseware, one after 1 s and one
                        // after 2 s; only the first to run opens it and posts a StuOrderEvent. The
                        // 1 s one runs on the main looper: the subscriber's thread has none.
                        AtomicBoolean launched = new AtomicBoolean(false);
                        new CoursewareLaunchThread(this, courseware, redisMessage, launched).start();
                        new Handler(Looper.getMainLooper()).postDelayed(new CoursewareLaunchTask(this, courseware, redisMessage, launched), 1000);
                        break;
                    case 15:
                        // Type 15 and PAPER_PAGE_CHANGE produce the same event class, which wraps
                        // the whole message so the original type stays readable.
                        EventBus.getDefault().post(new PaperControlEvent(redisMessage));
                        break;
                    case RedisMessage.PAPER_PAGE_CHANGE:
                        EventBus.getDefault().post(new PaperControlEvent(redisMessage));
                        break;
                    case 27:
                        // Only updates TimeClock; no event is posted for this type.
                        TimeClock.setTime(redisMessage.getTime());
                        break;
                    case 30:
                    case 31:
                        try {
                            // Type 30 maps to action 1 and type 31 to action 2; index, height,
                            // width and gzip are copied from the pen info, and any exception while
                            // reading it is logged and the event dropped.
                            EventBus.getDefault().post(new PenActionEvent(redisMessage
                                    .getType() == 30 ? 1 : 2,
                                    redisMessage.getPenInfo().getIndex(), redisMessage
                                    .getPenInfo().getHeight(), redisMessage
                                    .getPenInfo().getWidth(), redisMessage
                                    .getPenInfo().getGzip()));
                        } catch (Exception e) {
                            Logger.logError("om:" + e.toString());
                        }
                        break;
                    case 35:
                        // Posted with no data taken from the message.
                        EventBus.getDefault().post(new PclassStateChangeEvent());
                        break;
                }
            }
        }

    }
}
