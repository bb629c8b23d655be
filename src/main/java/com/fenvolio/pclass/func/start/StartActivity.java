/*
 * Runs the splash screen. onCreate sets the layout, finishes early if the task was only brought to
 * the front, creates the presenter, binds the light and logo views, and logs screen and device
 * details. Once permissions are granted, the presenter starts its update check and delayed
 * navigation, and a one-second bounce animation plays. ShowLightRunnable reveals the light view
 * when that animation ends. The static getters let helper classes that hold this activity reach
 * its views.
 */
package com.fenvolio.pclass.func.start;

import android.animation.ValueAnimator;
import android.app.mia.MiaMdmPolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.base.page.BaseActivity;
import com.fenvolio.pclass.util.DeviceControl;
import com.fenvolio.pclass.util.PageFileNames;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splash screen. The presenter is never stored here directly: StartPresenterImpl's constructor
 * hands itself back through setPresenter. The start sequence runs once, when
 * onPermissionsGranted is called.
 */
public final class StartActivity extends BaseActivity implements StartView {
    /**
     * Set to false on the first onPermissionsGranted call, before the presenter starts, so later
     * calls skip both the presenter and the animation.
     */
    private boolean shouldStart = true;
    private ImageView lightView;
    View logoView;
    private StartPresenter presenter;

    /**
     * Static accessors for helper classes in this package that are given this activity, such as
     * ShowLightRunnable.
     */
    public static final ImageView getLightView(StartActivity activity) {
        return activity.lightView;
    }

    public static final View getLogoView(StartActivity activity) {
        return activity.logoView;
    }

    @Override
    public void setUpViews() {
        Logger.logInfo("混淆认证 ISU : " + PageFileNames.class);
        // Logs the screen size seen by the application context and by the activity, then
        // start_bounce_unit in pixels, as getDimension returns it.
        Logger.logTest("尺寸 : " + ScreenUtil.getScreenSize(this.getApplicationContext()) + ' ' + ScreenUtil.getScreenSize(this.getActivity()) + ' ' + this.getResources().getDimension(R.dimen.start_bounce_unit));
        StringBuilder message = new StringBuilder();
        message.append("不混淆认证 MiaMdmPolicyManager : ");
        message.append(MiaMdmPolicyManager.class);
        message.append(' ');
        // Adds whether DeviceControl reports this as a vendor device, so the log line ends with
        // true or false.
        message.append(DeviceControl.isVendorDevice(this.getApplicationContext()));
        Logger.logTest(message.toString());
    }

    @Override
    public void onPermissionsGranted() {
        if (this.shouldStart) {
            this.shouldStart = false;
            this.presenter.start();
            this.startAnimations();
        }
    }

    public void finishIfRelaunched() {
        Intent intent = this.getIntent();
        // Tests one bit of the intent's flag mask. finish() does not end onCreate, so the
        // presenter and the views are still set up afterwards.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        }

    }

    public void startAnimations() {
        // Every bounce value is a multiple of this scaled unit. For example, scale 2 gives the
        // listener 370, 400, -30, 50, 20, 32, -12, 18, 6 and 6.
        float scale = ScreenUtil.scaleDimension(this.getApplicationContext(), this.getResources().getDimension(R.dimen.start_bounce_unit));
        float offset = 3.0F * scale;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 50.0F);
        // The animator runs from 0 to 50 over 1000 ms. The light is posted for the same 1000 ms,
        // so it appears when the bounce ends.
        animator.setDuration(1000L).start();
        animator.addUpdateListener(new BounceAnimationListener(this, 185.0F * scale, 200.0F * scale, -15.0F * scale, 25.0F * scale, 10.0F * scale, 16.0F * scale, -6.0F * scale, 9.0F * scale, offset, offset));
        (new Handler()).postDelayed(new ShowLightRunnable(this), 1000L);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before bindViews, because findViewById only works once the
        // content view is in place.
        this.setContentView(R.layout.layout_activity_start);
        // Runs before the presenter is created, but it does not return early, so a finishing
        // activity still builds its presenter.
        this.finishIfRelaunched();
        // The constructor passes itself to setPresenter, so presenter is set here even though no
        // reference is kept.
        new StartPresenterImpl(this);
        this.bindViews();
        this.setUpViews();
    }

    @Override
    public void bindViews() {
        this.lightView = (ImageView) this.findViewById(R.id.lightView);
        this.logoView = this.findViewById(R.id.logoView);
    }

    @Override
    public void setPresenter(@NotNull StartPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both navigation paths in the presenter read this so they do nothing once the activity is
     * finishing.
     */
    @Override
    public boolean isClosing() {
        return this.getActivity().isFinishing();
    }
}
