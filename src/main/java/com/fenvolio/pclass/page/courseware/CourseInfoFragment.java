/*
 * Shows a course's outline as a pager with a courseware page and, for online users, a test-paper
 * page. For online users the course comes from the local CourseDao, and it is fetched through
 * ApiRequests.fetchCourseClasses only when the cached course has neither courseware nor papers. A
 * successful response replaces that course's stored courseware and paper rows, and showTabs then
 * builds the CourseTabAdapter once; later calls only ask each page to reload. The fragment listens
 * on EventBus between onCreateView and onDestroyView, where a PclassOpenEvent with isOpen set
 * triggers another fetch. onSwiped closes this fragment together with the image viewer, and
 * onDestroy cancels the last request.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.n;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.dialog.CenterPopup;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursePagerBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursePagerDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.OneCourseBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.page.superpage.SimpleFragment;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课件大纲页面:展示课件列表 和 课后作业试卷
 * 在这里发起 getCourseInfo 请求
 */
public class CourseInfoFragment extends BaseFragment {

    View backButton,tabBgView;
    ViewPager viewPager;
    TextView coursewareTab,pagerTab;
    View loadingView;
    ImageView animImage;
    SwipeRefreshLayout refreshLayout;

    /**
     * Handle of the most recent course-info request; each refresh or open event overwrites it, and
     * onDestroy cancels only the one it holds last.
     */
    DownloadCall courseInfoCall;
    /**
     * Set by showLoading from the spinner image's background; hideLoading stops it only if it has
     * been set.
     */
    AnimationDrawable loadingAnimation;
    /**
     * Created on the first showTabs call and then kept; once it is non-null, later showTabs calls
     * reload the pages instead of rebuilding the pager.
     */
    CourseTabAdapter tabAdapter;

    /**
     * Stores the id and display name in the arguments, so they survive re-creation; getCourseId
     * and onViewCreated read them back from there.
     */
    public static CourseInfoFragment newInstance(String courseId,String courseName) {

        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId",courseId);
        bundle.putString("courseName",courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so PclassOpenEvent is only handled
        // while the view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_fragment_course_info,container,false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public String getCourseId(){
        // Reads the arguments written by newInstance; it throws if the fragment was created
        // without arguments.
        return getArguments().getString("courseId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.lfci_view_loading);
        animImage = (ImageView) view.findViewById(R.id.lfci_img_anim);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setColorSchemeResources(R.color.c1);
        TextView courseNameView = (TextView) view.findViewById(R.id.lfci_txt_back);
        courseNameView.setText(getArguments().getString("courseName"));

        backButton = view.findViewById(R.id.lfci_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reuses onSwiped, so it closes the image viewer as well as this
                // fragment.
                onSwiped();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.lfci_viewpager);
        tabBgView = view.findViewById(R.id.lfci_btn_bg);
        coursewareTab = (TextView) view.findViewById(R.id.lfci_btn_courseware);
        pagerTab = (TextView) view.findViewById(R.id.lfci_btn_pager);

        // Made final so the refresh listener below can capture it.
        final String courseId = getArguments().getString("courseId");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always refetches, even when data is cached; both request
                // callbacks clear the refresh spinner.
                courseInfoCall = requestCourseInfo(courseId);
            }
        });

