/*
 * Publishes classroom actions to the other participants over a Redis pub/sub channel scoped to the
 * current classroom. Every public method follows one pattern: it starts a new background thread,
 * reads the classroom id from LoginPrefs, builds a RedisMessage through one of its static
 * factories, turns it into JSON with Gson and hands it to the RedisCache singleton's publish. The
 * class keeps no state of its own; the only shared pieces are that singleton and the stored
 * classroom id. Calls return at once and report nothing back, and because each send gets its own
 * thread, messages issued in quick succession may reach the channel in a different order than they
 * were called.
 */
package com.fenvolio.pclass.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

/**
 * All members are static, so callers use the class directly without creating an instance.
 */
public class RoomActionSender {


    /**
     * Sends a message built by getRmTypeX from a caller-chosen type code plus text, which lets it
     * carry actions that have no dedicated method here; sendAllReset uses the same factory with
     * type 33 and "all".
     */
    public static void sendTypedAction(final Context context, final int type, final String msg) {

        // Publishing runs on a fresh thread so the Redis round trip never blocks the caller, for
        // example the Android UI thread; the method returns before the message is sent or even
        // built.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The channel is the fixed prefix plus the classroom id read when the thread
                    // runs, not when the method was called; with classroom id 42 the target is
                    // "com.fenvolio.pclasspcl_channel_stu_in_class:room_42". If the stored id
                    // changes in between, the message goes to the new room.
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmTypeX(type, msg)));
                } catch (Exception e) {
                    // Any exception from reading the id, building the message or publishing ends
                    // here after one log line; the caller is never told the send failed and
                    // nothing retries it.
                    Logger.logError("sendActionX:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Announces a reward for one student; both ids are passed unchanged into getRmType6.
     */
    public static void sendReward(final Context context, final String rewardId, final String studentId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    // The anonymous thread holds the context until run finishes, so the context
                    // passed in stays reachable for as long as the publish takes.
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType6(rewardId, studentId)));
                } catch (Exception e) {
                    Logger.logError("sendReward:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes the id of the course being entered through getRmType11.
     */
    public static void sendEnterCourse(final Context context, final String courseId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType11(courseId)));
                } catch (Exception e) {
                    Logger.logError("enterCourse:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Page number and pageheight go unchanged into getRmType12; pageheight is not declared final
     * but is never reassigned, which is what lets the anonymous thread capture it.
     */
    public static void sendCoursewarePage(final Context context, final String coursewareId, final int pageNum, float pageheight) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType12(coursewareId, pageNum, pageheight)));
                } catch (Exception e) {
                    Logger.logError("changeCoursewarePage:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Takes the same arguments as sendPaperPageTurn but builds the message with getRmType18
     * instead of getRmType78, so the two send different messages for the same paper and page.
     */
    public static void sendPaperPage(final Context context, final String paperId, final int pageNum) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType18(paperId, pageNum)));
                } catch (Exception e) {
                    Logger.logError("changePaperPage:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes the course id through getRmType20.
     */
    public static void sendStartAnswer(final Context context, final String courseId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType20(courseId)));
                } catch (Exception e) {
                    Logger.logError("startAnswer:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Takes no payload arguments, so the message depends only on what getRmType24 builds.
     */
    public static void sendStartNamed(final Context context) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType24()));
                } catch (Exception e) {
                    Logger.logError("startNamed:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes the video id through getRmType25.
     */
    public static void sendEnterVideo(final Context context, final String videoId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType25(videoId)));
                } catch (Exception e) {
                    // Inside the anonymous Thread subclass, getClass() returns that generated
                    // subclass rather than RoomActionSender, so this line names it; the next line
                    // carries the readable tag.
                    Logger.logError(getClass()+"- "+e.toString());
                    Logger.logError("enterVideo:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Passes time, user and type to the three-argument getRmType30.
     */
    public static void sendNetTime(final Context context, final int time, final String user, final int type) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType30(time, user, type)));
                } catch (Exception e) {
                    Logger.logError(getClass()+"- "+e.toString());
                    Logger.logError("sendNetTime:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Differs from sendNetTime only by calling the four-argument getRmType30 overload, which also
     * receives addedTime.
     */
    public static void sendNetTimeExtended(final Context context, final int time, final String user, final int type, final int addedTime) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType30(time, user, type, addedTime)));
                } catch (Exception e) {
                    Logger.logError(getClass()+"- "+e.toString());
                    Logger.logError("sendNetTime:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes the state code through getRmType31; no range check is made here, so any int is
     * forwarded.
     */
    public static void sendStateChange(final Context context, final int state) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType31(state)));
                } catch (Exception e) {
                    Logger.logError(getClass()+"- "+e.toString());
                    Logger.logError("sendNetTime:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes user and state together through getRmType32.
     */
    public static void sendAction32(final Context context, final String user, final int state) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType32(user, state)));
                } catch (Exception e) {
                    Logger.logError("sendAction50:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Has no factory of its own: it builds the same message as sendTypedAction(context, 33, "all")
     * would.
     */
    public static void sendAllReset(final Context context) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmTypeX(33, "all")));
                } catch (Exception e) {
                    Logger.logError("sendAction50:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Builds the message from the type code alone through getRmTypeSimple, whereas sendTypedAction
     * also attaches a text.
     */
    public static void sendSimpleAction(final Context context, final int type) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmTypeSimple(type)));
                } catch (Exception e) {
                    Logger.logError("sendActionSimple:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Forwards msg unchanged into getRmType50.
     */
    public static void sendAction50(final Context context, final String msg) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType50(msg)));
                } catch (Exception e) {
                    Logger.logError("sendAction50:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * The long fileId travels with msg into getRmType51 and is serialized by Gson together with
     * the rest of the message.
     */
    public static void sendAction51(final Context context, final String msg, final long fileId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType51(msg, fileId)));
                } catch (Exception e) {
                    Logger.logError("sendAction51:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Forwards msg unchanged into getRmType52.
     */
    public static void sendAction52(final Context context, final String msg) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType52(msg)));
                } catch (Exception e) {
                    Logger.logError("sendAction52:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * The XML text is forwarded as-is to getRmType54; nothing here parses or checks it, and Gson
     * escapes it as an ordinary JSON string.
     */
    public static void sendAction54(final Context context, final String xmlString) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType54(xmlString)));
                } catch (Exception e) {
                    Logger.logError("sendAction54:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes one student id through getRmType56.
     */
    public static void sendAction56(final Context context, final String studentid) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType56(studentid)));
                } catch (Exception e) {
                    Logger.logError("sendAction56:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Same arguments as sendCoursewarePage but built with getRmType57, so the two produce distinct
     * messages for one courseware page.
     */
    public static void sendAction57(final Context context, final String coursewareId, final int pageNum, float pageheight) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType57(coursewareId, pageNum, pageheight)));
                } catch (Exception e) {
                    Logger.logError("sendAction57:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Same three arguments as sendNetTime but built with getRmType59, giving a different message
     * for the same values.
     */
    public static void sendAction59(final Context context, final int time, final String user, final int type) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType59(time, user, type)));
                } catch (Exception e) {
                    Logger.logError("sendAction59:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Forwards the autoClose code through getRmType60.
     */
    public static void sendAction60(final Context context, final int autoClose) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType60(autoClose)));
                } catch (Exception e) {
                    Logger.logError("sendAction60:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Publishes one student id through getRmType62.
     */
    public static void sendAction62(final Context context, final String stuId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType62(stuId)));
                } catch (Exception e) {
                    Logger.logError("sendAction62:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Sends a time value bound to one student through getRmType65.
     */
    public static void sendAction65(final Context context, final int time, final String studentId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType65(time, studentId)));
                } catch (Exception e) {
                    Logger.logError("sendAction63:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Sends a time value with no student attached, through getRmType66.
     */
    public static void sendAction66(final Context context, final int time) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType66(time)));
                } catch (Exception e) {
                    Logger.logError("sendAction63:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * The answer bean is read only when the thread runs getRmType68 and Gson serializes the
     * result, so changes made to it after this method returns can still appear in the published
     * message.
     */
    public static void sendAnswerResult(final Context context, final WbAnswerBean answer) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType68(answer)));
                } catch (Exception e) {
                    Logger.logError("sendAction63:"+e.toString());
                }
            }
        }.start();

    }

    /**
     * Builds the paper page message with getRmType78; see sendPaperPage for the variant that uses
     * getRmType18.
     */
    public static void sendPaperPageTurn(final Context context, final String paperId, final int pageNum) {

        new Thread() {
            @Override
            public void run() {
                try {
                    RedisCache.getInstance().publish("com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(context), new Gson().toJson(RedisMessage.getRmType78(paperId, pageNum)));
                } catch (Exception e) {
                    Logger.logError("changePaperPage:"+e.toString());
                }
            }
        }.start();

    }

}
