/*
 * Submits the marks in MarkAnswerFragment. Each answer in the adapter becomes one JSON object, the
 * array is posted as a PageMarkChangeEvent on the default EventBus, and then the fragment removes
 * itself.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.newbeans.PageMarkChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class SubmitMarksClickListener implements View.OnClickListener {
        final ResultMessageHandler2 owner;

        SubmitMarksClickListener(ResultMessageHandler2 owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            JSONArray scoreArray = new JSONArray();
            try {
                List<WbAnswerBean> scoreList = owner.fragment.answerAdapter.getAnswers();
                for (WbAnswerBean bean : scoreList) {
                    JSONObject scoreObj = new JSONObject();
                    // Every object carries the same itemId from alertData, along with that
                    // answer's user and mark fields.
                    scoreObj.put("itemId", owner.fragment.alertData.getData().getItemId());
                    scoreObj.put("jid", bean.getUserId());
                    scoreObj.put("markJid", bean.getMarkJid());
                    scoreObj.put("markName", bean.getMarkName());
                    scoreObj.put("markPoint", bean.getMarkPoint());
                    scoreArray.put(scoreObj);
                }
            } catch (Exception e) {
                Logger.logError(SubmitMarksClickListener.class + "- " + e.toString());
                return;
            }
            // If building fails, nothing is posted and the fragment stays open. An empty
            // adapter posts "[]".
            EventBus.getDefault().post(new PageMarkChangeEvent(scoreArray.toString()));
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            owner.fragment.getFragmentManager().beginTransaction().remove(owner.fragment).commitAllowingStateLoss();
        }
    }
