/*
 * Handles message 493 for the statistics fragment and ignores it once the fragment has no
 * activity. It takes the map carried by the message and drops every key that matches the user id
 * of an answer already held. An AnswerGroupingThread is then started on whatever remains, but only
 * if none is loading.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.Map;

class ResultMessageHandler extends Handler {
    final AnswerStatFragment owner;

    ResultMessageHandler(AnswerStatFragment answerStatFragment) {
        owner = answerStatFragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (owner.getActivity() == null) {
            return;
        }
        if (message.what == 493) {
            Map map = null;
            try {
                // If obj is not a Map, the cast throws, the catch below logs it and map stays
                // null.
                map = (Map) message.obj;
                if (map == null) {
                    return;
                }
                if (!(owner.answers == null || owner.answers.size() <= 0)) {
                    // For example, answers from users a and b with map keys a and c leave only c
                    // to be grouped.
                    for (WbAnswerBean wbAnswerBean : owner.answers) {
                        if (map.containsKey(wbAnswerBean.getUserId())) {
                            map.remove(wbAnswerBean.getUserId());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError(new StringBuilder().append(ResultMessageHandler.class).append("- ").append(e.toString()).toString());
            }
            // No thread is started when every entry was already known, or while one still runs.
            if (map.size() != 0 && !owner.isLoading) {
                owner.isLoading = true;
                new AnswerGroupingThread(this, map).start();
            }
        }
    }
}
