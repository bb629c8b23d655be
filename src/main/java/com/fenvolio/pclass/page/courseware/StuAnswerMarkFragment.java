/*
 * Shows each student's whiteboard answer for one item in a grid, next to a second grid that groups
 * the same answers under score headers. It also runs a marking round in which each student marks
 * the next student's answer. A click on the mark button goes through beginMarking to
 * ClassroomCache.startMarking, and the results come back as messages to uiHandler. On success,
 * uiHandler relabels the mark button with tag_wb_mark_over and starts a five-second timer that
 * polls ClassroomCache.queryMarks. Each polled point goes through applyMarkPoint, which updates
 * pendingMarks, the visible grid or the pendingAnswers queue, and the locally saved answer record.
 * The callbacks, scroll listeners and refresh buttons share the fields directUpdate, marked,
 * pendingMarks, pendingAnswers and markTag, and the destroyed flag set in onDestroyView stops both
 * the handler and the timer.
 */
package com.fenvolio.pclass.page.courseware;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.AnswerAdapter2;
import com.fenvolio.pclass.adapter.AnswerAdapter3;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.PtAnswerBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.PtAnswerDao;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.WbAnswerPanel;
import com.fenvolio.pclass.http.bean.AlertBean;
import com.fenvolio.pclass.http.bean.OneStuTestBean;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.redis.newbeans.PageMarkChangeEvent;
import com.fenvolio.pclass.redis.newbeans.ShowAnswerInfoEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class StuAnswerMarkFragment extends BaseFragment {

    /**
     * Stores the tag under "markTag" and the alert bean under "itemData"; onViewCreated reads them
     * back with the same keys, so both places must change together.
     */
    public static StuAnswerMarkFragment newInstance(AlertBean alertBean, String tag) {

        Bundle args = new Bundle();
        StuAnswerMarkFragment fragment = new StuAnswerMarkFragment();
        args.putString("markTag", tag);
        args.putSerializable("itemData", alertBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * answerAdapter holds the flat list of answers, while scoreAdapter holds the same answers
     * mixed with header beans whose isScore is true, as built by updateScoreList.
     */
    private AnswerAdapter2 answerAdapter;
    private AnswerAdapter3 scoreAdapter;
    private View markingView;
    private View emptyMarkView;
    private AlertBean alertBean;
    private TextView markButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.layout_fragment_page_stu_answers, container, false);
    }

    private View closeButton;
    View btnBackground, btnRefresh;
    TextView btnTime, btnScore, refreshNumText;
    RecyclerView answerRecycler, scoreRecycler;
    SwipeRefreshLayout refreshLayout;
    String markTag;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must have been set through newInstance; without them getArguments returns
        // null and this line throws.
        alertBean = (AlertBean) getArguments().getSerializable("itemData");
        markTag = getArguments().getString("markTag");
        closeButton = view.findViewById(R.id.vpsa_close);
        markingView = view.findViewById(R.id.vpsa_view_marking);
        emptyMarkView = view.findViewById(R.id.vpsa_img_mark_empty);
        markButton = (TextView) view.findViewById(R.id.vpsa_mark);
        btnBackground = view.findViewById(R.id.lfbt_btn_bg);
        btnTime = (TextView) view.findViewById(R.id.lfbt_btn_time);
        btnScore = (TextView) view.findViewById(R.id.lfbt_btn_score);
        btnRefresh = view.findViewById(R.id.lfbt_btn_refresh);
        refreshNumText = (TextView) view.findViewById(R.id.lfbt_txt_refresh_num);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.c1);
        // Pull-to-refresh starts disabled and is only enabled once marking results exist, in
        // showMarkOver or the already-marked branch below.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared on a fixed two-second delay, independent of the flush,
                // which runs synchronously in this same call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
                refreshNumText.setText("");
                flushPendingAnswers();
            }

        });

        if(!LoginPrefs.canClose(getAppContext())){
            closeButton.setVisibility(View.INVISIBLE);
        }

        answerRecycler = (RecyclerView) view.findViewById(R.id.vpsa_rlv);
        scoreRecycler = (RecyclerView) view.findViewById(R.id.vpsa_rlv2);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(StuAnswerMarkFragment.this).commitAllowingStateLoss();
            }
        });

        int margin = DisplayUtil.getScreenWidth(getActivity());
        int col1width = DisplayUtil.dp2px(getAppContext(), 60);
        int col3width = DisplayUtil.dp2px(getAppContext(), 260);

        // Columns are how many 260dp cells fit beside a 60dp margin, truncated; for example a
        // 1920px screen at density 2 gives (1920 - 120) / 520 = 3.46, so 3 columns, and both grids
        // use this count.
        int spanCount = (int) ((margin - col1width) * 1f / col3width);

        answerRecycler.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));

        answerAdapter = new AnswerAdapter2(getAppContext(), alertBean.getData().getAnswerList());
        answerRecycler.setAdapter(answerAdapter);
        answerAdapter.setListener(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(int index, WbAnswerBean obj) {
                // The event's flag is true when the room state is 2, or when the mark button is
                // showing its tag_wb_mark_over text, that is, once marking has started.
                EventBus.getDefault().post(new ShowAnswerInfoEvent(answerAdapter.getAnswers(), index,
                        RoomStateHolder.Companion.getInstance().getState() == 2 ||
                        (markButton.getVisibility() == View.VISIBLE && markButton.getText().toString().equals(getAppContext().getString(R.string.tag_wb_mark_over)))));
            }
        });

        final GridLayoutManager layoutManager = new GridLayoutManager(getAppContext(), spanCount);
        // Header rows from scoreAdapter take the whole row, so each score group starts on a new
        // line and its answers fill single cells beneath it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                if (scoreAdapter.isScoreAt(position)) {
                    return spanCount;
                }
                return 1;
            }
        });
        scoreRecycler.setLayoutManager(layoutManager);

        scoreAdapter = new AnswerAdapter3(getAppContext(), new ArrayList<WbAnswerBean>());
        scoreRecycler.setAdapter(scoreAdapter);
        scoreAdapter.setListener(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(int index, WbAnswerBean obj) {
                // Header clicks are ignored, and the viewer gets the list without headers, with
                // the index shifted down by each header before it; for [H8, b, H5, c, a], a click
                // at 3 counts two earlier headers and sends index 1 of [b, c, a], which is c.
                if (!obj.isScore) {
                    List<WbAnswerBean> list = scoreAdapter.getItems();
                    List<WbAnswerBean> newList = new ArrayList<WbAnswerBean>();
                    int newIndex = index;
                    for (int i = 0; i < list.size(); i++) {
                        WbAnswerBean bean = list.get(i);
                        if (!bean.isScore) {
                            newList.add(bean);
                        } else {
                            if (i < index) {
                                newIndex--;
                            }
                        }
                    }
                    EventBus.getDefault().post(new ShowAnswerInfoEvent(newList, newIndex, RoomStateHolder.Companion.getInstance().getState() == 2 ||
                            (markButton.getVisibility() == View.VISIBLE && markButton.getText().toString().equals(getAppContext().getString(R.string.tag_wb_mark_over)))));
                }
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs also shows any queued results, so the newly visible grid is never
                // behind the incoming marks.
                btnBackground.setBackgroundResource(R.drawable.nav_btn_switch_01);
                btnTime.setTextColor(getResources().getColor(R.color.white));
                btnScore.setTextColor(getResources().getColor(R.color.f1));
                refreshNumText.setText("");
                flushPendingAnswers();
                answerRecycler.setVisibility(View.VISIBLE);
                scoreRecycler.setVisibility(View.GONE);

                // When syncing is enabled, each tab choice is broadcast to the room as action 76
                // or 77.
                if (LoginPrefs.shouldSyncActions(getAppContext())) {
                    RoomActionSender.sendAction(getAppContext(), 76);
                }
            }
        });
        btnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackground.setBackgroundResource(R.drawable.nav_btn_switch_02);
                btnTime.setTextColor(getResources().getColor(R.color.f1));
                btnScore.setTextColor(getResources().getColor(R.color.white));
                refreshNumText.setText("");
                flushPendingAnswers();
                answerRecycler.setVisibility(View.GONE);
                scoreRecycler.setVisibility(View.VISIBLE);

                if (LoginPrefs.shouldSyncActions(getAppContext())) {
                    RoomActionSender.sendAction(getAppContext(), 77);
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushing queued results is refused while the room is active; otherwise the queue
                // is flushed and the counter is cleared.
                if (RoomStateHolder.Companion.getInstance().isActive()) {
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                } else {
                    refreshNumText.setText("");
                    flushPendingAnswers();
                }
            }
        });


        // The scroll threshold is 280dp in pixels; once a marked list is scrolled past it, new
        // marks are no longer inserted directly.
        final int top = DisplayUtil.dp2px(getAppContext(), 280);
        answerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is summed to track the distance from the top and clamped at zero, so
                // overscroll or rounding cannot make it negative.
                scrollOffsetA += dy;
                if (scrollOffsetA < 0) scrollOffsetA = 0;

                // Turning directUpdate off makes applyMarkPoint queue later results in
                // pendingAnswers and show a count, instead of changing the grid the user is
                // scrolled into.
                if (directUpdate && marked && scrollOffsetA > top) {
                    directUpdate = false;
                }
            }
        });
        scoreRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffsetB += dy;
                if (scrollOffsetB < 0) scrollOffsetB = 0;

                // The score grid uses the same threshold plus 30 pixels.
                if (directUpdate && marked && scrollOffsetB > top + 30) {
                    directUpdate = false;
                }
            }
        });

        // Marking controls appear only when the room state is 3 and more than one answer exists;
        // beginMarking pairs each student with the next one, which needs at least two.
        if (RoomStateHolder.Companion.getInstance().getState() == 3 && answerAdapter.getItemCount() > 1) {
            if (alertBean.getData().getIsMark() == 0) {
                boolean canMark = false;
                // canMark turns true as soon as any answer already carries a mark jid, so the mark
                // button is offered only when no answer has one.
                for (WbAnswerBean bean : answerAdapter.getAnswers()) {

                    // 表示已经被批阅过了
                    if (!StringUtils.isEmpty(bean.getMarkJid())) {
                        canMark = true;
                        break;
                    }
                }
                if (!canMark) {
                    markButton.setVisibility(View.VISIBLE);
                    markButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting the round shows the progress overlay, disables the button
                            // and hides close until uiHandler reports success (291) or failure
                            // (292).
                            if (RoomStateHolder.Companion.getInstance().isActive()) {
                                ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                            } else {
                                markingView.setVisibility(View.VISIBLE);
                                markButton.setEnabled(false);
                                closeButton.setVisibility(View.GONE);
                                allowUpdate = false;
                                startingMarking = true;
                                beginMarking(alertBean);
                            }
                        }
                    });
                } else {
                    // Answers that were marked earlier go straight to the results view: refresh is
                    // enabled, marked is set, direct updates are off, and the score grid is built
                    // once.
                    refreshLayout.setEnabled(true);
                    btnBackground.setVisibility(View.VISIBLE);
                    btnRefresh.setVisibility(View.VISIBLE);
                    marked = true;
                    directUpdate = false;
                    updateScoreList(answerAdapter.getAnswers());
                }
            } else {
                // The item is already flagged as marked, so the view opens in the results state
                // and resumes polling with the stored markTag.
                markButton.setVisibility(View.VISIBLE);
                showMarkOver();
                List<WbAnswerBean> cans = new ArrayList<WbAnswerBean>();
                pendingMarks = new HashMap<String, WbAnswerBean>();
                // Only answers with a mark jid and a real point (not -1) are shown; the rest are
                // kept in pendingMarks by user id, so polled points can fill them in.
                for (WbAnswerBean bean : answerAdapter.getAnswers()) {
                    // 表示已经被批阅过了
                    if (!StringUtils.isEmpty(bean.getMarkJid()) && bean.getMarkPoint() != -1) {
                        cans.add(bean);
                    } else {
                        pendingMarks.put(bean.getUserId(), bean);
                    }
                }
                answerAdapter.setAnswers(cans);
                answerAdapter.notifyDataSetChanged();
                scoreAdapter.getItems().clear();
                updateScoreList(answerAdapter.getAnswers());
                if (answerAdapter.getItemCount() == 0) {
                    emptyMarkView.setVisibility(View.VISIBLE);
                }
                // A daemon timer fires at once and then every 5000 ms after each run; the task
                // runs off the main thread, checks destroyed itself and cancels the timer after
                // the view is gone.
                pollTimer = new Timer(true);
                pollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            Timer timer = pollTimer;
                            if (timer != null) timer.cancel();
                            pollTimer = null;
                        } else {
                            ClassroomCache.queryMarks(getAppContext(), markTag, pageIndex, uiHandler);
                        }
                    }
                }, 0, 5000);
            }
        }

        final WbAnswerPanel answerPanel = WbAnswerPanel.create(view);
        View btnPanel = view.findViewById(R.id.lfbt_btn_contrast);
        btnPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = 1;
                List<WbAnswerBean> answers = null;
                // The panel gets state 0 and the plain answers when the answer grid is visible, or
                // state 1 and the score list, headers included, otherwise.
                if (answerRecycler.getVisibility() == View.VISIBLE) {
                    state = 0;
                    answers = answerAdapter != null ? answerAdapter.getAnswers() : null;
                } else {
                    answers = scoreAdapter != null ? scoreAdapter.getItems() : null;
                }
                answerPanel.bindAnswers(getActivity(), spanCount, answers, state);
            }
        });

    }

    /**
     * startingMarking is set only by the mark button's click, and beginMarking clears it at once,
     * so each click starts at most one round.
     */
    boolean startingMarking = false;
    public void beginMarking(AlertBean alertBean) {
        if (!startingMarking) return;

        startingMarking = false;
        this.alertBean = alertBean;
        PtAnswerDao dao = new PtAnswerDao(getAppContext());

        pendingMarks = new HashMap<String, WbAnswerBean>();
        HashMap<String, MarkedBean> marks = new HashMap<String, MarkedBean>();

        // Each round gets a new tag of the item id plus the current time in milliseconds; the
        // start call and every later queryMarks poll use it to name the round.
        markTag = alertBean.getData().getItemId() + "_" + System.currentTimeMillis();

        answerAdapter.setAnswers(alertBean.getData().getAnswerList());
        List<WbAnswerBean> beans = answerAdapter.getAnswers();
        WbAnswerBean markie = null;

        // Answers are paired in a ring: each student marks the next one, and the last marks the
        // first; with A, B and C, A marks B, B marks C and C marks A.
        for (int i = 0; i < beans.size(); i++) {
            WbAnswerBean bean = beans.get(i);
            if (i < beans.size() - 1) {
                markie = beans.get(i + 1);
            } else {
                markie = beans.get(0);
            }
            // marks is keyed by the marker's user id and holds the answer they must mark, while
            // pendingMarks is keyed by the markee's id with point -1 until a result arrives.
            MarkedBean markedBean = new MarkedBean(markie.getUserId(), markie.getUserWbImg(), markTag);
            marks.put(bean.getUserId(), markedBean);
            markie.addMark(bean.getUserId(), bean.getUserName(), -1);
            pendingMarks.put(markie.getUserId(), markie);

            // The markee's stored answer record is updated for this item with the marker and the
            // image url, so the local copy matches the assignment sent to the room.
            PtAnswerBean ptAnswerBean = dao.queryByUserId(markie.getUserId());
            String answerStr = ptAnswerBean.getUserAnswerStr();
            try {
                OneStuTestBean oneStuTestBean = new Gson().fromJson(answerStr, OneStuTestBean.class);
                for (OneStuTestBean.AnswerData answerData : oneStuTestBean.getAnswerList()) {
                    if (answerData.getItemId().equals(alertBean.getData().getItemId())) {
                        answerData.setMarkJid(markie.getMarkJid());
                        answerData.setMarkName(markie.getMarkName());
                        answerData.setMarkPoint(markie.getMarkPoint());
                        answerData.setMarkImgUrl(ImageUrlUtil.toImageUrl(markie.getUserWbImg()));
                        break;
                    }
                }
                ptAnswerBean.setUserAnswerStr(new Gson().toJson(oneStuTestBean));
                dao.save(ptAnswerBean);
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
        }

        // The outcome arrives asynchronously on uiHandler as what 291 on success or 292 on
        // failure.
        ClassroomCache.startMarking(getAppContext(), marks, markTag, uiHandler);
    }

    boolean allowUpdate = true;


    /**
     * volatile because the timer task reads it on its own thread.
     */
    volatile boolean destroyed = false;
    /**
     * Handles the results of startMarking, finishMarking and queryMarks; the Handler binds to the
     * looper of the thread that constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after onDestroyView are dropped, since the views below may no
            // longer be attached.
            if (destroyed) return;
            // Every reply, success or failure, hides the in-progress overlay.
            markingView.setVisibility(View.GONE);
            switch (msg.what) {

                case 291: {
                    // Success for start and for finish share code 291; the button text tells them
                    // apart, because showMarkOver changes it from tag_wb_mark to tag_wb_mark_over.
                    if (markButton.getText().toString().equals(getAppContext().getString(R.string.tag_wb_mark))) {
                        showMarkOver();

                        scrollOffsetB = 0;
                        scrollOffsetA = 0;
                        emptyMarkView.setVisibility(View.VISIBLE);
                        // After a start, the grid is emptied and shows the empty image; answers
                        // come back one by one as polled points arrive.
                        answerAdapter.getAnswers().clear();
                        answerAdapter.notifyDataSetChanged();


                        pollTimer = new Timer(true);
                        pollTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    Timer timer = pollTimer;
                                    if (timer != null) timer.cancel();
                                    pollTimer = null;
                                } else {
                                    ClassroomCache.queryMarks(getAppContext(), markTag, pageIndex, uiHandler);
                                }
                            }
                        }, 0, 5000);

                    } else {
                        // Finish branch: queued results are flushed first, then the answers that
                        // never got a point are appended after the marked ones.
                        directUpdate = false;
                        refreshNumText.setText("");
                        flushPendingAnswers();

                        allowUpdate = true;
                        closeButton.setVisibility(View.VISIBLE);
                        markButton.setVisibility(View.GONE);
                        if (pendingMarks != null && pendingMarks.size() > 0) {
                            emptyMarkView.setVisibility(View.GONE);
                            List<WbAnswerBean> next = new ArrayList<WbAnswerBean>();
                            next.addAll(pendingMarks.values());
                            int count = answerAdapter.getItemCount();
                            answerAdapter.getAnswers().addAll(next);
                            answerAdapter.notifyItemRangeInserted(count, next.size());
                            // These unscored answers go to the score list; if it already has items
                            // they are appended under a -1 header.
                            updateScoreList(next);
                        }

                        // From now on, closing posts the whole marking result as a JSON array, one
                        // object per shown answer with itemId, jid, markJid, markName and
                        // markPoint, before removing the fragment.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONArray array = new JSONArray();
                                try {
                                    for (WbAnswerBean bean : answerAdapter.getAnswers()) {
                                        JSONObject object = new JSONObject();
                                        object.put("itemId", alertBean.getData().getItemId());
                                        object.put("jid", bean.getUserId());
                                        object.put("markJid", bean.getMarkJid());
                                        object.put("markName", bean.getMarkName());
                                        object.put("markPoint", bean.getMarkPoint());
                                        array.put(object);
                                    }
                                } catch (Exception e) {
                                    Logger.logError(getClass() + "- " + e.toString());
                                }
                                EventBus.getDefault().post(new PageMarkChangeEvent(array.toString()));
                                getFragmentManager().beginTransaction().remove(StuAnswerMarkFragment.this).commitAllowingStateLoss();
                            }
                        });
                    }
                }
                break;
                // A failure re-enables the button and shows a network error; after a failed start,
                // close is shown again so the user can leave.
                case 292: {
                    if (markButton.getText().toString().equals(getAppContext().getString(R.string.tag_wb_mark))) {
                        markButton.setEnabled(true);
                        allowUpdate = true;
                        closeButton.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    } else {
                        markButton.setEnabled(true);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    }
                }
                break;
                // Poll result: msg.obj should be a map from user id to the point as a string, and
                // loading is true while it is applied.
                case 493: {
                    loading = true;
                    Map<String, String> cans = null;
                    try{
                        // A wrong object type is caught and logged, leaving cans null, so the case
                        // ends below with loading reset.
                        cans = (Map<String, String>) msg.obj;
                        if(cans == null){
                            loading = false;
                            break;
                        }
                    }catch (Exception e){
                        Logger.logError(getClass() + "- " + e.toString());
                    }
                    if (cans == null || cans.size() == 0) {
                        loading = false;
                        break;
                    }

                    try{
                        PtAnswerDao dao = new PtAnswerDao(getAppContext());
                        // Each entry is parsed and applied on its own, so a non-numeric point
                        // skips only that student.
                        for (Map.Entry<String, String> marked : cans.entrySet()) {
                            try {
                                applyMarkPoint(dao, marked.getKey(), Integer.parseInt(marked.getValue()));
                            } catch (Exception e) {
                                Logger.logError(getClass() + "- " + e.toString());
                            }
                        }
                    }catch (Exception e){
                        Logger.logError(getClass() + "- " + e.toString());
                    }


                    // With direct updates on, the score grid is rebuilt from scratch; the items
                    // are cleared first so updateScoreList groups them and does not prepend a
                    // header into the adapter's own list.
                    if (directUpdate) {
                        scoreAdapter.getItems().clear();
                        updateScoreList(answerAdapter.getAnswers());
                    }
                    loading = false;
                }
                break;
            }
        }
    };

    /**
     * Puts the view into the results state: the button reads tag_wb_mark_over, close is hidden,
     * refresh controls are shown, and a click asks ClassroomCache to finish, unless the room is
     * active.
     */
    private void showMarkOver() {
        marked = true;
        allowUpdate = false;
        closeButton.setVisibility(View.GONE);
        markButton.setEnabled(false);
        markButton.setText(getAppContext().getString(R.string.tag_wb_mark_over));
        markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomStateHolder.Companion.getInstance().isActive()) {
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                } else {
                    markButton.setEnabled(false);
                    ClassroomCache.finishMarking(getAppContext(), uiHandler);
                }
            }
        });
        // The finish button stays disabled for three seconds after this state is entered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markButton.setEnabled(true);
            }
        }, 3000);

        refreshLayout.setEnabled(true);
        btnBackground.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.VISIBLE);
    }

    int pageIndex = 0;
    /**
     * Applies one polled point: returns true only when jid is still pending; the bean is removed
     * from pendingMarks, so a repeated poll of the same jid is ignored.
     */
    private boolean applyMarkPoint(PtAnswerDao dao, String jid, int point) {
        try {
            if (pendingMarks == null) return false;
            if (!pendingMarks.containsKey(jid)) return false;
            WbAnswerBean next = pendingMarks.get(jid);
            if (next == null) return false;
            next.setMarkPoint(point);
            pendingMarks.remove(jid);
            int index = -1;

            List<WbAnswerBean> list = answerAdapter.getAnswers();
            for (int i = 0; i < list.size(); i++) {
                WbAnswerBean b = list.get(i);
                if (b.getUserId().equals(next.getUserId())) {
                    index = i;
                    break;
                }
            }

            // With direct updates, the answer replaces the row with the same user id or is
            // appended; otherwise it waits in pendingAnswers and the counter shows "(n)".
            if (directUpdate) {
                if (index == -1) {
                    answerAdapter.addAnswer(next);
                    answerAdapter.notifyItemInserted(answerAdapter.getItemCount() - 1);
                } else {
                    answerAdapter.setAnswer(index, next);
                    answerAdapter.notifyItemChanged(index);
                }

            } else {
                pendingAnswers.add(next);
                if (pendingAnswers.size() == 0) {
                    refreshNumText.setText("");
                } else {
                    refreshNumText.setText("(" + pendingAnswers.size() + ")");
                }
            }

            // The saved answer record for this item gets the same point, so the local copy matches
            // what the grid shows.
            PtAnswerBean ptAnswerBean = dao.queryByUserId(next.getUserId());
            try {
                String answerStr = ptAnswerBean.getUserAnswerStr();
                OneStuTestBean oneStuTestBean = new Gson().fromJson(answerStr, OneStuTestBean.class);
                for (OneStuTestBean.AnswerData answerData : oneStuTestBean.getAnswerList()) {
                    if (answerData.getItemId().equals(alertBean.getData().getItemId())) {
                        answerData.setMarkPoint(next.getMarkPoint());
                        break;
                    }
                }
                ptAnswerBean.setUserAnswerStr(new Gson().toJson(oneStuTestBean));
                dao.save(ptAnswerBean);
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
            // At least one result now exists, so the empty image is hidden.
            emptyMarkView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        return false;
    }


    /**
     * Marked answers held back while direct updates are off, waiting for flushPendingAnswers.
     */
    List<WbAnswerBean> pendingAnswers = new ArrayList<WbAnswerBean>();
    /**
     * Starts true and is turned off after a finish, by scrolling past the threshold in a marked
     * list, or when opening an already-marked answer set.
     */
    boolean directUpdate = true;
    boolean marked = false;
    /**
     * Answers still waiting for a point, keyed by the markee's user id; null until marking starts
     * or results are loaded.
     */
    private HashMap<String, WbAnswerBean> pendingMarks;

    int scrollOffsetB = 0;
    int scrollOffsetA = 0;

    boolean loading =false;

    /**
     * With an empty score adapter, builds a list of header beans in descending score order, each
     * followed by its answers; otherwise the given list is appended with one header of score -1
     * and its size, and that header is inserted into the caller's list.
     */
    private void updateScoreList(List<WbAnswerBean> list) {


        try {
            if (scoreAdapter.getItemCount() == 0) {

                List<WbAnswerBean> cans = new ArrayList<WbAnswerBean>();

                for (WbAnswerBean bb : list) {

                    boolean insert = false;
                    int index = -1;
                    for (int i = 0; i < cans.size(); i++) {
                        WbAnswerBean b = cans.get(i);
                        if (!b.isScore) continue;

                        // A matching header takes the answer right after itself and counts it; a
                        // header with a lower score gets a new header plus the answer inserted
                        // before it; points 5, 8, 5 give [H8(1), b, H5(2), c, a].
                        if (b.score == bb.getMarkPoint()) {
                            index = i + 1;
                            insert = true;
                            b.num++;
                            break;
                        } else {
                            if (bb.getMarkPoint() > b.score) {
                                index = i;
                                insert = false;
                                break;
                            }
                        }
                    }

                    if (insert) {
                        cans.add(index, bb);
                    } else {
                        if (index != -1) {
                            cans.add(index, bb);
                            cans.add(index, new WbAnswerBean(bb.getMarkPoint(), 1));
                        } else {
                            // No header matched or was lower, so this is the lowest score so far
                            // and goes at the end as a new group.
                            cans.add(new WbAnswerBean(bb.getMarkPoint(), 1));
                            cans.add(bb);
                        }
                    }
                }
                scoreAdapter.setItems(cans);
                scoreAdapter.notifyDataSetChanged();
            } else {
                list.add(0, new WbAnswerBean(-1, list.size()));
                scoreAdapter.appendItems(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addToScoreList e:" + e.toString());
        }
    }


    /**
     * Moves queued results into the answer grid, replacing rows by user id or appending them, then
     * rebuilds the whole score grid; an empty queue changes nothing.
     */
    private void flushPendingAnswers() {
        try {
            if (pendingAnswers.size() != 0) {
                for (WbAnswerBean bean : pendingAnswers) {
                    int index = -1;
                    List<WbAnswerBean> list = answerAdapter.getAnswers();
                    for (int i = 0; i < list.size(); i++) {
                        WbAnswerBean b = list.get(i);
                        if (b.getUserId().equals(bean.getUserId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        answerAdapter.addAnswer(bean);
                        answerAdapter.notifyItemInserted(answerAdapter.getItemCount() - 1);
                    } else {
                        answerAdapter.setAnswer(index, bean);
                        answerAdapter.notifyItemChanged(index);
                    }
                }
                // flushed answers are no longer counted as pending
                pendingAnswers.clear();
                scoreAdapter.getItems().clear();
                updateScoreList(answerAdapter.getAnswers());
            }
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    /**
     * volatile because the timer thread clears it while the main thread may cancel it.
     */
    volatile Timer pollTimer;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (LoginPrefs.shouldSyncActions(getAppContext())) {
            RoomActionSender.sendAction(getAppContext(), 67);
        }
    }
}
