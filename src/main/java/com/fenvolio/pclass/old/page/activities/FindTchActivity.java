/*
 * Lets a student find a teacher's classroom and join it. The activity initialises Redis and reads
 * the user's class ids in onCreate. The first onResume then asks RedisRoomSender for matching
 * rooms, and the list adapter and start button react to the results. Picking an item and pressing
 * start runs submitEntry, which shows the wait popup and sends the join request. Dot and spinner
 * animations run endlessly and are kept in a list so onDestroy can cancel them.
 */
package com.fenvolio.pclass.old.page.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.popup.TopPopup;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.adapter.PclassAdapter;
import com.fenvolio.pclass.adapter.PclassAdapter.PclassItem;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;

import java.util.ArrayList;
import java.util.List;

public class FindTchActivity extends SuperBaseActivity {

    RecyclerView  recyclerView;

    Button        startButton;

    View[]        dots;

    View          spinner;

    PclassAdapter                adapter;

    TopPopup             waitDialog;

    /**
     * Class ids from the "user_classes" preference, split on commas; a stored "a,b" gives two
     * entries.
     */
    String[] userClasses;

    /**
     * Set to true once onDestroy has run.
     */
    boolean                      destroyed;

    /**
     * Every endless animation started by this activity; onDestroy cancels each one.
     */
    List<AnimatorSet>            animators = new ArrayList<>();
    /**
     * True between onResume and onPause.
     */
    boolean                      resumed   = true;

    /**
     * Guards loadUserClasses so the room lookup is sent only once per activity instance.
     */
    boolean                      loaded    = false;

    final void loadUserClasses() {
        // Set before the request is sent, so a later onResume does not send the lookup again,
        // whatever the outcome.
        loaded = true;
        RedisRoomSender.INSTANCE.findPcroomId(
                getApplicationContext(),
                userClasses,
                new FindTchPclassCallback(this)
        );
    }

    // starts each dot one second after the previous one and pulses the spinner endlessly
    private void startDotAnimation() {
        // With five dots the delays are 0, 1000, 2000, 3000 and 4000 ms, so the dot runnables are
        // staggered one second apart.
        for (int index = 0; index < dots.length; index++) {
            new Handler().postDelayed(new SelectItemRunnable(this, index), index * 1000);
        }

        ObjectAnimator rotate = ObjectAnimator.ofFloat(spinner, "rotation", 0f, 360f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(spinner, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(spinner, "scaleY", 1f, 1.5f, 1f);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        // One 2000 ms cycle rotates the spinner a full turn while it grows to 1.5 times its size
        // and shrinks back.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(rotate, scaleX, scaleY);
        animatorSet.start();

        // Kept so the set can be cancelled in onDestroy; otherwise the infinite repeat would keep
        // running.
        animators.add(animatorSet);
    }

    @Override
    public void onBackPressed() {
        // Back logs the user out instead of returning to a previous screen.
        SessionManager.logout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_teacher);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.classroom_recylerview);
        this.startButton = (Button) this.findViewById(R.id.start_button);
        this.dots = new View[] {
                this.findViewById(R.id.dot_1),
                this.findViewById(R.id.dot_2),
                this.findViewById(R.id.dot_3),
                this.findViewById(R.id.dot_4),
                this.findViewById(R.id.dot_5),
        };
        this.spinner = this.findViewById(R.id.spinner);
        startButton.setOnClickListener(new FindTchSubmitListener(this));

        findViewById(R.id.loading_checkbox).setOnClickListener(new FindTchShowListener(this));
        // Four columns of classroom items; the adapter starts empty and is filled by the room
        // lookup callback.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        this.adapter = new PclassAdapter(getApplicationContext(), new ArrayList<PclassItem>());
        this.recyclerView.setAdapter(adapter);
        // The select callback controls the start button as items are chosen.
        this.adapter.setSelectListener(new EnableButtonCallback(this));

        // Progress popup shown by submitEntry while a join request is pending; its back handler is
        // a FindTchRefreshCallback.
        TopPopup popup = new TopPopup(getApplicationContext());

        popup.setShowProgress(true);
        popup.setTextRes(R.string.fragment_zrt_loading_classrooms);

        popup.setBackListener(new FindTchRefreshCallback(this));

        this.waitDialog = popup;

        // Redis is initialised here; onResume, which sends the lookup, always runs after onCreate,
        // so setup comes first.
        RedisRoomSender.INSTANCE.initRedis(this
                .getApplicationContext());

        this.userClasses = SpUtil.getString2(getApplicationContext(), "user_classes", "")
                .split(",");

        this.startDotAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Each set is cancelled on its own, so an exception from one is logged and the rest are
        // still cancelled.
        for (AnimatorSet set: this.animators) {
            try {
                set.cancel();
            } catch (Exception e) {
                Logger.logError(String.valueOf(FindTchActivity.class) + "- " + e.toString());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The first resume triggers the lookup; later resumes skip it while loaded stays true.
        if (!loaded) loadUserClasses();
    }

    // fades the view out while scaling it up, repeating endlessly
    void startFadeOut(View dot) {

        ObjectAnimator fade = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0f);
        // Over 5000 ms the view grows fiftyfold while fading from opaque to transparent, then
        // restarts.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dot, "scaleX", 1f, 50f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dot, "scaleY", 1f, 50f);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(5000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(fade, scaleX, scaleY);
        animatorSet.start();

        animators.add(animatorSet);
    }

    /**
     * Sends the join request for the chosen item's classroom and teacher ids;
     * FindTchCoursesCallback handles the reply.
     */
    void submitEntry(PclassItem pclassItem) {
        this.waitDialog.show(getActivity());
        ClassroomRequests.requestJoinClassroom(
                getApplicationContext(),
                pclassItem.pclassId,
                pclassItem.tchId,
                new FindTchCoursesCallback(this, pclassItem)
        );
    }

}
