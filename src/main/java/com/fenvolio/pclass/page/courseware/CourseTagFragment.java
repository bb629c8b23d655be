/*
 * Shows courses as a grid and opens a course detail fragment when an item is picked. refreshData
 * picks the data source. Online users clear the cached courseware, course and pager tables, then
 * fetch either every subject (requestCourses) or one class's courses (requestClassCourses, when
 * the login state is 2). Offline users read the cached course table. Either fetch path saves what
 * it receives, then bindSubjects or bindCourses builds a fresh CourseAdapter and setupGrid
 * attaches it. A tapped course, or one asked for through selectCourse, replaces the single
 * CourseInfoFragment found by its class-name tag, and PclassOpenEvent messages switch between the
 * cached list and a fresh fetch.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.http.okHttp.request.DownloadCall;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CourseAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.ACvASBean;
import com.fenvolio.pclass.db.bean.AllClassBean;
import com.fenvolio.pclass.db.bean.AllSubjectBean;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.dao.ACvASDao;
import com.fenvolio.pclass.db.dao.AllClassDao;
import com.fenvolio.pclass.db.dao.AllSubjectDao;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursePagerDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.ColumnWidthCalc;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.ClassCourseInfoBean;
import com.fenvolio.pclass.http.bean.CourseInfoBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课件标签
 */
public class CourseTagFragment extends BaseFragment {

