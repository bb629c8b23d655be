/*
 * Shows a full-screen overlay with an answer button for a race. Pressing the button sends a
 * MsgFenvolioRace through the remote control, carrying the stored session id and the user's id,
 * alias and photo, then hides the overlay. show() and hide() add and remove the view. When desktop
 * live mode is active at construction, the overlay also hides the system bars and listens for
 * configuration changes, so its size follows rotation. The session id sent is whatever
 * setSessionId last stored, or 0 if it was never called.
 */
package com.rentevio.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rentevio.smartclass.msg.MsgFenvolioRace;
import com.rentevio.student.utils.WebAPI;
import com.zenlatec.net.MessageHost;

public final class RaceResult
{
    private final View view;
    private final View answer;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Decided once in the constructor; it controls both the immersive flags and whether the
     * configuration receiver is registered while the overlay shows.
     */
    private final boolean stableLayoutSize;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                updateLayout();
            }
        }
    };
    private long sessionId;
    private boolean showing;

    public RaceResult(Context context)
    {
        params.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.alpha = 1.0f;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        final IRemoteControl rc = Config.getRemoteControl();
        stableLayoutSize = rc != null && rc.isDesktopLiveActivated();
        if (stableLayoutSize) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        view = LayoutInflater.from(context).inflate(R.layout.view_race, null);

        answer = view.findViewById(R.id.answer);
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                final MessageHost rc = Config.getRemoteControl();
                if (rc != null) {
                    final WebAPI webAPI = WebAPI.getInstance();
                    // Sent asynchronously with a null first argument; the overlay hides without
                    // waiting for any result.
                    rc.sendMsgAsync(null, new MsgFenvolioRace(sessionId, webAPI.getUserID(),
                            webAPI.getAlias(), webAPI.getPhoto()));
                }
                hide();
            }
        });
    }

    private void registerReceiver(Context context)
    {
        // Registers for configuration changes and applies the current size at once; this relies on
        // show() having set showing to true before calling it.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(receiver, filter);
        updateLayout();
    }

    private void unregisterReceiver(Context context)
    {
        context.unregisterReceiver(receiver);
    }

    private void updateLayout()
    {
        // getDisplayRealSize is always landscape. If the current width matches its long side, the
        // device is in landscape; otherwise the sides are swapped. Example: on a 1920x1080 screen
        // held in portrait, widthPixels is 1080, so the window becomes 1080x1920.
        if (showing) {
            final Context context = view.getContext();
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final Point size = PlayerWindow.getDisplayRealSize(context);
            if (size.x == dm.widthPixels) {
                params.width = size.x;
                params.height = size.y;
            } else {
                params.width = size.y;
                params.height = size.x;
            }
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.updateViewLayout(view, params);
            }
        }
    }

    public void hide()
    {
        if (showing) {
            final Context context = view.getContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(view);
                // Unregisters only in the mode that registered, keeping the two calls paired.
                if (stableLayoutSize) {
                    unregisterReceiver(context);
                }
            }
            showing = false;
        }
    }

    public void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }

    public void show()
    {
        if (!showing) {
            final Context context = view.getContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(view, params);
                showing = true;
                // Focus moves to the answer button once the view is attached.
                answer.requestFocus();
                if (stableLayoutSize) {
                    registerReceiver(context);
                }
            }
            showing = true;
        }
    }
}
