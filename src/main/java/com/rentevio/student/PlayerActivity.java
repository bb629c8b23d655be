/*
 * Registers itself with the remote control as the current live player on each resume, and calls
 * ImmersiveActivity.setImmersivePermission once its window has kept focus for two seconds.
 */
package com.rentevio.student;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PlayerActivity extends BaseActivity
    {
    private Handler  handler;
    private Runnable doneTask;

    @Override
    protected void onCreate (Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        hideNavigation();
        handler = new Handler(Looper.getMainLooper());
        // Rechecks focus when it fires, so it acts only if the window still has focus after the
        // delay.
        doneTask = new Runnable()
            {
            @Override
            public void run ()
                {
                if (hasWindowFocus())
                    {
                    Log.e("PlayerActivity", "用户点了：我知道了");
                    ImmersiveActivity.setImmersivePermission();
                    }
                }
            };
        }

    @Override
    protected void onResume ()
        {
        super.onResume();

        IRemoteControl rc = Config.getRemoteControl();
        if (rc != null)
            {
            rc.setCurrentLivePlayer(this);
            }
        }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
        {
        super.onWindowFocusChanged(hasFocus);

        Log.e("PlayerActivity", "沉浸模式请求框, hasFocus=" + hasFocus);
        if (hasFocus)
            {
            handler.postDelayed(doneTask, 2000);
            }
        else
            {
            // Losing focus cancels the pending run, so the two-second wait starts over on the next
            // focus gain.
            handler.removeCallbacks(doneTask);
            }
        }
    }
