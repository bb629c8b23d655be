/*
 * Shows the whiteboard answers students submit for one push, then runs a peer-marking round over
 * them. onViewCreated loads the answers saved in WbAnswerDao and starts a 5-second poll, either
 * for new answers or for marks. ClassroomCache delivers each result to messageHandler, which feeds
 * the answer list, pendingMarks and newMarks. The label on overBtn marks the current stage:
 * tag_wb_push_is_over, then tag_wb_mark, then tag_wb_mark_over, then tag_wb_push_is_over again,
 * and several branches check it before acting. mergeNewMarks and updateScoreList rebuild the two
 * lists, and endPush uploads the answers and removes the fragment.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.FragmentManager;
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

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ScoreAdapter;
import com.fenvolio.pclass.adapter.WbAnswerAdapter;
import com.fenvolio.pclass.callback.IndexedCallback;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.WbAnswerDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.device.WbAnswerPanel;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.popup.ImagePopup;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.MarkedBean;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作答上传分享页面
 * <p>
 * 作答收集：刷新按钮，点击后合并排序
 */
public class WbAnswerFragment extends BaseFragment {

    View contrastBtn;
    View exitBtn;
    View emptyImg;
    View markEmptyImg;
    View markingView;
    Button overBtn;
    RecyclerView answerList;
    RecyclerView scoreList;
    WbAnswerAdapter answerAdapter;
    ScoreAdapter scoreAdapter;
    TextView numText;
    TextView totalText;
    TextView refreshNumText;
    View bgView;
    TextView timeTab;
    TextView scoreTab;
    View refreshBtn;
    ViewGroup viewGroup;
    TextView countdownText;
    /**
     * Counts elapsed answering time on its own thread. It is stopped only by clearing its running
     * flag, which happens on pause, when the push moves to state 5, and when mark results arrive.
     */
    TimeThread timeThread;
    /**
     * Runs the 5-second answer poll. The handler cancels it when marking starts, and onDestroy
     * cancels it too.
     */
    Timer pollTimer;
    /**
     * Shared by overBtn and endPush so that only one push request is in flight at a time. Every
     * callback path resets it.
     */
    boolean submitting = false;

    /**
     * Identifies the current marking round. It is either created in assignMarks or restored from
     * the markTag argument, and it is passed to every loadWbMarks poll.
     */
    String markId;
    /**
     * Holds the marked students' answers whose mark has not come back yet, keyed by the marked
     * student's user id. Entries are removed as marks arrive; whatever is left when collection
     * ends is shown without a mark.
     */
    HashMap<String, WbAnswerBean> pendingMarks;
    /**
     * Holds answers whose mark has arrived but that are not yet shown. The handler fills it and
     * mergeNewMarks empties it.
     */
    List<WbAnswerBean> newMarks = new ArrayList<>();
    /**
     * While true, each batch of marks is merged into the lists as soon as it arrives. Once the
     * user scrolls far enough, or collection ends, new marks are only counted in refreshNumText
     * until the user refreshes.
     */
    boolean pendingRefresh = true;
    /**
     * Running scroll offsets, built by adding each dy and clamped at zero. They are reset to zero
     * when mark collection starts.
     */
    int scoreScrollY = 0;
    int answerScrollY = 0;
    SwipeRefreshLayout refreshLayout;
    /**
     * Debounces the image button. A tap is ignored for 2 seconds after the previous one.
     */
    boolean showEnabled = true;

    /**
     * Holds the cached push state. Zero counts as "not read yet", so getPushState reads it again
     * from the arguments.
     */
    private int pushState;
    /**
     * Falls back to the "state" argument only while the cached value is 0. A real state of 0 is
     * therefore read from the Bundle on every call.
     */
    public int getPushState(){
        if(pushState==0){
            pushState = getArguments().getInt("state", 0);
        }
        return pushState;
    }

