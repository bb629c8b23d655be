/*
 * Shows a popup that lists the first stored class's groups and students in a grid so the user can
 * pick who gets a reward. The list is read from the database on a worker thread, and the adapter
 * is installed later on the main thread. Until then the adapter field is null, and the select,
 * deselect and reward buttons do nothing. On reward it takes the unique jids of the selected
 * students, sends them to the server, updates the classroom cache, broadcasts a reward message and
 * adds one point to each local user record. It then passes the selection to the listener.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectContactAdapter;
import com.fenvolio.pclass.callback.ListCallback;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.TimeUtil;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudentRewardPopup {
    private Context context;

    private PopupWindow popupWindow;

    public StudentRewardPopup(Context context) {
        this.context = context;
    }

    /**
     * Null until the background load posts it, and it stays null when no class is stored.
     */
    private SelectContactAdapter adapter;
    private ListCallback<SelectContactAdapter.SelectItem> selectionListener;

    public void setSelectionListener(ListCallback<SelectContactAdapter.SelectItem> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Runs the setup and the one database load only on the first call, then reuses the window.
     */
    private PopupWindow getPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_popup_reward2, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // A tap on the root view outside any child that handles clicks closes the popup.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.studentRecyclerView);
            new Thread() {
                public void run() {
                    List<OnlineClassBean> list = new OnlineClassDao(context).getAll();
                    // With no stored class the adapter is never created.
                    if (list.size() == 0) {
                        return;
                    }
                    final List<SelectContactAdapter.SelectItem> items = new ArrayList<>();
                    // Only the first class is used. Each group row is followed by its members, in
                    // order.
                    for (final GroupBean groupBean : list.get(0).getGroups()) {
                        items.add(new SelectContactAdapter.SelectItem(groupBean));
                        for (GURelation gu : groupBean.getGuRelations()) {
                            items.add(new SelectContactAdapter.SelectItem(gu.getUserBean()));
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new SelectContactAdapter(context, items);
                            final GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // Group rows span all 5 columns, so a group of 7 students
                                    // takes a header row and then rows of 5 and 2.
                                    return adapter.isGroup(position) ? 5 : 1;
                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            }.start();
            view.findViewById(R.id.unSelectBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null) {
                        adapter.deselectAll();
                    }
                }
            });
            view.findViewById(R.id.allSelectBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                }
            });
            view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.rewardBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter == null) {
                        return;
                    }
                    List<SelectContactAdapter.SelectItem> itemList = adapter.getItems();
                    String rewardName = null;
                    Set<String> receiversSet = new HashSet<>();
                    List<SelectContactAdapter.SelectItem> selectedList = new ArrayList<>();
                    int count = 0;
                    // Group rows are skipped. count counts every selected student row, even rows
                    // that share a jid, but only the first three names go into rewardName.
                    // Selecting A to E gives "A、B、C".
                    for (int i = 0; i < itemList.size(); i++) {
                        SelectContactAdapter.SelectItem item = itemList.get(i);
                        if (!item.isGroup && item.selected) {
                            receiversSet.add(item.jid);
                            selectedList.add(item);
                            count++;
                            if (rewardName == null) {
                                rewardName = item.userName;
                            } else if (count <= 3) {
                                rewardName = rewardName + "、" + item.userName;
                            }
                        }
                    }
                    // The check uses the jid set, so a toast appears and the popup stays open when
                    // no student is selected.
                    if (receiversSet.size() == 0) {
                        ToastUtil.showShortToastRes(context, R.string.error_atleast_one);
                        return;
                    }
                    popupWindow.dismiss();
                    // The array comes from a HashSet, so the receiver order is not defined.
                    final String[] receivers = receiversSet.toArray(new String[0]);
                    // 发送积分到服务器
                    ApiRequests2.sendEvents(context, receivers, 1);
                    ClassroomCache.addClassmatesScore(context, receivers);
                    String receiverList = "";
                    // One receiver is sent as is; several are each wrapped in asterisks, so
                    // ["a","b"] becomes "*a**b*".
                    if (receivers.length == 1) {
                        receiverList = receivers[0];
                    } else {
                        for (String s : receivers) {
                            receiverList += "*" + s + "*";
                        }
                    }
                    // With more than three students "等" is appended, giving "A、B、C等" followed by
                    // the tag_reward text.
                    RoomActionSender.sendReward(context, receiverList, rewardName + (count > 3 ? "等" : "") + context.getResources().getString(R.string.tag_reward));
                    // 积分+1
                    new Thread() {
                        public void run() {
                            // Missing users are skipped. For each found user, both score fields go
                            // up by 1 and the last score time is set to now.
                            for (String jid : receivers) {
                                UserDao dao = new UserDao(context);
                                UserBean userBean = dao.queryByJid(jid);
                                if (userBean != null) {
                                    userBean.setShowScore(userBean.getShowScore() + 1);
                                    userBean.setClassScore(userBean.getClassScore() + 1);
                                    userBean.setLastScoreTime(TimeUtil.now());
                                    dao.save(userBean);
                                }
                            }
                        }
                    }.start();
                    // The listener is called at once, without waiting for the score thread. It
                    // gets every selected student row, which may repeat a jid.
                    if (selectionListener != null) {
                        selectionListener.onListResult(selectedList);
                    }
                }
            });
        }
        return popupWindow;
    }

    public void show(Activity activity) {
        // Puts the popup under the status bar, measured with the application context.
        getPopup().showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DisplayUtil.getStatusBarHeight(activity.getApplicationContext()));
    }
}
