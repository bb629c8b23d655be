/*
 * Applies marking updates and next-button state changes to the answer-marking fragment on the
 * handler's thread, reading and writing the fragment's fields directly. Message 0x1ed carries a
 * map keyed by user id. Before marking is finished, its new entries are decoded, stored through
 * WbAnswerDao and appended to the answer list. After marking is finished, entries that match
 * still-unmarked answers get their mark points set, are saved and are queued in pendingAnswers.
 * Messages 0x123, 0x124 and 0x125 move the next button between its clear-up, retry and waiting
 * texts. The fragment's started flag is set while a 0x1ed message is handled.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

class AnswerHandler extends Handler{
    final AnswerMarkFragment fragment;

    AnswerHandler(AnswerMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Every message is dropped once the fragment is destroyed or detached, or once its
        // activity is gone or finishing, because the code below touches views and resources.
        if (
                fragment.destroyed ||
                        fragment.getActivity() == null ||
                        fragment.getActivity().isFinishing() ||
                        !fragment.isAdded()) {
            return;
        }

        if (msg.what == 0x1ed) {
            fragment.started = true;

            // After marking is finished, an update only matters while some answers are still
            // unmarked, so with none left the message is ignored.
            if (fragment.finished) {
                if (fragment.unmarkedAnswers == null ||
                        fragment.unmarkedAnswers.size() == 0) {
                    return;
                }
            }

            Map<String, String> update = null;

            try {
                // The payload is a map from user id to a string: a compressed answer before
                // finishing, a mark point after. A payload that is not a Map throws here, the
                // exception is logged, and update stays null, which the check below handles.
                update = (Map<String, String>) msg.obj;
                if (update == null) {
                    fragment.started = false;
                    return;
                }

                // Users who already have an answer in the adapter are removed, so a resent answer
                // is not added twice. This changes the map held in msg.obj itself.
                if (!fragment.finished) {
                    //忽略已经存在答案
                    for (WbAnswerBean item : fragment.answerAdapter.getAnswers()) {
                        if (update.containsKey(item.getUserId())) {
                            update.remove(item.getUserId());
                        }
                    }
                }

            } catch (Exception e) {
                Logger.logError(AnswerHandler.class + "- " + e.toString());
            }
            // Nothing new is left, so started is cleared and handling stops.
            if (update == null || update.size() == 0) {
                fragment.started = false;

                return;
            }

            if (fragment.finished) {
                try {
                    WbAnswerDao dao = new WbAnswerDao(fragment.getContext());

                    for (Map.Entry<String, String> entry : update.entrySet()) {
                        // The earlier finished check ensures unmarkedAnswers is non-null here.
                        // Each user is removed from that map before being applied, so a later
                        // update for the same user is skipped.
                        if (fragment.unmarkedAnswers.containsKey(entry.getKey())) {
                            fragment.unmarkedAnswers.remove(entry.getKey());

                            // The stored answer is reloaded and given the parsed mark point, then
                            // queued and saved again. A mark value that is not an integer is only
                            // logged; the answer is still queued and saved with its previous mark
                            // point.
                            WbAnswerBean matched = dao.findByUserId(entry.getKey());
                            if (matched != null) {
                                try {
                                    matched.setMarkPoint(Integer.parseInt(entry.getValue()));
                                } catch (Exception e) {
                                    Logger.logError(getClass() + "- " + e.toString());
                                }
                                fragment.pendingAnswers.add(matched);

                                dao.add(matched);
                            }
                        }
                    }

                    // When active, queued answers are shown at once through addNewMarkData.
                    // Otherwise the hint shows how many are waiting, for example "(3)" for three
                    // queued answers, or nothing when the queue is empty.
                    if (fragment.active) {
                        fragment.hintText.setText("");

                        fragment.addNewMarkData();
                    } else {
                        if (fragment.pendingAnswers.size() == 0) {
                            fragment.hintText.setText("");
                        } else {
                            fragment.hintText.setText("(" + fragment.pendingAnswers.size() + ")");
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(AnswerHandler.class + "- " + e.toString());
                }

            } else {
                // Before finishing, each value is decoded into an answer bean and stored. Only the
                // non-null beans returned by dao.add are shown.
                try {
                    List<WbAnswerBean> answers = new ArrayList<>();

                    WbAnswerDao dao = new WbAnswerDao(fragment.getContext());

                    for (Map.Entry<String, String> entry : update.entrySet()) {
                        WbAnswerBean bean = WbAnswerBean.getBeanFromZipStr(entry.getValue());
                        bean = dao.add(bean);
                        if (bean != null) {
                            answers.add(bean);
                        }
                    }

                    // Appending rows hides the empty hint and sets the count to the adapter's
                    // whole item count, not just the new rows.
                    if (answers.size() != 0) {
                        fragment.answerAdapter.addAnswers(answers);

                        fragment.emptyHint.setVisibility(View.GONE);

                        fragment.countText.setText(" " + fragment.answerAdapter.getItemCount());

                        // A push that was deferred earlier is tried again. pendingPush stays true
                        // only if resetNextButton returns false.
                        if (fragment.pendingPush) {
                            fragment.pendingPush = !fragment.resetNextButton();
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(AnswerHandler.class + "- " + e.toString());
                }

            }

            // started is cleared here even when the branch above threw and logged an exception.
            fragment.started = false;
            return;
        } else {
            // In stage 0, every button-state message is ignored.
            if (fragment.getStage() == 0) {
                return;
            }

            if (fragment.destroyed || !fragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                // 0x123 hides the loading view, then advances the next button according to its
                // current text, but only while the back button is enabled.
                case 0x123:
                    fragment.loadingView.setVisibility(View.GONE);
                    if (!fragment.backButtonLayout.isEnabled()) {
                        return;
                    }

                    // Clear-up state: the countdown stops and the session is marked finished. The
                    // button switches to retry, disabled, with EnableRetryRunnable posted 3000 ms
                    // later. The answer list is emptied, the header shows " 0" over the unmarked
                    // count, and PushMarkTask polling begins.
                    if (fragment.nextButton.getText().toString()
                            .equals(fragment.getResources().getString(R.string.room_mark_finish_clearup))) {

                        fragment.countdownText.setVisibility(View.GONE);

                        if (fragment.countdownThread != null) {
                            fragment.countdownThread.running = false;
                        }
                        fragment.pendingCount = 0;

                        fragment.scrollOffset = 0;

                        fragment.emptyHint.setVisibility(View.GONE);

                        fragment.finished = true;

                        fragment.nextButton.setText(fragment.getResources().getString(R.string.room_mark_finish_retry));

                        fragment.nextButton.setEnabled(false);
                        fragment.nextButton.setOnClickListener(new RetryClickListener2(this));

                        fragment.hintLayout.setVisibility(View.GONE);

                        // new Handler() binds to the current thread's looper, which is this
                        // handler's own thread.
                        new Handler().postDelayed(new EnableRetryRunnable(this), 3000);

                        // The refresh timer is cancelled and dropped so it does not keep running
                        // alongside the mark-polling timer started below.
                        if (fragment.refreshTimer != null) {
                            fragment.refreshTimer.cancel();
                            fragment.refreshTimer = null;
                        }

                        fragment.countText.setText(" 0");
                        fragment.countText.setTextColor(fragment.getResources().getColor(R.color.room_text_green));

                        // The denominator is the size of unmarkedAnswers, or "0" when that map is
                        // null; for example, 12 unmarked answers shows "/12".
                        fragment.scoreText.setText("/" + ((fragment.unmarkedAnswers != null) ? fragment.unmarkedAnswers.size() : "0"));

                        fragment.refreshLayout.setEnabled(true);

                        fragment.scoreLayout.setVisibility(View.VISIBLE);
                        fragment.clearSearchView.setVisibility(View.VISIBLE);
                        fragment.loadingView.setVisibility(View.VISIBLE);
                        fragment.answerAdapter.getAnswers().clear();
                        fragment.answerAdapter.notifyDataSetChanged();

                        // Timer(true) creates a daemon timer. PushMarkTask runs at once (delay 0)
                        // and then every 5000 ms until it is cancelled.
                        fragment.finishTimer = new Timer(true);
                        fragment.finishTimer.schedule(new PushMarkTask(this), 0, 5000);
                    } else if (fragment.nextButton.getText().toString()
                            .equals(fragment.getResources().getString(R.string.room_mark_finish_retry))) {
                        // Retry state: the button switches to waiting and the hint is shown.
                        // active is cleared, so later marks are counted in the hint instead of
                        // being shown. Queued answers are flushed, and any answers still unmarked
                        // are shown again.
                        fragment.nextButton.setText(fragment.getResources().getString(R.string.room_mark_finish_waiting));

                        fragment.nextButton.setEnabled(false);

                        fragment.hintLayout.setVisibility(View.VISIBLE);

                        fragment.active = false;

                        fragment.hintText.setText("");

                        fragment.addNewMarkData();

                        // Unmarked answers are appended after the current rows. insertStart is the
                        // old item count, so only the new range is notified; for example, 4 rows
                        // plus 3 unmarked notifies positions 4 to 6.
                        if (fragment.unmarkedAnswers != null && fragment.unmarkedAnswers.size() > 0) {
                            fragment.loadingView.setVisibility(View.GONE);

                            List<WbAnswerBean> existList = new ArrayList<>();

                            existList.addAll(fragment.unmarkedAnswers.values());

                            int insertStart = fragment.answerAdapter.getItemCount();

                            fragment.answerAdapter.getAnswers().addAll(existList);

                            fragment.answerAdapter.notifyItemRangeInserted(insertStart, existList.size());

                            //更新界面
                            fragment.countText.setText(" " + fragment.answerAdapter.getItemCount());

                            //删除作答
                            fragment.addToScoreList(existList);
                        }
                    }

                    break;
                // 0x124 always hides the loading view. Only in the clear-up or retry state does it
                // re-enable the next button and show the search_failed toast.
                case 0x124:
                    fragment.loadingView.setVisibility(View.GONE);

                    if (fragment.nextButton.getText().toString()
                            .equals(fragment.getResources().getString(R.string.room_mark_finish_clearup))) {
                        fragment.nextButton.setEnabled(true);

                        ToastUtil.showShort(fragment.getContext(), R.string.search_failed);
                    } else if (fragment.nextButton.getText().toString()
                            .equals(fragment.getResources().getString(R.string.room_mark_finish_retry))) {
                        fragment.nextButton.setEnabled(true);

                        ToastUtil.showShort(fragment.getContext(), R.string.search_failed);
                    }

                    break;
                // 0x125 acts only in the waiting state. It clears submitting, disables the button,
                // lets resetNextButton decide pendingPush, and posts ReadyStateUpdater 5000 ms
                // later.
                case 0x125:
                    if (!fragment.nextButton.getText().toString()
                            .equals(fragment.getResources().getString(R.string.room_mark_finish_waiting))) {
                        return;
                    }

                    fragment.submitting = false;
                    fragment.nextButton.setEnabled(false);

                    fragment.pendingPush = !fragment.resetNextButton();

                    new Handler().postDelayed(new ReadyStateUpdater(this), 5000);

                    break;
            }

            return;
        }
    }
}
