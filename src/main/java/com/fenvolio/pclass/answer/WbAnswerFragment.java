/*
 * Shows the board answers for one push, lets the teacher start peer marking and presents the
 * results grouped by score. newInstance puts pushId, url, state and markTag into the arguments.
 * onViewCreated reads them, wires the views, builds answerAdapter for the answers and scoreAdapter
 * for the score-grouped list, and picks the starting mode from the state. assignMarks pairs each
 * student with the next one and sends the pairs out; beginMarking separates marked from unmarked
 * answers and starts a 5-second poll; addNewMarkData merges incoming marks from newMarkList into
 * both grids. A count-up thread shows the answer time from start and end stamps kept in shared
 * preferences, keyed by pushId.
 */
package com.fenvolio.pclass.answer;

import android.app.FragmentManager;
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

import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.adapter.WbAnswerListAdapter;
import com.fenvolio.pclass.dao.WbAnswerDao;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.core.util.DateUtil;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;
import com.fenvolio.pclass.session.WbAnswerPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动答题
 */
public class WbAnswerFragment extends BaseFragment {

    ViewGroup rootContainer;
    View noDataView;
    RecyclerView answerList;
    RecyclerView scoreList;
    TextView countText;
    Button actionButton;
    /**
     * Room state from the arguments; while it is 0, getState() reads the arguments again.
     */
    private int state;
    /**
     * Marks that have arrived but are not shown yet; addNewMarkData merges them and then empties
     * the list.
     */
    List<WbAnswerBean> newMarkList = new ArrayList<>();
    WbAnswerListAdapter answerAdapter;
    /**
     * Score grid: the answers regrouped by addToScoreList under header beans flagged isScore.
     */
    WbAnswerAdapter scoreAdapter;
    View actionBar;
    boolean autoRefresh = true;
    int pendingCount = 0;
    int lastCount = 0;
    boolean firstLoad = true;
    /**
     * Count-up thread for state 4; it is stopped through its running flag in onPause, or when
     * updateCountdown sees state 5.
     */
    AnswerTimerThread timerThread;
    TextView sortText;
    TextView markText;
    WbAnswerPanel wbSync;

    /**
     * Set once results exist (in beginMarking, or at state 5 with a markJid present);
     * onViewCreated then shows the score panels.
     */
    boolean finished = false;
    boolean scorePending = false;
    boolean answerPending = false;
    /* 无分数记录的数据*/
    HashMap<String, WbAnswerBean> unmarkedMap;
    /**
     * Blocks a second requestRoomInfo call; this class never resets it.
     */
    boolean submitting = false;
    SwipeRefreshLayout refreshLayout;

    boolean pendingReview = false;
    Handler messageHandler = new AnswerMessageHandler(this);
    View scorePanel;
    View detailPanel;
    TextView scoreText;
    TextView hintText;
    Timer refreshTimer;
    View loadingView;
    View emptyHint;
    View answerPanel;

    public WbAnswerFragment() {
        super();
    }

