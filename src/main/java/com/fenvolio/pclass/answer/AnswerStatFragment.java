/*
 * Shows answer statistics for one pushed question: it compares the entries in answers with the
 * correct answer and turns them into summary counts, percentage bars and a grouped list of names.
 * newInstance packs the push id, image paths, correct answer, option count and over flag into
 * arguments. setupViews reads those arguments, builds the bar and name adapters and simulates a
 * tap on the all-option tab. refreshStatistics rebuilds the counts and bars for the current
 * displayMode, then passes the adapter's selected bar to updateUserList, which builds the matching
 * name list. Answer timing is kept in shared preferences as "pushId*millis" strings:
 * ElapsedTimeThread runs a live clock while answering is open, and updateCountdown shows the fixed
 * duration once it is over.
 */
package com.fenvolio.pclass.answer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.LabelAdapter;
import com.fenvolio.pclass.adapter.ProgressBarAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.dao.UserDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.classroom.RoomRedisFacade;

import app.redis.RedisClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public class AnswerStatFragment extends BaseFragment {

    /**
     * Answer entries, where group marker entries (isGroup) mix with student entries. The name-list
     * builders expect each group marker to come before its members. The field is volatile, so a
     * reader on any thread sees the latest assigned list, but it is read here with no lock on the
     * list itself.
     */
    volatile List<WbAnswerBean> answers = new ArrayList();

    /**
     * Class size used as the denominator for every percentage; while it is 0, all percentages come
     * out as 0.
     */
    int totalStudents = 0;

    /**
     * Selects which bars refreshStatistics builds: 0 answered/unanswered, 1 correct, 2 per correct
     * option, 3 per excluded option, 4 wrong, 5 every option. Any other value leaves the bar list
     * empty.
     */
    int displayMode = 0;
    /**
     * Number of options read from the arguments. A value of 0 marks a true/false question, both in
     * getOptionLabels and in the mode 5 loop.
     */
    int optionNum;

    View expandButton;
    View collapseButton;
    TextView answerTipText;
    TextView timeText;
    /**
     * The six summary backgrounds that showAnswerViews makes visible together.
     */
    View[] answerViews;
    RecyclerView percentList;
    RecyclerView userList;
    View overAnswerView;
    View pushStatusView;
    TextView accuracyText;
    TextView answeredCountText;
    TextView correctCountText;
    TextView unansweredCountText;
    TextView wrongCountText;
    ImageView stemImage;
    ImageView analysisImage;
    View answerDetailView;
    View answerStatView;
    View allOptionView;
    View trueFalseView;
    View rightOptionsView;
    View excludedOptionsView;
    View wrongAnswerView;
    View optionsAllView;

    /**
     * Redis map key for the classroom roster, built once the views exist and fetched
     * asynchronously.
     */
    String cacheKey;

    Timer answerTimer;
    ElapsedTimeThread elapsedThread;

    /**
     * The key switches with the closing state, so times recorded in one state are never read back
     * in the other. The stored value has the form "pushId*endMillis".
     */
    public String getEndTimeKey(){
        return RoomStateHolder.RedisConfig.getInstance().isClosingState() ? "answer_end_time_on_test" : "answer_end_time";
    }

    /**
     * Same key split as getEndTimeKey; the value has the form "pushId*startMillis" and
     * ElapsedTimeThread writes it.
     */
    public String getStartTimeKey(){
        return RoomStateHolder.RedisConfig.getInstance().isClosingState() ? "answer_start_time_on_test" : "answer_start_time";
    }

    /**
     * Called from onResume. While answering is open it makes sure a clock thread runs; after
     * answering is over it shows the fixed duration from the stored start and end times of this
     * push.
     */
    private void updateCountdown(){
        if(!isOverAnswer){
            timeText.setVisibility(View.VISIBLE);
            // onPause only clears running, so a stopped thread is replaced here by a fresh one
            // instead of being restarted, because a Thread object can be started only once.
            if (elapsedThread == null || !elapsedThread.running) {
                elapsedThread = new ElapsedTimeThread();
                elapsedThread.start();
            }
        } else {    //answer is over
            if (elapsedThread != null)
                elapsedThread.running = false;
            // Stopping the clock comes first, so the live elapsed text is not written over the
            // final duration shown below.
            String[] endTimeInfo = SpUtil.getString2(getAppContext(), getEndTimeKey(), "").split("\\*");      //get end push id and end time
            // The stored end time is used only if it belongs to this push id. An entry left by an
            // earlier push fails this check and takes the else branch.
            if(endTimeInfo.length == 2 && endTimeInfo[0].equals(getArguments().getString("pushId"))){
                String[] startTimeInfo = SpUtil.getString2(getAppContext(), getStartTimeKey(), "").split("\\*"); //  get answer start time
                if(startTimeInfo.length == 2 && startTimeInfo[0].equals(getArguments().getString("pushId"))){
                    // The millisecond difference is turned into seconds before formatting. For
                    // example, start 1000 and end 126000 give 125 seconds, shown as "02:05".
                    String answerDuration = formatDuration((Long.parseLong(endTimeInfo[1]) - Long.parseLong(startTimeInfo[1]))/1000);
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(answerDuration);
                }
            } else {
                // When no end time exists for this push yet, now is recorded. Nothing is shown on
                // this pass; the next updateCountdown call finds the entry and shows the duration.
                SpUtil.putString(getAppContext(), getEndTimeKey(), getArguments().getString("pushId") + "*" + System.currentTimeMillis());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's content comes from the inflated layout; bindViews looks up its child
        // views in onViewCreated.
        return inflater.inflate(R.layout.chalk_wb_stats, container, false);
    }

    @Override
    public void onPause() {
        // Lets the clock loop exit after its current sleep, so no more UI text is posted while the
        // fragment is not in the foreground.
        super.onPause();
        if (elapsedThread != null) {
            elapsedThread.running = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts or settles the clock every time the fragment becomes visible again.
        updateCountdown();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupViews, which reads arguments into fields and wires
        // listeners on those views.
        bindViews(view);
        setupViews(view);
        // The classroom's roster of present students, which the students' tablets write.
        cacheKey = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:"
                + LoginPrefs.getClassroomId(getAppContext());
        // The callback gets this fragment, so roster data returned later can be applied to it.
        RedisClient.getInstance().getMapAsync(cacheKey, new AnswerMapCallback(this));
        // A Handler made on the main thread posts TimerStarter one second after setup finishes.
        new Handler().postDelayed(new TimerStarter(this), 1000L);
    }

    ProgressBarAdapter percentAdapter;
    LabelAdapter userAdapter;

    /**
     * Registered on percentList's view tree observer in setupViews, so it runs on every layout
     * pass of the bar list.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutWidthListener(this);

    /**
     * One listener is shared by all six tab views; setupViews attaches it.
     */
    View.OnClickListener clickListener = new TabClickListener3(this);

    /**
     * Only looks up views; no listeners or data are set here.
     */
    private void bindViews(View view){
        expandButton = view.findViewById(R.id.expand_layout);
        collapseButton = view.findViewById(R.id.collapse_layout);
        answerTipText = (TextView)view.findViewById(R.id.include_option_text);
        timeText = (TextView)view.findViewById(R.id.include_option_time_text);
        // The order follows the summary blocks: accuracy, answered, correct, unanswered, wrong,
        // student.
        answerViews = new View[] {view.findViewById(R.id.accuracy_bg), view.findViewById(R.id.student_count_bg),
                view.findViewById(R.id.correct_count_bg), view.findViewById(R.id.unansweredCountBg),
                view.findViewById(R.id.wrong_count_bg), view.findViewById(R.id.studentBg)};
        percentList = (RecyclerView)view.findViewById(R.id.marking_list);
        userList = (RecyclerView)view.findViewById(R.id.markpeoplelists);
        overAnswerView = view.findViewById(R.id.student_diag);
        pushStatusView = view.findViewById(R.id.isPush);
        accuracyText = (TextView)view.findViewById(R.id.accuracy_text);
        answeredCountText = (TextView)view.findViewById(R.id.student_count_text);
        correctCountText = (TextView)view.findViewById(R.id.correct_count_text);
        unansweredCountText = (TextView)view.findViewById(R.id.unansweredCountText);
        wrongCountText = (TextView)view.findViewById(R.id.wrong_count_text);
        stemImage = (ImageView)view.findViewById(R.id.title_pic);
        analysisImage = (ImageView)view.findViewById(R.id.analysis_iv);
        answerDetailView = view.findViewById(R.id.overview_bg);
        answerStatView = view.findViewById(R.id.layAnsStatistics);
        allOptionView = view.findViewById(R.id.markingall);
        trueFalseView = view.findViewById(R.id.markright);
        rightOptionsView = view.findViewById(R.id.qualified);
        excludedOptionsView = view.findViewById(R.id.notqualified);
        wrongAnswerView = view.findViewById(R.id.remarking);
        optionsAllView = view.findViewById(R.id.selectall);
    }

    /**
     * Rewards the students whose answer string equals rightAnswer exactly, and does nothing when
     * rightAnswer is blank or nobody matched. Group entries are skipped.
     */
    final void sendRightAnswerNotice(){
        if (StringUtil.isBlank(rightAnswer)) {
            return;
        }
        // A set removes duplicate user ids, while myCount still counts every matching entry,
        // duplicates included.
        HashSet<String> users = new HashSet();
        //认定有多少人答对了
        int myCount = 0;
        String rightUserName = null;
        for (WbAnswerBean ab : answers) {
            if (!ab.isGroup()) {
                if (rightAnswer.equals(ab.getUserAnswerStr())) {
                    users.add(ab.getUserId());
                    myCount++;
                    // At most three names are joined, on the first, second and third matches. For
                    // example, five correct answers by P, Q, R, S, T give "P、Q、R", and the suffix
                    // is added later because myCount is greater than 3.
                    if(rightUserName == null){
                        rightUserName = ab.getUserName();
                    } else if(myCount <= 3) {
                        rightUserName += "、" + ab.getUserName();
                    }
                }
            }
        }
        if (users.size() == 0) {
            return;
        }
        // HashSet order is not defined, so the order of userIds, and of the ids in userStr, can
        // change from call to call.
        String[] userIds = users.toArray(new String[]{});
        ApiRequests.sendEvents(getAppContext(), userIds, 1);
        RoomRedisFacade.removeCaches(getAppContext(), userIds);

        // One id is sent as it is. Several ids are each wrapped in stars and joined, so ids x and
        // y become "*x**y*".
        String userStr = (userIds.length == 1) ? userIds[0]: "";
        if(userIds.length != 1) {
            for(String id : userIds){
                userStr += "*" + id + "*";
            }
        }
        RedisTasks.sendReward(getAppContext(), userStr, rightUserName
                + (myCount > 3 ? "等" : "") + getResources().getString(R.string.answer_correct));
        // The score update runs on its own thread with the same deduplicated ids.
        new ScoreUpdateThread(this, userIds).start();
    }

    final void loadAnswersAsync(){
        new AnswerUploadThread(this).start();
    }

    /**
     * While true, refreshStatistics returns at once. It is volatile so that a write from a loader
     * thread is seen by the main thread.
     */
    volatile boolean isLoading = false;
    /**
     * A one-shot flag: refreshStatistics clears it, so a caller must set it back to true before
     * the next recount.
     */
    boolean needsRefresh = true;

    /**
     * Suppresses the lint warning about a Handler that can keep its outer fragment alive.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ResultMessageHandler(this);

    final void showAnswerViews(){
        for(View answerView : answerViews){
            answerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Synchronized so two calls cannot interleave their updates to needsRefresh and the views. It
     * counts non-group entries, works out answered, correct, wrong and unanswered totals, builds
     * the bar items for displayMode and then refreshes the name list for the selected bar.
     */
    final synchronized void refreshStatistics() {
        if(isDetachedOrGone()){
            return;
        }

        if (isLoading || !needsRefresh) {
            return;
        }
        // Cleared before counting, so a repeated call without a new request is ignored.
        needsRefresh = false;

        int count = 0;
        int rightCount = 0;
        int wrongCount = 0;

        for (WbAnswerBean ab : answers) {
            if (ab.isGroup()) {
                continue;
            }
            count++;
            // With no correct answer, entries count only as answered, and the correct and wrong
            // counts stay 0.
            if (StringUtil.isBlank(rightAnswer)) {
                continue;
            }
            if (rightAnswer.equals(ab.getUserAnswerStr())) {
                rightCount++;
            } else {
                wrongCount++;
            }
        }
        int undoCount = 0;
        // Clamped at 0 when more answers than students arrive, for example with duplicates or a
        // stale roster.
        if (totalStudents > count) {
            undoCount = totalStudents - count;
        }
        String accuracyStr = "0.0%";
        // Whole-number percentage: 7 correct out of 30 gives 700/30 = 23, shown as "23%". The
        // "0.0%" default stays when totalStudents is 0 or smaller than rightCount.
        if (totalStudents != 0 && totalStudents >= rightCount) {
            int percent = (rightCount * 100) / totalStudents;
            accuracyStr = percent + "%";
        }

        accuracyText.setText(accuracyStr);
        answeredCountText.setText(String.valueOf(count));
        correctCountText.setText(String.valueOf(rightCount));
        unansweredCountText.setText(String.valueOf(undoCount));
        wrongCountText.setText(String.valueOf(wrongCount));

        // The adapter gets the mode before the new items, so the items are drawn for the right
        // mode.
        percentAdapter.setMode(displayMode);
        List<ProgressBarAdapter.ProgressItem> items = new ArrayList();
        switch (displayMode) {
            case 1:
                // Bars are built only when the tab for the mode is visible; otherwise the list
                // stays empty and the name list is cleared.
                if (trueFalseView.getVisibility() != View.GONE) {
                    int percent = 0;
                    if (totalStudents != 0 && totalStudents >= rightCount) {
                        percent = (rightCount * 100) / totalStudents;
                    }
                    items.add(new ProgressBarAdapter.ProgressItem(3, percent,
                             getAnswerLabel(rightAnswer, RoomStateHolder.RedisConfig.getInstance().getState() == 9), true));
                    // Single-bar modes use a vertical list; per-option modes switch to a
                    // horizontal one.
                    percentList.setLayoutManager(new LinearLayoutManager(getAppContext()));
                }
                break;
            case 2:
                if (rightOptionsView.getVisibility() != View.GONE) {
                    for (int i = 0; i < optionNum; i++) {
                        // Options are matched by digit substring in rightAnswer; for example "0,2"
                        // holds options 0 and 2.
                        if (rightAnswer.contains(String.valueOf(i))) {
                            int selectPercent = 0;
                            if (totalStudents != 0 && totalStudents >= rightCount) {
                                int selectCount = 0;
                                for (WbAnswerBean ab : answers) {
                                    if (ab.isGroup()) {
                                        continue;
                                    }
                                    if (StringUtil.isBlank(ab.getUserAnswerStr())) {
                                        continue;
                                    }
                                    if (ab.getUserAnswerStr().contains(String.valueOf(i))) {
                                        selectCount++;
                                    }
                                }
                                if (totalStudents >= selectCount) {
                                    // This bar shows the share of students who did NOT choose this
                                    // correct option. With 30 students and 12 who chose it:
                                    // (18*100)/30 = 60.
                                    selectPercent = ((totalStudents-selectCount) * 100) / totalStudents;
                                }
                            }
                            // Only the first bar added is marked selected, so the name list starts
                            // on the lowest option.
                            items.add(new ProgressBarAdapter.ProgressItem(4, selectPercent, getOptionLabels(String.valueOf(i)), items.size() == 0));
                        }
                    }
                    LinearLayoutManager llm = new LinearLayoutManager(getAppContext());
                    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    percentList.setLayoutManager(llm);
                }
                break;
            case 3:
                if (excludedOptionsView.getVisibility() != View.GONE) {
                    for (int i = 0; i < optionNum; i++) {
                        // Complements mode 2: only options absent from rightAnswer get a bar,
                        // showing the share of students who chose them.
                        if (!rightAnswer.contains(String.valueOf(i))) {
                            int selectPercent = 0;
                            if (totalStudents != 0 && totalStudents >= rightCount) {
                                int selectCount = 0;
                                for (WbAnswerBean ab : answers) {
                                    if (ab.isGroup()) {
                                        continue;
                                    }
                                    if (StringUtil.isBlank(ab.getUserAnswerStr())) {
                                        continue;
                                    }
                                    if (ab.getUserAnswerStr().contains(String.valueOf(i))) {
                                        selectCount++;
                                    }
                                }
                                if (totalStudents >= selectCount) {
                                    selectPercent = (selectCount * 100) / totalStudents;
                                }
                            }
                            items.add(new ProgressBarAdapter.ProgressItem(5, selectPercent, getOptionLabels(String.valueOf(i)), items.size() == 0));
                        }
                    }
                    LinearLayoutManager llm = new LinearLayoutManager(getAppContext());
                    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    percentList.setLayoutManager(llm);
                }
                break;
            case 5: {
                // without a known option count, a true/false question is assumed
                int options = optionNum;
                if (options == 0) {
                    options = 2;
                }
                for (int i = 0; i < options; i++) {
                    int selectPercent = 0;
                    if (totalStudents != 0 && totalStudents >= rightCount) {
                        int selectCount = 0;
                        for (WbAnswerBean ab : answers) {
                            if (ab.isGroup()) {
                                continue;
                            }
                            if (StringUtil.isBlank(ab.getUserAnswerStr())) {
                                continue;
                            }
                            if (ab.getUserAnswerStr().contains(String.valueOf(i))) {
                                selectCount++;
                            }
                        }
                        // Shares are counted per option, so multi-choice answers add to several
                        // bars, and the total can go above 100.
                        if (totalStudents >= selectCount) {
                            selectPercent = (selectCount * 100) / totalStudents;
                        }
                    }
                    items.add(new ProgressBarAdapter.ProgressItem(5, selectPercent, getOptionLabels(String.valueOf(i)), items.size() == 0));
                }
                LinearLayoutManager llm = new LinearLayoutManager(getAppContext());
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                percentList.setLayoutManager(llm);
                break;
            }
            case 4:
                if (wrongAnswerView.getVisibility() != View.GONE) {
                    // The opposite of rightAnswer between "0" and "1" gives the label for the
                    // wrong bar.
                    String rightStr = "0";
                    if (rightAnswer.equals("0"))
                        rightStr = "1";
                    int percent = 100;
                    int selectPercent = 0;
                    if (totalStudents != 0 && totalStudents >= rightCount) {
                        selectPercent = (rightCount * 100) / totalStudents;
                    }
                    // The wrong share is 100 minus the correct share: 21 correct out of 30 is 70,
                    // so the bar shows 30. Students who did not answer fall on the wrong side.
                    percent -= selectPercent;
                    items.add(new ProgressBarAdapter.ProgressItem(6, percent, getAnswerLabel(rightStr, true), true));
                    percentList.setLayoutManager(new LinearLayoutManager(getAppContext()));
                }
                break;
            case 0:
                // Answered share: 24 of 30 gives 80.
                items.add(new ProgressBarAdapter.ProgressItem(1, totalStudents == 0 ? 0 : (count * 100) / totalStudents, getResources().getString(R.string.ongoing_answer), true));
                if (totalStudents == 0) {
                    undoCount = 0;
                } else {
                    // undoCount is reused as a percentage here: 6 of 30 gives 20, the unanswered
                    // bar.
                    undoCount = (undoCount * 100) / totalStudents;
                }
                items.add(new ProgressBarAdapter.ProgressItem(2, undoCount, getResources().getString(R.string.has_answered_count)));
                percentList.setLayoutManager(new LinearLayoutManager(getAppContext()));
                break;
            default:
                break;
        }
        percentAdapter.setItems(items);

        // The name list always follows the bar the adapter now marks selected; with no items, that
        // can be null.
        updateUserList(percentAdapter.getSelectedItem());
    }

    /**
     * Builds the names for one bar id. A null item or an unknown id gives an empty or unchanged
     * list. The filtered cases walk answers backwards and insert at the front, so names keep their
     * original order.
     */
    void updateUserList(ProgressBarAdapter.ProgressItem item){
        if(isDetachedOrGone()){
            return;
        }

        if (item == null){
            userAdapter.setItems(new ArrayList());
            return;
        }
        List<LabelAdapter.LabelItem> users = new ArrayList();
        switch (item.getId()) {
            case 3:
                //trueFalseView
                int lastGroupIndex = -1;
                int index = answers.size()-1;
                for (; index >= 0; index--){
                    WbAnswerBean ab = answers.get(index);
                    if (ab.isGroup()) {
                        if(lastGroupIndex >= 0) {
                            users.add(0, new LabelAdapter.LabelItem(true, ab.getGid(), ab.getgName()));
                            lastGroupIndex = -1;
                        }
                        continue;
                    }
                    // Bar 3 keeps only students whose answer equals rightAnswer exactly.
                    if (!rightAnswer.equals(ab.getUserAnswerStr())) {
                        continue;
                    }
                    users.add(0, new LabelAdapter.LabelItem(ab.getGid(), ab.getUserName()));
                    lastGroupIndex = index;
                }
                break;
            case 6:
                //wrongAnswerView
                lastGroupIndex = -1;
                index = answers.size()-1;
                for (; index >= 0; index--){
                    WbAnswerBean ab = answers.get(index);
                    if (ab.isGroup()) {
                        if(lastGroupIndex >= 0) {
                            users.add(0, new LabelAdapter.LabelItem(true, ab.getGid(), ab.getgName()));
                            lastGroupIndex = -1;
                        }
                        continue;
                    }
                    // Bar 6 keeps every student whose answer is not exactly rightAnswer, including
                    // partial or blank answers.
                    if (rightAnswer.equals(ab.getUserAnswerStr())) {
                        continue;
                    }
                    users.add(0, new LabelAdapter.LabelItem(ab.getGid(), ab.getUserName()));
                    lastGroupIndex = index;
                }
                break;
            case 4:
                //rightOptionsView
                lastGroupIndex = -1;
                index = answers.size()-1;
                for (; index >= 0; index--){
                    WbAnswerBean ab = answers.get(index);
                    if (ab.isGroup()) {
                        if(lastGroupIndex >= 0) {
                            users.add(0, new LabelAdapter.LabelItem(true, ab.getGid(), ab.getgName()));
                            lastGroupIndex = -1;
                        }
                        continue;
                    }
                    // Bar 4 matches mode 2's percentage: it lists students who did not choose the
                    // bar's option, blank answers included.
                    if (!StringUtil.isBlank(ab.getUserAnswerStr()) && ab.getUserAnswerStr().contains(item.getOptionIndex())) {
                        continue;
                    }
                    users.add(0, new LabelAdapter.LabelItem(ab.getGid(), ab.getUserName()));
                    lastGroupIndex = index;
                }
                break;
            case 5:
                //excludedOptionsView, optionsAllView
                lastGroupIndex = -1;
                index = answers.size()-1;
                for (; index >= 0; index--){
                    WbAnswerBean ab = answers.get(index);
                    if (ab.isGroup()) {
                        if(lastGroupIndex >= 0) {
                            users.add(0, new LabelAdapter.LabelItem(true, ab.getGid(), ab.getgName()));
                            lastGroupIndex = -1;
                        }
                        continue;
                    }
                    // Bar 5 lists students whose non-blank answer holds the bar's option index.
                    if (StringUtil.isBlank(ab.getUserAnswerStr()) || !ab.getUserAnswerStr().contains(item.getOptionIndex())) {
                        continue;
                    }
                    users.add(0, new LabelAdapter.LabelItem(ab.getGid(), ab.getUserName()));
                    lastGroupIndex = index;
                }
                break;
            case 1:
                //allOptionView
                for (WbAnswerBean ab : answers) {
                    // Bar 1 copies every entry, groups included, unfiltered and in their original
                    // order.
                    users.add(new LabelAdapter.LabelItem(ab.isGroup(), ab.getGid(), ab.isGroup() ? ab.getgName() : ab.getUserName()));
                }
                break;
            case 2:
                //allOptionView, students who have not answered, grouped by gid
                UserDao ud = new UserDao(getAppContext());
                List<UserBean> us = ud.getAllUsers();
                for (UserBean ub : us) {
                    boolean have = false;
                    for (WbAnswerBean awb : answers) {
                        if (awb.isGroup()) {
                            continue;
                        }
                        if (ub.getJid().equals(awb.getUserId())) {
                            have = true;
                            break;
                        }
                    }
                    if (!have) {
                        int gi = 0;
                        // Searches backwards for an entry whose name equals the student's gid. gi
                        // stays 0 when none is found, and also when the only match is at index 0.
                        for (int i = users.size() - 1; i >= 0; i--) {
                            if (users.get(i).getName().equals(ub.getGid())) {
                                gi = i;
                                break;
                            }
                        }
                        // With no match, the student's first group relation, if any, decides the
                        // entry. A group other than "-1" adds a header and then the name;
                        // otherwise the name is added under "-1".
                        if (gi == 0) {
                            if (ub.getGuRelations() != null && ub.getGuRelations().iterator().hasNext()) {
                                GURelation guRelation = ub.getGuRelations().iterator().next();
                                if (guRelation.getGroupBean() != null && !guRelation.getGroupBean().getGroupId().equals("-1")) {
                                    users.add(new LabelAdapter.LabelItem(true, guRelation.getGroupBean().getGroupId(), guRelation.getGroupBean().getGroupName()));
                                    users.add(new LabelAdapter.LabelItem(guRelation.getGroupBean().getGroupId(), ub.getUserName()));
                                } else {
                                    users.add(new LabelAdapter.LabelItem("-1", ub.getUserName()));
                                }
                            } else {
                                users.add(new LabelAdapter.LabelItem("-1", ub.getUserName()));
                            }
                        } else if (gi == users.size() - 1) {
                            users.add(new LabelAdapter.LabelItem(ub.getGid(), ub.getUserName()));
                        } else {
                            users.add(gi + 1, new LabelAdapter.LabelItem(ub.getGid(), ub.getUserName()));
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (users.size() > 0) {
            // When the first entry is not a header-style item (isChecked false), a leading item
            // with id "-1" and an empty name is inserted first.
            if (!users.get(0).isChecked()) {
                users.add(0, new LabelAdapter.LabelItem(true, "-1", ""));
            }
        }

        userAdapter.setItems(users);
    }

    /**
     * The only way the shown code passes data in: every value goes into the argument Bundle, which
     * setupViews and the timing code read back.
     */
    public static AnswerStatFragment newInstance(@NonNull String pushId, @Nullable String stemPath,
                                                 @Nullable String analysis, String rightAnswerStr, int optionNum, boolean isOverAnswer) {
        AnswerStatFragment f = new AnswerStatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pushId", pushId);
        bundle.putString("stemPath", stemPath);
        bundle.putString("analysis", analysis);
        bundle.putString("rightAnswerStr", rightAnswerStr);
        bundle.putInt("optionNum", optionNum);
        bundle.putBoolean("isOverAnswer", isOverAnswer);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Read from the arguments in setupViews. It decides whether updateCountdown runs the live
     * clock or shows the final duration.
     */
    boolean isOverAnswer = false;

    /**
     * Set to true in updateOptionVisibility when the state is neither 8 nor 11 and the stage is
     * not 0; nothing shown here resets it.
     */
    boolean isSpecialMode = false;

    private void setupViews(View view){
        // rightAnswer must be set before updateOptionVisibility, which checks its length.
        rightAnswer = getArguments().getString("rightAnswerStr");
        optionNum = getArguments().getInt("optionNum");
        isOverAnswer = getArguments().getBoolean("isOverAnswer");
        if(isOverAnswer){
            overAnswerView.setVisibility(View.VISIBLE);
        }
        allOptionView.setOnClickListener(clickListener);
        trueFalseView.setOnClickListener(clickListener);
        rightOptionsView.setOnClickListener(clickListener);
        excludedOptionsView.setOnClickListener(clickListener);
        wrongAnswerView.setOnClickListener(clickListener);
        optionsAllView.setOnClickListener(clickListener);

        // Run after the tab listeners are attached, so tabs this hides keep their listeners if
        // they are shown again later.
        updateOptionVisibility();

        if(isOverAnswer) {
            collapseButton.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.INVISIBLE);
        }
        expandButton.setOnClickListener(new ShowSelectorListener(this));
        collapseButton.setOnClickListener(new StartClickListener3(this));

        String stemPath = getArguments().getString("stemPath");
        // A blank stem path shows a placeholder, centered and not scaled up, and gets no click
        // listener.
        if(!StringUtil.isBlank(stemPath)) {
            ImageLoaderHelper.getInstance().display(stemPath, stemImage);
            stemImage.setOnClickListener(new ShowDialogListener2(this, stemPath));
        } else {
            stemImage.setImageResource(R.drawable.page_image);
            stemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        String analysis = getArguments().getString("analysis");
        if (!StringUtil.isBlank(analysis)) {
            ImageLoaderHelper.getInstance().display(analysis, analysisImage);
            analysisImage.setOnClickListener(new ShowDialogListener3(this, analysis));
        } else {
            // Without an analysis image, its caption is hidden as well.
            view.findViewById(R.id.analysis_text).setVisibility(View.GONE);
            analysisImage.setVisibility(View.GONE);
        }

        percentAdapter = new ProgressBarAdapter(getAppContext());
        percentAdapter.setSelectionListener(new MarkItemCallback(this));
        percentList.setAdapter(percentAdapter);
        percentList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        userAdapter = new LabelAdapter(getAppContext());
        // Eight columns; the span lookup decides how many columns each name or header entry takes.
        GridLayoutManager glm = new GridLayoutManager(getAppContext(), 8);
        glm.setSpanSizeLookup(new GroupSpanSizeLookup(this));
        userList.setLayoutManager(glm);
        userList.setAdapter(userAdapter);

        // A simulated tap on the all-option tab through the shared clickListener sets the first
        // view. It is placed after both adapters and layout managers are attached.
        view.findViewById(R.id.markingall).callOnClick();
        overAnswerView.setOnClickListener(new ClickDelayListener(this));
    }

    /**
     * Polls the stored start time every 500 ms until running is cleared. Each tick posts the
     * elapsed mm:ss to the UI thread.
     */
    class ElapsedTimeThread extends Thread {
        final AnswerStatFragment owner = AnswerStatFragment.this;
        /**
         * Volatile so that clearing it from onPause or updateCountdown on the main thread stops
         * the loop.
         */
        volatile boolean running = true;

        @Override
        public void run() {
            while(running){
                String startTimeStr = SpUtil.getString2(getAppContext(), getStartTimeKey(), "");
                String[] timeInfo = startTimeStr.split("\\*");
                // The stored start time is used only if it belongs to this push. Otherwise the
                // else branch records now as the start, and the next tick, 500 ms later, shows the
                // time.
                if(timeInfo.length == 2 && timeInfo[0].equals(getArguments().getString("pushId"))){
                    long dt = System.currentTimeMillis() - Long.parseLong(timeInfo[1]);
                    dt /= 1000;
                    final String tt = formatDuration(dt);
                    // Views may only change on the main thread, so the text is set through
                    // runOnUiThread.
                    getActivity().runOnUiThread(new SetTextTask(this, tt));
                } else {
                    // no start time stored for this push yet: record it now
                    SpUtil.putString(getAppContext(), getStartTimeKey(), getArguments().getString("pushId") + "*" + System.currentTimeMillis());
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt only logs; the loop keeps going until running becomes false.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats seconds as zero-padded mm:ss. An hour or more is capped at "60:00", and anything
     * below 1 second, negatives included, gives "00:00". For example, 125 seconds gives m = 2 and
     * s = 5, so "02:05".
     */
    String formatDuration(long timeSeconds){
        int m = (int)(timeSeconds/3600);
        if(m > 0){
            return "60:00";
        }

        long tempTime = timeSeconds%3600;
        m = (int)(tempTime/60);
        int s = (int)(tempTime%60);
        return (timeSeconds < 1) ? "00:00" : (m > 9 ? m : "0" + m) + ":" + (s > 9 ? s : "0" + s);
    }

    @Override
    public void onSwipeFinished() {
        super.onSwipeFinished();
        if (answerTimer != null) {
            // The timer is cancelled and set to null so it cannot fire after the fragment is
            // removed.
            answerTimer.cancel();
            answerTimer = null;
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * At stage 0 every statistics tab and block is hidden. Otherwise they are all shown and then
     * narrowed by state: states 8 and 11 hide the wrong tab, and the right-options tab when the
     * answer is one character; other states hide the per-option tabs.
     */
    final void updateOptionVisibility(){
        if (RoomStateHolder.RedisConfig.getInstance().getStage() == 0) {
            answerDetailView.setVisibility(View.GONE);
            answerStatView.setVisibility(View.GONE);
            trueFalseView.setVisibility(View.GONE);
            rightOptionsView.setVisibility(View.GONE);
            excludedOptionsView.setVisibility(View.GONE);
            wrongAnswerView.setVisibility(View.GONE);
        } else {
            answerDetailView.setVisibility(View.VISIBLE);
            answerStatView.setVisibility(View.VISIBLE);
            trueFalseView.setVisibility(View.VISIBLE);
            rightOptionsView.setVisibility(View.VISIBLE);
            excludedOptionsView.setVisibility(View.VISIBLE);
            wrongAnswerView.setVisibility(View.VISIBLE);
            if (RoomStateHolder.RedisConfig.getInstance().getState() == 8
                    || RoomStateHolder.RedisConfig.getInstance().getState() == 11){
                answerTipText.setText(R.string.alert_diag_title_right);
                wrongAnswerView.setVisibility(View.GONE);
                // A one-character answer is a single option, so a per-correct-option breakdown
                // would repeat the correct bar.
                if (!StringUtil.isBlank(rightAnswer)
                        && rightAnswer.length() == 1) {
                    rightOptionsView.setVisibility(View.GONE);
                }
            } else {
                isSpecialMode = true;
                answerTipText.setText(R.string.include_opt);
                rightOptionsView.setVisibility(View.GONE);
                excludedOptionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Correct answer taken from the arguments: comma-separated option indices, or "0"/"1" for
     * true/false. Many checks call methods on it without a null check.
     */
    String rightAnswer;

    /**
     * Maps each comma-separated index 0 to 7 to a letter, using the true/false labels for 0 and 1
     * when optionNum is 0. Unknown tokens are skipped, and an empty result becomes "-". For
     * example, "0,2" with 4 options gives "AC".
     */
    String getOptionLabels(String option) {
        StringBuilder optionStr = new StringBuilder();
        String[] strs = option.split(",");
        for (String s : strs) {
            switch (s) {
                case "0":
                    optionStr.append(optionNum == 0 ? "对" : "A");
                    break;
                case "1":
                    optionStr.append(optionNum == 0 ? "错" : "B");
                    break;
                case "2":
                    optionStr.append("C");
                    break;
                case "3":
                    optionStr.append("D");
                    break;
                case "4":
                    optionStr.append("E");
                    break;
                case "5":
                    optionStr.append("F");
                    break;
                case "6":
                    optionStr.append("G");
                    break;
                case "7":
                    optionStr.append("H");
                    break;
                default:
                    break;
            }
        }
        if (optionStr.length() > 0) {
            return optionStr.toString();
        }
        return "-";
    }

    /**
     * The same mapping as getOptionLabels but in lower case, with no true/false labels, and an
     * empty string rather than "-" when nothing matches.
     */
    String getOptionKeys(String option){
        StringBuilder optionStr = new StringBuilder();
        String[] strs = option.split(",");
        for (String s : strs) {
            switch (s) {
                case "0":
                    optionStr.append("a");
                    break;
                case "1":
                    optionStr.append("b");
                    break;
                case "2":
                    optionStr.append("c");
                    break;
                case "3":
                    optionStr.append("d");
                    break;
                case "4":
                    optionStr.append("e");
                    break;
                case "5":
                    optionStr.append("f");
                    break;
                case "6":
                    optionStr.append("g");
                    break;
                case "7":
                    optionStr.append("h");
                    break;
                default:
                    break;
            }
        }
        return optionStr.toString();
    }

    /**
     * The parameter hides the field of the same name. In single mode only "0" and "1" get a label;
     * anything else falls through to "-".
     */
    private String getAnswerLabel(String rightAnswer, boolean single) {
        if (single) {
            switch (rightAnswer) {
                case "0":
                    return "对\t\t";
                case "1":
                    return "错\t\t";
                default:
                    break;
            }
        } else {
            // Each recognised index becomes a letter followed by two tabs; for example, "1,3"
            // gives "B\t\tD\t\t".
            StringBuilder optionStr = new StringBuilder();
            String[] strs = rightAnswer.split(",");
            for (String s : strs) {
                switch (s) {
                    case "0":
                        optionStr.append("A\t\t");
                        break;
                    case "1":
                        optionStr.append("B\t\t");
                        break;
                    case "2":
                        optionStr.append("C\t\t");
                        break;
                    case "3":
                        optionStr.append("D\t\t");
                        break;
                    case "4":
                        optionStr.append("E\t\t");
                        break;
                    case "5":
                        optionStr.append("F\t\t");
                        break;
                    case "6":
                        optionStr.append("G\t\t");
                        break;
                    case "7":
                        optionStr.append("H\t\t");
                        break;
                    default:
                        break;
                }
            }
            if (optionStr.length() > 0) {
                return optionStr.toString();
            }
        }
        return "-";
    }
}
