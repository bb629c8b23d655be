/*
 * Runs the teacher's main screen: a top tag bar swaps fragments inside one content container, a
 * draggable floating button sits over it, and a switch button opens or closes a classroom. Login
 * state 2 in LoginPrefs marks an open class; onCreate, the switch button, showLoadingPopup,
 * onResume and onConnectChanged all branch on it, the open path sets it to 2 and the close path
 * sets it to 1. Opening posts the chosen class to the server, rebuilds the local class, group,
 * user and course tables on a worker thread, then joins the room through RoomController and starts
 * RedisService. Room states arriving in onRoomStateChanged pick the fragment to show (courseware,
 * paper answers, whiteboard answers, whiteboard push or the test page), and updatePointView blinks
 * a dot on the matching tag. Every fragment is registered under its class name as tag, which is
 * how each lookup, hide and removal here finds it.
 */
package com.fenvolio.pclass.page.activities;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.NetworkUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.dialog.CenterPopup;
import com.obvivan.tools.dialog.ConfirmDialog;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.cache.RedisCache;
import com.fenvolio.callback.ResultCallback;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.bean.GURelation;
import com.fenvolio.pclass.db.bean.GroupBean;
import com.fenvolio.pclass.db.bean.OnlineClassBean;
import com.fenvolio.pclass.db.bean.OutEven;
import com.fenvolio.pclass.db.bean.UserBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.db.dao.GURelationDao;
import com.fenvolio.pclass.db.dao.GroupDao;
import com.fenvolio.pclass.db.dao.OnlineClassDao;
import com.fenvolio.pclass.db.dao.UserDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.FileDownloader;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.ClassroomBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.courseware.BroadFragment;
import com.fenvolio.pclass.page.courseware.BroadTaskFragment;
import com.fenvolio.pclass.page.courseware.ChoiceStatFragment;
import com.fenvolio.pclass.page.courseware.ClassStudentFragment;
import com.fenvolio.pclass.page.courseware.CourseTagFragment;
import com.fenvolio.pclass.page.courseware.CoursewarePptFragment;
import com.fenvolio.pclass.page.courseware.MoreFragment;
import com.fenvolio.pclass.page.courseware.PaperAnswerFragment;
import com.fenvolio.pclass.page.courseware.PaperFragment;
import com.fenvolio.pclass.page.courseware.PdfPageFragment;
import com.fenvolio.pclass.page.courseware.SettingFragment;
import com.fenvolio.pclass.page.courseware.TestPageFragment;
import com.fenvolio.pclass.page.courseware.WbAnswerFragment;
import com.fenvolio.pclass.page.superpage.AppBaseActivity;
import com.fenvolio.pclass.popup.ClassChoiceDialog;
import com.fenvolio.pclass.popup.FrameDialog;
import com.fenvolio.pclass.popup.InteractPopup;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.redis.bean3.PclassInfo;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.listener.PclassListCallback;
import com.fenvolio.pclass.redis.listener.SimpleCallback;
import com.fenvolio.pclass.redis.listener.TchMessageListener;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.redis.newbeans.UserInfo;
import com.fenvolio.pclass.util.config.OffsetHolder;
import com.fenvolio.pclass.util.config.RunMode;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.upload.UploadService;
import com.fenvolio.pclass.windows.SuspendWindowService;
import com.fenvolio.videotapetest.screen.record.ScreenRecordController;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.display.Loader;
import com.fenvolio.whiteboard.core.pen.PenColorPopup;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;
import com.fenvolio.whiteboard.core.pen.TextStylePopup;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/*
 *教师主页面
 */
public class GroupTchActivity extends AppBaseActivity {

    //用于显示上课时间
    TextView timeView;
    //用于显示网络状态
    View stateView;

    //用于标签栏的提醒图标
    View coursePointView;
    View wboardPointView;
    View interactPointView;

    //课标和学生列表
    CourseTagFragment courseFragment;
    /**
     * Created once in onCreate on a fresh start; the open and close paths switch its online mode,
     * and hideAllFragments reads its class for the tag, so it must be set before any tag is shown.
     */
    ClassStudentFragment studentFragment;

    //对话框，分别是退出课堂，进入课堂的
    CenterPopup exitDialog;
    /**
     * Built on first use in enterClassroom and reused afterwards; checkOtherClassRoom shows and
     * dismisses it, so it must already exist when that method runs.
     */
    CenterPopup enterDialog;

    //定义计时界面上显示时间的时钟线程
    ClockThread clockThread;

    //标签上提醒点的动画
    ObjectAnimator pointAnimator;

    /*
     * 定义上方栏的元件，分别显示个人信息，手机状态，和课标标签
     */
    ImageView avatarView;
    TextView nameView;
    View wboardTag;
    View courseTag;
    View stuTag;
    View interactTag;
    View moreTag;
    //内容栏的容器，用于放置fragment
    View contentLayout;
    //加载中遮挡内容栏的页面
    View loadingView;
    //加载动画
    ImageView loadingAnim;
    //开启或者关闭课堂的按钮
    Button classSwitchButton;
    //定义互动界面的按钮
    FloatingActionButton menuButton;
    //互动弹出框
    InteractPopup menuPopup;

