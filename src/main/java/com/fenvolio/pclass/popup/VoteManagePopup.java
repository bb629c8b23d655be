/*
 * Runs a live vote from the presenting side: startVote resets the option and student adapters,
 * creates a new vote id, shows the popup, rebroadcasts the vote start every second and loads the
 * class roster on a background thread. While the popup is registered with EventBus, each VoteEvent
 * for the current vote id records that student's chosen index, adds one to that option's tally and
 * refreshes the visible list when it matches the selected row. The last option row is the
 * unanswered bucket and maps to position -1. The take-up button closes the popup with takenUp set
 * so that show() can reopen it, and every close unregisters from EventBus and clears voting.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.RateAdapter2;
import com.fenvolio.pclass.adapter.UserListAdapter;
import com.fenvolio.pclass.adapter.UserListAdapter.UserItem;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.VoteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteManagePopup {
    private Context context;
    private PopupWindow popup;
    private RateAdapter2 optionAdapter;
    private UserListAdapter studentAdapter;
    private Button overButton;
    private TextView numText;
    private Callback<Integer> callback;
    /**
     * Set when the take-up button closes the popup. show() reopens the popup only in this state;
     * otherwise it reports 0 to the callback.
     */
    private boolean takenUp = false;
    /**
     * True from startVote until the over button stops the vote or the popup is dismissed.
     * scheduleRefresh and loadStudents do nothing while it is false.
     */
    private boolean voting = false;
    private String voteId;
    /**
     * Roster filled by loadStudents on a background thread. Each UserItem's position is later set
     * to the option index from that student's VoteEvent.
     */
    private List<UserItem> students;

    public VoteManagePopup(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * optionAdapter and studentAdapter are attached here, so startVote creates them before the
     * first call. On later calls only the over button label is refreshed.
     */
    private PopupWindow createPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.view_popup_vote2, null);
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            RecyclerView optionRecyclerView = (RecyclerView) layout.findViewById(R.id.optionRecyclerView);
            RecyclerView studentRecyclerView = (RecyclerView) layout.findViewById(R.id.studentRecyclerView);
            final View takeUpBtn = layout.findViewById(R.id.takeUpBtn);
            overButton = (Button) layout.findViewById(R.id.overBtn);
            final TextView tagText = (TextView) layout.findViewById(R.id.tagTxt);
            numText = (TextView) layout.findViewById(R.id.numTxt);
            optionRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            studentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            optionRecyclerView.setAdapter(optionAdapter);
            studentRecyclerView.setAdapter(studentAdapter);
            // Maps the selected row to a tag: the last row is the unanswered bucket and becomes
            // -1, and rows 0 to 7 show the letters A to H. Any higher row leaves the previous tag
            // text, and the number shown is the value passed along with the selection.
            optionAdapter.setSelectListener(new com.fenvolio.pclass.callback.IndexedCallback<Integer>() {
                @Override
                public void onItemResult(int pos, Integer num) {
                    if (pos == optionAdapter.getOptionCount() - 1) {
                        pos = -1;
                        tagText.setText(context.getResources().getString(R.string.tag_unanswer));
                    } else {
                        switch (pos) {
                            case 0:
                                tagText.setText("A");
                                break;
                            case 1:
                                tagText.setText("B");
                                break;
                            case 2:
                                tagText.setText("C");
                                break;
                            case 3:
                                tagText.setText("D");
                                break;
                            case 4:
                                tagText.setText("E");
                                break;
                            case 5:
                                tagText.setText("F");
                                break;
                            case 6:
                                tagText.setText("G");
                                break;
                            case 7:
                                tagText.setText("H");
                                break;
                        }
                    }
                    numText.setText(String.valueOf(num));
                    filterStudents(pos);
                }
            });
            // Every close, whether by take-up, cancel or the over button, stops vote events and
            // clears voting, which also ends the once-a-second rebroadcast.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EventBus.getDefault().unregister(VoteManagePopup.this);
                    voting = false;
                }
            });
            takeUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // takenUp is set before dismiss, so a later show() reopens this popup instead
                    // of reporting 0.
                    takenUp = true;
                    popup.dismiss();
                }
            });
            layout.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel hides the take-up button, closes the popup and sends a reset to the
                    // whole room through RoomActionSender.sendAllReset.
                    takenUp = false;
                    takeUpBtn.setVisibility(View.INVISIBLE);
                    popup.dismiss();
                    RoomActionSender.sendAllReset(context);
                }
            });
            // Works as a toggle. While voting, it stops the vote, sends a reset and offers
            // take-up. Otherwise it clears takenUp, reports 0 to the callback and closes the popup
            // after 50 ms.
            overButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionAdapter != null) {
                        if (voting) {
                            voting = false;
                            takeUpBtn.setVisibility(View.VISIBLE);
                            RoomActionSender.sendAllReset(context);
                            overButton.setText(R.string.tag_start_vote);
                        } else {
                            takenUp = false;
                            overButton.setText(R.string.tag_over_vote);
                            takeUpBtn.setVisibility(View.INVISIBLE);
                            if (callback != null)
                                callback.onResult(0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (popup.isShowing()) {
                                        popup.dismiss();
                                    }
                                }
                            }, 50);
                        }
                    }
                }
            });
        }
        // Keeps the button label in step with voting each time the popup is prepared.
        if (voting) {
            overButton.setText(R.string.tag_over_vote);
        } else {
            overButton.setText(R.string.tag_start_vote);
        }
        return popup;
    }

    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (takenUp) {
            createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else if (callback != null) {
            callback.onResult(0);
        }
    }

    public void startVote(Activity activity, int num) {
        voting = true;
        if (optionAdapter == null) {
            optionAdapter = new RateAdapter2(context, num);
        } else {
            optionAdapter.reset(num);
        }
        if (studentAdapter == null) {
            studentAdapter = new UserListAdapter(context);
        } else {
            studentAdapter.clear();
        }
        // The id is the current time in milliseconds followed by StringUtils.generateId().
        // VoteEvent messages are matched against it, so answers to an earlier vote are ignored.
        voteId = System.currentTimeMillis() + StringUtils.generateId();
        createPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
        // Sends the first broadcast at once. Each call posts the next one 1000 ms later on a
        // Handler of the calling thread, and the chain stops at the first run after voting turns
        // false.
        scheduleRefresh();
        loadStudents();
        try {
            // Wrapped in try because the popup may still be registered from an earlier show, and
            // EventBus throws on a second registration.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selects the last row, the unanswered bucket, so the list starts with the students who
        // have not voted.
        optionAdapter.select(optionAdapter.getOptionCount() - 1);
    }

    public boolean isTakenUp() {
        return takenUp;
    }

    // 投票进行中每秒重发一次投票信息
    private void scheduleRefresh() {
        if (voting) {
            // The count sent is one less than the adapter's rows, because the last row is the
            // unanswered bucket; for example, 5 rows send 4.
            RoomActionSender.sendVoteStart(context, voteId, optionAdapter.getOptionCount() - 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleRefresh();
                }
            }, 1000);
        }
    }

    private void loadStudents() {
        if (voting) {
            new Thread() {
                @Override
                public void run() {
                    students = new ArrayList<UserItem>();
                    // A failure while reading the groups is logged, and the list keeps whatever
                    // students were added before it; the totals below still use that list.
                    try {
                        for (GroupBean groupBean : new OnlineClassDao(context).findFirst().getGroups()) {
                            for (GURelation relation : groupBean.getGuRelations()) {
                                students.add(new UserItem(relation.getUserBean()));
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("getNowTotalNum:" + e.toString());
                    }
                    // The adapter calls run on the main looper because they update views. The
                    // roster size is passed as the total and as the rate for index -1, the
                    // unanswered bucket, and the current row is then reselected to refresh its
                    // number and list.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            optionAdapter.setTotalCount(students.size());
                            optionAdapter.updateRate(-1, students.size());
                            optionAdapter.select(optionAdapter.getSelectedPosition());
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Shows only the students whose recorded index equals the one given. When the selected row is
     * the unanswered bucket, the index is forced to -1 whatever was passed, and an empty or
     * missing roster leaves the list untouched.
     */
    private void filterStudents(int position) {
        if (students == null || students.size() == 0) {
            return;
        }
        if (optionAdapter.getSelectedPosition() == optionAdapter.getOptionCount() - 1) {
            position = -1;
        }
        List<UserItem> userItems = new ArrayList<UserItem>();
        for (UserItem user : students) {
            if (user.position == position) {
                userItems.add(user);
            }
        }
        studentAdapter.setUsers(userItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(VoteEvent event) {
        synchronized (RacePopup.class) {
            // Events for any other vote id are ignored. For a matching event, the sender's jid is
            // searched in the roster and the first match takes the chosen index; a sender missing
            // from the roster still counts toward the option's tally.
            if (event.getMid().equals(voteId)) {
                for (UserItem student : students) {
                    if (event.getUid().equals(student.jid)) {
                        student.position = event.getIndex();
                        break;
                    }
                }
                // Adds one to the chosen option. The shown number and list are refreshed only when
                // the unanswered bucket or that same option is selected.
                optionAdapter.updateRate(event.getIndex(), 1);
                if (optionAdapter.getSelectedPosition() == optionAdapter.getOptionCount() - 1
                        || optionAdapter.getSelectedPosition() == event.getIndex()) {
                    numText.setText(String.valueOf(optionAdapter.getSelectedRate()));
                    filterStudents(optionAdapter.getSelectedPosition());
                }
            }
        }
    }
}
