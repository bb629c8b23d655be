/*
 * Pen settings popup: the first call that needs the window inflates it with size and alpha seek
 * bars, eight color buttons and a switch with a hint text. Color index, size and alpha are static,
 * so every instance, the static helpers and the listener classes share them; the listeners write
 * these fields and call back highlightSelectedColor or dismiss the popup. showAt builds and shows
 * the window, then pushes the stored state into the views, and any dismissal is forwarded to the
 * PenBoxCallback. Highlighter mode forces width 3 and ColorPalette.defaultColor, and makes showAt
 * return null without showing.
 */
package com.fenvolio.whiteboard.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.util.DimensionUtil;
import kr.neolab.samplecode.b_2;

public class PenBoxPopup {

    /**
     * Result of b_2.f from the latest updateSwitch; picks the switch image and whether the hint
     * shows a percentage.
     */
    static boolean penConnected;

    Activity activity;

    ImageView switchButton;

    PopupWindow popup;

    View[] colorButtons;
    PenBoxCallback listener;
    TextView hintText;
    /**
     * Shared by all instances and written by the PenColorNListener classes; it indexes both
     * colorButtons and ColorPalette.palette.
     */
    static int penColorIndex;
    static int penSize;
    static int penAlpha;

    private SeekBar sizeSeekBar;
    private View colorHint;
    /**
     * Remembers a showColorHint call made before the window exists, so createPopup can apply it.
     */
    private boolean colorHintVisible;
    private SeekBar alphaSeekBar;
    private static boolean highlighterMode;

    public PenBoxPopup(Activity act, PenBoxCallback callback) {
        colorHintVisible = false;
        activity = act;
        listener = callback;
    }

    public static float getAlphaFraction() {
        // Example: the default penAlpha of 100 gives 1.0, and 50 gives 0.5.
        return (float) penAlpha / 100.0F;
    }

    // the highlighter always draws with a fixed width
    public static int getEffectiveWidth() {
        // Outside highlighter mode the stored progress is zero-based, so the default penSize of 2
        // gives width 3.
        return !highlighterMode ? penSize + 1 : 3;
    }

    public static void resetDefaults() {
        // With these values the size label reads 3 and the alpha label 100 once the bars are set.
        penSize = 2;
        penAlpha = 100;
        penColorIndex = 0;
    }

    // builds the popup on first use
    private PopupWindow createPopup() {
        // isShowing and hidePopup also route through here, so the first of those calls inflates
        // the views even if nothing is shown.
        if (popup == null) {
            View layoutView = LayoutInflater.from(activity).inflate(LayoutIds.popup_pen_box, null);
            // The last argument makes the window focusable.
            popup = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layoutView.setOnClickListener(new PenPopupClickListener(this));
            sizeSeekBar = (SeekBar) layoutView.findViewById(ViewIds.seek_size);
            alphaSeekBar = (SeekBar) layoutView.findViewById(ViewIds.seek_alpha);
            TextView alphaText = (TextView) layoutView.findViewById(ViewIds.txt_alpha);
            TextView sizeText = (TextView) layoutView.findViewById(ViewIds.txt_size);
            // The pen section is shown only when the "pen_enable" preference read by
            // SpUtil.getBoolean3 is true.
            layoutView.findViewById(ViewIds.dz_pen_view)
                    .setVisibility(!SpUtil.getBoolean3(activity, "pen_enable") ? View.GONE : View.VISIBLE);
            colorHint = layoutView.findViewById(ViewIds.view_color_2);
            // Applies a showColorHint call made before the window existed.
            colorHint.setVisibility(colorHintVisible ? View.VISIBLE : View.GONE);
            sizeSeekBar.setOnSeekBarChangeListener(new PenSizeSeekListener(this, sizeText));
            alphaSeekBar.setOnSeekBarChangeListener(new PenAlphaSeekListener(this, alphaText));
            View colorBtn1 = layoutView.findViewById(ViewIds.btn_color_1);
            View colorBtn2 = layoutView.findViewById(ViewIds.btn_color_2);
            View colorBtn3 = layoutView.findViewById(ViewIds.btn_color_3);
            View colorBtn4 = layoutView.findViewById(ViewIds.btn_color_4);
            View colorBtn5 = layoutView.findViewById(ViewIds.btn_color_5);
            View colorBtn6 = layoutView.findViewById(ViewIds.btn_color_6);
            View colorBtn7 = layoutView.findViewById(ViewIds.btn_color_7);
            View colorBtn8 = layoutView.findViewById(ViewIds.btn_color_8);
            // Position in this array is the index the PenColorNListener classes store, and
            // highlightSelectedColor uses it directly.
            colorButtons = new View[]{
                    colorBtn1, colorBtn2, colorBtn3, colorBtn4, colorBtn5, colorBtn6, colorBtn7, colorBtn8
            };
            colorBtn1.setOnClickListener(new PenColor1Listener(this));
            colorBtn2.setOnClickListener(new PenColor2Listener(this));
            colorBtn3.setOnClickListener(new PenColor3Listener(this));
            colorBtn4.setOnClickListener(new PenColor4Listener(this));
            colorBtn5.setOnClickListener(new PenColor5Listener(this));
            colorBtn6.setOnClickListener(new PenColor6Listener(this));
            colorBtn7.setOnClickListener(new PenColor7Listener(this));
            colorBtn8.setOnClickListener(new PenColor8Listener(this));
            hintText = (TextView) layoutView.findViewById(ViewIds.op_hint);
            switchButton = (ImageView) layoutView.findViewById(ViewIds.op_btn);
            // updateSwitch writes to hintText and switchButton, so it must come after both
            // lookups.
            updateSwitch();
            switchButton.setOnClickListener(new PenSwitchClickListener(this));
            popup.setTouchable(true);
            popup.setTouchInterceptor(new PenTouchInterceptor(this));
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Any dismissal reaches PenBoxCallback.onPopupDismissed through PenDismissListener.
            popup.setOnDismissListener(new PenDismissListener(this));
        }

        return popup;
    }

