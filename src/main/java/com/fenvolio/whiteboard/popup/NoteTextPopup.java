/*
 * Note-text entry box placed at a touch point. show records the page coordinates to be reported
 * later, positions the window near the screen touch point, and applies the current text size and
 * colour from TextBoxPopup. When the window closes, NoteTextDismissListener reads the EditText and
 * reports any non-empty text through NoteTextListener. createPopup builds the window once. A click
 * on the layout root dismisses the box, which commits the text.
 */
package com.fenvolio.whiteboard.popup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * Note text input box
 * 
 */
public class NoteTextPopup {
    public static interface NoteTextListener {

        public abstract void onTextConfirmed(String s, int x, int y, int size, int width, int color);
    }

    Context context;

    NoteTextPopup.NoteTextListener listener;

    PopupWindow popupWindow;

    /**
     * Null until createPopup runs; show calls createPopup before it touches this field.
     */
    EditText inputText;

    // coordinate info
    int x;

    int y;

    
    public NoteTextPopup(Context context, NoteTextPopup.NoteTextListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View layout = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_text_box, null);
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.setOnClickListener(new NoteTextCancelListener(this));
            this.inputText = (EditText) layout.findViewById(ViewIds.pop_edit);
            this.inputText.setTextSize(TextBoxPopup.getTextSize());
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new NoteTextTouchListener(this));
            this.popupWindow.setOnDismissListener(new NoteTextDismissListener(this));
            this.popupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
        }
        return this.popupWindow;
    }

    public boolean isShowing() {
        return this.createPopup().isShowing();
    }

    public void hide() {
        if (isShowing())
            this.createPopup().dismiss();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public NoteTextPopup show(View anchor, int pageX, int pageY, int eventX, int eventY) {
        this.x = pageX;
        // Example: with pageY 300 and dpToPx(15) returning 30, y is stored as 270; x is stored
        // unchanged.
        this.y = pageY - DimensionUtil.dpToPx(this.context, 15.0F);
        this.createPopup().showAtLocation(anchor, Gravity.NO_GRAVITY,
                eventX - DimensionUtil.dpToPx(this.context, 10.0F),
                eventY + DimensionUtil.dpToPx(this.context, 20.0F));
        // Reapplied on every show so the box uses TextBoxPopup's values at the moment it opens;
        // createPopup sets only the size, and only once.
        this.inputText.setTextSize(TextBoxPopup.getTextSize());
        this.inputText.setTextColor(TextBoxPopup.resolveColor(this.context));
        return this;
    }
}