    /**
     * Only defers to the superclass; the new intent is not read and no state is reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvolio.pclass.R.layout.layout_activity_group_tch);

        // A non-null saved state means the system recreated this activity; that path does not
        // rebuild anything, it starts LoadingActivity and finishes, so every view field below is
        // set only on a fresh start.
        if (savedInstanceState == null) {
            // These two are made up front because tagClickListener and onRoomStateChanged pass the
            // instances straight to showFragment instead of finding them by tag.
            courseFragment = new CourseTagFragment();
            studentFragment = new ClassStudentFragment();

            avatarView = (ImageView) findViewById(com.fenvolio.pclass.R.id.lag_img_photo);
            nameView = (TextView) findViewById(com.fenvolio.pclass.R.id.lag_txt_name);

            loadingView = findViewById(com.fenvolio.pclass.R.id.lagt_img_loading);
            loadingAnim = (ImageView) findViewById(com.fenvolio.pclass.R.id.lagt_img_anim);

            timeView = (TextView) findViewById(com.fenvolio.pclass.R.id.timeTxt);
            stateView = findViewById(com.fenvolio.pclass.R.id.stateTag);

            //初始化标签条
            courseTag = findViewById(com.fenvolio.pclass.R.id.lag_tag_course);
            wboardTag = findViewById(com.fenvolio.pclass.R.id.lag_tag_wboard);
            stuTag = findViewById(com.fenvolio.pclass.R.id.lag_tag_stu);
            moreTag = findViewById(com.fenvolio.pclass.R.id.lag_tag_more);
            interactTag = findViewById(com.fenvolio.pclass.R.id.lag_tag_interact);

            //绑定按钮点击事件，到tagClickListener
            courseTag.setOnClickListener(tagClickListener);
            wboardTag.setOnClickListener(tagClickListener);
            stuTag.setOnClickListener(tagClickListener);
            // The interaction tag is left out on purpose here; it gets its own listener further
            // down that toggles a popup instead of swapping fragments.
            moreTag.setOnClickListener(tagClickListener);

            classSwitchButton = (Button) findViewById(com.fenvolio.pclass.R.id.pclassBtn);
            //初始化内容栏
            contentLayout = findViewById(com.fenvolio.pclass.R.id.lag_viewgroup);

            // Only one of these three dots can blink at a time; updatePointView chooses it from
            // the room state.
            coursePointView = findViewById(com.fenvolio.pclass.R.id.coursePointView);
            wboardPointView = findViewById(com.fenvolio.pclass.R.id.wboardPointView);
            interactPointView = findViewById(com.fenvolio.pclass.R.id.interactPointView);

            // A first popup exists from the start; entering a class replaces it with a new
            // instance.
            menuPopup = new InteractPopup(getActivity());

            // A one-time overlay: it shows while the stored flag is true, which is also the
            // default on first run, and a tap hides it and stores false so later launches skip it.
            if (PrefsHelper.getBooleanOrDefault(getApplicationContext(), "ydt_x1", true)) {
                View ydtView = findViewById(R.id.ydtView);
                ydtView.setVisibility(View.VISIBLE);
                ydtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ydtView.setVisibility(View.GONE);
                        PrefsHelper.putBoolean(getApplicationContext(), "ydt_x1", false);
                    }
                });
            }

            // Binds the drag handler to the floating menu button; the button must be present in
            // this layout.
            initDragButton();

            // The cancel button on the loading cover leaves through
            // LoginActivity.clearPenAndRestart.
            findViewById(R.id.lagt_btn_cannel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.clearPenAndRestart(getActivity());
                }
            });

            // Avatar and name come from the stored login; the default avatar drawable is given to
            // the loader as the placeholder.
            ImageLoader.getInstance().displayImage(LoginPrefs.getUserPhoto(getApplicationContext()), avatarView, R.drawable.login_icon_default_avatar);
            nameView.setText(LoginPrefs.getUserName(getApplicationContext()));

            final View settingView = findViewById(R.id.lag_view_setting);
            View settingButton = findViewById(R.id.lag_btn_setting);
            // Opening settings goes through the click lock and only runs when AppLauncher finds no
            // launcher installed. showFragmentKeep with true adds settings without hiding the
            // current fragment, then recording is paused and the courseware fragment is told it is
            // hidden.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tryLockClick()) {
                        if (!AppLauncher.isAnyLauncherInstalled(getApplicationContext())) {
                            //显示设置页面，保留当前fragment
                            //暂停录像
                            showFragmentKeep(getSettingFragment(), true);
                            settingView.setVisibility(View.VISIBLE);
                            stopVideoRecord();
                            notifyDocFragmentHidden();
                        }
                    }
                }
            });
            // Closing settings removes the SettingFragment outright rather than hiding it, so the
            // next open finds no tag and getSettingFragment builds a fresh one.
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tryLockClick()) {
                        settingView.setVisibility(View.GONE);
                        // Same class-name tag that showFragmentKeep used when it added the
                        // settings fragment.
                        Fragment fragment = getFragmentManager().findFragmentByTag(SettingFragment.class.toString());
                        if (fragment != null) {
                            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                }
            });


            // An update check starts as soon as the screen is built, before any class is opened.
            new UpdateChecker(getActivity(), null, 2).checkUpdate();

            // The pen color, pen settings and text style popups are initialised once here, before
            // any tag click can open a whiteboard.
            PenColorPopup.init();
            PenSettingsPopup.init();
            TextStylePopup.init();

            //绑定开关按钮的事件 针对点击开启和关闭按钮的事件
            classSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 2 means a class is open, so this button ends it; any other state makes
                    // the same button open a class instead.
                    if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                        //获取推送的状态
                        if (RoomStateHolder.Companion.getInstance().getState() > 0) {
                            // A room state above zero means something is being pushed, so ending
                            // the class is refused with a toast and nothing else changes.
                            ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_in_push_state_cannot_over);
                            //推送中的时候，无法结束课堂
                        } else {
                            //判定正常，创建alertdialog提示退出或者不退出
                            new ConfirmDialog.Builder(getActivity()).setMessage(com.fenvolio.pclass.R.string.tag_is_exit).setNegativeButton(com.fenvolio.pclass.R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                // This negative-button listener carries the yes label and runs the
                                // whole close sequence; the positive button, labelled no, only
                                // cancels the dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    // The exit popup is created on first use and then reused; both
                                    // upload callbacks below dismiss it when the upload ends.
                                    dialog.cancel();

                                    //在线状态，点击之后是退出
                                    if (exitDialog != null) {
                                        exitDialog.show(getActivity());
                                    } else {
                                        exitDialog = (new CenterPopup(getApplicationContext())).setMessageRes(R.string.tag_exit_classroom_hint).show(getActivity());
                                    }

                                    // The room id is read before anything is cleared so it can
                                    // still go to makeSelfClassOutRoom; the close order is server
                                    // close, login state back to 1, closed event, room info
                                    // cleared, then leaving the room.
                                    final String roomId = PrefsHelper.getString(getApplicationContext(), "user_classroom_id", "x");

                                    //关闭课堂
                                    ApiRequests2.closeClassroom(getApplicationContext());
                                    LoginPrefs.setLoginState(getApplicationContext(), 1);
                                    EventBus.getDefault().post(new PclassOpenEvent(false));
                                    RoomStateHolder.Companion.getInstance().setRoomInfo(null);



                                    // Errors from leaving the room are ignored and the close
                                    // continues either way.
                                    RoomController.INSTANCE.makeSelfClassOutRoom(getApplicationContext(), roomId, new SimpleCallback() {
                                        @Override
                                        public void onError(@NotNull Exception exception) {

                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });

                                    // UploadService runs again once the class is closed; the open
                                    // path stops it while a class is open.
                                    startService(new Intent(getApplicationContext(), UploadService.class));

                                    //上传缓存文件，并退出课程
                                    uploadCachedFiles(new StringCallback() {
                                        // Success and failure end alike: the whole cached files
                                        // directory is deleted, the exit popup is dismissed and
                                        // the student list goes offline, so files that failed to
                                        // upload are lost.
                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            //无论如何，失败了就删除，不上传了
                                            FileUtil.deleteFile(StoragePaths.getFilesPath(getApplicationContext()));
                                            exitDialog.dismiss2();
                                            if (studentFragment != null)
                                                studentFragment.setOnlineMode(false);

                                        }

                                        @Override
                                        public void onString(String result) {

                                            FileUtil.deleteFile(StoragePaths.getFilesPath(getApplicationContext()));
                                            exitDialog.dismiss2();
                                            if (studentFragment != null)
                                                studentFragment.setOnlineMode(false);

                                        }
                                    });

                                    // These run right away, before the upload returns: the button
                                    // goes back to its open look, and showLoadingPopup, now seeing
                                    // state 1, hides the timer and network icon.
                                    updateStartButton(true);
                                    showLoadingPopup();
                                }
                            }).setPositiveButton(com.fenvolio.pclass.R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create().show();

                        }
                    } else {
                        //点击开启上课按钮，先显示选择班级和科目表
                        new ClassChoiceDialog.Builder(getActivity()).setListener(new Callback<HashMap<String, String>>() {
                            // The dialog hands back the chosen class parameters as a map;
                            // enterClassroom takes its name entry out and posts the rest.
                            @Override
                            public void onResult(final HashMap<String, String> params) {
                                // The interaction popup is replaced before entering, so the new
                                // class starts with a new popup instance.
                                menuPopup = new InteractPopup(getActivity());
                                //点击确定以后，进入课堂动作
                                enterClassroom(params);
                            }
                        }).build().show();
                    }
                }
            });

            //互动展示方式
            interactTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup only opens while a class is open; in any other state tapping this
                    // tag does nothing.
                    if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                        // The tag toggles: a tap while the popup shows closes it instead.
                        if (menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        } else {
                            // The highlight is set before showing and cleared by the dismiss
                            // listener, so it follows the popup however it closes.
                            interactTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                            //设置回调
                            menuPopup.setDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    interactTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }
                            });
                            menuPopup.show2(v);
                            // The tag view is passed to ClickDebouncer just after the popup is
                            // shown.
                            ClickDebouncer.disableTemporarily(v);
                        }
                    }
                }
            });

            // Shows or hides the timer and network icon for the stored login state before the
            // branch below runs.
            showLoadingPopup();

            //在线状态下连接redis并恢复课堂状态
            if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
                // Resuming an open class: reconnect, subscribe to the teacher channel, show the
                // close look on the button, run RedisService, stop UploadService, then fetch the
                // cached room state.
                RoomController.INSTANCE.connectRedis(getApplicationContext());
                uploadScreenshot();
                updateStartButton(false);
                startService(new Intent(getApplicationContext(), RedisService.class));
                stopService(new Intent(getApplicationContext(), UploadService.class));

                String classroomId = LoginPrefs.getClassroomId(getApplicationContext());

                // The cached room state lives under a fixed prefix joined with the classroom id; a
                // fetch error is only logged and the screen stays on the loading cover.
                RedisCache.Companion.init().getStringAsync("com.fenvolio.pclasspcl_cache_classroom_state:" + classroomId,
                        new ResultCallback<String>() {
                            @Override
                            public void onError(@NotNull Exception exception) {
                                Logger.logTest("gt init: " + exception);
                            }

                            @Override
                            public void onResult(final String result) {
                                // A string that fails to unzip or parse is logged and leaves
                                // roomInfo null, which clears the holder and skips the screen
                                // update.
                                PRoomInfo roomInfo = null;
                                try {
                                    roomInfo = PRoomInfo.getBeanFromZipStr(result);
                                } catch (Exception e) {
                                    Logger.logError(getClass() + "- " + e.toString());
                                }
                                RoomStateHolder.Companion.getInstance().setRoomInfo(roomInfo);
                                if (null != roomInfo) {
                                    final PRoomInfo finalRoomInfo = roomInfo;
                                    // onRoomStateChanged changes views and fragments, so it is
                                    // posted to the UI thread from this callback.
                                    runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          onRoomStateChanged(finalRoomInfo, null);
                                                      }
                                                  }
                                    );
                                }
                            }
                        });
                // An open class lands on the student tag, a closed one on the course tag;
                // callOnClick goes through tagClickListener and its click lock just like a tap.
                stuTag.callOnClick();
            } else {
                // Closed: no room info is kept, and UploadService is started.
                RoomStateHolder.Companion.getInstance().setRoomInfo(null);
                courseTag.callOnClick();
                startService(new Intent(getApplicationContext(), UploadService.class));
            }



            // Before Android M the overlay permission needs no runtime grant; from M on the
            // floating window service starts only if it was granted, and in both cases only when
            // the package named by the string resource is not installed.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M  || Settings.canDrawOverlays(getApplicationContext())) {
                if(!AppLauncher.isAppInstalled(getApplicationContext(), getResources().getString(R.string.package_rentevio))){
                    startService(new Intent(getApplicationContext(), SuspendWindowService.class));

                }
            }

        } else {
            //非空的情况，进入加载页面
            startActivity(new Intent(getApplicationContext(), LoadingActivity.class));
            finish();
        }
    }

    /**
     * close true means no class is open, so the button offers opening with the classbegin look;
     * false means a class is open or being opened, so it offers closing.
     */
    private void updateStartButton(boolean close) {
        classSwitchButton.setText(close ? com.fenvolio.pclass.R.string.tag_pclass_open : com.fenvolio.pclass.R.string.tag_pclass_close);
        classSwitchButton.setBackgroundResource(close ? com.fenvolio.pclass.R.drawable.classbegin : R.drawable.classover);
    }

