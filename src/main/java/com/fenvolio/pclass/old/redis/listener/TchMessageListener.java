/*
 * Teacher-side counterpart of StuMessageListener: parses each channel message into a RedisMessage
 * and, only for messages addressed to all or to the logged-in user, posts a PingEvent and a typed
 * EventBus event. Unlike the student listener it does not accept the *userId* form, and it checks
 * for a null recipient first.
 */
package com.fenvolio.pclass.old.redis.listener;

import android.content.Context;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.redis.newbeans.LookResultEvent;
import com.fenvolio.pclass.old.redis.newbeans.PingEvent;
import com.fenvolio.pclass.old.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.old.redis.newbeans.TchOrderEvent;
import com.fenvolio.pclass.old.redis.newbeans.VoteEvent;
import com.fenvolio.pclass.util.LoginPrefs;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import app.callback.MessageListener2;

/**
 * Teacher message holder.
 */

public class TchMessageListener implements MessageListener2 {
    Context context;

    public TchMessageListener(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String channel, String message) {
        Logger.logXmpp("TchListener [" + channel + "]onMessage: " + message);
        RedisMessage rm = null;

        try {
            rm = new Gson().fromJson(message, RedisMessage.class);
        } catch (Exception e) {
            // Parse failures are logged and leave rm null, so such messages produce no ping.
            Logger.logError(TchMessageListener.class + "- " + e.toString());
        }
        String userId = LoginPrefs.getUserId(context);
        if (rm != null) {
            if (rm.getTo() != null && (rm.getTo().equals("all") || rm.getTo().equals
                    (userId))) {

                EventBus.getDefault().post(new PingEvent());
                int type = rm.getType();
                // Types 14, 17 and 28 share TchOrderEvent; 21, 13 and 34 get their own events
                // built from selected fields. STU_WANT_IN, 5, 19 and 23 are matched but do
                // nothing, and unlisted types are ignored.
                switch (type) {
                    case 14:
                    case 17:
                    case 28:
                        EventBus.getDefault().post(new TchOrderEvent(rm));
                        break;
                    case RedisMessage.STU_WANT_IN:
                    case 5:
                        break;
                    case 19:
                        break;
                    case 21:
                        EventBus.getDefault().post(new RaceEvent(rm));
                        break;
                    case 13:
                        // Only the sender and image URL are passed on.
                        EventBus.getDefault().post(new LookResultEvent(rm.getFrom(), rm.getImgUrl()));
                        break;
                    case 34:
                        EventBus.getDefault().post(new VoteEvent(rm.getMid(), rm.getFrom(), rm.getOptionNum()));
                        break;
                    case 23:
                        break;
                }
            }
        }
    }
}
