/*
 * Runs a classroom random roll-call screen. It loads the students who reported recently, shows
 * them in a grid, and rapidly cycles a highlighted name and photo until the start button stops it;
 * the chosen student can then be rewarded. loadStudents reads the classroom's student map from
 * RedisCache, keeps the fresh entries, resolves them through UserDao, then on the UI thread calls
 * showUsers and starts the roll. The roll is pickRandomUser re-posting itself every 100 ms while
 * currentIndex is not -1, so currentIndex is the switch shared by the start button, the loader and
 * onDestroyView. Stopping and rewarding both act on currentUser, the last student the roll
 * displayed.
 */
package com.fenvolio.pclass.page.courseware;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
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

import com.obvivan.tools.base.util.DensityUtil;
import com.obvivan.tools.base.util.TagUtil;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.UserAdapter;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.newbeans.SampleUser;
import com.fenvolio.pclass.redis.classroom.ClassroomCache;
import com.fenvolio.pclass.redis.classroom.RoomActionSender;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class MoreNamedFragment extends BaseFragment {
    /**
     * Set true when the grid's scroll state leaves idle, and back to false 500 ms after it returns
     * to idle.
     */
    private boolean scrolling;
    RecyclerView studentRecycler;
    View emptyView;
    View namedView;
    Button startButton;
    ImageView animView;
    ImageView photoView;
    TextView nameText;
    Button rewardButton;
    View rewardAnimView;
    TextView rewardAnimText;
    UserAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Debounce flag for the start button: cleared on each accepted click and restored 1000 ms
     * later, so taps within that second are ignored.
     */
    boolean canClick = true;
    /**
     * Replaced with a fresh TagUtil tag on every scroll state change of the grid.
     */
    String scrollTag = "*";

    /**
     * The student last shown by the roll; the stop branch and the reward button send their actions
     * for this student's jid.
     */
    UserAdapter.UserItem currentUser = null;
    /**
     * -1 means idle; any other value means the roll is running and holds the index of the shown
     * student (0 is only a "running" marker until the first pick replaces it).
     */
    int currentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_more_named, container, false);
        return v;
    }

    /**
     * Binds every view, wires the back, start and reward buttons, then starts the first student
     * load, which also starts the roll once students arrive.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.lfmn_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the fragment close even if the activity has already
                // saved its state.
                getFragmentManager().beginTransaction().remove(MoreNamedFragment.this).commitAllowingStateLoss();
            }
        });

        studentRecycler = (RecyclerView) view.findViewById(R.id.lfmn_rlv);
        emptyView = view.findViewById(R.id.lfmn_img_empty);

        namedView = view.findViewById(R.id.lfmn_view_named);

        startButton = (Button) view.findViewById(R.id.lfmn_view_start);
        animView = (ImageView) view.findViewById(R.id.lfmn_img_anim);
        photoView = (ImageView) view.findViewById(R.id.lfmn_img_photo);
        nameText = (TextView) view.findViewById(R.id.lfmn_txt_name);
        rewardButton = (Button) view.findViewById(R.id.lfmn_btn_reward);
        rewardAnimView = view.findViewById(R.id.vpsab_anim);
        rewardAnimText = (TextView) view.findViewById(R.id.vpsab_anim_txt);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches below run only if no accepted click happened in the last second,
                // which keeps a double tap from starting and stopping the roll at once.
                if (canClick) {
                    canClick = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    }, 1000);
                    if (currentIndex == -1) { //开始

                        RoomActionSender.sendStartNamed(getAppContext());

                        // With no students there is nothing to roll, so the screen falls back to
                        // the idle state and shows the empty image instead of the named card.
                        if (adapter == null || adapter.getItemCount() == 0) {
                            namedView.setVisibility(View.GONE);
                            currentIndex = -1;
                            startButton.setText(getResources().getString(R.string.tag_start));
                            animView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            startButton.setText(getResources().getString(R.string.tag_over));
                            rewardButton.setVisibility(View.GONE);
                            // Setting a non -1 index before pickRandomUser is required, because
                            // pickRandomUser does nothing while the index is -1.
                            currentIndex = 0;
                            pickRandomUser();
                            animView.setVisibility(View.GONE);
                        }

                    } else {//停止
                        // Resetting to -1 makes the already-posted pickRandomUser call return
                        // without picking, so the name on screen stays on currentUser. The
                        // animation start on the following line needs the layout to give animView
                        // an AnimationDrawable background, or the cast fails.
                        currentIndex = -1;
                        startButton.setText(getResources().getString(R.string.tag_start));
                        rewardButton.setVisibility(View.VISIBLE);
                        animView.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) animView.getBackground()).start();
                        // Announces the stopped-on student to the room with action code 22 and
                        // records event code 4 for that student through ApiRequests2.
                        RoomActionSender.sendTypedAction(getAppContext(), 22, currentUser.jid);
                        ApiRequests2.sendSingleEvent(getAppContext(),  currentUser.jid, 4);
                    }
                }
            }
        });
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked student there is no one to reward, so the click does nothing.
                if (currentUser != null) {
                    RoomActionSender.sendReward(getAppContext(), currentUser.jid, currentUser.userName + getAppContext().getResources().getString(R.string.tag_reward));

                    // The shared classroom score is incremented whether or not the student has a
                    // local row; the local show and class scores are only bumped when queryByJid
                    // finds one.
                    ClassroomCache.addClassmateScore(getAppContext(), currentUser.jid);
                    UserDao userDao = new UserDao(getAppContext());
                    UserBean userBean = userDao.queryByJid(currentUser.jid);
                    if (userBean != null) {
                        userBean.setShowScore(userBean.getShowScore() + 1);
                        userBean.setClassScore(userBean.getClassScore() + 1);
                        userBean.setLastScoreTime(TimeUtil.now());
                        userDao.save(userBean);
                    }

                    // Animation unit of 5 dp in pixels; for example, at density 2 it is 10 px, so
                    // the badge starts 80 px low.
                    final int animDis = (int) (DensityUtil.dipToPx(getAppContext(), 5));

                    rewardAnimView.setVisibility(View.VISIBLE);
                    // The badge rises from 8 units below to its place in 300 ms, then the second
                    // animator drops it 1 unit in 100 ms, so it settles slightly below its resting
                    // spot.
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rewardAnimView, "translationY", animDis * 8, 0);
                    objectAnimator1.setDuration(300);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rewardAnimView, "translationY", 0, animDis);
                    objectAnimator2.setDuration(100);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(objectAnimator1);
                    animatorSet.play(objectAnimator2).after(objectAnimator1);
                    animatorSet.start();

                    // The reward text appears at 600 ms, after the 400 ms rise-and-settle has
                    // finished. The activity check skips the view update if the screen has gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                rewardAnimText.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 600);

                    // The button stays disabled for the 2000 ms the badge is on screen. The reset
                    // then moves the badge back to its 8-unit start offset so the next reward
                    // animates from the same place.
                    rewardButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                rewardButton.setEnabled(true);
                                rewardAnimView.setTranslationY(animDis * 8);
                                rewardAnimText.setVisibility(View.GONE);
                                rewardAnimView.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);

                    // Records event code 1 for the rewarded student, separate from the room reward
                    // message sent above.
                    ApiRequests2.sendSingleEvent(getAppContext(),  currentUser.jid, 1);
                }
            }
        });

        loadStudents();
    }

    @Override
    public void onDestroyView() {
        // -1 stops the self-posting name roll; a new view restarts it after loading.
        currentIndex = -1;
        super.onDestroyView();
    }


    private void loadStudents() {
        // The Redis key is the fixed prefix joined with the logged-in classroom id, so each
        // classroom reads its own student map.
        String key = "com.fenvolio.pclasspcl_cache_classroom_mate_stu:" + LoginPrefs.getClassroomId(getAppContext());
        RedisCache.init().getMapAsync(key, new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> result) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    List<SampleUser> sampleUserList = new ArrayList<>();

                    // Each map value is one student's JSON. Entries that fail to parse are logged
                    // and skipped rather than aborting the whole load.
                    for (String studentJson : result.values()) {
                        SampleUser bean = null;
                        try {
                            bean = SampleUser.getBeanFromStr(studentJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null) {
                            // Keeps only students whose report time is within 72 000 ms of now in
                            // either direction. For example, a report 60 s old is kept and one 80
                            // s old is dropped; abs also accepts reports stamped slightly in the
                            // future.
                            long time = Math.abs(System.currentTimeMillis() - bean.getReportTime());
                            if (time < 72000L) {
                                sampleUserList.add(bean);
                            }
                        }
                    }

                    final List<UserBean> users = new ArrayList<>();
                    UserDao userDao = new UserDao(getAppContext());
                    // Students with no local UserDao record are dropped, so the grid only shows
                    // users the device knows.
                    for (SampleUser sampleUser : sampleUserList) {
                        UserBean userBean = userDao.queryByJid(sampleUser.getUserId());
                        if (userBean != null) {
                            users.add(userBean);
                        }
                    }

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // The grid, adapter and roll loop must be touched on the UI thread. The
                        // Handler created inside pickRandomUser then binds to the main looper.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUsers(users);

                                // A non-empty load starts the roll right away and announces it,
                                // the same as pressing start.
                                if (adapter != null && adapter.getItemCount() != 0){
                                    currentIndex = 0;
                                    pickRandomUser();

                                    RoomActionSender.sendStartNamed(getAppContext());
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(@NotNull Exception e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the load is retried every 5 s for as long as the activity
                            // is alive. Posting from inside runOnUiThread gives the new Handler
                            // the main looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadStudents();
                                }
                            }, 5 * 1000);
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized on the fragment, so concurrent callers rebuild the grid one at a time. Does
     * nothing before the views are bound.
     */
    public synchronized void showUsers(List<UserBean> users) {
        if (studentRecycler != null) {
            if (users == null || users.size() == 0) {

                // The empty image is shown only while a roll is running; in the idle state an
                // empty list just hides the grid and clears any existing adapter.
                if (currentIndex != -1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                studentRecycler.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setUsers(new ArrayList<UserAdapter.UserItem>());
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.GONE);
                studentRecycler.setVisibility(View.VISIBLE);
                // The named card is filled with the first student only when it was hidden. Once
                // visible, the roll loop keeps it updated instead.
                if (namedView.getVisibility() == View.GONE){
                    namedView.setVisibility(View.VISIBLE);
                    UserBean userBean = users.get(0);
                    nameText.setText(userBean.getUserName());
                    ImageLoader.getInstance().displayImage(userBean.getUserPhoto(), photoView, -1, -1);
                }
                setupGrid(users);
            }
        }
    }

    private void setupGrid(List<UserBean> users) {
        // Columns fit 110 dp cells into 90% of the screen width, truncated. For example, a 1920 px
        // screen at density 2 gives 1728 / 220 = 7.85, so 7 columns.
        int columns = (int) (DensityUtil.getScreenWidth(getActivity()) * 0.9d / DensityUtil.dipToPx(getAppContext(), 110));
        layoutManager = new GridLayoutManager(getAppContext(), columns);
        studentRecycler.setLayoutManager(layoutManager);

        List<UserAdapter.UserItem> items = new ArrayList<>();

        for (UserBean u : users) {
            UserAdapter.UserItem item = new UserAdapter.UserItem(u, true);
            items.add(item);
        }

        adapter = new UserAdapter(getAppContext(), items);
        studentRecycler.setAdapter(adapter);

        // A new adapter and listener are created on every load, replacing the previous ones.
        studentRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A new tag is taken on every state change, including the return to idle.
                scrollTag = TagUtil.createTag();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrolling = false;
                        }
                    }, 500);
                } else {
                    scrolling = true;
                }
            }
        });
    }

    /**
     * Shows one random student and re-posts itself every 100 ms. The loop ends when currentIndex
     * becomes -1, and it also forces -1 once the adapter is missing or empty.
     */
    private void pickRandomUser() {
        if (adapter != null && adapter.getItemCount() != 0) {
            if (currentIndex != -1) {
                int currentCount = adapter.getItemCount();

                // Reseeded from the clock on every call.
                Random random = new Random(System.currentTimeMillis());

                int nextIndex = random.nextInt(currentCount);
                // A pick equal to the current index is re-rolled once only. With two students, for
                // example, the same one can still come up twice in a row.
                if (currentIndex == nextIndex) {
                    nextIndex = random.nextInt(currentCount);
                }

                // The chosen index replaces the running marker, so the next call compares against
                // it.
                currentIndex = nextIndex;

                UserAdapter.UserItem nextUser = (UserAdapter.UserItem) adapter.getUsers().get(nextIndex);
                nameText.setText(nextUser.userName);
                ImageLoader.getInstance().displayImage(nextUser.photo, photoView, R.drawable.login_icon_default_avatar, R.drawable.login_icon_default_avatar);

                currentUser = nextUser;

                // Each pick schedules the next one, and every call re-checks currentIndex, which
                // is how setting -1 elsewhere ends the roll within 100 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickRandomUser();
                    }
                }, 100);
            }
        }else {
            // Marks the roll as stopped when there is no one to pick, so the next start press goes
            // through the start branch.
            currentIndex = -1;
        }
    }
}