    final void highlightSelectedColor() {

        // Exceptions, such as colorButtons still being null when setPenState runs before the
        // window is built, are printed and swallowed.
        try {

            View[] views = colorButtons;

            for (View view : views) {
                view.setBackgroundResource(android.R.color.transparent);
            }
            // Clears every button first so that only the button at penColorIndex carries the
            // pressed drawable.
            colorButtons[penColorIndex].setBackgroundResource(WhiteboardDrawables.whiteboard_icon_pop_color_pressed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hidePopup() {
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        // Builds the window as a side effect if it does not exist yet.
        return createPopup().isShowing();
    }

    public void updateSwitch() {
        // Must run after createPopup has looked up hintText and switchButton, since both are null
        // until then.
        penConnected = b_2.f(activity);

        if (penConnected) {
            hintText.setText(b_2.d(activity) + "%");
        } else {
            hintText.setText("--");
        }
        switchButton.setBackgroundResource(penConnected ? WhiteboardDrawables.switch_on : WhiteboardDrawables.switch_off);
    }

    public void showColorHint() {
        // If the window is not built yet, only the flag is set and createPopup applies it later.
        if (colorHint != null) {
            colorHint.setVisibility(View.VISIBLE);
        }
        colorHintVisible = true;
    }

    public int getSizeValue() {
        // Reads the live seek bar rather than penSize, so the window must exist; progress 4 gives
        // 5, and highlighter mode gives 3.
        return !highlighterMode ? sizeSeekBar.getProgress() + 1 : 3;
    }

    public static void setHighlighterMode(boolean flag) {
        highlighterMode = flag;
    }

    public int getPenColor() {
        // With no activity the raw palette entry is returned instead of a resolved color, and
        // always the first entry regardless of penColorIndex.
        return activity != null
                ? activity.getResources().getColor(!highlighterMode ? ColorPalette.palette[penColorIndex] : ColorPalette.defaultColor)
                : !highlighterMode ? ColorPalette.palette[0] : ColorPalette.defaultColor;
    }

    public float getAlphaValue() {
        // Reads the live seek bar, so the window must exist; progress 50 gives 0.5.
        return alphaSeekBar.getProgress() / 100F;
    }

    public PenBoxPopup showAt(View anchor) {
        // b_2.h runs on every call, even in highlighter mode, where callers get null and nothing
        // is shown.
        b_2.h(activity);
        if (highlighterMode) {
            return null;
        }
        PopupWindow window = createPopup();
        updateSwitch();
        // Centers a 234 dp box under the anchor with a 4 dp gap: if dipToPx gives 468 px for 234
        // dp, a 200 px anchor yields x offset 100 - 234 = -134.
        window.showAsDropDown(anchor, anchor.getWidth() / 2 - DimensionUtil.dipToPx(activity, 234.0F) / 2,
                DimensionUtil.dipToPx(activity, 4.0F));
        highlightSelectedColor();
        // When the value differs, PenSizeSeekListener fires, writes penSize back and refreshes the
        // label.
        sizeSeekBar.setProgress(penSize);
        alphaSeekBar.setProgress(penAlpha);
        return this;
    }

    public static int resolveColor(Context act) {
        // Static twin of getPenColor, so the color can be resolved without an instance or a built
        // window.
        return act != null ? act.getResources().getColor(!highlighterMode ? ColorPalette.palette[penColorIndex]
                : ColorPalette.defaultColor) : !highlighterMode ? ColorPalette.palette[0] : ColorPalette.defaultColor;
    }

    // -1 leaves the respective value unchanged
    public void setPenState(int colorIdx, int size) {
        if (colorIdx != -1) {
            penColorIndex = colorIdx;
        }

        if (size != -1) {
            penSize = size;
        }
        // May run before the window is built; the try in highlightSelectedColor absorbs that case.
        highlightSelectedColor();
        // sizeSeekBar stays null until createPopup runs, so without the window only the static is
        // updated.
        if (sizeSeekBar != null) {
            sizeSeekBar.setProgress(penSize);
        }
    }

    /**
     * Supplied by the owner to hear about dismissal; TextBoxPopup reuses this type.
     */
    public interface PenBoxCallback {
        void onPopupDismissed();
    }

}
