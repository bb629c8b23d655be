/*
 * Publishes classroom messages from this device to a Redis channel whose name ends with the stored
 * classroom id, serialising each message to JSON with Gson. Each public method starts a new
 * background thread and returns at once, so the caller is not blocked by the network call but also
 * gets no result or error back; failures are only logged. The user id, name and photo are read
 * from LoginPrefs inside that thread, at the moment of sending.
 */
package com.fenvolio.pclass.redis.classroom;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.google.gson.Gson;

public class MessageSender {

  /**
   * Sends the image URL together with the current user id, in the message built by getRmType13.
   */
  public static void sendScreen( final Context context, final String imgUrl){
      new Thread() { @Override
      public void run() {
          try {
              RedisCache.Companion.getInstance().publish("com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(context),
                      new Gson().toJson(RedisMessage.getRmType13(LoginPrefs.getUserId(context) , imgUrl)));
          } catch (Exception e) {
              Logger.logError(this.getClass() + "- " +e.toString());
              Logger.logError("sendSreen:" + e.toString());
          }
      }
      }.start();
  }

    public static void sendAnswering(final Context context, final String content) {
        new Thread() { @Override
        public void run() {
            try {
                RedisCache.Companion.getInstance().publish("com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(context),
                        new Gson().toJson(RedisMessage.getRmType21(content,
                                LoginPrefs.getUserId(context),
                                LoginPrefs.getUserName(context),
                                LoginPrefs.getUserPhoto(context))));
            } catch (Exception e) {
                Logger.logError("sendAnswering:" + e.toString());
            }
        }
        }.start();
    }

    /**
     * Publishes the chosen answer for the vote identified by mid; answer is passed through without
     * any range check.
     */
    public static void sendVoteAnswer(final Context context, final String mid, final int answer) {
        new Thread() { @Override
        public void run() {
            try {
                RedisCache.Companion.getInstance().publish("com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(context),
                        new Gson().toJson(RedisMessage.getRmType34(mid, LoginPrefs.getUserId(context), answer)));
            } catch (Exception e) {
                Logger.logError("sendVoteAnswer:" + e.toString());
            }
        }
        }.start();
    }
}
