/*
 * Shows the current classroom's classmates in a grid and runs a random-pick animation over them.
 * onViewCreated binds the views and starts an asynchronous map read from the Redis client, keyed
 * by classroom id, with a callback that holds this fragment. showUsers fills the grid and the
 * panel for the picked student. pickRandom advances the pick every 100 ms through
 * RandomPickRunnable, sharing currentIndex and currentStudent across steps, and onDestroyView
 * clears pickHandler so the loop ends with the view.
 */
package com.fenvolio.pclass.answer;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.MemberListAdapter;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.redis.RedisClient;

/**
 * 课堂同学列表, 可随机点名
 */
public class ClassmateFragment extends BaseFragment {

    boolean autoPick = true;
    boolean loaded;

    RecyclerView recyclerView;
    View noDataView;

    String subjectFilter = "*";

    MemberListAdapter adapter;
    GridLayoutManager layoutManager;
    ImageView avatarView;
    ImageView randomAvatarView;
    TextView nameView;
    Button refreshButton;

    Button changeButton;
    View contentView4;
    /**
     * These hold the last picked item and its index. An index of -1 means no pick is running, and
     * pickRandom returns at once while it stays -1.
     */
    MemberListAdapter.MemberItem currentStudent = null;
    int currentIndex = -1;
    View footerView;
    TextView footerText;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment. Every step is
     * posted on this one handler, so onDestroyView can drop all pending steps with a single call.
     */
    final Handler pickHandler = new Handler();

    public ClassmateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_classmate_classmate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View dismissButton = view.findViewById(R.id.button_dismiss);
        dismissButton.setOnClickListener(new DismissClickListener(this));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noDataView = view.findViewById(R.id.page_empty_view);
        contentView4 = view.findViewById(R.id.four_container);
        refreshButton = (Button) view.findViewById(R.id.button_refresh);
        avatarView = (ImageView) view.findViewById(R.id.imageview_avatar);
        randomAvatarView = (ImageView) view.findViewById(R.id.imageview_avatar_random);
        nameView = (TextView) view.findViewById(R.id.textview_student_name);
        changeButton = (Button) view.findViewById(R.id.button_change);
        footerView = view.findViewById(R.id.footer_view);
        footerText = (TextView) view.findViewById(R.id.text);

        refreshButton.setOnClickListener(new PlaybackClickListener(this));

        changeButton.setOnClickListener(new ScoreClickListener(this));

        loadClassmates();
    }

    final void loadClassmates() {

        // The key is the fixed prefix, which ends in a colon, joined directly to the classroom id;
        // for example, id 42 gives the prefix followed by 42.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:"
                + LoginPrefs.getClassroomId(getAppContext());

        RedisClient.getInstance().getMapAsync(key, new SampleUserCallback(this));
    }

    public synchronized void showUsers(List<UserBean> userList) {

        // Results can arrive before onViewCreated has bound the views; until then there is nothing
        // to update.
        if (recyclerView == null) {
            return;
        }

        // An empty or null list hides the grid and empties any existing adapter. The no-data view
        // is made visible only when currentIndex is not -1.
        if (userList == null || userList.size() == 0) {

            if (currentIndex != -1) {
                noDataView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setItems(new ArrayList<MemberListAdapter.MemberItem>());
                adapter.notifyDataSetChanged();
            }
            return;
        }

        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The pick panel is revealed once, on the first non-empty list, and seeded with the first
        // user's name and photo. Later lists leave it as it is.
        if (contentView4.getVisibility() == View.GONE) {
            contentView4.setVisibility(View.VISIBLE);

            UserBean bean = userList.get(0);
            nameView.setText(bean.getUserName());

            ImageLoaderHelper.getInstance().display(bean.getUserPhoto(), randomAvatarView, -1, -1);
        }

        showGrid(userList);
    }

    private void showGrid(List<UserBean> userList) {

        // The span count is how many 110 dp cells fit in 90% of the screen width, truncated. A
        // 1080 px screen at density 3 gives 972 / 330 = 2.94, so 2 columns.
        int column = (int) (0.90 *
                ScreenUtil.getScreenWidth(getActivity()) / ScreenUtil.dpToPx(getAppContext(), 110.0F));

        layoutManager = new GridLayoutManager(getAppContext(), column);
        recyclerView.setLayoutManager(layoutManager);

        // Each call builds a new layout manager, adapter and scroll listener from the full list;
        // every user becomes an item constructed with true.
        List<MemberListAdapter.MemberItem> items = new ArrayList<>();
        for (UserBean bean : userList) {
            items.add(new MemberListAdapter.MemberItem(bean, true));
        }
        adapter = new MemberListAdapter(getAppContext(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new ScrollStateListener(this));
    }

    final void pickRandom() {

        // With no items, the loop stops and resets currentIndex to -1. Picking then resumes only
        // after something sets the index again.
        if (adapter == null ||
                adapter.getItemCount() == 0) {
            currentIndex = -1;
            return;
        }

        if (currentIndex == -1) {
            return;
        }

        int itemCount = adapter.getItemCount();
        Random random = new Random(System.currentTimeMillis());
        int candidate = random.nextInt(itemCount);
        // 与上一次相同时重新抽取一次
        currentIndex = currentIndex == candidate ? random.nextInt(itemCount) : candidate;
        MemberListAdapter.MemberItem item = adapter.getItems().get(currentIndex);

        nameView.setText(item.userName);
        ImageLoaderHelper.getInstance().display(item.userPhoto, randomAvatarView,
                R.drawable.login_icon_default_avatar, R.drawable.login_icon_default_avatar);

        currentStudent = item;

        // The method reschedules itself every 100 ms. The loop ends only when a guard above
        // returns or onDestroyView clears the handler.
        pickHandler.postDelayed(new RandomPickRunnable(this), 100L);
    }

    @Override
    public void onDestroyView() {
        // Drops the pending RandomPickRunnable steps so that none runs after the view is
        // destroyed.
        pickHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
