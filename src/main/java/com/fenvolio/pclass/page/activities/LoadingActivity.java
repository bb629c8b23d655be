/*
 * Runs a splash screen that animates the logo, checks for an app update, and then picks the next
 * screen from stored login state. requestOverlayPermission starts everything once: it launches
 * UpdateChecker and polls through scheduleCheck until onResult has arrived or 10 retries pass. It
 * then calls openOverlaySettings unless a forced update is pending. openOverlaySettings routes to
 * GroupTchActivity, IntroduceActivity, WaitTchActivity or LoginActivity; for an online user in
 * state 2 it first pings the server through enterClassroom. The fields updateChecked, forceUpdate
 * and retryCount connect the update callback to the polling loop, and pendingCall holds the latest
 * ping so the buttons can abort it.
 */
package com.fenvolio.pclass.page.activities;

import android.animation.ValueAnimator;
import android.app.mia.MiaMdmPolicyManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.common.util.TimeUtil;
import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.dialog.PopupTipWindow;
import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.config.AppVersionChecker;
import com.fenvolio.pclass.device.ImageUrlUtil;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.device.MdmPolicy;
import com.fenvolio.pclass.device.ServerTime;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.TimeBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.RedisService;
import com.fenvolio.pclass.update.UpdateChecker;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

public class LoadingActivity extends SuperBaseActivity implements UpdateChecker.UpdateListener {

    View logoView, cancelButton, loadingView, againButton;
    ImageView animImage, lightView;

    /**
     * The latest ping returned by enterClassroom; both buttons cancel it before retrying or
     * leaving.
     */
    DownloadCall pendingCall;