    /**
     * Swipe-to-refresh container. Its spinner is started before a fetch, and the network callbacks
     * stop it.
     */
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each bind. setupGrid's span lookup and selectCourse both read
     * its item list, so they rely on a bind having already happened.
     */
    CourseAdapter courseAdapter;
    TextView titleText;
    View emptyView;
    /**
     * Handle of the latest fetch; each request method overwrites it.
     */
    DownloadCall request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so eventSubscribe only receives events
        // while this view exists.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.layout_fragment_tag_course_30, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.c1);
        recyclerView = (RecyclerView) view.findViewById(R.id.lftc_rlv);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        emptyView = view.findViewById(R.id.emptyView);
        ////////// 是在线用户才能刷新
        refreshLayout.setEnabled(LoginPrefs.isOnlineUser(getAppContext()));
        /////////// 设置刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // resetLoading acts on the adapter from the previous bind, which stays attached
                // until the new fetch binds a replacement.
                refreshData();
                if (courseAdapter != null)
                    courseAdapter.resetLoading();
            }
        });
        // The first load is deferred by 300 ms, and the activity check below stops it if the
        // activity has gone by then. Offline loading never stops the spinner, so the spinner is
        // only started for online users.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LoginPrefs.isOnlineUser(getAppContext()))
                    refreshLayout.setRefreshing(true);

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                refreshData();
            }
        }, 300);
        // Login state 2 is the same state that makes refreshData use the class-specific request,
        // so the title label appears together with that request.
        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
            // 课堂登录状态下显示课程标签
            titleText.setText(PrefsHelper.getString2(getAppContext(), "courses_tag", "-"));
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty view is hidden first so an earlier empty result does not linger during loading.
     * The three local tables are wiped before the request goes out, so if it fails the course
     * cache stays empty until a later success.
     */
    private void refreshData() {
        emptyView.setVisibility(View.GONE);
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            new CoursewareDao(getAppContext()).deleteAll();
            new CourseDao(getAppContext()).deleteAll();
            new CoursePagerDao(getAppContext()).deleteAll();
            if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                requestClassCourses();
            } else {
                requestCourses();
            }
        } else {
            loadLocalCourses();
        }
    }

    private void loadLocalCourses() {
        // 用本地数据填充更新所有课程列表
        bindCourses(new CourseDao(getAppContext()).getAll());
    }

    /**
     * Fetches every subject with its classes and courses. The database writes run on a new thread,
     * and the list is bound on the UI thread only after all saves finish and only if the activity
     * is still alive.
     */
    public void requestCourses() {
        request = ApiRequests.fetchClassroomInfo(getAppContext(), new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // Errors whose text contains "Canceled" are ignored, as are callbacks arriving
                // after the fragment lost its context. Otherwise the spinner stops and a
                // network-error toast is shown.
                if (!e.toString().contains("Canceled") && getAppContext() != null) {
                    refreshLayout.setRefreshing(false);
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                }
            }

            @Override
            public void onString(String json) {
                if (getAppContext() != null) {
                    refreshLayout.setRefreshing(false);
                    // Result 1 means success. Any other result shows the server's message and
                    // leaves the current list untouched.
                    final CourseInfoBean entity = new Gson().fromJson(json, CourseInfoBean.class);
                    if (entity.getResult() == 1) {// 请求成功，更新数据源及ui
                        new Thread() {
                            @Override
                            public void run() {
                                AllSubjectDao subjectDao = new AllSubjectDao(getAppContext());
                                AllClassDao classDao = new AllClassDao(getAppContext());
                                ACvASDao aCvASDao = new ACvASDao(getAppContext());
                                // The ACvASDao table is cleared before the loop, so afterwards it
                                // holds only the class–subject pairs from this response.
                                aCvASDao.clearAll();
                                for (AllSubjectBean subject : entity.getData().getSubjectList()) {
                                    subjectDao.save(subject);
                                    for (AllClassBean classBean : subject.getClassList()) {
                                        classDao.save(classBean);
                                        aCvASDao.save(new ACvASBean(classBean, subject));
                                        // Classes with a null or empty course list add nothing to
                                        // the course table.
                                        if (classBean.getCourseList() != null && classBean.getCourseList().size() > 0) {
                                            CourseDao courseDao = new CourseDao(getAppContext());
                                            for (CourseBean courseBean : classBean.getCourseList()) {
                                                courseDao.save(courseBean);
                                            }
                                        }
                                    }
                                }
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bindSubjects(entity.getData().getSubjectList());
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        ToastUtil.showShortToastText(getAppContext(), entity.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Reads the class from preferences under subject_id, grade_id and class_id. The two numeric
     * ids default to 0 when absent.
     */
    public void requestClassCourses() {
        int subjectId = Integer.parseInt(PrefsHelper.getString2(getAppContext(), "subject_id", "0"));
        int gradeId = Integer.parseInt(PrefsHelper.getString2(getAppContext(), "grade_id", "0"));
        String classId = PrefsHelper.getString2(getAppContext(), "class_id", null);

        request = ApiRequests.fetchSubjectClassList(getAppContext(), subjectId, gradeId, classId, new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                if (!e.toString().contains("Canceled") && getAppContext() != null) {
                    refreshLayout.setRefreshing(false);
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                }
            }

            @Override
            public void onString(String json) throws Exception {
                if (getAppContext() != null) {
                    refreshLayout.setRefreshing(false);
                    ClassCourseInfoBean entity = new Gson().fromJson(json, ClassCourseInfoBean.class);
                    if (entity.getResult() == 1) {// 请求成功，更新数据源及ui
                        // A null or empty list goes to bindCourses(null), which shows the empty
                        // view and binds an empty adapter. Otherwise each course is saved locally
                        // and bound in server order.
                        if (entity.getData().getCourseList() == null
                                || entity.getData().getCourseList().size() == 0) {
                            bindCourses(null);
                        } else {
                            List<CourseBean> list = new ArrayList<>();
                            CourseDao courseDao = new CourseDao(getAppContext());
                            for (CourseBean courseBean : entity.getData().getCourseList()) {
                                courseDao.save(courseBean);
                                list.add(courseBean);
                            }
                            bindCourses(list);
                        }
                    } else {
                        ToastUtil.showShortToastText(getAppContext(), entity.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 显示
     */
    private void bindSubjects(List<AllSubjectBean> subjectBeanList) {
        // Flattens subjects into grid items. Each subject adds its own item, followed by the
        // courses of its first class only. A subject with no classes, or whose first class has no
        // courses, adds one empty placeholder item instead. Two subjects, the first with three
        // courses in class 0 and the second with none, give: subject, three courses, subject,
        // placeholder.
        List<CourseAdapter.CourseItem> items = new ArrayList<>();
        for (AllSubjectBean subject : subjectBeanList) {
            items.add(new CourseAdapter.CourseItem(subject));
            if (subject.getClassList() != null && subject.getClassList().size() > 0) {
                AllClassBean classBean = subject.getClassList().get(0);
                if (classBean.getCourseList() != null && classBean.getCourseList().size() > 0) {
                    for (CourseBean course : classBean.getCourseList()) {
                        items.add(new CourseAdapter.CourseItem(course, subject.getSubjectId()));
                    }
                } else {
                    items.add(new CourseAdapter.CourseItem());
                }
            } else {// 占位
                items.add(new CourseAdapter.CourseItem());
            }
        }
        courseAdapter = new CourseAdapter(getAppContext(), items);
        courseAdapter.setListener(new Callback<CourseAdapter.CourseItem>() {
            @Override
            public void onResult(CourseAdapter.CourseItem entity) {
                onCourseSelected(entity);
            }
        });
        setupGrid();
    }

    /**
     * 显示
     */
    private void bindCourses(List<CourseBean> list) {
        // subjectId falls back to 1 when the preference is missing or not a number, and every item
        // in the list shares that single id.
        List<CourseAdapter.CourseItem> items = new ArrayList<>();
        int subjectId = 1;
        // An empty or null list still replaces the adapter, so the old list leaves the grid while
        // the empty view appears.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            try {
                subjectId = Integer.parseInt(PrefsHelper.getString2(getAppContext(), "subject_id", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (CourseBean courseBean : list) {
                items.add(new CourseAdapter.CourseItem(courseBean, subjectId));
            }
        }
        courseAdapter = new CourseAdapter(getAppContext(), items);
        courseAdapter.setListener(new Callback<CourseAdapter.CourseItem>() {
            @Override
            public void onResult(CourseAdapter.CourseItem entity) {
                onCourseSelected(entity);
            }
        });
        setupGrid();
    }

    public void setupGrid() {

        // The column count comes from the activity width and the dt_280 dimension. In the span
        // lookup, a type-1 item takes one column and any other type spans the full row. With 4
        // columns, type-1 items sit four to a row, while any other item takes a row alone.
        final int spanCount = ColumnWidthCalc.calcColumnWidth(getActivity(), 0, getResources().getDimension(R.dimen.dt_280));
        final GridLayoutManager manager = new GridLayoutManager(getAppContext(), spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return courseAdapter.getItems().get(position).getType() == 1 ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(courseAdapter);
    }

    /**
     * Online users first report entering the course through RoomActionSender. The old detail
     * fragment gets onSwiped before removal, then the new one is added under its class name, the
     * tag that getCurrentFragment looks up.
     */
    public void onCourseSelected(CourseAdapter.CourseItem entity) {
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            RoomActionSender.sendEnterCourse(getAppContext(), entity.getCourseId());
        }
        FragmentManager manager = getFragmentManager();
        CourseInfoFragment oldFrag = getCurrentFragment();
        if (oldFrag != null) {
            oldFrag.onSwiped();
            manager.beginTransaction().remove(oldFrag)
                    .commitAllowingStateLoss();
        }
        final CourseInfoFragment newFrag = CourseInfoFragment.newInstance(entity.getCourseId(), entity.getCourseName());
        manager.beginTransaction().add(R.id.lftc_viewgroup, newFrag, newFrag.getClass().toString())
                .commitAllowingStateLoss();
        // Commits are asynchronous, so refreshOutline waits 500 ms for the add to take effect. It
        // is skipped if the activity is gone, and any exception is logged instead of thrown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null)
                        newFrag.refreshOutline();
                } catch (Exception e) {
                    Logger.
                            logError(this.getClass() + "- " + e.toString());
                }
            }
        }, 500);
    }

    /**
     * Returns null both when no detail fragment is present and when the lookup throws, for example
     * when no fragment manager is available.
     */
    public CourseInfoFragment getCurrentFragment() {
        try {
            return (CourseInfoFragment) getFragmentManager().findFragmentByTag(CourseInfoFragment.class.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据加载过来的courseId选择对应课程
     */
    public void selectCourse(final String courseId) {
        // Works in two 300 ms steps. First, if the open detail already shows courseId nothing
        // happens; otherwise that detail gets onSwiped. Then the adapter's type-1 items are
        // scanned, and the first whose course id matches is opened through onCourseSelected. If
        // nothing matches, nothing is opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CourseInfoFragment frag = getCurrentFragment();
                if (frag != null) {
                    if (frag.getCourseId().equals(courseId)) {
                        return;
                    } else {
                        frag.onSwiped();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (CourseAdapter.CourseItem item : courseAdapter.getItems()) {
                            if (item.getType() == 1 &&
                                    courseId.equals(item.getCourseId())) {
                                onCourseSelected(item);
                                break;
                            }
                        }
                    }
                }, 300);
            }
        }, 300);
    }

    /**
     * 隐藏或显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the hidden state on to the open detail fragment, so it follows this fragment when
        // hidden or shown.
        super.onHiddenChanged(hidden);
        CourseInfoFragment frag = getCurrentFragment();
        if (frag != null)
            frag.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        // Events that arrive before initViews has run, or after detachment, are ignored.
        if (refreshLayout == null || getActivity() == null) return;

        // An open event shows the class title and rebinds from the local course table on a
        // background thread, checking the activity again before touching views. A close event
        // hides the title and runs a full refreshData, showing the spinner only for online users.
        if (event.isOpen) {
            // 刷新数据这个时候应该使用本地数据
            titleText.setText(PrefsHelper.getString2(getAppContext(), "courses_tag", "-"));
            titleText.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    final List<CourseBean> list = new CourseDao(getAppContext()).getAll();
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            bindCourses(list);
                        }
                    });
                }
            }.start();
        } else {
            titleText.setVisibility(View.GONE);
            if (LoginPrefs.isOnlineUser(getAppContext()))
                refreshLayout.setRefreshing(true);
            refreshData();
        }
    }

}
