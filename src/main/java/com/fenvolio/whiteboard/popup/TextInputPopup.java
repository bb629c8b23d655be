/*
 * Text entry box placed at a touch point, built from the same layout as NoteTextPopup and behaving
 * the same way. show stores the page point to report and positions the window near the screen
 * touch. It then applies TextBoxPopup's current size and colour to the EditText. When the window
 * closes, TextPopupDismissListener reports any non-empty text through TextInputListener and clears
 * the field. A click on the layout root dismisses the box and so commits the text. createPopup
 * builds the window only once per instance.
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
 * Text input box
 * 
 */
public class TextInputPopup {
    public static interface TextInputListener {

        public abstract void onTextConfirmed(String s, int x, int y, int size, int width, int color);
    }

    Context context;

    TextInputPopup.TextInputListener listener;

    PopupWindow popupWindow;

    /**
     * Null until createPopup runs; show builds the window before it sets this field's size and
     * colour.
     */
    EditText inputText;

    // coordinate info
    int x;
    
    int y;
    
    
    public TextInputPopup(Context context, TextInputPopup.TextInputListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs the build only while popupWindow is null, so the listeners and the initial text size
     * are applied once.
     */
    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View layout = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_text_box, null);
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.setOnClickListener(new TextPopupCancelListener(this));
            this.inputText = (EditText) layout.findViewById(ViewIds.pop_edit);
            this.inputText.setTextSize(TextBoxPopup.getTextSize());
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new TextPopupTouchListener(this));
            this.popupWindow.setOnDismissListener(new TextPopupDismissListener(this));
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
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

    /**
     * Stores the page point for the dismiss callback, with y lifted 15 dp. NO_GRAVITY places the
     * box at the touch point, shifted 10 dp left and 20 dp down.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public TextInputPopup show(View anchor, int pageX, int pageY, int eventX, int eventY) {
        this.x = pageX;
        // Example: with pageY 300 and dpToPx(15) returning 30, y is stored as 270.
        this.y = pageY - DimensionUtil.dpToPx(this.context, 15.0F);
        this.createPopup().showAtLocation(anchor, Gravity.NO_GRAVITY,
                eventX - DimensionUtil.dpToPx(this.context, 10.0F),
                eventY + DimensionUtil.dpToPx(this.context, 20.0F));
        // Reapplied on every show so the box follows TextBoxPopup's current values, not just those
        // read when the window was first built.
        this.inputText.setTextSize(TextBoxPopup.getTextSize());
        this.inputText.setTextColor(TextBoxPopup.resolveColor(this.context));
        return this;
    }
}
