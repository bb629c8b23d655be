/*
 * Main-thread handler for MarkAnswerFragment's marking flow. Messages 291 and 292 report how a
 * start or stop attempt came out, and 493 delivers a map of scores. Which branch of 291 and 292
 * runs depends on whether hintButton still reads title_mark. The submitting flag is true while
 * scores are applied.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

class ResultMessageHandler2 extends Handler {
        final MarkAnswerFragment fragment;

        ResultMessageHandler2(MarkAnswerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the fragment is destroyed are dropped, so no views are
            // touched.
            if (fragment.destroyed) {
                return;
            }

            // Every message that gets past the guard hides the empty view, even what codes the
            // switch has no case for.
            fragment.emptyView.setVisibility(View.GONE); 
            switch (msg.what) {
                case 291:
                    if (fragment.hintButton.getText().toString().equals(fragment.getAppContext().getString(R.string.title_mark))) {
                        // The marking branch resets lastCount and lastPosition to 0 and empties
                        // the answer list. It then starts a daemon Timer that runs
                        // ControlTimerTask at once and then every 5000 ms, so the list refills
                        // from a clean start.
                        fragment.enterMarkingMode();
                        fragment.lastCount = 0;
                        fragment.lastPosition = 0;
                        fragment.noAnswerView.setVisibility(View.VISIBLE);
                        fragment.answerAdapter.getAnswers().clear();
                        fragment.answerAdapter.notifyDataSetChanged();
                        // Each 291 in this branch creates a new Timer in refreshTimer, and nothing
                        // here cancels one that is already running.
                        fragment.refreshTimer = new Timer(true);
                        fragment.refreshTimer.schedule(new ControlTimerTask(this), 0, 5000);
                    } else {
                        fragment.markingMode = false;
                        fragment.pendingCountText.setText("");
                        fragment.refreshPendingMarks();
                        fragment.refreshEnabled = true;
                        fragment.tipView.setVisibility(View.VISIBLE);
                        fragment.hintButton.setVisibility(View.GONE);
                        fragment.markButton.setVisibility(View.VISIBLE);

                        if (fragment.markedAnswers != null && fragment.markedAnswers.size() > 0) {
                            fragment.noAnswerView.setVisibility(View.GONE);
                            List<WbAnswerBean> dataList = new ArrayList<>();
                            dataList.addAll(fragment.markedAnswers.values());
                            // start is read before addAll, so the range inserted is right: with 3
                            // rows shown and 2 marked answers, rows 3 and 4 are announced.
                            int start = fragment.answerAdapter.getItemCount();
                            fragment.answerAdapter.getAnswers().addAll(dataList);
                            fragment.answerAdapter.notifyItemRangeInserted(start, dataList.size());
                            fragment.updateScoreList(dataList);
                        }

                        // Only after this branch does a tap on tipView submit the marks.
                        fragment.tipView.setOnClickListener(new SubmitMarksClickListener(this));
                    }
                    break;

                case 292:
                    // Both branches re-enable hintButton and show mark_start_fail; the title_mark
                    // branch also sets refreshEnabled and shows tipView again.
                    if (fragment.hintButton.getText().toString().equals(fragment.getAppContext().getString(R.string.title_mark))) {
                        fragment.hintButton.setEnabled(true);
                        fragment.refreshEnabled = true;
                        fragment.tipView.setVisibility(View.VISIBLE);
                        ToastUtil.showShort(fragment.getAppContext(), R.string.mark_start_fail);
                    } else {
                        fragment.hintButton.setEnabled(true);
                        ToastUtil.showShort(fragment.getAppContext(), R.string.mark_start_fail);
                    }
                    break;

                case 493:
                    fragment.submitting = true;
                    Map<String, String> scores = null;
                    try {
                        // The cast is unchecked. If obj is not a Map the error is logged and
                        // scores stays null, so the check below returns. Every return resets
                        // submitting to false.
                        scores = (Map<String, String>) msg.obj;
                        if (scores == null) {
                            fragment.submitting = false;
                            return;
                        }
                    } catch (Exception e) {
                        Logger.logError(ResultMessageHandler2.class + "- " + e.toString());
                    }
                    if (scores == null || scores.size() == 0) {
                        fragment.submitting = false;
                        return;
                    }

                    try {
                        PtAnswerDao answerDao = new PtAnswerDao(fragment.getAppContext());
                        for (Map.Entry<String, String> entry : scores.entrySet()) {
                            try {
                                // A value that is not a number throws NumberFormatException; it is
                                // logged and only that entry is skipped, and the rest still apply.
                                fragment.applyMarkScore(answerDao, entry.getKey(), Integer.parseInt(entry.getValue()));
                            } catch (Exception e) {
                                Logger.logError(getClass() + "- " + e.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(ResultMessageHandler2.class + "- " + e.toString());
                    }
                    // In marking mode the score list is rebuilt from scratch using the updated
                    // answers, so the scores just applied are shown.
                    if (fragment.markingMode) {
                        fragment.scoreAdapter.getAnswers().clear();
                        fragment.updateScoreList(fragment.answerAdapter.getAnswers());
                    }
                    fragment.submitting = false;
                    break;
            }
        }
    }
