/*
 * Runs the manual sign-in screen. onCreate stops the floating window service and clears the
 * database tables, and initView restores the saved name, password and avatar. The login button
 * then drives a two-step network exchange: a reply with result 1 triggers a user-info request that
 * stores the https flag and then routes to a single identity or to ChoiceIdentityActivity, while
 * 10001 hands the reply to UpdateChecker. saveIdentityAndEnter copies the chosen identity into
 * preferences and opens GroupTchActivity or WaitTchActivity depending on user type. The static
 * restart helpers stop services, reset login state and relaunch this activity, and its "again"
 * extra makes onResume show a dialog once.
 */
package com.fenvolio.pclass.page.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.obvivan.tools.http.okHttp.call.RequestCall;
import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.view.text.EditCanCleanView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.AppDatabaseHelper;
import com.fenvolio.pclass.db.bean.ACvASBean;
import com.fenvolio.pclass.db.bean.AllClassBean;
import com.fenvolio.pclass.db.bean.AllSubjectBean;
import com.fenvolio.pclass.db.dao.ACvASDao;
import com.fenvolio.pclass.db.dao.AllClassDao;
import com.fenvolio.pclass.db.dao.AllSubjectDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.MdmPolicy;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.UrlConfig;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.LoginBean;
import com.fenvolio.pclass.http.bean.ProtocolBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.pclass.update.UpdateChecker;
import com.fenvolio.pclass.upload.UploadService;
import com.fenvolio.pclass.windows.SuspendWindowService;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;
import com.fenvolio.whiteboard.core.state.PenState;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * 登录
 */
public class LoginActivity extends SuperBaseActivity {

    EditCanCleanView nameInput;
    EditCanCleanView pwdInput;
    View savePwdButton;
    CheckBox savePwdCheck;
    Button loginButton;
    View choiceView, loadingLayout;
    View loadingIcon;
    TextView choiceTxt;
    ImageView avatarImage;
    RecyclerView choiceList;

    PopupTipWindow loadingDialog;