    /**
     * Merges newMarkList into the answer grid by user id. A user who already has an entry is
     * replaced at the same index; anyone else is appended. Example: grid [A, B] with new marks for
     * B and C gives [A, B'] plus an appended C, and only index 1 is re-notified. Exceptions are
     * logged and swallowed.
     */
    final void addNewMarkData() {
        try {
            if(newMarkList.size() == 0) return;
            List<Integer> positions = new ArrayList<>();
            List<WbAnswerBean> newData = new ArrayList<>();
            final List<WbAnswerBean> dataList = answerAdapter.getAnswers();
            // 判断原有的成绩列表中是否有接收到的该条数据
            for (WbAnswerBean  newBean : newMarkList) {
                int i = 0;
                for (; i < dataList.size(); i++) {
                    WbAnswerBean oldBean = dataList.get(i);
                    if (oldBean.getUserId().equals(newBean.getUserId())) {
                        positions.add(i);
                        break;
                    }
                }
                // The inner loop ran to the end without a match, so -1 marks a user with no entry
                // yet.
                if (i == dataList.size()) {
                    i = -1;
                }
                if (i != -1) {
                    // Removing and re-inserting at the same index keeps the later indexes, and
                    // those already saved in positions, valid.
                    dataList.remove(i);
                    dataList.add(i, newBean);
                } else {
                    // 原有数据无改答案的同学
                    newData.add(newBean);
                }
            }
            newMarkList.clear();
            answerAdapter.setAnswers(dataList);
            answerAdapter.addAnswers(newData);
            // 成绩列表刷新
            scoreAdapter.getAnswers().clear();
            // The score list was emptied just above, so it is rebuilt from every answer rather
            // than having a block appended.
            addToScoreList(answerAdapter.getAnswers());
            for (int i : positions) {
                // 刷新被替换的条目
                answerAdapter.notifyItemChanged(i);
            }
            noDataView.setVisibility(View.GONE);
            countText.setText(" " + answerAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addNewMarkData e:"+e.toString());
        }
    }

    /**
     * Drives the time label from the state in RoomStateHolder, not from the state field.
     */
    private void updateCountdown() {
        // A stopped thread is replaced rather than restarted, because a Java Thread can run only
        // once.
        if(RoomStateHolder.RedisConfig.getInstance().getState() == 4) {
            countdownText.setVisibility(View.VISIBLE);
            if(timerThread == null || !timerThread.running) {
                timerThread = new AnswerTimerThread();
                timerThread.start();
            }
        } else if(RoomStateHolder.RedisConfig.getInstance().getState() == 5) {
            if(timerThread != null) {
                timerThread.running = false;
            }
            String endTime = SpUtil.getString2(getAppContext(), "answer_end_time", "");
            // Stamps are stored as "pushId*millis"; a missing stamp or one from another push fails
            // the checks below.
            String[] et = endTime.split("\\*");
            if(et.length == 2 && et[0].equals(getArguments().getString("pushId"))) {
                String st = SpUtil.getString2(getAppContext(), "answer_start_time", "");
                String [] start_time = st.split("\\*");
                if(start_time.length == 2 && start_time[0].equals(getArguments().getString("pushId"))) {
                    // Example: start "p*1000" and end "p*126000" give (126000 - 1000) / 1000 = 125
                    // s, shown as 02:05.
                    long duration = (Long.parseLong(et[1]) - Long.parseLong(start_time[1])) / 1000;
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(formatTime(duration));
                }
            } else {
                // There is no end stamp for this push yet, so it records now; a later call can
                // then show the span.
                SpUtil.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*"
                        + System.currentTimeMillis());
            }
        }
    }

