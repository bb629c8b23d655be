/*
 * Runs a classroom vote in a full-screen popup. startVote sets up the adapters, a vote id and the
 * popup, then resends the vote start every second, polls the classroom cache every five seconds
 * and loads the voter list on a background thread. Votes arrive both as EventBus VoteEvents and as
 * polled results. Each voter's selectedIndex records their first answer, so a vote is counted
 * once. The voting flag, shared with the helper runnables and listeners, ends the repeat and poll
 * loops when it is cleared.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CountAdapter;
import com.fenvolio.pclass.adapter.UserListAdapter;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.VoteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VotePopup {
    Context context;
    /**
     * Filled by GroupLoadThread on a background thread; a selectedIndex of -1 means no answer has
     * been recorded for that voter.
     */
    List<UserListAdapter.UserItem> voters;
    PopupWindow popup;
    /**
     * Id of the current vote: the current time in milliseconds plus StringUtil.nextLetter().
     * Events and polled answers carrying any other id are ignored.
     */
    String voteId;
    private UserListAdapter resultAdapter;
    CountAdapter voteAdapter;
    TextView countText;
    Button voteButton;
    /**
     * When false, showPopup reports 0 to resultCallback instead of showing the popup; the vote
     * toggle sets it false after a vote ends.
     */
    boolean popupEnabled = false;
    /**
     * True from startVote until the toggle stops the vote; the repeat-start, poll and voter-load
     * steps check it.
     */
    boolean voting = false;
    ValueCallback<Integer> resultCallback;

    public VotePopup(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(VoteEvent event) {
        // Serializes with any other block that synchronizes on RaceAnswerPopup.class.
        synchronized (RaceAnswerPopup.class) {
            if (!event.getMid().equals(this.voteId)) {
                return;
            }
            // If voters is still null, or the uid is not in the list, nothing marks a prior vote,
            // so the count below still goes up.
            for (UserListAdapter.UserItem voter : this.voters != null ? this.voters : new ArrayList<UserListAdapter.UserItem>()) {
                if (event.getUid().equals(voter.userId)) {
                    // A voter who already has an answer stops here, so repeated events for the
                    // same voter are counted once.
                    if (voter.selectedIndex != -1) {
                        return;
                    }
                    voter.selectedIndex = event.getIndex();
                    break;
                }
            }
            this.voteAdapter.updateCount(event.getIndex(), 1);
            // The displays refresh only when the selected item is the last one or the option just
            // voted for. For example, a vote for index 1 while index 0 is selected changes only
            // the adapter count.
            if (this.voteAdapter.getSelectedIndex() == this.voteAdapter.getItemCount() - 1 || this.voteAdapter.getSelectedIndex() == event.getIndex()) {
                this.countText.setText(String.valueOf(this.voteAdapter.getSelectedCount()));
                refreshVoterList(this.voteAdapter.getSelectedIndex());
            }
        }
    }

    /**
     * Lazy build of the popup. voteAdapter and resultAdapter must already exist, and startVote
     * creates them before its first call here.
     */
    private PopupWindow getPopup() {
        if (this.popup == null) {
            View v = LayoutInflater.from(this.context).inflate(R.layout.e_new_vote_layout, null);
            // Focusable so the popup takes key input.
            this.popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new VoteTouchListener(this));
            RecyclerView list = v.findViewById(R.id.e_vote_list);
            RecyclerView voters = v.findViewById(R.id.e_vote_voter_list);
            View bgSetting = v.findViewById(R.id.iv_setting);
            this.voteButton = v.findViewById(R.id.btn_vote_start_stop);
            TextView hint = v.findViewById(R.id.tv_hint_text);
            this.countText = v.findViewById(R.id.tv_vote_count);
            list.setLayoutManager(new LinearLayoutManager(this.context));
            voters.setLayoutManager(new LinearLayoutManager(this.context));
            list.setAdapter(this.voteAdapter);
            voters.setAdapter(this.resultAdapter);
            this.voteAdapter.setListener(new OptionSelectListener(this, hint));
            this.popup.setOnDismissListener(new PopupDismissListener(this));
            bgSetting.setOnClickListener(new ClearAnswerClickListener(this));
            v.findViewById(R.id.v_title_cancel).setOnClickListener(new HideHintClickListener(this, bgSetting));
            this.voteButton.setOnClickListener(new VoteToggleClickListener(this, bgSetting));
        }
        // The label is chosen from voting on every call: btn_vote_start while voting and
        // btn_vote_stop otherwise, the same pairing VoteToggleClickListener uses.
        if (this.voting) {
            this.voteButton.setText(R.string.btn_vote_start);
        } else {
            this.voteButton.setText(R.string.btn_vote_stop);
        }
        return this.popup;
    }

    final void scheduleVotePoll() {
        // Handler() uses the calling thread's looper. VotePollRunnable calls this again on each
        // run, which gives a five-second loop until voting is false.
        new Handler().postDelayed(new VotePollRunnable(this), 5000);
    }

    final void repeatVoteStart() {
        if (this.voting) {
            // Sends the start with the option count, which is one less than the adapter's item
            // count, then posts VoteStartRepeatRunnable one second later.
            RedisTasks.sendVoteStart(this.context, this.voteId, this.voteAdapter.getItemCount() - 1);
            new Handler().postDelayed(new VoteStartRepeatRunnable(this), 1000);
        }
    }

    private void loadVoters() {
        // Loads only while voting; startVote sets voting first, so its call always goes ahead.
        if (!this.voting) {
            return;
        }
        new GroupLoadThread(this).start();
    }

    public void setResultCallback(ValueCallback<Integer> callback) {
        this.resultCallback = callback;
    }

    public void showPopup(Activity activity) {
        // When disabled, no popup is shown, and 0 goes to resultCallback if one is set.
        if (this.popupEnabled) {
            // The y offset keeps the popup below the status bar.
            getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
            // Registers only if not already registered. startVote registers without this check and
            // catches the exception EventBus throws on a second registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else if (this.resultCallback != null) {
            this.resultCallback.onValue(0);
        }
    }

    public void startVote(Activity activity, int count) {
        this.voting = true;
        // The adapters are reused across votes: the first vote creates them, and later votes reset
        // the count adapter to the new option count and clear the voter results.
        if (this.voteAdapter == null) {
            this.voteAdapter = new CountAdapter(this.context, count);
        } else {
            this.voteAdapter.reset(count);
        }
        if (this.resultAdapter == null) {
            this.resultAdapter = new UserListAdapter(this.context);
        } else {
            this.resultAdapter.clear();
        }
        // A fresh id for each vote means events and cached answers from an earlier vote no longer
        // match.
        this.voteId = System.currentTimeMillis() + StringUtil.nextLetter();
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getStatusBarHeight(activity.getApplicationContext()));
        // voting is already true here, so the one-second vote start cycle begins now.
        repeatVoteStart();
        clearVoteState();
        scheduleVotePoll();
        loadVoters();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selects the last item, so refreshVoterList starts with its -1 filter.
        this.voteAdapter.selectIndex(this.voteAdapter.getItemCount() - 1);
    }

    public boolean isPopupEnabled() {
        return this.popupEnabled;
    }

    void refreshVoterList(int index) {
        // With no voters loaded, the result list is left unchanged.
        if (this.voters != null && this.voters.size() != 0) {
            // When the last item is selected, the filter becomes -1 and lists voters with no
            // recorded answer; otherwise it lists voters whose answer equals index. For example,
            // index 2 lists those with selectedIndex 2.
            if (this.voteAdapter.getSelectedIndex() == this.voteAdapter.getItemCount() - 1) {
                index = -1;
            }
            List<UserListAdapter.UserItem> voterList = new ArrayList<>();
            for (UserListAdapter.UserItem voter : this.voters) {
                if (voter.selectedIndex == index) {
                    voterList.add(voter);
                }
            }
            this.resultAdapter.setItems(voterList);
        }
    }

    private void clearVoteState() {
    }
}