    /**
     * Both are read from LoginPrefs once in initView; the name watcher compares typed text against
     * savedName to decide between the stored avatar and the default image.
     */
    String savedName, avatarUrl;
    /**
     * Filled from the "again" extra in onCreate and cleared the first time onResume uses it, so
     * the dialog is not shown again on later resumes.
     */
    boolean needLoginAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_login);
        // Both MdmPolicy calls get true and run only when the device is detected as managed; other
        // devices skip them entirely.
        if (MdmPolicy.detectMdmDevice(getApplicationContext())) {
            MdmPolicy.controlStatusBar(getApplicationContext(), true);
            MdmPolicy.captureHardKeys(getApplicationContext(), true);
        }

        //关闭悬浮窗
        stopService(new Intent(getApplicationContext(), SuspendWindowService.class));
        needLoginAgain = getIntent().getBooleanExtra("again",false);


        //数据初始化
        AppDatabaseHelper.getInstance(getApplicationContext()).clearMetaTables();
        AppDatabaseHelper.getInstance(getApplicationContext()).clearMainTables();

        initView();

    }

    private void initView() {
        avatarImage = (ImageView) findViewById(R.id.lag_img_photo);
        nameInput = (EditCanCleanView) findViewById(R.id.lag_ed_name);
        pwdInput = (EditCanCleanView) findViewById(R.id.lag_ed_pwd);
        savePwdButton = findViewById(R.id.lag_btn_save_pwd);
        savePwdCheck = (CheckBox) findViewById(R.id.lag_box_save_pwd);
        loginButton = (Button) findViewById(R.id.lag_btn_login);
        choiceView = findViewById(R.id.view_choice);
        loadingLayout = findViewById(R.id.ll_loading);
        loadingIcon = findViewById(R.id.iv_loading);
        choiceTxt = (TextView) findViewById(R.id.txt_choice);
        choiceList = (RecyclerView) findViewById(R.id.list_choice);
        choiceList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        ((TextView) findViewById(R.id.versionTxt)).setText(String.format("%s%s", getResources().getString(R.string.tag_version), AppVersion.getAppVersion(getApplicationContext())));

        savedName = LoginPrefs.getLoginName(getApplicationContext());
        avatarUrl = LoginPrefs.getUserPhoto(getApplicationContext());
        // These setText calls run before the name watcher is attached below, so restoring the
        // saved values does not trigger the watcher that would clear the password.
        nameInput.setText(savedName);
        pwdInput.setText(LoginPrefs.getLoginPwd(getApplicationContext()));
        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, R.drawable.login_icon_default_avatar);

        // The save_pwd preference is read again in the login reply, where it decides whether the
        // typed password is stored or replaced by an empty string.
        savePwdCheck.setChecked(PrefsHelper.getBooleanOrDefault(getApplicationContext(), "save_pwd", false));
        savePwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePwdCheck.setChecked(!savePwdCheck.isChecked());
                PrefsHelper.putBoolean(getApplicationContext(), "save_pwd", savePwdCheck.isChecked());

            }
        });
        // Any edit to the name field unchecks save-password, stores false and empties the password
        // field, so a stored password is not kept next to a different name.
        nameInput.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing back exactly the saved name shows the stored avatar again;
                // any other text, including an empty field, shows the default image.
                if (s.toString().equals(savedName)) {
                    ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, R.drawable.login_icon_default_avatar);
                } else {
                    avatarImage.setImageResource(R.drawable.login_icon_default_avatar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change, even when the text matches savedName again, so the
                // password always has to be retyped after the name is edited.
                savePwdCheck.setChecked(false);
                PrefsHelper.putBoolean(getApplicationContext(), "save_pwd", false);
                pwdInput.setText("");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.hideKeyboard();
                pwdInput.hideKeyboard();
                // The returned call is kept in loginCall so the loading popup's back key can
                // cancel it; login returns null when a field is empty.
                if (DisplayUtil.isNetworkConnected(getApplicationContext())) {
                    loginCall = login(nameInput.getText(), pwdInput.getText());
                } else {
                    ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_no_sup);
                }
            }
        });
        // A tap on this view only hides both keyboards.
        findViewById(R.id.lag_br).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.hideKeyboard();
                pwdInput.hideKeyboard();
            }
        });


        // A single loading popup is reused for every attempt. Its back key dismisses it and
        // cancels whatever loginCall holds at that moment, which after the first reply is the
        // user-info request.
        loadingDialog = new PopupTipWindow(getApplicationContext()).setShowProgress(true)
                .setTextRes(R.string.tag_login_loading).setBackListener(new PopupTipWindow.BackKeyListener() {
            @Override
            public void onBackKey() {
                loadingDialog.dismiss4();
                if (loginCall != null)
                    loginCall.cancel();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoginAgain) {
            needLoginAgain = false;
            // An online user is told the room is closed; any other user gets the login-again
            // message.
            int tip = LoginPrefs.isOnlineUser(getApplicationContext()) ?
                    R.string.tag_room_is_close : R.string.tag_login_again;
            new FrameDialog.Builder(getActivity())
                    .setMessage(tip)
                    .setSingleButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
        }

        // Checked on every resume: whenever launchAnyLauncher returns true, this screen closes.
        if (AppLauncher.launchAnyLauncher(getApplicationContext()))
            finish();
    }

    RequestCall loginCall;

    /**
     * A tip is shown and null returned if the name or password is empty. Only with both present is
     * the loading popup shown and the credentials posted, and the call for that first request is
     * returned.
     */
    private RequestCall login(final String name, final String pwd) {
        RequestCall call = null;
        if (name.length() == 0) {
            new PopupTipWindow(getApplicationContext())
                    .setIconRes(R.drawable.login_icon_remind).
                    setTextRes(R.string.error_name_empty).showWithDelay(getActivity());
        } else if (pwd.length() == 0) {
            new PopupTipWindow(getApplicationContext())
                    .setIconRes(R.drawable.login_icon_remind).
                    setTextRes(R.string.error_pwd_empty).showWithDelay(getActivity());
        } else {
            loadingDialog.showAtTop(getActivity());
            call = ApiRequests2.login(getApplicationContext(), name, pwd, new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Logger.logError("login: " + e.toString());
                    // A cancel from the back key also arrives here. Matching "Canceled" in the
                    // exception text skips the error tip, because the back handler has already
                    // dismissed the popup.
                    if (!e.toString().contains("Canceled")) {
                        loadingDialog.dismiss4();
                        new PopupTipWindow(getApplicationContext())
                                .setIconRes(R.drawable.login_icon_remind).
                                setTextRes(R.string.error_net).showWithDelay(getActivity());
                    }
                }

                @Override
                public void onString(String s) {
                    // The name is stored for any successful reply, whatever its result; the
                    // password is kept only while save_pwd is true and is otherwise overwritten
                    // with an empty string.
                    LoginPrefs.setLoginName(getApplicationContext(), name);
                    if (PrefsHelper.getBooleanOrDefault(getApplicationContext(), "save_pwd", false))
                        LoginPrefs.setLoginPwd(getApplicationContext(), pwd);
                    else
                        LoginPrefs.setLoginPwd(getApplicationContext(), "");


                    final LoginBean bean = new Gson().fromJson(s, LoginBean.class);

                    // Result 1 means the credentials were accepted. The first identity's jid is
                    // used to fetch user info before any identity is chosen, even when the list
                    // holds several.
                    if (bean.getResult() == 1) {
                        if (bean.getData().getIdentityList().size() < 1)
                            throw new NullPointerException();

                        String id = bean.getData().getIdentityList().get(0).getJid();
                        // Putting the second request into loginCall lets the popup's back key
                        // cancel it as well.
                        loginCall = ApiRequests.fetchUserInfo(getApplicationContext(), id, new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Logger.logError("getProtocolConfig: " + e.toString());
                                if (!e.toString().contains("Canceled")) {
                                    loadingDialog.dismiss4();
                                    new PopupTipWindow(getApplicationContext())
                                            .setIconRes(R.drawable.login_icon_remind).
                                            setTextRes(R.string.error_net).showWithDelay(getActivity());
                                }
                            }

                            @Override
                            public void onString(String s) throws Exception {
                                // The popup is dismissed and pen state reset before the reply is
                                // parsed or routed.
                                loadingDialog.dismiss4();
                                PenState.reset(getApplicationContext());
                                ProtocolBean protocolBean = new Gson().fromJson(s, ProtocolBean.class);
                                // An isUsedSecurity of 1 stores is_https as true, and any other
                                // value stores false. UrlConfig.refreshProtocol is called only
                                // after the flag has been written.
                                if (protocolBean.getData().getIsUsedSecurity() == 1) {
                                    PrefsHelper.putBoolean(getApplicationContext(), "is_https", true);
                                } else {
                                    PrefsHelper.putBoolean(getApplicationContext(), "is_https", false);
                                }
                                UrlConfig.refreshProtocol(getApplicationContext());
                                // bean is the outer login reply, captured as final. Exactly one
                                // identity is entered directly; more than one opens
                                // ChoiceIdentityActivity with the whole data object as a
                                // serializable extra.
                                if (bean.getResult() == 1) {
                                    if (bean.getData().getIdentityList().size() == 1) {
                                        saveIdentityAndEnter(getActivity(), bean.getData().getIdentityList().get(0));
                                    } else if (bean.getData().getIdentityList().size() > 1) {
                                        ActivityIntentBuilder.create(getActivity(), ChoiceIdentityActivity.class)
                                                .putSerializableExtra("loginBeanData", bean.getData())
                                                .start();
                                    } else {
                                        throw new NullPointerException();
                                    }
                                } else {
                                    new PopupTipWindow(getApplicationContext())
                                            .setIconRes(R.drawable.login_icon_remind).
                                            setText(bean.getMsg()).showWithDelay(getActivity());
                                }
                            }


                        });
                    } else if (bean.getResult() == 10001) {
                        loadingDialog.dismiss4();
                        // For 10001 the same body is parsed again as AppUpdateCheckBean and its
                        // result forced to 1 before handleResult, so the update checker treats it
                        // as an update reply.
                        AppUpdateCheckBean data = new Gson().fromJson(s, AppUpdateCheckBean.class);
                        data.setResult(1);
                        //升级
                        new UpdateChecker(getActivity(), null).handleResult(data);
                    } else {
                        // Any other result code shows the server's msg text as the tip.
                        loadingDialog.dismiss4();
                        new PopupTipWindow(getApplicationContext())
                                .setIconRes(R.drawable.login_icon_remind).
                                setText(bean.getMsg()).showWithDelay(getActivity());
                    }
                }

            });

        }
        return call;
    }


    /**
     * Public and static so OtherLoginActivity can route a single identity through it too. It
     * writes the identity's fields to PrefsHelper and LoginPrefs, then branches on user type.
     */
    public static void saveIdentityAndEnter(final Activity activity, final LoginBean.LoginBeanIdentity identity) {
        // pen_enable is written true first and then overwritten further down with the identity's
        // isUsedPen == 1.
        PrefsHelper.putBoolean(activity.getApplicationContext(), "pen_enable", true);

        PrefsHelper.putString(activity, "pcl_redis_ip", identity.getRedisIp());
        PrefsHelper.putInt(activity, "pcl_redis_port", identity.getRedisPort());
        // The redis password comes from app resources, not from the identity; only the IP and port
        // are per identity.
        PrefsHelper.putString(activity, "pcl_redis_pwd", activity.getResources().getString(R.string.app_redis_pwd));
        PrefsHelper.putString(activity, "net_class_url", identity.getNetClassUrl());

        PrefsHelper.putString(activity, "user_classes", identity.getClassIds());
        PrefsHelper.putString(activity, "paper_root_url", identity.getPaperRootUrl());
        PrefsHelper.putString(activity, "cloud_paper_root_url", identity.getCloudPaperRootUrl());
        PrefsHelper.putBoolean(activity, "pen_enable", identity.getIsUsedPen() == 1);

        LoginPrefs.setUserId(activity, identity.getJid());
        LoginPrefs.setUserName(activity, identity.getUserName());
        LoginPrefs.setUserPhoto(activity, identity.getUserPhoto());
        LoginPrefs.setSchoolId(activity, identity.getSchoolId());
        int type = identity.getUserType();
        LoginPrefs.setUserType(activity, type);

        // Types 1 and 2 go to GroupTchActivity and types 3 and 4 go to WaitTchActivity. Any other
        // type stores the fields but sets no login state and opens nothing.
        switch (type) {
            case 1:
            case 2: {
                LoginPrefs.setLoginState(activity.getApplicationContext(), 1);
                // The database writes run on a background thread, and GroupTchActivity is started
                // through runOnUiThread only after every row has been saved.
                new Thread() {
                    @Override
                    public void run() {
                        AllSubjectDao subjectDao = new AllSubjectDao(activity.getApplicationContext());
                        AllClassDao classDao = new AllClassDao(activity.getApplicationContext());
                        ACvASDao acvasDao = new ACvASDao(activity.getApplicationContext());
                        // Only the class-subject link table is cleared here. Subject and class
                        // rows are saved once per tag and once per class, so a tag with two
                        // classes yields one subject row, two class rows and two link rows.
                        acvasDao.clearAll();
                        for (LoginBean.ClassTag tag : identity.getClassTagList()) {
                            AllSubjectBean subjectBean = new AllSubjectBean();
                            subjectBean.setSubjectId(tag.getSubjectId());
                            subjectBean.setSubjectName(tag.getSubjectName());
                            subjectDao.save(subjectBean);
                            for (LoginBean.ClassData cd : tag.getClassList()) {
                                AllClassBean classBean = new AllClassBean();
                                classBean.setClassId(cd.getClassId());
                                classBean.setClassName(cd.getClassName());
                                // The grade id is taken from the enclosing tag, not from the class
                                // entry.
                                classBean.setGradeId(tag.getGradeId());
                                classDao.save(classBean);
                                ACvASBean acvasBean = new ACvASBean(classBean, subjectBean);
                                acvasDao.save(acvasBean);
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityIntentBuilder.create(activity, GroupTchActivity.class).start();
                            }
                        });
                    }
                }.start();
            }
            break;
            case 3:
            case 4:
                // Unlike types 1 and 2, this path starts RedisService and opens WaitTchActivity
                // directly on the calling thread.
                LoginPrefs.setLoginState(activity, 1);
                activity.startService(new Intent(activity.getApplicationContext(), RedisService.class));
                ActivityIntentBuilder.create(activity, WaitTchActivity.class).start();
                break;

            default:
                break;
        }
    }

    /**
     * 重启登录
     */
    public static void restartLogin(Activity activity) {
        restartLoginWithHint(activity, false);
    }

    /**
     * 重启登录, again 决定登录页是否弹出提示
     */
    public static void restartLoginWithHint(final Activity activity, final boolean again) {
        // The toast appears at once. The teardown is posted 100 ms later through a Handler bound
        // to the calling thread's Looper, so this has to be called from a thread that has one.
        ToastUtil.showShortToastRes(activity, R.string.tag_exit_hint);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The work moves to a background thread so the 500 ms pause after stopping
                // RedisService does not block the UI.
                new Thread() {
                    @Override
                    public void run() {
                        Context context = activity.getApplicationContext();
                        //Redis环境复原
                        context.stopService(new Intent(context, RedisService.class));
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
                        }
                        //当前环境恢复
                        canDrawOverlay(context);
                        //返回到登录界面
                        Intent i = new Intent(context, LoginActivity.class);
                        // NEW_TASK is needed because startActivity is called on the application
                        // context rather than on an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passed through to LoginActivity's onCreate, where it decides whether
                        // onResume shows the one-time dialog.
                        i.putExtra("again",again);
                        context.startActivity(i);
                    }
                }.start();
            }
        }, 100);
    }

    /**
     * Clears the pen state and restarts login
     */
    public static void clearPenAndRestart(Activity activity) {
        clearPenAndRestartWithHint(activity, false);
    }

    /**
     * Clears the pen state and restarts login
     */
    public static void clearPenAndRestartWithHint(Activity activity, boolean again) {
        kr.neolab.samplecode.b_2.f(activity.getApplicationContext());
        restartLoginWithHint(activity, again);
    }

    /**
     * RESET login environment
     */
    public static void canDrawOverlay(Context context) {
        // Login state 0 is the value OtherLoginActivity treats as logged out. finishAll empties
        // the ActivityStack before restartLoginWithHint starts a fresh LoginActivity.
        PenState.reset(context);
        LoginPrefs.setLoginState(context, 0);
        PenSettingsPopup.setEraserMode(false);
        ActivityStack.finishAll();
        context.stopService(new Intent(context, UploadService.class));
    }
}
