/*
 * Shows the whiteboard answers students submit during a classroom push, lets the teacher end
 * answering, hand out peer marking and then browse the marks by arrival or grouped by score.
 * Answers are first loaded from WbAnswerDao. A Timer then polls ClassroomCache every 5 s, and the
 * replies arrive as message 493 on handler, which decodes, saves and appends new answers. After
 * marking is handed out, a second timer polls for marks that come back through the same message
 * and queue in newMarks until addNewMarks merges them into both lists. The stage argument and
 * btnOver's label together act as the state that decides which handler branch and button listener
 * apply. Exiting uploads the answers as a JSON file, clears the table and removes the fragment.
 */
package com.fenvolio.pclass.page.courseware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ScoreAdapter;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.WbAnswerDao;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.device.WbAnswerPanel;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.popup.AnswerPushPopup;
import com.fenvolio.pclass.popup.ImagePopup;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.TestInfo;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Code runs on three kinds of thread: the main thread, Timer threads that only call ClassroomCache
 * with handler, and AnswerTimerThread, which posts its text through runOnUiThread. handler is
 * bound to the looper of the thread that constructs the fragment.
 */
public class BroadTaskFragment extends BaseFragment {

    /**
     * viewMarking is an overlay shown while a marking request is outstanding; message 291 or 292
     * hides it.
     */
    View btnExit, imgEmpty, imgMarkEmpty, viewMarking;
    Button btnOver;
    RecyclerView recyclerView;
    RecyclerView scoreRecyclerView;
    TextView txtNum;
    TextView txtTotal;
    TextView tvTime;

    /**
     * The list/score toggle (btnBg with its two labels) and the manual refresh button are made
     * visible only once marking results are being shown; tvRefreshNum shows how many marks wait to
     * be merged.
     */
    View btnBg, btnRefresh;
    TextView tvBtnTime, tvBtnScore, tvRefreshNum;

    SwipeRefreshLayout refreshLayout;

    AnswerPushPopup answerDialog;

    WbAnswerAdapter answerAdapter;
    ScoreAdapter scoreAdapter;

    /**
     * Answers still waiting for a mark, keyed by the answer owner's user id. markAnswers and
     * finishMarking rebuild it, and each mark that arrives in message 493 removes its entry.
     */
    HashMap<String, WbAnswerBean> unmarkedMap;

    /**
     * Blocks repeat taps on btnOver and the exit button while a RoomController request is pending;
     * the request callbacks clear it again.
     */
    boolean clicking = false;

    /**
     * -1 means not yet read; getStage loads it from the arguments on first use. Stage 0 hides the
     * exit button and makes handler ignore every message but 493. Stage 1 allows marking, stage 2
     * goes straight to the results at creation, and stages 1 and 3 pass false as the popup's
     * fourth argument.
     */
    private int stage = -1;

    /**
     * Answers that received a mark since the last merge. The 493 branch fills it once markOver is
     * set, and addNewMarks drains it.
     */
    List<WbAnswerBean> newMarks = new ArrayList<>();

    /**
     * While true, incoming marks are merged straight away. Scrolling past the threshold after
     * marking, or the mark-over branch of message 291, turns it off for good, and from then on
     * only the pending count is shown until the user taps or pulls to merge.
     */
    boolean autoRefresh = true;
    /**
     * listOffset accumulates scrolling of scoreRecyclerView and scoreOffset that of recyclerView.
     * Both are clamped at zero and reset to 0 when marking starts in message 291.
     */
    int listOffset = 0;
    int scoreOffset = 0;

    /**
     * Debounces the stem-image button: a tap clears it and a post restores it 2000 ms later, so
     * taps inside that window are ignored.
     */
    boolean canShowImage = true;

    /**
     * Polls for new submissions every 5 s. Message 291 cancels it when marking starts, onDestroy
     * cancels it, and it cancels itself once the activity is gone.
     */
    Timer refreshTimer;

    /**
     * Everything the fragment later needs about the push (its id, the local stem image path, the
     * stem URL and the stage) is stored in the arguments and read back through getArguments().
     * roomInfo.getTestInfo() is dereferenced, so it must not be null.
     */
    public static BroadTaskFragment newInstance(String localFile, PRoomInfo roomInfo) {
        BroadTaskFragment fragment = new BroadTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pushId", roomInfo.getPushId());
        bundle.putString("path", localFile);
        bundle.putString("url", roomInfo.getTestInfo().getStemImgUrl());
        bundle.putInt("stage", roomInfo.getStage());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_broad_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnExit = view.findViewById(R.id.lfbt_btn_exit);
        imgEmpty = view.findViewById(R.id.lfbt_img_empty);
        imgMarkEmpty = view.findViewById(R.id.lfbt_img_mark_empty);
        viewMarking = view.findViewById(R.id.lfbt_view_marking);
        btnOver = (Button) view.findViewById(R.id.lfbt_btn_over);
        recyclerView = (RecyclerView) view.findViewById(R.id.lfbt_rlv);
        scoreRecyclerView = (RecyclerView) view.findViewById(R.id.lfbt_rlv2);
        txtNum = (TextView) view.findViewById(R.id.lfbt_txt_num);
        txtTotal = (TextView) view.findViewById(R.id.lfbt_txt_total);
        tvTime = (TextView) view.findViewById(R.id.timeTxt);

        btnBg = view.findViewById(R.id.lfbt_btn_bg);
        tvBtnTime = (TextView) view.findViewById(R.id.lfbt_btn_time);
        tvBtnScore = (TextView) view.findViewById(R.id.lfbt_btn_score);
        btnRefresh = view.findViewById(R.id.lfbt_btn_refresh);
        tvRefreshNum = (TextView) view.findViewById(R.id.lfbt_txt_refresh_num);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);

