/*
 * Runs the student screen of a grouped class: it binds the tab, avatar and loading views, shows
 * one of four tagged fragments at a time, starts RedisService and subscribes to the classroom's
 * Redis channel. Room-state pushes arrive in onRoomStateChanged, which first locks or unlocks the
 * status bar and keys on vendor devices. It then opens the screen for the current state:
 * courseware loading, task paper, whiteboard image download or in-class test. courseRequest holds
 * the current request; while it is set, new courseware or whiteboard downloads are skipped, and
 * onDestroy cancels it. Fragments are tagged with their Class.toString() value, so find, hide and
 * show all look up the same tag.
 */
package com.fenvolio.pclass.old.page.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivan.tools.cast.CastSettingsOpener;
import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.activity.ActivityStack;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.answer.ClassListFragment;
import com.fenvolio.pclass.answer.CourseListFragment;
import com.fenvolio.pclass.answer.PclassFragment;
import com.fenvolio.pclass.answer.WhiteboardPageFragment;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.api.request.DownloadHelper;
import com.fenvolio.pclass.config.OffsetHolder;
import com.fenvolio.pclass.dao.CoursewareDao;
import com.fenvolio.pclass.func.start.StartActivity;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.RedisService;
import com.fenvolio.pclass.old.redis.listener.StuMessageListener;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.UserInfo;
import com.fenvolio.whiteboard.popup.PenBoxPopup;
import com.fenvolio.whiteboard.popup.PenColorPopup;
import com.fenvolio.whiteboard.popup.TextBoxPopup;
import app.redis.RedisClient;
import app.screen.ScreenShareManager;

//学生拼班上课界面
public class GroupStuActivity extends AppBaseActivity {

    View tabFirst, tabSecond, tabThird;
    View bottomView;
    View fragmentContainer;
    View hiddenClickView;
    ImageView avatarImage, teacherAvatarImage;
    TextView userNameText, nameText;
    //在加载课件资料时显示,不能操作
    View loadingView;
    //加载进度,最多为100
    ProgressBar loadingProgress;
    //课件资料加载请求
    RequestCall courseRequest;

    /**
     * isWhiteboardMode() is true only in mode 2 and isClassListMode() only in mode 3. Any disabled
     * state makes both false, and the starting mode 1 makes both false too.
     */
    int mode = 1;

    boolean disabled = false;

    //防重复点击标记
    boolean transitionLocked = false;

    //防重复点击,只有上次点击500ms后才可以点击
    final synchronized boolean tryLockTransition() {
        // The first call locks and returns true, and any call in the next 500 ms returns false.
        // new Handler() binds to the calling thread's Looper, so call this on the UI thread, where
        // the delayed reset also runs.
        if (!transitionLocked) {
            //标记
            transitionLocked = true;
            //延时解除
            new Handler().postDelayed(
                    () -> transitionLocked = false,
                    500);
            return true;
        }
        return false;
    }

    /**
     * Created while the activity is constructed, before onCreate, so the three tabs and
     * onCourseIdReceived all share this one instance.
     */
    View.OnClickListener tabClickListener = new GroupStuTabClickListener(this);

    /**
     * 隐藏所有信息界面
     */
    private void hideFragments() {
        // Hides whichever of the four fragments are already added; hideFragment skips any tag that
        // has no fragment yet.
        hideFragment(CourseListFragment.class.toString());
        hideFragment(ClassListFragment.class.toString());
        hideFragment(WhiteboardPageFragment.class.toString());
        hideFragment(PclassFragment.class.toString());
    }

