/*
 * Lists courses in a grid and opens a chosen course in a detail fragment added to the same
 * container. The login prefs decide the source: a network request filtered by stored subject,
 * grade and class ids, a request for all class courses, or the local course table. showCourses and
 * showSubjects turn the result into adapter nodes, and setupGrid binds them. Between onCreateView
 * and onDestroyView the fragment listens on EventBus for open events, which either start
 * CourseLoadThread or reload through loadCourses. Hide and show changes are forwarded to the
 * detail fragment, which is found by its tag.
 */
package com.fenvolio.pclass.answer;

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

import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CourseTreeAdapter;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.ScreenScale;
import com.fenvolio.pclass.old.db.bean.AllClassBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseListFragment extends BaseFragment {

    SwipeRefreshLayout refreshLayout;
    CourseTreeAdapter adapter;
    RecyclerView recyclerView;
    TextView tagView;
    View emptyView;
    /**
     * Holds the latest network course request; each network load replaces it.
     */
    RequestCall courseRequest;

    public CourseListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {

        // Events that arrive before initViews has bound refreshLayout, or after the fragment has
        // left its activity, are ignored.
        if (refreshLayout == null || getActivity() == null) {
            return;
        }

        if (event.isOpen) {

            // The tag text comes from the courses_tag preference and falls back to "-" when that
            // is unset.
            tagView.setText(SpUtil.getString2(getAppContext(),
                    "courses_tag", "-"));
            tagView.setVisibility(View.VISIBLE);

            new CourseLoadThread(this).start();

        } else {

            tagView.setVisibility(View.GONE);
            // The spinner is shown only for valid user types. This matches initViews, which
            // enables pull-to-refresh only for them.
            if (LoginPrefs.isValidUserType(getAppContext())) {
                refreshLayout.setRefreshing(true);
            }

            loadCourses();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CourseDetailFragment fragment = findCourseFragment();
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    public CourseDetailFragment findCourseFragment() {
        try {
            FragmentManager fm = getFragmentManager();
            // The tag must match the one openCourse adds under, the class's toString. Any
            // exception, such as a missing fragment manager or a fragment of another type, becomes
            // null.
            return (CourseDetailFragment) fm.findFragmentByTag(CourseDetailFragment.class.toString());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        tagView = (TextView) root.findViewById(R.id.textview_tag);
        emptyView = root.findViewById(R.id.page_empty_view);

        refreshLayout.setEnabled(LoginPrefs.isValidUserType(getAppContext()));

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // RefreshCourseTask is scheduled to run 300 ms after the views are bound.
        new Handler().postDelayed(new RefreshCourseTask(this), 300L);

        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
            tagView.setText(SpUtil.getString2(getAppContext(),
                    "courses_tag", "-"));
            tagView.setVisibility(View.VISIBLE);
        }
    }

    final void loadCourses() {

        emptyView.setVisibility(View.GONE);

        // There are three sources. A valid user with login state 2 gets the filtered request, any
        // other valid user gets the all-courses request, and everyone else reads the local
        // CourseDao table.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                loadCoursesByFilter();
            } else {
                loadAllCourses();
            }
        } else {
            loadLocalCourses();
        }
    }

    private void loadLocalCourses() {
        CourseDao dao = new CourseDao(getAppContext());
        List<CourseBean> courseList = dao.getAll();
        showCourses(courseList);
    }

    final void showCourses(List<CourseBean> courseList) {
        List<CourseTreeAdapter.CourseNode> nodes = new ArrayList<>();
        // An empty result still builds an empty adapter, so the old grid is replaced as well as
        // the empty view being shown.
        if (courseList == null || courseList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The subject id falls back to 1 when the stored value is missing or not a number, and
            // every node gets that same id.
            int subjectId = 1;
            try {
                subjectId = Integer.parseInt(SpUtil.getString2(getAppContext(),
                        "subject_id", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (CourseBean bean : courseList) {
                nodes.add(new CourseTreeAdapter.CourseNode(bean, subjectId));
            }
        }
        adapter = new CourseTreeAdapter(getAppContext(), nodes);
        adapter.setListener(new CourseTabListener(this));
        setupGrid();
    }

    public void loadCoursesByFilter() {

        // A missing subject or grade defaults to 0, and a missing class id to null. Unlike in
        // showCourses, a non-numeric stored id is not caught here.
        int subjectId = Integer.parseInt(SpUtil.getString2(getAppContext(),
                "subject_id", "0"));
        int gradeId = Integer.parseInt(SpUtil.getString2(getAppContext(),
                "grade_id", "0"));
        String classId = SpUtil.getString2(getAppContext(),
                "class_id", null);

        courseRequest = ClassroomRequests.requestCourseList(
                getAppContext(),
                subjectId, gradeId, classId,
                new CourseListCallback(this));
    }

    void showSubjects(List<AllSubjectBean> subjectList) {

        // Builds a flat node list. Each subject header is followed by the courses of its first
        // class only, or by a single empty node when the subject has no class or that class has no
        // courses. For example, subject A with no classes and subject B whose first class holds c1
        // and c2 give A, empty, B, c1, c2.
        List<CourseTreeAdapter.CourseNode> nodes = new ArrayList<>();

        // 所有科目
        for (AllSubjectBean subject : subjectList) {

            nodes.add(new CourseTreeAdapter.CourseNode(subject));

            // 每个科目只显示一个班
            if (subject.getClassList() == null ||
                    subject.getClassList().size() <= 0) {
                // 若此科目下没有班级, 则添加一个空节点
                nodes.add(new CourseTreeAdapter.CourseNode());
                continue;
            }
            AllClassBean classBean = subject.getClassList().get(0);

            // 若有课程, 则将课程添加至科目下
            if (classBean.getCourseList() == null
                    || classBean.getCourseList().size() <= 0) {
                nodes.add(new CourseTreeAdapter.CourseNode());
                continue;
            }
            for (CourseBean courseBean : classBean.getCourseList()) {
                nodes.add(new CourseTreeAdapter.CourseNode(courseBean, subject.getSubjectId()));
            }
        }
        adapter = new CourseTreeAdapter(getAppContext(), nodes);
        // Uses CourseDataListener, whereas showCourses attaches CourseTabListener.
        adapter.setListener(new CourseDataListener(this));
        setupGrid();
    }

    public void loadAllCourses() {

        courseRequest = ClassroomRequests.requestClassCourseList(
                getAppContext(),
                new CourseInfoCallback2(this));
    }

    public void openCourse(CourseTreeAdapter.CourseNode data) {

        // sendCourseEnter runs only for valid user types, but the detail page opens for everyone.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            RedisTasks.sendCourseEnter(
                    getAppContext(), data.courseId());
        }

        FragmentManager fm = getFragmentManager();

        CourseDetailFragment oldFragment = findCourseFragment();
        // The previous detail fragment is told its swipe finished and is removed before the new
        // one is added.
        if (oldFragment != null) {
            oldFragment.onSwipeFinished();
            fm.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }

        CourseDetailFragment fragment = CourseDetailFragment.newInstance(data.courseId(), data.courseName());
        // Adds the fragment under the tag that findCourseFragment looks up.
        // commitAllowingStateLoss lets this commit even after the activity has saved its state.
        fm.beginTransaction().add(R.id.fragment_container, fragment,
                fragment.getClass().toString()).commitAllowingStateLoss();

        // FetchTask receives the new fragment 500 ms later, which leaves time for the asynchronous
        // add transaction to run.
        new Handler().postDelayed(new FetchTask(this, fragment), 500L);
    }

    public void scrollToCourse(String courseId) {
        new Handler().postDelayed(new ReloadRunnable(this, courseId), 300L);
    }

    public void setupGrid() {

        // The span count is whatever ScreenScale returns for the course item height dimension;
        // ItemSpanLookup is given the same count.
        int column = ScreenScale.toScaledPixels(getActivity(), 0,
                getResources().getDimension(R.dimen.page_course_item_height));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getAppContext(), column);
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new ItemSpanLookup(this, column));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
