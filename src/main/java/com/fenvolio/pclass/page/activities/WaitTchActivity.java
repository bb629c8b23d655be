/*
 * Waits for a teacher's class to start by polling the room about once a second while the screen is
 * resumed. On a match it loads the class's courses into the local database and moves on.
 * pollClassState advances a dot animation, sets isPolling and asks RoomController for a class
 * among the user's stored class ids. Its callbacks schedule the next round after one second only
 * while resumed; otherwise they clear isPolling so onResume can restart the chain. A found class
 * goes to enterClassroom. That sends a course request; result 1 saves prefs and tables on a
 * background thread and opens GroupStuActivity, 10001 goes to the update checker, and any other
 * result resumes polling.
 */
package com.fenvolio.pclass.page.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.MdmPolicy;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.CoursesTagBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.listener.PclassCallback;
import com.fenvolio.pclass.redis.bean3.PclassInfo;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.update.UpdateChecker;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.jetbrains.annotations.NotNull;

public class WaitTchActivity extends SuperBaseActivity {

    View exitButton;
    TextView waitText;
    TextView nameText;
    /**
     * Set by the exit button; each later step of entering a classroom checks it and stops.
     */
    boolean exitRequested = false;
    /**
     * Cleared in onPause; poll callbacks read it to decide whether to schedule another round.
     */
    boolean isResumed = true;

    /**
     * True while a poll chain runs, so onResume does not start a second one.
     */
    boolean isPolling = false;
    /**
     * Drives only the dot animation. It resets at 1000, which is a multiple of 4, so the four-step
     * cycle continues without a jump.
     */
    int tickCount = 0;

