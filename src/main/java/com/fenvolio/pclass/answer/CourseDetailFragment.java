/*
 * Shows one course as a pager with a courseware page, plus a paper page and tab click handlers
 * when the user type is valid. For valid users the course is read from the local CourseDao. A
 * missing course removes the fragment, and a course with no courseware and no papers is fetched
 * from the network behind a loading animation. Otherwise the tabs are built from stored data.
 * EventBus registration lasts from onCreateView to onDestroyView, and onDestroy cancels the
 * request and removes the pager pages from the activity's fragment manager.
 */
package com.fenvolio.pclass.answer;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.http.okHttp.call.RequestCall;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.page.superpage.BaseSupportFragment;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailFragment extends BaseFragment {

    ViewPager viewPager;
    //ViewPager 适配器
    CourseTabAdapter pagerAdapter;

    TextView leftTab, rightTab;

    ImageView loadingImage;

    AnimationDrawable loadingAnimation;

    View loadingLayout, backButton, emptyView;

    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the latest course info request so onDestroy can cancel it; each new request overwrites
     * it.
     */
    RequestCall requestHandle;

    /**
     * 根据课程id和课程名创建CourseDetailFragment实例
     */
    public static CourseDetailFragment newInstance(String courseId, String courseName) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        // The "courseId" and "courseName" keys are read back by getCourseId and onViewCreated, so
        // all three must use the same spelling.
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("courseName", courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getCourseId() {
        return getArguments().getString("courseId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroyView, so PclassOpenEvent only
        // arrives while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_course_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.cl_loading_layout);
        loadingImage = (ImageView) view.findViewById(R.id.cl_loading_image);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tab_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.hs_tab_select_color);

        TextView titleView = (TextView) view.findViewById(R.id.subject_title_textview);
        titleView.setText(getArguments().getString("courseName"));

        backButton = view.findViewById(R.id.cl_cancel_button);
        backButton.setOnClickListener(new RetryClickListener(this));

        viewPager = (ViewPager) view.findViewById(R.id.subject_container);
        emptyView = view.findViewById(R.id.lesson_request_panel);

        leftTab = (TextView) view.findViewById(R.id.hstc_handout_textview);
        rightTab = (TextView) view.findViewById(R.id.hstc_mistake_book_textview);

        final String courseId = getArguments().getString("courseId");

        refreshLayout.setOnRefreshListener(new TabReloadRefreshListener(this, courseId));

        // Valid users take the local-data path below, while other users get only the courseware
        // page and never touch the database here.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            emptyView.setVisibility(View.VISIBLE);
            CourseDao dao = new CourseDao(getAppContext());
            CourseBean courseBean = dao.getById(courseId);
            if (courseBean == null) {
                // No stored course means there is nothing to show, so the fragment removes itself
                // through onSwipeFinished.
                onSwipeFinished();
            } else {
                // The network is used only when both lists are null or empty; if either list has
                // items, the tabs are built from local data.
                if ((courseBean.getCoursewareBeans() == null || courseBean.getCoursewareBeans().size() == 0)
                        && (courseBean.getCoursePagerBeans() == null || courseBean.getCoursePagerBeans().size() == 0)) {
                    requestHandle = requestCourseData(courseId);
                } else {
                    showTabs(courseId, true);
                }
            }
        } else {
            emptyView.setVisibility(View.GONE);
            titleView.setEms(15);
            showTabs(courseId, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent course info request, if there is one.
        if (requestHandle != null) {
            requestHandle.cancel();
        }
        // The pages were added through the activity's support fragment manager, so they are
        // removed there one transaction at a time. A failing commit is logged and the loop goes
        // on.
        if (pagerAdapter != null && pagerAdapter.getPages() != null) {
            ArrayList<BaseSupportFragment> fragments = pagerAdapter.getPages();
            android.support.v4.app.FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
            for (android.support.v4.app.Fragment fragment : fragments) {
                try {
                    android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                } catch (Exception e) {
                    Logger.logError(CourseDetailFragment.class + "- " + e.toString());
                }
            }
        }
    }

    public void showTabs(String courseId, boolean isValid) {
        // The adapter is built only once. Later calls only run onFragmentPrepared on each page and
        // ignore courseId and isValid.
        if (pagerAdapter == null) {
            ArrayList<BaseSupportFragment> pages = new ArrayList<>();
            pages.add(CoursewareFragment2.newInstance(courseId));
            // Only valid users get the paper page and the tab click handlers; other users see one
            // page, and showTabs sets no tab listeners for them.
            if (isValid) {
                pages.add(CoursePagerFragment.newInstance(courseId));
                leftTab.setOnClickListener(new FirstTabClickListener(this));
                rightTab.setOnClickListener(new SecondTabClickListener(this));
            }
            pagerAdapter = new CourseTabAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager(), pages);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // A limit of 2 covers both possible pages, so neither is dropped when it goes off
            // screen.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setOnPageChangeListener(new PageTabChangeListener(this));
        } else {
            pagerAdapter.refreshPages();
        }
    }

    /**
     * Shows the loading layout first, then issues the request and returns its handle so callers
     * can store it for cancellation.
     */
    final RequestCall requestCourseData(String courseId) {
        startLoadingAnimation();
        return ClassroomRequests.requestCourseInfo(getAppContext(), courseId, new CourseInfoCallback(this, courseId));
    }

    public void reloadFirstTab() {
        // Precondition: showTabs has already run, because pagerAdapter is used without a null
        // check, and page 0 is always the CoursewareFragment2 added first.
        CoursewareFragment2 fragment2 = (CoursewareFragment2) pagerAdapter.getPages().get(0);
        if (fragment2 != null) {
            fragment2.checkAdapter();
        }
    }

    private void startLoadingAnimation() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    final void stopLoadingAnimation() {
        // The null check lets this run before any animation has started; the layout is hidden
        // either way.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        // On an open event, a course missing from the database removes the fragment 300 ms later,
        // and otherwise the data is fetched again. A close event always fetches again.
        if (event.isOpen) {//展开
            CourseDao dao = new CourseDao(getAppContext());
            CourseBean bean = dao.getById(getCourseId());
            if (bean == null) {
                new Handler().postDelayed(new RemoveFragmentTask(this), 300);
            } else {
                requestHandle = requestCourseData(getCourseId());
            }

        } else {//收起
            requestHandle = requestCourseData(getCourseId());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSwipeFinished() {
        // Removes this fragment and the CourseWareImgFragment found by its tag; if none is found,
        // a new, never-added instance is passed to remove. commitAllowingStateLoss lets these run
        // even after state has been saved.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().remove(getOrCreateFragment()).commitAllowingStateLoss();
    }

    private CourseWareImgFragment getOrCreateFragment() {
        // The tag is the Class toString, for example "class
        // com.fenvolio.pclass.answer.CourseWareImgFragment".
        CourseWareImgFragment page =
                (CourseWareImgFragment) findFragmentByTag2(CourseWareImgFragment.class.toString());
        if (page == null) {
            page = new CourseWareImgFragment();
        }
        return page;
    }

    private Fragment findFragmentByTag2(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Any failure in fetching page 0, such as a null adapter before the tabs exist, is
        // printed, and then the forward is skipped.
        CoursewareFragment2 fragment2 = null;
        try {
            fragment2 = (CoursewareFragment2) pagerAdapter.getPages().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment2 != null) {
            fragment2.onHiddenChanged(hidden);
        }
    }

    /**
     * Serves the list passed in as a fixed set of pages; getPages returns that same list, not a
     * copy.
     */
    public class CourseTabAdapter extends android.support.v4.app.FragmentPagerAdapter {

        ArrayList<BaseSupportFragment> pages;

        public CourseTabAdapter(android.support.v4.app.FragmentManager fm, ArrayList<BaseSupportFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public ArrayList<BaseSupportFragment> getPages() {
            return pages;
        }

        /**
         * Calls onFragmentPrepared on each page in list order; showTabs uses this on every call
         * after the first.
         */
        public void refreshPages() {
            for (BaseSupportFragment fragment : pages) {
                fragment.onFragmentPrepared();
            }
        }
    }
}
