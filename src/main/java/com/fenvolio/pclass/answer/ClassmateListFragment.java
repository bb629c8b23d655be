/*
 * Shows the members of a class in a grid, ranked by score. Members come from a preset list or from
 * the class groups stored through OnlineClassDao for the classId argument when the login user type
 * is valid. For other user types they come from a zipped classmate_info preference filtered by
 * classId. sortByScore orders and ranks the items in place. showMembers creates the adapter on its
 * first call and replaces its items after that. The selectable flag picks classScore over
 * showScore both for sorting and for display. When a swipe finishes, the fragment removes itself
 * and restores the parent's slide transition.
 */
package com.fenvolio.pclass.answer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.anim.SwipeFragment;
import com.obvivan.tools.anim.transition.AnimHelper;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.RankAdapter;
import com.fenvolio.pclass.adapter.RankAdapter.RankItem;
import com.fenvolio.pclass.adapter.SelectableUserAdapter.UserItem;
import com.fenvolio.pclass.dao.OnlineClassDao;
import com.fenvolio.pclass.old.db.bean.GURelation;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.newbeans.UserGroup;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.util.ScreenScale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassmateListFragment extends BaseFragment {
    RankAdapter adapter;
    RecyclerView recyclerView;
    View emptyView;
    TextView titleView;
    TextView actionView;
    View loadingView;
    View statusView;
    /**
     * When set, replaces the DAO lookup in buildMemberList; entries marked isGroup are skipped.
     */
    private List<UserItem> presetList;
    boolean sortEnabled = true;
    /**
     * Chooses classScore (true) or showScore (false) in scoreOf, and becomes the adapter's
     * useClassScore value.
     */
    public boolean selectable = true;

    // Sorts by score descending (earlier score time first on ties), then assigns ranks; equal scores share a rank.
    final List<RankItem> sortByScore(List<RankItem> list) {
        // The early return is needed because the ranking step below reads element 0.
        if (list.isEmpty()) {
            return list;
        }
        boolean swap;
        // An in-place bubble sort: each pass moves the lowest remaining score toward the end. The
        // caller's list is mutated as well as returned.
        for (int i = 0; i < list.size() - 1; i = i + 1) {
            for (int j = 0; j < list.size() - i - 1; j = j + 1) {
                if (scoreOf(list.get(j), this.selectable) < scoreOf(list.get(j + 1), this.selectable)) {
                    swap = true;
                } else if (scoreOf(list.get(j), this.selectable) != scoreOf(list.get(j + 1), this.selectable) || list.get(j).lastScoreTime <= list.get(j + 1).lastScoreTime) {
                    swap = false;
                } else {
                    swap = true;
                }
                if (swap) {
                    RankItem rankItem = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, rankItem);
                }
            }
        }
        // Ranks are competition style. Scores 90, 90 and 80 get ranks 1, 1 and 3, because a new
        // score takes position i + 1.
        list.get(0).rank = 1;
        for (int i = 1; i < list.size(); i = i + 1) {
            if (scoreOf(list.get(i), this.selectable) == scoreOf(list.get(i - 1), this.selectable)) {
                list.get(i).rank = list.get(i - 1).rank;
            } else {
                list.get(i).rank = i + 1;
            }
        }
        return list;
    }

    /**
     * Returns without showing anything when the stored group cannot be decoded or no user is in
     * the class. The adapter then keeps its previous items and the empty view stays hidden.
     */
    private void loadLocalClassmates() {
        this.emptyView.setVisibility(View.GONE);
        List<RankItem> arrayList = new ArrayList<>();
        String classId = getArguments().getString("classId");
        UserGroup userGroup = UserGroup.getBeanFromZipStr(SpUtil.getString(getAppContext(), "classmate_info", ""));
        if (userGroup == null) {
            return;
        }
        Iterator<UserInfo> it = userGroup.getUserList().iterator();
        while (it.hasNext()) {
            UserInfo userInfo = it.next();
            if (userInfo.inClassById(classId)) {
                arrayList.add(new RankItem(userInfo));
            }
        }
        if (arrayList.size() == 0) {
            return;
        }
        sortByScore(arrayList);
        showMembers(arrayList);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void onFragmentResumed() {
        // Valid user types use the preset list or the database; all others fall back to the
        // preference copy.
        if (LoginPrefs.isValidUserType(getAppContext())) {
            showMembers(buildMemberList());
        } else {
            loadLocalClassmates();
        }
    }

    /**
     * Each GURelation of every group in the class becomes one item, with no merging. An empty
     * result is returned unsorted.
     */
    public List<RankItem> buildMemberList() {
        List<RankItem> arrayList = new ArrayList<>();
        if (this.presetList != null) {
            for (UserItem userItem : this.presetList) {
                if (!userItem.isGroup) {
                    arrayList.add(new RankItem(userItem));
                }
            }
        } else {
            String classId = getArguments().getString("classId");
            for (GroupBean gu : new OnlineClassDao(getAppContext()).getByClassId(classId).getGroups()) {
                for (GURelation rank : gu.getGuRelations()) {
                    arrayList.add(new RankItem(rank));
                }
            }
        }
        if (arrayList.size() == 0) {
            return arrayList;
        }
        sortByScore(arrayList);
        return arrayList;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_fragment_stu_score, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.classmate_list_fragment_close).setOnClickListener(new CloseFragmentListener3(this));
        this.emptyView = view.findViewById(R.id.classmate_list_fragment_empty_view);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.classmate_list_fragment_recycler_view);
        // Touch listeners are attached only when the fragment is opened as a swipe item, so drags
        // on the touch area and the list reach the fragment's swipe handling.
        if (getArguments() != null && getArguments().getBoolean(SwipeFragment.KEY_IS_ITEM, false)) {
            view.findViewById(R.id.classmate_list_fragment_touch_area).setOnTouchListener(this);
            this.recyclerView.setOnTouchListener(this);
        }
        this.titleView = (TextView) view.findViewById(R.id.classmate_list_fragment_title_view);
        this.actionView = (TextView) view.findViewById(R.id.classmate_list_fragment_action_view);
        this.loadingView = view.findViewById(R.id.classmate_list_fragment_loading_view);
        this.statusView = view.findViewById(R.id.classmate_list_fragment_status_view);
        this.titleView.setOnClickListener(new TabSwitchListener(this));
        this.actionView.setOnClickListener(new ToggleClickListener4(this));
    }

    public static ClassmateListFragment newInstance(String classId) {
        ClassmateListFragment classmateListFragment = new ClassmateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        classmateListFragment.setArguments(bundle);
        return classmateListFragment;
    }

    public void setPresetList(List<UserItem> list) {
        this.presetList = list;
    }

    /**
     * With no adapter yet, only the flag changes and the next showMembers uses it. Otherwise the
     * adapter switches its score field, and a LoadMembersThread posts the adapter's current items
     * back to the UI thread.
     */
    public void setSelectableAndNotify(boolean selectable) {
        this.selectable = selectable;
        if (this.adapter == null) {
            return;
        }
        this.adapter.setUseClassScore(this.selectable);
        new LoadMembersThread(this).start();
    }

    /**
     * The first call sets a GridLayoutManager whose span count comes from ScreenScale and the
     * classmate item width. It also builds the adapter with the current selectable value. Later
     * calls only swap the items.
     */
    public void showMembers(List<RankItem> list) {
        if (this.adapter == null) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), ScreenScale.toScaledPixels(getActivity(), 0, getResources().getDimension(R.dimen.classmate_item_width))));
            this.adapter = new RankAdapter(getAppContext(), list, this.selectable);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.adapter.setItems(list);
    }

    private int scoreOf(RankItem rankItem, boolean useClassScore) {
        return useClassScore ? rankItem.classScore : rankItem.showScore;
    }

    @Override
    public void onSwipeFinished() {
        // Without a view there is no parent to work with, so the fragment is not removed here
        // either.
        if (getView() == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) getView().getParent();
        if (viewGroup != null) {
            // The parent's transition is cleared before the removal and set again 50 ms later by
            // DismissRunnable2.
            AnimHelper.clearTransition(viewGroup);
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (viewGroup != null) {
            new Handler().postDelayed(new DismissRunnable2(this, viewGroup), 50);
        }
    }
}