    /**
     * Split from a comma-separated preference, e.g. "3,8" gives two ids to search.
     */
    String[] classIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_waittch);

        //set mdm policy
        if (MdmPolicy.isManagedDevice(getApplicationContext())) {
            // Status bar and hard keys are only locked on managed devices.
            MdmPolicy.controlStatusBar(getApplicationContext(), true);
            MdmPolicy.captureHardKeys(getApplicationContext(), true);
        }

        waitText = (TextView) findViewById(R.id.waitTxt);
        nameText = (TextView) findViewById(R.id.nameTxt);
        nameText.setText(LoginPrefs.getUserName(getApplicationContext()));

        //connect redis
        RoomController.INSTANCE.connectRedis(getApplicationContext());

        classIds = PrefsHelper.getString2(getApplicationContext(), "user_classes", "").split(",");

        exitButton = findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitRequested = true;
                // Flagging the exit first makes any classroom entry already in flight abandon
                // itself.
                LoginActivity.restartLogin(getActivity());
            }
        });

        // The exit button is hidden when a launcher app is installed; back then hands control to
        // that launcher.
        if (AppLauncher.isAnyLauncherInstalled(getApplicationContext()))
            exitButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;

        // A chain still waiting on its callback carries on by itself once isResumed is true again.
        // A new chain starts only after an earlier one stopped while paused.
        if (!isPolling)
            pollClassState();

    }

    @Override
    public void onPause() {
        super.onPause();

        isResumed = false;
    }

    private void pollClassState() {

        tickCount++;
        if (tickCount >= 1000) {
            tickCount = 0;
        }

        // Cycles "", ".", "..", "..."; e.g. tick 6 gives 6 % 4 = 2, so "..".
        switch ((tickCount % 4)) {
            case 0:
                waitText.setText("");
                break;
            case 1:
                waitText.setText(".");
                break;
            case 2:
                waitText.setText("..");
                break;
            case 3:
                waitText.setText("...");
                break;
        }

        isPolling = true;

        RoomController.INSTANCE.findClassOnRoom(getApplicationContext(), classIds, new PclassCallback() {
            @Override
            public void onStart() {

                // When the call starts or fails, the next round is scheduled one second later
                // while resumed. When paused, the chain stops and isPolling is cleared. onSuccess
                // schedules nothing itself.
                if (!isResumed)
                    isPolling = false;

                else
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pollClassState();
                                }
                            }
                            , 1000);

            }

            @Override
            public void onSuccess(@NotNull final PclassInfo info) {
                waitText.setText("");
                enterClassroom(info);
            }

            @Override
            public void onError(@NotNull Exception e) {

                if (!isResumed)
                    isPolling = false;

                else
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pollClassState();
                                }
                            }
                            , 1000);

            }
        });
    }

    private void enterClassroom(final PclassInfo info) {
        // Entry is skipped when the screen is closing or exit was pressed.
        if (getActivity() == null || getActivity().isFinishing() || exitRequested)
            return;

        // Disabled during the request so the user cannot leave mid-entry. It is re-enabled on
        // failure or an unrecognised result, but not for results 1 or 10001.
        exitButton.setEnabled(false);

        ApiRequests.updateWareIds(getApplicationContext(), info.getPclassId(), info.getTchId(), new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Logger.logError("getClassroom: " + e.toString());

                // Retries only while the poll chain is still marked active.
                if (isPolling) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pollClassState();
                                }
                            }
                            , 1000);
                }

                if (getActivity() == null || getActivity().isFinishing())
                    return;
                else
                    exitButton.setEnabled(true);
            }

            @Override
            public void onString(final String responseString) {
                if (getActivity() == null || getActivity().isFinishing() || exitRequested)
                    return;

                Gson gson = new Gson();

                final CoursesTagBean coursesTagBean = gson.fromJson(responseString, CoursesTagBean.class);
                if (coursesTagBean.getResult() == 1) {
                    // Preference and database writes run off the UI thread; only starting the next
                    // activity returns to it.
                    new Thread() {
                        @Override
                        public void run() {
                            PrefsHelper.putLong(getApplicationContext(), "start_time", System.currentTimeMillis());
                            PrefsHelper.putString(getApplicationContext(), "tch_id", info.getTchId());
                            PrefsHelper.putString(getApplicationContext(), "courses_tag", coursesTagBean.getData().getCoursesTag());
                            PrefsHelper.putString(getApplicationContext(), "class_id", coursesTagBean.getData().getClassId());

                            // Main tables are cleared before saving, so courses from an earlier
                            // class do not remain.
                            AppDatabaseHelper.getInstance(getApplicationContext()).clearMainTables();

                            CourseDao cd = new CourseDao(getApplicationContext());
                            if (coursesTagBean.getData().getCourseList() != null) {
                                for (CourseBean c : coursesTagBean.getData().getCourseList()) {
                                    // Counts only entries with visible == 1 across docs and media,
                                    // e.g. 3 docs with 2 visible plus 1 visible media give 3.
                                    int num = 0;
                                    if (c.getDocList() != null)
                                        for (CoursewareBean cb : c.getDocList()) {
                                            if (cb.getVisible() == 1)
                                                num++;
                                        }
                                    if (c.getMediaList() != null) {
                                        for (CoursewareBean cb : c.getMediaList()) {
                                            if (cb.getVisible() == 1)
                                                num++;
                                        }
                                    }
                                    c.setCoursewareNum(num);
                                    cd.save(c);

                                    CoursewareDao dao = new CoursewareDao(getApplicationContext());
                                    if (c.getDocList() != null) {
                                        for (CoursewareBean coursewareBean : c.getDocList()) {
                                            // Each row id is courseId*coursewareId, the same key
                                            // VideoActivity builds. Type2 is 1 for docs and 2 for
                                            // media.
                                            coursewareBean.setId(c.getCourseId() + "*" + coursewareBean.getCoursewareId());
                                            coursewareBean.setCoursewareType2(1);
                                            coursewareBean.setCourseBean(c);
                                            dao.save(coursewareBean);
                                        }
                                    }
                                    if (c.getMediaList() != null) {
                                        for (CoursewareBean coursewareBean : c.getMediaList()) {
                                            coursewareBean.setId(c.getCourseId() + "*" + coursewareBean.getCoursewareId());
                                            coursewareBean.setCoursewareType2(2);
                                            coursewareBean.setCourseBean(c);
                                            dao.save(coursewareBean);
                                        }
                                    }
                                }
                            }
                            LoginPrefs.setClassroomId(getApplicationContext(), info.getPclassId());
                            PrefsHelper.putString(getApplicationContext(), "ware_id", "");
                            // Login state 2 is the state VideoActivity checks before adding its
                            // push button; ware_id is reset just before it.
                            LoginPrefs.setLoginState(getApplicationContext(), 2);
                            PrefsHelper.putString(getApplicationContext(), "tch_name", info.getTchName());
                            PrefsHelper.putString(getApplicationContext(), "tch_photo", info.getTchPhoto());

                            // Rechecked after the slow writes, so an exit pressed meanwhile keeps
                            // the saved data but does not open the next screen.
                            if (getActivity() == null || getActivity().isFinishing() || exitRequested)
                                return;
                            else runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityIntentBuilder.create(getActivity(),GroupStuActivity.class).start();
                                }
                            });
                        }
                    }.start();
                } else if (coursesTagBean.getResult() == 10001) {
                    // The response is parsed again as an update check with its result forced to 1
                    // before going to UpdateChecker. Polling is not rescheduled in this branch.
                    AppUpdateCheckBean appUpdateCheckBean = new Gson().fromJson(responseString, AppUpdateCheckBean.class);
                    appUpdateCheckBean.setResult(1);
                    new UpdateChecker(getActivity(), null).handleResult(appUpdateCheckBean);
                } else {
                    // 其他结果: 继续轮询
                    if (isPolling) {
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        pollClassState();
                                    }
                                }
                                , 1000);
                    }

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    else
                        exitButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        //as usual,let home launcher to resume
        if (AppLauncher.launchAnyLauncher(getApplicationContext())) {
            // This screen finishes only when a launcher app was started; with the home intent
            // fallback it stays in the back stack.
            finish();
        } else {
            //goto the default home app
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

    }
}
