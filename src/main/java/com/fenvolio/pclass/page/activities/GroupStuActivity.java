/*
 * Main student screen: it shows one of four tab fragments inside groupView, opens a settings panel
 * on top of them, and reacts to classroom state pushes by opening the matching screen. Some pushes
 * need a file first, so it downloads courseware or a whiteboard image. onCreate must bind every
 * view before anything else runs, because showFragment and the room-state callbacks use those
 * fields. It also starts the Redis service and subscribes to this classroom's channel. Shared
 * fields tie the flow together: downloadCall allows only one request or download at a time,
 * clickLocked throttles taps, and settingOpen with currentTab answers isWboardTab and isMoreTab.
 */
package com.fenvolio.pclass.page.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.cast.CastSettingsLauncher;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.config.OffsetHolder;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.MdmPolicy;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.FileDownloader;
import com.fenvolio.pclass.http.bean.CourseswareBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.courseware.BroadFragment;
import com.fenvolio.pclass.page.courseware.CourseTagFragment;
import com.fenvolio.pclass.page.courseware.MoreFragment;
import com.fenvolio.pclass.page.courseware.ScoreListFragment;
import com.fenvolio.pclass.page.courseware.SettingFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.pclass.redis.listener.StuMessageListener;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;
import com.fenvolio.whiteboard.core.pen.PenSizePopup;
import com.fenvolio.whiteboard.core.pen.TextStylePopup;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;

public class GroupStuActivity extends AppBaseActivity {

    /**
     * 推送界面
     */
    View pushView;
    /**
     * 下载进度
     */
    ProgressBar pushProgress;
    /**
     * 自己的头像
     */
    ImageView photoView;
    /**
     * 自己的名字
     */
    TextView nameView;
    /**
     * 子界面容器
     */
    View groupView;
    /**
     * 老师的名字
     */
    TextView teacherNameView;
    /**
     * 老师的头像
     */
    ImageView teacherPhotoView;
    /**
     * 设置界面
     */
    View settingView;
    /**
     * 设置按钮
     */
    View settingButton;
    /**
     * 标识 设置
     */
    boolean settingOpen = false;
    /**
     * 课程界面 标签页
     */
    View courseTab;
    /**
     * 画板界面 标签页
     */
    View wboardTab;
    /**
     * 成绩界面 标签页
     */
    View scoreTab;
    /**
     * 更多界面 标签页
     */
    View moreTab;
    /**
     * 当前页标识
     */
    int currentTab = 1;

