/*
 * Handles messages for an AnswerFragment on the thread of the Looper it was created with, and
 * ignores every message once the activity is gone or finishing. Code 293 clears paused. Code 493
 * carries a map of answer keys to gzipped values: they are stored through PtAnswerDao, answers is
 * reloaded, answerIndex is advanced and loadAnswers runs. Codes 491 and 492 ask the
 * TaskPaperActivity to finish marking or to cancel submission. Other codes fall through the switch
 * untouched.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.page.activities.TaskPaperActivity;

import java.util.Map;
import java.util.Set;

class TaskMessageHandler extends Handler {
    final AnswerFragment owner;

    TaskMessageHandler(AnswerFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 293:
                owner.paused = false;
                break;
            case 493:
                // 加载答案
                owner.refreshing = true;
                Map<String, String> answerMap = null;
                try {
                    // The cast is unchecked. An obj that is not a Map throws here, is logged, and
                    // leaves answerMap null, which is then treated as empty.
                    answerMap = (Map<String, String>) msg.obj;
                } catch (Exception e) {
                    Logger.logError(TaskMessageHandler.class + "- " + e.toString());
                }
                // A missing or empty map resets refreshing and stops without touching the DAO.
                if (answerMap == null || answerMap.size() == 0) {
                    owner.refreshing = false;
                    break;
                }
                if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
                    return;
                }
                PtAnswerDao answerDao;
                try {
                    answerDao = new PtAnswerDao(owner.getAppContext());
                    Set<Map.Entry<String, String>> answerSet = answerMap.entrySet();
                    for (Map.Entry<String, String> entry : answerSet) {
                        // Each entry has its own try, so one bad value is logged and skipped while
                        // the rest are still stored.
                        try {
                            answerDao.createAnswer(entry.getKey(), GzipCodec.decompress(entry.getValue()));
                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                    }
                    answerDao = new PtAnswerDao(owner.getAppContext());
                    owner.answers = answerDao.getAll();
                    // answerIndex is incremented before loadAnswers runs, so loadAnswers sees the
                    // advanced index.
                    owner.answerIndex++;
                    owner.loadAnswers();
                    owner.refreshing = false;
                } catch (Exception ex) {
                    Logger.logTest("PtAnswerDao init e: " + ex.toString());
                }
                break;
            case 491:
                // These codes require the host activity to be a TaskPaperActivity; any other host
                // makes the cast throw.
                TaskPaperActivity taskActivity = (TaskPaperActivity) owner.getActivity();
                if (taskActivity != null) {
                    taskActivity.finishMarking();
                }
                break;
            case 492:
                taskActivity = (TaskPaperActivity) owner.getActivity();
                if (taskActivity != null) {
                    taskActivity.cancelSubmit();
                }
                break;
        }
    }
}
