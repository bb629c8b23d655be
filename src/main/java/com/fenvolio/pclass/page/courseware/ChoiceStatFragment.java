/*
 * Shows live statistics for one pushed choice or judge question on the teacher's screen. A Redis
 * map of classmates gives userCount, the denominator of every rate. ClassroomCache answer loads
 * arrive in answerHandler, which merges new answers on a worker thread into answerList as group
 * headers followed by their members. refreshStats turns answerList, userCount, rightAnswer and
 * selectedType into counters, rate rows and a name grid. Ending the answer phase (picking the
 * right option) pushes stage 1 to the room, and ending the push writes and uploads a JSON summary.
 * Start and end times are kept in prefs as "pushId*millis", and the flags updating and needRefresh
 * coordinate the worker thread with the 5-second poll.
 */
package com.fenvolio.pclass.page.courseware;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.RateAdapter;
import com.fenvolio.pclass.adapter.TagAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.bean.WbAnswerBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.db.dao.WbAnswerDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.popup.ImagePopup;
import com.fenvolio.pclass.popup.OptionPopup;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.TestInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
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
 * Fragment that owns the polling timer, the elapsed-time thread and the answer merge thread for
 * one push, and tears down the timer in closePage.
 */
public class ChoiceStatFragment extends BaseFragment {
    View overAnswerBtn;
    View overPushBtn;

    TextView titleTxt;
    TextView timeTxt;
    /**
     * Six switch views in the same order as the six tag views; tagClickListener shows all of them
     * and then hides the one whose index matches the chosen tab.
     */
    View[] choiceViews;

    RecyclerView rateRecyclerView;
    RecyclerView userRecyclerView;

    View rewardBtn;
    View rewardHintView;

    TextView rightRateTxt;
    TextView answerNumTxt;
    TextView rightNumTxt;
    TextView unanswerNumTxt;
    TextView wrongNumTxt;

    ImageView stemImgView;
    ImageView analysisImgView;
    /**
     * Runs only while answering is open; started in restoreAnswerTimer and stopped by clearing its
     * running flag in onPause, in onSuccess of the right-answer push, or when answering is already
     * over.
     */
    AnswerTimerThread timerThread;
    /**
     * Key of the Redis map whose entries are the classroom's students; only the map's size and
     * keys are used here.
     */
    String cacheKey;
    /**
     * Entry count of that map, written from the async Redis callbacks and read by refreshStats.
     * While it is 0, every percentage is shown as 0.
     */
    int userCount = 0;
    /**
     * Daemon timer that polls every 5 s; it cancels itself once the activity is gone or finishing,
     * and closePage also cancels it.
     */
    Timer timer;

    View wrongNumView;
    View rightNumView;
    View answerRateTagView;
    View rightRateTagView;
    View missedOptionTagView;
    View wrongOptionTagView;
    View wrongRateTagView;
    View answerOptionTagView;

    /**
     * Right answer as the same option-index string stored in each WbAnswerBean, for example "2" or
     * "0,2". It may be empty until the teacher picks it in the OptionPopup, and it is reset to
     * null if that push fails.
     */
    String rightAnswer;
    /**
     * Option count from the arguments; 0 marks a judge question, which refreshStats and
     * submitQuestionData treat as two options.
     */
    int optionNum;
    boolean isOverAnswer;
    /**
     * Set to true by refreshTagVisibility when the room state is neither 8 nor 11, and nothing in
     * this class sets it back to false. submitQuestionData uses it to fill option contents.
     */
    boolean judgeMode;

    RateAdapter rateAdapter;
    TagAdapter userAdapter;

    /**
     * Headers (isGroup) each followed by their members' answers. The worker thread replaces the
     * whole list instead of editing it, and volatile lets the UI thread and the timer see the new
     * reference.
     */
    volatile List<WbAnswerBean> answerList = new ArrayList<>();