        // Online users get the two-tab header and data from the local course table. Offline users
        // skip the network and get only the courseware page.
        if(LoginPrefs.isOnlineUser(getAppContext())) {
            tabBgView.setVisibility(View.VISIBLE);
            CourseBean courseBean = new CourseDao(getAppContext()).findById(courseId);

            if (courseBean == null) {
                // A course that is missing from the local table closes the page at once, without
                // any request.
                onSwiped();
            } else {
                // Either non-empty list counts as cached data: for example, 3 coursewares and 0
                // papers shows the tabs without a request, while 0 and 0 fetches.
                if ((courseBean.getCoursewareBeans() != null && courseBean.getCoursewareBeans().size() != 0)
                        || (courseBean.getCoursePagerBeans() != null && courseBean.getCoursePagerBeans().size() != 0)) {
                    showTabs(courseId, true);
                } else {
                    courseInfoCall = requestCourseInfo(courseId);
                }
            }
        }else{
            tabBgView.setVisibility(View.GONE);
            // With the tab header gone, the title view is given a width of 15 ems.
            courseNameView.setEms(15);
            showTabs(courseId,false);
        }
    }

    /**
     * 显示课件
     */
    public void showTabs(String courseId,boolean hasPaper){
        // Builds the pager only once. A second call, for example after a refresh, keeps the
        // adapter and its fragments and only makes each page reread the database through closeAll.
        if(tabAdapter == null){
            ArrayList<SimpleFragment> fragments = new ArrayList<>();
            fragments.add(CoursewareFragment.newInstance(courseId));

            // Without papers the pager holds just the courseware page, and the tab labels get no
            // click handlers.
            if(hasPaper){
                fragments.add(CourseTestPaperFragment.newInstance(courseId));

                coursewareTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(0);
                    }
                });
                pagerTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(1);
                    }
                });
            }

            // Uses the activity's support manager, which is the same manager onDestroy later walks
            // for these page fragments.
            tabAdapter = new CourseTabAdapter(((AppCompatActivity) getActivity()).getSupportFragmentManager(), fragments);
            viewPager.setAdapter(tabAdapter);

            viewPager.setCurrentItem(0);
            // A limit of 2 covers both pages, so switching tabs does not destroy either page.
            viewPager.setOffscreenPageLimit(2);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 colors the courseware label white; any other page colors the paper
                    // label white and swaps the switch background.
                    if(position == 0){
                        coursewareTab.setTextColor(getResources().getColor(R.color.white));
                        pagerTab.setTextColor(getResources().getColor(R.color.f1));
                        tabBgView.setBackgroundResource(R.drawable.nav_btn_switch_01);
                    }else{
                        coursewareTab.setTextColor(getResources().getColor(R.color.f1));
                        pagerTab.setTextColor(getResources().getColor(R.color.white));
                        tabBgView.setBackgroundResource(R.drawable.nav_btn_switch_02);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }else{
            tabAdapter.closeAll();
        }
    }

    @Override
    public void onSwiped() {
        //close imgFragment
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().remove(getImageFragment()).commitAllowingStateLoss();
    }

    private Fragment findFragment(String tag){
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Falls back to a new, never-added instance when no fragment carries the ImagePageFragment
     * class-name tag, so onSwiped always has a non-null fragment to pass to remove.
     */
    private ImagePageFragment getImageFragment(){
        ImagePageFragment imageFragment = (ImagePageFragment) findFragment(ImagePageFragment.class.toString());
        return imageFragment == null ? new ImagePageFragment() : imageFragment;
    }

    private DownloadCall requestCourseInfo(final String courseId){
        // The loading overlay is shown before the call, and both callbacks hide it again.
        showLoading();

        return ApiRequests.fetchCourseClasses(getAppContext(), courseId, new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Logger.logError("getCourseInfo "+e.toString());
                // Callbacks can arrive after the fragment has left its activity; this check then
                // skips all UI work.
                if(getActivity() != null){
                    refreshLayout.setRefreshing(false);

                    hideLoading();

                    // A cancelled call is recognised from the exception text and ends without a
                    // popup. Any other failure shows the error popup and closes the page.
                    if(!e.toString().contains("Canceled")){
                        new CenterPopup(getAppContext()).setIconRes(R.drawable.login_icon_remind)
                                .setMessageRes(R.string.error_enter_classroom_error)
                                .showWithTimeout(getActivity());

                        onSwiped();
                    }
                }
            }

            @Override
            public void onString(String arg0) {
                if(getActivity() != null){
                    refreshLayout.setRefreshing(false);
                    hideLoading();

                    // Parses the whole body with Gson; result 1 stores the lists and shows the
                    // tabs, result 2 hands off to LoginActivity.clearPenAndRestartWithHint, and
                    // any other value shows the server message and closes the page.
                    OneCourseBean courseBean = new Gson().fromJson(arg0,OneCourseBean.class);
                    if(courseBean.getResult() == 1){
                        // Re-reads the course so the saved rows can point at it; if it has
                        // vanished in the meantime, the page closes and nothing is saved.
                        CourseBean bean = new CourseDao(getAppContext()).findById(courseId);
                        if (bean == null) {
                            onSwiped();
                            return;
                        }
                        //save doc list
                        if(courseBean.getData().getCoursewareList() != null){
                            CoursewareDao coursewareDao = new CoursewareDao(getAppContext());
                            coursewareDao.deleteByCourseId(bean.getCourseId());

                            if (courseBean.getData().getCoursewareList().getDocList() != null ) {
                                for (CoursewareBean courseware : courseBean.getData().getCoursewareList().getDocList()) {
                                    // Ids join the course id and courseware id, so course 12 with
                                    // courseware 7 gives "12*7". Docs are stored with type 1 and
                                    // media with type 2.
                                    courseware.setId(bean.getCourseId() + "*" + courseware.getCoursewareId());
                                    courseware.setCoursewareType2(1);
                                    courseware.setCourseBean(bean);
                                    coursewareDao.save(courseware);
                                }
                            }
                            if (courseBean.getData().getCoursewareList().getMediaList() != null ) {
                                for (CoursewareBean courseware : courseBean.getData().getCoursewareList().getMediaList()) {
                                    courseware.setId(bean.getCourseId() + "*" + courseware.getCoursewareId());
                                    courseware.setCoursewareType2(2);
                                    courseware.setCourseBean(bean);
                                    coursewareDao.save(courseware);
                                }
                            }
                        }
                        //save paper list
                        if(courseBean.getData().getTestPaperList() != null){
                            CoursePagerDao coursePagerDao = new CoursePagerDao(getAppContext());
                            coursePagerDao.deleteByCourseId(bean.getCourseId());

                            for(CoursePagerBean pagerBean: courseBean.getData().getTestPaperList()){
                                pagerBean.setId(bean.getCourseId() + "*" + pagerBean.getTestPaperId());
                                pagerBean.setCourseBean(bean);
                                coursePagerDao.save(pagerBean);
                            }
                        }

                        // Runs even when neither list was present; on a repeated fetch this only
                        // makes the existing pages reload.
                        showTabs(courseId, true);
                    }else if(courseBean.getResult() == 2){
                        // Needs the activity; the getActivity check above guarantees it is
                        // non-null here.
                        LoginActivity.clearPenAndRestartWithHint(getActivity(),true);
                    }else{
                        new CenterPopup(getAppContext()).setIconRes(R.drawable.login_icon_remind)
                                .setMessage(courseBean.getMsg()).showWithTimeout(getActivity());
                        onSwiped();
                    }
                }
            }
        });

    }

    public void refreshOutline(){
        // Must run after showTabs has built the adapter. Page 0 is the CoursewareFragment in both
        // branches of showTabs.
        CoursewareFragment coursewareFragment = (CoursewareFragment) tabAdapter.getFragments().get(0);
        if(coursewareFragment != null){
            coursewareFragment.reloadIfEmpty();
        }
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);

        // The background is fetched again on every call, and the cast requires the layout to give
        // the image an AnimationDrawable background.
        loadingAnimation = (AnimationDrawable) animImage.getBackground();
        loadingAnimation.start();
    }

    private void hideLoading(){
        if(loadingAnimation != null){
            loadingAnimation.stop();
        }

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(courseInfoCall != null){
            // After cancelling, onFailure still skips its popup when the error text contains
            // "Canceled".
            courseInfoCall.cancel();
        }

        // Runs one transaction per page fragment on the activity's support manager. Each is
        // wrapped in try, so an exception on one fragment is logged and the loop goes on.
        if(tabAdapter != null && tabAdapter.getFragments() != null){
            ArrayList<SimpleFragment> fragments = tabAdapter.getFragments();
            FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();

            for (android.support.v4.app.Fragment fragment : fragments){
                try {
                    fragmentManager.beginTransaction().a(fragment).c();
                }catch (Exception e){
                    Logger.logError(getClass() + "- " + e.toString());
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        CoursewareFragment coursewareFragment = null;
        try {
            // Throws, and is caught and printed, when showTabs has not yet built the adapter; in
            // that case nothing is forwarded.
            coursewareFragment = (CoursewareFragment) tabAdapter.getFragments().get(0);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(coursewareFragment != null){
            // Passes visibility changes on to the courseware page only; the paper page is not
            // told.
            coursewareFragment.onHiddenChanged(hidden);
        }

    }

    /**
     * Serves the fixed list of page fragments handed in by showTabs; the page count and the items
     * come straight from that list.
     */
    public class CourseTabAdapter extends n{

        ArrayList<SimpleFragment> fragments;

        public ArrayList<SimpleFragment> getFragments() {
            return fragments;
        }

        public CourseTabAdapter(FragmentManager fm,ArrayList<SimpleFragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Makes every page reload its data through onReady without replacing any fragment.
         */
        public void closeAll(){
            for(SimpleFragment fragment:fragments){
                fragment.onReady();
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can touch views and
     * start the request directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event){
        // Events with isOpen false are ignored. A course missing from the database closes the page
        // after 300 ms; otherwise course info is fetched again.
        if(event.isOpen){
            CourseBean courseBean = new CourseDao(getAppContext()).findById(getCourseId());

            if (courseBean == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSwiped();
                    }
                },300);
            } else {
                courseInfoCall = requestCourseInfo(getCourseId());
            }

        }
    }

}