    /**
     * The request or download now running, or null when idle. A non-null value blocks a second
     * fetch in onRoomStateChanged. Every finish, error and cancel path sets it back to null.
     * Callbacks compare against it so they can drop results that arrive after cancel() in
     * onDestroy.
     */
    DownloadCall downloadCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_group_stu);

        // A restored instance is not rebuilt here. The app restarts through LoadingActivity and
        // this instance finishes. The early return skips all view binding, so none of the view
        // fields are set on that path.
        if (savedInstanceState != null) {
            startActivity(new Intent(getApplicationContext(), LoadingActivity.class));
            finish();
            return;
        }

        //启动redis服务
        startService(new Intent(getApplicationContext(), RedisService.class));

        // These lookups must come before showFragment below, which reads groupView.getId() as the
        // fragment container.
        pushView = findViewById(R.id.lag_view_push);
        pushProgress = (ProgressBar) findViewById(R.id.lag_push_progress);
        photoView = (ImageView) findViewById(R.id.lag_img_photo);
        nameView = (TextView) findViewById(R.id.lag_txt_name);

        groupView = findViewById(R.id.lag_viewgroup);
        teacherNameView = (TextView) findViewById(R.id.lag_txt_tchname);
        teacherPhotoView = (ImageView) findViewById(R.id.lag_img_tch_photo);

        courseTab = findViewById(R.id.lag_tag_course);
        courseTab.setOnClickListener(tabClickListener);
        wboardTab = findViewById(R.id.lag_tag_wboard);
        wboardTab.setOnClickListener(tabClickListener);
        scoreTab = findViewById(R.id.lag_tag_score);
        scoreTab.setOnClickListener(tabClickListener);
        moreTab = findViewById(R.id.lag_tag_more);
        moreTab.setOnClickListener(tabClickListener);

        // Avatars load through ImageLoader with the default avatar as placeholder. The teacher
        // fields come from the "tch_photo" and "tch_name" preference keys and fall back to null
        // when those keys are absent.
        ImageLoader.getInstance().displayImage(LoginPrefs.getUserPhoto(getApplicationContext()), photoView, R.drawable.login_icon_default_avatar);
        nameView.setText(LoginPrefs.getUserName(getApplicationContext()));
        ImageLoader.getInstance().displayImage(PrefsHelper.getString(getApplicationContext(), "tch_photo", null), teacherPhotoView, R.drawable.login_icon_default_avatar);
        teacherNameView.setText(PrefsHelper.getString(getApplicationContext(), "tch_name", null));

        // The course tab is shown at start, which matches the initial currentTab of 1.
        showFragment(showLoadingPopup());

        settingView = findViewById(R.id.lag_view_setting);
        settingButton = findViewById(R.id.lag_btn_setting);
        // Tapping the avatar opens settings only when AppLauncher reports no launcher installed.
        // showFragment is passed true so the current tab fragment stays under the settings panel
        // instead of being hidden.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //避免多线程
                if (acceptClick()) {
                    if (!AppLauncher.isAnyLauncherInstalled(getApplicationContext())) {
                        settingOpen = true;
                        showFragment(getSettingFragment(), true);
                        settingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This acts only while settings are open and a tap is accepted. It removes
                // SettingFragment rather than hiding it, so the next getSettingFragment call finds
                // no tag and creates a new instance. The visible tab fragment was never hidden, so
                // it shows again with no further work.
                if (settingOpen && acceptClick()) {
                    settingOpen = false;
                    settingView.setVisibility(View.GONE);

                    Fragment tempFgt = getFragmentManager().findFragmentByTag(SettingFragment.class.toString());
                    if (tempFgt != null) {
                        getFragmentManager().beginTransaction().remove(tempFgt).commitAllowingStateLoss();
                    }

                }
            }
        });

        new UpdateChecker(getActivity(), null, 2).checkUpdate();
        //重置画笔
        PenSettingsPopup.resetDefaults();
        PenSizePopup.resetDefaults();
        TextStylePopup.resetDefaults();


        //消息订阅
        try {
            // The channel name ends with this device's classroom id, so only messages for this
            // room reach StuMessageListener. A failure here is only logged, and the screen keeps
            // working without live messages.
            RedisCache.companion.init().subscribe(new String[]{"com.fenvolio.pclasspcl_channel_stu_in_class:room_" + LoginPrefs.getClassroomId(getApplicationContext())}, new StuMessageListener(getApplicationContext()));
        } catch (Exception e) {
            Logger.e("f:" + e.toString());
        }

    }

    /**
     * Hides all five fragment tags. hideFragment skips any tag that has not been added yet, so
     * calling this before a fragment exists is harmless.
     */
    private void uploadScreenshot() {
        hideFragment(CourseTagFragment.class.toString());
        hideFragment(ScoreListFragment.class.toString());
        hideFragment(SettingFragment.class.toString());
        hideFragment(BroadFragment.class.toString());
        hideFragment(MoreFragment.class.toString());
    }

    /**
     * 显示fragment（默认会隐藏其他fragment）
     */
    private void showFragment(Fragment fgt) {
        // Passes false, which hides every other fragment before fgt is shown.
        showFragment(fgt, false);
    }

    /**
     * 显示fragment （可指定不隐藏其他fragment）
     */
    @SuppressWarnings("ConstantConditions")
    private void showFragment(Fragment fgt, boolean notUpload) {
        FragmentManager fragmentManager = getFragmentManager();
        if (!notUpload) {
            uploadScreenshot();
        }

        // The tag is fgt.getClass().toString(), for example "class …CourseTagFragment", the same
        // string the getters use, so lookups and adds agree. On first use the fragment is added
        // into groupView. After that it is shown again and its onShow hook runs, which assumes
        // every fragment passed in extends BaseFragment.
        if (fragmentManager.findFragmentByTag(fgt.getClass().toString()) == null) {
            fragmentManager.beginTransaction().add(groupView.getId(), fgt, fgt.getClass().toString()).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fgt).commitAllowingStateLoss();
            ((BaseFragment) fgt).onShow();
        }
    }

    /**
     * Returns the course tab fragment. It reuses the one already registered under its class tag,
     * or builds a new one that showFragment will add.
     */
    private CourseTagFragment showLoadingPopup() {
        CourseTagFragment fgt = (CourseTagFragment) findFragment(CourseTagFragment.class.toString());
        if (fgt == null) {
            fgt = new CourseTagFragment();
        }
        return fgt;
    }

    /**
     * The whiteboard fragment is built only once. Its InitInfo has no start image, saves to a
     * named subfolder of app storage and uses the app cache path.
     */
    private BroadFragment getWboardFragment() {
        BroadFragment fgt = (BroadFragment) findFragment(BroadFragment.class.toString());
        if (fgt == null) {
            InitInfo info = new InitInfo();
            info.setInitImg(null);
            info.setSavePath(StoragePaths.getSubDirPath(getApplicationContext(), "爱学派相册"));
            info.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
            fgt = BroadFragment.newInstance(info);
        }
        return fgt;
    }

    private ScoreListFragment getScoreFragment() {
        ScoreListFragment fgt = (ScoreListFragment) findFragment(ScoreListFragment.class.toString());
        if (fgt == null) {
            fgt = new ScoreListFragment();
        }
        return fgt;
    }

    private MoreFragment getMoreFragment() {
        MoreFragment fgt = (MoreFragment) findFragment(MoreFragment.class.toString());
        if (fgt == null) {
            fgt = new MoreFragment();
        }
        return fgt;
    }

    private SettingFragment getSettingFragment() {
        SettingFragment fgt = (SettingFragment) findFragment(SettingFragment.class.toString());
        if (fgt == null) {
            fgt = new SettingFragment();
        }
        return fgt;
    }

    /**
     * Tag lookup shared by every getter and by hideFragment. It returns null until an add
     * transaction for that tag has run.
     */
    private Fragment findFragment(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * A missing fragment is skipped, so hiding a tab that was never opened does nothing.
     */
    private void hideFragment(String tag) {
        Fragment fgt = findFragment(tag);
        if (fgt != null) {
            getFragmentManager().beginTransaction().hide(fgt).commitAllowingStateLoss();
        }
    }

    /**
     * 界面标签切换
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        // Each accepted tap clears every tab's background and then marks only the chosen tab with
        // color c40. It records currentTab for isWboardTab and isMoreTab and shows that tab's
        // fragment. The showFragment call hides all the others, the settings panel included.
        @Override
        public void onClick(View view) {
            //避免多线程
            if (acceptClick()) {
                resetTabColors();
                switch (view.getId()) {
                    case R.id.lag_tag_course:
                        currentTab = 1;
                        courseTab.setBackgroundColor(getResources().getColor(R.color.c40));
                        showFragment(showLoadingPopup());
                        break;
                    case R.id.lag_tag_wboard:
                        currentTab = 2;
                        wboardTab.setBackgroundColor(getResources().getColor(R.color.c40));
                        showFragment(getWboardFragment());
                        break;
                    case R.id.lag_tag_score:
                        currentTab = 3;
                        scoreTab.setBackgroundColor(getResources().getColor(R.color.c40));
                        showFragment(getScoreFragment());
                        break;
                    case R.id.lag_tag_more:
                        currentTab = 3;
                        moreTab.setBackgroundColor(getResources().getColor(R.color.c40));
                        showFragment(getMoreFragment());
                        break;
                }
            }
        }
    };

    /**
     * True for 500 ms after an accepted tap. onCourseChanged clears it directly to push its own
     * simulated tap through.
     */
    boolean clickLocked = false;

    /**
     * 是否接收本次点击事件 (避免多线程)
     */
    private boolean acceptClick() {
        synchronized (this) {
            if (clickLocked) {
                return false;
            }
            synchronized (this) {
                clickLocked = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 500);
            }

            return true;
        }

    }

    /**
     * Sets all four tab backgrounds to transparent, so only the tab marked afterwards stands out.
     */
    private void resetTabColors() {
        courseTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        wboardTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        scoreTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        moreTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }

    @Override
    protected void onCourseChanged(String courseId) {
        // Runs only while the screen is in front. The settings button click closes settings and,
        // through acceptClick, takes the lock. Clearing clickLocked afterwards is what lets the
        // following simulated course-tab click pass; without it that click would be rejected. The
        // whiteboard is then paused and the course tab selects courseId.
        if (isForeground) {
            settingButton.callOnClick();
            clickLocked = false;
            tabClickListener.onClick(findViewById(R.id.lag_tag_course));

            BroadFragment fgt = (BroadFragment) findFragment(BroadFragment.class.toString());
            if (fgt != null) {
                fgt.pauseWb();
            }
            showLoadingPopup().selectCourse(courseId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Login state 2 for a user who is not online is reset to 1 when this screen is destroyed.
        if (!LoginPrefs.isOnlineUser(getApplicationContext()) && LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            //临时登陆状态 应用程序退出则重置登陆状态
            LoginPrefs.setLoginState(getApplicationContext(), 1);
        }

        // Cancelling lets the download's onCancelled clear downloadCall. The onSaved checks then
        // ignore any file that still arrives.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    @Override
    protected void onRoomStateChanged(final PRoomInfo roomInfo, final UserInfo userInfo) {
        super.onRoomStateChanged(roomInfo, userInfo);

        // 锁定时按状态 6 处理
        final int state = roomInfo.isLock() ? 6 : roomInfo.getState();

        if (MdmPolicy.isControlledDevice(getApplicationContext())) {
            // 设备控制
            switch (state) {
                case 0:
                    MdmPolicy.controlStatusBar(getApplicationContext(), true);
                    MdmPolicy.captureHardKeys(getApplicationContext(), true);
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
                    MdmPolicy.controlStatusBar(getApplicationContext(), false);
                    MdmPolicy.captureHardKeys(getApplicationContext(), false);
                    break;
            }
        }

        // The push progress panel stays visible only during state 1.
        if (roomInfo.getState() != 1) {
            pushView.setVisibility(View.GONE);
        }

        // State 1 is a courseware push. If PdfActivity is already open, the panel is hidden. If a
        // fetch is already running, nothing new starts. Otherwise the panel resets to 0 and the
        // courseware is looked up in the local database by the pushed id.
        if (roomInfo.getState() == 1) {
            if (ActivityStack.hasActivity(PdfActivity.class.toString())) {
                pushView.setVisibility(View.GONE);
            } else if (downloadCall == null) {
                pushView.setVisibility(View.VISIBLE);
                pushProgress.setProgress(0);

                final CoursewareBean courseware = new CoursewareDao(getApplicationContext()).findById(roomInfo.getCourse8wareId());
                // Only a locally stored courseware of type 1, 2, 6, 7 or 8 continues. A missing
                // record or any other type hides the panel and shows a toast.
                if (courseware != null && (courseware.getCoursewareType() == 1 || courseware.getCoursewareType() == 2 || courseware.getCoursewareType() == 6 || courseware.getCoursewareType() == 7 || courseware.getCoursewareType() == 8)) {
                    // When the type equals the value from OffsetHolder, PdfActivity opens at once
                    // with no "path" extra and no download.
                    if (courseware.getCoursewareType() == OffsetHolder.INSTANCE.getOffset()) {
                        Intent intent = new Intent(getActivity(), PdfActivity.class);
                        intent.putExtra("itemData", courseware);
                        intent.putExtra("name", courseware.getCoursewareName());
                        intent.putExtra("coursewareId", courseware.getCoursewareId());
                        intent.putExtra("coursewareType", courseware.getCoursewareType());
                        intent.putExtra("state", 1);
                        startActivity(intent);
                    } else if (StringUtils.isEmpty(courseware.getCoursewareUrl(getApplicationContext()))) {
                        // 本地没有课件地址时先向服务器请求
                        downloadCall = ApiRequests.fetchCoursewareDetail(getApplicationContext(), courseware.getCoursewareId(), new StringCallback() {
                            @Override
                            public void onString(String response) throws Exception {
                                // Dropped if onDestroy cancelled the request or downloadCall was
                                // already cleared.
                                if (downloadCall == null || downloadCall.getCall().isCanceled()) {
                                    return;
                                }

                                CourseswareBean bean = new Gson().fromJson(response, CourseswareBean.class);

                                // Result 1 stores the returned addresses. In login state 2 they go
                                // into the local fields, otherwise into the regular fields. The
                                // record is saved, and the download then starts and replaces
                                // downloadCall. The early return keeps the line that clears
                                // downloadCall from running. Result 2 clears the pen and restarts
                                // at login. Any other result shows the server message.
                                if (bean.getResult() == 1) {
                                    if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                                        courseware.setLocalUrl(bean.getData().getCoursewareUrl());
                                        courseware.setLocalOrginUrl(bean.getData().getCoursewareOrginUrl());
                                    } else {
                                        courseware.setCoursewareUrl(bean.getData().getCoursewareUrl());
                                        courseware.setCoursewareOrginUrl(bean.getData().getCoursewareOrginUrl());
                                    }
                                    new CoursewareDao(getApplicationContext()).save(courseware);

                                    downloadCourseware(courseware);
                                    return;
                                } else if (bean.getResult() == 2) {
                                    LoginActivity.clearPenAndRestartWithHint(getActivity(), true);
                                } else {
                                    ToastUtil.showShortToastText(getApplicationContext(), bean.getMsg());
                                }

                                // Reached only on a non-1 result, so the next state-1 push can try
                                // again.
                                downloadCall = null;
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                // downloadCall is cleared only while getActivity() is non-null.
                                // Otherwise it keeps the failed request.
                                if (getActivity() != null) {
                                    ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_net);
                                    downloadCall = null;
                                }
                            }
                        });
                    } else {
                        downloadCourseware(courseware);
                    }
                } else {
                    pushView.setVisibility(View.GONE);
                    ToastUtil.showShortToastRes(getApplicationContext(), R.string.no_find_ware);
                }
            }
        } else if (roomInfo.getState() == 2 || roomInfo.getState() == 3) {
            // States 2 and 3 open the paper screen unless one is already on the stack. markTag is
            // sent only in state 3, when the room's tag equals the tag on this user's marked
            // record.
            if (!ActivityStack.hasActivity(TaskPaperActivity.class.toString())) {
                Intent intent = new Intent(getActivity(), TaskPaperActivity.class);
                intent.putExtra("pushId", roomInfo.getPushId());
                intent.putExtra("testPaperId", roomInfo.getTestPaperId());
                intent.putExtra("itemIds", roomInfo.getItemIds());
                intent.putExtra("courseId", roomInfo.getCourseId());
                intent.putExtra("state", roomInfo.getState());
                if (roomInfo.getState() == 3 && !StringUtils.isEmpty(roomInfo.getMarkTag()) && userInfo != null && userInfo.getMarkedBean() != null && roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                    intent.putExtra("markTag", roomInfo.getMarkTag());
                }
                startActivity(intent);
            }
        } else if (roomInfo.getState() == 4
                || roomInfo.getState() == 5
                || roomInfo.getState() == 7) {
            // States 4, 5 and 7 download the pushed whiteboard image, then open BroadActivity.
            // This happens only when no BroadActivity is open and no other fetch is running.
            if (!ActivityStack.hasActivity(BroadActivity.class.toString())
                    && downloadCall == null) {
                downloadCall = FileDownloader.download(getActivity(), roomInfo.getWbImg(), new FileDownloader().new DownloadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        pushProgress.setProgress((int) progress);
                    }

                    @Override
                    public void onSaved(File file) {
                        // Drops a file that finishes after cancel or after downloadCall was
                        // cleared.
                        if (downloadCall == null || downloadCall.getCall().isCanceled()) {
                            return;
                        }

                        pushView.setVisibility(View.GONE);

                        downloadCall = null;
                        Intent intent = new Intent(getActivity(), BroadActivity.class);
                        intent.putExtra("state", roomInfo.getState());
                        // The same markTag rule as the paper screen, but for state 5.
                        if (roomInfo.getState() == 5 && !StringUtils.isEmpty(roomInfo.getMarkTag()) && userInfo != null && userInfo.getMarkedBean() != null && roomInfo.getMarkTag().equals(userInfo.getMarkedBean().getMarkTag())) {
                            intent.putExtra("markTag", roomInfo.getMarkTag());
                        }
                        intent.putExtra("path", file.getAbsolutePath());
                        intent.putExtra("pushId", roomInfo.getPushId());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Exception e) {
                        downloadCall = null;
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_http_down);// 网络请求错误
                    }

                    @Override
                    public void onCancelled() {
                        downloadCall = null;
                    }
                });
            }
        } else if (roomInfo.getState() == 8
                || roomInfo.getState() == 9
                || roomInfo.getState() == 10
                || roomInfo.getState() == 11) {
            // States 8–11 open the in-test screen once, and only when the push carries test info.
            if (!ActivityStack.hasActivity(StuInTestActivity.class.toString())
                    && roomInfo.getTestInfo() != null) {
                Intent intent = new Intent(getActivity(), StuInTestActivity.class);
                intent.putExtra("pushId", roomInfo.getPushId());
                intent.putExtra("testInfo", roomInfo.getTestInfo());
                startActivity(intent);
            }
        }
    }

    /**
     * Downloads the courseware address into downloadCall and mirrors progress on pushProgress. A
     * saved file opens PdfActivity with its path for types 1, 2, 6, 7 and 8. Any other type hides
     * the panel and opens nothing.
     */
    private void downloadCourseware(final CoursewareBean courseware) {
        downloadCall = FileDownloader.download(getActivity(),
                courseware.getCoursewareUrl(getApplicationContext()),
                new FileDownloader().new DownloadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        pushProgress.setProgress((int) progress);
                    }

                    @Override
                    public void onSaved(File file) {
                        // Guards against a file arriving after cancel() in onDestroy.
                        if (downloadCall == null || downloadCall.getCall().isCanceled()) {
                            return;
                        }

                        pushView.setVisibility(View.GONE);
                        downloadCall = null;

                        switch (courseware.getCoursewareType()) {
                            case 1:
                            case 2:
                            case 6:
                            case 7:
                            case 8:
                                Intent intent = new Intent(getActivity(), PdfActivity.class);
                                intent.putExtra("itemData", courseware);
                                intent.putExtra("path", file.getAbsolutePath());
                                intent.putExtra("name", courseware.getCoursewareName());
                                intent.putExtra("coursewareId", courseware.getCoursewareId());
                                intent.putExtra("coursewareType", courseware.getCoursewareType());
                                intent.putExtra("state", 1);
                                startActivity(intent);
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        downloadCall = null;
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_http_down);// 网络请求错误
                    }

                    @Override
                    public void onCancelled() {
                        downloadCall = null;
                    }
                });
    }

    /**
     * Reports false while the settings panel covers the tabs, even when the whiteboard tab is
     * current.
     */
    public boolean isWboardTab() {
        return !settingOpen && currentTab == 2;
    }

    public boolean isMoreTab() {
        return !settingOpen && currentTab == 3;
    }

    /**
     * Returns null until the whiteboard tab has been opened at least once, since the fragment is
     * only added then.
     */
    public String getWboardInfo(String key) {
        BroadFragment fgt = (BroadFragment) findFragment(BroadFragment.class.toString());
        if (fgt != null) {
            return fgt.getWbPath(key);
        }
        return null;
    }

    @Override
    public void openOverlaySettings() {
        // The overlay hook opens the system cast settings screen.
        CastSettingsLauncher.openCastSettings(getActivity());
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen. It hands off to a launcher, or, when none launches,
        // sends a HOME intent so the activity stays alive behind it.
        if (!AppLauncher.launchAnyLauncher(getApplicationContext())) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
