/*
 * Fragment for marking one question: a pending grid lists students' whiteboard answers and a score
 * grid lists the same answers under score headers. When the room state is 3 and there are at least
 * two answers, onViewCreated either shows the hint button with a start listener, resumes a round
 * that already has markers, or enters marking mode with a five-second refresh timer. setAlertData
 * starts a round by assigning each answer to another student, writing the assignment into each
 * stored answer's JSON and uploading the assignments with the fragment's handler. Scores arrive
 * through applyMarkScore, which shows them at once or buffers them until refreshPendingMarks
 * merges them.
 */
package com.fenvolio.pclass.answer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.WbAnswerAdapter3;
import com.fenvolio.pclass.adapter.WbAnswerListAdapter;
import com.fenvolio.pclass.dao.PtAnswerDao;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.http.bean.AlertBean;
import com.fenvolio.pclass.old.http.bean.OneStuTestBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.session.WbAnswerPanel;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Marking pane for one question: the students' answers and the same answers grouped by score.
 */
public class MarkAnswerFragment extends BaseFragment {

    TextView pendingCountText;
    View scoreBar;
    View bottomBar;
    TextView leftTab;
    TextView rightTab;
    RecyclerView pendingList;
    RecyclerView scoreList;
    WbAnswerListAdapter answerAdapter;
    WbAnswerAdapter3 scoreAdapter;
    AlertBean alertData;
    View markButton;
    /**
     * Answers still awaiting a score, keyed by the id of the student who wrote them;
     * applyMarkScore removes an entry once its score is applied.
     */
    HashMap<String, WbAnswerBean> markedAnswers;
    /**
     * Round tag of item id, underscore and current milliseconds; taken from the arguments at first
     * and renewed by each setAlertData.
     */
    String markTag;
    /**
     * Runs RefreshTimerTask3 every 5000 ms once marking mode is entered, until onDestroyView
     * cancels it and sets this to null.
     */
    volatile Timer refreshTimer;
    SwipeRefreshLayout refreshLayout;
    WbAnswerPanel refreshHelper;
    /**
     * Scored answers held back while directScore is false; refreshPendingMarks merges them into
     * the grids and empties this list.
     */
    List<WbAnswerBean> pendingMarks = new ArrayList<>();
    /**
     * True puts an incoming score into the pending grid at once; false buffers it in pendingMarks.
     * Resuming a round that already has markers sets it false.
     */
    boolean directScore = true;
    boolean markingMode = false;
    int lastCount = 0;
    int lastPosition = 0;
    boolean refreshEnabled = true;
    View tipView;
    TextView hintButton;
    View emptyView;
    View noAnswerView;
    /**
     * Set true in onDestroyView and never reset in this class.
     */
    volatile boolean destroyed = false;
    int pollCount = 0;
    /**
     * Receives the result of the upload started at the end of setAlertData.
     */
    Handler handler = new ResultMessageHandler2(this);
    /**
     * setAlertData runs only while this is true and sets it false at once, so a repeated call is
     * dropped until something sets it true again.
     */
    boolean dataReady = false;
    boolean submitting = false;

