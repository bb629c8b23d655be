/*
 * Handles messages arriving for a student device: each JSON payload is parsed into a RedisMessage
 * and, if addressed to this user, dispatched by its numeric type. Most types are relayed as
 * broadcasts limited to this app's package that carry the message. Others store the server time in
 * TimeUtil, post a pen event on EventBus, wake the app through an alarm, or replace the open
 * VideoActivity with one for a new courseware. Payloads that fail to parse are logged and dropped,
 * and types not listed in the switch are ignored.
 */
package com.fenvolio.pclass.redis.listener;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.activity.ActivityStack;
import com.fenvolio.callback.MessageListener2;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.page.activities.VideoActivity;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class StuMessageListener implements MessageListener2 {
    /**
     * Used for preferences, broadcasts, the alarm service, the courseware DAO and starting
     * VideoActivity, so it must stay valid for as long as the listener receives messages.
     */
    Context context;

    public StuMessageListener(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String channel, String msg) {
        String user;
        RedisMessage redisMessage = null;
        Logger.logXmpp( "StuListener [" + channel + "]onMessage: " + msg);
        // A malformed payload leaves redisMessage null, so all of the dispatch below is skipped
        // instead of an exception leaving the listener.
        try {
            Gson gson = new Gson();
            redisMessage = gson.fromJson(msg, RedisMessage.class);
        } catch (Exception e) {
            Logger.logError("on:" + e.toString());
            redisMessage = null;
        }
        // The user id is read again for every message, so a change of login takes effect without
        // creating a new listener.
        user =  LoginPrefs.getUserId(context);
        if (redisMessage != null) {


            // Runs independently of the address check below: a type 6 whose address is not exactly
            // this user is relayed as type -6 carrying only the msg text, and if that address also
            // contains *user* the full type 6 is relayed as well.
            if (redisMessage.getType() == 6 && !redisMessage.getTo().equals(user)) {
                //对课件操作已经被抢答
                RedisMessage tempMessage = new RedisMessage();
                tempMessage.setType(-6);
                tempMessage.setMsg(redisMessage.getMsg());
                Intent intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_stu");
                intent.putExtra("redisMessage", tempMessage);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }



                // A message reaches this user when it is addressed to all, to the exact id, or to
                // a list containing the id between asterisks; for example to = *u7*u9* matches
                // user u7 through the contains check.
                if (redisMessage.getTo().equals("all") || redisMessage.getTo().equals(user) ||  redisMessage.getTo().contains("*" + user + "*")  ) {
                    switch (redisMessage.getType()) {
                        case 1:
                            //上线接收消息，只告诉老师上线了
                            Intent intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_teacher_online");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        // Type 3 also stores the message time before sending the same online
                        // broadcast as types 1 and 4.
                        case 3:
                            TimeUtil.setTimestamp(redisMessage.getTime());
                            intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_teacher_online");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        case 4:
                            intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_teacher_online");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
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
                            //推送课件给学生，要把消息透传给学生界面
                            if(redisMessage.getType() == 22 || redisMessage.getType() == 7){
                                Activity appBaseActivity = ActivityStack.top();
                                if(appBaseActivity instanceof AppBaseActivity && !((AppBaseActivity) appBaseActivity).isForeground){
                                    Intent intent1 = new Intent("WAKE_UP");
                                    intent1.putExtra("type", redisMessage.getType());
                                    intent1.setPackage(context.getPackageName());
                                    // Extras are not part of PendingIntent identity. With request
                                    // code 0, FLAG_UPDATE_CURRENT replaces the type extra of an
                                    // existing one, and am.set replaces its pending alarm.
                                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    // RTC_WAKEUP lets the alarm fire while the device sleeps; the
                                    // break here leaves the whole switch, so the relay at the end
                                    // of this case is skipped.
                                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, pi);
                                    break;
                                }
                            }
                            intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_stu");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        // Type 12 goes to its own page receiver, while types 15 and 18 share the
                        // test receiver.
                        case 12:
                            intent = new Intent("com.fenvolio.pclassbroadcast_tag_message_stu_page");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        case 15:
                            intent = new Intent("com.fenvolio.pclassbroadcast_tag_message_stu_test");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        case 18:
                            intent = new Intent("com.fenvolio.pclassbroadcast_tag_message_stu_test");
                            intent.putExtra("redisMessage", redisMessage);
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            break;
                        // Type 27 only stores the message time and sends no broadcast.
                        case 27:
                            TimeUtil.setTimestamp(redisMessage.getTime());
                            break;
                        // Opens the courseware named in the message: if a VideoActivity already
                        // shows that courseware key, the message is ignored; if it shows another
                        // one, it is finished and popped from the stack first.
                        case 25:
                            Activity activity = ActivityStack.findActivity(VideoActivity.class.toString());
                            if (activity != null && !activity.isFinishing()) {
                                if(activity instanceof VideoActivity){
                                    VideoActivity videoActivity = (VideoActivity) activity;
                                    if(videoActivity.getCoursewareKey().equals(redisMessage.getCoursewareId())){
                                        break;
                                    }
                                    videoActivity.finish();
                                    ActivityStack.pop(videoActivity);
                                }
                            }
                            // The courseware is looked up in the local database; if the id is not
                            // found nothing is launched, and any VideoActivity closed above stays
                            // closed.
                            final CoursewareBean courseware = new CoursewareDao(context).findById(redisMessage.getCoursewareId());
                            if(courseware != null){
                                // The launch and the -25 broadcast are scheduled after about 1 s on
                                // the Handler and 2 s on the thread; only the first to run does them.
                                // Both share messageCopy, whose type is set to -25.
                                final RedisMessage messageCopy = redisMessage;
                                // Whichever of the two timers runs first claims the launch here,
                                // and the other returns without starting a second activity or
                                // sending a second broadcast.
                                final AtomicBoolean launched = new AtomicBoolean(false);
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            // An interrupt only cuts the wait short; the launch
                                            // still goes ahead.
                                            sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (!launched.compareAndSet(false, true)) {
                                            return;
                                        }
                                        Intent intent = new Intent(context, VideoActivity.class);
                                        // NEW_TASK allows starting from a non-Activity context,
                                        // and CLEAR_TOP removes activities above an existing
                                        // VideoActivity in its task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("courseware", courseware);
                                        context.startActivity(intent);

                                        intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_stu");
                                        // messageCopy is the same object as redisMessage, so this
                                        // changes the parsed message itself before it is relayed.
                                        messageCopy.setType(-25);
                                        intent.putExtra("redisMessage", messageCopy);
                                        intent.setPackage(context.getPackageName());
                                        context.sendBroadcast(intent);
                                    }
                                }.start();
                                // new Handler() binds to the calling thread's Looper, so this
                                // timer needs onMessage to run on a thread that has one; at 1 s it
                                // is expected to run before the 2 s thread unless that Looper is
                                // busy.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!launched.compareAndSet(false, true)) {
                                            return;
                                        }
                                        Intent intent = new Intent(context, VideoActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("courseware", courseware);
                                        context.startActivity(intent);

                                        intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_stu");
                                        messageCopy.setType(-25);
                                        intent.putExtra("redisMessage", messageCopy);
                                        intent.setPackage(context.getPackageName());
                                        context.sendBroadcast(intent);
                                    }
                                }, 1000);
                            }
                            break;
                        // Types 30 and 31 become a PenActionEvent with action 1 or 2 plus the pen
                        // index, height, width and gzip fields; if getPenInfo() returns null, the
                        // resulting exception is caught and only logged.
                        case 30:
                        case 31:
                            try {
                                EventBus.getDefault().post(new PenActionEvent(redisMessage.getType() == 30 ? 1 : 2, redisMessage.getPenInfo().getIndex(), redisMessage.getPenInfo().getHeight(), redisMessage.getPenInfo().getWidth(), redisMessage.getPenInfo().getGzip()));
                            } catch (Exception e) {
                                Logger.logError("om:" + e.toString());
                            }
                            break;

                    }
                }
        }

    }
}
