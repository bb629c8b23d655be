/*
 * Shows a full-screen popup with one answer button. Tapping the button stores the answer id in
 * preferences, sends an answering message and closes the popup. The PopupWindow is built lazily
 * once by createPopup and reused by showAt, dismiss and isShowing.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.redis.classroom.MessageSender;

public class AnswerPopup {
    private Context context;
    private PopupWindow popup;
    private String answerId;

    public AnswerPopup(Context context, String answerId) {
        this.context = context;
        this.answerId = answerId;
    }

    /**
     * Inflates and wires the view only on the first call. Later calls return the same window, so a
     * button disabled by an earlier tap stays disabled on re-show.
     */
    private PopupWindow createPopup() {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_answer, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


            final ImageView answerButton = (ImageView) v.findViewById(R.id.vpa_btn_answer);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is saved under "RaceAnswerId" before the message is sent. The button
                    // is then disabled so a second tap cannot send another message before
                    // dismissal.
                    PrefsHelper.putString(context, "RaceAnswerId", answerId);
                    MessageSender.sendAnswering(context, answerId);
                    answerButton.setEnabled(false);
                    popup.dismiss();
                }
            });

            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });

            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    public AnswerPopup show(Activity activity) {
        // Returns null instead of showing over a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return showAt(activity.getWindow().getDecorView());
    }

    public AnswerPopup showAt(View parent) {
        try {
            // The window is anchored to the top centre, with a y offset equal to the screen
            // height. Any exception thrown while showing is turned into a null return.
            createPopup().showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.getScreenHeight(parent.getContext()));
        } catch (Exception e) {
            return null;
        }
        return this;
    }


    public void dismiss() {
        // isShowing builds the popup if it does not exist yet, so dismiss never works on a null
        // window.
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return createPopup().isShowing();
    }
}
