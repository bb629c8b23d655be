/*
 * Shows a full-screen, focusable popup for one answer. The window is built once on first use, and
 * every public method goes through createPopup, so the inflate and listener setup run only once.
 * Tapping the image in it runs AnswerSaveClickListener, which reads the context, window and
 * answerId fields kept here. The show methods return this popup on success and null when it can't
 * be shown.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;

public class PhotoPopup {
    Context context;
    PopupWindow popup;
    /**
     * The answer id sent and saved by AnswerSaveClickListener when the image is tapped.
     */
    String answerId;

    public PhotoPopup(Context context, String answerId) {
        this.context = context;
        this.answerId = answerId;
    }

    /**
     * Builds the window and its listeners only on the first call; later calls return the same
     * window.
     */
    private PopupWindow createPopup() {
        if(this.popup == null) {
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.view_popup_answer, null);
            // The true makes the window focusable.
            this.popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            ImageView saveIcon = (ImageView)contentView.findViewById(R.id.viewImage);
            saveIcon.setOnClickListener(new AnswerSaveClickListener(this, saveIcon));
            this.popup.setTouchable(true);
            this.popup.setTouchInterceptor(new TouchInterceptor(this));
            // The platform uses a non-null background drawable to close a PopupWindow on an
            // outside touch or the back key.
            this.popup.setBackgroundDrawable(new BitmapDrawable());
        }

        return this.popup;
    }

    /**
     * Returns null, without building the window, when the activity is null or finishing.
     */
    public PhotoPopup showAtActivity(Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            return this.showAt(activity.getWindow().getDecorView());
        } else {
            return null;
        }
    }

    /**
     * This call also builds the window if it doesn't exist yet.
     */
    public boolean isShowing() {
        return this.createPopup().isShowing();
    }

    public PhotoPopup showAt(View anchor) {
        try {
            // The y offset keeps the popup below the top area.
            this.createPopup().showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getTopOffset(anchor.getContext()));
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Dismisses only when the window is showing.
     */
    public void dismiss() {
        if(this.isShowing()) {
            this.createPopup().dismiss();
        }

    }
}
