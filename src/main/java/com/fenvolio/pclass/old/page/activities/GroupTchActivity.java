/*
 * The teacher's main classroom screen: a tab bar and room-state events decide which fragment sits
 * in the shared container, and the header shows connection status and elapsed class time. A login
 * state of 2 in LoginPrefs is treated as an open class. It starts the Redis service and channel
 * subscription, shows the status indicator and routes startup through startClassSession; other
 * states start the upload service instead. Room updates arrive in onRoomStateChanged and pick a
 * fragment by state number, with the StateHolder and RoomStateHolder singletons holding the
 * current mode. Fragments are tagged with their class's toString, so each class has at most one
 * tagged instance, which is looked up and reused. A timer thread writes the elapsed time from
 * onResume until onPause.
 */
package com.fenvolio.pclass.old.page.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.redis.RedisClient;
import app.screen.ScreenShareManager;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.AnswerFragment;
import com.fenvolio.pclass.answer.ClassmateStuFragment;
import com.fenvolio.pclass.answer.CourseListFragment;
import com.fenvolio.pclass.answer.CoursewareFragment;
import com.fenvolio.pclass.answer.CoursewareFragment3;
import com.fenvolio.pclass.answer.PclassFragment;
import com.fenvolio.pclass.answer.QuestionPhotoFragment;
import com.fenvolio.pclass.answer.TestPaperFragment;
import com.fenvolio.pclass.answer.WbAnswerFragment;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.api.callback.StringResponseCallback;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.api.request.DownloadHelper;
import com.fenvolio.pclass.config.OffsetHolder;
import com.fenvolio.pclass.config.StateHolder;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.popup.ActionMenuPopup;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.func.start.StartActivity;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.db.bean.OutEven;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.listener.TchMessageListener;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.pclass.old.upload.UploadService;
import com.fenvolio.pclass.old.windows.SuspendWindowService;
import com.fenvolio.videotapetest.recorder2.ScreenRecordController;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.popup.PenBoxPopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup2;
import com.fenvolio.whiteboard.popup.TextBoxPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupTchActivity extends AppBaseActivity {

    View actionView;
    View loadingLayout;
    ImageView loadingImage;
    Button classButton;
    FloatingActionButton floatingButton;
    ActionMenuPopup actionMenuPopup;
    TextView connectionText;
    View connectionIndicator;
    View coursewareStateView;
    View whiteboardStateView;
    View photoStateView;
    CourseListFragment courseListFragment;
    ClassmateStuFragment classmateFragment;
    CenterPopup centerPopup;
    CenterPopup loadingPopup;
    ElapsedTimerThread timerThread;
    ObjectAnimator stateAnimator;
    ImageView userPhoto;
    TextView userNameText;
    View whiteboardTab;
    View coursewareTab;
    View classTab;
    View extraButton;
    View galleryTab;
    View fragmentContainer;
    /**
     * Both dimensions are -1 until initFloatingButton stores the real screen size.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    int lastX = -1;
    int lastY = -1;
    /**
     * Created during field initialisation, before onCreate runs, so the listener holds the
     * activity before any view exists.
     */
    View.OnTouchListener dragListener = new GroupTchDragListener(this);
    /**
     * Read and written only inside tryAcquireTransition while holding the activity's monitor.
     */
    boolean clickLocked = false;
    boolean canRefresh;
    /**
     * A single listener instance is shared by all four tabs, so it must tell them apart by the
     * clicked view.
     */
    View.OnClickListener tabClickListener = new GroupTchTabClickListener(this);

    /**
     * Shows the time elapsed since "start_time" as hh:mm:ss until {@link #running} is cleared.
     */
    class ElapsedTimerThread extends Thread {
        /**
         * Volatile so that onPause's write from the UI thread is seen by the loop without locking;
         * a fresh thread is created on each onResume.
         */
        public volatile boolean running = true;
        final GroupTchActivity outer = GroupTchActivity.this;

        ElapsedTimerThread() {
        }

        @Override
        public void run() {
            String elapsedStr;
            while (this.running) {
                // Whole seconds since the millisecond timestamp saved under "start_time"; for
                // example, a difference of 3725000 ms gives 3725 s.
                long seconds = (System.currentTimeMillis() - SpUtil.getLong2(GroupTchActivity.this.getApplicationContext(), "start_time")) / 1000;
                // Trace for 3725 s: hours = 1, remainder = 125, minutes = 2, secs = 5, so the text
                // becomes "01:02:05".
                int hours = (int) (seconds / 3600);
                long remainder = seconds % 3600;
                int minutes = (int) (remainder / 60);
                int secs = (int) (remainder % 60);
                // Zero or negative elapsed time, such as a start time still in the future, shows
                // as all zeros.
                if (seconds < 1) {
                    elapsedStr = "00:00:00";
                } else {
                    Object obj;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Only values of 9 or less get a leading "0"; hours of 100 or more print with
                    // three digits.
                    if (hours > 9) {
                        obj = Integer.valueOf(hours);
                    } else {
                        obj = "0" + hours;
                    }
                    stringBuilder = stringBuilder.append(obj).append(":");
                    if (minutes > 9) {
                        obj = Integer.valueOf(minutes);
                    } else {
                        obj = "0" + minutes;
                    }
                    stringBuilder = stringBuilder.append(obj).append(":");
                    if (secs > 9) {
                        obj = Integer.valueOf(secs);
                    } else {
                        obj = "0" + secs;
                    }
                    elapsedStr = stringBuilder.append(obj).toString();
                }
                // Views may only be changed on the UI thread, so the formatted text is handed over
                // through runOnUiThread.
                GroupTchActivity.this.runOnUiThread(new GroupTchTextRunnable(this, elapsedStr));
                try {
                    // The loop refreshes twice a second and checks the flag once per pass, so one
                    // more update can be posted after onPause. An interrupt is only logged; the
                    // flag alone ends the loop.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pauses rather than stops the recorder; a recorder that is idle or already paused is left
     * alone. Every tab reset goes through here.
     */
    private void stopVideoRecorder() {
        ScreenRecordController vr = ScreenRecordController.getInstance(getActivity().getApplicationContext());
        if (vr.isRecording() && !vr.isPaused()) {
            vr.pauseRecording();
        }
    }

    /**
     * The screen size is read once, so later rotation or resizing does not update these fields.
     */
    private void initFloatingButton() {
        this.floatingButton = (FloatingActionButton) findViewById(R.id.tch_floating_button);
        this.screenWidth = ScreenUtil.getScreenWidth(getActivity());
        this.screenHeight = ScreenUtil.getScreenHeight(getActivity());
        this.floatingButton.setOnTouchListener(this.dragListener);
    }

    /**
     * The channel name ends with the classroom id from LoginPrefs, and incoming messages go to
     * TchMessageListener. Failures are only logged, so startClassSession carries on without a
     * subscription.
     */
    final void subscribeRoomChannel() {
        try {
            RedisClient.getInstance().subscribe(new String[]{"com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(getApplicationContext())}, new TchMessageListener(getApplicationContext()));
        } catch (Exception e) {
            Logger.logError("iniPclassSub:" + e.toString());
        }
    }

    /**
     * Outside login state 2 the indicator and its text are hidden. Inside it, the "normal"
     * drawable needs both a platform network connection and a reachable Redis server; otherwise
     * "abnormal" is shown.
     */
    final void refreshStatusViews() {
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            this.connectionIndicator.setVisibility(View.VISIBLE);
            this.connectionText.setVisibility(View.VISIBLE);
            this.connectionIndicator.setBackgroundResource(NetworkUtil.isNetworkConnected(getApplicationContext()) && RedisClient.getInstance().isReachable() ? R.drawable.normal : R.drawable.abnormal);
            return;
        }
        this.connectionIndicator.setVisibility(View.GONE);
        this.connectionText.setVisibility(View.GONE);
    }

    /**
     * All three markers are hidden and any running animator is cancelled first, so at most one
     * marker pulses at a time.
     */
    private void updateStateAnimation() {
        this.coursewareStateView.setVisibility(View.INVISIBLE);
        this.whiteboardStateView.setVisibility(View.INVISIBLE);
        this.photoStateView.setVisibility(View.INVISIBLE);
        if (this.stateAnimator != null) {
            this.stateAnimator.cancel();
        }
        View tv = null;
        // States 1–3 mark courseware, 4, 5 and 7 mark the whiteboard, and 8–11 mark photos. States
        // 0, 6 and any others leave every marker hidden with no animator running.
        switch (RoomStateHolder.getInstance().getState()) {
            case 1:
            case 2:
            case 3:
                tv = this.coursewareStateView;
                break;
            case 4:
            case 5:
            case 7:
                tv = this.whiteboardStateView;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                tv = this.photoStateView;
                break;
        }
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            // No target or property is set, so any visible change comes from FadeInterpolator,
            // which receives the view. The 0→1 run lasts 2 s and restarts without end until
            // cancelled.
            this.stateAnimator = new ObjectAnimator();
            this.stateAnimator.setFloatValues(new float[]{0.0f, 1.0f});
            this.stateAnimator.setDuration(2000);
            this.stateAnimator.setRepeatMode(ValueAnimator.RESTART);
            this.stateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.stateAnimator.setInterpolator(new FadeInterpolator(this, tv));
            this.stateAnimator.start();
        }
    }

    /**
     * Shows the loading overlay until onRoomStateChanged hides it after the first state arrives.
     * It readies the Redis sender before subscribing, runs RedisService while stopping
     * UploadService, and fetches the cached classroom state asynchronously into
     * GroupTchRoomCallback. Finally it selects the class tab.
     */
    final void startClassSession() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.loadingImage.getBackground()).start();
        RedisRoomSender.INSTANCE.initRedis(getApplicationContext());
        subscribeRoomChannel();
        // Passing false selects the end_class label and the classover background.
        setClassStarted(false);
        Intent intent = new Intent(getApplicationContext(), RedisService.class);
        startService(intent);
        intent = new Intent(getApplicationContext(), UploadService.class);
        stopService(intent);
        RedisClient.getInstance().getStringAsync("com.fenvolio.pclasspcl_cache_classroom_state:" + LoginPrefs.getClassroomId(getApplicationContext()), new GroupTchRoomCallback(this));
        this.classTab.callOnClick();
    }

    /**
     * Returns true and blocks further calls for 500 ms, or false while blocked.
     */
    final boolean tryAcquireTransition() {
        boolean acquired;
        // The inner block re-enters the monitor the outer block already holds.
        synchronized (this) {
            synchronized (this) {
                if (this.clickLocked) {
                    acquired = false;
                } else {
                    this.clickLocked = true;
                    // Handler() binds to the calling thread's looper, so this must be called from
                    // a looper thread such as the UI thread.
                    new Handler().postDelayed(new ResetFlagRunnable(this), 500);
                    acquired = true;
                }
            }
        }
        return acquired;
    }

    /**
     * Resets StateHolder to 0, clears all four tab highlights and pauses recording. Callers then
     * highlight one tab and set the matching StateHolder state.
     */
    final void resetTabBackgrounds() {
        StateHolder.setState(0);
        this.whiteboardTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.coursewareTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.classTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        this.galleryTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        stopVideoRecorder();
    }

    /**
     * Reads the classroom id from "user_classroom_id", with "x" as the default. Setting login
     * state 1 makes refreshStatusViews and onResume treat the class as closed. It posts
     * PclassOpenEvent(false), clears the room info, queries the room through the Redis sender and
     * then uploads log files. Exceptions from the requests propagate to the caller.
     */
    final void endClass() throws Exception {
        String classroom = SpUtil.getString2(getApplicationContext(), "user_classroom_id", "x");
        LoginPrefs.saveLoginState(getApplicationContext(), 1);
        ApiRequests.closeClassroom(getApplicationContext(), classroom);
        EventBus.getDefault().post(new PclassOpenEvent(false));
        RoomStateHolder.getInstance().setRoomInfo(null);
        RedisRoomSender.INSTANCE.queryPclass(getApplicationContext(), classroom, new GroupTchEmptyCallback(this));
        uploadLogFiles(new GroupTchRequestCallback(this));
    }

    /**
     * Returns the registered whiteboard fragment, or a new one with no initial image that is not
     * yet added.
     */
    final WhiteboardPageFragment getWhiteboardFragment() {
        return obtainWhiteboardFragment(null);
    }

    /**
     * When none is registered, a new unattached PclassFragment is returned, so callers' hideViews
     * calls then act on that detached instance.
     */
    final PclassFragment getPclassFragment() {
        PclassFragment pfragment = (PclassFragment) findFragmentByName(PclassFragment.class.toString());
        return pfragment == null ? new PclassFragment() : pfragment;
    }

    /**
     * The classmate, course-list and Pclass fragments are hidden, and the question-photo fragment
     * is hidden and then removed outright. The whiteboard is only hidden, except in courseware
     * mode with a CoursewareFragment present, a state outside 4, 5 and 7, and releaseWhiteboard
     * returning true; then it is removed.
     */
    private void hideAllFragments() {
        // Uses the fields' runtime classes, so these fields must already be set, which only
        // onCreate does.
        hideFragmentByTag(this.classmateFragment.getClass().toString());
        hideFragmentByTag(this.courseListFragment.getClass().toString());
        hideFragmentByTag(PclassFragment.class.toString());
        hideFragmentByTag(QuestionPhotoFragment.class.toString());
        Fragment qfragment = getFragmentManager().findFragmentByTag(QuestionPhotoFragment.class.toString());
        if (qfragment != null) {
            getFragmentManager().beginTransaction().remove(qfragment).commitAllowingStateLoss();
        }
        if (!StateHolder.isCoursewareMode()) {
            hideFragmentByTag(WhiteboardPageFragment.class.toString());
        } else if (getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString()) != null) {
            if (RoomStateHolder.getInstance().getState() == 4 || RoomStateHolder.getInstance().getState() == 5 || RoomStateHolder.getInstance().getState() == 7) {
                hideFragmentByTag(WhiteboardPageFragment.class.toString());
            } else if (!releaseWhiteboard()) {
                hideFragmentByTag(WhiteboardPageFragment.class.toString());
            }
        } else {
            hideFragmentByTag(WhiteboardPageFragment.class.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity never finishes on back: it opens the teacher launcher or, if that fails,
        // sends the device to the home screen.
        if (!AppLauncher.launchTeacherLauncher(getApplicationContext())) {
            Intent i = new Intent("android.intent.action.MAIN");
            i.addCategory("android.intent.category.HOME");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_activity_group_tch);
        handleTestIntent(getIntent());
        // Screen-share support is set up only when its companion package is installed.
        if (AppLauncher.isPackageInstalled(getApplicationContext(), getResources().getString(R.string.screen_share_package))) {
            ScreenShareManager.instance.init2(getApplicationContext());
        }
        // A non-null bundle means the activity is being recreated. The else path then restarts
        // from StartActivity and finishes instead of restoring these fields.
        if (bundle == null) {
            this.courseListFragment = new CourseListFragment();
            this.classmateFragment = new ClassmateStuFragment();
            this.userPhoto = (ImageView) findViewById(R.id.tch_user_photo);
            this.userNameText = (TextView) findViewById(R.id.tch_user_name);
            this.loadingLayout = findViewById(R.id.tch_loading_layout);
            this.loadingImage = (ImageView) findViewById(R.id.tch_loading_image);
            this.connectionText = (TextView) findViewById(R.id.time_text);
            this.connectionIndicator = findViewById(R.id.connection_indicator);
            this.coursewareTab = findViewById(R.id.tab_1);
            this.whiteboardTab = findViewById(R.id.tab_2);
            this.classTab = findViewById(R.id.tab_3);
            this.galleryTab = findViewById(R.id.tab_4);
            this.extraButton = findViewById(R.id.tch_extra_button);
            this.coursewareTab.setOnClickListener(this.tabClickListener);
            this.whiteboardTab.setOnClickListener(this.tabClickListener);
            this.classTab.setOnClickListener(this.tabClickListener);
            this.galleryTab.setOnClickListener(this.tabClickListener);
            this.classButton = (Button) findViewById(R.id.tch_class_button);
            this.fragmentContainer = findViewById(R.id.question_photo_container);
            this.coursewareStateView = findViewById(R.id.courseware_state);
            this.whiteboardStateView = findViewById(R.id.whiteboard_state);
            this.photoStateView = findViewById(R.id.photo_state);
            this.actionMenuPopup = new ActionMenuPopup(getActivity());
            // The guide overlay appears while "ydt_x1" is true, which is also the default, and its
            // own listener dismisses it.
            if (SpUtil.getBoolean2(getApplicationContext(), "ydt_x1", true)) {
                View v = findViewById(R.id.tch_guide_view);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new GroupTchHintDismissListener(this, v));
            }
            initFloatingButton();
            findViewById(R.id.tch_exit_button).setOnClickListener(new GroupTchExitClickListener(this));
            this.actionView = findViewById(R.id.tch_action_view);
            this.actionView.setOnClickListener(new GroupTchStartClickListener(this));
            ImageLoaderHelper.getInstance().display(LoginPrefs.getUserPhoto(getApplicationContext()), this.userPhoto, R.drawable.login_icon_default_avatar);
            this.userNameText.setText(LoginPrefs.getUserName(getApplicationContext()));
            findViewById(R.id.tch_tab_bar);
            findViewById(R.id.tch_head_layout);
            this.userPhoto.setOnClickListener(new ShareClickListener(this));
            // Starts an update check with a null second argument and mode 2.
            new UpdateChecker(getActivity(), null, 2).checkUpdate();
            // Resets the whiteboard pen and text popups to their defaults on each fresh start.
            PenBoxPopup.resetDefaults();
            PenBoxPopup2.resetDefaults();
            TextBoxPopup.resetDefaults();
            this.classButton.setOnClickListener(new GroupTchUploadClickListener(this));
            this.extraButton.setOnClickListener(new GroupTchMenuClickListener(this));
            refreshStatusViews();
            // An open class resumes through startClassSession. Otherwise the room info is cleared,
            // the courseware tab is selected and UploadService runs, which startClassSession
            // stops.
            if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                startClassSession();
            } else {
                RoomStateHolder.getInstance().setRoomInfo(null);
                this.coursewareTab.callOnClick();
                startService(new Intent(getApplicationContext(), UploadService.class));
            }
            boolean canDrawOverlays = false;
            // Before Android M the overlay permission is granted at install time, so only M and
            // later check Settings.canDrawOverlays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                canDrawOverlays = true;
            }
            // The floating window service is used only when overlays are allowed and the
            // screen-share app is absent.
            if (canDrawOverlays && !AppLauncher.isPackageInstalled(getApplicationContext(), getResources().getString(R.string.screen_share_package))) {
                startService(new Intent(getApplicationContext(), SuspendWindowService.class));
            }
            if (AppLauncher.isPackageInstalled(getApplicationContext(), getResources().getString(R.string.screen_share_package))) {
                // With the share app installed, GroupTchShareThread runs only during a class whose
                // share link is connected but whose screen sync is not yet open.
                if (LoginPrefs.getLoginState(getApplicationContext()) == 2 && ScreenShareManager.instance.isConnected() && !ScreenShareManager.instance.isScreenSyncOpened()) {
                    new GroupTchShareThread(this).start();
                }
                return;
            }
            return;
        }
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Test intents sent to an already running instance are handled here as well as in
        // onCreate.
        handleTestIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the timer loop; onResume creates a new thread because a finished Thread cannot be
        // restarted.
        if (this.timerThread != null) {
            this.timerThread.running = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the endless state animation so it does not keep running after the activity is
        // gone.
        if (this.stateAnimator != null) {
            this.stateAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts RedisService again on every resume during a class; startService on a running
        // service only delivers another start request.
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            startService(new Intent(getApplicationContext(), RedisService.class));
        }
        this.timerThread = new ElapsedTimerThread();
        this.timerThread.start();
    }

    /**
     * Removes the whiteboard fragment unless it is ready; returns false only when it was kept.
     */
    public boolean releaseWhiteboard() {
        WhiteboardPageFragment wbFragment = (WhiteboardPageFragment) findFragmentByName(WhiteboardPageFragment.class.toString());
        if (wbFragment != null) {
            // A ready whiteboard is kept and false is returned; if there is no fragment the method
            // still returns true.
            if (wbFragment.isReady()) {
                return false;
            }
            // The fragment's notice is shown before it is removed.
            wbFragment.showNotice();
            getFragmentManager().beginTransaction().remove(wbFragment).commitAllowingStateLoss();
        }
        return true;
    }

    /**
     * initImg is used only when a new fragment is built; an existing fragment is returned
     * unchanged with its content.
     */
    private WhiteboardPageFragment obtainWhiteboardFragment(String initImg) {
        WhiteboardPageFragment wfragment = (WhiteboardPageFragment) findFragmentByName(WhiteboardPageFragment.class.toString());
        if (wfragment == null) {
            InitInfo thisfo = new InitInfo();
            thisfo.setInitImg(initImg);
            thisfo.setSavePath(StoragePaths.getSubPath(getApplicationContext(), "爱学派相册"));
            thisfo.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
            // New whiteboards save to a named sub-folder under the app's storage and cache in the
            // app cache path.
            thisfo.setCanMore(true);
            return WhiteboardPageFragment.newInstance(thisfo);
        }
        return wfragment;
    }

    /**
     * true selects the start_class label and the classbegin background; false selects end_class
     * and classover.
     */
    void setClassStarted(boolean starting) {
        this.classButton.setText(starting ? R.string.start_class : R.string.end_class);
        this.classButton.setBackgroundResource(starting ? R.drawable.classbegin : R.drawable.classover);
    }

    private void hideFragmentByTag(String tag) {
        Fragment f = getFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            // Allowing state loss lets the hide commit run after onSaveInstanceState without
            // throwing.
            getFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
        }
    }

    public void openClassWithImage(String path) {
        resetTabBackgrounds();
        this.whiteboardTab.setBackgroundColor(getResources().getColor(R.color.tab_login_selected));
        // Looked up before showFragment: a new fragment gets the path through InitInfo, while an
        // existing one gets it through loadWhiteboardPage.
        WhiteboardPageFragment wbFragment = (WhiteboardPageFragment) findFragmentByName(WhiteboardPageFragment.class.toString());
        showFragment(obtainWhiteboardFragment(path));
        if (wbFragment != null) {
            wbFragment.loadWhiteboardPage(path);
        }
    }

    /**
     * Only the platform connectivity flag is checked here, not Redis reachability as in
     * refreshStatusViews. The state animation is refreshed whatever the login state.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        super.onConnectionChanged(isConnected);
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            int i;
            if (isConnected) {
                i = R.drawable.normal;
            } else {
                i = R.drawable.abnormal;
            }
            this.connectionIndicator.setBackgroundResource(i);
        }
        updateStateAnimation();
    }

    private Fragment findFragmentByName(String name) {
        return getFragmentManager().findFragmentByTag(name);
    }

    private void handleTestIntent(Intent intent) {
        // Only an intent with "type" equal to "test" and a non-null "path" extra starts
        // GroupTchBitmapThread; any other intent is ignored.
        if (intent != null && "test".equals(intent.getStringExtra("type"))) {
            String t = intent.getStringExtra("path");
            if (t == null) {
                return;
            }
            new GroupTchBitmapThread(this, t).start();
        }
    }

    /**
     * Sends the open or closed flag to whichever of the four fragment types is registered; absent
     * ones are skipped.
     */
    public void notifyFragmentsVisibility(boolean isOpen) {
        CoursewareFragment cfile = (CoursewareFragment) getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString());
        if (cfile != null) {
            cfile.restoreIdleState(isOpen);
        }
        CoursewareFragment3 vv = (CoursewareFragment3) getFragmentManager().findFragmentByTag(CoursewareFragment3.class.toString());
        if (vv != null) {
            vv.resetIfIdle(isOpen);
        }
        TestPaperFragment testPaperFragment = (TestPaperFragment) getFragmentManager().findFragmentByTag(TestPaperFragment.class.toString());
        if (testPaperFragment != null) {
            testPaperFragment.onUserVisibilityChanged(isOpen);
        }
        WhiteboardPageFragment wf = (WhiteboardPageFragment) getFragmentManager().findFragmentByTag(WhiteboardPageFragment.class.toString());
        if (wf != null) {
            wf.onWhiteboardToggled(isOpen);
        }
    }

    void showStartClassroom(HashMap<String, String> params) {
        // The entering-classroom popup is built once and reused on later calls.
        if (this.loadingPopup != null) {
            this.loadingPopup.show(getActivity());
        } else {
            CenterPopup cpp1 = new CenterPopup(getApplicationContext());
            cpp1.setTextRes(R.string.entering_classroom);
            cpp1.show(getActivity());
            this.loadingPopup = cpp1;
        }
        setClassStarted(false);
        // "name" is removed from the map before the request, so it is not sent; it goes to
        // ClassroomCallback separately with the remaining params.
        String name = params.get("name");
        params.remove("name");
        // The Redis sender is initialised before the open request, just as startClassSession does.
        RedisRoomSender.INSTANCE.initRedis(getApplicationContext());
        ClassroomRequests.requestOpenClassroom(getApplicationContext(), params, 0, new ClassroomCallback(this, params, name));
        // "classIdsStr" is still in the map, so the class ids are saved once the request call
        // returns.
        SpUtil.putString(getApplicationContext(), "class_id", params.get("classIdsStr"));
    }

    final void onClassroomSynced(String classIds, String classroomId, boolean canShare, String infoJson, String studentsJson) {
        // Checks the given class ids against the room through the Redis sender;
        // GroupTchSyncCallback receives the classroom id, share flag and both JSON strings.
        RedisRoomSender.INSTANCE.checkClassOnRoom(getApplicationContext(), classIds, new GroupTchSyncCallback(this, classroomId, canShare, infoJson, studentsJson));
    }

    void showFragment(Fragment fragment) {
        showFragmentWithOptions(fragment, false);
    }

    /**
     * With sharedParent false every other fragment is hidden first. The class toString is the tag,
     * so a registered class is only shown again, and callers pass the instance registered under
     * that tag.
     */
    private void showFragmentWithOptions(Fragment fragment, boolean sharedParent) {
        FragmentManager manager = getFragmentManager();
        if (!sharedParent) {
            hideAllFragments();
        }
        if (manager.findFragmentByTag(fragment.getClass().toString()) == null) {
            manager.beginTransaction().add(this.fragmentContainer.getId(), fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
        super.onRoomStateChanged(roomInfo, userInfo);
        // A negative state posts OutEven and nothing else is updated.
        if (roomInfo.getState() < 0) {
            EventBus.getDefault().post(new OutEven());
            return;
        }
        // A visible loading layout means this is the first state after startClassSession. It hides
        // 2 s later, and state 7 also selects the whiteboard tab.
        if (this.loadingLayout.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new GroupTchHideRunnable(this), 2000);
            if (roomInfo.getState() == 7) {
                this.whiteboardTab.callOnClick();
            }
        }
        // States 0 and 6 tell the fragments the room is closed; every other non-negative state
        // tells them it is open and is then dispatched below.
        if (roomInfo.getState() == 0 || roomInfo.getState() == 6) {
            notifyFragmentsVisibility(false);
        } else {
            notifyFragmentsVisibility(true);
            // State 1 removes any stale courseware and test-paper fragments, then opens the
            // courseware whose id the room names. Only types 1, 2, 6, 7 and 8 are accepted; any
            // other type, or an unknown id, shows a toast and stops.
            if (roomInfo.getState() == 1) {
                CoursewareFragment coursewareFragment = (CoursewareFragment) getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString());
                if (coursewareFragment != null) {
                    getFragmentManager().beginTransaction().remove(coursewareFragment).commitAllowingStateLoss();
                }
                TestPaperFragment testPaperFragmentV = (TestPaperFragment) getFragmentManager().findFragmentByTag(TestPaperFragment.class.toString());
                if (testPaperFragmentV != null) {
                    getFragmentManager().beginTransaction().remove(testPaperFragmentV).commitAllowingStateLoss();
                }
                CoursewareBean file = new CoursewareDao(getApplicationContext()).getById(roomInfo.getCoursewareId());
                new CoursewareDao(getApplicationContext()).getAll();
                if (file != null && (file.getCoursewareType() == 1 || file.getCoursewareType() == 2 || file.getCoursewareType() == 6 || file.getCoursewareType() == 7 || file.getCoursewareType() == 8)) {
                    resetTabBackgrounds();
                    StateHolder.setState(1);
                    this.coursewareTab.setBackgroundColor(getResources().getColor(R.color.tab_login_selected));
                    showFragment(this.courseListFragment);
                    getPclassFragment().hideViews();
                    // When the type equals the OffsetHolder value, CoursewareFragment3 opens
                    // directly in flContentView and the whiteboard is released. Other types are
                    // downloaded first and opened by CoursewareOpenCallback.
                    if (file.getCoursewareType() == OffsetHolder.INSTANCE.getOffset()) {
                        FragmentManager fragmentManager = getFragmentManager();
                        CoursewareFragment3 cfV = CoursewareFragment3.newInstance(file, file.getCoursewareName(), 1);
                        fragmentManager.beginTransaction().add(R.id.flContentView, cfV, cfV.getClass().toString()).commitAllowingStateLoss();
                        releaseWhiteboard();
                    } else {
                        DownloadHelper.startDownload(getActivity(), file.getCoursewareUrl(getApplicationContext()), new CoursewareOpenCallback(this, file));
                    }
                } else {
                    ToastUtil.showShort(getApplicationContext(), R.string.unsupported_resource);
                    return;
                }
            } else if (roomInfo.getState() == 2 || roomInfo.getState() == 3) {
                // If an answer fragment already exists, states 2 and 3 only reselect the
                // courseware tab.
                if (getFragmentManager().findFragmentByTag(AnswerFragment.class.toString()) != null) {
                    this.coursewareTab.callOnClick();
                    return;
                }

                CoursewareFragment coursewareFragment = (CoursewareFragment) getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString());
                if (coursewareFragment != null) {
                    getFragmentManager().beginTransaction().remove(coursewareFragment).commitAllowingStateLoss();
                }
                TestPaperFragment testPaperFragmentV = (TestPaperFragment) getFragmentManager().findFragmentByTag(TestPaperFragment.class.toString());
                if (testPaperFragmentV != null) {
                    getFragmentManager().beginTransaction().remove(testPaperFragmentV).commitAllowingStateLoss();
                }

                resetTabBackgrounds();
                this.coursewareTab.setBackgroundColor(getResources().getColor(R.color.tab_login_selected));
                StateHolder.setState(1);
                showFragment(this.courseListFragment);
                getPclassFragment().hideViews();
                FragmentManager fm = getFragmentManager();
                AnswerFragment answerFragment = AnswerFragment.newInstance(
                        roomInfo.getPushId(),
                        roomInfo.getCourseId(),
                        roomInfo.getTestPaperId(),
                        roomInfo.getItemIds(),
                        roomInfo.getState(),
                        roomInfo.getName(),
                        roomInfo.getMarkTag()
                );
                // Add commits run asynchronously, so RoomInfoTask hands the room info to the new
                // answer fragment 500 ms later.
                fm.beginTransaction().add(R.id.flContentView, answerFragment, answerFragment.getClass().toString()).commitAllowingStateLoss();
                new Handler().postDelayed(new RoomInfoTask(this, answerFragment, roomInfo), 500);
            } else if (roomInfo.getState() == 4 || roomInfo.getState() == 5) {
                // If a whiteboard-answer fragment exists, the tab is only reselected. Otherwise
                // the whiteboard is shown with StateHolder set to 2, and the answer fragment is
                // layered into wb_answer_container with its room info delivered after 500 ms.
                WbAnswerFragment taf = (WbAnswerFragment) getFragmentManager().findFragmentByTag(WbAnswerFragment.class.toString());
                if (taf != null) {
                    this.whiteboardTab.callOnClick();
                    return;
                }
                resetTabBackgrounds();
                StateHolder.setState(2);
                this.whiteboardTab.setBackgroundColor(getResources().getColor(R.color.tab_login_selected));
                showFragment(getWhiteboardFragment());
                getPclassFragment().hideViews();
                FragmentManager fm2 = getActivity().getFragmentManager();
                taf = WbAnswerFragment.newInstance(null, roomInfo);
                fm2.beginTransaction().add(R.id.wb_answer_container, taf, taf.getClass().toString()).commitAllowingStateLoss();
                new Handler().postDelayed(new GroupRoomInfoRunnable(this, taf, roomInfo), 500);
            } else if (roomInfo.getState() == 7) {
                WhiteboardPageFragment wbFragment = (WhiteboardPageFragment) getFragmentManager().findFragmentByTag(WhiteboardPageFragment.class.toString());
                // An existing whiteboard gets the update directly. Otherwise the tab click builds
                // one, and NotifyRoomFragmentRunnable passes the room info 500 ms later.
                if (wbFragment != null) {
                    this.whiteboardTab.callOnClick();
                    wbFragment.onRoomStateUpdated(roomInfo);
                    return;
                }
                this.whiteboardTab.callOnClick();
                new Handler().postDelayed(new NotifyRoomFragmentRunnable(this, roomInfo), 500);
            } else if (roomInfo.getState() == 8
                    || roomInfo.getState() == 9
                    || roomInfo.getState() == 11
                    || roomInfo.getState() == 10) {
                FragmentManager fm3 = getFragmentManager();
                QuestionPhotoFragment questionPhotoFragment = (QuestionPhotoFragment) fm3.findFragmentByTag(QuestionPhotoFragment.class.toString());
                // While the photo fragment shows a child view, updates for states 8–11 are ignored
                // entirely.
                if (questionPhotoFragment != null && questionPhotoFragment.isChildShowing()) {
                    return;
                }
                getPclassFragment().hideViews();
                if (questionPhotoFragment == null) {
                    questionPhotoFragment = new QuestionPhotoFragment();
                    fm3.beginTransaction().add(R.id.question_photo_container, questionPhotoFragment, QuestionPhotoFragment.class.toString()).commitAllowingStateLoss();
                } else {
                    fm3.beginTransaction().show(fm3.findFragmentByTag(QuestionPhotoFragment.class.toString())).commitAllowingStateLoss();
                }
                // The room info reaches the photo fragment 300 ms after it is added or shown.
                new Handler().postDelayed(new GroupFragmentRunnable(this, questionPhotoFragment, roomInfo), 300);
            }
        }
    }

    /**
     * Collects the top-level entries of the files and log directories without recursing. listFiles
     * returns null for a missing directory, which is skipped. With nothing to send, the callback
     * gets "" at once and no request is made; otherwise all entries upload to the host stored
     * under "pcl_redis_ip".
     */
    private void uploadLogFiles(final StringResponseCallback callback) {
        File folder = new File(StoragePaths.getFilesPath(getApplicationContext()));
        File ft = new File(StoragePaths.getLogPath(getApplicationContext()));
        File[] fs = folder.listFiles();
        File[] fss = ft.listFiles();
        List<File> list = new ArrayList<>();
        if (fs != null) {
            Logger.logTest("TTTTTTTT 1 " + fs.length);
            list.addAll(Arrays.asList(fs));
        }
        if (fss != null) {
            Logger.logTest("TTTTTTTT 2 " + fss.length);
            list.addAll(Arrays.asList(fss));
        }
        if (list.size() == 0) {
            callback.onResponse("");
            return;
        }
        ApiRequests.uploadFiles(getApplicationContext(), list.toArray(new File[list.size()]), SpUtil.getString2(getApplicationContext(), "pcl_redis_ip", ""), callback);
    }

}