        // Pull-to-refresh stays disabled until marking results are shown. A pull clears the
        // pending count and merges queued marks synchronously; the spinner is hidden by a separate
        // post 2000 ms later, regardless of that merge.
        refreshLayout.setColorSchemeResources(R.color.c1);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);

                tvRefreshNum.setText("");
                addNewMarks();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBroadTask(v);
            }
        });

        // First role of btnOver: end answering by appending a push with state 10 and stage 1 that
        // carries the stem URL. enableMarkButton and finishMarking later replace this listener.
        btnOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicking) {
                    clicking = true;
                    btnOver.setEnabled(false);

                    PRoomInfo roomInfo = new PRoomInfo(getAppContext());
                    roomInfo.setState(10);
                    roomInfo.setStage(1);
                    roomInfo.setTestInfo(new TestInfo(getArguments().getString("url"), 0, null));
                    RoomController.INSTANCE.startPushAppend(getActivity(), roomInfo, new RoomCallback() {
                        @Override
                        public void onStart() {
                            clicking = false;
                            btnOver.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(@NotNull PRoomInfo pRoomInfo) {
                            clicking = false;

                            // setStage(1) writes the stage back into the arguments and switches
                            // the label to tag_wb_push_is_over; canMark and handler both key off
                            // that label later.
                            setStage(1);

                            if (answerTimer != null) {
                                answerTimer.running = false;
                            }

                            // Stored as "pushId*millis" so that startAnswerTimer, on a later
                            // resume, can show the frozen duration for this push instead of
                            // restarting the clock.
                            PrefsHelper.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());

                            // The start entry counts only if it belongs to this push. For example,
                            // a start of 1,000,000 ms and a current time of 1,065,000 ms give 65
                            // s, shown as "01:05".
                            String[] data = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");
                            if (data.length == 2) {
                                if (data[0].equals(getArguments().getString("pushId"))) {
                                    tvTime.setVisibility(View.VISIBLE);
                                    tvTime.setText(formatTime((System.currentTimeMillis() - Long.parseLong(data[1])) / 1000));
                                }
                            }

                            // needAutoMark becomes true when marking isn't possible yet, for
                            // example with fewer than two answers; the 493 branch then retries
                            // canMark each time answers arrive.
                            needAutoMark = !canMark();
                            // After 5 s the mark button is enabled if canMark has already
                            // relabelled it. If that fails, needNextMark stays set so a later
                            // canMark call retries. The guard skips the work once the fragment is
                            // destroyed or detached.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                        needNextMark = !enableMarkButton();
                                    }
                                }
                            }, 5000);
                        }

                        @Override
                        public void onError(@NotNull Exception e) {
                            ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                            clicking = false;
                            btnOver.setEnabled(true);
                        }
                    });
                }
            }
        });

        // The local stem file is preferred and the URL is the fallback; when both are empty a
        // toast reports that there is no question stem.
        view.findViewById(R.id.lfbt_btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowImage) {
                    canShowImage = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canShowImage = true;
                        }
                    }, 2000);

                    String path = getArguments().getString("path");
                    if (StringUtils.isEmpty(path)) {
                        path = getArguments().getString("url");
                    }
                    if (StringUtils.isEmpty(path)) {
                        ToastUtil.showShortToastText(getAppContext(), "无题干");
                    } else {
                        new ImagePopup(getAppContext(), path).show(getActivity());
                    }
                }
            }
        });

        // The grid width is the screen width scaled by 1140/1280, minus 60 dp, divided into 260 dp
        // cells, with at least one column. On a 1280 px screen at density 1 this gives 1140 − 60 =
        // 1080 and 1080 / 260 ≈ 4.15, so 4 columns; both grids and the contrast panel use this
        // count.
        int maxWidth = DisplayUtil.getScreenWidth(getActivity()) * 1140 / 1280;
        int space = DisplayUtil.dpToPx(getAppContext(), 60f);
        int width = DisplayUtil.dpToPx(getAppContext(), 260f);
        final int spanCount = Math.max(1, (int) ((maxWidth - space) * 1f / width));

        recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));
        // The time list starts with every row in WbAnswerDao. exitBroadTask empties the table
        // after uploading.
        answerAdapter = new WbAnswerAdapter(getAppContext(), new WbAnswerDao(getAppContext()).queryAll());
        recyclerView.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(final int index, final WbAnswerBean answerBean) {
                boolean inputMode = getStage() == 1 || getStage() == 3;
                answerDialog = new AnswerPushPopup(getAppContext(), index, answerAdapter.getData(), !inputMode, false);
                answerDialog.show(getActivity());
            }
        });

        // Score header items span the whole row, so each score group starts on a new line followed
        // by its answers in single cells.
        GridLayoutManager manager = new GridLayoutManager(getAppContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (scoreAdapter.isScoreItem(position)) {
                    return spanCount;
                }
                return 1;
            }
        });
        scoreRecyclerView.setLayoutManager(manager);

        scoreAdapter = new ScoreAdapter(getAppContext(), new ArrayList<WbAnswerBean>());
        scoreRecyclerView.setAdapter(scoreAdapter);
        scoreAdapter.setOnItemClickListener(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(int index, WbAnswerBean bean) {
                // Header taps are ignored. An answer tap maps the adapter position to its position
                // among answers only, by subtracting the headers before it. For example, with [H5,
                // A, B, H3, C], tapping C at index 4 passes two headers, so the popup opens the
                // list [A, B, C] at index 2.
                if (!bean.isScore) {
                    boolean inputMode = getStage() == 1 || getStage() == 3;

                    //计算显示的index
                    List<WbAnswerBean> answerBeans = scoreAdapter.getData();
                    List<WbAnswerBean> list = new ArrayList<WbAnswerBean>();
                    int trueIndex = index;
                    for (int i = 0; i < answerBeans.size(); i++) {
                        bean = answerBeans.get(i);
                        if (!bean.isScore) {
                            list.add(bean);
                        } else if (i < index) {
                            trueIndex--;
                        }
                    }

                    answerDialog = new AnswerPushPopup(getAppContext(), trueIndex, list, !inputMode, false);
                    answerDialog.show(getActivity());
                }
            }
        });

        // The empty image is only shown here; it is hidden when answers arrive in 493 or when
        // marking starts.
        if (answerAdapter.getItemCount() == 0) {
            imgEmpty.setVisibility(View.VISIBLE);
        }
        txtNum.setText(" " + answerAdapter.getItemCount());

        stage = getArguments().getInt("stage");

        // On entry, stage 0 hides the exit button, and stages 1 and 3 show it with btnOver already
        // showing tag_wb_push_is_over and disabled. Stage 2 changes neither button here.
        if (stage == 0) {
            btnExit.setVisibility(View.GONE);
        } else if (getStage() == 1 || getStage() == 3) {
            btnExit.setVisibility(View.VISIBLE);
            btnOver.setText(getResources().getString(R.string.tag_wb_push_is_over));
            btnOver.setEnabled(false);
        }

        // Re-entering at stage 1 with at least two answers: an empty markJid on the first answer
        // is treated as marking not yet handed out, so the mark button is armed again after 6 s.
        // Otherwise markOver is set and results are shown below.
        if (stage == 1) {
            if (answerAdapter.getItemCount() > 1) {
                if (StringUtils.isEmpty(answerAdapter.getData().get(0).getMarkJid())) {
                    needAutoMark = !canMark();
                    needNextMark = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (needNextMark) {
                                enableMarkButton();
                            }
                        }
                    }, 6000);
                } else {
                    markOver = true;
                }
            }
        }
        // Stage 2 goes straight to the marking results. Any other stage starts polling 5 s after
        // view creation, passing the current answer count to every startMark call. Timer(true)
        // runs on a daemon thread.
        if (stage == 2) {
            finishMarking();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTimer = new Timer(true);
                    refreshTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ClassroomCache.startMark(getAppContext(), getArguments().getString("pushId"), answerAdapter.getItemCount(), handler);
                            } else {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }
                        }
                    }, 0, 5000);
                }
            }, 5000);
        }

        // The score list is rebuilt from all answers. The total is the unmarked count plus the
        // shown answers; unmarkedMap is normally still null here, so the total equals the shown
        // count.
        if (markOver) {
            scoreAdapter.getData().clear();
            addToScoreList(answerAdapter.getData());
            txtNum.setText(" " + answerAdapter.getItemCount());
            txtNum.setTextColor(getResources().getColor(R.color.f8));
            txtTotal.setText("/" + ((unmarkedMap == null ? 0 : unmarkedMap.size()) + answerAdapter.getItemCount()));
            refreshLayout.setEnabled(true);
            btnBg.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
        }

        // Both tab switches first merge any queued marks, so the list that becomes visible is
        // current.
        tvBtnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBg.setBackgroundResource(R.drawable.nav_btn_switch_01);
                tvBtnTime.setTextColor(getResources().getColor(R.color.white));
                tvBtnScore.setTextColor(getResources().getColor(R.color.f1));

                tvRefreshNum.setText("");
                addNewMarks();
                recyclerView.setVisibility(View.VISIBLE);
                scoreRecyclerView.setVisibility(View.GONE);
            }
        });

        tvBtnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBg.setBackgroundResource(R.drawable.nav_btn_switch_02);
                tvBtnTime.setTextColor(getResources().getColor(R.color.f1));
                tvBtnScore.setTextColor(getResources().getColor(R.color.white));
                tvRefreshNum.setText("");
                addNewMarks();
                recyclerView.setVisibility(View.GONE);
                scoreRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvRefreshNum.setText("");
                addNewMarks();
            }
        });

        // The threshold is 280 dp (plus 30 px for the score list). After marking, scrolling
        // further down than this switches automatic merging off, and new marks are then only
        // counted in tvRefreshNum.
        int threshold = DisplayUtil.dpToPx(getAppContext(), 280f);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                scoreOffset += dy;

                if(scoreOffset < 0) {
                    scoreOffset = 0;
                }

                if (autoRefresh && markOver && scoreOffset > threshold) {
                    autoRefresh = false;
                }
            }
        });

        scoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                listOffset += dy;

                if(listOffset < 0) {
                    listOffset = 0;
                }

                if (autoRefresh && markOver && listOffset > threshold + 30) {
                    autoRefresh = false;
                }
            }
        });

        // The contrast panel gets whichever list is visible: type 0 passes the time-ordered
        // answers, type 1 the score list including its header beans.
        final WbAnswerPanel answerPanel = WbAnswerPanel.create(view);
        view.findViewById(R.id.lfbt_btn_contrast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<WbAnswerBean> answers = null;
                int type = 0;
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (answerAdapter != null) {
                        answers = answerAdapter.getData();
                    }
                    type = 0;
                } else {
                    if (scoreAdapter != null) {
                        answers = scoreAdapter.getData();
                    }
                    type = 1;
                }
                answerPanel.bindAnswers(getActivity(), spanCount, answers, type);
            }
        });
    }

    /**
     * Reads the stage from the arguments on first use, defaulting to 0, and keeps it in the field
     * afterwards.
     */
    public int getStage() {
        if (stage == -1) {
            stage = getArguments().getInt("stage", 0);
        }
        return stage;
    }

    /**
     * Writing the stage into the argument Bundle means a fragment recreated by the framework comes
     * back at the new stage. Any nonzero stage locks btnOver on tag_wb_push_is_over and shows the
     * exit button after 1 s.
     */
    private void setStage(int stage) {
        this.stage = stage;
        getArguments().putInt("stage", stage);

        if (this.stage == 0) {
            btnExit.setVisibility(View.GONE);
        } else {
            btnOver.setText(getResources().getString(R.string.tag_wb_push_is_over));
            btnOver.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnExit.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    /**
     * Ends the push through RoomController.startPush. On success it uploads the answers, empties
     * the answer table and removes this fragment 1 s later. It notifies the activity and EventBus
     * only when the returned state is 0.
     */
    private void exitBroadTask(final View view) {
        if (!clicking) {
            clicking = true;
            view.setEnabled(false);

            RoomController.INSTANCE.startPush(getAppContext(), new RoomCallback() {
                @Override
                public void onStart() {
                    clicking = false;
                }

                @Override
                public void onSuccess(@NotNull PRoomInfo pRoomInfo) {
                    ToastUtil.showShortToastRes(getAppContext(), R.string.tag_over_push_doing);

                    // uploadAnswers takes its payload from the adapter's in-memory list and writes
                    // the file synchronously, so the following deleteAll cannot empty it.
                    uploadAnswers();
                    new WbAnswerDao(getAppContext()).deleteAll();

                    if (pRoomInfo.getState() == 0) {
                        if (getActivity() instanceof GroupTchActivity) {
                            ((GroupTchActivity) getActivity()).setPushing(false);
                        }

                        EventBus.getDefault().post(new PushChangeEvent(false));
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                try {
                                    // commitAllowingStateLoss lets the removal go ahead even if
                                    // the activity has already saved its state, where a plain
                                    // commit would throw IllegalStateException.
                                    getFragmentManager().beginTransaction().remove(BroadTaskFragment.this).commitAllowingStateLoss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onError(@NotNull Exception e) {
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    // The exit listener passes btnExit as the view, so this re-enables the same
                    // button that was disabled.
                    btnExit.setEnabled(true);
                    clicking = false;
                }
            });
        }
    }

    /**
     * Does nothing when there are no answers. Builds {jid, classroomId, pushId, questionType "3",
     * contentImgUrl, beginTime, answerList}; each non-group answer becomes {jid,
     * answerList:[{imgAnswerUrl, markJid, markName, markPoint, markImgUrl}]}. The JSON is written
     * to a "school_classroom_ques_<time>_q.lpc" file, which is then uploaded to the host stored
     * under pcl_redis_ip.
     */
    private void uploadAnswers() {
        if (answerAdapter.getItemCount() != 0) {
            try {
                JSONObject info = new JSONObject();
                info.put("jid", LoginPrefs.getUserId(getAppContext()));
                info.put("classroomId", LoginPrefs.getClassroomId(getAppContext()));
                info.put("pushId", getArguments().getString("pushId"));
                info.put("questionType", "3");
                String url = getArguments().getString("url");
                if (!StringUtils.isEmpty(url)) {
                    url = url.replace("http://" + PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", ""), "");
                }
                info.put("contentImgUrl", url);
                // beginTime is the recorded start of this push, or the current time when no start
                // entry for this push exists.
                String[] data = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");
                if (data.length == 2) {
                    if (data[0].equals(getArguments().getString("pushId"))) {
                        info.put("beginTime", data[1]);
                    } else {
                        info.put("beginTime", String.valueOf(System.currentTimeMillis()));
                    }
                } else {
                    info.put("beginTime", String.valueOf(System.currentTimeMillis()));
                }

                JSONArray userArray = new JSONArray();
                for (WbAnswerBean answerBean : answerAdapter.getData()) {
                    if (!answerBean.isGroup()) {
                        JSONObject userInfo = new JSONObject();
                        JSONObject answerInfo = new JSONObject();
                        String userImg = answerBean.getUserWbImg();
                        if (!StringUtils.isEmpty(userImg)) {
                            userImg = userImg.replace("http://" + PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", ""), "");
                        }
                        answerInfo.put("imgAnswerUrl", userImg);
                        answerInfo.put("markJid", answerBean.getMarkJid());
                        answerInfo.put("markName", answerBean.getMarkName());
                        answerInfo.put("markPoint", answerBean.getMarkPoint());
                        answerInfo.put("markImgUrl", ImageUrlUtil.toPreviewImageUrl(userImg));
                        JSONArray list = new JSONArray();
                        list.put(answerInfo);
                        userInfo.put("jid", answerBean.getUserId());
                        userInfo.put("answerList", list);
                        userArray.put(userInfo);
                    }
                }

                info.put("answerList", userArray);
                String dataStr = info.toString();

                // On any write error the partial file is deleted; the upload below runs only if
                // the file exists.
                File file = null;
                try {
                    file = new File(StoragePaths.getFilesPath(getAppContext())
                            + LoginPrefs.getSchoolId(getAppContext()) + "_"
                            + LoginPrefs.getClassroomId(getAppContext()) + "_ques_" + TimeUtil.now() + "_q.lpc");
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        outputStream.write(dataStr.getBytes());
                    } finally {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    Logger.logError(this.getClass() + "- " + e.toString());
                    if (file != null) {
                        file.delete();
                    }
                }


                if (file != null && file.exists()) {
                    String ip = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                    final File finalFile = file;
                    ApiRequests2.uploadFile(getAppContext(), file.getAbsolutePath(), ip, new StringCallback() {
                        @Override
                        public void onString(String str) throws Exception {
                            AttachBean bean = new Gson().fromJson(str, AttachBean.class);
                            // The local file is deleted only when the reply parses with result 1
                            // and a non-empty url; any other reply routes to onFailure, which does
                            // nothing here, so the file stays on disk.
                            if (bean.getResult() == 1 && !StringUtils.isEmpty(bean.getUrl())) {

                                FileUtil.deleteFile(finalFile.getAbsolutePath());
                            } else {
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                        }
                    });
                }
            } catch (Exception e) {
                Logger.logError(this.getClass() + "- " + e.toString());
            }
        }
    }

    /**
     * Opens a single student's answer, read from the table, in a popup. If a popup for the same
     * student is already showing it is left alone; any other open popup is replaced.
     */
    public void showStudentAnswer(PRoomInfo roomInfo) {
        if (answerDialog != null && answerDialog.isShowing()) {
            if (answerDialog.getStudentId().equals(roomInfo.getStudentId())) {
                return;
            }
            answerDialog.dismiss();
        }

        WbAnswerBean wbAnswerBean = new WbAnswerDao(getAppContext()).queryByUserId(roomInfo.getStudentId());
        List<WbAnswerBean> answerBeans = new ArrayList<>();
        answerBeans.add(wbAnswerBean);
        answerDialog = new AnswerPushPopup(getAppContext(), 0, answerBeans, false, true);
        answerDialog.show(getActivity());
    }

    /**
     * markTimer polls for marks after marking starts; markOffset is passed to every loadWbMarks
     * call.
     */
    Timer markTimer;
    int markOffset = 0;

    /**
     * Hands out marking in a ring: the student at position i marks the answer at i + 1, and the
     * last marks the first. For A, B, C that gives A→B, B→C, C→A. Each marked answer records its
     * marker with point −1, is saved, and goes into unmarkedMap. The assignment map is published
     * under pushId + "*mark". Callers ensure at least two answers, otherwise a student would mark
     * their own answer.
     */
    private void markAnswers(List<WbAnswerBean> beanList) {
        String marksPushId = getArguments().getString("pushId") + "*mark";
        WbAnswerDao dao = new WbAnswerDao(getAppContext());
        unmarkedMap = new HashMap<>();
        HashMap<String, MarkedBean> map = new HashMap<>();
        for (int i = 0; i < beanList.size(); i++) {
            WbAnswerBean answerBean = beanList.get(i);
            WbAnswerBean markedBean;
            if (i < beanList.size() - 1) {
                markedBean = beanList.get(i + 1);
            } else {
                markedBean = beanList.get(0);
            }
            MarkedBean markedBean2 = new MarkedBean(markedBean.getUserId(), markedBean.getUserWbImg(), marksPushId);
            map.put(answerBean.getUserId(), markedBean2);
            markedBean.addMark(answerBean.getUserId(), answerBean.getUserName(), -1);
            unmarkedMap.put(markedBean.getUserId(), markedBean);
            dao.save(markedBean);
        }

        ClassroomCache.startMarkWithMap(getAppContext(), map, marksPushId, handler);
    }

    /**
     * At stage 1 with two or more answers, relabels btnOver to tag_wb_mark and retries a pending
     * enable. It returns whether marking is possible, and callers store the negation in
     * needAutoMark. The label has to be set before enableMarkButton runs, because that method
     * checks it.
     */
    private boolean canMark() {
        if (getStage() == 1 && answerAdapter.getItemCount() >= 2) {
            btnOver.setText(getResources().getString(R.string.tag_wb_mark));
            if (needNextMark) {
                needNextMark = !enableMarkButton();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Succeeds only at stage 1 with at least two answers and the tag_wb_mark label. It replaces
     * btnOver's listener with one that clears both retry flags, shows the overlay and hands out
     * marking for the current list. It returns true when the button was enabled.
     */
    private boolean enableMarkButton() {
        if (getStage() == 1 && answerAdapter.getItemCount() >= 2 && btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))) {
            btnOver.setEnabled(true);
            btnOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<WbAnswerBean> beanList = answerAdapter.getData();
                    if (beanList != null && beanList.size() > 1) {
                        needNextMark = false;
                        needAutoMark = false;
                        btnOver.setEnabled(false);
                        viewMarking.setVisibility(View.VISIBLE);
                        markAnswers(beanList);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * The tag_wb_mark_over label makes repeat calls no-ops. Answers whose markPoint is −1 move
     * into unmarkedMap and the rest stay shown. For example, points [8, −1, 6] show two answers
     * and hold one. btnOver becomes active after 3 s; tapping it calls clearMarkTags, whose reply
     * comes back to handler. The mark poll starts only if it isn't already running.
     */
    public void finishMarking() {
        if (!btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over))) {
            markOver = true;
            needNextMark = false;
            needAutoMark = false;
            btnOver.setText(getResources().getString(R.string.tag_wb_mark_over));
            btnOver.setEnabled(false);
            btnOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOver.setEnabled(false);
                    ClassroomCache.clearMarkTags(getAppContext(), handler);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnOver.setEnabled(true);
                }
            }, 3000);

            List<WbAnswerBean> answerBeanList = new ArrayList<>();
            unmarkedMap = new HashMap<>();
            for (WbAnswerBean bean : answerAdapter.getData()) {
                if (bean.getMarkPoint() == -1) {
                    unmarkedMap.put(bean.getUserId(), bean);
                } else {
                    answerBeanList.add(bean);
                }
            }
            answerAdapter.setData(answerBeanList);
            answerAdapter.notifyDataSetChanged();

            if (answerAdapter.getItemCount() == 0) {
                imgMarkEmpty.setVisibility(View.VISIBLE);
            }

            if (markTimer == null) {
                markTimer = new Timer(true);
                markTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ClassroomCache.loadWbMarks(getAppContext(), getArguments().getString("pushId") + "*mark", markOffset, handler);
                        } else {
                            markTimer.cancel();
                            markTimer = null;
                        }
                    }
                }, 0, 5000);
            }
        }
    }

    boolean destroyed = false;
    boolean markOver = false;

    /**
     * Cancels both timers; destroyed also makes handler and the delayed runnables that check it
     * skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (markTimer != null) {
            markTimer.cancel();
            markTimer = null;
        }
    }

    //刷新mark结果的时间间隔
    private final static int REFRESH_TIME = 5000;
    //是否需要自动开始分配批改任务
    boolean needAutoMark = false;
    //是否需要执行下一次批改
    boolean needNextMark = false;

    boolean updating = false;

    /**
     * Processes ClassroomCache replies. The first check drops every message once the fragment is
     * destroyed, detached or its activity is finishing, so no view is touched after that.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            //除493外的消息只在推送开始后处理
            if (msg.what != 493 && getStage() == 0) {
                return;
            }
            switch (msg.what) {
                // Acts only while the label is tag_wb_push_is_over. It follows the same steps as a
                // successful tap on btnOver: try canMark now, then try to enable the button after
                // REFRESH_TIME.
                case 293:
                    if (btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_push_is_over))) {
                        clicking = false;
                        btnOver.setEnabled(false);
                        needAutoMark = !canMark();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                    needNextMark = !enableMarkButton();
                                }
                            }
                        }, REFRESH_TIME);
                    }
                    break;
                // Both startMarkWithMap (issued under tag_wb_mark) and clearMarkTags (issued under
                // tag_wb_mark_over) pass this handler, and the current label picks the branch.
                // Nothing happens while btnExit is disabled.
                case 291:
                    viewMarking.setVisibility(View.GONE);

                    if (btnExit.isEnabled()) {
                        // Enters results mode: the clock and answer polling stop, the list is
                        // emptied, and marks are then polled every REFRESH_TIME, coming back
                        // through message 493 into newMarks.
                        if (btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))) {
                            tvTime.setVisibility(View.GONE);

                            if (answerTimer != null) {
                                answerTimer.running = false;
                            }

                            listOffset = 0;
                            scoreOffset = 0;

                            imgEmpty.setVisibility(View.GONE);
                            markOver = true;
                            btnOver.setText(getResources().getString(R.string.tag_wb_mark_over));
                            btnOver.setEnabled(false);
                            btnOver.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnOver.setEnabled(false);
                                    ClassroomCache.clearMarkTags(getAppContext(), handler);
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnOver.setEnabled(true);
                                }
                            }, 3000);
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }

                            txtNum.setText(" 0");
                            txtNum.setTextColor(getResources().getColor(R.color.f8));
                            // Every answer went into unmarkedMap in markAnswers, so with 5 answers
                            // this shows " 0" and "/5".
                            txtTotal.setText("/" + (unmarkedMap == null ? "0" : unmarkedMap.size()));

                            refreshLayout.setEnabled(true);
                            btnBg.setVisibility(View.VISIBLE);
                            btnRefresh.setVisibility(View.VISIBLE);
                            imgMarkEmpty.setVisibility(View.VISIBLE);

                            answerAdapter.getData().clear();
                            answerAdapter.notifyDataSetChanged();

                            markTimer = new Timer(true);
                            markTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        ClassroomCache.loadWbMarks(getAppContext(), getArguments().getString("pushId") + "*mark", markOffset, handler);
                                    } else {
                                        markTimer.cancel();
                                        markTimer = null;
                                    }
                                }
                            }, 0, REFRESH_TIME);
                        } else if (btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over))) {
                            // Leaves marking: the label goes back to tag_wb_push_is_over and
                            // auto-merge stops. Queued marks are merged, and answers still without
                            // a mark are appended to the time list and under their own header in
                            // the score list.
                            btnOver.setText(getResources().getString(R.string.tag_wb_push_is_over));
                            btnOver.setEnabled(false);
                            autoRefresh = false;

                            tvRefreshNum.setText("");
                            addNewMarks();

                            if (unmarkedMap != null && unmarkedMap.size() > 0) {
                                imgMarkEmpty.setVisibility(View.GONE);
                                List<WbAnswerBean> newMarks = new ArrayList<>();
                                newMarks.addAll(unmarkedMap.values());
                                int markIndex = answerAdapter.getItemCount();
                                answerAdapter.getData().addAll(newMarks);
                                answerAdapter.notifyItemRangeInserted(markIndex, newMarks.size());
                                txtNum.setText(" " + answerAdapter.getItemCount());

                                addToScoreList(newMarks);
                            }
                        }
                    }
                    break;
                // Hides the overlay, re-enables btnOver and shows a network error, but only while
                // either marking label is showing.
                case 292:
                    viewMarking.setVisibility(View.GONE);

                    if (btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))) {
                        btnOver.setEnabled(true);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    } else if (btnOver.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over))) {
                        btnOver.setEnabled(true);
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                    }
                    break;
                // The map values mean different things. Before markOver they are compressed
                // answers keyed by user id; after it they are mark points. For example, {"u7":
                // "8"} with u7 still unmarked removes u7 from unmarkedMap, sets its stored
                // markPoint to 8, saves it and queues it. A non-numeric point is logged and the
                // answer is queued with its old point.
                case 493:
                    updating = true;
                    if (!markOver) {
                        //接收新提交的作答
                        Map<String, String> dataMap = null;
                        try {
                            dataMap = (Map<String, String>) msg.obj;
                            if (dataMap == null) {
                                updating = false;
                                return;
                            }
                            //去除已经添加过的数据
                            for (WbAnswerBean answerBean : answerAdapter.getData()) {
                                if (dataMap.containsKey(answerBean.getUserId())) {
                                    dataMap.remove(answerBean.getUserId());
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError(this.getClass() + "- " + e.toString());
                        }

                        if (dataMap == null || dataMap.size() == 0) {
                            updating = false;
                            return;
                        }

                        try {
                            List<WbAnswerBean> list = new ArrayList<>();
                            WbAnswerDao dao = new WbAnswerDao(getAppContext());
                            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                                // Each value is decoded with getBeanFromZipStr and saved; rows for
                                // which save returns null are skipped.
                                WbAnswerBean bean = dao.save(WbAnswerBean.getBeanFromZipStr(entry.getValue()));
                                if (bean != null) {
                                    list.add(bean);
                                }
                            }

                            if (list.size() != 0) {
                                answerAdapter.addData(list);
                                imgEmpty.setVisibility(View.GONE);
                                txtNum.setText(" " + answerAdapter.getItemCount());

                                // Retries canMark as answers arrive; at stage 1 it succeeds once
                                // the count reaches two, and then clears needAutoMark.
                                if (needAutoMark) {
                                    needAutoMark = !canMark();
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError(this.getClass() + "- " + e.toString());
                        }
                    } else {
                        //刷新批改结果
                        if (unmarkedMap == null || unmarkedMap.size() == 0) {
                            return;
                        }
                        Map<String, String> dataMap = null;
                        try {
                            dataMap = (Map<String, String>) msg.obj;
                            if (dataMap == null) {
                                updating = false;
                                return;
                            }
                        } catch (Exception e) {
                            Logger.logError(this.getClass() + "- " + e.toString());
                        }

                        if (dataMap == null || dataMap.size() == 0) {
                            updating = false;
                            return;
                        }

                        try {
                            WbAnswerDao dao = new WbAnswerDao(getAppContext());
                            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                                if (unmarkedMap.containsKey(entry.getKey())) {
                                    unmarkedMap.remove(entry.getKey());
                                    WbAnswerBean answerBean = dao.queryByUserId(entry.getKey());
                                    if (answerBean == null) {
                                        continue;
                                    }
                                    try {
                                        answerBean.setMarkPoint(Integer.parseInt(entry.getValue()));
                                    } catch (Exception e) {
                                        Logger.logError(this.getClass() + "- " + e.toString());
                                    }
                                    newMarks.add(answerBean);
                                    dao.save(answerBean);
                                }
                            }

                            // With auto-merge on, marks appear at once. Otherwise only a count
                            // such as "(3)" is shown until the user taps, pulls or switches tabs.
                            if (autoRefresh) {
                                tvRefreshNum.setText("");
                                addNewMarks();
                            } else {
                                if (newMarks.size() == 0) {
                                    tvRefreshNum.setText("");
                                } else {
                                    tvRefreshNum.setText("(" + newMarks.size() + ")");
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError(this.getClass() + "- " + e.toString());
                        }
                    }

                    updating = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Merges queued marks by user id: a user already in the list is replaced in place and
     * refreshed with notifyItemChanged, and a new user is appended. For example, [A, B] with
     * queued [B', C] becomes [A, B', C] with position 1 changed. The score list is then rebuilt
     * from the whole list.
     */
    private void addNewMarks() {
        try {
            if (newMarks.size() == 0) {
                return;
            }
            List<Integer> addList = new ArrayList<>();
            List<WbAnswerBean> answerBeans = new ArrayList<>();
            List<WbAnswerBean> dataList = answerAdapter.getData();
            for (WbAnswerBean bean : newMarks) {
                int index = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    WbAnswerBean oldBean = dataList.get(i);
                    if (oldBean.getUserId().equals(bean.getUserId())) {
                        index = i;
                        addList.add(index);
                        break;
                    }
                }
                if (index == -1) {
                    answerBeans.add(bean);
                } else {
                    dataList.remove(index);
                    dataList.add(index, bean);
                }
            }
            newMarks.clear();
            answerAdapter.setData(dataList);
            answerAdapter.addData(answerBeans);
            // The score adapter is emptied first so that addToScoreList takes its full regrouping
            // branch rather than appending.
            scoreAdapter.getData().clear();
            addToScoreList(answerAdapter.getData());
            for (int index : addList) {
                answerAdapter.notifyItemChanged(index);
            }
            imgMarkEmpty.setVisibility(View.GONE);
            txtNum.setText(" " + answerAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addNewMarkData e:" + e.toString());
        }
    }

    /**
     * With an empty score adapter it builds groups in descending markPoint order, each preceded by
     * a header bean whose num counts its members, and inserts newer answers first within a group.
     * For example, points 5, 8, 5 for a, b, c give [H8(1), b, H5(2), c, a]. Otherwise it appends
     * one header with score −1 and the batch size, and this inserts that header into the caller's
     * list.
     */
    private void addToScoreList(List<WbAnswerBean> newAnswers) {
        try {
            if (scoreAdapter.getItemCount() == 0) {
                List<WbAnswerBean> dataBeans = new ArrayList<>();
                for (WbAnswerBean bean : newAnswers) {
                    int beanIndex = -1;
                    boolean isSame = false;
                    for (int i = 0; i < dataBeans.size(); i++) {
                        WbAnswerBean bean1 = dataBeans.get(i);
                        if (!bean1.isScore) {
                            continue;
                        }
                        if (bean1.score == bean.getMarkPoint()) {
                            beanIndex = i + 1;
                            isSame = true;
                            bean1.num += 1;
                            break;
                        } else if (bean.getMarkPoint() > bean1.score) {
                            beanIndex = i;
                            break;
                        }
                    }
                    if (isSame) {
                        dataBeans.add(beanIndex, bean);
                    } else if (beanIndex != -1) {
                        dataBeans.add(beanIndex, bean);
                        dataBeans.add(beanIndex, new WbAnswerBean(bean.getMarkPoint(), 1));
                    } else {
                        dataBeans.add(new WbAnswerBean(bean.getMarkPoint(), 1));
                        dataBeans.add(bean);
                    }
                }
                scoreAdapter.setData(dataBeans);
                scoreAdapter.notifyDataSetChanged();
            } else {
                newAnswers.add(0, new WbAnswerBean(-1, newAnswers.size()));
                scoreAdapter.addData(newAnswers);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("addToScoreList e:" + e.toString());
        }
    }

    AnswerTimerThread answerTimer;

    /**
     * Stage 0 shows a live clock and starts the thread if none is running. Stage 1 stops it and
     * shows the frozen duration when the end entry belongs to this push; otherwise it records now
     * as the end. For example, a start of 1,000,000 ms and an end of 1,754,000 ms give 754 s,
     * shown as "12:34".
     */
    private void startAnswerTimer() {
        if (getStage() == 0) {
            tvTime.setVisibility(View.VISIBLE);

            if (answerTimer == null || !answerTimer.running) {
                answerTimer = new AnswerTimerThread();
                answerTimer.start();
            }
        } else if (getStage() == 1) {
            if (answerTimer != null) {
                answerTimer.running = false;
            }

            String[] data = PrefsHelper.getString2(getAppContext(), "answer_end_time", "").split("\\*");
            if (data.length == 2 && data[0].equals(getArguments().getString("pushId"))) {
                String[] data1 = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");
                if (data1.length == 2) {
                    if (data1[0].equals(getArguments().getString("pushId"))) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(formatTime((Long.parseLong(data[1]) - Long.parseLong(data1[1])) / 1000));
                    }
                }
            } else {
                PrefsHelper.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnswerTimer();
    }

    /**
     * Only the flag is cleared; the thread sees it at its next loop check, within about 500 ms.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (answerTimer != null) {
            answerTimer.running = false;
        }
    }

    /**
     * Formats seconds as mm:ss, zero-padded, and caps anything of an hour or more at "60:00". For
     * example, 65 → "01:05" and 3600 → "60:00"; zero or negative values give "00:00".
     */
    private String formatTime(long time) {
        if ((int) (time / 3600) > 0) {
            return "60:00";
        } else {
            int m = (int) ((time % 3600) / 60);
            int s = (int) (time % 3600 % 60);
            if (time < 1) {
                return "00:00";
            } else {
                return (m > 9 ? m : "0" + m) + ":" + (s > 9 ? s : "0" + s);
            }
        }
    }

    /**
     * Ticks every 500 ms. If answer_start_time holds this push's id, it shows the elapsed time; if
     * the entry is missing, malformed or for another push, it writes the current time as this
     * push's start. The clock therefore starts from the first tick, and a restart keeps the start
     * already recorded.
     */
    class AnswerTimerThread extends Thread {

        /**
         * Written from the main thread in onPause, the end-answering callback and message 291, and
         * read by this thread; volatile makes those writes visible to the loop.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                String[] data = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");
                if (data.length == 2) {
                    if (data[0].equals(getArguments().getString("pushId"))) {
                        long duration = (System.currentTimeMillis() - Long.parseLong(data[1])) / 1000;
                        final String timeStr = formatTime(duration);
                        // tvTime may only be changed on the main thread, so each tick's text is
                        // posted there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setText(timeStr);
                            }
                        });
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PrefsHelper.putString(getAppContext(), "answer_start_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    PrefsHelper.putString(getAppContext(), "answer_start_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