    /**
     * 重置按钮背景
     */
    final void resetTabBackgrounds() {
        // Needs onCreate to have bound the three tab views first, or these calls fail on null.
        tabFirst.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tabSecond.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tabThird.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 获取课程
     */
    final CourseListFragment getCourseListFragment() {
        // Reuses the fragment already attached under this tag; otherwise it returns a fresh
        // instance that stays detached until it is passed to showFragment.
        CourseListFragment fragment = (CourseListFragment) findFragment(CourseListFragment.class.toString());
        if (fragment == null) {
            fragment = new CourseListFragment();
        }
        return fragment;
    }

    final ClassListFragment getClassListFragment() {
        ClassListFragment fragment = (ClassListFragment) findFragment(ClassListFragment.class.toString());
        if (fragment == null) {
            fragment = new ClassListFragment();
        }
        return fragment;
    }

    final PclassFragment getPclassFragment() {
        PclassFragment fragment = (PclassFragment) findFragment(PclassFragment.class.toString());
        if (fragment == null) {
            fragment = new PclassFragment();
        }
        return fragment;
    }


    @Override
    public void onBackPressed() {
        // If launchAnyLauncher returns false, a HOME intent is started instead; super is not
        // called in either case, so Back never finishes this activity.
        if (!AppLauncher.launchAnyLauncher(getApplicationContext())) {
            Intent i2 = new Intent(Intent.ACTION_MAIN);
            i2.addCategory(Intent.CATEGORY_HOME);
            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_group_stu);
        // A non-null bundle means the system recreated the activity. It restarts from
        // StartActivity and returns before any view is bound, so the rest of onCreate never runs
        // on a restored instance.
        if (savedInstanceState != null) {
            // 异常销毁
            Intent i = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(i);
            finish();
            return;
        }
        // The service is started here and started again from onResume whenever the login state is
        // 2.
        startService(new Intent(getApplicationContext(), RedisService.class));
        loadingView = findViewById(R.id.main_loadinglayout);
        loadingProgress = (ProgressBar) findViewById(R.id.main_loadingprogress);
        avatarImage = (ImageView) findViewById(R.id.main_stuhead);
        nameText = (TextView) findViewById(R.id.main_stutext);
        // Must be bound before the first showFragment call below, which adds fragments into this
        // view's id.
        fragmentContainer = findViewById(R.id.main_fl);
        userNameText = (TextView) findViewById(R.id.main_menutitletext);
        teacherAvatarImage = (ImageView) findViewById(R.id.main_menuhead);
        tabFirst = findViewById(R.id.tab_1);
        tabFirst.setOnClickListener(tabClickListener);
        tabSecond = findViewById(R.id.tab_4);
        tabSecond.setOnClickListener(tabClickListener);
        tabThird = findViewById(R.id.tab_5);
        tabThird.setOnClickListener(tabClickListener);
        //设置头像和昵称,用户昵称
        ImageLoaderHelper.getInstance().display(LoginPrefs.getUserPhoto(getApplicationContext()), avatarImage, R.drawable.cover_c_stu);
        nameText.setText(LoginPrefs.getUserName(getApplicationContext()));
        //老师头像和昵称等信息
        ImageLoaderHelper.getInstance().display(SpUtil.getString2(getApplicationContext(), "tch_photo", null), teacherAvatarImage, R.drawable.cover_c_stu);
        // A missing tch_name key yields null, which TextView shows as empty text.
        userNameText.setText(SpUtil.getString2(getApplicationContext(), "tch_name", null));
        // The course list is the first fragment shown.
        showFragment(getCourseListFragment());

        bottomView = findViewById(R.id.main_lowayout);
        hiddenClickView = findViewById(R.id.main_list_hiddenview);

        avatarImage.setOnClickListener(new GroupStuInfoClickListener(this));

        new UpdateChecker(getActivity(), null, 2).checkUpdate();

        PenBoxPopup.resetDefaults();
        PenColorPopup.resetDefaults();
        TextBoxPopup.resetDefaults();

        //订阅房间消息频道
        try {
            // The channel name is the fixed prefix followed by the classroom id from LoginPrefs.
            // Any exception is only logged, so the screen still opens without this subscription.
            RedisClient.Holder.getInstance()
                    .subscribe(new String[]{"com.fenvolio.pclasspcl_channel_stu_in_class:room_"
                                    + LoginPrefs.getClassroomId(getApplicationContext())},
                            new StuMessageListener(getApplicationContext()));
        } catch (Exception e) {
            Logger.logError("f:" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A login state of 2 is lowered to 1 only when isValidUserType is false; the pending
        // request is cancelled after that.
        if (!LoginPrefs.isValidUserType(getApplicationContext())
                && LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            LoginPrefs.saveLoginState(getApplicationContext(), 1);
        }
        if (courseRequest != null) {
            courseRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            startService(new Intent(getApplicationContext(), RedisService.class));
        }
    }


    /**
     * Fragment操作,查找
     */
    private Fragment findFragment(String TAG) {
        return getFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void onTeacherEvent() {
        CastSettingsOpener.openCastSettings(getActivity());
    }

    /**
     * Fragment操作,隐藏
     */
    private void hideFragment(String TAG) {
        // commitAllowingStateLoss lets the hide go through even after state has been saved, though
        // the change can be lost if the activity is restored.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCourseIdReceived(String courseId) {
        // Acts only while resumed. It simulates taps on the hidden view and the first tab, clears
        // an existing whiteboard, then scrolls the course list to courseId.
        if (onResumed) {
            hiddenClickView.callOnClick();
            tabClickListener.onClick(findViewById(R.id.tab_1));
            WhiteboardPageFragment fragment = (WhiteboardPageFragment) findFragment(WhiteboardPageFragment.class.toString());
            if (fragment != null) {
                fragment.clearWhiteboard();
            }
            getCourseListFragment().scrollToCourse(courseId);
        }
    }

    public String saveBoardImage(String fileName) {
        WhiteboardPageFragment fragment = (WhiteboardPageFragment) findFragment(WhiteboardPageFragment.class.toString());
        if (fragment != null) {
            // Returns what showWbContent gives for fileName, or null when no whiteboard fragment
            // has been added.
            return fragment.showWbContent(fileName);
        }
        return null;
    }

    public boolean isClassListMode() {
        return !disabled && mode == 3;
    }

    public boolean isWhiteboardMode() {
        return !disabled && mode == 2;
    }

    void showFragment(Fragment fragment) {
        // The one-argument form always hides the other fragments first.
        showFragment(fragment, false);
    }

    /**
     * Fragment操作,展示
     */
    private void showFragment(Fragment fragment, boolean addToStack) {
        FragmentManager fm = getFragmentManager();
        // With addToStack false, all four tagged fragments are hidden before the target is added
        // or shown.
        if (!addToStack) {
            hideFragments();
        }
        // The tag lookup decides between adding a new fragment into the container and showing an
        // existing one. Only the show path calls onFragmentResumed, and it casts there, so any
        // fragment that reaches it must extend BaseFragment.
        if (fm.findFragmentByTag(fragment.getClass().toString()) == null) {
            fm.beginTransaction().add(fragmentContainer.getId(), fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            ((BaseFragment) fragment).onFragmentResumed();
        }
    }

    @Override
    protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
        super.onRoomStateChanged(roomInfo, userInfo);
        // A locked room counts as state 6 for the device controls only; the branches further down
        // read roomInfo.getState() again. Example: state 0 with lock true disables the status bar
        // and keys, yet the loading view is hidden and no screen opens.
        int state = roomInfo.getState();
        boolean lock = roomInfo.isLock();
        if (lock) {
            state = 6;
        }
        // Applies only on vendor devices. State 0 re-enables the status bar and home/back keys
        // unless a student screen share is active; states 1 to 11 disable them; any other value
        // changes nothing.
        if (DeviceControl.isVendorDevice(getApplicationContext())) {
            //设备状态栏及导航栏处理
            switch (state) {
                case 0:
                    if (!ScreenShareManager.instance.isStudentShared()) {
                        DeviceControl.setStatusbarEnabled(getApplicationContext(), true);
                        DeviceControl.setHomeBackKeys(getApplicationContext(), true);
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    DeviceControl.setStatusbarEnabled(getApplicationContext(), false);
                    DeviceControl.setHomeBackKeys(getApplicationContext(), false);
                    break;
            }
        }

        // Every state other than 1 hides the loading view.
        if (roomInfo.getState() != 1) {
            loadingView.setVisibility(View.GONE);
        }
        if (roomInfo.getState() == 1) {
            // If PdfActivity is already on the stack, it is not opened again and the loading view
            // is hidden.
            if (ActivityStack.hasActivityNamed(PdfActivity.class.toString())) {
                loadingView.setVisibility(View.GONE);
            } else {
                // Once courseRequest is set, repeated state-1 pushes return here without starting
                // another request.
                if (courseRequest != null) {
                    return;
                }
                loadingView.setVisibility(View.VISIBLE);
                // Progress restarts at 0 for each new load.
                loadingProgress.setProgress(0);
                CoursewareDao dao = new CoursewareDao(getApplicationContext());
                CoursewareBean cw = dao.getById(roomInfo.getCoursewareId());
                // Only courseware types 1, 2, 6, 7 and 8 are loaded. A missing record or any other
                // type hides the loading view and shows a toast; for example, type 3 stops here.
                if (cw == null
                        || (cw.getCoursewareType() != 1 && cw.getCoursewareType() != 2
                        && cw.getCoursewareType() != 6 && cw.getCoursewareType() != 7 && cw.getCoursewareType() != 8)) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.showShort(getApplicationContext(), R.string.unsupported_resource);
                    return;
                }
                // When the type equals the OffsetHolder value, the courseware opens directly in
                // PdfActivity with state 1; otherwise its file is fetched.
                if (cw.getCoursewareType() == OffsetHolder.INSTANCE.getOffset()) {
                    Intent i = new Intent(getActivity(), PdfActivity.class);
                    i.putExtra("itemData", cw);
                    i.putExtra("name", cw.getCoursewareName());
                    i.putExtra("coursewareId", cw.getCoursewareId());
                    i.putExtra("coursewareType", cw.getCoursewareType());
                    i.putExtra("state", 1);
                    startActivity(i);
                } else {
                    // A blank URL first requests the courseware info, which goes to
                    // GroupStuCoursewareCallback along with the bean; a known URL is downloaded at
                    // once through loadCourseware.
                    if (StringUtil.isBlank(cw.getCoursewareUrl(getApplicationContext()))) {
                        courseRequest = ClassroomRequests.requestCoursewareInfo(getApplicationContext(), cw.getCoursewareId(),
                                new GroupStuCoursewareCallback(this, cw));
                    } else {
                        loadCourseware(cw);
                    }
                }
            }
        } else if (roomInfo.getState() == 2 || roomInfo.getState() == 3) {
            // States 2 and 3 open TaskPaperActivity unless it is already on the stack.
            if (ActivityStack.hasActivityNamed(TaskPaperActivity.class.toString())) {
                return;
            }
            Intent i = new Intent(getActivity(), TaskPaperActivity.class);
            i.putExtra("pushId", roomInfo.getPushId());
            i.putExtra("testPaperId", roomInfo.getTestPaperId());
            i.putExtra("itemIds", roomInfo.getItemIds());
            i.putExtra("courseId", roomInfo.getCourseId());
            i.putExtra("state", roomInfo.getState());
            // markTag is passed only in state 3, when the room's tag is non-blank and equals the
            // user's marked tag. Example: room tag A with user tag A adds the extra; user tag B
            // leaves it out.
            if (roomInfo.getState() == 3
                    && !StringUtil.isBlank(roomInfo.getMarkTag())
                    && userInfo != null && userInfo.getMarkedBean() != null) {
                if (roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                    i.putExtra("markTag", roomInfo.getMarkTag());
                }
            }
            startActivity(i);
        } else if (roomInfo.getState() == 4 || roomInfo.getState() == 5 || roomInfo.getState() == 7) {
            // States 4, 5 and 7 download the room's whiteboard image for GroupStuFileCallback,
            // along with both infos. The download is skipped if BroadActivity is open or a request
            // is already pending.
            if (ActivityStack.hasActivityNamed(BroadActivity.class.toString())) {
                return;
            }
            if (courseRequest != null) {
                return;
            }
            courseRequest = DownloadHelper.startDownload(getActivity(), roomInfo.getWbImg(),
                    new GroupStuFileCallback(this, roomInfo, userInfo));
        } else if (roomInfo.getState() == 8 || roomInfo.getState() == 9 ||
                roomInfo.getState() == 10 || roomInfo.getState() == 11) {
            // States 8 to 11 open StuInTestActivity only when it is not already on the stack and
            // the room carries test info.
            if (ActivityStack.hasActivityNamed(StuInTestActivity.class.toString())) {
                return;
            }
            if (null == roomInfo.getTestInfo()) {
                return;
            }
            Intent i = new Intent(getActivity(), StuInTestActivity.class);
            i.putExtra("pushId", roomInfo.getPushId());
            i.putExtra("testInfo", roomInfo.getTestInfo());
            startActivity(i);
        }
    }

    void loadCourseware(CoursewareBean coursewareBean) {
        // The download is stored in courseRequest, so the pending-request checks in
        // onRoomStateChanged see it and onDestroy can cancel it.
        courseRequest = DownloadHelper.startDownload(getActivity(), coursewareBean.getCoursewareUrl(getApplicationContext()),
                new CoursewareOpenCallback2(this, coursewareBean));
    }

}