    public static MarkAnswerFragment newInstance(AlertBean itemData, String markTag) {
        MarkAnswerFragment fragment = new MarkAnswerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("markTag", markTag);
        arguments.putSerializable("itemData", itemData);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answer_mark, container, false);
    }

    public void setAlertData(AlertBean searchResult) {
        if (!dataReady) {
            return;
        }
        // Cleared before any work, so a second delivery while this round is set up is ignored.
        dataReady = false;
        alertData = searchResult;
        PtAnswerDao answerDao = new PtAnswerDao(getAppContext());
        // A fresh tag per round, e.g. item 42 at time 5000 ms gives 42_5000.
        markTag = alertData.getData().getItemId() + "_" + System.currentTimeMillis();
        answerAdapter.setAnswers(alertData.getData().getAnswerList());
        markedAnswers = new HashMap<>();
        HashMap<String, MarkedBean> assignments = new HashMap<>();
        List<WbAnswerBean> answers = answerAdapter.getAnswers();
        // each student marks the next student's answer, the last one marks the first
        for (int i = 0; i < answers.size(); i++) {
            WbAnswerBean answer = answers.get(i);
            // With answers from A, B and C, A marks B's, B marks C's and C wraps to A's; a single
            // answer is assigned to its own writer, and an empty list uploads an empty map.
            WbAnswerBean assignedTo = i < answers.size() - 1 ? answers.get(i + 1) : answers.get(0);
            MarkedBean assignment = new MarkedBean(assignedTo.getUserId(), assignedTo.getUserWbImg(), markTag);
            // Keyed by the marker, each assignment carries the id and whiteboard image of the
            // answer to mark plus the round tag.
            assignments.put(answer.getUserId(), assignment);
            // -1 is the unscored mark point; onViewCreated treats -1 as still awaiting a score
            // when it resumes.
            assignedTo.addMark(answer.getUserId(), answer.getUserName(), -1);
            markedAnswers.put(assignedTo.getUserId(), assignedTo);
            // Each assigned student needs a stored answer row, since its JSON is read outside the
            // try below.
            PtAnswerBean answerBean = answerDao.getByUserId(assignedTo.getUserId());
            String jsonText = answerBean.getUserAnswerStr();
            try {
                OneStuTestBean stuTestBean = new Gson().fromJson(jsonText, OneStuTestBean.class);
                for (OneStuTestBean.AnswerData data : stuTestBean.getAnswerList()) {
                    // Only the entry for this question gets the marker's id, name, the -1 score
                    // and the page-suffixed image address; other questions stay as stored.
                    if (data.getItemId().equals(alertData.getData().getItemId())) {
                        data.setMarkJid(assignedTo.getMarkJid());
                        data.setMarkName(assignedTo.getMarkName());
                        data.setMarkPoint(assignedTo.getMarkPoint());
                        data.setMarkImgUrl(PageFileNames.addPageSuffix(assignedTo.getUserWbImg()));
                        break;
                    }
                }
                answerBean.setUserAnswerStr(new Gson().toJson(stuTestBean));
                answerDao.save(answerBean);
            } catch (Exception e) {
                Logger.logError(MarkAnswerFragment.class + "- " + e.toString());
            }
        }
        // The upload runs once after the loop with the whole map; its result arrives on handler.
        RoomRedisFacade.uploadMarkedBeans(getAppContext(), assignments, markTag, handler);
    }

    /**
     * Applies a score to the answer written by userId and returns true only if that answer was
     * awaiting one. The answer is removed from markedAnswers, so a repeat score for the same user
     * returns false, and the stored JSON entry for this question gets the score.
     */
    final boolean applyMarkScore(PtAnswerDao answerDao, String userId, int scoreType) {
        try {
            if (markedAnswers != null && markedAnswers.containsKey(userId)) {
                WbAnswerBean answer = markedAnswers.get(userId);
                if (answer == null) {
                    return false;
                }
                answer.setMarkPoint(scoreType);
                markedAnswers.remove(userId);
                int position = -1;
                List<WbAnswerBean> answers = answerAdapter.getAnswers();
                // Linear search by writer id for the answer's current slot in the pending grid; -1
                // means it isn't shown yet.
                for (int i = 0; i < answers.size(); i++) {
                    WbAnswerBean existing = answers.get(i);
                    if (existing.getUserId().equals(answer.getUserId())) {
                        position = i;
                        break;
                    }
                }
                // With directScore the grid changes now: a new row is appended at the end, or the
                // existing row is replaced in place.
                if (directScore) {
                    if (position == -1) {
                        answerAdapter.addAnswer(answer);
                        answerAdapter.notifyItemInserted(answerAdapter.getItemCount() - 1);
                    } else {
                        answerAdapter.replaceAnswer(position, answer);
                        answerAdapter.notifyItemChanged(position);
                    }
                } else {
                    // Otherwise the answer waits in pendingMarks and the label shows the buffered
                    // count, e.g. three buffered scores show (3).
                    pendingMarks.add(answer);
                    if (pendingMarks.size() == 0) {
                        pendingCountText.setText("");
                    } else {
                        pendingCountText.setText("(" + pendingMarks.size() + ")");
                    }
                }
                PtAnswerBean answerBean = answerDao.getByUserId(answer.getUserId());
                try {
                    OneStuTestBean stuTestBean = new Gson().fromJson(answerBean.getUserAnswerStr(), OneStuTestBean.class);
                    for (OneStuTestBean.AnswerData data : stuTestBean.getAnswerList()) {
                        if (data.getItemId().equals(alertData.getData().getItemId())) {
                            data.setMarkPoint(answer.getMarkPoint());
                            break;
                        }
                    }
                    answerBean.setUserAnswerStr(new Gson().toJson(stuTestBean));
                    answerDao.save(answerBean);
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                // Any applied score hides noAnswerView, which onViewCreated shows when no answer
                // is scored.
                noAnswerView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            Logger.logError(MarkAnswerFragment.class + "- " + e.toString());
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item data and tag come from the arguments set in newInstance; the setup below reads
        // both.
        alertData = (AlertBean) getArguments().getSerializable("itemData");
        markTag = getArguments().getString("markTag");
        markButton = view.findViewById(R.id.answer_mark_button);
        tipView = view.findViewById(R.id.answer_mark_no_student);
        emptyView = view.findViewById(R.id.answer_mark_empty);
        noAnswerView = view.findViewById(R.id.answer_mark_all_done);
        hintButton = (TextView) view.findViewById(R.id.answer_mark_hint_btn);
        scoreBar = view.findViewById(R.id.answer_mark_score_container);
        leftTab = (TextView) view.findViewById(R.id.answer_mark_tab_left);
        rightTab = (TextView) view.findViewById(R.id.answer_mark_tab_right);
        bottomBar = view.findViewById(R.id.answer_mark_bottom_bar);
        pendingCountText = (android.widget.TextView) view.findViewById(R.id.answer_mark_pending_count);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.answer_mark_swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.transparent_black);
        // Pull-to-refresh starts off and is switched on only when a round is resumed or marking
        // mode is entered.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        // For user types that LoginPrefs does not accept, the tip view stays invisible.
        if (!LoginPrefs.isValidUserType(getAppContext())) {
            tipView.setVisibility(View.INVISIBLE);
        }
        pendingList = (RecyclerView) view.findViewById(R.id.answer_mark_pending_list);
        scoreList = (RecyclerView) view.findViewById(R.id.answer_mark_score_list);
        tipView.setOnClickListener(new RemoveFragmentListener(this));
        // number of columns that fit the screen width
        int columnCount = (int) ((ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dpToPx(getAppContext(), 60.0f)) * 1.0f / ScreenUtil.dpToPx(getAppContext(), 260.0f));
        // E.g. a 1280 px wide screen at density 2 gives (1280 - 120) / 520 = 2.23, cut to 2
        // columns.
        pendingList.setLayoutManager(new GridLayoutManager(getAppContext(), columnCount));
        answerAdapter = new WbAnswerListAdapter(getAppContext(), alertData.getData().getAnswerList());
        pendingList.setAdapter(answerAdapter);
        answerAdapter.setItemClickListener(new AnswerResultCallback(this));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), columnCount);
        // The score grid uses the same column count, with item span sizes decided by
        // GroupSpanSizeLookup.
        gridLayoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(this, columnCount));
        scoreList.setLayoutManager(gridLayoutManager);
        scoreAdapter = new WbAnswerAdapter3(getAppContext(), new ArrayList<WbAnswerBean>());
        scoreList.setAdapter(scoreAdapter);
        scoreAdapter.setItemClickListener(new AnswerClickListener2(this));
        leftTab.setOnClickListener(new ScoreTabClickListener(this));
        rightTab.setOnClickListener(new ResetSearchClickListener(this));
        bottomBar.setOnClickListener(new ClearSearchWithCheckListener(this));
        int pixels = ScreenUtil.dpToPx(getAppContext(), 280.0f);
        // Both scroll listeners receive 280 dp converted to pixels for the current screen.
        pendingList.addOnScrollListener(new ScrollOffsetListener2(this, pixels));
        scoreList.addOnScrollListener(new ScrollListener3(this, pixels));
        // Room state 3 shows the mark button; with at least two answers the marking setup below
        // runs as well.
        if (RoomStateHolder.accessor.getInstance().getState() == 3) {
            markButton.setVisibility(View.VISIBLE);
        }
        if (RoomStateHolder.accessor.getInstance().getState() == 3 && answerAdapter.getItemCount() > 1) {
            // isMark 0: if no answer has a marker id yet, the hint button is shown with a start
            // listener; if one has, the round is resumed with buffered scoring and no timer.
            if (0 == alertData.getData().getIsMark()) {
                boolean markJidFound = false;
                Iterator<WbAnswerBean> iterator = answerAdapter.getAnswers().iterator();
                while (iterator.hasNext()) {
                    WbAnswerBean answer = iterator.next();
                    if (!StringUtil.isBlank(answer.getMarkJid())) {
                        markJidFound = true;
                        break;
                    }
                }
                if (!markJidFound) {
                    hintButton.setVisibility(View.VISIBLE);
                    hintButton.setOnClickListener(new StartClickListener2(this));
                } else {
                    refreshLayout.setEnabled(true);
                    scoreBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    markingMode = true;
                    directScore = false;
                    updateScoreList(answerAdapter.getAnswers());
                }
            } else {
                // Any other isMark value enters marking mode; answers with no marker or a -1 score
                // go back into markedAnswers to await scores, and only scored ones stay on the
                // grids.
                hintButton.setVisibility(View.VISIBLE);
                enterMarkingMode();
                List<WbAnswerBean> displayedAnswers = new ArrayList<>();
                markedAnswers = new HashMap<>();
                for (WbAnswerBean answer : answerAdapter.getAnswers()) {
                    if (StringUtil.isBlank(answer.getMarkJid()) || answer.getMarkPoint() == -1) {
                        markedAnswers.put(answer.getUserId(), answer);
                    } else {
                        displayedAnswers.add(answer);
                    }
                }
                answerAdapter.setAnswers(displayedAnswers);
                answerAdapter.notifyDataSetChanged();
                // The score list is emptied first so updateScoreList rebuilds it as grouped
                // headers instead of appending.
                scoreAdapter.getAnswers().clear();
                updateScoreList(answerAdapter.getAnswers());
                // When nothing is scored yet the pending grid is empty and noAnswerView is shown.
                if (answerAdapter.getItemCount() == 0) {
                    noAnswerView.setVisibility(View.VISIBLE);
                }
                // A daemon timer, so it does not keep the process alive; its first run is
                // immediate, then every 5000 ms.
                refreshTimer = new Timer(true);
                refreshTimer.schedule(new RefreshTimerTask3(this), 0L, 5000L);
            }
        }
        // onResume uses refreshHelper, so it relies on onViewCreated having set it first.
        refreshHelper = WbAnswerPanel.create(view);
        markButton.setOnClickListener(new AnswerListClickListener2(this, columnCount));
    }

    /**
     * Switches the screen into marking: hides the tip and mark button, relabels the hint button
     * and swaps its listener, and shows both bars with pull-to-refresh on. The hint button is
     * disabled here and EnableButtonRunnable4 is posted 3000 ms later on a Handler of the calling
     * thread's looper.
     */
    final void enterMarkingMode() {
        markingMode = true;
        refreshEnabled = false;
        tipView.setVisibility(View.GONE);
        hintButton.setEnabled(false);
        markButton.setVisibility(View.GONE);
        hintButton.setText(getAppContext().getString(R.string.frag_mark_passed));
        hintButton.setOnClickListener(new CheckAndStartClickListener(this));
        new Handler().postDelayed(new EnableButtonRunnable4(this), 3000L);
        refreshLayout.setEnabled(true);
        scoreBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        // The timer is cancelled and dropped so no refresh task is scheduled after the view is
        // gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // RedisTasks is notified on leaving only when LoginPrefs reports the login as synced.
        if (LoginPrefs.isSynced(getAppContext())) {
            RedisTasks.startStateNotify(getAppContext(), 67);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHelper.updateShareText();
    }

    // groups the answers under score headers, highest score first
    void updateScoreList(List<WbAnswerBean> answers) {
        try {
            // An empty score list is rebuilt as grouped headers; otherwise the answers are
            // appended as one block under a header with score -1 and a count of answers.size().
            if (scoreAdapter.getItemCount() == 0) {
                List<WbAnswerBean> updatedAnswers = new ArrayList<>();
                for (WbAnswerBean answer : answers) {
                    int insertIndex = -1;
                    boolean ready = false;
                    for (int i = 0; i < updatedAnswers.size(); i++) {
                        WbAnswerBean item = updatedAnswers.get(i);
                        if (!item.isScore) {
                            continue;
                        }
                        // E.g. scores 2, 5, 2 in turn: [h2, a2], then 5 is above 2 so [h5, a5] go
                        // before h2, then the second 2 lands right after h2 and h2 counts 2,
                        // giving [h5, a5, h2, a2', a2].
                        if (item.score == answer.getMarkPoint()) {
                            insertIndex = i + 1;
                            ready = true;
                            item.num++;
                            break;
                        }
                        if (answer.getMarkPoint() > item.score) {
                            insertIndex = i;
                            break;
                        }
                    }
                    if (ready) {
                        updatedAnswers.add(insertIndex, answer);
                    } else if (insertIndex != -1) {
                        updatedAnswers.add(insertIndex, answer);
                        // The header is inserted at the same index after the answer, so it ends up
                        // in front of it; a score below every header goes to the end instead.
                        updatedAnswers.add(insertIndex, new WbAnswerBean(answer.getMarkPoint(), 1));
                    } else {
                        updatedAnswers.add(new WbAnswerBean(answer.getMarkPoint(), 1));
                        updatedAnswers.add(answer);
                    }
                }
                scoreAdapter.setAnswers(updatedAnswers);
                scoreAdapter.notifyDataSetChanged();
            } else {
                // This branch adds the header into the caller's own list before appending it.
                answers.add(0, new WbAnswerBean(-1, answers.size()));
                scoreAdapter.appendAnswers(answers);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addToScoreList e:" + e.toString());
        }
    }

    /**
     * Merges buffered scores: each pending answer replaces the grid row with the same writer id or
     * is appended, then the score grid is rebuilt from scratch and the buffer and its label are
     * cleared. An empty buffer returns with no change.
     */
    final void refreshPendingMarks() {
        try {
            if (pendingMarks.size() == 0) {
                return;
            }
            for (WbAnswerBean pendingMark : pendingMarks) {
                List<WbAnswerBean> answers = answerAdapter.getAnswers();
                int matchIndex = -1;
                for (int i = 0; i < answers.size(); i++) {
                    WbAnswerBean oldAnswer = answers.get(i);
                    if (oldAnswer.getUserId().equals(pendingMark.getUserId())) {
                        matchIndex = i;
                        break;
                    }
                }
                if (matchIndex == -1) {
                    answerAdapter.addAnswer(pendingMark);
                    answerAdapter.notifyItemInserted(answerAdapter.getItemCount() - 1);
                } else {
                    answerAdapter.replaceAnswer(matchIndex, pendingMark);
                    answerAdapter.notifyItemChanged(matchIndex);
                }
            }
            scoreAdapter.getAnswers().clear();
            updateScoreList(answerAdapter.getAnswers());
            pendingMarks.clear();
            pendingCountText.setText("");
        } catch (Exception e) {
            Logger.logError(MarkAnswerFragment.class + "- " + e.toString());
        }
    }
}
