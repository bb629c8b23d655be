/*
 * Lists one course's test papers from the local CourseDao as a grid and opens the tapped paper in
 * a PaperFragment on the activity's framework fragment manager. onReady rebuilds the grid from the
 * database each time it runs, both from onViewCreated and when the parent pager asks its pages to
 * reload. It shows the empty image when the course or its papers are missing. Taps share one
 * clickable flag that throttles them, and openTestPaper removes any PaperFragment found by its
 * class-name tag before adding the new one.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursePagerAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursePagerBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.page.superpage.SimpleFragment;
import com.fenvolio.pclass.redis.RoomStateHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CourseTestPaperFragment extends SimpleFragment{

    View placeholderView;
    RecyclerView recyclerView;
    ImageView emptyImage;

    CoursePagerAdapter adapter;
    /**
     * Cleared on an accepted tap and set again 1000 ms later, so any further taps within that
     * second are dropped.
     */
    boolean clickable = true;

    public static CourseTestPaperFragment newInstance(String courseId) {

        CourseTestPaperFragment fragment = new CourseTestPaperFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId",courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_tag_course_ware,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        placeholderView = view.findViewById(R.id.initView);
        recyclerView = (RecyclerView) view.findViewById(R.id.lftcw_rlv);
        emptyImage = (ImageView) view.findViewById(R.id.lftcw_img_empty);
        emptyImage.setImageResource(R.drawable.image_placeholder07);

        placeholderView.setVisibility(View.GONE);

        onReady();
    }

    @Override
    public void onReady() {
        CourseBean courseBean = new CourseDao(getAppContext()).findById(getArguments().getString("courseId"));

        // Stays null when the course is not in the database, which leads to the empty image.
        Collection<CoursePagerBean> coursePagerBeans = null;

        if(courseBean != null){
            coursePagerBeans = courseBean.getCoursePagerBeans();
        }

        if(coursePagerBeans != null && coursePagerBeans.size() != 0){
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<CoursePagerBean> list = new ArrayList<>();
            // Copies into a List because the course exposes its papers as a Collection.
            list.addAll(coursePagerBeans);

            // The column count is 90% of the screen width divided by the dt_220 card width plus 50
            // dp. For example, a 1920 px screen with a 440 px card and 100 px of spacing gives
            // 1728 / 540 = 3.2, which the cast truncates to 3.
            int numColumns = (int) (DisplayUtil.getScreenWidth(getActivity()) * 0.9 /
                    (getResources().getDimension(R.dimen.dt_220) + DisplayUtil.dip2px(getAppContext(), 50.0F)));

            recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(),numColumns));

            if(list.size() != 0){
                placeholderView.setVisibility(View.GONE);
            }

            // A new adapter and listener are created on every onReady, replacing the previous
            // ones.
            adapter = new CoursePagerAdapter(getAppContext(),list);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setListener(new Callback<CoursePagerBean>() {
                @Override
                public void onResult(final CoursePagerBean item) {
                    if(clickable){
                        clickable = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickable =true;
                            }
                        },1000);

                        openTestPaper(item);
                    }
                }
            });

        }else{
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Throws if the fragment is not attached to an activity.
     */
    public Context getAppContext(){
        return getActivity().getApplicationContext();
    }

    /**
     * Removes the open paper first, then adds a new one into lftc_viewgroup2 under its class-name
     * tag. The new paper gets the course id, paper id, paper name and the current room state.
     */
    public void openTestPaper(CoursePagerBean coursePagerBean){

        removeTestPaper();

        FragmentManager fm = getActivity().getFragmentManager();
        PaperFragment paperFragment = PaperFragment.newInstance(coursePagerBean.getCourseBean().getCourseId(),
                coursePagerBean.getTestPaperId(),coursePagerBean.getTestPaperName(),RoomStateHolder.Companion.getInstance().getRoomState());

        fm.beginTransaction().add(R.id.lftc_viewgroup2, paperFragment,paperFragment.getClass().toString()).commitAllowingStateLoss();
    }

    public void removeTestPaper(){
        FragmentManager fm = getActivity().getFragmentManager();
        PaperFragment paperFragment = findTestPaper();
        if(paperFragment != null) {
            fm.beginTransaction().remove(paperFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same class-name tag that openTestPaper adds with; returns null when no paper is
     * open.
     */
    public PaperFragment findTestPaper(){
        return (PaperFragment) getActivity().getFragmentManager().findFragmentByTag(PaperFragment.class.toString());
    }
}
