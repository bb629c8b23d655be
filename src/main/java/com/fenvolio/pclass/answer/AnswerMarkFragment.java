/*
 * Drives a screen for one pushed whiteboard question. It lists students' answers from the local
 * answer table in a grid, times the answering period, pairs students for peer marking, regroups
 * marked answers by score and submits the result. The stage value is kept in both the field and
 * the fragment arguments, and it decides which controls and timers are active. Start and end times
 * are stored as "pushId*millis" strings under mode-dependent keys, and they only count when the
 * prefix matches this fragment's pushId. Listener, runnable and timer classes call back into the
 * package-private methods and fields here.
 */
package com.fenvolio.pclass.answer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.adapter.WbAnswerListAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.popup.AnswerPreviewPopup;
import com.fenvolio.pclass.session.WbAnswerPanel;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.PageFileNames;
import com.fenvolio.pclass.util.TimeClock;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerMarkFragment extends BaseFragment {

    View backButtonLayout;
    View emptyHint;
    View noDataView;
    View loadingView;
    Button nextButton;
    RecyclerView answerList;
    RecyclerView scoreList;
    TextView countText;
    TextView scoreText;
    TextView countdownText;
    AnswerPreviewPopup answerPopup;

    View hintLayout;
    View scoreLayout;
    TextView hintText, sortText, markText;
    View clearSearchView;

    WbAnswerListAdapter answerAdapter;
    WbAnswerAdapter scoreAdapter;
    SwipeRefreshLayout refreshLayout;
    WbAnswerPanel answerPanel;
    CountdownThread countdownThread;

    Timer refreshTimer, finishTimer;
    /**
     * -1 means not read yet; getStage then loads it from the arguments, and onViewCreated and
     * setStage overwrite it directly.
     */
    private int stage = -1;

    boolean firstLoad = true;
    int pendingCount = 0;
    int lastCount = 0;
    int scrollOffset = 0;
    boolean started = false;
    boolean active = true;
    boolean finished = false;
    /**
     * Set in onViewCreated to true when resetNextButton could not relabel the next button, and
     * cleared by showFinishState.
     */
    boolean pendingPush = false;
    /**
     * While true, every resetNextButton call retries enableNextButton, and the flag stays true
     * until that attempt succeeds.
     */
    boolean hintShown = false;
    /**
     * Re-entry guard for onMarkClicked; once it is set, further clicks are ignored until other
     * code clears it.
     */
    boolean submitting = false;

    /**
     * Becomes true in onDestroy and is never reset in this class.
     */
    boolean destroyed = false;

    /**
     * Answers still carrying the -1 placeholder mark, keyed by user id. assignMarkTasks and
     * showFinishState rebuild it, and its size is added to the marked count in the score total.
     */
    HashMap<String, WbAnswerBean> unmarkedAnswers;

    /**
     * Incoming answers waiting for addNewMarkData, which merges them into the grid and empties
     * this list.
     */
    List<WbAnswerBean> pendingAnswers = new ArrayList<>();

    /**
     * Copies the push id, stem image URL and stage from the room info into the arguments so the
     * values survive re-creation; info.getTestInfo() must not be null.
     */
    public static AnswerMarkFragment newInstance(String path, PRoomInfo info) {
        AnswerMarkFragment fragment = new AnswerMarkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pushId", info.getPushId());
        bundle.putString("path", path);
        bundle.putString("url", info.getTestInfo().getStemImgUrl());
        bundle.putInt("stage", info.getStage());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answer_mark, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (finishTimer != null) {
            finishTimer.cancel();
            finishTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countdownThread != null) {
            countdownThread.running = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStageCountdown();
        answerPanel.updateShareText();
    }

    /**
     * In stage 0 it runs the live countdown. In stage 1 it stops the countdown and shows the
     * answering time as end minus start, both read from stored records. Example: start 1000000 and
     * end 1095000 give 95 seconds, shown as 01:35.
     */
    private void updateStageCountdown() {
        if ((getStage() == 0)) {
            countdownText.setVisibility(View.VISIBLE);
            if (countdownThread == null || !countdownThread.running) {
                countdownThread = new CountdownThread();
                countdownThread.start();
            }
        } else if ((getStage() == 1)) {
            if (countdownThread != null) {
                countdownThread.running = false;
            }
            // An empty record splits to a single element, so the length check also covers the
            // first visit.
            String[] infoArray = SpUtil.getString2(getAppContext(), getEndTimeKey(), "").split("\\*");
            // With no end record for this push, the current time is stored as the end time and
            // nothing is shown yet; the duration appears on the next call.
            if (!(infoArray.length == 2 && infoArray[0].equals(getArguments().getString("pushId")))) {
                SpUtil.putString(getAppContext(), getEndTimeKey(), getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                return;
            }

            String[] startArray = SpUtil.getString2(getAppContext(), getStartTimeKey(), "").split("\\*");
            // Without a matching start record there is no duration to show, and the label keeps
            // its previous visibility.
            if (!(startArray.length == 2 && startArray[0].equals(getArguments().getString("pushId")))) {
                return;
            }

            countdownText.setVisibility(View.VISIBLE);
            long seconds = (Long.parseLong(infoArray[1]) - Long.parseLong(startArray[1])) / 1000;
            countdownText.setText(formatCountdown(seconds));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButtonLayout = view.findViewById(R.id.back_button_layout);
        emptyHint = view.findViewById(R.id.empty_hint_layout);
        noDataView = view.findViewById(R.id.no_data_view);
        loadingView = view.findViewById(R.id.loading_layout);
        nextButton = (Button) view.findViewById(R.id.next_button);
        answerList = (RecyclerView) view.findViewById(R.id.whiteboard_list);
        scoreList = (RecyclerView) view.findViewById(R.id.scoreboard_list);
        countText = (TextView) view.findViewById(R.id.count_text);
        scoreText = (TextView) view.findViewById(R.id.score_text);
        countdownText = (TextView) view.findViewById(R.id.countdown_text);

        hintLayout = view.findViewById(R.id.hint_layout);
        scoreLayout = view.findViewById(R.id.score_layout);
        hintText = (TextView) view.findViewById(R.id.hint_text);
        sortText = (TextView) view.findViewById(R.id.sort_text);
        clearSearchView = view.findViewById(R.id.clear_search_view);
        markText = (TextView) view.findViewById(R.id.mark_text);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.theme_blue1);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new RefreshListener2(this));

        backButtonLayout.setOnClickListener(new ToggleClickListener3(this));
        nextButton.setOnClickListener(new JoinClickListener(this));
        view.findViewById(R.id.mark_button).setOnClickListener(new PlayClickListener(this));

        // Columns are fitted to 1140/1280 of the screen width minus 60dp, at 260dp per column,
        // with a minimum of one. Example: a 1280px wide screen at 1px per dp gives 1140 - 60 =
        // 1080, and 1080 / 260 = 4.15, so 4 columns.
        int available = ScreenUtil.getScreenWidth(getActivity()) * 1140 / 1280 - ScreenUtil.dp2px(getAppContext(), 60.0F);
        final int spanCount = Math.max(1, (int) (available * 1.0f / ScreenUtil.dp2px(getAppContext(), 260.0F)));
        answerList.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));
        // The grid starts with every answer already in the local answer table.
        answerAdapter = new WbAnswerListAdapter(getAppContext(),
                new WbAnswerDao(getAppContext()).queryAll());
        answerList.setAdapter(answerAdapter);

        answerAdapter.setItemClickListener(new AnswerItemCallback(this));

        GridLayoutManager lm = new GridLayoutManager(getAppContext(), spanCount);
        lm.setSpanSizeLookup(new FullSpanSizeLookup(this, spanCount));
        scoreList.setLayoutManager(lm);
        scoreAdapter = new WbAnswerAdapter(getAppContext(), new ArrayList<WbAnswerBean>());
        scoreList.setAdapter(scoreAdapter);
        scoreAdapter.setItemClickListener(new ScoreSkippingItemCallback(this));
        if (answerAdapter.getItemCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        }
        countText.setText(" " + answerAdapter.getItemCount());

        // Read straight from the arguments, replacing the -1 sentinel before getStage is used
        // below.
        stage = getArguments().getInt("stage");
        if (stage == 0) {
            backButtonLayout.setVisibility(View.GONE);
        } else if (getStage() == 1 || getStage() == 3) {
            backButtonLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getResources().getString(R.string.push_answer));
            nextButton.setEnabled(false);
            hintLayout.setVisibility(View.VISIBLE);
        }
        // An empty markJid on the first answer means marking has not been assigned yet, so the
        // button is relabelled and a poll is scheduled. Otherwise marks already exist and the
        // screen opens in its finished layout.
        if (stage == 1 && answerAdapter.getItemCount() > 1) {
            List<WbAnswerBean> answers = answerAdapter.getAnswers();
            if (StringUtil.isBlank(answers.get(0).getMarkJid())) {
                pendingPush = !resetNextButton();
                hintShown = true;
                new Handler().postDelayed(new PollRunnable(this), 6000L);
            } else {
                finished = true;
            }
        }
        // Stage 2 goes straight to the finished view; every other stage gets a delayed
        // StartTimerRunnable instead.
        if (stage == 2) {
            showFinishState();
        } else {
            new Handler().postDelayed(new StartTimerRunnable(this), 5000L);
        }

        // The total is unmarked plus marked answers. Example: after showFinishState has moved 2
        // unmarked answers out of 5, the grid holds 3 and the text reads /5. On the stage 1 path
        // unmarkedAnswers is still null, so the total is the grid count.
        if (finished) {
            scoreAdapter.getAnswers().clear();
            addToScoreList(answerAdapter.getAnswers());
            countText.setText(" " + answerAdapter.getItemCount());
            countText.setTextColor(getResources().getColor(R.color.text_color_orange));
            scoreText.setText("/" + ((unmarkedAnswers == null ? 0 : unmarkedAnswers.size()) + answerAdapter.getItemCount()));
            refreshLayout.setEnabled(true);
            scoreLayout.setVisibility(View.VISIBLE);
            clearSearchView.setVisibility(View.VISIBLE);
        }

        hintText.setOnClickListener(new TabResetClickListener(this));

        sortText.setOnClickListener(new TabOneClickListener(this));

        clearSearchView.setOnClickListener(new ClearSearchClickListener(this));

        final int offset = ScreenUtil.dp2px(getAppContext(), 280.0F);
        answerList.addOnScrollListener(new ScrollOffsetListener(this, offset));
        scoreList.addOnScrollListener(new ScrollDistanceListener(this, offset));

        answerPanel = WbAnswerPanel.create(view);

        hintLayout.setOnClickListener(new AnswerListClickListener(this, spanCount));
    }

    /**
     * Arms the next button for submitting marks only in stage 1, with at least two answers, and
     * only after resetNextButton has set the start_mark label. Returns whether it did so;
     * otherwise the button is left untouched.
     */
    final boolean enableNextButton() {
        if (isDetachedOrGone()) {
            return false;
        }
        if (getStage() == 1 && (answerAdapter.getItemCount() >= 2)
                && nextButton.getText().toString().equals(getResources().getString(R.string.start_mark))) {
            nextButton.setEnabled(true);
            nextButton.setOnClickListener(new SubmitClickListener2(this));
            return true;
        }
        return false;
    }

    /**
     * Relabels the next button to start_mark under the same stage 1, two-answer rule. The label
     * must be set first because enableNextButton checks it. Returns true when the label was set,
     * even if enabling did not happen.
     */
    final boolean resetNextButton() {
        if (isDetachedOrGone()) {
            return false;
        }
        if (getStage() == 1 && (answerAdapter.getItemCount() >= 2)) {
            nextButton.setText(getResources().getString(R.string.start_mark));
            if (hintShown) {
                hintShown = !enableNextButton();
            }
            return true;
        }
        return false;
    }

    /**
     * Folds pendingAnswers into the grid: an answer whose userId is already listed replaces that
     * entry in place, and any other answer is appended. The score list is then rebuilt from the
     * whole grid, and only the replaced positions get change notifications. Errors are logged and
     * swallowed.
     */
    final void addNewMarkData() {
        try {
            if (pendingAnswers.size() == 0) {
                return;
            }

            List<Integer> indexList = new ArrayList<>();
            List<WbAnswerBean> toBeAddedList = new ArrayList<>();
            List<WbAnswerBean> oldList = answerAdapter.getAnswers();

            for (WbAnswerBean answerBean : pendingAnswers) {
                int index = -1;
                for (int i = 0; i < oldList.size(); i++) {
                    WbAnswerBean old = oldList.get(i);
                    if (old.getUserId().equals(answerBean.getUserId())) {
                        index = i;
                        indexList.add(i);
                        break;
                    }
                }
                if (index == -1) {
                    toBeAddedList.add(answerBean);
                } else {
                    oldList.remove(index);
                    oldList.add(index, answerBean);
                }
            }
            pendingAnswers.clear();

            answerAdapter.setAnswers(oldList);
            answerAdapter.addAnswers(toBeAddedList);

            // The score list is emptied first so that addToScoreList takes its regrouping branch
            // instead of appending.
            scoreAdapter.getAnswers().clear();
            addToScoreList(answerAdapter.getAnswers());

            for (int index : indexList) {
                answerAdapter.notifyItemChanged(index);
            }
            noDataView.setVisibility(View.GONE);
            countText.setText(" " + answerAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addNewMarkData e:" + e.toString());
        }
    }

    /**
     * Each target gets a placeholder mark of -1 from its marker, is saved to the local table and
     * is listed as unmarked. The marker-to-target map is then uploaded under "pushId*mark", and
     * the result goes to markHandler. With a single answer, that student is paired with their own
     * answer; an empty list uploads an empty map.
     */
    final void assignMarkTasks(List<WbAnswerBean> answers) {
        String markKey = getArguments().getString("pushId") + "*mark";
        WbAnswerDao dao = new WbAnswerDao(getAppContext());
        unmarkedAnswers = new HashMap<>();
        HashMap<String, MarkedBean> markMap = new HashMap<>();
        // each student marks the next student's answer, the last one marks the first
        for (int i = 0; i < answers.size(); i++) {
            WbAnswerBean marker = answers.get(i);
            WbAnswerBean target = i < answers.size() - 1 ? answers.get(i + 1) : answers.get(0);
            MarkedBean marked = new MarkedBean(target.getUserId(), target.getUserWbImg(), markKey);
            markMap.put(marker.getUserId(), marked);
            target.addMark(marker.getUserId(), marker.getUserName(), -1);
            unmarkedAnswers.put(target.getUserId(), target);
            dao.save(target);
        }
        RoomRedisFacade.uploadMarkedBeans(getAppContext(), markMap, markKey, markHandler);
    }

    /**
     * With an empty score adapter, the answers are regrouped under score headers in descending
     * order. An equal score goes right after its header and raises that header's num, a higher
     * score gets a new header before the first lower one, and a lower score with no match is
     * appended with a new header. Example: points 5, 8, 5 give [H5, a], then [H8, b, H5, a], then
     * [H8, b, H5, c, a] with H5.num = 2. A non-empty adapter instead gets the data appended behind
     * a (-1, size) header inserted into the caller's own list.
     */
    void addToScoreList(final List<WbAnswerBean> data) {
        try {
            if (scoreAdapter.getItemCount() == 0) {
                List<WbAnswerBean> toBeAddedList = new ArrayList<>();
                for (WbAnswerBean answerBean : data) {
                    boolean appendTwoItems = false;
                    int index = -1;
                    for (int i = 0; i < toBeAddedList.size(); i++) {
                        WbAnswerBean item = toBeAddedList.get(i);
                        if (!item.isScore) {
                            continue;
                        }
                        if (item.score == answerBean.getMarkPoint()) {
                            index = ++i;
                            appendTwoItems = true;
                            item.num += 1;
                            break;
                        } else if (answerBean.getMarkPoint() > item.score) {
                            index = i;
                            break;
                        }
                    }
                    if (appendTwoItems) {
                        toBeAddedList.add(index, answerBean);
                    } else if (index != -1) {
                        toBeAddedList.add(index, answerBean);
                        toBeAddedList.add(index, new WbAnswerBean(answerBean.getMarkPoint(), 1));
                    } else {
                        toBeAddedList.add(new WbAnswerBean(answerBean.getMarkPoint(), 1));
                        toBeAddedList.add(answerBean);
                    }
                }
                scoreAdapter.setAnswers(toBeAddedList);
                scoreAdapter.notifyDataSetChanged();
            } else {
                data.add(0, new WbAnswerBean(-1, data.size()));
                scoreAdapter.appendAnswers(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addToScoreList e:" + e.toString());
        }
    }

    /**
     * Keeps the field and the arguments in step so getStage and a re-created fragment agree. Any
     * non-zero stage disables the next button and posts ShowViewTask one second later.
     */
    void setStage(int stage) {
        this.stage = stage;
        getArguments().putInt("stage", stage);
        if (this.stage == 0) {
            backButtonLayout.setVisibility(View.GONE);
        } else {
            nextButton.setText(getResources().getString(R.string.push_answer));
            nextButton.setEnabled(false);
            new Handler().postDelayed(new ShowViewTask(this), 1000);
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag and the disabled view both stop repeat clicks. The last-push request for this
     * pushId is sent with RoomInfoCallback2 handling its result.
     */
    void onMarkClicked(View v) {
        if (submitting) {
            return;
        }
        submitting = true;
        v.setEnabled(false);
        RedisRoomSender.INSTANCE.sendLastPush(getAppContext(), getArguments().getString("pushId"), new RoomInfoCallback2(this));
    }

    /**
     * Nothing is sent for an empty grid.
     */
    final void submitAnswers() {
        if (answerAdapter.getItemCount() == 0) {
            return;
        }
        try {
            // The payload carries jid, classroomId, pushId, questionType, contentImgUrl and
            // beginTime, plus one answerList entry per non-group answer, each wrapping a single
            // answer object.
            JSONObject json = new JSONObject();
            json.put("jid", LoginPrefs.getUserId(getAppContext()));
            json.put("classroomId", LoginPrefs.getClassroomId(getAppContext()));
            json.put("pushId", getArguments().getString("pushId"));
            json.put("questionType", "3");// 白板answer questionType=3
            String url = getArguments().getString("url");
            if (!StringUtil.isBlank(url)) {
                url = url.replace("http://" + SpUtil.getString2(getAppContext(), "pcl_redis_ip", ""), "");
            }
            json.put("contentImgUrl", url);

            // beginTime comes from this push's start record, falling back to the current time when
            // the record is missing or belongs to another push.
            String[] beginTimeArr = SpUtil.getString2(getAppContext(), getStartTimeKey(), "").split("\\*");
            if (beginTimeArr.length == 2 && beginTimeArr[0].equals(getArguments().getString("pushId"))) {
                json.put("beginTime", beginTimeArr[1]);
            } else {
                json.put("beginTime", String.valueOf(System.currentTimeMillis()));
            }

            JSONArray dataArray = new JSONArray();
            for (WbAnswerBean bean : answerAdapter.getAnswers()) {
                if (bean.isGroup()) {
                    continue;
                }
                JSONObject answer = new JSONObject();
                String imgUrl = bean.getUserWbImg();
                if (!StringUtil.isBlank(imgUrl)) {
                    imgUrl = imgUrl.replace("http://" + SpUtil.getString2(getAppContext(), "pcl_redis_ip", ""), "");
                }
                answer.put("imgAnswerUrl", imgUrl);
                answer.put("markJid", bean.getMarkJid());
                answer.put("markName", bean.getMarkName());
                answer.put("markPoint", bean.getMarkPoint());
                answer.put("markImgUrl", PageFileNames.addPageSuffix(imgUrl));

                JSONArray answers = new JSONArray();
                answers.put(answer);

                JSONObject userData = new JSONObject();
                userData.put("jid", bean.getUserId());
                userData.put("answerList", answers);

                dataArray.put(userData);
            }
            json.put("answerList", dataArray);

            final String jsonString = json.toString();
            File file = null;
            try {
                // The file name is built from the school id, the classroom id and the current
                // clock millis.
                file = new File(StoragePaths.getFilesPath(getAppContext())
                        + LoginPrefs.getSchoolId(getAppContext())
                        + "_"
                        + LoginPrefs.getClassroomId(getAppContext()) + "_ques_"
                        + TimeClock.currentMillis() + "_q.lpc");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(jsonString.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                // A failed write deletes the partial file and nulls the reference, which skips the
                // upload below.
                Logger.logError(getClass() + "- " + e.toString());
                if (file != null) {
                    file.delete();
                }
                file = null;
            }

            if (file != null && file.exists()) {
                // The upload goes to the stored host, and the file object is handed to
                // AttachUploadCallback3.
                String host = SpUtil.getString2(getAppContext(), "pcl_redis_ip", "");
                ApiRequests.uploadFileToHost(getAppContext(), file.getAbsolutePath(),
                        host, new AttachUploadCallback3(this, file));
            }
        } catch (Exception e) {
            Logger.logError(AnswerMarkFragment.class + "- " + e.toString());
        }
    }

    /**
     * Guarded by the button label: once it reads submit_answer the method returns, so repeated
     * calls do not rebuild lists or add timers. Answers still at the -1 placeholder move into
     * unmarkedAnswers and only marked ones stay in the grid. EnableButtonRunnable is posted 3
     * seconds later, and one daemon Timer runs MarkTimerTask immediately and then every 5 seconds.
     */
    public void showFinishState() {
        if (nextButton.getText().toString().equals(getResources().getString(R.string.submit_answer))) {
            return;
        }
        finished = true;
        hintShown = false;
        pendingPush = false;
        nextButton.setText(getResources().getString(R.string.submit_answer));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new ActionClickListener(this));
        hintLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new EnableButtonRunnable(this), 3000L);

        List<WbAnswerBean> markedList = new ArrayList<>();
        unmarkedAnswers = new HashMap<>();
        for (WbAnswerBean answerBean : answerAdapter.getAnswers()) {
            if (answerBean.getMarkPoint() == -1) {
                unmarkedAnswers.put(answerBean.getUserId(), answerBean);
            } else {
                markedList.add(answerBean);
            }
        }
        answerAdapter.setAnswers(markedList);
        answerAdapter.notifyDataSetChanged();
        if (answerAdapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        if (finishTimer == null) {
            finishTimer = new Timer(true);
            finishTimer.schedule(new MarkTimerTask(this), 0L, 5000L);
        }
    }

    /**
     * Formats elapsed seconds as mm:ss, capped at one hour and floored at zero. Examples: 95 gives
     * 01:35, 3599 gives 59:59, 3600 or more gives 60:00, and 0 or any negative value gives 00:00.
     */
    String formatCountdown(long seconds) {
        int hour = (int) (seconds / (60 * 60));
        if (hour > 0) {
            return "60:00";
        }
        long rest = seconds % (60 * 60);
        int min = (int) (rest / 60);
        int sec = (int) (rest % 60);
        return seconds < 1 ? "00:00" :
                (min > 9 ? "" + min : "0" + min)
                        + ":"
                        + (sec > 9 ? "" + sec : "0" + sec);
    }

    /**
     * Counts up from this push's start record twice a second and posts each text to the UI thread.
     * When the record is missing or belongs to another push, it first stores the current time as
     * the start, so the next pass shows 00:00.
     */
    class CountdownThread extends Thread {
        final AnswerMarkFragment outer = AnswerMarkFragment.this;

        /**
         * Cleared by onPause and updateStageCountdown to end the loop; a new thread is created
         * later instead of restarting this one.
         */
        boolean running = true;

        @Override
        public void run() {
            while (running) {
                String[] startArray = SpUtil.getString2(getAppContext(), getStartTimeKey(), "").split("\\*");
                if (startArray.length == 2 && startArray[0].equals(getArguments().getString("pushId"))) {
                    long time = System.currentTimeMillis();
                    long seconds = (time - Long.parseLong(startArray[1])) / 1000;
                    String countdownString = formatCountdown(seconds);
                    getActivity().runOnUiThread(new SetTextRunnable2(this, countdownString));
                } else {
                    SpUtil.putString(getAppContext(), getStartTimeKey(), getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Closing state selects separate "_on_test" keys, so its start and end records never mix with
     * the normal ones.
     */
    public String getEndTimeKey() {
        return RoomStateHolder.RedisConfig.getInstance().isClosingState()
                ? "answer_end_time_on_test" : "answer_end_time";
    }

    public String getStartTimeKey() {
        return RoomStateHolder.RedisConfig.getInstance().isClosingState()
                ? "answer_start_time_on_test" : "answer_start_time";
    }

    /**
     * Falls back to the arguments, defaulting to 0, while the field still holds the -1 sentinel.
     */
    public int getStage() {
        if (stage == -1) {
            stage = getArguments().getInt("stage", 0);
        }
        return stage;
    }

    /**
     * Receives the outcome of the mark upload started in assignMarkTasks.
     */
    @SuppressLint("HandlerLeak")
    Handler markHandler = new AnswerHandler(this);

    /**
     * Shows the pushed student's answer in a preview popup. If the popup already shows that
     * student nothing changes; otherwise the old popup is dismissed and a new one is built from
     * the local answer table.
     */
    public void onPushChanged(final PRoomInfo info) {
        if (answerPopup != null && answerPopup.isShowing()) {
            if (answerPopup.getPushedUserId().equals(info.getStudentId())) {
                return;
            } else {
                answerPopup.dismiss();
            }
        }
        WbAnswerDao dao = new WbAnswerDao(getAppContext());
        WbAnswerBean bean = dao.queryByUserId(info.getStudentId());
        List<WbAnswerBean> answerList = new ArrayList<>();
        answerList.add(bean);
        answerPopup = new AnswerPreviewPopup(getAppContext(), 0, answerList, false, true);
        answerPopup.show(getActivity());
    }

}