    /**
     * Writes the new state back into the arguments so that getPushState and any later read of the
     * Bundle agree. For every state other than 4, it also locks overBtn and shows the exit button
     * after a one-second delay.
     */
    private void setPushState(int state){
        pushState = state;
        getArguments().putInt("state", state);

        if (pushState==4){
            exitBtn.setVisibility(View.GONE);
        }else{
            overBtn.setText(getResources().getString(R.string.tag_wb_push_is_over));
            overBtn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitBtn.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    /**
     * Becomes true once the fragment moves from collecting answers to collecting marks. The
     * handler, the scroll listeners and onViewCreated all branch on it.
     */
    boolean markOver = false;
    /**
     * Set when a switch into mark mode failed because the state or answerAdapter.a() did not allow
     * it. The handler retries updateMarkButton after each batch of new answers while this is set.
     */
    boolean autoMark = false;
    /**
     * Set when enabling the mark button failed. updateMarkButton and the delayed runnables try
     * enableMarkButton again while this is set.
     */
    boolean autoMarkPending = false;
    boolean handlingMessage = false;
    int pollIndex = 0;

    /**
     * Copies the push id, the whiteboard image URL, the state and the markTag out of info into the
     * arguments. The local image path is stored alongside them, and everything else reads these
     * values back from the Bundle.
     */
    public static WbAnswerFragment newInstance(String imagePath, PRoomInfo info) {
        WbAnswerFragment taskFragment = new WbAnswerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("pushId", info.getPushId());
        bundle.putString("path", imagePath);
        bundle.putString("url", info.getWbImg());
        bundle.putInt("state", info.getState());
        bundle.putString("markTag", info.getMarkTag());
        taskFragment.setArguments(bundle);

        return taskFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_broad_task, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view is looked up here, so the listeners and the handler work only after
        // onViewCreated has run.
        exitBtn = view.findViewById(R.id.lfbt_btn_exit);
        emptyImg = view.findViewById(R.id.lfbt_img_empty);
        markEmptyImg = view.findViewById(R.id.lfbt_img_mark_empty);
        markingView = view.findViewById(R.id.lfbt_view_marking);
        overBtn = (Button) view.findViewById(R.id.lfbt_btn_over);
        answerList = (RecyclerView) view.findViewById(R.id.lfbt_rlv);
        scoreList = (RecyclerView) view.findViewById(R.id.lfbt_rlv2);
        numText = (TextView) view.findViewById(R.id.lfbt_txt_num);
        totalText = (TextView) view.findViewById(R.id.lfbt_txt_total);
        bgView = view.findViewById(R.id.lfbt_btn_bg);
        timeTab = (TextView) view.findViewById(R.id.lfbt_btn_time);
        scoreTab = (TextView) view.findViewById(R.id.lfbt_btn_score);
        refreshBtn = view.findViewById(R.id.lfbt_btn_refresh);
        contrastBtn = view.findViewById(R.id.lfbt_btn_contrast);
        refreshNumText = (TextView) view.findViewById(R.id.lfbt_txt_refresh_num);
        viewGroup = (ViewGroup) view.findViewById(R.id.lfbtViewGroup);
        countdownText = (TextView) view.findViewById(R.id.timeTxt);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.c1);
        // Pull-to-refresh stays off until mark collection starts, when it is enabled. A pull
        // merges the buffered marks and hides the spinner after 2 seconds.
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
                refreshNumText.setText("");
                mergeNewMarks();
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushing is blocked while RoomStateHolder reports an active session, and a toast
                // is shown instead.
                if (RoomStateHolder.Companion.getInstance().isActive()){
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                    return;
                }
                endPush(v);
            }
        });

        overBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomStateHolder.Companion.getInstance().isActive()){
                    ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                    return;
                }

                // Pressing overBtn in its first role asks the server to move this push to state 5.
                // The button's handler is replaced later by enableMarkButton and startMarkOver.
                if (submitting) {return;}
                submitting = true;
                overBtn.setEnabled(false);

                PRoomInfo info = new PRoomInfo(getAppContext());
                info.setPushId(getArguments().getString("pushId"));
                info.setState(5);
                info.setWbImg(getArguments().getString("url"));

                // A new PRoomInfo is built from the arguments with state 5, so the request carries
                // the same push id and whiteboard URL this fragment was created with.
                RoomController.INSTANCE.startPushAppend(getActivity(), info, new RoomCallback() {
                    @Override
                    public void onSuccess(@NotNull PRoomInfo data) {
                        submitting = false;
                        setPushState(5);
                        if (timeThread != null){
                            timeThread.running = false;
                        }
                        // Stores "pushId*millis" as the end time. The start time saved by
                        // TimeThread uses the same format and is split on "*". For example, a
                        // start of 1000000 and a current time of 1125000 give 125 seconds, which
                        // shows as "02:05".
                        PrefsHelper.putString(getAppContext(), "answer_end_time",getArguments().getString("pushId")+"*"+System.currentTimeMillis());
                        String[] start = PrefsHelper.getString2(getAppContext(),"answer_start_time","").split("\\*");
                        if (start.length==2 && start[0].equals(getArguments().getString("pushId"))){
                            countdownText.setVisibility(View.VISIBLE);
                            long now = System.currentTimeMillis();
                            long s = (now - Long.parseLong(start[1])) / 1000l;
                            countdownText.setText(formatDuration(s));
                        }
                        // If mark mode cannot be entered yet, autoMark stays true, and the answer
                        // handler retries once more answers arrive.
                        autoMark = ! updateMarkButton();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing() || !isAdded()){
                                    return;
                                }
                                // Five seconds later the mark button is enabled if the label is
                                // already tag_wb_mark. If it is not, autoMarkPending stays true so
                                // that updateMarkButton can enable it later.
                                autoMarkPending = !enableMarkButton();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onError(@NotNull Exception e) {
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                        submitting = false;
                        overBtn.setEnabled(true);
                    }

                    // onStart unlocks the button in the same way as onError, but without the
                    // network toast.
                    @Override
                    public void onStart() {
                        submitting = false;
                        overBtn.setEnabled(true);
                    }
                });

            }
        });

        final View showBtn = view.findViewById(R.id.lfbt_btn_show);

        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!showEnabled) {
                    return;
                }
                showEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEnabled = true;
                    }
                }, 2000);

                String imagePath = getArguments().getString("path");
                // Prefers the local image path and falls back to the whiteboard URL when no path
                // was passed.
                String showPath = StringUtils.isEmpty(imagePath) ? getArguments().getString("url") : imagePath;
                ImagePopup imagePopup = new ImagePopup(getAppContext(), showPath);
                imagePopup.show(getActivity());
            }
        });


        // 根据屏幕宽度计算每行显示的个数
        final int spanCount = Math.max(1, (int) ((DisplayUtil.getScreenWidth(getActivity()) * 1140 / 1280 - DisplayUtil.dpToPx(getAppContext(), 60))*1.0f / DisplayUtil.dpToPx(getAppContext(), 260)));


        // spanCount is (screen width × 1140/1280 − 60dp) / 260dp, and never less than 1. With a
        // width of 1920 px and 60dp and 260dp converting to 90 px and 390 px, that is (1710 − 90)
        // / 390 = 4.15, so 4 columns. Both lists and the contrast panel use this value.
        answerList.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));

        // Starts from every answer saved earlier in WbAnswerDao, so reopening the fragment shows
        // answers collected before.
        answerAdapter = new WbAnswerAdapter(getAppContext(), new WbAnswerDao(getAppContext()).queryAll());

        answerList.setAdapter(answerAdapter);


        answerAdapter.setItemCallback(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(int index, WbAnswerBean wbAnswerBean) {
                // Cancelling is allowed unless the push is in state 5. In state 5 it is allowed
                // only while overBtn shows tag_wb_mark_over.
                boolean enableCancel = getPushState()!=5 || overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over));
                showMarkFragment(index, answerAdapter.getData(), enableCancel, false);
            }
        });

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Score header items take a whole row, and answers take one cell each.
                if (scoreAdapter.isScoreItem(position)) {
                    return spanCount;
                }
                return 1;
            }
        });

        scoreList.setLayoutManager(gridLayoutManager);

        scoreAdapter = new ScoreAdapter(getAppContext(), new ArrayList());
        scoreList.setAdapter(scoreAdapter);

        scoreAdapter.setItemCallback(new IndexedCallback<WbAnswerBean>() {
            @Override
            public void onItemResult(int index, WbAnswerBean scoreBean) {
                if (scoreBean.isScore) {
                    return;
                }
                boolean enableCancel = getPushState()!=5 || overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over));

                List<WbAnswerBean> answers = scoreAdapter.getData();

                // The score list mixes header items with answers, so the tapped position is turned
                // into an index in the list of answers only. For [H, a, b, H, c] with a tap at 4,
                // both headers come before the tap, so ind becomes 2 and pureList [a, b, c] opens
                // at c.
                int ind = index;
                List<WbAnswerBean> pureList = new ArrayList<>();
                for (int i = 0; i < answers.size(); i++) {
                    WbAnswerBean item = answers.get(i);
                    if (item.isScore) {
                        if (i < index) {
                            ind = ind - 1;
                        }
                    } else {
                        pureList.add(item);
                    }
                }

                showMarkFragment(ind, pureList, enableCancel, false);
            }
        });

        if (answerAdapter.a() == 0) {
            emptyImg.setVisibility(View.VISIBLE);
        }

        numText.setText(" " + answerAdapter.a());

        // Reads the state directly into the field, so a stored 0 stays 0 here instead of being
        // read again.
        pushState = getArguments().getInt("state");
        if (pushState == 4) {
            exitBtn.setVisibility(View.GONE);
        } else if (getPushState() == 5){
            exitBtn.setVisibility(View.VISIBLE);
            overBtn.setText(getResources().getString(R.string.tag_wb_push_is_over));
            overBtn.setEnabled(false);
        }

        // In state 5 with more than one answer, an empty markJid on the first answer is taken to
        // mean no marking round has happened yet. Otherwise the fragment starts in mark-collection
        // mode with markOver set.
        if (pushState == 5 && answerAdapter.a() > 1) {
            if (StringUtils.isEmpty(answerAdapter.getData().get(0).getMarkJid())) {
                // 未批改
                autoMark = ! updateMarkButton();
                autoMarkPending = true;
                // A one-off retry: after 6 seconds the mark button is enabled if it is still
                // pending and the fragment is still attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (autoMarkPending && isAdded()){
                            // 6秒后自动尝试
                            enableMarkButton();
                        }
                    }
                },6000);
            }else{
                // 已批改
                markOver = true;
            }
        }

        // A non-empty markTag means a marking round is already running for this push, so mark
        // polling resumes with that id. Answer polling is not started in that case.
        if (!StringUtils.isEmpty(getArguments().getString("markTag"))) {
            // 在批改中
            markId = getArguments().getString("markTag");
            startMarkOver();

        }else{
            // 开始轮询
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A daemon Timer polls every 5 seconds, starting 5 seconds after the view is
                    // created. The task runs on the timer thread and cancels itself once the
                    // activity is gone. Results come back through messageHandler.
                    pollTimer = new Timer(true);
                    pollTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()){
                                pollTimer.cancel();
                                pollTimer = null;
                                return;
                            }
                            ClassroomCache.loadWbAnswers(getAppContext(), getArguments().getString("pushId"), answerAdapter.a(), messageHandler);
                        }
                    }, 0, 5000);
                }
            },5000);
        }


        // When the fragment opens with marking already done, the score list is grouped from all
        // answers. The total is the answers not yet marked plus those shown.
        if (markOver) {
            scoreAdapter.getData().clear();
            updateScoreList(answerAdapter.getData());
            numText.setText(" " + answerAdapter.a());
            numText.setTextColor(getResources().getColor(R.color.f8));
            totalText.setText("/" + ((pendingMarks == null ? 0 : pendingMarks.size()) + answerAdapter.a()));

            refreshLayout.setEnabled(true);
            bgView.setVisibility(View.VISIBLE);
            refreshBtn.setVisibility(View.VISIBLE);
        }

        timeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgView.setBackgroundResource(R.drawable.nav_btn_switch_01);
                timeTab.setTextColor(getResources().getColor(R.color.white));
                scoreTab.setTextColor(getResources().getColor(R.color.f1));

                refreshNumText.setText("");
                mergeNewMarks();

                answerList.setVisibility(View.VISIBLE);
                scoreList.setVisibility(View.GONE);
            }
        });
        scoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgView.setBackgroundResource(R.drawable.nav_btn_switch_02);
                timeTab.setTextColor(getResources().getColor(R.color.f1));
                scoreTab.setTextColor(getResources().getColor(R.color.white));

                refreshNumText.setText("");
                mergeNewMarks();

                answerList.setVisibility(View.GONE);
                scoreList.setVisibility(View.VISIBLE);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNumText.setText("");
                mergeNewMarks();
            }
        });
        // The distance the user must scroll before automatic merging stops. The score list needs
        // 30 px more than the answer list.
        int threshold = DisplayUtil.dpToPx(getAppContext(), 280);

        answerList.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                answerScrollY = answerScrollY + dy;

                if (answerScrollY < 0) {
                    answerScrollY = 0;
                }


                // The flag only ever goes from true to false here. After that, incoming marks wait
                // in newMarks until the user refreshes.
                if (pendingRefresh && markOver) {
                    if (answerScrollY > threshold) {
                        pendingRefresh = false;
                    }
                }
            }
        });
        scoreList.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scoreScrollY = scoreScrollY + dy;

                if (scoreScrollY < 0) {
                    scoreScrollY = 0;
                }

                if (pendingRefresh && markOver) {
                    if (scoreScrollY > threshold + 30) {
                        pendingRefresh = false;
                    }
                }
            }
        });

        // 对比按钮
        final WbAnswerPanel panel = WbAnswerPanel.create(view);
        contrastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 sends the answer list and mode 1 sends the score list, header items
                // included, depending on which list is currently visible.
                List<WbAnswerBean> list = null;
                int mode = 0;
                if (answerList.getVisibility() == View.VISIBLE){
                    if(answerAdapter != null) {
                        list = answerAdapter.getData();
                    }
                }else{
                    mode = 1;
                    if (scoreAdapter != null){
                        list = scoreAdapter.getData();
                    }
                }
                panel.bindAnswers(getActivity(), spanCount, list, mode);
            }
        });


    }

    /**
     * Receives every result from the ClassroomCache calls given this handler. Code 493 carries a
     * map of poll results, and every other code is acted on only while RoomStateHolder reports
     * state 5.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> list = null;

            super.handleMessage(msg);
            if (getActivity()==null || getActivity().isFinishing()){
                return;
            }
            switch (msg.what) {
                case 493: {
                    handlingMessage = true;
                    // While answers are still being collected, the map is user id to zipped answer
                    // string. Users already shown are removed first, so a poll that returns known
                    // users adds nothing.
                    if (!markOver) {
                        // 收集新的作答
                        try {
                            list = (Map<String, String>) msg.obj;
                            if (list == null) {
                                handlingMessage = false;
                                break;
                            }
                            for (WbAnswerBean it : answerAdapter.getData()) {
                                if (list.containsKey(it.getUserId())) {
                                    list.remove(it.getUserId());
                                }
                            }

                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                        if (list == null || list.size() == 0) {
                            handlingMessage = false;
                            break;
                        }
                        try {
                            List<WbAnswerBean> beans = new ArrayList<>();
                            WbAnswerDao dao = new WbAnswerDao(getAppContext());

                            Set<Map.Entry<String, String>> set = list.entrySet();
                            for (Map.Entry<String, String> it : set) {
                                // Each new answer is decoded, saved, and added only if dao.save
                                // returns a bean. One bad entry inside this try skips the rest of
                                // the batch.
                                WbAnswerBean bean = dao.save(WbAnswerBean.getBeanFromZipStr(it.getValue()));

                                if (bean != null) {
                                    beans.add(bean);
                                }
                            }
                            if (beans.size() != 0) {
                                answerAdapter.addData(beans);

                                emptyImg.setVisibility(View.GONE);

                                numText.setText(" " + answerAdapter.a());

                                // Each batch of new answers retries the switch into mark mode if
                                // an earlier attempt failed.
                                if (autoMark) {
                                    autoMark = !updateMarkButton();
                                }
                            }


                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                    } else {
                        // 收集批改结果
                        if (pendingMarks == null || pendingMarks.size() == 0) {
                            break;
                        }
                        try {
                            list = (Map<String, String>) msg.obj;

                            if (list == null) {
                                handlingMessage = false;
                                break;
                            }
                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                        if (list == null || list.size() == 0) {
                            handlingMessage = false;
                            break;
                        }

                        try {
                            WbAnswerDao dao = new WbAnswerDao(getAppContext());

                            Set<Map.Entry<String, String>> set = list.entrySet();
                            for (Map.Entry<String, String> it : set) {
                                if (pendingMarks.containsKey(it.getKey())) {
                                    pendingMarks.remove(it.getKey());
                                    WbAnswerBean answerBean = dao.queryByUserId(it.getKey());
                                    if (answerBean != null) {
                                        try {
                                            // If the value does not parse as an integer, the bean
                                            // is still queued and saved with its previous mark
                                            // point.
                                            answerBean.setMarkPoint(Integer.parseInt(it.getValue()));
                                        } catch (Exception e) {
                                            Logger.logError(getClass() + "- " + e.toString());
                                        }
                                        newMarks.add(answerBean);
                                        dao.save(answerBean);
                                    }
                                }
                            }

                            // Merges immediately while auto-merge is on. Otherwise it shows the
                            // buffered count, for example "(3)", as a prompt to refresh.
                            if (pendingRefresh) {
                                refreshNumText.setText("");
                                mergeNewMarks();
                            } else {
                                if (newMarks.size() == 0) {
                                    refreshNumText.setText("");
                                } else {
                                    refreshNumText.setText("(" + newMarks.size() + ")");
                                }
                            }


                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                    }
                    handlingMessage = false;
                    break;
                }
                default: {
                    if (RoomStateHolder.Companion.getInstance().getState() != 5) {
                        break;
                    }
                    switch (msg.what) {
                        // With the label at tag_wb_mark, this code starts mark collection. Answer
                        // polling stops, the answer list is emptied and counted from zero against
                        // pendingMarks, and mark polling begins.
                        case 291:
                            markingView.setVisibility(View.GONE);

                            if(overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))){
                                countdownText.setVisibility(View.GONE);
                                if (timeThread != null){
                                    timeThread.running = false;
                                }
                                scoreScrollY = 0;
                                answerScrollY = 0;
                                emptyImg.setVisibility(View.GONE);
                                markOver = true;
                                overBtn.setText(getResources().getString(R.string.tag_wb_mark_over));
                                overBtn.setEnabled(false);

                                // overBtn is given its third handler, which ends collection by
                                // clearing the mark tags. It stays disabled for the first 3
                                // seconds.
                                overBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (RoomStateHolder.Companion.getInstance().isActive()){
                                            ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                                            return;
                                        }
                                        overBtn.setEnabled(false);
                                        ClassroomCache.clearMarkTags(getAppContext(), messageHandler);
                                    }
                                });

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        overBtn.setEnabled(true);
                                    }
                                }, 3000);

                                if (pollTimer != null){
                                    pollTimer.cancel();
                                    pollTimer = null;
                                }
                                numText.setText(" 0");
                                numText.setTextColor(getResources().getColor(R.color.f8));


                                totalText.setText("/" + (pendingMarks.size()));
                                refreshLayout.setEnabled(true);
                                bgView.setVisibility(View.VISIBLE);
                                refreshBtn.setVisibility(View.VISIBLE);
                                markEmptyImg.setVisibility(View.VISIBLE);


                                // The answers come back one at a time as their marks are merged by
                                // mergeNewMarks.
                                answerAdapter.getData().clear();
                                answerAdapter.e();

                                markPollTimer = new Timer(true);
                                markPollTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {

                                        if (getActivity() == null || getActivity().isFinishing()){
                                            markPollTimer.cancel();
                                            markPollTimer = null;
                                            return;
                                        }
                                        ClassroomCache.loadWbMarks(getAppContext(), markId, pollIndex,messageHandler);
                                    }
                                }, 0, 5000);
                                // Leaving here matters: the label was just changed to
                                // tag_wb_mark_over, so the finishing branch below would otherwise
                                // run on the same message.
                                break;
                            }
                            // With the label at tag_wb_mark_over, the same code ends collection.
                            // Buffered marks are merged, and answers that never got a mark are
                            // appended to both lists so that every answer is shown.
                            if(overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over))){
                                // 结束批改收集
                                overBtn.setText(getResources().getString(R.string.tag_wb_push_is_over));
                                overBtn.setEnabled(false);

                                pendingRefresh = false;
                                refreshNumText.setText("");
                                mergeNewMarks();

                                // 将未批改的显示出来
                                if (pendingMarks != null && pendingMarks.size() > 0) {
                                    markEmptyImg.setVisibility(View.GONE);

                                    List<WbAnswerBean> markedList = new ArrayList<>();
                                    markedList.addAll(pendingMarks.values());

                                    int lastSize = answerAdapter.a();

                                    answerAdapter.getData().addAll(markedList);
                                    // Only the appended range is reported to the adapter, starting
                                    // at the old value of a().
                                    answerAdapter.b(lastSize, markedList.size());
                                    numText.setText(" " + answerAdapter.a());

                                    updateScoreList(markedList);
                                }
                            }
                            break;
                        // Code 292 unlocks whichever mark action is in progress and reports a
                        // network error. It does nothing in the other stages.
                        case 292:
                            markingView.setVisibility(View.GONE);
                            if(overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))){
                                overBtn.setEnabled(true);
                                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                            }else if(overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over))){
                                overBtn.setEnabled(true);
                                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                            }
                            break;
                        // Code 293 repeats the overBtn success path, retrying the switch into mark
                        // mode, but only while the label shows tag_wb_push_is_over.
                        case 293:
                            if (overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_push_is_over))) {
                                submitting = false;
                                overBtn.setEnabled(false);
                                autoMark = !updateMarkButton();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoMarkPending = !enableMarkButton();
                                    }
                                }, 5000);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Ends the push by sending a state-less PRoomInfo. On success the answers are uploaded before
     * the local table is cleared, because uploadAnswers reads the in-memory adapter list.
     */
    private void endPush(View view) {
        if (submitting) {return;}
        submitting = true;
        view.setEnabled(false);
        RoomController.INSTANCE.startPush(getAppContext(), new PRoomInfo(getAppContext()), new RoomCallback() {
            @Override
            public void onSuccess(@NotNull PRoomInfo data) {
                ToastUtil.showShortToastRes(getAppContext(), R.string.tag_over_push_doing);

                // setPushState(0) locks overBtn and shows the exit button, because every state
                // other than 4 takes that path.
                setPushState(0);

                if (answerAdapter.a() != 0) {
                    uploadAnswers();
                }

                new WbAnswerDao(getAppContext()).deleteAll();

                if (getActivity() instanceof GroupTchActivity) {
                    ((GroupTchActivity) getActivity()).updateFragmentsState(false);
                }
                // 发结束推送
                EventBus.getDefault().post(new PushChangeEvent(false));

                // After 1.5 seconds the fragment removes itself, if the activity is still alive,
                // and shows the whiteboard button on the image page again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            getFragmentManager().beginTransaction().remove(WbAnswerFragment.this).commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ImagePageFragment imageFragment = ImagePageFragment.findImageFragment(getActivity());

                        if (imageFragment != null) {
                            imageFragment.setWbButtonVisible(true);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onError(@NotNull Exception e) {
                submitting = false;
                view.setEnabled(true);
                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
            }

            @Override
            public void onStart() {
                submitting = false;
                view.setEnabled(true);
                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
            }
        });
    }

    /**
     * Writes a JSON record of every answer and its mark to a local .lpc file, then uploads it. The
     * file is deleted only when the server returns result 1 with a non-empty URL; any other reply
     * leaves it on disk.
     */
    private void uploadAnswers() {

        try {

            String classroomId = LoginPrefs.getClassroomId(getAppContext());
            String baseWbUrl = getArguments().getString("url");

            // 保存问答内容到文件
            JSONObject fileJson = new JSONObject();
            fileJson.put("jid", LoginPrefs.getUserId(getAppContext()));
            fileJson.put("classroomId", classroomId);
            // This pushId is a fresh value made from the current millis plus a random string, not
            // the push id from the arguments.
            fileJson.put("pushId", System.currentTimeMillis() + StringUtils.randomString());
            // Keeps only the part after the last "/". For example, "a/b/c.png" becomes "c.png",
            // and a string with no slash is kept whole, since the index -1 + 1 is 0.
            fileJson.put("baseWbUrl", new StringBuffer(baseWbUrl).substring(baseWbUrl.lastIndexOf("/")+1));

            JSONArray jsonArray = new JSONArray();
            for (WbAnswerBean it : answerAdapter.getData()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("jid", it.getUserId());
                jsonObject.put("wbUrl", new StringBuffer(it.getUserWbImg()).substring(it.getUserWbImg().lastIndexOf("/")+1));
                jsonObject.put("markJid", it.getMarkJid());
                jsonObject.put("markPoint", it.getMarkPoint());
                jsonArray.put(jsonObject);
            }

            fileJson.put("answerList", jsonArray);
            String json = fileJson.toString();

            File outFile = null;
            try {
                // The file name joins the school id, the classroom id, "_wb_" and TimeUtil.now().
                // If writing fails, the partial file is deleted, and the exists check below then
                // skips the upload.
                String lpcName = LoginPrefs.getSchoolId(getAppContext()) + "_" + classroomId + "_wb_" + TimeUtil.now() + ".lpc";
                outFile = new File(StoragePaths.getFilesPath(getAppContext()) + lpcName);
                if (!outFile.exists()) {
                    outFile.getParentFile().mkdirs();
                    outFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(outFile);
                try {
                    fos.write(json.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
                if (outFile != null) {
                    outFile.delete();
                }
            }

            // 上传文件
            if (outFile != null && outFile.exists()) {

                // The upload goes to the address stored under pcl_redis_ip, which defaults to the
                // empty string when nothing is stored.
                String redisIp = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                final File cacheFile = outFile;
                ApiRequests2.uploadFile(getAppContext(), outFile.getAbsolutePath(),redisIp,  new StringCallback() {

                    @Override
                    public void onString(String string) throws Exception {
                        AttachBean attachBean = new Gson().fromJson(string, AttachBean.class);
                        if (attachBean.getResult() == 1 && !StringUtils.isEmpty(attachBean.getUrl())) {
                            FileUtil.deleteFile(cacheFile.getAbsolutePath());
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
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    /**
     * 打开单个学生的作答
     *
     * @param info
     */
    public void addStudentAnswer(PRoomInfo info) {
        // Looks the student up by id in the local table and does nothing if no answer is saved.
        // Otherwise it opens that single answer with cancel off and fromChild on.
        WbAnswerDao dao = new WbAnswerDao(getAppContext());
        WbAnswerBean answer = dao.queryByUserId(info.getStudentId());
        if (answer != null) {
            List<WbAnswerBean> list = new ArrayList<>();
            list.add(answer);
            showMarkFragment(0, list, false, true);
        }
    }

    /**
     * Both timers are cancelled here, and each poll task also cancels itself once the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (markPollTimer!=null){
            markPollTimer.cancel();
            markPollTimer = null;
        }
    }

    /**
     * Only relabels overBtn to tag_wb_mark and never enables it. It returns true when state is 5
     * and answerAdapter.a() is at least 2, and in that case it also retries enabling if an attempt
     * is still pending.
     */
    private boolean updateMarkButton() {

        if (RoomStateHolder.Companion.getInstance().getState() == 5 && answerAdapter.a() >= 2) {
            overBtn.setText(getResources().getString(R.string.tag_wb_mark));
            if (autoMarkPending) {
                autoMarkPending = !enableMarkButton();
            }
            return true;
        }

        return false;
    }

    /**
     * Succeeds only after updateMarkButton has set the tag_wb_mark label. It then replaces
     * overBtn's handler with one that sends the marking assignments, provided the list still holds
     * at least two answers.
     */
    private boolean enableMarkButton() {
        if (RoomStateHolder.Companion.getInstance().getState() == 5
                && answerAdapter.a() >= 2 && overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark))) {
            overBtn.setEnabled(true);
            overBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RoomStateHolder.Companion.getInstance().isActive()){
                        ToastUtil.showShortToastRes(getActivity(), R.string.hint_cannot_push_in_test);
                        return;
                    }
                    List<WbAnswerBean> answerBeans = answerAdapter.getData();

                    if (answerBeans != null && answerBeans.size() > 1) {
                        // 发送批改
                        autoMarkPending = false;
                        autoMark = false;
                        overBtn.setEnabled(false);
                        markingView.setVisibility(View.VISIBLE);
                        assignMarks(answerBeans);
                    }

                }
            });
            return true;
        }
        return false;
    }

    /**
     * 每个学生批改列表中下一个学生的作答，最后一个批改第一个
     */
    private void assignMarks(List<WbAnswerBean> markedAnswers) {

        // Each student marks the next answer in the list, and the last student marks the first.
        // With [A, B, C], A marks B, B marks C and C marks A; with two answers, A and B mark each
        // other. redisMap is keyed by the marker, and pendingMarks by the student being marked.
        markId = System.currentTimeMillis() + StringUtils.randomString();
        WbAnswerDao dao = new WbAnswerDao(getAppContext());

        pendingMarks = new HashMap<>();
        HashMap<String, MarkedBean> redisMap = new HashMap<>();
        for (int i = 0; i < markedAnswers.size(); i++) {

            WbAnswerBean it = markedAnswers.get(i);
            WbAnswerBean ib;
            if (i < markedAnswers.size() - 1) {
                ib = markedAnswers.get(i + 1);
            } else {
                ib = markedAnswers.get(0);
            }

            MarkedBean mb = new MarkedBean(ib.getUserId(), ib.getUserWbImg(), markId);
            redisMap.put(it.getUserId(), mb);
            // Each marked answer records its marker with a mark of -1 and is saved, so the
            // assignment survives a reopen.
            ib.addMark(it.getUserId(),it.getUserName(),-1);
            pendingMarks.put(ib.getUserId(), ib);
            dao.save(ib);
        }

        ClassroomCache.startMark(getAppContext(), redisMap, markId, messageHandler);
    }

    /**
     * The label check makes repeat calls do nothing. Otherwise this enters mark collection:
     * answers with mark point -1 move to pendingMarks, and only answers that already have a mark
     * stay visible.
     */
    public void startMarkOver(){
        if (overBtn.getText().toString().equals(getResources().getString(R.string.tag_wb_mark_over)))return;

        markOver = true;
        autoMarkPending = false;
        autoMark = false;
        overBtn.setText(getResources().getString(R.string.tag_wb_mark_over));
        overBtn.setEnabled(false);

        overBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overBtn.setEnabled(false);
                ClassroomCache.clearMarkTags(getAppContext(), messageHandler);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overBtn.setEnabled(true);
            }
        }, 3000);

        List<WbAnswerBean> reservedAnswers = new ArrayList<>();
        pendingMarks = new HashMap<>();

        List<WbAnswerBean> answerBeans = answerAdapter.getData();
        for (WbAnswerBean it : answerBeans) {
            if (it.getMarkPoint() == -1) {
                pendingMarks.put(it.getUserId(), it);
            } else {
                reservedAnswers.add(it);
            }
        }
        answerAdapter.setData(reservedAnswers);
        answerAdapter.e();
        if (answerAdapter.a() == 0) {
            markEmptyImg.setVisibility(View.VISIBLE);
        }

        // Starts mark polling only if none is running, so the resume path and the 291 path do not
        // start two pollers.
        if (markPollTimer == null) {
            markPollTimer = new Timer(true);
            markPollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(getActivity()==null || getActivity().isFinishing()){
                        markPollTimer.cancel();
                        markPollTimer = null;
                        return;
                    }
                    ClassroomCache.loadWbMarks(getAppContext(), markId, pollIndex, messageHandler);
                }
            }, 0, 5000);
        }
    }

    /**
     * Buffered marks are merged by user id. A matching answer is replaced in place and its index
     * is recorded; an unmatched one is appended. For [A, B] and newMarks [B', D'], the result is
     * [A, B', D'], and the score list is then regrouped from the whole list.
     */
    private void mergeNewMarks() {
        try {
            if (newMarks.size() == 0) {
                return;
            }
            List<Integer> mergeIndex = new ArrayList<>();
            List<WbAnswerBean> addList = new ArrayList<>();
            List<WbAnswerBean> answerBeans = answerAdapter.getData();

            for (WbAnswerBean it : newMarks) {
                int index = -1;
                for (int i = 0; i < answerBeans.size(); i++) {
                    WbAnswerBean ib = answerBeans.get(i);
                    if (ib.getUserId().equals(it.getUserId())) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    addList.add(it);
                } else {
                    mergeIndex.add(index);
                    answerBeans.remove(index);
                    answerBeans.add(index, it);
                }
            }

            // newMarks is emptied before the adapter updates, so a failure later in this method
            // drops those marks from the buffer.
            newMarks.clear();

            answerAdapter.setData(answerBeans);

            answerAdapter.addData(addList);

            // The score data is cleared before regrouping from the full answer list.
            scoreAdapter.getData().clear();

            updateScoreList(answerAdapter.getData());

            for (int it : mergeIndex) {
                answerAdapter.c(it);
            }


            markEmptyImg.setVisibility(View.GONE);

            numText.setText(" " + answerAdapter.a());

        } catch (Exception e) {
            e.printStackTrace();

            Logger.logError("addNewMarkData e:" + e.toString());
        }
    }

    /**
     * 按分数从高到低分组，每组前插入一个分数标题项
     */
    private void updateScoreList(List<WbAnswerBean> beans) {
        // Answers are inserted one at a time into a list of header and answer items, with headers
        // ordered from the highest score down. For marks 5, 8, 5, the result is [H8, 8, H5, 5b,
        // 5a]: a match is inserted right after its header with the header's num raised, and a
        // higher score goes before the first lower header.
        try {
            if (scoreAdapter.a() == 0) {
                List<WbAnswerBean> scoreBeans = new ArrayList<>();
                for (WbAnswerBean answerBean : beans) {
                    int index = -1;
                    boolean breakFlag = false;
                    for (int i = 0; i < scoreBeans.size(); i++) {
                        WbAnswerBean it = scoreBeans.get(i);
                        if (!it.isScore) {
                            continue;
                        }

                        if (it.score == answerBean.getMarkPoint()) {
                            breakFlag = true;
                            index = i + 1;
                            it.num = it.num + 1;
                            break;
                        } else if (answerBean.getMarkPoint() > it.score) {
                            index = i;
                            break;
                        }
                    }
                    if (breakFlag) {
                        scoreBeans.add(index, answerBean);
                    } else {

                        if (index != -1) {
                            scoreBeans.add(index, answerBean);
                            scoreBeans.add(index, new WbAnswerBean(answerBean.getMarkPoint(), 1));
                        } else {
                            scoreBeans.add(new WbAnswerBean(answerBean.getMarkPoint(), 1));
                            scoreBeans.add(answerBean);
                        }
                    }


                }
                scoreAdapter.setData(scoreBeans);
                scoreAdapter.e();
            } else {
                // When the score list is not empty, the given answers go under a single -1 header
                // counting them. The header is inserted into the caller's own list.
                beans.add(0, new WbAnswerBean(-1, beans.size()));
                scoreAdapter.addData(beans);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Logger.logError("addToScoreList e:" + e.toString());
        }
    }

    /**
     * In state 4 the live counter runs, and a new thread is started unless one is already running.
     * In state 5 the fixed duration from the stored start and end of this push is shown, and the
     * end time is recorded first if it is missing.
     */
    private void updateTimer(){
        if (RoomStateHolder.Companion.getInstance().getState()==4){
            countdownText.setVisibility(View.VISIBLE);
            if(timeThread ==null || !timeThread.running) {
                timeThread = new TimeThread();
                timeThread.start();
            }
        }else if(RoomStateHolder.Companion.getInstance().getState()==5){
            if (timeThread != null){
                timeThread.running = false;
            }
            String[] end = PrefsHelper.getString2(getAppContext(),"answer_end_time","").split("\\*");
            if (end.length==2 && end[0].equals(getArguments().getString("pushId"))){
                String[] start = PrefsHelper.getString2(getAppContext(),"answer_start_time","").split("\\*");
                if (start.length==2 && start[0].equals(getArguments().getString("pushId"))){
                    countdownText.setVisibility(View.VISIBLE);
                    long e = Long.parseLong(end[1]);
                    long s = Long.parseLong(start[1]);
                    // For example, an end of 1125000 and a start of 1000000 give 125 seconds,
                    // which shows as "02:05".
                    long duration = (e - s) / 1000l;
                    countdownText.setText(formatDuration(duration));
                }
            }else{
                PrefsHelper.putString(getAppContext(), "answer_end_time",getArguments().getString("pushId")+"*"+System.currentTimeMillis());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is started again on every resume and stopped on every pause through the
        // running flag.
        updateTimer();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (timeThread != null){
            timeThread.running = false;
        }
    }

    /**
     * Turns seconds into mm:ss, and anything from one hour up shows as "60:00". For example, 125
     * gives "02:05", and 0 or any negative value gives "00:00".
     */
    public static String formatDuration(long s){
        String result;
        if((int)(s/3600) > 0){
            result ="60:00";
        }else{
            int m = (int) (s % 3600 / 60);
            int se = (int) (s % 3600 % 60);

            if(s < 1){
                result="00:00";
            }else{
                result = (m > 9 ? m : "0"+m)
                        + ":" + (se > 9 ? se : "0"+se);
            }
        }
        return result;
    }

    /**
     * Every 500 ms it reads this push's stored start time and posts the elapsed mm:ss to
     * countdownText on the UI thread. If no start time is stored for this push, it stores the
     * current time and picks it up on the next pass.
     */
    class TimeThread extends Thread {
        /**
         * volatile, so that a stop set from the UI thread is seen by this loop.
         */
        volatile boolean running = true;
        @Override
        public void run() {
            while (running) {
                String[] start = PrefsHelper.getString2(getAppContext(),"answer_start_time","").split("\\*");
                if (start.length==2 && start[0].equals(getArguments().getString("pushId"))){
                    long now = System.currentTimeMillis();
                    long s = (now - Long.parseLong(start[1])) / 1000l;
                    final String text = formatDuration(s);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdownText.setText(text);
                        }
                    });
                    try {
                        sleep(500);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }else{
                    PrefsHelper.putString(getAppContext(), "answer_start_time",getArguments().getString("pushId")+"*"+System.currentTimeMillis());
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs the 5-second mark poll for markId. It is created either by the 291 message or by
     * startMarkOver, and it is cancelled in onDestroy or by its own task.
     */
    Timer markPollTimer;

    /**
     * Adds WbMarkFragment over the lfb_groupview container in the activity's fragment manager,
     * tagged with its class name. commitAllowingStateLoss lets the add go through even after the
     * activity state has been saved.
     */
    public void showMarkFragment(int p, List<WbAnswerBean> list, boolean cancel, boolean fromChild) {

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        WbMarkFragment fragment = WbMarkFragment.newInstance(p, list, cancel, fromChild);

        fragmentManager.beginTransaction().
                add(R.id.lfb_groupview, fragment, fragment.getClass().toString())
                .commitAllowingStateLoss();
    }

}
