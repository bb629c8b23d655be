/*
 * Lists classrooms for the user's stored class ids, refreshes the list by polling, and enters the
 * one the user selects. onCreate sets up the grid adapter, connects to Redis through
 * RoomController, reads "user_classes" as a comma-separated list and starts the ripple and icon
 * animations. onResume then starts a poll loop that repeats every 5 s while the screen is visible.
 * Picking an item enables the enter button. enterClassroom calls updateWareIds, and on result 1 it
 * stores teacher and class preferences and refills the course and courseware tables on a worker
 * thread before opening GroupStuActivity. The visible and polling flags keep the loop from being
 * started twice and let it stop after onPause.
 */
package com.fenvolio.pclass.page.activities;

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

import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.TeacherAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.CoursesTagBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.listener.PclassArrayCallback;
import com.fenvolio.pclass.redis.bean3.PclassInfo;
import com.fenvolio.pclass.update.UpdateChecker;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FindTchActivity extends SuperBaseActivity {
    RecyclerView classList;
    TeacherAdapter adapter;
    View iconView;
    /**
     * The five ripple views, started one second apart.
     */
    View[] amimViews;
    /**
     * Every AnimatorSet that has been started, kept so onDestroy can cancel these endlessly
     * repeating animations.
     */
    List<AnimatorSet> animators = new ArrayList<>();
    Button enterButton;
    PopupTipWindow loadingDialog;
    String[] classIds;
    /**
     * Cleared in onPause; each poll callback checks it to decide whether to schedule the next
     * round.
     */
    boolean visible = true;
    /**
     * True while a poll round is running or scheduled; onResume starts a new loop only when it is
     * false.
     */
    boolean polling = false;
    /**
     * Set in onDestroy so that ripples still waiting on their delay do not start after teardown.
     */
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_findtch);
        classList = (RecyclerView) findViewById(R.id.laf_rlv);
        enterButton = (Button) findViewById(R.id.laf_btn_enter);
        amimViews = new View[]{findViewById(R.id.laf_img_amim_1), findViewById(R.id.laf_img_amim_2), findViewById(R.id.laf_img_amim_3), findViewById(R.id.laf_img_amim_4), findViewById(R.id.laf_img_amim_5)};
        iconView = findViewById(R.id.laf_img_amim_icon);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the adapter reports a selection; that adapter callback is
                // also what enables this button.
                TeacherAdapter.TeacherItem item = adapter.getSelectedItem();
                if (item != null) {
                    enterClassroom(item);
                }
            }
        });
        findViewById(R.id.laf_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.restartLogin(getActivity());
            }
        });
        classList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        adapter = new TeacherAdapter(getApplicationContext(), new ArrayList<>());
        classList.setAdapter(adapter);
        adapter.setListener(new Callback() {
            @Override
            public void onResult(Object result) {
                enterButton.setEnabled(true);
            }
        });
        // Back on the loading popup dismisses only the popup; a request already sent keeps
        // running.
        loadingDialog = new PopupTipWindow(getApplicationContext()).setShowProgress(true).setTextRes(R.string.tag_enter_classroom_hint)
                .setBackListener(new PopupTipWindow.BackKeyListener() {
                    @Override
                    public void onBackKey() {
                        loadingDialog.dismiss4();
                    }
                });
        // The Redis connection is started before the first poll, which happens in onResume.
        RoomController.INSTANCE.connectRedis(getApplicationContext());
        // An empty preference gives a single empty string after the split, not an empty array.
        classIds = PrefsHelper.getString2(getApplicationContext(), "user_classes", "").split(",");
        pollClassroomsFade();
    }

    /**
     * Only starts animations. Ripple i begins after i seconds (0 to 4 s) and then fades and grows
     * forever, while the icon turns a full circle and pulses to 1.5x.
     */
    private void pollClassroomsFade() {
        for (int i = 0; i < amimViews.length; i++) {
            final int index = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        fadeOutView(amimViews[index]);
                    }
                }
            }, i * 1000);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        ObjectAnimator scaleXAmim = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 1.5f, 1.0f);
        ObjectAnimator scaleYAmim = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 1.5f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAmim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAmim.setRepeatMode(ValueAnimator.RESTART);
        scaleYAmim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAmim.setRepeatMode(ValueAnimator.RESTART);

        AnimatorSet s = new AnimatorSet();
        // Duration set on the AnimatorSet overrides the duration of each child, so all three run
        // in 2 s cycles.
        s.setDuration(2000);
        s.setInterpolator(new LinearInterpolator());
        s.playTogether(animator, scaleXAmim, scaleYAmim);
        s.start();
        animators.add(s);
    }

    private void fadeOutView(View v) {
        ObjectAnimator alphaA = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
        // Each ripple grows to 50x while its alpha drops to 0 over 5 s, then starts again.
        ObjectAnimator scaleXAmim = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 50.0f);
        ObjectAnimator scaleYAmim = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 50.0f);
        alphaA.setRepeatCount(ValueAnimator.INFINITE);
        alphaA.setRepeatMode(ValueAnimator.RESTART);
        scaleXAmim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAmim.setRepeatMode(ValueAnimator.RESTART);
        scaleYAmim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAmim.setRepeatMode(ValueAnimator.RESTART);

        AnimatorSet s = new AnimatorSet();
        s.setDuration(5000);
        s.setInterpolator(new LinearInterpolator());
        s.playTogether(alphaA, scaleXAmim, scaleYAmim);
        s.start();
        animators.add(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Restarts polling only if the previous loop stopped after an earlier onPause.
        if (!polling) {
            pollClassrooms();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    /**
     * Each callback either schedules another round after 5 s or, if the screen is no longer
     * visible, clears polling so that the next onResume restarts the loop. onStart empties the
     * adapter and also schedules a round 5 s later.
     */
    private void pollClassrooms() {
        polling = true;
        RoomController.INSTANCE.findClassListOnRoom(getApplicationContext(), classIds, new PclassArrayCallback() {
            @Override
            public void onSuccess(@NotNull final ArrayList<PclassInfo> classes) {
                // Results are added to the adapter; the list is emptied only in onStart.
                adapter.addPclasses(classes);
                if (!visible) {
                    polling = false;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollClassrooms();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onStart() {
                if (!visible) {
                    polling = false;
                } else {
                    adapter.clear();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollClassrooms();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onError(@NotNull Exception e) {
                if (!visible) {
                    polling = false;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollClassrooms();
                        }
                    }, 5000);
                }
            }
        });
    }

    private void enterClassroom(final TeacherAdapter.TeacherItem item) {
        // The popup stays shown until the request fails, the server returns a result, or the user
        // presses back.
        loadingDialog.showAtTop(getActivity());
        ApiRequests.updateWareIds(getApplicationContext(), item.pclassId, item.tchId, new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Logger.logError("getClassroom: " + e.toString());
                // Shows a fixed text and closes the popup; the user can tap enter again to retry.
                ToastUtil.showShortToastText(getApplicationContext(), "2131624051a");
                loadingDialog.dismiss4();
            }

            @Override
            public void onString(String json) {
                // Checks for a null context before parsing the response.
                if (getApplicationContext() != null) {
                    final CoursesTagBean bean = new Gson().fromJson(json, CoursesTagBean.class);
                    // Result 1 goes on into the classroom, 10001 is handled as an update response,
                    // and any other result shows the server message.
                    if (bean.getResult() == 1) {
                        // The preference writes and table refill run off the main thread; the
                        // popup and navigation come back through runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                PrefsHelper.putLong(getApplicationContext(), "start_time", System.currentTimeMillis());
                                PrefsHelper.putString(getApplicationContext(), "tch_id", item.tchId);
                                PrefsHelper.putString(getApplicationContext(), "courses_tag", bean.getData().getCoursesTag());
                                PrefsHelper.putString(getApplicationContext(), "class_id", bean.getData().getClassId());
                                // Called before any course is saved, so the saves below follow it.
                                AppDatabaseHelper.getInstance(getApplicationContext()).clearMainTables();
                                CourseDao courseDao = new CourseDao(getApplicationContext());
                                if (bean.getData().getCourseList() != null) {
                                    for (CourseBean cb : bean.getData().getCourseList()) {
                                        // Counts only doc and media entries whose visible value is
                                        // 1. Example: three docs with two visible, plus one
                                        // visible media entry, give 3. Entries that are not
                                        // visible are still saved below.
                                        int coursewareNum = 0;
                                        if (cb.getDocList() != null) {
                                            for (CoursewareBean cwb : cb.getDocList()) {
                                                if (cwb.getVisible() == 1) {
                                                    coursewareNum++;
                                                }
                                            }
                                        }
                                        if (cb.getMediaList() != null) {
                                            for (CoursewareBean cwb : cb.getMediaList()) {
                                                if (cwb.getVisible() == 1) {
                                                    coursewareNum++;
                                                }
                                            }
                                        }
                                        cb.setCoursewareNum(coursewareNum);
                                        courseDao.save(cb);
                                        CoursewareDao coursewareDao = new CoursewareDao(getApplicationContext());
                                        if (cb.getDocList() != null) {
                                            for (CoursewareBean cwb : cb.getDocList()) {
                                                // The courseware id is courseId*coursewareId, so the
                                                // same courseware under two courses gets two ids;
                                                // type2 is 1 for doc entries and 2 for media
                                                // entries.
                                                cwb.setId(cb.getCourseId() + "*" + cwb.getCoursewareId());
                                                cwb.setCoursewareType2(1);
                                                cwb.setCourseBean(cb);
                                                coursewareDao.save(cwb);
                                            }
                                        }
                                        if (cb.getMediaList() != null) {
                                            for (CoursewareBean cwb : cb.getMediaList()) {
                                                cwb.setId(cb.getCourseId() + "*" + cwb.getCoursewareId());
                                                cwb.setCoursewareType2(2);
                                                cwb.setCourseBean(cb);
                                                coursewareDao.save(cwb);
                                            }
                                        }
                                    }
                                }
                                // The classroom id and login state 2 are written only after the
                                // tables are filled, and "ware_id" is reset to empty.
                                LoginPrefs.setClassroomId(getApplicationContext(), item.pclassId);
                                PrefsHelper.putString(getApplicationContext(), "ware_id", "");
                                LoginPrefs.setLoginState(getApplicationContext(), 2);
                                PrefsHelper.putString(getApplicationContext(), "tch_name", item.tchName);
                                PrefsHelper.putString(getApplicationContext(), "tch_photo", item.tchPhoto);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss4();
                                        // GroupStuActivity opens only after every write on the
                                        // worker thread has finished.
                                        ActivityIntentBuilder.create(getActivity(), GroupStuActivity.class).start();
                                    }
                                });
                            }
                        }.start();
                    } else if (bean.getResult() == 10001) {
                        loadingDialog.dismiss4();
                        // The same JSON is parsed again as an update bean, and its result is set
                        // to 1 before UpdateChecker handles it.
                        final AppUpdateCheckBean updateBean = new Gson().fromJson(json, AppUpdateCheckBean.class);
                        updateBean.setResult(1);
                        new UpdateChecker(getActivity(), null).handleResult(updateBean);
                    } else {
                        loadingDialog.dismiss4();
                        ToastUtil.showShortToastText(getApplicationContext(), bean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Each set is cancelled inside its own try block, so an error is logged and the remaining
        // sets are still cancelled.
        for (AnimatorSet s : animators) {
            try {
                s.cancel();
            } catch (Exception e) {
                Logger.logError(getClass() + "- " + e.toString());
            }
        }
    }

    /**
     * Back goes to the login flow through restartLogin instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.restartLogin(this);
    }
}
