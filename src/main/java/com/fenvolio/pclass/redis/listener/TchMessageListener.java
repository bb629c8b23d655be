/*
 * Handles messages arriving for a teacher device: each JSON payload is parsed into a RedisMessage
 * and, when addressed to all or to this user's exact id, dispatched by type. Answering, screen and
 * other student messages are relayed as broadcasts limited to this app's package, and vote answers
 * are posted on EventBus as a VoteEvent. Unlike the student listener there is no asterisk list
 * match, and messages that fail to parse or are addressed elsewhere are dropped.
 */
package com.fenvolio.pclass.redis.listener;

import android.content.Context;
import android.content.Intent;

import com.obvivan.tools.util.Logger;
import com.fenvolio.callback.MessageListener2;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.redis.newbeans.VoteEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class TchMessageListener implements MessageListener2 {
    Context context;

    public TchMessageListener(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String channel, String msg) {
        String user;
        RedisMessage redisMessage = null;
        Logger.logXmpp("TchListener [" + channel + "]onMessage: " + msg);
        try {
            Gson gson = new Gson();
            redisMessage = gson.fromJson(msg, RedisMessage.class);
        } catch (Exception e) {
            Logger.logError(this.getClass() + "- " + e.toString());
            redisMessage = null;
        }
        user = LoginPrefs.getUserId(context);
        // A failed parse or a null to field skips all handling, and types not listed in the switch
        // are ignored.
        if (redisMessage != null && redisMessage.getTo() != null) {
            if (redisMessage.getTo().equals("all") || redisMessage.getTo().equals(user)) {
                switch (redisMessage.getType()) {
                    case 21:
                        Intent intent = new Intent("com.fenvolio.pclassbroadcast_tag_answering");
                        intent.putExtra("redisMessage", redisMessage);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        break;
                    // Type 13 passes only the sender id and the image URL as extras, not the whole
                    // message.
                    case 13:
                        Intent lookIntent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_look");
                        lookIntent.putExtra("uid", redisMessage.getFrom());
                        lookIntent.putExtra("url", redisMessage.getImgUrl());
                        lookIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(lookIntent);
                        break;
                    case 14:
                        intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_tch");
                        intent.putExtra("redisMessage", redisMessage);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        break;
                    // Types 14, 17 and 28 all reach the teacher message receiver with the full
                    // message.
                    case 17:
                    case 28:
                        intent = new Intent("com.fenvolio.pclasspcl_broadcast_tag_message_tch");
                        intent.putExtra("redisMessage", redisMessage);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                        break;
                    // Vote answers reach EventBus subscribers as the message id, sender and
                    // optionNum, with no broadcast.
                    case 34:
                        EventBus.getDefault().post(new VoteEvent(redisMessage.getMid(), redisMessage.getFrom(), redisMessage.getOptionNum()));
                        break;
                }
            }
        }
    }
}