    /**
     * Wires the button to start marking only when the room state is not 4, there are at least two
     * answers and the button already shows the start-mark text. Returns whether it did so.
     */
    final boolean enableMarkButton() {
        if (RoomStateHolder.RedisConfig.getInstance().getState() != 4 && answerAdapter.getItemCount() >= 2
                && actionButton.getText().toString().equals(getResources().getString(R.string.pclass_answer_start_mark))) {
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new SubmitClickListener3(this));
            return true;
        }
        return false;
    }

    /**
     * Writes the start-mark text under the same state and count rule and returns whether the rule
     * held. If answerPending is set, the text just written lets enableMarkButton's text check
     * match, so the flag is cleared.
     */
    final boolean resetNextButton() {
        if (RoomStateHolder.RedisConfig.getInstance().getState() != 4 && answerAdapter.getItemCount() >= 2) {
            actionButton.setText(getResources().getString(R.string.pclass_answer_start_mark));
            if (answerPending) {
                answerPending = !enableMarkButton();
            }
            return true;
        }
        return false;
    }

    /**
     * 答题结果写入文件并上传
     */
    final void saveAndUploadAnswers() {
        // Writes the class answers and their marks as JSON to an .lpc file named by login,
        // classroom and date, then uploads the file. Every failure is logged and not thrown.
        try {
            String classroomId = LoginPrefs.getClassroomId(getAppContext());
            String url = getArguments().getString("url");
            JSONObject object = new JSONObject();
            object.put("jid", LoginPrefs.getUserId(getAppContext()));
            object.put("classroomId", classroomId);
            // A new id made from the current millis and a letter, not the pushId argument.
            object.put("pushId", System.currentTimeMillis() + StringUtil.nextLetter());
            // Keeps only the last path segment: "a/b/c.png" gives "c.png". A url with no '/' is
            // kept whole, because lastIndexOf returns -1.
            object.put("baseWbUrl", new StringBuffer(url).substring(url.lastIndexOf("/") + 1));
            JSONArray array = new JSONArray();
            for (WbAnswerBean bean : answerAdapter.getAnswers()) {
                JSONObject item = new JSONObject();
                item.put("jid", bean.getUserId());
                item.put("wbUrl",
                        new StringBuffer(bean.getUserWbImg()).substring(bean.getUserWbImg().lastIndexOf("/") + 1));
                item.put("markJid", bean.getMarkJid());
                item.put("markPoint", bean.getMarkPoint());
                array.put(item);
            }
            object.put("answerList", array);
            String content = object.toString();
            File file = null;
            try {
                // The same login, classroom and date string give the same name, and
                // FileOutputStream then replaces the old content.
                file = new File(StoragePaths.getRootPath(getAppContext()) + LoginPrefs.getLoginName(getAppContext()) + "_"
                        + classroomId + "_wb_" + DateUtil.getDateString() + ".lpc");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(content.getBytes());
                }
            } catch (Exception e) {
                Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
                if (file != null) {
                    file.delete();
                }
            }
            // The upload runs whenever the file exists; a failed write deletes it above.
            if (file != null && file.exists()) {
                // The upload host comes from the pcl_redis_ip preference, and the callback
                // receives the file.
                String redisIp = SpUtil.getString2(getAppContext(), "pcl_redis_ip", "");
                ApiRequests.uploadFileToHost(getAppContext(), file.getAbsolutePath(), redisIp,
                        new AttachUploadCallback6(this, file));
            }
        } catch (Exception e) {
            Logger.logError(String.valueOf(WbAnswerFragment.class) + "- " + e.toString());
        }
    }

    /**
     * 开始批次
     */
    public void beginMarking() {
        // Returns early if the button already shows submit, so the setup below runs only once.
        if(actionButton.getText().toString().equals(getResources().getString(R.string.pclass_answer_submit))) return;
        finished = true;
        answerPending = false;
        scorePending = false;
        actionButton.setText(getResources().getString(R.string.pclass_answer_submit));
        // The button stays disabled here; EnableButtonRunnable3 is posted to run 3 s later.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(new SubmitClickListener4(this));
        detailPanel.setVisibility(View.GONE);
        new Handler().postDelayed(new EnableButtonRunnable3(this), 3000);

        List<WbAnswerBean> markedData = new ArrayList<>();
        unmarkedMap = new HashMap<>();
        // Answers with mark -1 are unmarked: they leave the grid and go into unmarkedMap by user
        // id. Example: marks [7, -1, 5] leave [7, 5] shown and one entry in unmarkedMap.
        for (WbAnswerBean bean : answerAdapter.getAnswers()) {
            if(bean.getMarkPoint() == -1) {
                unmarkedMap.put(bean.getUserId(), bean);
            } else {
                markedData.add(bean);
            }
        }
        answerAdapter.setAnswers(markedData);
        answerAdapter.notifyDataSetChanged();
        if(answerAdapter.getItemCount() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        // Only one poll timer is created: a daemon Timer that runs PollingTimerTask at once and
        // then every 5 s until onDestroy cancels it.
        if (pollTimer == null) {
            pollTimer = new Timer(true);
            pollTimer.schedule(new PollingTimerTask(this), 0, 5000);
        }
    }

    public int getState() {
        // Reads the arguments again while the cached value is 0; 0 is also the default when no
        // state was passed.
        if(state == 0) {
            state = getArguments().getInt("state", 0);
        }
        return state;
    }

    /**
     * 进行轮询的定时器
     */
    Timer pollTimer;
    TextView countdownText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pclass_fragment_wb_answer_3, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further scheduled runs of both timers after destroy.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing running ends the thread loop within one 500 ms sleep; onResume calls
        // updateCountdown, which starts a new thread in state 4.
        if (timerThread != null) {
            timerThread.running = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCountdown();
        wbSync.updateShareText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar = view.findViewById(R.id.pclass_action_bar);
        emptyHint = view.findViewById(R.id.pclass_answer_hint_empty);
        noDataView = view.findViewById(R.id.pclass_answer_no_data);
        loadingView = view.findViewById(R.id.pclass_loading_view);
        actionButton = (Button) view.findViewById(R.id.pclass_btn_to_end);
        answerList = (RecyclerView) view.findViewById(R.id.pclass_lv);
        scoreList = (RecyclerView) view.findViewById(R.id.pclass_lv_p);
        countText = (TextView) view.findViewById(R.id.pclass_tv_count);
        scoreText = (TextView) view.findViewById(R.id.pclass_answer_score);
        answerPanel = view.findViewById(R.id.pclass_answer_mark_panel);
        sortText = (TextView) view.findViewById(R.id.pclass_tv_sort_all);
        markText = (TextView) view.findViewById(R.id.pclass_tv_sort_mark);
        scorePanel = view.findViewById(R.id.pclass_answer_score_panel);
        detailPanel = view.findViewById(R.id.pclass_answer_detail_panel);
        hintText = (TextView) view.findViewById(R.id.pclass_text_hint);
        rootContainer = (ViewGroup) view.findViewById(R.id.pclass_answer_panel);
        countdownText = (TextView) view.findViewById(R.id.pclass_answer_time_countdown);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pclass_swipe_container);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh stays off until the finished block below turns it on.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new RefreshListener3(this));

        actionBar.setOnClickListener(new AnswerClickListener3(this));
        actionButton.setOnClickListener(new RoomButtonClickListener(this));
        view.findViewById(R.id.pclass_answer_player_panel).setOnClickListener(new PlayPathClickListener(this));
        // 按屏幕宽度计算每行的列数
        int width = (ScreenUtil.getScreenWidth(getActivity()) * 1140) / 1280 - ScreenUtil.dp2px(getAppContext(), 60);
        int aColumnWidth = ScreenUtil.dp2px(getAppContext(), 260);

        // Example: a 1280 px screen at a density where 1 dp is 1 px gives 1280 * 1140 / 1280 - 60
        // = 1080, and 1080 / 260 = 4.15, cut to 4 columns.
        int aColumnCount = (int) ((width * 1.0f) / (aColumnWidth * 1.0f));
        answerList.setLayoutManager(new GridLayoutManager(getAppContext(), aColumnCount));
        // The answer grid starts with every answer stored by WbAnswerDao.
        answerAdapter = new WbAnswerListAdapter(getAppContext(), new WbAnswerDao(getAppContext()).queryAll());
        Logger.logTest("TTTTTTTTTTT X2 " + answerAdapter.getItemCount());
        answerList.setAdapter(answerAdapter);
        answerAdapter.setItemClickListener(new AnswerClickCallback(this));
        // 右Tab
        GridLayoutManager manager = new GridLayoutManager(getAppContext(), aColumnCount);
        manager.setSpanSizeLookup(new ColumnSpanSizeLookup(this, aColumnCount));
        scoreList.setLayoutManager(manager);
        scoreAdapter = new WbAnswerAdapter(getAppContext(), new ArrayList<>());
        scoreList.setAdapter(scoreAdapter);
        scoreAdapter.setItemClickListener(new FilterScoredAnswerCallback(this));
        if(answerAdapter.getItemCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        }
        countText.setText(" " + answerAdapter.getItemCount());

        // 刷新状态
        this.state = getArguments().getInt("state");
        if(state == 4) {
            actionBar.setVisibility(View.GONE);
        } else if(getState() == 5) {
            actionBar.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.pclass_mark_ing));
            actionButton.setEnabled(false);
            detailPanel.setVisibility(View.VISIBLE);
        }

        // At state 5 with at least two answers, a blank markJid on the first answer means marks
        // were not assigned yet. The start-mark button is then prepared and DeferredRefreshTask
        // runs after 6 s. Otherwise finished is set.
        if(state == 5 && answerAdapter.getItemCount() > 1) {
            String markJid = answerAdapter.getAnswers().get(0).getMarkJid();
            if(StringUtil.isBlank(markJid)) {
                // answerPending is still false while resetNextButton runs, so the button is not
                // enabled here; scorePending is set when the state or count rule fails.
                scorePending = !resetNextButton();
                answerPending = true;
                new Handler().postDelayed(new DeferredRefreshTask(this), 6000);
            } else {
                finished = true;
            }
        }

        // A non-blank markTag means marking has already begun, so beginMarking runs now; otherwise
        // StartPollRunnable is posted to run 5 s later.
        if(!StringUtil.isBlank(getArguments().getString("markTag"))) {
            markTag = getArguments().getString("markTag");
            beginMarking();
        } else {
            new Handler().postDelayed(new StartPollRunnable(this), 5000);
        }
        if(finished) {
            scoreAdapter.getAnswers().clear();
            addToScoreList(answerAdapter.getAnswers());
            countText.setText(" " + answerAdapter.getItemCount());
            countText.setTextColor(getResources().getColor(R.color.pclass_color_count));
            // Total is the shown answers plus the unmarked ones: 3 shown and 2 in unmarkedMap give
            // "/5".
            scoreText.setText("/" + (answerAdapter.getItemCount() + (unmarkedMap == null ? 0 : unmarkedMap.size())));
            refreshLayout.setEnabled(true);
            answerPanel.setVisibility(View.VISIBLE);
            scorePanel.setVisibility(View.VISIBLE);
        }

        sortText.setOnClickListener(new TabResetClickListener2(this));
        markText.setOnClickListener(new TabClickListener2(this));
        scorePanel.setOnClickListener(new ClearInputClickListener(this));
        int scrollDistance = ScreenUtil.dp2px(getAppContext(), 280);
        answerList.addOnScrollListener(new ScrollListener2(this, scrollDistance));
        scoreList.addOnScrollListener(new ScrollTracker(this, scrollDistance));
        wbSync = WbAnswerPanel.create(view);
        detailPanel.setOnClickListener(new OptionClickListener(this, aColumnCount));
    }

    String markTag;

    int nextNotifyCount = 0;

    /**
     * 进行promark
     * @param answerList 答案列表
     */
    final void assignMarks(List<WbAnswerBean> answerList) {
        // A fresh markTag, the current millis plus a letter, labels this round.
        markTag = System.currentTimeMillis() + StringUtil.nextLetter();
        WbAnswerDao dao = new WbAnswerDao(getAppContext());

        unmarkedMap = new HashMap<>();
        HashMap<String, MarkedBean> receivers = new HashMap<>();

        // Each student marks the next answer, and the last student marks the first: A, B, C give
        // A→B, B→C, C→A. With one answer, the student marks their own. receivers maps the marker's
        // id to the marked answer. The marked bean records the marker with point -1, which
        // beginMarking reads as unmarked; it goes into unmarkedMap and is stored by the dao. An
        // empty list sends an empty map.
        for(int i = 0; i < answerList.size(); i ++) {
            WbAnswerBean bean = answerList.get(i);
            WbAnswerBean nextBean;
            if(i < answerList.size() - 1) {
                nextBean = answerList.get(i + 1);
            } else {
                nextBean = answerList.get(0);
            }
            MarkedBean markedBean = new MarkedBean(nextBean.getUserId(), nextBean.getUserWbImg(), markTag);
            receivers.put(bean.getUserId(), markedBean);
            nextBean.addMark(bean.getUserId(), bean.getUserName(), -1);
            unmarkedMap.put(nextBean.getUserId(), nextBean);
            dao.add(nextBean);
        }
        // All pairs go out in one call, together with messageHandler.
        RoomRedisFacade.uploadMarkedBeans(getAppContext(), receivers, markTag, messageHandler);
    }
    /**
     * Packs the room info into arguments: pushId keys the time stamps, url feeds
     * saveAndUploadAnswers, and state and markTag choose the start mode in onViewCreated.
     */
    public static WbAnswerFragment newInstance(String path, PRoomInfo info) {
        WbAnswerFragment wbAnswerFragment = new WbAnswerFragment();
        Bundle args = new Bundle();
        args.putString("pushId", info.getPushId());
        args.putString("path", path);
        args.putString("url", info.getWbImg());
        args.putInt("state", info.getState());
        args.putString("markTag", info.getMarkTag());
        wbAnswerFragment.setArguments(args);
        return wbAnswerFragment;
    }

    /**
     * Writes the state back into the arguments so getState() and later reads agree. State 4 hides
     * the action bar. Any other state shows the disabled in-marking button and the detail panel,
     * and posts ShowViewRunnable for 1 s later.
     */
    void applyState(int state) {
        this.state = state;
        getArguments().putInt("state", this.state);
        if (this.state == 4) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionButton.setText(getResources().getString(R.string.pclass_mark_ing));
            actionButton.setEnabled(false);
            new Handler().postDelayed(new ShowViewRunnable(this), 1000);
            detailPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求状态
     */
    void requestRoomInfo(final View actionButton) {
        // The flag and the disabled button stop repeat clicks while the request is out;
        // PushCallback2 receives the button to act on the reply.
        if (submitting) return;
        submitting = true;
        actionButton.setEnabled(false);
        RedisRoomSender.INSTANCE.dealRoomRedis(getAppContext(),
                new PRoomInfo(getAppContext()),
                new PushCallback2(this, actionButton));
    }

    /**
     * Shows one student's stored answer and does nothing if none is stored. The view is read-only
     * unless the state is 5 and the button does not yet show submit.
     */
    public void addStudentAnswer(PRoomInfo info) {
        WbAnswerDao dao = new WbAnswerDao(getAppContext());
        WbAnswerBean bean = dao.queryByUserId(info.getStudentId());
        if(bean == null) return;

        List<WbAnswerBean> beans = new ArrayList<>();
        beans.add(bean);
        showAnswerDialog(0, beans, getState() != 5 || actionButton.getText().toString().equals(getResources().getString(R.string.pclass_answer_submit)), true);
    }

    /**
     * If the score grid is empty, regroups the answers under score headers, highest score first,
     * with each header followed by its answers. Otherwise it appends the list as one block under a
     * header built from -1 and the list size. Example for marks 8, 5, 8: the first gives [H8, a];
     * 5 beats and matches no header, giving [H8, a, H5, b]; the second 8 matches H8, raises its
     * count to 2 and goes right after it: [H8, c, a, H5, b].
     */
    void addToScoreList(List<WbAnswerBean> answerList) {
        try {
            if (scoreAdapter.getItemCount() == 0) {
                // 成绩列表过滤
                List<WbAnswerBean> data = new ArrayList<>();
                for (WbAnswerBean bean : answerList) {
                    // 判断data中是否已存在和bean的分数一样的数据
                    boolean existed = false;
                    int position = -1;
                    for (int i = 0; i < data.size(); i++) {
                        WbAnswerBean bean2 = data.get(i);
                        if (bean2.isScore) {
                            if (bean2.score == bean.getMarkPoint()) {
                                existed = true;
                                position = i + 1;
                                bean2.num++;
                                break;
                            } else if (bean.getMarkPoint() > bean2.score) {
                                position = i;
                                break;
                            }
                        }
                    }
                    if (existed) {
                        // data中已存在和bean的分数相同的数据
                        data.add(position, bean);
                        continue;
                    }
                    if (position != -1) {
                        //data中没有与bean的分数相同的数据, 但是有比bean的分数更小的数据
                        data.add(position, bean);
                        // Adding the bean and then the header at the same index leaves the header
                        // first.
                        data.add(position, new WbAnswerBean(bean.getMarkPoint(), 1));
                    } else {
                        // data中无数据, 或者bean的分数已经比data中的数据都小了
                        data.add(new WbAnswerBean(bean.getMarkPoint(), 1));
                        data.add(bean);
                    }
                }
                scoreAdapter.setAnswers(data);
                scoreAdapter.notifyDataSetChanged();
            } else {
                // The header is inserted into the caller's list itself, at index 0.
                answerList.add(0, new WbAnswerBean(-1, answerList.size()));
                scoreAdapter.appendAnswers(answerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addToScoreList e:"+e.toString());
        }
    }

    /**
     * @param totalSeconds 以秒计
     */
    public static String formatTime(long totalSeconds) {
        // Formats seconds as mm:ss. An hour or more gives "60:00", and anything below one second,
        // negatives included, gives "00:00". Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, so
        // "02:05".
        if((int)(totalSeconds / 3600) > 0) {
            return "60:00";
        }
        // 总长度60分钟
        int remainSeconds = (int) (totalSeconds % 3600);
        int minutes = remainSeconds / 60;
        int seconds = remainSeconds % 60;
        if(totalSeconds < 1) {
            return "00:00";
        }
        return (minutes > 9 ? minutes : "0" + minutes) + ":" + (seconds > 9 ? seconds : "0" + seconds);
    }


    public void showAnswerDialog(int pos, List<WbAnswerBean> list, boolean readOnly, boolean scroll) {
        FragmentManager manager = getActivity().getFragmentManager();
        WbAnswerFragment2 fragment = WbAnswerFragment2.newInstance(pos, list, readOnly, scroll);
        // Adds the detail fragment to its holder, tagged with its class name;
        // commitAllowingStateLoss allows this even after the activity has saved its state.
        manager.beginTransaction().add(R.id.pclass_wb_answer_detail_holder, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    /**
     * Counts up every 500 ms from the start stamp for this pushId. The first pass with no matching
     * stamp stores the current time, and later passes post the elapsed time to the UI thread
     * through SetTextRunnable.
     */
    class AnswerTimerThread extends Thread {
        final WbAnswerFragment fragment = WbAnswerFragment.this;
        /**
         * volatile, so a false written from the UI thread is seen by this loop.
         */
        volatile boolean running = true;
        @Override
        public void run() {
            while(running) {
                String st = SpUtil.getString2(getAppContext(), "answer_start_time", "");
                String [] start_time = st.split("\\*");

                if(start_time.length == 2 && start_time[0].equals(getArguments().getString("pushId"))) {
                    long duration = (System.currentTimeMillis() - Long.parseLong(start_time[1])) / 1000;
                    final String time = formatTime(duration);
                    getActivity().runOnUiThread(new SetTextRunnable(this, time));
                } else {
                    SpUtil.putString(getAppContext(), "answer_start_time", getArguments().getString("pushId") + "*"
                            + System.currentTimeMillis());
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