    /**
     * Builds the fragment with its arguments. pushId is read again by the timer task, the time
     * prefs and the summary file, so it must identify this push.
     */
    public static ChoiceStatFragment newInstance(String pushId, String stem, String analysis, String rightAnswer, int optionNum, boolean isOverAnswer) {
        ChoiceStatFragment fragment = new ChoiceStatFragment();
        Bundle args = new Bundle();
        args.putString("pushId", pushId);
        args.putString("stemPath", stem);
        args.putString("analysis", analysis);
        args.putString("rightAnswerStr", rightAnswer);
        args.putInt("optionNum", optionNum);
        args.putBoolean("isOverAnswer", isOverAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_test_tch_option, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews has to run first because initData wires listeners and reads the views it
        // assigns.
        initViews(view);
        initData(view);

        cacheKey = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(getAppContext());
        // Initial fetch, so the unanswered counter shows the class size before any answer is
        // loaded. Each map key is handed to UserDao.markReported, and UserDao.queryReported later
        // reads the marked users for the unanswered list.
        RedisCache.Companion.getInstance().getMapAsync(cacheKey, new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> map) {
                userCount = map == null ? 0 : map.size();

                if (map != null && map.size() > 0) {
                    UserDao userDao = new UserDao(getAppContext());
                    for (String key : map.keySet()) {
                        userDao.markReported(key);
                    }
                }

                // The Redis callback may run off the main thread, so the text update is posted to
                // the UI thread, and only while the activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unanswerNumTxt.setText(String.valueOf(userCount));
                        }
                    });
                }
            }

            // Errors are ignored, so userCount stays at 0 and every rate reads 0 until a later
            // poll succeeds.
            @Override
            public void onError(@NotNull Exception exception) {

            }
        });

        // Polling starts one second after the view is created. This Handler belongs to the main
        // looper, because onViewCreated runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                timer = new Timer(true);
                // Each tick fetches the class map, redraws, and then requests answers. The map
                // fetch is async, so a changed userCount only sets needRefresh and is drawn on the
                // next tick.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            RedisCache.Companion.getInstance().getMapAsync(cacheKey, new ResultCallback<Map<String, String>>() {
                                @Override
                                public void onResult(Map<String, String> map) {
                                    int count = map == null ? 0 : map.size();

                                    if (map != null && map.size() > 0) {
                                        UserDao userDao = new UserDao(getAppContext());
                                        for (String key : map.keySet()) {
                                            userDao.markReported(key);
                                        }
                                    }

                                    // Only a changed count forces a redraw; an unchanged poll
                                    // leaves needRefresh as it was.
                                    if (userCount != count) {
                                        userCount = count;
                                        needRefresh = true;
                                    }
                                }

                                @Override
                                public void onError(@NotNull Exception exception) {

                                }
                            });
                            // refreshStats runs before this tick's answer load, so answers merged
                            // from that load are drawn on a later tick through the needRefresh
                            // flag the worker sets.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChoiceStatFragment.this.refreshStats();
                                }
                            });
                            // The loaded answers come back as a message to answerHandler, which
                            // filters and merges them.
                            ClassroomCache.loadWbAnswers(getAppContext(), getArguments().getString("pushId"), 0, answerHandler);
                        } else {
                            // Once the activity is gone the task cancels its own timer, so polling
                            // ends without closePage.
                            timer.cancel();
                            timer = null;
                        }
                    }
                }, 0, 5000);
            }
        }, 1000);
    }

    private void initViews(View view) {
        overAnswerBtn = view.findViewById(R.id.overAnswerBtn);
        overPushBtn = view.findViewById(R.id.overPushBtn);
        titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        // Order matters: index 0 pairs with answerRateTagView and index 5 with
        // answerOptionTagView, matching the indices in tagClickListener.
        choiceViews = new View[]{
                view.findViewById(R.id.answerRateTagViewChoiceView),
                view.findViewById(R.id.rightRateTagViewChoiceView),
                view.findViewById(R.id.missedOptionTagViewChoiceView),
                view.findViewById(R.id.wrongOptionTagViewChoiceView),
                view.findViewById(R.id.wrongRateTagViewChoiceView),
                view.findViewById(R.id.answerOptionTagViewChoiceView)
        };
        rateRecyclerView = (RecyclerView) view.findViewById(R.id.rateRecycler);
        userRecyclerView = (RecyclerView) view.findViewById(R.id.userRecyclerView);
        rewardBtn = view.findViewById(R.id.rewardBtn);
        rewardHintView = view.findViewById(R.id.rewardHintView);
        rightRateTxt = (TextView) view.findViewById(R.id.rightRateTxt);
        answerNumTxt = (TextView) view.findViewById(R.id.answerNumTxt);
        rightNumTxt = (TextView) view.findViewById(R.id.rightNumTxt);
        unanswerNumTxt = (TextView) view.findViewById(R.id.unanswerNumTxt);
        wrongNumTxt = (TextView) view.findViewById(R.id.wrongNumTxt);
        stemImgView = (ImageView) view.findViewById(R.id.stemImgView);
        analysisImgView = (ImageView) view.findViewById(R.id.analysisImgView);
        wrongNumView = view.findViewById(R.id.wrongNumView);
        rightNumView = view.findViewById(R.id.rightNumView);
        answerRateTagView = view.findViewById(R.id.answerRateTagView);
        rightRateTagView = view.findViewById(R.id.rightRateTagView);
        missedOptionTagView = view.findViewById(R.id.missedOptionTagView);
        wrongOptionTagView = view.findViewById(R.id.wrongOptionTagView);
        wrongRateTagView = view.findViewById(R.id.wrongRateTagView);
        answerOptionTagView = view.findViewById(R.id.answerOptionTagView);
    }

    /**
     * Chooses which tabs and counters are visible from the shared room state. onVote sets stage 1
     * when the right answer is pushed; at stage 0 every right/wrong tab and counter is hidden,
     * because nothing can be graded yet. States 8 and 11 get the option layout, and any other
     * state gets judge mode, where only the right-rate and wrong-rate tabs stay visible. With a
     * one-character right answer such as "2", the missed-option tab is hidden too. refreshStats
     * reads these visibilities to decide whether a tab yields rows, so this must run again
     * whenever the stage changes.
     */
    private void refreshTagVisibility() {
        if (RoomStateHolder.Companion.getInstance().getStage() == 0) {
            wrongNumView.setVisibility(View.GONE);
            rightNumView.setVisibility(View.GONE);
            rightRateTagView.setVisibility(View.GONE);
            missedOptionTagView.setVisibility(View.GONE);
            wrongOptionTagView.setVisibility(View.GONE);
            wrongRateTagView.setVisibility(View.GONE);
        } else {
            wrongNumView.setVisibility(View.VISIBLE);
            rightNumView.setVisibility(View.VISIBLE);
            rightRateTagView.setVisibility(View.VISIBLE);
            missedOptionTagView.setVisibility(View.VISIBLE);
            wrongOptionTagView.setVisibility(View.VISIBLE);
            wrongRateTagView.setVisibility(View.VISIBLE);

            if (RoomStateHolder.Companion.getInstance().getState() == 8 || RoomStateHolder.Companion.getInstance().getState() == 11) {
                titleTxt.setText(R.string.string_title_statis_option);
                wrongRateTagView.setVisibility(View.GONE);

                if (!StringUtils.isEmpty(rightAnswer) && rightAnswer.length() == 1) {
                    missedOptionTagView.setVisibility(View.GONE);
                }
            } else {
                judgeMode = true;
                titleTxt.setText(R.string.string_title_judge_option);
                missedOptionTagView.setVisibility(View.GONE);
                wrongOptionTagView.setVisibility(View.GONE);
            }
        }


    }

    private void initData(View view) {
        // rightAnswer must be loaded before refreshTagVisibility, which checks its length to hide
        // the missed-option tab.
        rightAnswer = getArguments().getString("rightAnswerStr");
        optionNum = getArguments().getInt("optionNum");
        isOverAnswer = getArguments().getBoolean("isOverAnswer");
        if (isOverAnswer) {
            rewardBtn.setVisibility(View.VISIBLE);
        }
        answerRateTagView.setOnClickListener(tagClickListener);
        rightRateTagView.setOnClickListener(tagClickListener);
        missedOptionTagView.setOnClickListener(tagClickListener);
        wrongOptionTagView.setOnClickListener(tagClickListener);
        wrongRateTagView.setOnClickListener(tagClickListener);
        answerOptionTagView.setOnClickListener(tagClickListener);

        refreshTagVisibility();

        // When the fragment is opened after answering has ended, only the end-push button is
        // offered.
        if (isOverAnswer) {
            overPushBtn.setVisibility(View.VISIBLE);
            overAnswerBtn.setVisibility(View.INVISIBLE);
        }

        overAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup returns the chosen right-answer code. Pushing it moves the room to
                // stage 1 and ends the answer phase.
                new OptionPopup(getActivity(), optionNum).setVoteListener(new OptionPopup.OptionVoteListener() {
                    @Override
                    public void onVote(String code) {
                        // Disabled so a second tap cannot start another push. onStart and onError
                        // enable it again.
                        overAnswerBtn.setEnabled(false);
                        // Reuses the cached room info and test info when present, so only the
                        // stage and the right option are changed before the push.
                        PRoomInfo info = RoomStateHolder.Companion.getInstance().getRoomInfo();
                        if (info == null) {
                            info = new PRoomInfo(getAppContext());
                        }
                        TestInfo testInfo = info.getTestInfo();
                        if (testInfo == null) {
                            testInfo = new TestInfo();
                        }
                        info.setStage(1);
                        testInfo.setRightOptionIndex(code);
                        info.setTestInfo(testInfo);
                        // Set before the push completes so statistics can use it right away;
                        // onError puts it back to null.
                        rightAnswer = code;
                        RoomController.INSTANCE.startPushAppend(getAppContext(), info, new RoomCallback() {
                            @Override
                            public void onError(@NotNull Exception exception) {
                                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                                overAnswerBtn.setEnabled(true);
                                rightAnswer = null;
                            }

                            @Override
                            public void onStart() {
                                overAnswerBtn.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(@NotNull PRoomInfo info) {
                                // After success the UI switches to the ended state: the end-push
                                // and reward buttons appear, and the elapsed-time thread is told
                                // to stop.
                                overPushBtn.setVisibility(View.VISIBLE);
                                rewardBtn.setVisibility(View.VISIBLE);
                                overAnswerBtn.setVisibility(View.INVISIBLE);
                                isOverAnswer = true;
                                if (timerThread != null) {
                                    timerThread.running = false;
                                }
                                // The end time is saved as "pushId*millis", so restoreAnswerTimer
                                // can later show the fixed duration for this push only.
                                PrefsHelper.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                                String[] timeData = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");

                                // The duration is shown only if the stored start time belongs to
                                // this push. For example, a start of 1,000,000 ms and a current
                                // time of 1,065,000 ms give 65 s, shown as "01:05".
                                if (timeData.length == 2 && timeData[0].equals(getArguments().getString("pushId"))) {
                                    timeTxt.setVisibility(View.VISIBLE);
                                    String durationStr = formatDuration((System.currentTimeMillis() - Long.parseLong(timeData[1])) / 1000);
                                    timeTxt.setText(durationStr);
                                }

                                // Visibility must be recomputed before refreshStats, because the
                                // stage is now 1 and the tabs it checks have changed. needRefresh
                                // forces the redraw even without new data.
                                refreshTagVisibility();
                                needRefresh = true;
                                refreshStats();
                            }
                        });
                    }
                }).show(getActivity());
            }
        });

        overPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the request fails; on success the page closes, so it is not
                // enabled again.
                overPushBtn.setEnabled(false);
                RoomController.INSTANCE.overTestPush(getAppContext(), new RoomCallback() {
                    @Override
                    public void onError(@NotNull Exception exception) {
                        ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                        overPushBtn.setEnabled(true);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(@NotNull PRoomInfo info) {
                        // A PushChangeEvent(false) is posted to the EventBus only when the
                        // returned room state is 0.
                        if (info.getState() == 0) {
                            EventBus.getDefault().post(new PushChangeEvent(false));
                        }
                        // The summary upload runs on its own thread. The page closes 200 ms later
                        // through closePage, which stops the polling timer.
                        submitQuestionData();
                        ToastUtil.showShortToastRes(getAppContext(), R.string.tag_over_push_doing);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 200);
                    }
                });
            }
        });

        final String stemPath = getArguments().getString("stemPath");
        // With no stem image a bundled placeholder is shown centered, and no enlarge popup is
        // wired.
        if (StringUtils.isEmpty(stemPath)) {
            stemImgView.setImageResource(R.drawable.question_photo_2);
            stemImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            ImageLoader.getInstance().displayImage(stemPath, stemImgView);
            stemImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePopup popup = new ImagePopup(getAppContext(), stemPath);
                    popup.show(getActivity());
                }
            });
        }

        final String analysis = getArguments().getString("analysis");
        // With no analysis image, both the label and the image view are removed from the layout.
        if (StringUtils.isEmpty(analysis)) {
            view.findViewById(R.id.analysisTxt).setVisibility(View.GONE);
            analysisImgView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(analysis, analysisImgView);
            analysisImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePopup popup = new ImagePopup(getAppContext(), analysis);
                    popup.show(getActivity());
                }
            });
        }

        rateAdapter = new RateAdapter(getAppContext());
        // Tapping a rate row rebuilds the name grid for that row's id and code.
        rateAdapter.setSelectListener(new Callback<RateAdapter.RateItem>() {
            @Override
            public void onResult(RateAdapter.RateItem data) {
                loadUserList(data);
            }
        });
        rateRecyclerView.setAdapter(rateAdapter);
        // The RecyclerView's width is known only after layout. The listener hands it to the
        // adapter once and then removes itself.
        rateRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        userAdapter = new TagAdapter(getAppContext());
        // Eight columns: a group header spans the whole row and each name takes one cell.
        GridLayoutManager userManager = new GridLayoutManager(getAppContext(), 8);
        userManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return userAdapter.isGroupAt(position) ? 8 : 1;
            }
        });
        userRecyclerView.setLayoutManager(userManager);
        userRecyclerView.setAdapter(userAdapter);

        // Selects the "all" tab at start-up. Through tagClickListener this sets selectedType and
        // runs refreshStats, which shows zeros until answers arrive.
        view.findViewById(R.id.answerRateTagView).callOnClick();

        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled and the hint stays visible for 1.5 s, which limits how
                // often rewards can be sent.
                rewardBtn.setEnabled(false);
                rewardHintView.setVisibility(View.VISIBLE);
                rewardUsers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardBtn.setEnabled(true);
                        rewardHintView.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Removes itself after the first layout, so later layout passes do not resend the width.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            rateAdapter.setContainerWidth(rateRecyclerView.getWidth());
            rateRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    };

    /**
     * Resets all six switch views before the caller hides the one for the chosen tab.
     */
    private void showAllChoiceViews() {
        for (View v : choiceViews) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set whenever data, userCount or the chosen tab changes; refreshStats clears it, so a tick
     * without changes does not rebuild the adapters.
     */
    boolean needRefresh = true;
    /**
     * True while the worker thread merges answers. refreshStats and tag clicks return early, and
     * answerHandler drops new batches.
     */
    volatile boolean updating = false;

    /**
     * Synchronized, and it runs only when no merge is in progress and something has changed. It
     * counts the members in answerList, fills the five counters, builds rate rows for
     * selectedType, and reloads the grid for the selected row. Row ids 1 to 6 decide which list
     * loadUserList builds.
     */
    private synchronized void refreshStats() {
        if (!updating && needRefresh) {
            needRefresh = false;

            int wrongNum = 0;
            int rightNum = 0;
            int answerNum = 0;
            // Group headers are skipped. Without a right answer, every member only adds to
            // answerNum, so the right and wrong counts stay 0.
            for (WbAnswerBean answer : answerList) {
                if (!answer.isGroup()) {
                    answerNum++;
                    if (!StringUtils.isEmpty(rightAnswer)) {
                        if (rightAnswer.equals(answer.getUserAnswerStr())) {
                            rightNum++;
                        } else {
                            wrongNum++;
                        }
                    }
                }
            }
            // Clamped at 0 because answers may outnumber the students in the class map.
            int unanswerNum = userCount > answerNum ? userCount - answerNum : 0;

            // Integer percent: 7 right out of 30 gives 700 / 30 = 23, shown as "23%". Zero
            // students, or more right answers than students, show "0.0%".
            rightRateTxt.setText((userCount == 0 || userCount < rightNum) ? "0.0%" : (rightNum * 100 / userCount) + "%");
            answerNumTxt.setText(String.valueOf(answerNum));
            rightNumTxt.setText(String.valueOf(rightNum));
            unanswerNumTxt.setText(String.valueOf(unanswerNum));
            wrongNumTxt.setText(String.valueOf(wrongNum));

            rateAdapter.setMode(selectedType);
            List<RateAdapter.RateItem> list = new ArrayList<>();
            switch (selectedType) {
                case SELECTED_TYPE_ALL:
                    // The last argument marks the answered row as selected, so the grid opens on
                    // the answered names.
                    list.add(new RateAdapter.RateItem(1, userCount == 0 ? 0 : answerNum * 100 / userCount, getResources().getString(R.string.tag_answered), true));
                    list.add(new RateAdapter.RateItem(2, userCount == 0 ? 0 : unanswerNum * 100 / userCount, getResources().getString(R.string.tag_unanswer)));
                    rateRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
                    break;
                case SELECTED_TYPE_ANSWER_RIGHT:
                    // A hidden tab adds no row, so the adapter gets an empty list and the grid is
                    // cleared.
                    if (rightRateTagView.getVisibility() != View.GONE) {
                        list.add(new RateAdapter.RateItem(3, (userCount == 0 || userCount < rightNum) ? 0 : rightNum * 100 / userCount, formatAnswer(rightAnswer, RoomStateHolder.Companion.getInstance().getState() == 9), true));
                        rateRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
                    }
                    break;
                case SELECTED_TYPE_ANSWER_MISS:
                    if (missedOptionTagView.getVisibility() != View.GONE) {
                        // Each option index found in rightAnswer gets a row. Its rate is the share
                        // of students whose answer lacks that index: with 30 students and 12
                        // answers containing "1", the rate is (30 - 12) * 100 / 30 = 60.
                        for (int i = 0; i < optionNum; i++) {
                            if (rightAnswer.contains(String.valueOf(i))) {
                                int num = 0;
                                for (WbAnswerBean answer : answerList) {
                                    // Indices are matched with contains on the answer string, so
                                    // an answer "0,2" counts toward options 0 and 2.
                                    if (!answer.isGroup() && !StringUtils.isEmpty(answer.getUserAnswerStr()) && answer.getUserAnswerStr().contains(String.valueOf(i))) {
                                        num++;
                                    }
                                }
                                // list.size() == 0 is true only for the first row added, which
                                // makes it the selected row.
                                list.add(new RateAdapter.RateItem(4, (userCount == 0 || userCount < rightNum) ? 0 : userCount >= num ? (userCount - num) * 100 / userCount : 0, formatOptionLetters(String.valueOf(i)), list.size() == 0));
                            }
                        }
                        LinearLayoutManager manager = new LinearLayoutManager(getAppContext());
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rateRecyclerView.setLayoutManager(manager);
                    }
                    break;
                case SELECTED_TYPE_WRONG_OPTION:
                    if (wrongOptionTagView.getVisibility() != View.GONE) {
                        for (int i = 0; i < optionNum; i++) {
                            // Rows for the options that are not part of the right answer, each
                            // showing the percent of students who chose that option.
                            if (!rightAnswer.contains(String.valueOf(i))) {
                                int num = 0;
                                for (WbAnswerBean answer : answerList) {
                                    if (!answer.isGroup() && !StringUtils.isEmpty(answer.getUserAnswerStr()) && answer.getUserAnswerStr().contains(String.valueOf(i))) {
                                        num++;
                                    }
                                }
                                list.add(new RateAdapter.RateItem(5, (userCount == 0 || userCount < rightNum) ? 0 : userCount >= num ? num * 100 / userCount : 0, formatOptionLetters(String.valueOf(i)), list.size() == 0));
                            }
                        }

                        LinearLayoutManager manager = new LinearLayoutManager(getAppContext());
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rateRecyclerView.setLayoutManager(manager);
                    }
                    break;
                case SELECTED_TYPE_WRONG_ANSWER:
                    if (wrongRateTagView.getVisibility() != View.GONE) {
                        // Judge mode only. The label is the opposite of the right answer ("0"
                        // becomes "1"), and the rate is 100 minus the right rate, for example 100
                        // - 23 = 77.
                        list.add(new RateAdapter.RateItem(6, 100 - ((userCount == 0 || userCount < rightNum) ? 0 : rightNum * 100 / userCount), formatAnswer(rightAnswer.equals("0") ? "1" : "0", true), true));
                        rateRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
                    }
                    break;

                case SELECTED_TYPE_ANSWER_OPTION:
                    int realOptionNum = optionNum;

                    // optionNum 0 stands for a judge question, so the loop covers indices 0 and 1.
                    if (realOptionNum == 0) { // a judge question has two options
                        realOptionNum = 2;
                    }

                    for (int i = 0; i < realOptionNum; i++) {
                        int num = 0;
                        for (WbAnswerBean answer : answerList) {
                            if (!answer.isGroup() && !StringUtils.isEmpty(answer.getUserAnswerStr()) && answer.getUserAnswerStr().contains(String.valueOf(i))) {
                                num++;
                            }
                        }
                        // Uses id 5, the same as the wrong-option rows, so tapping a row lists
                        // everyone who chose that option.
                        list.add(new RateAdapter.RateItem(5, (userCount == 0 || userCount < rightNum) ? 0 : userCount >= num ? num * 100 / userCount : 0, formatOptionLetters(String.valueOf(i)), list.size() == 0));
                    }

                    LinearLayoutManager manager = new LinearLayoutManager(getAppContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rateRecyclerView.setLayoutManager(manager);

                    break;
            }

            // The rows are set before the grid is reloaded, because getSelectedItem reads from the
            // new list. A null selection empties the grid.
            rateAdapter.setItems(list);
            loadUserList(rateAdapter.getSelectedItem());
        }
    }

    /**
     * Builds the name grid for one rate row. Each case keeps headers in front of their members,
     * and a header is added at the front if the list starts with a name.
     */
    private void loadUserList(RateAdapter.RateItem item) {
        if (item == null) {
            userAdapter.setItems(new ArrayList<TagAdapter.TagItem>());
            return;
        }

        List<TagAdapter.TagItem> tagItemList = new ArrayList<>();

        switch (item.getId()) {
            case 1: // answered
                // Copies answerList as it is, headers included, so the group order matches the
                // order answers arrived in.
                for (WbAnswerBean answer : answerList) {
                    tagItemList.add(new TagAdapter.TagItem(answer.isGroup(), answer.getGid(), answer.isGroup() ? answer.getgName() : answer.getUserName()));
                }
                break;
            case 2: // unanswered
                // A student counts as unanswered when no member bean in answerList has the same
                // jid as the user.
                List<UserBean> repoterList = new UserDao(getAppContext()).queryReported();
                for (UserBean user : repoterList) {
                    boolean isAnswered = false;

                    for (WbAnswerBean wbAnswerBean : answerList) {
                        if (!wbAnswerBean.isGroup() && user.getJid().equals(wbAnswerBean.getUserId())) {
                            isAnswered = true;
                            break;
                        }
                    }

                    if (!isAnswered) {
                        // Searches backwards for the last item whose key is this user's group id;
                        // 0 serves as "not found".
                        int groupPos = 0;
                        for (int i = tagItemList.size() - 1; i >= 0; i--) {
                            if (tagItemList.get(i).getKey().equals(user.getGid())) {
                                groupPos = i;
                                break;
                            }
                        }

                        if (groupPos == 0) {
                            // With no match, the first group relation of the user decides: a real
                            // group adds a header and the name, and group id "-1" or no relation
                            // adds an ungrouped name.
                            if (user.getGuRelations() != null && user.getGuRelations().iterator().hasNext()) {
                                GURelation gURelation = user.getGuRelations().iterator().next();
                                if (gURelation.getGroupBean() != null && !gURelation.getGroupBean().getGroupId().equals("-1")) {
                                    tagItemList.add(new TagAdapter.TagItem(true, gURelation.getGroupBean().getGroupId(), gURelation.getGroupBean().getGroupName()));
                                    tagItemList.add(new TagAdapter.TagItem(gURelation.getGroupBean().getGroupId(), user.getUserName()));
                                } else {
                                    tagItemList.add(new TagAdapter.TagItem("-1", user.getUserName()));
                                }
                            } else {
                                tagItemList.add(new TagAdapter.TagItem("-1", user.getUserName()));
                            }
                        } else if (groupPos == tagItemList.size() - 1) {
                            tagItemList.add(new TagAdapter.TagItem(user.getGid(), user.getUserName()));
                        } else {
                            tagItemList.add(groupPos + 1, new TagAdapter.TagItem(user.getGid(), user.getUserName()));
                        }
                    }
                }
                break;
            case 6: // not the right answer
                // Walks backwards and inserts at the front. A header is inserted only if at least
                // one member after it was inserted, so empty groups are dropped. For example, [G1,
                // a wrong, b right, G2, c right] becomes [G1, a].
                boolean isAddTag = false;
                for (int i = answerList.size() - 1; i >= 0; i--) {
                    WbAnswerBean wbAnswerBean = answerList.get(i);

                    if (wbAnswerBean.isGroup()) {
                        if (isAddTag) {
                            tagItemList.add(0, new TagAdapter.TagItem(true, wbAnswerBean.getGid(), wbAnswerBean.getgName()));
                            isAddTag = false;
                        }
                    } else if (!rightAnswer.equals(wbAnswerBean.getUserAnswerStr())) {
                        tagItemList.add(0, new TagAdapter.TagItem(wbAnswerBean.getGid(), wbAnswerBean.getUserName()));
                        isAddTag = true;
                    }
                }
                break;
            case 3: // right answer
                // Same backward walk as case 6, keeping only members whose answer equals
                // rightAnswer.
                isAddTag = false;
                for (int i = answerList.size() - 1; i >= 0; i--) {
                    WbAnswerBean wbAnswerBean = answerList.get(i);

                    if (wbAnswerBean.isGroup()) {
                        if (isAddTag) {
                            tagItemList.add(0, new TagAdapter.TagItem(true, wbAnswerBean.getGid(), wbAnswerBean.getgName()));
                            isAddTag = false;
                        }
                    } else if (rightAnswer.equals(wbAnswerBean.getUserAnswerStr())) {
                        tagItemList.add(0, new TagAdapter.TagItem(wbAnswerBean.getGid(), wbAnswerBean.getUserName()));
                        isAddTag = true;
                    }
                }
                break;
            case 4: // missed option
                isAddTag = false;
                for (int i = answerList.size() - 1; i >= 0; i--) {
                    WbAnswerBean wbAnswerBean = answerList.get(i);

                    if (wbAnswerBean.isGroup()) {
                        if (isAddTag) {
                            tagItemList.add(0, new TagAdapter.TagItem(true, wbAnswerBean.getGid(), wbAnswerBean.getgName()));
                            isAddTag = false;
                        }
                    } else if (StringUtils.isEmpty(wbAnswerBean.getUserAnswerStr()) || !wbAnswerBean.getUserAnswerStr().contains(item.getCode())) {
                        tagItemList.add(0, new TagAdapter.TagItem(wbAnswerBean.getGid(), wbAnswerBean.getUserName()));
                        isAddTag = true;
                    }
                }
                break;
            case 5: // chose the option
                isAddTag = false;
                for (int i = answerList.size() - 1; i >= 0; i--) {
                    WbAnswerBean wbAnswerBean = answerList.get(i);

                    if (wbAnswerBean.isGroup()) {
                        if (isAddTag) {
                            tagItemList.add(0, new TagAdapter.TagItem(true, wbAnswerBean.getGid(), wbAnswerBean.getgName()));
                            isAddTag = false;
                        }
                    } else if (!StringUtils.isEmpty(wbAnswerBean.getUserAnswerStr()) && wbAnswerBean.getUserAnswerStr().contains(item.getCode())) {
                        tagItemList.add(0, new TagAdapter.TagItem(wbAnswerBean.getGid(), wbAnswerBean.getUserName()));
                        isAddTag = true;
                    }
                }
                break;

        }

        // Names without a leading header (ungrouped users use key "-1") get an unnamed header, so
        // the grid starts with a full-width header row.
        if (tagItemList.size() > 0 && !tagItemList.get(0).isGroup()) {
            tagItemList.add(0, new TagAdapter.TagItem(true, "-1", ""));
        }

        userAdapter.setItems(tagItemList);
    }

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while a merge runs, because refreshStats would return early and
            // the tab change would not be drawn.
            if (updating) return;

            needRefresh = true;

            switch (v.getId()) {
                case R.id.answerRateTagView:
                    selectedType = SELECTED_TYPE_ALL;
                    showAllChoiceViews();
                    choiceViews[0].setVisibility(View.GONE);
                    break;
                case R.id.rightRateTagView:
                    selectedType = SELECTED_TYPE_ANSWER_RIGHT;
                    showAllChoiceViews();
                    choiceViews[1].setVisibility(View.GONE);
                    break;
                case R.id.missedOptionTagView:
                    selectedType = SELECTED_TYPE_ANSWER_MISS;
                    showAllChoiceViews();
                    choiceViews[2].setVisibility(View.GONE);
                    break;
                case R.id.wrongOptionTagView:
                    selectedType = SELECTED_TYPE_WRONG_OPTION;
                    showAllChoiceViews();
                    choiceViews[3].setVisibility(View.GONE);
                    break;
                case R.id.wrongRateTagView:
                    selectedType = SELECTED_TYPE_WRONG_ANSWER;
                    showAllChoiceViews();
                    choiceViews[4].setVisibility(View.GONE);
                    break;

                case R.id.answerOptionTagView:
                    selectedType = SELECTED_TYPE_ANSWER_OPTION;
                    showAllChoiceViews();
                    choiceViews[5].setVisibility(View.GONE);
                    break;
            }
            refreshStats();
        }
    };

    /**
     * Tab ids kept in selectedType. refreshStats switches on them and passes them to
     * rateAdapter.setMode.
     */
    private static final int SELECTED_TYPE_ALL = 0;
    private static final int SELECTED_TYPE_ANSWER_RIGHT = 1;
    private static final int SELECTED_TYPE_ANSWER_MISS = 2;
    private static final int SELECTED_TYPE_WRONG_OPTION = 3;
    private static final int SELECTED_TYPE_WRONG_ANSWER = 4;
    private static final int SELECTED_TYPE_ANSWER_OPTION = 5;
    int selectedType = SELECTED_TYPE_ALL;

    /**
     * In judge mode, "0" and "1" map to the two judge labels. Otherwise each comma-separated index
     * maps to a letter followed by two tabs, for example "0,2" becomes "A\t\tC\t\t". An unknown or
     * empty code gives "-".
     */
    private String formatAnswer(String orgAnswer, boolean isJudge) {
        if (isJudge) {
            switch (orgAnswer) {
                case "0":
                    return "对\t\t";
                case "1":
                    return "错\t\t";
            }
        } else {
            StringBuilder sb = new StringBuilder();
            String[] arr = orgAnswer.split(",");
            for (String s : arr) {
                switch (s) {
                    case "0":
                        sb.append("A\t\t");
                        break;
                    case "1":
                        sb.append("B\t\t");
                        break;
                    case "2":
                        sb.append("C\t\t");
                        break;
                    case "3":
                        sb.append("D\t\t");
                        break;
                    case "4":
                        sb.append("E\t\t");
                        break;
                    case "5":
                        sb.append("F\t\t");
                        break;
                    case "6":
                        sb.append("G\t\t");
                        break;
                    case "7":
                        sb.append("H\t\t");
                        break;

                }
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        return "-";
    }

    /**
     * Letters without spacing, used for rate-row codes and summary option types. With optionNum 0,
     * indices 0 and 1 become the judge labels. Indices above 7 are dropped, and if nothing remains
     * the result is "-".
     */
    private String formatOptionLetters(String s) {
        StringBuilder sb = new StringBuilder();
        String[] arr = s.split(",");
        for (String n : arr) {
            switch (n) {
                case "0":
                    sb.append(optionNum == 0 ? "对" : "A");
                    break;
                case "1":
                    sb.append(optionNum == 0 ? "错" : "B");
                    break;
                case "2":
                    sb.append("C");
                    break;
                case "3":
                    sb.append("D");
                    break;
                case "4":
                    sb.append("E");
                    break;
                case "5":
                    sb.append("F");
                    break;
                case "6":
                    sb.append("G");
                    break;
                case "7":
                    sb.append("H");
                    break;
            }
        }

        return sb.length() > 0 ? sb.toString() : "-";
    }

    /**
     * Rewards every student whose answer equals rightAnswer: it sends an event and a score update
     * through the server and cache, broadcasts a reward message, and adds a point to each local
     * user record. Nothing happens without a right answer or with no correct students.
     */
    private void rewardUsers() {
        if (StringUtils.isEmpty(rightAnswer)) {
            return;
        }
        Set<String> jidSet = new HashSet<>();
        String nameTxt = null;
        int num = 0;
        for (WbAnswerBean answer : answerList) {
            // The HashSet removes duplicate jids, but num counts every matching bean, and up to
            // three names are joined for the message.
            if (!answer.isGroup() && rightAnswer.equals(answer.getUserAnswerStr())) {
                jidSet.add(answer.getUserId());
                num++;
                if (nameTxt == null) {
                    nameTxt = answer.getUserName();
                } else if (num <= 3) {
                    nameTxt = nameTxt + "、" + answer.getUserName();
                }
            }
        }

        if (jidSet.size() == 0) {
            return;
        }
        // Converted to an array so the same jids go to the request, the cache and the background
        // thread.
        final String[] jids = jidSet.toArray(new String[0]);

        ApiRequests2.sendEvents(getAppContext(), jids, 1);
        ClassroomCache.addClassmatesScore(getAppContext(), jids);
        String jidsString = "";
        // One jid is sent as it is; several are each wrapped in "*", so jids a and b become
        // "*a**b*".
        if (jids.length == 1) {
            jidsString = jids[0];
        } else {
            for (String jid : jids) {
                jidsString += "*" + jid + "*";
            }
        }
        // With more than three correct students, a suffix character follows the three names before
        // the reward text.
        RoomActionSender.sendReward(getAppContext(), jidsString, nameTxt + (num > 3 ? "等" : "") + getResources().getString(R.string.tag_reward));

        // Local scores are saved off the UI thread; each jid adds 1 to both the shown score and
        // the class score and stamps the time.
        new Thread() {
            @Override
            public void run() {
                for (String jid : jids) {
                    UserDao userDao = new UserDao(getAppContext());
                    UserBean userBean = userDao.queryByJid(jid);
                    if (userBean != null) {
                        userBean.setShowScore(userBean.getShowScore() + 1);
                        userBean.setClassScore(userBean.getClassScore() + 1);
                        userBean.setLastScoreTime(TimeUtil.now());
                        userDao.save(userBean);
                    }
                }
            }
        }.start();
    }

    /**
     * Created on the main thread, so messages from ClassroomCache.loadWbAnswers are handled there.
     * Only what 493 is used, and it carries a map from user id to encoded answer.
     */
    @SuppressLint("HandlerLeak")
    Handler answerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case 493:
                    Map<String, String> answersMap = null;
                    try {
                        // Answers whose user id already has a bean in answerList are removed from
                        // the map, so only new students reach the worker.
                        answersMap = (Map<String, String>) msg.obj;
                        if (answersMap == null) {
                            return;
                        } else if (answerList != null && answerList.size() > 0) { // 过滤掉已经接收到的答案
                            for (WbAnswerBean answerBean : answerList) {
                                if (answersMap.containsKey(answerBean.getUserId())) {
                                    answersMap.remove(answerBean.getUserId());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                    }

                    // With nothing new, or a merge already running, the batch is dropped. Those
                    // answers are still missing from answerList, so a later poll delivers them
                    // again.
                    if (answersMap.size() == 0 || updating) {
                        return;
                    }

                    final Map<String, String> newAnswersMap = answersMap;
                    // Set on the main thread before the worker starts, so a message that arrives
                    // before the thread runs cannot start a second merge.
                    updating = true;
                    new Thread() {
                        @Override
                        public void run() {
                            // While this thread builds the new answerList, updating makes refreshStats
                            // and tag clicks return early. needRefresh makes the next timer tick
                            // redraw once it is cleared.
                            updating = true;
                            needRefresh = true;
                            // Works on a copy, so refreshStats and loadUserList keep reading the
                            // old list until the new one is assigned.
                            List<WbAnswerBean> answerList = new ArrayList<>(ChoiceStatFragment.this.answerList);

                            try {
                                WbAnswerDao answerDao = new WbAnswerDao(getAppContext());
                                UserDao userDao = new UserDao(getAppContext());

                                for (Map.Entry<String, String> entry : newAnswersMap.entrySet()) {
                                    // Each value is decoded and saved through the DAO. Only a
                                    // non-null saved bean is placed in the list.
                                    WbAnswerBean wbAnswerBean = WbAnswerBean.getBeanFromZipStr(entry.getValue());
                                    wbAnswerBean = answerDao.save(wbAnswerBean);

                                    if (wbAnswerBean != null) {
                                        UserBean user = userDao.queryByJid(wbAnswerBean.getUserId());
                                        // The group id comes from the user's first group relation,
                                        // or "-1" if that relation has no group. An answer whose
                                        // user is missing or has no relation is saved but not
                                        // added to the list.
                                        if (user != null && user.getGuRelations() != null && user.getGuRelations().size() > 0 && user.getGuRelations().iterator().hasNext()) {
                                            GURelation gURelation = user.getGuRelations().iterator().next();
                                            wbAnswerBean.setGid(gURelation.getGroupBean() == null ? "-1" : gURelation.getGroupBean().getGroupId());

                                            if (wbAnswerBean.getGid().equals("-1")) {
                                                answerList.add(wbAnswerBean);
                                            } else {
                                                // Finds the last bean of the same group. With no
                                                // such bean, a header bean and then the answer are
                                                // appended; otherwise the answer goes right after
                                                // that bean, keeping each group contiguous.
                                                int groupPos = -1;
                                                for (int i = answerList.size() - 1; i >= 0; i--) {
                                                    if (answerList.get(i).getGid().equals(gURelation.getGroupBean().getGroupId())) {
                                                        groupPos = i;
                                                        break;
                                                    }
                                                }

                                                if (groupPos == -1) {
                                                    answerList.add(new WbAnswerBean(gURelation.getGroupBean().getGroupId(), gURelation.getGroupBean().getGroupName()));
                                                    answerList.add(wbAnswerBean);
                                                } else if (groupPos == answerList.size() - 1) {
                                                    answerList.add(wbAnswerBean);
                                                } else {
                                                    answerList.add(groupPos + 1, wbAnswerBean);
                                                }
                                            }

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logError(getClass() + "- " + e.toString());
                            }

                            // Publishing the new list and clearing updating lets the next timer
                            // tick redraw, since needRefresh was set at the start.
                            ChoiceStatFragment.this.answerList = answerList;
                            updating = false;
                        }
                    }.start();

                    break;
            }
        }
    };

    @Override
    public void closePage() {
        super.closePage();
        // The timer is cancelled first so no later tick touches this fragment after removal.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // commitAllowingStateLoss lets the removal go through even if the activity's state has
        // already been saved, which can happen because the call is posted with a delay.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * Called on every resume. While answering is open, it starts a fresh clock thread if none is
     * running. When answering is over, it stops the clock and shows the fixed duration from the
     * stored start and end times, both matched to this pushId. If no end time exists for this
     * push, it records now as the end.
     */
    private void restoreAnswerTimer() {
        if (!isOverAnswer) {
            timeTxt.setVisibility(View.VISIBLE);
            if (timerThread == null || !timerThread.running) {
                timerThread = new AnswerTimerThread();
                timerThread.start();
            }
        } else {
            if (timerThread != null) {
                timerThread.running = false;
            }

            String[] endTimeData = PrefsHelper.getString2(getAppContext(), "answer_end_time", "").split("\\*");
            if (endTimeData.length == 2 && endTimeData[0].equals(getArguments().getString("pushId"))) {
                String[] startTimeData = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");

                if (startTimeData.length == 2 && startTimeData[0].equals(getArguments().getString("pushId"))) {
                    timeTxt.setVisibility(View.VISIBLE);
                    // Example: start "p1*1000000" and end "p1*1125000" give 125 s, shown as
                    // "02:05".
                    String durationStr = formatDuration((Long.parseLong(endTimeData[1]) - Long.parseLong(startTimeData[1])) / 1000);
                    timeTxt.setText(durationStr);
                }
            } else {
                PrefsHelper.putString(getAppContext(), "answer_end_time", getArguments().getString("pushId") + "*" + System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreAnswerTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A stopped thread cannot be restarted, so restoreAnswerTimer creates a new one on the
        // next resume.
        if (timerThread != null) {
            timerThread.running = false;
        }
    }

    /**
     * Formats seconds as mm:ss with zero padding, for example 65 as "01:05" and 3599 as "59:59".
     * An hour or more is capped at "60:00", and anything under 1 s, negatives included, is
     * "00:00".
     */
    private String formatDuration(long totalSec) {
        String txt;
        long durationHour = totalSec / 3600;
        if ((int) durationHour > 0) {
            txt = "60:00";
        } else {
            long durationMin = (totalSec % 3600) / 60;
            long durationSec = (totalSec % 3600) % 60;
            if (totalSec < 1) {
                txt = "00:00";
            } else {
                txt = (durationMin > 9 ? durationMin : ("0" + durationMin)) +
                        ":" +
                        (durationSec > 9 ? durationSec : ("0" + durationSec));
            }
        }
        return txt;
    }

    /**
     * Redraws the elapsed time every 500 ms while running is true. The flag is volatile because
     * the main thread clears it.
     */
    class AnswerTimerThread extends Thread {
        volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                String[] startTimeData = PrefsHelper.getString2(getAppContext(), "answer_start_time",
                        "").split("\\*");

                // Counts from the stored start of this push, so the clock keeps going across pause
                // and resume.
                if (startTimeData.length == 2 && startTimeData[0].equals(getArguments().getString("pushId"))) {
                    long durationMillis = System.currentTimeMillis() - Long.parseLong(startTimeData[1]);
                    long durationSec = durationMillis / 1000;

                    final String durationStr = formatDuration(durationSec);
                    // getActivity is read on every loop, so the flag has to be cleared before the
                    // fragment detaches.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeTxt.setText(durationStr);
                        }
                    });

                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no start time for this push, now is stored as the start, and the next
                    // loop begins showing the time from it.
                    PrefsHelper.putString(getAppContext(), "answer_start_time", getArguments().getString("pushId") + "*"
                            + System.currentTimeMillis());

                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a JSON summary of the question and every member answer on a background thread, writes
     * it to a file, and uploads it. The file is deleted only after the server reports success with
     * a URL, so a failed upload leaves it on disk.
     */
    private void submitQuestionData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject root = new JSONObject();
                    root.put("jid", LoginPrefs.getUserId(getAppContext()));
                    root.put("classroomId", LoginPrefs.getClassroomId(getAppContext()));
                    root.put("pushId", getArguments().getString("pushId"));
                    root.put("questionType", rightAnswer.length() == 1 ? "1" : "2"); // 1:单选 2:多选
                    String stemImg = getArguments().getString("stemPath");
                    stemImg = StringUtils.isEmpty(stemImg) ? stemImg : stemImg.replace("http://" + PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", ""), "");
                    root.put("contentImgUrl", stemImg);
                    String analysisImg = getArguments().getString("analysis");
                    analysisImg = StringUtils.isEmpty(analysisImg) ? analysisImg : analysisImg.replace("http://" + PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", ""), "");
                    root.put("analysisImgUrl", analysisImg);
                    String[] startTimeData = PrefsHelper.getString2(getAppContext(), "answer_start_time", "").split("\\*");
                    // Falls back to the current time when no start time was stored for this push.
                    if (startTimeData.length == 2 && startTimeData[0].equals(getArguments().getString("pushId"))) {
                        root.put("beginTime", startTimeData[1]);
                    } else {
                        root.put("beginTime", String.valueOf(System.currentTimeMillis()));
                    }
                    // 选项内容
                    JSONArray optionArr = new JSONArray();

                    // This writes the field, not a local, so later calls to formatOptionLetters
                    // and refreshStats see 2 instead of 0.
                    if (optionNum == 0) {
                        optionNum = 2;
                    }

                    for (int j = 0; j < optionNum; j++) {
                        JSONObject option = new JSONObject();
                        option.put("optionType", formatOptionLetters(String.valueOf(j)));
                        // An option is marked right when its index appears in rightAnswer, for
                        // example options 0 and 2 for "0,2".
                        option.put("isRight", rightAnswer.contains(String.valueOf(j)) ? 1 : 0);
                        // Only judge questions get option text, the two judge labels; other
                        // options get an empty string.
                        option.put("content", judgeMode ? j == 0 ? "对" : "错" : "");
                        optionArr.put(option);
                    }

                    root.put("questionOptionList", optionArr);
                    // 学生答案
                    JSONArray answerArr = new JSONArray();

                    for (WbAnswerBean answer : answerList) {
                        if (!answer.isGroup()) {
                            JSONObject userAnswer = new JSONObject();
                            // Answers are sent as lowercase letter codes, for example "0,2" as
                            // "ac".
                            userAnswer.put("choiceAnswers", toLetterCodes(answer.getUserAnswerStr()));
                            JSONArray choiceAnswers = new JSONArray();
                            choiceAnswers.put(userAnswer);

                            JSONObject singleAnswer = new JSONObject();
                            singleAnswer.put("jid", answer.getUserId());
                            singleAnswer.put("answerList", choiceAnswers);

                            answerArr.put(singleAnswer);
                        }
                    }
                    root.put("answerList", answerArr);

                    // 将数据写入文件
                    String json = root.toString();
                    File jsonFile = null;

                    try {
                        // The file name is built from the school id, classroom id and current
                        // time, with a fixed "_ques_" part and a "_q.lpc" ending.
                        jsonFile = new File(StoragePaths.getFilesPath(getAppContext())
                                + LoginPrefs.getSchoolId(getAppContext())
                                + "_"
                                + LoginPrefs.getClassroomId(getAppContext())
                                + "_ques_"
                                + TimeUtil.now()
                                + "_q.lpc");

                        if (!jsonFile.exists()) {
                            // Creates the storage folder if needed before the file itself.
                            jsonFile.getParentFile().mkdirs();
                            jsonFile.createNewFile();
                        }

                        FileOutputStream fos = new FileOutputStream(jsonFile);
                        try {
                            fos.write(json.getBytes());
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                        // A file that failed to write is deleted, so the upload step below skips
                        // it.
                        if (jsonFile != null) {
                            jsonFile.delete();
                        }
                    }

                    final File savedFile = jsonFile;
                    // Only an existing file is uploaded, to the same stored server address used to
                    // strip the image URLs.
                    if (jsonFile != null && jsonFile.exists()) {
                        String urlBase = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                        ApiRequests2.uploadFile(getAppContext(), jsonFile.getAbsolutePath(), urlBase, new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onString(String str) throws Exception {
                                AttachBean bean = new Gson().fromJson(str, AttachBean.class);
                                // Success means result 1 and a non-empty URL; otherwise the empty
                                // onError runs and the file stays.
                                if (bean.getResult() == 1 && !StringUtils.isEmpty(bean.getUrl())) {
                                    FileUtil.deleteFile(savedFile.getAbsolutePath());
                                } else {
                                    onError(null, null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.logError("tot up: " + e.toString());
                }
            }
        }.start();
    }

    /**
     * Maps each comma-separated index 0 to 7 to a lowercase letter and drops anything else. It
     * returns an empty string when nothing matches.
     */
    private String toLetterCodes(String str) {
        StringBuilder sb = new StringBuilder();
        String[] arr = str.split(",");
        for (String n : arr) {
            switch (n) {
                case "0":
                    sb.append("a");
                    break;
                case "1":
                    sb.append("b");
                    break;
                case "2":
                    sb.append("c");
                    break;
                case "3":
                    sb.append("d");
                    break;
                case "4":
                    sb.append("e");
                    break;
                case "5":
                    sb.append("f");
                    break;
                case "6":
                    sb.append("g");
                    break;
                case "7":
                    sb.append("h");
                    break;
            }
        }

        return sb.toString();
    }
}
