/*
 * Shows the test papers of one course as a grid whose column count fits the screen width. The
 * course is read from the local course table using the courseId argument. Selecting a paper goes
 * through CoursePagerSelectListener to openPaper. openPaper replaces any TestPaperFragment found
 * by its class-name tag in the activity's fragment manager with a new one for the chosen paper.
 * onViewCreated binds the views before calling onFragmentPrepared, which depends on them.
 */
package com.fenvolio.pclass.answer;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursePagerAdapter;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;
import com.fenvolio.pclass.old.page.superpage.BaseSupportFragment;
import static com.fenvolio.pclass.old.redis.RoomStateHolder.RedisConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CoursePagerFragment extends BaseSupportFragment {

    /**
     * Stores courseId in the arguments that onFragmentPrepared reads; a fragment built without
     * this factory has no arguments to read.
     */
    public static CoursePagerFragment newInstance(String courseId) {
        CoursePagerFragment fragment = new CoursePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    ImageView placeholderImage;
    RecyclerView recyclerView;
    View emptyView;

    CoursePagerAdapter adapter;

    /**
     * CoursePagerSelectListener checks and clears this flag, and it ignores selections until the
     * flag is true again.
     */
    boolean canSelect = true;

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    public TestPaperFragment findPaperFragment() {
        FragmentManager fm = getActivity().getFragmentManager();
        // The tag is the class's toString(), the same tag openPaper uses when adding, so this
        // finds only fragments added that way.
        return (TestPaperFragment) fm.findFragmentByTag(TestPaperFragment.class.toString());
    }

    public void removePaperFragment() {
        FragmentManager fm = getActivity().getFragmentManager();
        TestPaperFragment fragment = findPaperFragment();
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_courses_pagers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.hint_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.list_courses_pagers);
        placeholderImage = (ImageView) view.findViewById(R.id.course_placeholder);
        placeholderImage.setImageResource(R.mipmap.bg_paper_list);
        emptyView.setVisibility(View.GONE);

        onFragmentPrepared();
    }

    @Override
    public void onFragmentPrepared() {
        CourseDao courseDao = new CourseDao(getAppContext());

        CourseBean courseBean = courseDao.getById(getArguments().getString("courseId"));

        Collection<CoursePagerBean> coursePagerBeans = null;

        if (courseBean != null) {
            coursePagerBeans = courseBean.getCoursePagerBeans();
        }

        // A missing course, or one with no papers, shows the placeholder image instead of the
        // grid.
        if (coursePagerBeans == null || coursePagerBeans.size() == 0) {
            placeholderImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        placeholderImage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        List<CoursePagerBean> pagers = new ArrayList<>();
        pagers.addAll(coursePagerBeans);

        int width = ScreenUtil.getScreenWidth(getActivity());

        float theme = getResources().getDimension(R.dimen.room_theme_img_width);

        int pad = ScreenUtil.dpToPx(getAppContext(), 50);

        // Counts how many item widths, each plus 50 dp of padding, fit in 90% of the screen, then
        // truncates. For example, a 1920 px screen with 300 px items and 150 px padding gives 1728
        // / 450 = 3.84, so 3 columns.
        double count = width * 0.9 / (theme + pad);

        int columnCount = (int) count;

        recyclerView.setLayoutManager(
                new GridLayoutManager(getAppContext(), columnCount));

        if (pagers.size() != 0) {
            emptyView.setVisibility(View.GONE);
        }

        adapter = new CoursePagerAdapter(getAppContext(), pagers);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setItemClickListener(new CoursePagerSelectListener(this));

    }

    public void openPaper(CoursePagerBean bean) {
        // The previous paper fragment is removed first, so at most one tagged paper fragment stays
        // open. The new one gets the course id, paper id, paper name and current room state.
        removePaperFragment();
        FragmentManager fm = getActivity().getFragmentManager();
        TestPaperFragment fragment2 = TestPaperFragment.newInstance(bean.getCourseBean().getCourseId(),
                bean.getTestPaperId(),
                bean.getTestPaperName(),
                RedisConfig.getInstance().getState());
        // Added with its class name as tag, which findPaperFragment relies on.
        // commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
        // state.
        fm.beginTransaction().add(R.id.test_paper_parent, fragment2, fragment2.getClass().toString()).commitAllowingStateLoss();
    }
}
