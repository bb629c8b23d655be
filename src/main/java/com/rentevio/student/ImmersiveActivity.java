/*
 * Shows a full-screen immersive window. Once the window has held focus for two seconds, it records
 * in the default shared preferences that the immersive prompt was acknowledged and then closes
 * itself. hasImmersivePermission reads that flag on versions above M and returns true on older
 * ones.
 */
package com.rentevio.student;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveActivity extends BaseActivity {
    private static final String KEY_IMMERSIVE_PERMISSION = "has_immersive_permission_v2";

    private Handler handler;
    /**
     * Posted when focus is gained and removed when it is lost, so only 2000 ms of unbroken focus
     * dismisses the activity.
     */
    private Runnable dismissTask;

    public static boolean hasImmersivePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Config.getApp());
            return sp.getBoolean(KEY_IMMERSIVE_PERMISSION, false);
        } else {
            return true;
        }
    }

    static void setImmersivePermission() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Config.getApp());
        // Nothing in this class ever sets the flag back to false.
        sp.edit().putBoolean(KEY_IMMERSIVE_PERMISSION, true).apply();
    }

    public static void requestImmersivePermission() {
    }

    @Override
    protected void hideNavigation() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //设置隐藏标志
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        //添加窗体属性
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        dismissTask = new Runnable() {
            @Override
            public void run() {
                // Focus is checked again when the delay ends, so the flag is recorded only while
                // the window still has focus.
                if (hasWindowFocus()) {
                    Log.e("用户点了", "我知道了");
                    setImmersivePermission();
                    finish();
                }
            }
        };
        hideNavigation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("沉浸模式请求框", "hasFocus=" + hasFocus);
        if (hasFocus) {
            handler.postDelayed(dismissTask, 2000);
        } else {
            handler.removeCallbacks(dismissTask);
        }
    }
}