    /**
     * Shows the entering popup, flips the button to its close look before the reply, connects to
     * Redis and posts the choice. The reply then either rebuilds local data and calls
     * checkOtherClassRoom, triggers an update prompt, or reverts the button.
     */
    private void enterClassroom(final HashMap<String, String> params) {
        if (enterDialog != null) {
            enterDialog.show(getActivity());
        } else {
            enterDialog = (new CenterPopup(getApplicationContext())).setMessageRes(R.string.tag_enter_classroom_hint2).show(getActivity());
        }

        updateStartButton(false);

        // The name only feeds the reminder text, so it is taken out before the map is posted; the
        // removal also changes the caller's map.
        final String name = params.get("name");
        params.remove("name");

        // The connection is started before the request so it can be ready when checkOtherClassRoom
        // runs.
        RoomController.INSTANCE.connectRedis(getApplicationContext());


        //开启pclass,备注是否切换班级，否-进入，是-是否确定切换，去获取班级的信息
        ApiRequests.postClassroomRequest(getApplicationContext(), params, 0, new StringCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                // A cancelled request stays silent; any other failure reverts the button,
                // dismisses the popup and shows the error tip.
                if (!e.toString().contains("Canceled")) {
                    updateStartButton(true);
                    enterDialog.dismiss2();

                    new PopupTipWindow(getApplicationContext()).setIconRes(R.drawable.login_icon_remind).setTextRes(R.string.error_enter_classroom_error)
                            .showWithDelay(getActivity());
                }
            }

            @Override
            public void onString(String result) {
                // Results 1 and 10006 both count as success. Example: result 1 just enters; result
                // 10006 enters and, since it is above 1, also shows the remaining-days reminder.
                final ClassroomBean bean = new Gson().fromJson(result, ClassroomBean.class);
                if (bean.getResult() == 1 || bean.getResult() == 10006) {

                    //同步方法，进入一个新的线程，删除各种资源数据库，键值信息
                    new Thread() {
                        // Files and database work run on a plain background thread; only the
                        // reminder dialog is posted back to the UI thread.
                        @Override
                        public void run() {
                            // One cached json file under the files path is deleted by name before
                            // the data is rebuilt.
                            FileUtil.deleteFile(StoragePaths.getFilesPath(getApplicationContext()) + "A2S567.json");

                            Loader.init(getApplicationContext());

                            // The main tables are cleared first, so after saving they hold only
                            // what this reply lists.
                            AppDatabaseHelper.getInstance(getApplicationContext()).clearMainTables();

                            //针对class班级的dao对象
                            OnlineClassDao classDao = new OnlineClassDao(getApplicationContext());

                            //bean 里面get到data，进一步get到班级列表
                            for (OnlineClassBean cls : bean.getData().getClassList()) {
                                classDao.save(cls);

                                GroupDao groupDao = new GroupDao(getApplicationContext());
                                for (GroupBean group : cls.getGroupList()) {
                                    // A group with id -1 is stored under its class id instead, and
                                    // every group is tied to its class bean before it is saved.
                                    if (group.getGroupId().equals("-1"))
                                        //根据id存储分组
                                        group.setGroupId(cls.getClassId());
                                    //设置当前班级
                                    group.setClassBean(cls);
                                    groupDao.save(group);
                                    // A group with no user list is saved without members; for each
                                    // user a user row and a group-user relation row are written.
                                    if (group.getUserList() != null) {
                                        UserDao userDao = new UserDao(getApplicationContext());
                                        GURelationDao relationDao = new GURelationDao(getApplicationContext());

                                        for (UserBean user : group.getUserList()) {
                                            userDao.save(user);
                                            GURelation relation = new GURelation(group, user);
                                            relationDao.save(relation);
                                        }
                                    }
                                }

                            }
                            //缓存某个tag
                            PrefsHelper.putString(getApplicationContext(), "courses_tag", bean.getData().getCoursesTag());
                            // Subject, grade and class ids come from the request parameters, not
                            // from the server reply.
                            PrefsHelper.putString(getApplicationContext(), "subject_id", params.get("subjectId"));

                            PrefsHelper.putString(getApplicationContext(), "grade_id", params.get("gradeId"));
                            PrefsHelper.putString(getApplicationContext(), "class_id", params.get("classIdsStr"));
                            //同上的缓存
                            CourseDao courseDao = new CourseDao(getApplicationContext());
                            if (bean.getData().getCourseList() != null) {
                                for (CourseBean course : bean.getData().getCourseList()) {
                                    courseDao.save(course);
                                }
                            }

                            //进入课堂
                            LoginPrefs.setClassroomId(getApplicationContext(), bean.getData().getClassroomId());
                            PrefsHelper.putString(getApplicationContext(), "last_classroom_id", bean.getData().getLastClassroomId());

                            // The classroom id stored just above must be in place before this
                            // call, because uploadScreenshot, run from its callbacks, builds the
                            // channel name from it.
                            checkOtherClassRoom(params.get("classIdsStr"));

                            //提醒
                            if (bean.getResult() > 1) {
                                // Only result 10006 gets here; the reminder cannot be cancelled
                                // and shows the name with the remaining days in highlighted text.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new FrameDialog.Builder(getActivity())
                                                .setCancelable(false)
                                                .setMessage(R.string.hint_remind)
                                                .setHint(Html.fromHtml(String.format(getResources().getString(R.string.hint_out_remind),
                                                        name, "<font color='#ffa800'>" + bean.getData().getRemainingDays() + "天</font>")))
                                                .setPositiveButton(R.string.btn_know, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                }).create().show();
                                    }
                                });
                            }
                        }
                    }.start();
                } else if (bean.getResult() == 10001) {
                    // 10001 is treated as an update reply: the body is parsed again as an update
                    // check, its result forced to 1 and handed to UpdateChecker, and the class is
                    // not opened.
                    updateStartButton(true);
                    enterDialog.dismiss2();

                    AppUpdateCheckBean updateCheckBean = new Gson().fromJson(result, AppUpdateCheckBean.class);
                    updateCheckBean.setResult(1);
                    new UpdateChecker(getActivity(), null).handleResult(updateCheckBean);
                } else {
                    // Any other result reverts the button and shows the server's own message.
                    updateStartButton(true);
                    enterDialog.dismiss2();

                    new PopupTipWindow(getApplicationContext()).setIconRes(R.drawable.login_icon_remind).setText(bean.getMsg())
                            .showWithDelay(getActivity());
                }
            }

        });

        //设置班级的id
        PrefsHelper.putString(getApplicationContext(), "class_id", params.get("classIdsStr"));
    }

    //检查其他班级
    private void checkOtherClassRoom(final String classIds) {

        //获取到dialog，然后去获取列表，最后进入已经打开课堂的逻辑当中
        RoomController.INSTANCE.checkClassOnRoom(getApplicationContext(), classIds, new PclassListCallback() {
            // The open path for this class: reshow the entering popup if needed, then join through
            // initClassOnRoom. onSuccess also reaches this method after the teacher agrees to end
            // the other open classes.
            @Override
            public void onStart() {

                // The popup may have been dismissed by an earlier callback, so it is shown again
                // only if it is not showing.
                if (!enterDialog.isShowing2())
                    enterDialog.show(getActivity());

                // The button shows the close look while joining; the error callback below reverts
                // it.
                updateStartButton(false);

                //初始化
                RoomController.INSTANCE.initClassOnRoom(getApplicationContext(), new SimpleCallback() {
                    @Override
                    public void onStart() {
                        enterDialog.dismiss2();
                        uploadScreenshot();

                        // Login state 2 has to be set before showLoadingPopup below, which shows
                        // the timer and icon only in that state.
                        LoginPrefs.setLoginState(getApplicationContext(), 2);
                        // ClockThread counts elapsed time from this value, so the timer starts at
                        // zero for each opened class.
                        PrefsHelper.putLong(getApplicationContext(), "start_time", System.currentTimeMillis());

                        // While a class is open RedisService runs and UploadService stays stopped;
                        // the close path reverses both.
                        startService(new Intent(getApplicationContext(), RedisService.class));
                        stopService(new Intent(getApplicationContext(), UploadService.class));
                        EventBus.getDefault().post(new PclassOpenEvent(true));

                        // Refreshes the timer and network icon now that the state is 2.
                        showLoadingPopup();

                        if (studentFragment != null)
                            studentFragment.setOnlineMode(true);
                    }

                    @Override
                    public void onError(@NotNull Exception exception) {
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_net);
                        enterDialog.dismiss2();
                        updateStartButton(true);
                    }
                });
            }

            // A failed check leaves the class closed: popup dismissed, button reverted and a
            // network error toast.
            @Override
            public void onError(@NotNull Exception exception) {
                enterDialog.dismiss2();
                updateStartButton(true);

                ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_net);
            }

            // Ends the wait by dismissing the popup and subscribing to the teacher channel; the
            // login state is not changed here.
            @Override
            public void onFinish() {
                enterDialog.dismiss2();
                uploadScreenshot();
            }

            // The listed classes are already in open rooms, so the button reverts and the teacher
            // is asked whether to end them. On yes this class's open path runs and the listed
            // classes are taken out of their rooms; on no nothing opens.
            @Override
            public void onSuccess(@NotNull final List<PclassInfo> pclassInfos) {
                enterDialog.dismiss2();
                updateStartButton(true);

                new ConfirmDialog.Builder(getActivity()).setMessage(R.string.tag_over_other_class).
                        setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The onStart call below resolves to this callback's own onStart,
                                // not the activity lifecycle method.
                                dialog.cancel();
                                //开启
                                onStart();
                                RoomController.INSTANCE.makeOtherClassesOutRoom(pclassInfos);
                            }
                        }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
            }
        });
    }

    /**
     * Subscribes to the teacher in-class channel of the stored classroom id and hands messages to
     * TchMessageListener; any exception is only logged, so a failed subscribe leaves no other
     * trace.
     */
    private void uploadScreenshot() {
        try{
            RedisCache.Companion.init().subscribe(new String[]{"com.fenvolio.pclasspcl_channel_tch_in_class:room_" + LoginPrefs.getClassroomId(getApplicationContext())
            },new TchMessageListener(getApplicationContext()));

        }catch (Exception e) {
            Logger.logError("iniPclassSub:" + e.toString());
        }
    }

    /**
     * Shows the timer and network icon only in login state 2 and hides both otherwise.
     */
    private void showLoadingPopup() {
        //在线状态显示状态图标和计时，否则隐藏
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            // Both views appear only while a class is open.
            stateView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);

            // The icon is normal only when the device has a network and the Redis cache reports
            // connected; either one failing shows abnormal.
            stateView.setBackgroundResource(
                    NetworkUtil.isNetworkConnected(getApplicationContext())
                            && RedisCache.Companion.init().isConnected() ? R.drawable.normal : R.drawable.abnormal);
        } else {
            stateView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }

    }

    /**
     * Overrides the base hook that reports the connection flag; only an open class changes the
     * icon, while the dots are refreshed in every state.
     */
    @Override
    public void onConnectChanged(boolean connected) {
        super.onConnectChanged(connected);
        //判定上课类型，离线与在线
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2) {
            //在线状态
            stateView.setBackgroundResource(connected ? R.drawable.normal : R.drawable.abnormal);
        }
        // The dots depend on the room state, so they are rebuilt on each connection change.
        updatePointView();
    }


    /**
     * RedisService is started again on each resume while a class is open, and a clock thread is
     * started on each resume; onPause clears that thread's flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判定状体，启动服务
        if (LoginPrefs.getLoginState(getApplicationContext()) == 2)
            startService(new Intent(getApplicationContext(), RedisService.class));

        // A new thread is made each time because a Thread that has ended cannot be started again.
        clockThread = new ClockThread();
        clockThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This only clears the flag; the loop ends after its current sleep, up to 500 ms later.
        if (clockThread != null)
            clockThread.running = false;
    }

    @Override
    public void onDestroy() {
        // The blink repeats forever, so it is cancelled before teardown to stop it touching the
        // dot views.
        if (null != pointAnimator) {
            pointAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each pass reads start_time, turns the elapsed whole seconds into an hh:mm:ss string and
     * posts it to timeView, then sleeps 500 ms.
     */
    class ClockThread extends Thread {
        /**
         * volatile so the loop sees the false written by onPause on the main thread.
         */
        public volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // Example: 3725 s gives hour 1, min 2 and sec 5, shown as 01:02:05; an offset
                // below 1 s, including a start_time later than now, shows 00:00:00.
                final long offset = (System.currentTimeMillis() - PrefsHelper.getLong(getApplicationContext(), "start_time")) / 1000;


                int hour = (int) (offset / 3600);
                int min = (int) ((offset % 3600) / 60);
                int sec = (int) ((offset % 3600) % 60);

                // Each part gets a leading zero only below 10, so an hour count of 100 or more
                // shows with three digits.
                final String text = offset < 1 ? "00:00:00" :
                        (
                                (hour > 9 ? hour : "0" + hour)
                                        + ":" +
                                        (min > 9 ? min : "0" + min)
                                        + ":" +
                                        (sec > 9 ? sec : "0" + sec)
                        );

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText(text);
                    }
                });

                try {
                    // Polling twice a second keeps the shown second within 500 ms of the real
                    // count.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //用于记录按钮上次点击的位置
    private int lastX = -1;
    /**
     * -1 marks no drag in progress; the move branch ignores events until the next ACTION_DOWN sets
     * both again.
     */
    private int lastY = -1;
    //屏幕的宽和高
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Reads the screen size and binds dragListener to the floating menu button.
     */
    private void initDragButton() {
        menuButton = (FloatingActionButton) findViewById(com.fenvolio.pclass.R.id.btnf_menu);
        //初始化屏幕大小
        //通过自定义的DisplayUtil类来获取屏幕的宽高
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        screenHeight = DisplayUtil.getScreenHeight(getActivity());
        //设置按钮触摸监听事件
        menuButton.setOnTouchListener(dragListener);
    }

    /**
     * Moves the button by the finger's raw-screen delta through its translation, and returns true
     * so it consumes every touch event it gets.
     */
    View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            //获取触摸事件，当前手指所在的位置，x,y对应左上角过来的距离
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // ACTION_MASK strips the pointer index bits so multi-touch events match the plain
            // action codes.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的坐标
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastX != -1 && lastY != -1) {
                        // Example: translation 10, last x 200 and finger now at 230 give a new
                        // translation of 40.
                        float offsetX = menuButton.getTranslationX() + (x - lastX);
                        float offsetY = menuButton.getTranslationY() + (y - lastY);

                        //判断按钮是否超出屏幕左边或上边
                        if (x + menuButton.getX() - lastX <= 30 || y + menuButton.getY() - lastY <= 30) {
                            // The move would put the button's left or top edge at 30 px or less,
                            // so the drag stops: lastX becomes -1 and later moves are ignored
                            // until the next press.
                            lastX = -1;
                            break;
                        }

                        //移动当前视图
                        menuButton.setTranslationX(offsetX);
                        menuButton.setTranslationY(offsetY);

                        //记录当前坐标作为下一次计算的上一次移动的位置坐标
                        lastX = x;
                        lastY = y;
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Shared by the tags and the setting buttons; tryLockClick sets it and a posted task clears it
     * 500 ms later.
     */
    boolean clickLocked = false;

    /**
     * Returns true and starts a 500 ms lock when free, false while locked, and a refused tap does
     * not extend the lock. Example: taps at 0 ms and 300 ms give true then false; a tap at 600 ms
     * is true again.
     */
    private boolean tryLockClick() {
        boolean can = true;
        synchronized (GroupTchActivity.this) {
            if (clickLocked) {
                can = false;
            } else {
                // new Handler() uses the calling thread's looper, so this must be called on a
                // thread that has one, such as the main thread.
                clickLocked = true;
                //0.5s之内一定不能点击操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 500L);
            }
        }
        return can;
    }

    //标签栏的点击事件
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        // Every tap, real or by callOnClick, goes through the click lock, so a call inside the 500
        // ms lock is dropped. Colors and RunMode are reset, the More menu is closed unless More
        // was tapped, then the tag is highlighted and its fragment shown.
        @Override
        public void onClick(View v) {
            if (tryLockClick()) {
                resetTagColors();
                // getMoreFragment may hand back a new instance that was never added when no More
                // fragment exists yet.
                if (v.getId() != R.id.lag_tag_more) {
                    MoreFragment moreFragment = getMoreFragment();
                    moreFragment.closeMenu();
                }
                switch (v.getId()) {
                    case R.id.lag_tag_course:
                        // RunMode must be set before showFragment, because hideAllFragments reads
                        // it to decide whether the whiteboard is hidden or removed; student and
                        // More leave it at 0.
                        RunMode.setMode(1);
                        courseTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                        showFragment(courseFragment);
                        break;
                    case R.id.lag_tag_wboard:
                        RunMode.setMode(2);
                        wboardTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                        // Returns the board already under its tag or builds a new one, and
                        // showFragment adds it only if that tag is absent.
                        BroadFragment fragment = getBoardFragment();
                        showFragment(fragment);
                        break;
                    case R.id.lag_tag_stu:
                        stuTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                        showFragment(studentFragment);
                        break;
                    case R.id.lag_tag_more:
                        moreTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                        showFragment(getMoreFragment());
                        break;
                }
            }
        }
    };

    /**
     * Hides each known fragment by tag and removes TestPageFragment outright, so it is built again
     * when next needed. The board is removed only when RunMode is 1, a PdfPageFragment exists and
     * the room state is not 4, 5 or 7, and then only if it is not recording; every other case just
     * hides it.
     */
    private void hideAllFragments() {
        hideFragment(studentFragment.getClass().toString());
        hideFragment(courseFragment.getClass().toString());
        hideFragment(SettingFragment.class.toString());
        hideFragment(MoreFragment.class.toString());
        hideFragment(TestPageFragment.class.toString());
        // Hidden first and then removed, so the test page does not survive a tag switch.
        Fragment fragment = getFragmentManager().findFragmentByTag(TestPageFragment.class.toString());
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        // Example: tapping the course tag sets mode 1 before this runs, so with a PDF open and
        // room state 1 the board is removed unless it is recording.
        if (!RunMode.isModeOne() || getFragmentManager().findFragmentByTag(PdfPageFragment.class.toString()) == null ||
                (RoomStateHolder.Companion.getInstance().getState() == 4 ||
                        RoomStateHolder.Companion.getInstance().getState() == 5 ||
                        RoomStateHolder.Companion.getInstance().getState() == 7)) {
            hideFragment(BroadFragment.class.toString());
        } else if (!removeBoardFragmentIfIdle()) {
            //当前只有idle 空闲的状态才有可能删除界面;
            hideFragment(BroadFragment.class.toString());
        }
    }

    //当前处于空闲状态下才可以删除再白板;
    public boolean removeBoardFragmentIfIdle() {
        // Returns false only when a board exists and is recording; with no board, or after
        // showWhiteView and removal, it returns true.
        BroadFragment fragment = (BroadFragment) findFragment(BroadFragment.class.toString());
        if (fragment != null) {
            //录屏的时候是不能进行删除操作的
            if (fragment.isRecording())
                return false;

            fragment.showWhiteView();
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        //空闲状态
        return true;
    }

    //显示fragment，并隐藏其它fragment
    private void showFragment(Fragment fragment) {
        showFragmentKeep(fragment, false);
    }

    /**
     * Uses the fragment's class name as its tag: adds it to the content container when that tag is
     * absent, otherwise shows it. With keepLastFragment true nothing is hidden first, so the
     * current fragment stays in place with the new one.
     */
    private void showFragmentKeep(Fragment fragment, boolean keepLastFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (!keepLastFragment)
            hideAllFragments();
        // The lookup is by tag while the show branch uses the passed instance, so callers pass the
        // instance found under that same tag or the single field instance.
        if (fragmentManager.findFragmentByTag(fragment.getClass().toString()) == null) {
            fragmentManager.beginTransaction().add(contentLayout.getId(), fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    //获取白板界面
    private BroadFragment getBoardFragment() {
        return obtainBoardFragment(null);
    }

    /**
     * An existing board under its tag is returned as is and wbExportImg is not applied to it; only
     * a new board gets that image as its start content, plus save and cache paths and
     * setCanMore(true).
     */
    private BroadFragment obtainBoardFragment(String wbExportImg) {
        BroadFragment broadFragment = (BroadFragment) findFragment(BroadFragment.class.toString());
        if (broadFragment == null) {
            InitInfo initInfo = new InitInfo();
            initInfo.setInitImg(wbExportImg);
            //导出图片的保存路径
            initInfo.setSavePath(StoragePaths.getSubDirPath(getApplicationContext(), "爱学派相册"));
            //缓存路径
            initInfo.setCachePath(StoragePaths.getCachePath(getApplicationContext()));
            initInfo.setCanMore(true);
            broadFragment = BroadFragment.newInstance(initInfo);
        }

        return broadFragment;
    }

    /**
     * Finds the More fragment by tag or makes a new one that is not yet added.
     */
    private MoreFragment getMoreFragment() {
        MoreFragment fragment = (MoreFragment) findFragment(MoreFragment.class.toString());
        if (fragment == null) {
            fragment = new MoreFragment();
        }
        return fragment;
    }

    /**
     * Finds the settings fragment by tag or makes a new one, which showFragmentKeep then adds.
     */
    private SettingFragment getSettingFragment() {
        SettingFragment fragment = (SettingFragment) findFragment(SettingFragment.class.toString());
        if (fragment == null) {
            fragment = new SettingFragment();
        }
        return fragment;
    }

    private Fragment findFragment(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    //hides
    private void hideFragment(String tag) {
        // A missing tag is ignored, so callers may hide fragments that were never added.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Also sets RunMode to 0 and pauses any recording; callers that need mode 1 or 2 must set it
     * after this call.
     */
    private void resetTagColors() {
        RunMode.setMode(0);
        wboardTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        courseTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        stuTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        moreTag.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        stopVideoRecord();
    }

    //暂停录像
    private void stopVideoRecord() {
        // Only pauses, and only when recording and not already paused; recording is never stopped
        // here.
        ScreenRecordController screenRecordController = ScreenRecordController.getInstance(getActivity().getApplicationContext());
        if (screenRecordController.isRecording()) {
            if (!screenRecordController.isPaused())
                screenRecordController.pause();
        }
    }

    /**
     * Calls onHiddenChanged(true) on the courseware fragment by hand, because opening settings
     * keeps that fragment without a hide transaction, so it would not be notified otherwise.
     */
    private void notifyDocFragmentHidden() {
        FragmentManager fragmentManager = getFragmentManager();

        Fragment pageFragment = fragmentManager.findFragmentByTag(CoursewarePptFragment.class.toString());
        if (pageFragment != null) {
            pageFragment.onHiddenChanged(true);
        }
    }

    //根据房间状态，在对应标签上显示闪烁的提醒点
    private void updatePointView() {
        // All dots are hidden and any running blink cancelled first, so this method leaves at most
        // one dot blinking.
        coursePointView.setVisibility(View.INVISIBLE);
        wboardPointView.setVisibility(View.INVISIBLE);
        interactPointView.setVisibility(View.INVISIBLE);

        if (null != pointAnimator) {
            pointAnimator.cancel();
        }

        View target;
        // States 1 to 3 map to the course dot, 4, 5 and 7 to the whiteboard dot, 8 to 11 to the
        // interaction dot; any other state, 0 and 6 included, returns with all dots hidden.
        switch (RoomStateHolder.Companion.getInstance().getState()) {
            case 1:
            case 2:
            case 3:
                target = coursePointView;
                break;
            case 4:
            case 5:
            case 7:
                target = wboardPointView;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                target = interactPointView;
                break;
            default:
                return;
        }

        target.setVisibility(View.VISIBLE);

        // The animator has no target object or property; it only drives time, and the interpolator
        // does the scaling and fading as a side effect.
        pointAnimator = new ObjectAnimator();
        pointAnimator.setFloatValues(0f, 1f);
        // Each 2 s cycle restarts forever until cancelled here or in onDestroy.
        pointAnimator.setDuration(2000);
        pointAnimator.setRepeatMode(ObjectAnimator.RESTART);
        pointAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        final View finalTarget = target;
        pointAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                // Two pulses per cycle, each over a quarter of it (500 ms): the dot grows from
                // zero to full scale while fading out, then stays near full scale and near zero
                // alpha for the last second. Example: at x 0.125 and again at x 0.375, scale and
                // alpha are both 0.5.
                if (x <= 0.25) {
                    //透明度变为0，
                    finalTarget.setScaleX(4 * x);
                    finalTarget.setScaleY(4 * x);
                    finalTarget.setAlpha(1 - 4 * x);
                } else if (x <= 0.5) {
                    finalTarget.setScaleX(4 * (x - 0.25f));
                    finalTarget.setScaleY(4 * (x - 0.25f));
                    finalTarget.setAlpha(1 - 4 * (x - 0.25f));
                }
                // Returns x unchanged, so the animator's own fraction stays linear.
                return x;
            }
        });
        pointAnimator.start();
    }

    //实现房间状态的改变
    @Override
    protected void onRoomStateChanged(PRoomInfo roomInfo, UserInfo userInfo) {
        // Dispatches on the room state: below 0 posts OutEven and stops; 0 and 6 set the fragments
        // offline; 1 shows courseware; 2 and 3 paper answers; 4 and 5 whiteboard answers; 7 the
        // whiteboard push; 8 to 11 the test page.
        super.onRoomStateChanged(roomInfo, userInfo);
        //状态小于0时退出
        if (roomInfo.getState() < 0) {
            EventBus.getDefault().post(new OutEven());
            return;
        }

        // The loading cover is cleared by the first state that arrives, and a state 7 at that
        // moment also taps the whiteboard tag.
        if (loadingView.getVisibility() == View.VISIBLE) {
            //加载中遮挡的图
            loadingView.setVisibility(View.GONE);

            if (roomInfo.getState() == 7) {
                final View target = wboardTag;
                target.callOnClick();
            }

            // The background is cast to AnimationDrawable, so the loading image must keep an
            // animation-list background.
            AnimationDrawable drawable = (AnimationDrawable) loadingAnim.getBackground();
            drawable.stop();
        }
        //根据房间状态更新fragment
        if (roomInfo.getState() == 0 || roomInfo.getState() == 6) {
            // States 0 and 6 put the four courseware fragments offline; every other state at or
            // above 0 puts them online before its own branch runs.
            updateFragmentsState(false);
        } else {
            updateFragmentsState(true);
            // 1 表示ppt/pdf
            if (roomInfo.getState() == 1) {
                // An open PdfPageFragment takes the new state itself; otherwise the courseware is
                // looked up in the local table by id.
                PdfPageFragment pdfPageFragment = (PdfPageFragment) getFragmentManager().findFragmentByTag(PdfPageFragment.class.toString());
                if (pdfPageFragment != null) {
                    //推送&推送中直接呈现当前推送课件
                   pdfPageFragment.onRoomInfoChanged(roomInfo);
                } else {
                    // Only a record saved locally can be shown, so a courseware missing from the
                    // table ends in the not-found toast.
                    final CoursewareDao aDao = new CoursewareDao(getApplicationContext());
                    final CoursewareBean bean = aDao.findById(roomInfo.getCourse8wareId());
                    // Only types 1, 2, 6, 7 and 8 are shown; any other type, or no record, gives
                    // the not-found toast.
                    if (bean != null && (bean.getCoursewareType() == 1 || bean.getCoursewareType() == 2 || bean.getCoursewareType() == 6
                            || bean.getCoursewareType() == 7 || bean.getCoursewareType() == 8)) {
                        //到课标页面显示该课件
                        resetTagColors();

                        RunMode.setMode(1);
                        courseTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                        showFragment(courseFragment);
                        MoreFragment moreFragment = getMoreFragment();
                        moreFragment.closeMenu();

                        //跳转到课标时需要先关闭上一个白板fragment
                        if (bean.getCoursewareType() == OffsetHolder.instance.getOffset()) {
                            // A type equal to the value from OffsetHolder opens in a
                            // CoursewarePptFragment straight away; the other accepted types are
                            // downloaded and opened in a PdfPageFragment.
                            FragmentManager fragmentManager = getFragmentManager();
                            CoursewarePptFragment coursePdfFragment = CoursewarePptFragment.newInstance(bean, bean.getCoursewareName(), 1);
                            fragmentManager.beginTransaction().add(R.id.lftc_viewgroup, coursePdfFragment, coursePdfFragment.getClass().toString()).commitAllowingStateLoss();
                            //移除白板,只能在白板空闲的情况下移除
                            removeBoardFragmentIfIdle();
                        } else {
                            //下载
                            FileDownloader.download(getActivity(), bean.getCoursewareUrl(getApplicationContext()),new FileDownloader().new DownloadCallback() {
                                // Progress and done are not used; only the error and saved
                                // callbacks act.
                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onError(Exception e) {
                                    //下载异常的时候， 查看是否已经存在文件
                                    // 检查设备中是否已经存在文件
                                    final File file = new File(StoragePaths.getCachePath(getApplicationContext())
                                            + StringUtils.getFileNameFromUrl(bean.getCoursewareUrl(
                                            getApplicationContext())));
                                    // On a download error, a file already in the cache path under
                                    // the url's file name is opened through onSaved; without it
                                    // the not-found toast shows.
                                    if (file.exists()) {
                                        // 设备已存在
                                        onSaved(file);
                                    } else {
                                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.no_find_ware);
                                    }
                                }

                                @Override
                                public void onSaved(File file) {
                                    // onSaved checks the same five types again, so only those
                                    // become a PdfPageFragment.
                                    switch (bean.getCoursewareType()) {
                                        case 1:
                                        case 2:
                                        case 6:
                                        case 7:
                                        case 8:
                                            //Pdf
                                            FragmentManager fragmentManager = getFragmentManager();
                                            PdfPageFragment coursePdfFragment = PdfPageFragment.newInstance(bean.getCourseBean().getCourseId(), bean.getCoursewareId(),
                                                    bean.getCoursewareType(), file.getAbsolutePath(), bean.getCoursewareName(), 1);
                                            fragmentManager.beginTransaction().add(R.id.lftc_viewgroup, coursePdfFragment, coursePdfFragment.getClass().toString()).commitAllowingStateLoss();
                                            //移除白板,只能在白板空闲的情况下移除
                                            removeBoardFragmentIfIdle();
                                            break;
                                    }
                                }

                                @Override
                                public void onDone() {

                                }
                            });
                        }
                    } else {
                        // Reached for a missing record or an unsupported type.
                        ToastUtil.showShortToastRes(getApplicationContext(), R.string.no_find_ware);
                        //No support for other-type wares now.
                    }
                }
            } else if (roomInfo.getState() == 2 || roomInfo.getState() == 3) {
                // States 2 and 3 open a PaperAnswerFragment on the course tag only when none
                // exists; an existing one gets nothing from this call.
                PaperAnswerFragment paperAnswerFragment = (PaperAnswerFragment) getFragmentManager().findFragmentByTag(PaperAnswerFragment.class.toString());
                if (paperAnswerFragment == null) {
                    resetTagColors();

                    courseTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                    RunMode.setMode(1);
                    showFragment(courseFragment);
                    MoreFragment moreFragment = getMoreFragment();
                    moreFragment.closeMenu();

                    FragmentManager fragmentManager = getFragmentManager();
                    final PaperAnswerFragment baipaAnswer = PaperAnswerFragment.newInstance(roomInfo.getPushId(), roomInfo.getCourseId(),
                            roomInfo.getTestPaperId(), roomInfo.getItemIds(), roomInfo.getState(), roomInfo.getMarkTag());
                    fragmentManager.beginTransaction().add(R.id.lftc_viewgroup,
                            baipaAnswer, baipaAnswer.getClass().toString()).commitAllowingStateLoss();

                    // The answer is passed 500 ms later, since the add was committed without
                    // waiting and the fragment's views may not exist yet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baipaAnswer.showSingleAnswer(roomInfo);
                        }
                    }, 500);
                }
            } else if (roomInfo.getState() == 4 || roomInfo.getState() == 5) {
                // States 4 and 5 switch to the whiteboard tag and add a WbAnswerFragment, again
                // only when none exists, passing the answer 500 ms later.
                WbAnswerFragment wbAnswer = (WbAnswerFragment) getFragmentManager().findFragmentByTag(WbAnswerFragment.class.toString());
                if (wbAnswer == null) {
                    resetTagColors();

                    RunMode.setMode(2);
                    wboardTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
                    BroadFragment fragment = getBoardFragment();
                    showFragment(fragment);
                    MoreFragment moreFragment = getMoreFragment();
                    moreFragment.closeMenu();

                    FragmentManager fragmentManager = getActivity().getFragmentManager();
                    final WbAnswerFragment wbAnswerFragment = WbAnswerFragment.newInstance(null, roomInfo);
                    fragmentManager.beginTransaction().add(R.id.lfb_groupview, wbAnswerFragment, wbAnswerFragment.getClass().toString()).commitAllowingStateLoss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wbAnswerFragment.addStudentAnswer(roomInfo);
                        }
                    }, 500);
                }
            } else if (roomInfo.getState() == 7) {
                // State 7: an existing board gets the push update at once; otherwise the
                // whiteboard tag is tapped and the update retried after 500 ms, skipped if the
                // board is still missing.
                BroadFragment broadFragment = (BroadFragment) getFragmentManager().findFragmentByTag(BroadFragment.class.toString());
                if (broadFragment != null) {
                    broadFragment.onPushStateUpdate(roomInfo);
                    //当前处于推送状态
                } else {
                    final View target = wboardTag;
                    target.callOnClick();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BroadFragment broadFragment = (BroadFragment) getFragmentManager().findFragmentByTag(BroadFragment.class.toString());
                            if (broadFragment != null) {
                                broadFragment.onPushStateUpdate(roomInfo);
                            }
                        }
                    },500);
                }
            } else if (roomInfo.getState() == 8 || roomInfo.getState() == 9 || roomInfo.getState() == 11 || roomInfo.getState() == 10) {
                // With state 10 and a BroadTaskFragment present, the call ends there, passing the
                // answer only when an answer image is set; for 8, 9 and 11 an existing
                // ChoiceStatFragment ends it.
                if (roomInfo.getState() == 10) {
                    final BroadTaskFragment wbFragment = (BroadTaskFragment) getFragmentManager().findFragmentByTag(BroadTaskFragment.class.toString());
                    if(wbFragment != null){
                        if(roomInfo.getWbAnswerImg() != null) wbFragment.showStudentAnswer(roomInfo);
                        return;
                    }
                } else {
                    // A shown statistics fragment already covers the interaction, so nothing else
                    // is done.
                    ChoiceStatFragment choiceStat = (ChoiceStatFragment) getFragmentManager().findFragmentByTag(ChoiceStatFragment.class.toString());
                    //已显示时不再处理
                    if (choiceStat != null) {
                        return;
                    }
                }

                // Otherwise the test page is added to the main content container or shown again,
                // and it gets the room info 500 ms later.
                MoreFragment moreFragment = getMoreFragment();
                moreFragment.closeMenu();
                FragmentManager fragmentManager = getFragmentManager();
                Fragment testFragment = fragmentManager.findFragmentByTag(TestPageFragment.class.toString());
                if (testFragment == null) {
                    testFragment = new TestPageFragment();
                    fragmentManager.beginTransaction().add(R.id.lag_viewgroup, testFragment, TestPageFragment.class.toString()).commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag(TestPageFragment.class.toString())).commitAllowingStateLoss();
                }
                final Fragment finalTestFragment = testFragment;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TestPageFragment) finalTestFragment).onRoomInfo(roomInfo);

                    }
                }, 500);
            }

        }
    }

    /**
     * Highlights the whiteboard tag and shows the board. A new board starts with wbStuAnswer as
     * its first image; an existing board gets it through showWbImage instead. RunMode stays at 0
     * from resetTagColors.
     */
    public void showBoardWithText(String wbStuAnswer) {
        resetTagColors();
        wboardTag.setBackgroundColor(getResources().getColor(com.fenvolio.pclass.R.color.c40));
        BroadFragment fragment = (BroadFragment) findFragment(BroadFragment.class.toString());

        BroadFragment newFragment = obtainBoardFragment(wbStuAnswer);
        //针对已经添加过了，直接显示
        showFragment(newFragment);
        if (fragment != null) {
            fragment.showWbImage(wbStuAnswer);
        }
    }

    //更新四个片段的状态
    public void updateFragmentsState(boolean isOnline) {
        // Each of the four fragments is told only when one is registered under its tag.
        PdfPageFragment coursePdfFragment = (PdfPageFragment) getFragmentManager().findFragmentByTag(PdfPageFragment.class.toString());
        if (coursePdfFragment != null) {
            coursePdfFragment.resetPushStateIfIdle(isOnline);
        }

        CoursewarePptFragment pptFragment = (CoursewarePptFragment) getFragmentManager().findFragmentByTag(CoursewarePptFragment.class.toString());
        if (pptFragment != null) {
            pptFragment.onPushStateChanged(isOnline);
        }

        PaperFragment paperFragment = (PaperFragment) getFragmentManager().findFragmentByTag(PaperFragment.class.toString());
        if (paperFragment != null) {
            paperFragment.onVisibilityChanged(isOnline);
        }

        BroadFragment broadFragment = (BroadFragment) getFragmentManager().findFragmentByTag(BroadFragment.class.toString());
        if (broadFragment != null) {
            broadFragment.onPushStateChanged(isOnline);
        }
    }

    //上传本地缓存文件
    private void uploadCachedFiles(final StringCallback pclassCallback) {
        // Files found in the files directory are uploaded with the stored Redis ip; an empty or
        // missing directory skips the request and passes an empty string to the callback's
        // handleResponse.
        File[] files = new File(StoragePaths.getFilesPath(getApplicationContext())).listFiles();
        if (null != files && files.length > 0) {
            String ip = PrefsHelper.getString(getApplicationContext(), "pcl_redis_ip", "");
            ApiRequests2.uploadFiles(getApplicationContext(), files, ip, pclassCallback);
        } else {
            pclassCallback.handleResponse("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen: it opens a launcher through AppLauncher, or the system
        // home screen when that call returns false.
        if (!AppLauncher.launchAnyLauncher(getApplicationContext())) {
            Intent MyIntent = new Intent(Intent.ACTION_MAIN);
            MyIntent.addCategory(Intent.CATEGORY_HOME);
            MyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(MyIntent);
        }
    }
}
