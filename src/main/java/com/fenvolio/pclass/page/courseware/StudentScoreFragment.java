/*
 * Shows a ranked grid of a class's students, switchable between class score and show score by two
 * tabs. onFragmentResume picks the source: online users get a list built from the items given to
 * setScores or from the class's groups in OnlineClassDao, others get classmate info decoded from
 * preferences and filtered by classId. Every list passes through sortAndRank before bindScores,
 * which creates the grid and RankAdapter on the first call and only replaces items afterwards. The
 * byClassScore field drives both the ordering and the adapter mode, and a tab switch re-sorts the
 * adapter's current items. Swiping the fragment away removes it with a parent layout animation.
 */
package com.fenvolio.pclass.page.courseware;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.anim.AnimArgs;
import com.obvivan.tools.anim.layout.helper.ParentLayoutAnimator;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ContactAdapter;
import com.fenvolio.pclass.adapter.RankAdapter;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.newbeans.UserGroup;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.pclass.device.ColumnWidthCalc;
import com.fenvolio.pclass.device.LoginPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudentScoreFragment extends BaseFragment {

    RecyclerView recyclerView;
    RankAdapter adapter;
    View titleView;
    TextView classTab, totalTab;
    View classTabLine, totalTabLine;
    /**
     * When set, this list replaces the database as the source for online users, and its group rows
     * are skipped.
     */
    private List<ContactAdapter.ContactItem> scores;

    /**
     * Cleared for 1500 ms after each tab click so quick repeated clicks are ignored.
     */
    boolean tabEnabled = true;

    /**
     * The class id goes into the arguments, where buildScoreList and loadLocalScores read it back.
     */
    public static StudentScoreFragment newInstance(String classId) {
        StudentScoreFragment fragment = new StudentScoreFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_stu_score, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.lfss_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction().remove(StudentScoreFragment.this).commitAllowingStateLoss();
            }
        });
        titleView = view.findViewById(R.id.lfss_view_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.lfss_rlv);
        // Only when the arguments set ARG_IS_ITEM to true is this fragment the touch listener for
        // the group container and the list.
        if (getArguments() != null && getArguments().getBoolean(ARG_IS_ITEM, false)) {
            view.findViewById(R.id.lfss_viewgroups).setOnTouchListener(this);
            recyclerView.setOnTouchListener(this);
        }

        classTab = (TextView) view.findViewById(R.id.lfss_btn_class);
        totalTab = (TextView) view.findViewById(R.id.lfss_btn_total);
        classTabLine = view.findViewById(R.id.lfss_btn_class_line);
        totalTabLine = view.findViewById(R.id.lfss_btn_total_line);

        classTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active still restyles it and re-sorts the list.
                if (tabEnabled) {
                    tabEnabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabEnabled = true;
                        }
                    }, 1500);
                    classTab.setTextColor(getResources().getColor(R.color.c1));
                    totalTab.setTextColor(getResources().getColor(R.color.c1_t80));
                    classTabLine.setVisibility(View.VISIBLE);
                    totalTabLine.setVisibility(View.INVISIBLE);
                    switchScoreType(true);
                }
            }
        });
        totalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabEnabled) {
                    tabEnabled = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabEnabled = true;
                        }
                    }, 1500);
                    classTab.setTextColor(getResources().getColor(R.color.c1_t80));
                    totalTab.setTextColor(getResources().getColor(R.color.c1));
                    classTabLine.setVisibility(View.INVISIBLE);
                    totalTabLine.setVisibility(View.VISIBLE);
                    switchScoreType(false);
                }
            }
        });
    }

    /**
     * The setter only stores the mode; switchScoreType also pushes it to the adapter and re-sorts.
     */
    public boolean byClassScore = true;

    public void setByClassScore(boolean byClassScore) {
        this.byClassScore = byClassScore;
    }

    public void switchScoreType(boolean byClassScore) {
        this.byClassScore = byClassScore;
        if (adapter != null) {
            adapter.setClassMode(byClassScore);
            // Sorting and binding run on the UI thread, posted from another thread only while the
            // activity is alive. With no adapter yet, only the mode is stored.
            new Thread() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing() && adapter != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // sortAndRank reorders the list that getItems returns in place and
                                // sets ranks on it before it is bound again.
                                bindScores(sortAndRank(adapter.getItems()));
                            }
                        });
                    }
                }
            }.start();
        }
    }

    public void bindScores(List<RankAdapter.RankItem> scores) {
        if (adapter == null) {
            // The column count comes from ColumnWidthCalc with the dt_200 dimension; the layout
            // manager is set once, with the first adapter.
            int columnCount = ColumnWidthCalc.calcColumnWidth(getActivity(), 0, getResources().getDimension(R.dimen.dt_200));
            recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), columnCount));
            // The adapter starts in the current mode; later changes reach it through setClassMode.
            adapter = new RankAdapter(getAppContext(), scores, byClassScore);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(scores);
        }
    }

    public List<RankAdapter.RankItem> buildScoreList() {
        List<RankAdapter.RankItem> temp = new ArrayList<>();

        // Rows with isGroup set are group headers and are left out of the ranking.
        if (scores != null) {
            for (ContactAdapter.ContactItem item : scores) {
                if (!item.isGroup) {
                    temp.add(new RankAdapter.RankItem(item));
                }
            }
        } else {
            // Without setScores, every relation of every group in the class becomes one rank item.
            String classId = getArguments().getString("classId");
            Iterator<GroupBean> groupIterator = new OnlineClassDao(getAppContext()).findByClassId(classId).getGroups().iterator();
            while (groupIterator.hasNext()) {
                for (GURelation birGgeInfo : groupIterator.next().getGuRelations()) {
                    RankAdapter.RankItem telInfo = new RankAdapter.RankItem(birGgeInfo);
                    temp.add(telInfo);
                }
            }
        }
        if (temp.size() == 0)
            return temp;
        return sortAndRank(temp);
    }

    private List<RankAdapter.RankItem> sortAndRank(List<RankAdapter.RankItem> scores) {
        if (scores.isEmpty()) {
            return scores;
        }
        // Bubble sort into descending score; equal scores put the smaller lastScoreTime first.
        // Example: A 3 at time 100, B 3 at time 50, C 5 gives C, B, A.
        for (int i = 0; i < scores.size() - 1; i++) {
            for (int j = 0; j < scores.size() - i - 1; j++) {
                if (scoreOf(scores.get(j), byClassScore) < scoreOf(scores.get(j + 1), byClassScore) ||
                        scoreOf(scores.get(j), byClassScore) == scoreOf(scores.get(j + 1), byClassScore)
                                && scores.get(j).lastScoreTime > scores.get(j + 1).lastScoreTime) {
                    RankAdapter.RankItem temp = scores.get(j);
                    scores.set(j, scores.get(j + 1));
                    scores.set(j + 1, temp);
                }
            }
        }
        // Equal scores share a rank and the next different score takes its position plus one:
        // scores 5, 3, 3, 1 give ranks 1, 2, 2, 4. Ties in rank ignore lastScoreTime.
        scores.get(0).rank = 1;
        for (int i = 1; i < scores.size(); i++) {
            if (scoreOf(scores.get(i), byClassScore) == scoreOf(scores.get(i - 1), byClassScore)) {
                scores.get(i).rank = scores.get(i - 1).rank;
            } else {
                scores.get(i).rank = i + 1;
            }
        }
        return scores;
    }

    private int scoreOf(RankAdapter.RankItem item, boolean byClassScore) {
        return byClassScore ? item.classScore : item.showScore;
    }

    @Override
    public void onSwiped() {
        // beforeRemove runs before the transaction and afterRemove 50 ms later with the width from
        // ARG_WIDTH, so the parent can animate the gap closing.
        if (getView() != null) {
            final ViewGroup parent = (ViewGroup) getView().getParent();
            if (parent != null) {
                ParentLayoutAnimator.beforeRemove(parent);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (parent != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ParentLayoutAnimator.afterRemove(parent, getArguments().getInt(AnimArgs.ARG_WIDTH));
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onFragmentResume() {
        // Online users rank from the class database or setScores, everyone else from the cached
        // classmate preferences.
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            bindScores(buildScoreList());
        } else {
            loadLocalScores();
        }
    }

    private void loadLocalScores() {
        // The score-type tabs are hidden for local data, so the mode stays whatever byClassScore
        // already holds.
        titleView.setVisibility(View.GONE);

        List<RankAdapter.RankItem> tempUsers = new ArrayList<>();

        String classId = getArguments().getString("classId");
        // A missing or unreadable preference gives a null UserGroup, and nothing is bound.
        String str = PrefsHelper.getString2(getAppContext(), "classmate_info", "");
        UserGroup userGroup = UserGroup.getBeanFromZipStr(str);
        if (userGroup != null) {
            List<UserInfo> userBeans = userGroup.getUserList();
            for (UserInfo userBean : userBeans) {
                if (userBean.inClassById(classId)) {
                    tempUsers.add(new RankAdapter.RankItem(userBean));
                }
            }
            // With no matching classmates the grid is left as it was; no empty adapter is created.
            if (tempUsers.size() != 0) {
                tempUsers = sortAndRank(tempUsers);
                bindScores(tempUsers);
            }

        }
    }

    /**
     * Takes effect on the next onFragmentResume; it does not rebind by itself.
     */
    public void setScores(List<ContactAdapter.ContactItem> scores) {
        this.scores = scores;
    }
}
