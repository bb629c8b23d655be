/*
 * Runs a waiting round for a race question. On view creation it makes a pushId, broadcasts a race
 * start over Redis, and animates a waiting label every 300 ms, resending the start every fourth
 * tick. Each RaceEvent of type 21 whose mid matches the pushId adds that student to a grid along
 * with the seconds taken. dotIndex is both the animation step and the stop flag: -1, set by
 * finishWaiting, by the five-minute limit or by onDestroy, ends the loop and makes later events be
 * ignored. The EventBus registration made in onViewCreated is undone in onDestroy.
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
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.StudentPickAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.classroom.RedisTasks;
import com.fenvolio.pclass.old.redis.newbeans.RaceEvent;
import com.fenvolio.pclass.old.redis.newbeans.RedisMessage;
import com.fenvolio.pclass.util.TimeClock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceWaitFragment extends BaseFragment {

    TextView statusText;

    /**
     * Animation step 0 to 3; -1 means waiting is over and neither ticks nor events are processed.
     */
    int dotIndex = 0;
    TextView countText;
    ImageView avatarImage;
    Button actionButton;
    RecyclerView recyclerView;
    View emptyLayout;
    View noDataView;
    View refreshView;
    View tipView;
    View hintView;
    View extraView;

    StudentPickAdapter adapter;

    /**
     * Wall-clock millis at start, used for the five-minute limit and for each student's response
     * time.
     */
    long startTime;
    /**
     * Current millis followed by StringUtil.nextLetter's text; incoming race messages must carry
     * this exact value as mid to be accepted.
     */
    String pushId;
    Handler dotHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classmate_trail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard avoids a second register, which EventBus rejects with an exception when the
        // view is created again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        view.findViewById(R.id.btn_close).setOnClickListener(new RemoveFragmentClickListener3(this));
        actionButton = (Button) view.findViewById(R.id.btn_submit);
        actionButton.setOnClickListener(new ToggleAnswerClickListener(this));
        emptyLayout = view.findViewById(R.id.layout_empty_content);
        noDataView = view.findViewById(R.id.empty_tips);
        statusText = (TextView) view.findViewById(R.id.tv_category);

        refreshView = view.findViewById(R.id.iv_scroll);
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        countText = (TextView) view.findViewById(R.id.tv_item_count);

        tipView = view.findViewById(R.id.layout_top_tip);
        hintView = view.findViewById(R.id.tv_qtitle_0);
        extraView = view.findViewById(R.id.tv_all_answer);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        float dpWidth = ScreenUtil.dpToPx(getAppContext(), 120);
        // Columns are about 120 dp wide over 90% of the screen: a 1080 px screen at 360 px per 120
        // dp gives 972 / 360 = 2.7, so 2 columns; the max keeps at least 1 on narrow screens.
        int spanCount = Math.max(1, (int) ((screenWidth * 0.9) / dpWidth));
        recyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), spanCount));
        adapter = new StudentPickAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // pushId must be set before the first broadcast and before any event arrives, since both
        // rely on it.
        this.pushId = (System.currentTimeMillis() + StringUtil.nextLetter());

        this.startTime = System.currentTimeMillis();
        // Starts the tick loop; each call reposts itself until dotIndex becomes -1.
        updateDots();

        RedisTasks.sendRaceStart(getAppContext(), pushId);
        adapter.setClickListener(new ItemSelectedCallback(this));
        refreshView.setOnClickListener(new DismissClickListener3(this));
        tipView.setOnClickListener(new PraiseClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dotIndex = -1;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends waiting: stops the loop, shows the start-race label, and reports scores for students
     * who answered, or shows the no-data tip when none did.
     */
    public void finishWaiting() {
        this.dotIndex = -1;
        actionButton.setText(getResources().getString(R.string.start_race));
        if (adapter.getStudents().size() != 0) {
            ApiRequests.sendScoreEvents(getAppContext(), adapter.getStudents());
        } else {
            noDataView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    final void updateDots() {
        // 5*60*1000 is 300000 ms; after that finishWaiting sets -1, so the switch below returns
        // and nothing is reposted.
        if (this.dotIndex != -1 && TimeClock.currentMillis() - this.startTime >= 5*60*1000) {
            finishWaiting();
        }
        // Ticks cycle 0→1→2→3→0, showing zero to three dots; on step 3 the start is broadcast
        // again, so with 300 ms ticks it repeats about every 1.2 s.
        switch (this.dotIndex) {
            case -1:
                // Returning here skips the repost, which is the only way the loop ends.
                return;
            case 0:
                this.dotIndex = 1;
                statusText.setText(getResources().getString(R.string.wait_student_answer));
                break;
            case 1:
                this.dotIndex = 2;
                statusText.setText(getResources().getString(R.string.wait_student_answer) + " .");
                break;
            case 2:
                this.dotIndex = 3;
                statusText.setText(getResources().getString(R.string.wait_student_answer) + " . .");
                break;
            case 3:
                this.dotIndex = 0;
                statusText.setText(getResources().getString(R.string.wait_student_answer) + " . . .");
                RedisTasks.sendRaceStart(getAppContext(), pushId);
                break;
        }
        // dotHandler binds to the main thread's looper, where the fragment is created. A restart
        // removes the tick still pending from the previous loop.
        dotHandler.postDelayed(new DelayedRefreshTask2(this), 300);
    }

    /**
     * Delivered on the main thread, so adapter and view changes below are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RaceEvent raceEvent) {
        if (this.dotIndex == -1) {
            return;
        }
        RedisMessage msg = raceEvent.redisMessage;
        // Only race answers (type 21) for this round's pushId count; messages from other rounds
        // are dropped.
        if (msg == null || msg.getType() != 21 || !msg.getMid().equals(this.pushId)) {
            return;
        }
        // Elapsed time is rounded to two decimals: 3456 ms gives 3.456 × 100 = 345.6, rounded to
        // 346, which becomes 3.46 s.
        StudentPickAdapter.StudentItem student = new StudentPickAdapter.StudentItem(msg.getUserInfo(), Math.round((System.currentTimeMillis() - this.startTime) / 1000f * 100) / 100f);
        adapter.addStudent(student);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        // The first student to arrive swaps the empty layout for the grid; later arrivals find it
        // already visible.
        if (recyclerView.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
