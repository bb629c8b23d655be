/*
 * Handles messages for the whiteboard answer screen while its activity is alive. Message 493
 * carries a map keyed by user id. Before the question is finished, its entries are new answers:
 * they are decoded, stored through WbAnswerDao and appended to the adapter. After it is finished,
 * the map holds scores, which are applied to answers still in unmarkedMap and queued in
 * newMarkList. Other codes act only when RoomStateHolder reports state 5: 291 and 292 are the
 * success and failure of the start or finish action, told apart by the action button's label, and
 * 293 confirms a submit.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

class AnswerMessageHandler extends Handler {
    final WbAnswerFragment fragment;

    AnswerMessageHandler(WbAnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every branch touches the fragment's views, so nothing runs once the activity is gone or
        // finishing.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            switch (msg.what) {
                // Before finished, msg.obj maps user id to a compressed answer string. Once
                // finished, it maps user id to a score string.
                case 493:
                    // pendingReview stays true while this message is processed, and each break
                    // below resets it to false first.
                    fragment.pendingReview = true;
                    Map<String, String> answerRef = null;
                    if (!fragment.finished) {
                        try {
                            // The cast is unchecked. A payload of another type throws here, the
                            // exception is logged, answerRef stays null and the case ends at the
                            // size check.
                            answerRef = (Map<String, String>) msg.obj;
                            if (answerRef != null) {
                                // Drops user ids the adapter already shows, so a repeated map adds
                                // only unseen answers. For example, a map with a, b and c, where a
                                // is already listed, leaves b and c.
                                Iterator<WbAnswerBean> it = fragment.answerAdapter.getAnswers().iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }

                                    WbAnswerBean b = it.next();
                                    if (answerRef.containsKey(b.getUserId())) {
                                        answerRef.remove(b.getUserId());
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Logger.logError(AnswerMessageHandler.class + "- " + e.toString());
                        }
                        // After filtering, an empty map means there is nothing new to add.
                        if (answerRef == null || answerRef.size() == 0) {
                            fragment.pendingReview = false;
                            break;
                        }
                        try {
                            List<WbAnswerBean> beanList = new ArrayList<>();
                            WbAnswerDao taoW = new WbAnswerDao(fragment.getAppContext());
                            for (Map.Entry<String, String> e : answerRef.entrySet()) {
                                // Each value is decoded into a bean and passed through taoW.add.
                                // Entries for which add returns null never reach the adapter.
                                WbAnswerBean b = WbAnswerBean.getBeanFromZipStr(e.getValue());
                                b = taoW.add(b);
                                if (b != null) {
                                    beanList.add(b);
                                }
                            }
                            if (beanList.size() != 0) {
                                fragment.answerAdapter.addAnswers(beanList);
                                fragment.emptyHint.setVisibility(View.GONE);
                                // The count shown is the adapter's total after appending, not the
                                // size of this batch.
                                fragment.countText.setText(" " + fragment.answerAdapter.getItemCount());
                                // scorePending is cleared only when resetNextButton returns true.
                                // Otherwise it stays set and is retried on the next batch.
                                if (fragment.scorePending) {
                                    fragment.scorePending = !fragment.resetNextButton();
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError(AnswerMessageHandler.class + "- " + e.toString());
                        }

                        fragment.pendingReview = false;
                        break;
                    }
                    // Once finished, scores apply only to answers still waiting in unmarkedMap.
                    // With none left, the message is ignored.
                    if (fragment.unmarkedMap == null || fragment.unmarkedMap.size() == 0) {
                        fragment.pendingReview = false;
                        break;
                    }

                    // 有评分的
                    Map<String, String> scoreList = null;
                    try {
                        scoreList = (Map<String, String>) msg.obj;
                        if (scoreList == null) {
                            fragment.pendingReview = false;
                            break;
                        }
                    } catch (Exception e) {
                        Logger.logError(AnswerMessageHandler.class + "- " + e.toString());
                    }
                    if (scoreList == null || scoreList.size() == 0) {
                        fragment.pendingReview = false;
                        break;
                    }


                    try {
                        WbAnswerDao taoW = new WbAnswerDao(fragment.getAppContext());
                        for (Map.Entry<String, String> e : scoreList.entrySet()) {
                            // Each scored user is removed from unmarkedMap, so a later score for
                            // the same user is ignored. For example, scores for a and z with only
                            // a unmarked update a alone.
                            if (fragment.unmarkedMap.containsKey(e.getKey())) {
                                fragment.unmarkedMap.remove(e.getKey());
                                WbAnswerBean b = taoW.findByUserId(e.getKey());
                                if (b != null) {
                                    try {
                                        // A non-numeric score is logged, and the bean is still
                                        // queued and saved with its previous mark.
                                        b.setMarkPoint(Integer.parseInt(e.getValue()));
                                    } catch (Exception e2) {
                                        Logger.logError(getClass() + "- " + e2.toString());
                                    }

                                    fragment.newMarkList.add(b);
                                    taoW.add(b);
                                }
                            }
                        }
                        // With autoRefresh on, queued marks are applied at once and the hint is
                        // cleared. Otherwise the hint shows the queued count in brackets, such as
                        // "(3)", or is cleared when none are queued.
                        if (fragment.autoRefresh) {
                            fragment.hintText.setText("");
                            fragment.addNewMarkData();
                        } else if (fragment.newMarkList.size() == 0) {
                            fragment.hintText.setText("");
                        } else {
                            fragment.hintText.setText("(" + fragment.newMarkList.size() + ")");
                        }
                    } catch (Exception e) {
                        Logger.logError(AnswerMessageHandler.class + "- " + e.toString());
                    }
                    fragment.pendingReview = false;
                    break;
                default:
                    // Codes other than 493 do nothing unless the room state is 5.
                    if (RoomStateHolder.accessor.getInstance().getState() != 5) {
                        break;
                    }
                    switch (msg.what) {

                        // The start or finish request succeeded. The button's current label
                        // decides which step to apply.
                        case 291:
                            fragment.loadingView.setVisibility(View.GONE);
                            // Start succeeded: stop the countdown thread, zero the counters, set
                            // finished so later 493 messages are read as score maps, show a
                            // disabled finish button, clear the answer list and begin polling.
                            if (fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.push_qs_start))) {
                                fragment.countdownText.setVisibility(View.GONE);
                                if (fragment.timerThread != null) {
                                    fragment.timerThread.running = false;
                                }
                                fragment.pendingCount = 0;
                                fragment.lastCount = 0;
                                fragment.emptyHint.setVisibility(View.GONE);
                                fragment.finished = true;
                                fragment.actionButton.setText(fragment.getResources().getString(R.string.push_qs_finish));
                                fragment.actionButton.setEnabled(false);
                                fragment.actionButton.setOnClickListener(new StartAnswerClickListener(this));
                                fragment.detailPanel.setVisibility(View.GONE);
                                // EnableButtonRunnable2 is posted 3000 ms later on a Handler bound
                                // to this thread's looper.
                                new Handler().postDelayed(new EnableButtonRunnable2(this), 3000);
                                // The old refresh timer is cancelled and dropped before the poll
                                // timer below starts.
                                if (fragment.refreshTimer != null) {
                                    fragment.refreshTimer.cancel();
                                    fragment.refreshTimer = null;
                                }
                                fragment.countText.setText(" " + 0);
                                fragment.countText.setTextColor(fragment.getResources().getColor(R.color.text_main_color));
                                // scoreText shows the unmarked total as a denominator, such as
                                // "/12".
                                fragment.scoreText.setText("/" + fragment.unmarkedMap.size());
                                fragment.refreshLayout.setEnabled(true);
                                fragment.answerPanel.setVisibility(View.VISIBLE);
                                fragment.scorePanel.setVisibility(View.VISIBLE);
                                fragment.noDataView.setVisibility(View.VISIBLE);
                                fragment.answerAdapter.getAnswers().clear();
                                fragment.answerAdapter.notifyDataSetChanged();

                                // A daemon Timer runs SyncTimerTask immediately and then every
                                // 5000 ms until it is cancelled.
                                fragment.pollTimer = new Timer(true);
                                fragment.pollTimer.schedule(new SyncTimerTask(this), 0, 5000);
                            } else if (fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.push_qs_finish))) {
                                fragment.actionButton.setText(fragment.getResources().getString(R.string.push_qs_submit));
                                fragment.actionButton.setEnabled(false);
                                fragment.detailPanel.setVisibility(View.VISIBLE);
                                fragment.autoRefresh = false;
                                fragment.hintText.setText("");
                                fragment.addNewMarkData();
                                if (fragment.unmarkedMap != null && fragment.unmarkedMap.size() > 0) {
                                    fragment.noDataView.setVisibility(View.GONE);
                                    List<WbAnswerBean> list = new ArrayList<>();
                                    list.addAll(fragment.unmarkedMap.values());
                                    // Inserting from oldSize refreshes only the new rows. For
                                    // example, with 4 rows shown and 3 unmarked answers, positions
                                    // 4 to 6 are notified.
                                    int oldSize = fragment.answerAdapter.getItemCount();
                                    fragment.answerAdapter.getAnswers().addAll(list);
                                    fragment.answerAdapter.notifyItemRangeInserted(oldSize, list.size());
                                    fragment.countText.setText(" " + fragment.answerAdapter.getItemCount());
                                    fragment.addToScoreList(list);
                                }
                            }
                            break;
                        // The request failed. Whether start or finish was pending, the button is
                        // re-enabled and an error toast is shown.
                        case 292:
                            fragment.loadingView.setVisibility(View.GONE);
                            if (fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.push_qs_start))) {
                                fragment.actionButton.setEnabled(true);
                                ToastUtil.showShort(fragment.getAppContext(), R.string.to_err);

                            } else if (fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.push_qs_finish))) {
                                fragment.actionButton.setEnabled(true);
                                ToastUtil.showShort(fragment.getAppContext(), R.string.to_err);
                            }
                            break;

                        // submit
                        case 293:
                            if (!fragment.actionButton.getText().toString().equals(fragment.getResources().getString(R.string.push_qs_submit))) {
                                break;
                            }
                            fragment.submitting = false;
                            fragment.actionButton.setEnabled(false);
                            // Same rule as above: scorePending stays set only if resetNextButton
                            // fails.
                            fragment.scorePending = !fragment.resetNextButton();
                            // ToggleFlagRunnable runs 5000 ms after the submit is confirmed.
                            new Handler().postDelayed(new ToggleFlagRunnable(this), 5000);
                            break;
                    }
            }

        }

    }
}
