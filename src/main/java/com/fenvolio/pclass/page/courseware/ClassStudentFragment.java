/*
 * Shows the students of one class as a grid of group headers and student cells, and tracks which
 * of them are online. Outside class mode (login state other than 2) the user picks a class in
 * ClassChoiceDialog, and loadStudents fetches its groups from the server. In class mode (login
 * state 2), loadLocalClass reads the first stored OnlineClassBean instead. Both paths replace
 * studentAdapter, which the score button, the online poll and connection events all read. While
 * the fragment is resumed, visible and in class mode, pollOnlineStudents reads a cached hash of
 * student reports and marks the recent ones online; the resumed, hidden and pollingStarted flags
 * keep at most one poll chain alive.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.dialog.CenterPopup;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.cache.CacheManager;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ContactAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.device.ColumnWidthCalc;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.ClassStudentsBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.popup.ClassChoiceDialog;
import com.fenvolio.pclass.popup.DealPopup;
import com.fenvolio.pclass.popup.LookPopup;
import com.fenvolio.pclass.redis.newbeans.ConnectEvent;
import com.fenvolio.pclass.redis.newbeans.SampleUser;
import com.fenvolio.pclass.redis.PushStateManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ClassStudentFragment extends BaseFragment {

    /**
     * Opens StudentScoreFragment for the current classId, and does nothing until both a class id
     * and a loaded adapter exist.
     */
    View scoreBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so ConnectEvents reach this fragment only
        // while its view exists; EventBus throws if the same subscriber is registered twice
        // without unregistering in between.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_fragment_tag_stu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    View contentGroup;
    RecyclerView studentRecyclerView;
    View emptyView;

    TextView classNameText;
    TextView onlineNumText;
    TextView totalNumText;
    View classBtn;
    /**
     * Null while a server load is running, and it stays null when that load fails or finds no
     * students; the score button and the poll both check for null before using it.
     */
    ContactAdapter studentAdapter;
    /**
     * Set from the dialog's classIdsStr or from the stored online class, and cleared when a server
     * load fails so the score button stays inert.
     */
    String classId;

    /**
     * Finds the views, wires both buttons, and then either enters class mode or immediately asks
     * the user to pick a class.
     */
    private void initViews(View view) {

        contentGroup = view.findViewById(R.id.viewGroup);

        studentRecyclerView = (RecyclerView) view.findViewById(R.id.studentRecyclerView);
        emptyView = view.findViewById(R.id.emptyView);

        classNameText = (TextView) view.findViewById(R.id.classNameTxt);
        onlineNumText = (TextView) view.findViewById(R.id.onlineNumTxt);
        totalNumText = (TextView) view.findViewById(R.id.totalNumTxt);

        classBtn = view.findViewById(R.id.classBtn);
        classBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state 2 is treated as being in class, where the class cannot be changed,
                // so only a toast is shown.
                if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_cannot_change_stu_in_class);
                } else {
                    // Blocks repeated taps so that two class dialogs cannot open at once.
                    ClickDebouncer.disableTemporarily(v);
                    new ClassChoiceDialog.Builder(getActivity()).setOpenListener(new Callback<HashMap<String, String>>() {
                        @Override
                        public void onResult(HashMap<String, String> classInfo) {
                            // Hides the previous class's grid so that its students never show
                            // under the new class name while the load runs.
                            studentRecyclerView.setVisibility(View.GONE);
                            // The dialog returns the id under classIdsStr; moving it to classId
                            // and removing name leaves exactly the request parameters, e.g.
                            // {classIdsStr=7, name=A} becomes {classId=7} after the label is
                            // shown.
                            classId = classInfo.get("classIdsStr");
                            //对班级数据集合进行加工
                            classInfo.put("classId", classId);
                            classInfo.remove("classIdsStr");
                            //刷新UI
                            classNameText.setText(classInfo.get("name"));
                            onlineNumText.setText("0");
                            totalNumText.setText("0");
                            //点击班级后 获取该班级的学生
                            classInfo.remove("name");
                            loadStudents(classInfo);
                        }
                    }).build().show();
                }
            }
        });

        scoreBtn = view.findViewById(R.id.scoreBtn);
        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickDebouncer.disableTemporarily(v);
                // Needs both values because in class mode classId can be set on the worker thread
                // before loadLocalClass has built the adapter.
                if(classId==null||studentAdapter==null){
                    return;
                }
                // Only in login state 1 does the score page receive the currently loaded items; in
                // any other state it gets the class id alone.
                if(LoginPrefs.getLoginState(getAppContext())==1){
                    StudentScoreFragment fragment=StudentScoreFragment.newInstance(classId);
                    fragment.setScores(studentAdapter.getItems());
                    // The tag joins the fragment class name and classId, so each class gets its
                    // own tag; commitAllowingStateLoss lets the add run even after state was
                    // saved, at the cost of that add not being restored.
                    getFragmentManager().beginTransaction()
                            .add(contentGroup.getId(),fragment,fragment.getClass().toString()+classId)
                            .commitAllowingStateLoss();
                }else {
                    StudentScoreFragment fragment=StudentScoreFragment.newInstance(classId);
                    getFragmentManager().beginTransaction()
                            .add(contentGroup.getId(),fragment,fragment.getClass().toString()+classId)
                            .commitAllowingStateLoss();
                }
            }
        });


        //判断课堂状态 如果不是在线 就触发弹出选择班级框框
        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
            // In class mode the stored class is shown and polling starts, instead of the dialog
            // opening.
            setOnlineMode(true);
        } else {
            new ClassChoiceDialog.Builder(getActivity()).setOpenListener(new Callback<HashMap<String, String>>() {
                @Override
                public void onResult(HashMap<String, String> classInfo) {
                    studentRecyclerView.setVisibility(View.GONE);
                    classId = classInfo.get("classIdsStr");
                    //对班级数据集合进行加工
                    classInfo.put("classId", classId);
                    classInfo.remove("classIdsStr");
                    //刷新UI
                    classNameText.setText(classInfo.get("name"));
                    onlineNumText.setText("0");
                    totalNumText.setText("0");
                    //点击班级后 获取该班级的学生
                    classInfo.remove("name");
                    loadStudents(classInfo);
                }
            }).build().show();
        }
    }

    /**
     * Created on the first load and then reused; the success path dismisses it after a delay and
     * the failure path dismisses it at once.
     */
    CenterPopup loadingDialog;


    /**
     * Shows the loading popup, posts params to the school API and, on success, rebuilds the grid
     * from the returned groups.
     */
    public void loadStudents(HashMap<String, String> params) {
        if (loadingDialog != null) {
            loadingDialog.show(getActivity());
        } else {
            loadingDialog = new CenterPopup(getAppContext())
                    .setMessageRes(R.string.tag_load_hint)
                    .setShowProgress(true)
                    .show(getActivity());
        }
        // Cleared before the request so that the score button and the poll treat the list as
        // unloaded until a new adapter is built.
        studentAdapter = null;
        ApiRequests.postSchoolRequest(getAppContext(), params, new StringCallback() {
            @Override
            public void onString(String result) throws Exception {
                //这里 转bean 并处理数据
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Runs only while the activity is alive, so a response that arrives after the
                    // page closed touches no views.
                    ClassStudentsBean classStudentsBeen = new Gson().fromJson(result, ClassStudentsBean.class);
                    // A result of 1 is success; any other value shows the server's message and
                    // drops classId, so the score button stays disabled.
                    if (classStudentsBeen.getResult() == 1) {
                        if (classStudentsBeen.getData().getGroupList() == null || classStudentsBeen.getData().getGroupList().size() == 0) {
                            //说明 为空  特别处理一下
                            emptyView.setVisibility(View.VISIBLE);
                            studentRecyclerView.setVisibility(View.GONE);

                        } else {
                            List<ContactAdapter.ContactItem> contactItems = new ArrayList<>();
                            int totalNum = 0;
                            for (GroupBean groupBean : classStudentsBeen.getData().getGroupList()) {
                                // A blank item goes before every group except the first. Example:
                                // groups A (2 users) and B (1 user) give A, u1, u2, blank, B, u3,
                                // which is six items with totalNum 3.
                                if (contactItems.size() != 0) {
                                    //如果非第一个加入的  初一个空格的item
                                    contactItems.add(new ContactAdapter.ContactItem());
                                }
                                contactItems.add(new ContactAdapter.ContactItem(groupBean));
                                if (groupBean.getUserList() != null && groupBean.getUserList().size() > 0) {
                                    for (UserBean user : groupBean.getUserList()) {
                                        contactItems.add(new ContactAdapter.ContactItem(user, false));
                                        totalNum++;
                                    }
                                }
                            }
                            // Groups that exist but hold no users still count as an empty class.
                            if (totalNum == 0) {
                                //说明 为空  特别处理一下
                                emptyView.setVisibility(View.VISIBLE);
                                studentRecyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                totalNumText.setText(String.valueOf(totalNum));
                                studentAdapter = new ContactAdapter(getAppContext(), contactItems);
                                studentAdapter.setOnItemClickListener(new Callback<ContactAdapter.ContactItem>() {
                                    @Override
                                    public void onResult(final ContactAdapter.ContactItem item) {
                                        // Only items that are not groups and are marked selected
                                        // open the action popup.
                                        if (!item.isGroup && item.selected) {
                                            // Kept in a field so onPause can dismiss the popup
                                            // when the page goes away.
                                            tipDialog = new DealPopup(getAppContext(), new DealPopup.Callback() {
                                                @Override
                                                public void onLook() {
                                                    new LookPopup(getAppContext(), item.jid).show(getActivity());
                                                }
                                            }, item).show(getActivity());
                                        }
                                    }
                                });
                                // The column count is fixed once per load and captured, so the
                                // span lookup below can give headers a full row.
                                final int columnCount = ColumnWidthCalc.calcColumnWidth(getActivity(), 180, getResources().getDimension(R.dimen.dt_130));
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), columnCount);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        // Header positions span every column, so each group title
                                        // starts its own row; e.g. with 4 columns a header takes 4
                                        // spans and each student takes 1.
                                        if (studentAdapter.isHeader(position)) {
                                            return columnCount;
                                        } else {
                                            return 1;
                                        }
                                    }
                                });
                                studentRecyclerView.setLayoutManager(gridLayoutManager);

                                studentRecyclerView.setAdapter(studentAdapter);
                                studentRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtil.showShortToastText(getAppContext(), classStudentsBeen.getMsg());
                        classId = null;
                    }
                    // Runs on both the success and the server-error branch, closing the popup 500
                    // ms after the result was handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss2();
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The adapter is already null from the start of the load, so clearing classId
                    // leaves both score-button checks failing.
                    classId = null;
                    loadingDialog.dismiss2();
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                }
            }
        });
    }

    /**
     * classBtn is null until initViews has run, so calls made before the view exists do nothing.
     */
    public void setOnlineMode(boolean isOnline) {
        if (classBtn != null) {
            if (isOnline) {
                // Clears the current adapter and starts a background reload; the adapter built
                // there sets its own connection and online mode.
                loadLocalClass();
                if (!pollingStarted) {
                    pollingStarted = true;
                    pollOnlineStudents();
                }
                if (studentAdapter != null) {
                    // Reaches the adapter that loadLocalClass just cleared, not the one it will
                    // build.
                    studentAdapter.setOnlineMode(true);
                }
            } else {
                // Leaving class mode zeroes the online count and marks the existing adapter
                // disconnected and offline.
                onlineNumText.setText("0");
                if (studentAdapter != null) {
                    studentAdapter.setConnected(false);
                    studentAdapter.setOnlineMode(false);
                }
            }
        }
    }

    /**
     * Rebuilds the grid from the stored class data instead of the server.
     */
    private void loadLocalClass() {
        if (studentAdapter != null) {
            studentAdapter.clear();
        }
        // The database query runs on a new thread, and every view change is posted back with
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                List<OnlineClassBean> classList = new OnlineClassDao(getAppContext()).queryAll();
                // An empty table leaves the grid as it was cleared, with the header texts
                // unchanged.
                if(classList.size()!=0){
                    final List<ContactAdapter.ContactItem> contactItems = new ArrayList<>();
                    int totalNum = 0;
                    // Only the first stored class is shown; its id becomes classId on this worker
                    // thread.
                    final OnlineClassBean bean = classList.get(0);
                    classId = bean.getClassId();
                    final Activity activity = getActivity();
                    // Stops if the fragment is detached, so no views are touched.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            classNameText.setText(bean.getClassName());
                            onlineNumText.setText("0");
                            totalNumText.setText("0");
                        }
                    });
                    // Uses the same layout as loadStudents: a blank between groups, then a header,
                    // then one cell per user relation.
                    for (GroupBean groupBean : bean.getGroups()) {
                        if (contactItems.size() != 0) {
                            contactItems.add(new ContactAdapter.ContactItem());
                        }
                        contactItems.add(new ContactAdapter.ContactItem(groupBean));
                        for (GURelation gu : groupBean.getGuRelations()) {
                            contactItems.add(new ContactAdapter.ContactItem(gu.getUserBean()));
                            totalNum++;
                        }
                    }
                    final int finalTotalNum = totalNum;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalTotalNum == 0) {
                                //说明 为空  特别处理一下
                                emptyView.setVisibility(View.VISIBLE);
                                studentRecyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                totalNumText.setText(String.valueOf(finalTotalNum));
                                studentAdapter = new ContactAdapter(getAppContext(), contactItems);
                                // Takes the current push connection state and online mode right
                                // away, because the earlier setOnlineMode call reached the old
                                // adapter.
                                studentAdapter.setConnected(PushStateManager.getInstance().isConnected());
                                studentAdapter.setOnlineMode(true);
                                studentAdapter.setOnItemClickListener(new Callback<ContactAdapter.ContactItem>() {
                                    @Override
                                    public void onResult(final ContactAdapter.ContactItem item) {
                                        if (!item.isGroup && item.selected) {
                                            tipDialog = new DealPopup(getAppContext(), new DealPopup.Callback() {
                                                @Override
                                                public void onLook() {
                                                    new LookPopup(getAppContext(), item.jid).show(getActivity());
                                                }
                                            }, item).show(getActivity());
                                        }
                                    }
                                });
                                final int columnCount = ColumnWidthCalc.calcColumnWidth(getActivity(), 180, getResources().getDimension(R.dimen.dt_130));
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), columnCount);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (studentAdapter.isHeader(position)) {
                                            return columnCount;
                                        } else {
                                            return 1;
                                        }
                                    }
                                });
                                studentRecyclerView.setLayoutManager(gridLayoutManager);

                                studentRecyclerView.setAdapter(studentAdapter);
                                studentRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Read at every step of the poll; the poll continues only while resumed is true and hidden is
     * false.
     */
    boolean resumed = false, hidden = false;

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling in class mode if an earlier chain stopped while the fragment was
        // paused.
        resumed = true;
        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
            if (!pollingStarted) {
                pollingStarted = true;
                pollOnlineStudents();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Closes the student action popup so that it does not outlive the paused page.
        if (tipDialog != null) {
            if (tipDialog.isShowing6()) {
                tipDialog.dismiss6();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Stores the flag before the check so that a running poll sees it and stops while the
        // fragment is hidden.
        this.hidden = isHidden;
        if (!hidden) {
            if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                if (!pollingStarted) {
                    pollingStarted = true;
                    pollOnlineStudents();
                }
                if (studentAdapter != null) {
                    // Refreshes the connection mark when the fragment is shown again.
                    studentAdapter.setConnected(PushStateManager.getInstance().isConnected());
                }
            }
        }
    }


    /**
     * Delivered on the main thread, so the adapter is updated directly; the state is read from
     * PushStateManager, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(ConnectEvent event) {
        if (studentAdapter != null) {
            studentAdapter.setConnected(PushStateManager.getInstance().isConnected());
        }
    }

    /**
     * True while a poll chain is scheduled. Every start site checks it and sets it, so only one
     * chain runs, and each stop path resets it so that onResume, onHiddenChanged or setOnlineMode
     * can start a new one.
     */
    boolean pollingStarted = false;

    // Polls the classroom's online students every 5 seconds while visible and in class
    private void pollOnlineStudents() {
        // Ends the chain and resets the flag when the page is paused, hidden or no longer in class
        // mode.
        if (!resumed || hidden || LoginPrefs.getLoginState(getAppContext()) != 2) {
            pollingStarted = false;
            return;
        }
        // Waits for loadLocalClass or loadStudents; each retry checks the stop conditions again.
        if (studentAdapter == null) {
            // the student list is not loaded yet, try again later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollOnlineStudents();
                }
            }, 1000);
            return;
        }
        // The cache hash is keyed by the classroom id stored in LoginPrefs.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(getAppContext());
        CacheManager.getInstance().getHash(key, new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(final Map<String, String> resultStrs) {
                // Checks again, because the state may have changed while the cache read was
                // running.
                if (!resumed || hidden || LoginPrefs.getLoginState(getAppContext()) != 2) {
                    pollingStarted = false;
                    return;
                }
                final List<SampleUser> online = new ArrayList<>();
                // Values that fail to parse are logged and skipped, so one bad entry does not stop
                // the count.
                for (String singleStr : resultStrs.values()) {
                    SampleUser singleUser = null;
                    try {
                        singleUser = SampleUser.getBeanFromStr(singleStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A user counts as online if the report time is within 72000 ms of now in
                    // either direction; e.g. a report 60 s old is kept and one 80 s old is
                    // dropped.
                    if (singleUser != null && Math.abs(System.currentTimeMillis() - singleUser.getReportTime()) < 72000L) {
                        online.add(singleUser);
                    }
                }
                // If the activity is gone, the chain ends without scheduling another poll.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The view updates and the new Handler both need the main thread; a Handler made
                // with no arguments binds to the looper of the thread that creates it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onlineNumText.setText(String.valueOf(online.size()));
                        studentAdapter.setOnlineUsers(online);
                        // The next poll is scheduled only after this result is applied, so polls
                        // never overlap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollOnlineStudents();
                            }
                        }, 5000);
                    }
                });
            }

            @Override
            public void onError(@NotNull Exception e) {
                // On error the online list is left as it was, and after the same checks the poll
                // is retried with the same delay.
                if (!resumed || hidden || LoginPrefs.getLoginState(getAppContext()) != 2) {
                    pollingStarted = false;
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollOnlineStudents();
                            }
                        }, 5000);
                    }
                });
            }
        });
    }

    /**
     * The most recently opened student action popup, dismissed in onPause if it is still showing.
     */
    DealPopup tipDialog;
}
