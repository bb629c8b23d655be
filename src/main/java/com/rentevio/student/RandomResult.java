/*
 * Shows a full-screen overlay with a random-pick result. It vibrates for one second when shown and
 * hides at the first touch anywhere on it. When desktop live mode is active at construction, the
 * overlay also hides the system bars and listens for configuration changes, so its window size
 * follows rotation. show() and hide() add and remove the view and keep the showing flag in step.
 */
package com.rentevio.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class RandomResult
{
    private final View view;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Decided once in the constructor; it controls the immersive flags and whether the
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
    private boolean showing;

    public RandomResult(Context context)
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

        view = LayoutInflater.from(context).inflate(R.layout.view_random, null);
        // Any touch, including the initial down event, hides the overlay; returning true consumes
        // the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                hide();
                return true;
            }
        });
    }

    private void registerReceiver(Context context)
    {
        // Registers for configuration changes and sizes the window immediately; show() sets
        // showing before calling this, so the size is applied.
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
        // Matches the window to the real display in the current orientation. Because
        // getDisplayRealSize is always landscape, a current width equal to its long side means
        // landscape; otherwise the sides are swapped. Example: 1920x1080 in portrait gives
        // widthPixels 1080 and a 1080x1920 window.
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

    public void show()
    {
        if (!showing) {
            final Context context = view.getContext();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(view, params);
                showing = true;
                final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrates for 1000 ms each time the overlay is newly shown; a call while it
                    // is already showing does nothing.
                    vibrator.vibrate(1000l);
                }
                if (stableLayoutSize) {
                    registerReceiver(context);
                }
            }
            showing = true;
        }
    }
}