    /**
     * Count of 100 ms re-polls done by scheduleCheck, capped at 10.
     */
    int retryCount = 0;
    /**
     * Makes requestOverlayPermission start the update check, polling, logo animation and light
     * reveal at most once per instance.
     */
    boolean animStarted = false;
    private boolean updateChecked = false;
    /**
     * Set only by onResult; when true, the polling loop finishes without navigating.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_loading);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front rather than created
            finish();
            // Returning right after finish skips every view lookup and listener setup below.
            return;
        }

        lightView = (ImageView) findViewById(R.id.lightView);
        logoView = findViewById(R.id.logoView);

        loadingView = findViewById(R.id.lal_img_loading);
        animImage = (ImageView) findViewById(R.id.lal_img_anim);
        againButton = findViewById(R.id.lal_btn_again);
        cancelButton = findViewById(R.id.lal_btn_cannel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pendingCall != null) {

                    pendingCall.cancel();
                }

                // Clearing login state to 0 makes the next openOverlaySettings take its default
                // branches.
                LoginPrefs.setLoginState(getApplicationContext(), 0);
                ActivityIntentBuilder.create(getActivity(), LoginActivity.class).start();


            }
        });

        if (AppLauncher.isAnyLauncherInstalled(getApplicationContext())) {

            cancelButton.setVisibility(View.INVISIBLE);
        }

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pendingCall != null) {

                    pendingCall.cancel();
                }

                // The old ping is aborted before the new one is stored, so only one request is
                // tracked at a time.
                pendingCall = enterClassroom();
            }
        });

        Logger.logInfo("LALALALA: " + getResources().getDisplayMetrics().xdpi + " " + getResources().getDisplayMetrics().ydpi + " "
                + (float) getResources().getDisplayMetrics().densityDpi + " " + getResources().getDisplayMetrics().density);

        Logger.logInfo("混淆认证 ISU : " + ImageUrlUtil.class);

        Logger.logTest("尺寸 : " + DisplayUtil.getScreenSize(getApplicationContext())
                + " " + DisplayUtil.getScreenSize(getActivity())
                + " " + getResources().getDimension(R.dimen.dt_1));

        boolean isCanDisable = MdmPolicy.detectSzwxDevice(getApplicationContext());

        Logger.logTest("不混淆认证 MiaMdmPolicyManager : " + MiaMdmPolicyManager.class + " " + isCanDisable);

    }

    @Override
    protected void requestOverlayPermission() {
        super.requestOverlayPermission();
        // Later calls only do the superclass work.
        if (animStarted) {
            return;
        }

        animStarted = true;

        // The first poll waits 1500 ms to give the update check time to report.
        scheduleCheck(1500);

        final UpdateChecker checker = new UpdateChecker(this, this);
        checker.checkUpdate();


        final float DT = getResources().getDimension(R.dimen.dt_1);
        final float scale = DisplayUtil.adaptDimension(getApplicationContext(), DT);


        // Each pair below is a segment start and the distance it travels: 185 to -15, -15 to 10,
        // 10 to -6, -6 to 3, and 3 to 0, all multiplied by scale. Each segment ends exactly where
        // the next begins.
        final float startOffset = 185 * scale;
        final float dip = -15 * scale;
        final float peak = 10 * scale;
        final float bounce = -6 * scale;
        final float settle = 3 * scale;

        final float riseOffset = 200 * scale;
        final float dipOffset = 25 * scale;
        final float peakOffset = 16 * scale;
        final float bounceOffset = 9 * scale;
        final float settleOffset = 3 * scale;

        // Logo drops in and bounces in five segments before settling at 0
        ValueAnimator va = ValueAnimator.ofFloat(0, 50);
        va.setDuration(1000).start();


        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentTime = (float) animation.getAnimatedValue();
                // The value runs from 0 to 50 over 1000 ms, so each 10-unit segment lasts about
                // 200 ms. For example, a value of 5 gives 185·scale − 5·200·scale/10 = 85·scale.
                if (currentTime <= 10.0f) {
                    float f1 = startOffset + (currentTime) * (0 - riseOffset) / 10f;
                    logoView.setTranslationY(f1);
                } else if (currentTime < 20) {
                    float f2 = dip + (currentTime - 10) * ((dipOffset)) / 10f;
                    logoView.setTranslationY(f2);
                } else if (currentTime < 30) {
                    float f3 = peak + (currentTime - 20) * ((0 - peakOffset)) / 10f;
                    logoView.setTranslationY(f3);
                } else if (currentTime < 40) {
                    float f4 = bounce + (currentTime - 30) * ((bounceOffset)) / 10f;
                    logoView.setTranslationY(f4);
                } else if (currentTime < 50) {
                    float f5 = (settle) + (currentTime - 40) * ((0 - settleOffset)) / 10f;
                    logoView.setTranslationY(f5);
                } else {
                    // The final value of 50 lands here, which pins the logo at exactly 0.
                    logoView.setTranslationY(0);
                }

            }
        });

        // The light view appears after 1000 ms, the same length as the logo animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                lightView.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    private void scheduleCheck(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Routing happens once the update result has arrived or after 10 retries, about
                // 1500 + 10·100 = 2500 ms, whichever comes first. A forced update stops this loop
                // from navigating at all.
                if (updateChecked || retryCount >= 10) {
                    if (!forceUpdate) {
                        openOverlaySettings();
                    }
                } else {
                    retryCount++;
                    scheduleCheck(100);
                }
            }
        }, delay);

    }

    /**
     * Chooses the next screen from three inputs: the login state, the online flag, and whether the
     * stored version code differs from the running one.
     */
    private void openOverlaySettings() {
        int loginState = LoginPrefs.getLoginState(getApplicationContext());
        boolean in = LoginPrefs.isOnlineUser(getApplicationContext());

        boolean isSuddenlyChanged = false;

        int versionCode = AppVersion.getAppVersionCode(getApplicationContext());
        // A missing "app_verson" key reads as 0, so unless the running version code is 0, a first
        // run counts as changed until goToIntroduce stores the current code.
        int oldVersionCode = PrefsHelper.getInt2(getApplicationContext(), "app_verson", 0);

        if (oldVersionCode != versionCode) {

            isSuddenlyChanged = true;
        }

        // A version change reported by AppVersionChecker resets login state to 0, both in prefs
        // and locally, which forces the default branches below.
        if (AppVersionChecker.instance.isVersionChanged(getApplicationContext())) {

            LoginPrefs.setLoginState(getApplicationContext(), 0);

            loginState = 0;
        }

        if (in) {
            // Online users in state 1 go straight to GroupTchActivity, and state 2 pings the
            // server first. Any other state shows the introduction after a version change and
            // LoginActivity otherwise.
            switch (loginState) {
                case 1:
                    ActivityIntentBuilder.create(getActivity(), GroupTchActivity.class).start();
                    break;

                case 2:
                    loadingView.setVisibility(View.VISIBLE);

                    ((AnimationDrawable) (animImage.getBackground())).start();

                    // The ping starts 1000 ms after the loading view and its frame animation
                    // appear.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pendingCall = enterClassroom();
                        }
                    }, 1000);

