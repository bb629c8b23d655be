/*
 * Logs in from credentials passed in an intent, showing only an animation instead of a form. Each
 * launch or new intent reads the name and pwd extras and either logs in at once or first tears
 * down the current session. Unless "from" is "launcher", a changed app version sends the user to
 * LoadingActivity instead. If the same name is already logged in and a live top activity exists,
 * that activity is simply brought forward. Otherwise RedisService is stopped and
 * LoginActivity.canDrawOverlay runs after 100 ms, login is retried after 2000 ms, and onDestroy
 * drops both posts and any pending call.
 */
package com.fenvolio.pclass.page.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.obvivan.tools.activity.ActivityStack;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.obvivan.tools.http.okHttp.call.RequestCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.config.AppVersionChecker;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.LoginBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.whiteboard.core.state.PenState;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * 外部登录
 */
public class OtherLoginActivity extends SuperBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set while the base class runs its
        // own setup.
        skipPermissionCheck = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_none);
        ImageView iv = (ImageView) findViewById(R.id.ilpp_img_anim);

        // The cast requires the layout's image to have an AnimationDrawable background; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationBg = (AnimationDrawable) iv.getBackground();

        animationBg.start();

        // The version check is skipped only when the "from" extra equals "launcher". Otherwise a
        // changed version finishes the top activity, opens LoadingActivity and returns before any
        // credentials are handled.
        if (!"launcher".equals(getIntent().getStringExtra("from"))
                && AppVersionChecker.instance.isVersionChanged(getApplicationContext())) {
            Activity a = ActivityStack.top();
            if (a != null && !a.isFinishing())
                a.finish();

            startActivity(new Intent(getActivity(), LoadingActivity.class));
            finish();
            return;
        }

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {

        final String name = intent.getStringExtra("name");
        final String pwd = intent.getStringExtra("pwd");
        // enter_from_launcher is stored as true for every intent, including one that is missing
        // credentials.
        PrefsHelper.putBoolean(getApplicationContext(), "enter_from_launcher", true);
        // A missing or empty name or pwd shows the network error toast and closes the screen
        // without any request.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pwd)) {
            ToastUtil.showShortToastRes(getApplicationContext(), R.string.error_net);
            finish();
        } else {

            // State 0 is what canDrawOverlay writes on reset and means no session is active; any
            // other state takes the teardown path below.
            int state = LoginPrefs.getLoginState(getApplicationContext());

            if (state == 0)
                loginCall = login(name, pwd);
            else {
                // For example, if the same name is already logged in and the top activity is
                // alive, a new instance of that activity's class is started and this screen
                // finishes without logging in again.
                if (name.equals(LoginPrefs.getLoginName(getApplicationContext()))) {
                    Activity a = ActivityStack.top();
                    if (a != null && !a.isFinishing()) {
                        startActivity(new Intent(getActivity(), a.getClass()));
                        finish();
                        return;
                    }
                }
                // Only state 2 shows the exit hint; other non-zero states tear down silently.
                if (state == 2) {
                    ToastUtil.showShortToastRes(getApplicationContext(), R.string.tag_exit_hint);
                }

                // Two delayed posts share the handler. The reset at 100 ms includes a 500 ms pause
                // on its own thread, and the login at 2000 ms is timed to follow it; nothing waits
                // for that thread to finish.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                //Redis环境复原
                                stopService(new Intent(getApplicationContext(), RedisService.class));
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    Logger.logError(String.valueOf(getClass()) + "- " + e.toString());
                                }
                                //当前环境恢复
                                LoginActivity.canDrawOverlay(getApplicationContext());
                            }
                        }.start();
                    }
                }, 100);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginCall = login(name, pwd);
                    }
                }, 2000);
            }
        }
    }

    RequestCall loginCall;

    /**
     * Owned by this activity so onDestroy can remove both pending posts together.
     */
    private final Handler handler = new Handler();

    /**
     * Uses the same empty-field checks as LoginActivity.login but shows no loading popup and makes
     * no user-info request; the first reply goes straight to identity routing.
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
            call = ApiRequests2.login(getApplicationContext(), name, pwd, new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Logger.logError("login: " + e.toString());

                    // A cancellation from onDestroy also lands here; matching "Canceled" keeps the
                    // error tip from appearing.
                    if (!e.toString().contains("Canceled")) {

                        new PopupTipWindow(getApplicationContext())
                                .setIconRes(R.drawable.login_icon_remind).
                                setTextRes(R.string.error_net).showWithDelay(getActivity());
                    }
                }

                @Override
                public void onString(String s) {
                    // Pen state is reset on any reply before the name and password are stored.
                    PenState.reset(getApplicationContext());
                    LoginPrefs.setLoginName(getApplicationContext(), name);
                    if (PrefsHelper.getBooleanOrDefault(getApplicationContext(), "save_pwd", false))
                        LoginPrefs.setLoginPwd(getApplicationContext(), pwd);
                    else
                        LoginPrefs.setLoginPwd(getApplicationContext(), "");


                    LoginBean bean = new Gson().fromJson(s, LoginBean.class);
                    if (bean.getResult() == 1) {
                        // One identity is entered through LoginActivity.saveIdentityAndEnter, and
                        // several open ChoiceIdentityActivity. An empty list shows the network
                        // error tip.
                        if (bean.getData().getIdentityList().size() == 1) {
                            LoginActivity.saveIdentityAndEnter(getActivity(), bean.getData().getIdentityList().get(0));
                        } else if (bean.getData().getIdentityList().size() > 1) {
                            ActivityIntentBuilder.create(getActivity(), ChoiceIdentityActivity.class)
                                    .putSerializableExtra("loginBeanData", bean.getData())
                                    .start();

                        } else {
                            new PopupTipWindow(getApplicationContext())
                                    .setIconRes(R.drawable.login_icon_remind).
                                    setTextRes(R.string.error_net).showWithDelay(getActivity());
                        }
                    } else {
                        new PopupTipWindow(getApplicationContext())
                                .setIconRes(R.drawable.login_icon_remind).
                                setText(bean.getMsg()).showWithDelay(getActivity());
                    }
                }

            });
        }
        return call;
    }


    @Override
    protected void onDestroy() {
        // Removing all callbacks drops the pending reset and the delayed login, and cancelling
        // loginCall stops the request in flight, so a destroyed screen does not start a new login.
        handler.removeCallbacksAndMessages(null);
        if (loginCall != null)
            loginCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen here. It either starts a launcher and finishes,
        // or sends a HOME intent and leaves this activity alive.
        if (AppLauncher.launchAnyLauncher(getApplicationContext())) {
            finish();
        } else {
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.addCategory(Intent.CATEGORY_HOME);
            backHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(backHome);
        }
    }
}
