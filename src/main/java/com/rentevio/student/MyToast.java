/*
 * Shows a message in an overlay window at the bottom centre of the screen and removes it three
 * seconds later, adding the view through the window manager. The showing flag keeps show and
 * dismiss from adding or removing the view twice, and the delayed removal runs on the main looper.
 */
package com.rentevio.student;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

final class MyToast{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private       boolean showing;
    private final View    view;

    void dismiss(){
        if(showing) {
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.removeView(view);
            }
            showing = false;
        }
    }

    MyToast(Context context, String message){
        // The overlay window type changes at Android O, where application overlay windows take the
        // place of system alert windows.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.alpha = 1.0f;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes neither focus nor touches, so input passes through to whatever lies
        // beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        view = LayoutInflater.from(context).inflate(R.layout.view_toast_window, null);

        TextView content = view.findViewById(R.id.content);
        // String.valueOf turns a null message into the text "null" rather than failing.
        content.setText(String.valueOf(message));
    }

    void show(){
        if(!showing){
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            if(wm != null){
                try {
                    wm.addView(view, params);
                    showing = true;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // The removal is scheduled even when addView failed; dismiss then does nothing because
            // showing stayed false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
    }
}