                    break;

                default:

                    if (isSuddenlyChanged) {

                        goToIntroduce();
                    } else {

                        ActivityIntentBuilder.create(getActivity(), LoginActivity.class).start();
                    }
                    break;
            }
        } else {
            // For offline users a version change takes priority over any login state. Otherwise
            // states 1 and 2 both end up as 1 with RedisService started, matching
            // IntroduceActivity's go button.
            if (isSuddenlyChanged) {

                goToIntroduce();
            } else {
                switch (loginState) {
                    case 1:
                        LoginPrefs.setLoginState(getActivity(), 1);
                        startService(new Intent(getActivity().getApplicationContext(), RedisService.class));
                        ActivityIntentBuilder.create(getActivity(), WaitTchActivity.class).start();
                        break;

                    case 2:
                        LoginPrefs.setLoginState(getActivity(), 1);
                        startService(new Intent(getActivity().getApplicationContext(), RedisService.class));
                        ActivityIntentBuilder.create(getActivity(), WaitTchActivity.class).start();
                        break;

                    default:
                        ActivityIntentBuilder.create(getActivity(), LoginActivity.class).start();
                        break;
                }
            }
        }
    }

    private void goToIntroduce() {
        // Saving the current version code before leaving means the introduction is shown only once
        // per version code.
        PrefsHelper.putInt(getApplicationContext(), "app_verson", AppVersion.getAppVersionCode(getApplicationContext()));
        ActivityIntentBuilder.create(getActivity(), IntroduceActivity.class).start();

    }

    /**
     * Hides the retry button, starts the frame animation, and returns the ping call so callers can
     * keep it in pendingCall.
     */
    private DownloadCall enterClassroom() {
        againButton.setVisibility(View.GONE);

        ((AnimationDrawable) (animImage.getBackground())).start();

        return ApiRequests.pingServer(getApplicationContext(), new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

                // The response may arrive after the screen is finishing; both handlers return
                // without touching the views in that case.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                new PopupTipWindow(getApplicationContext()).setIconRes(R.drawable.login_icon_remind)
                        .setTextRes(R.string.error_enter_classroom_error).showWithDelay(getActivity());

                ((AnimationDrawable) (animImage.getBackground())).stop();
                // On failure the animation stops and the retry button reappears, which lets the
                // user call enterClassroom again.
                againButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onResponse(String response) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Gson gson = new Gson();
                TimeBean tb = gson.fromJson(response, TimeBean.class);

                // Only a result of 1 counts as success and stores the server's current time. Any
                // other value resets login state to 0, shows the server's message, and opens
                // LoginActivity 1000 ms later.
                if (tb.getResult() == 1) {
                    ServerTime.setTimestamp(tb.getData().getCloudNowTime());

                    ActivityIntentBuilder
                            .create(getActivity(), GroupTchActivity.class)
                            .putBooleanExtra("isBack", true)
                            .start();

                } else {

                    LoginPrefs.setLoginState(getApplicationContext(), 0);

                    new PopupTipWindow(getApplicationContext()).setIconRes(R.drawable.login_icon_remind).setText(tb.getMsg())
                            .showAtTop(getActivity());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityIntentBuilder.create(getActivity(), LoginActivity.class).start();
                        }
                    }, 1000);

                }
            }
        });
    }

    @Override
    public void onResult(final AppUpdateCheckBean result) {
        updateChecked = true;

        // A forced update needs a non-null result, a positive result code, non-null data and a
        // nonzero force type. A null result still sets updateChecked, so the polling loop goes on
        // to route.
        forceUpdate = result != null && result.getResult() > 0 && result.getData() != null && result.getData().getForceType() != 0;
    }

    @Override
    public void onUpdateConfirmed() {

        // Routes immediately without waiting for the polling loop, then stores the current hour
        // under "last_time_cancel_update".
        openOverlaySettings();

        PrefsHelper.putLong(getApplicationContext(), "last_time_cancel_update", TimeUtil.getCurrentHour());
    }
}
