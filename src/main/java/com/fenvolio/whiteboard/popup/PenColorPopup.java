/*
 * Shows an eight-color pen popup with a size slider below an anchor view and reports when it
 * closes. Pen size, color index and opacity are static, so they persist across instances and feed
 * static getters such as getStrokeWidth and getPenColorFor. The window is inflated lazily on the
 * first showAt, which also re-highlights the chosen color and loads penSize into the slider. The
 * listener classes write the static fields and call back into refreshColorSelection and
 * dismissCallback.
 */
package com.fenvolio.whiteboard.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.util.DimensionUtil;

public class PenColorPopup {

    /**
     * Starts at 0 until resetDefaults sets 2; holds slider progress, one less than the stroke
     * width.
     */
    static int penSize = 0;
    private static int opacity;
    static int colorIndex = 0;
    /**
     * When true, showAt shows nothing and the getters use the fixed width 3 and
     * ColorPalette.defaultColor.
     */
    private static boolean useAltColor = false;

    PopupWindow popupWindow;

    private Activity activity;
    private boolean showPreview = false;
    DismissCallback dismissCallback;

    private SeekBar sizeBar;
    View[] colorButtons;
    private View colorPreviewView;

    public interface DismissCallback {
        void onDismissed();
    }

    public PenColorPopup(Activity activity, DismissCallback dismissCallback) {
        this.activity = activity;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Builds the window only once; sizeBar and colorButtons are null before the first call.
     */
    private PopupWindow getPopupWindow() {

        if(popupWindow != null){
            return popupWindow;
        }

        this.popupWindow = new PopupWindow(LayoutInflater.from(activity).inflate(LayoutIds.popup_pen_box3, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        View contentView = this.popupWindow.getContentView();

        contentView.setOnClickListener(new PenBoxCloseListener(this));

        this.sizeBar = (SeekBar) contentView.findViewById(ViewIds.seek_size);
        TextView sizeText = (TextView) contentView.findViewById(ViewIds.txt_size);
        this.colorPreviewView = contentView.findViewById(ViewIds.view_color_2);
        // Visibility is decided only here, so changing showPreview later doesn't reach a window
        // already built.
        this.colorPreviewView.setVisibility(this.showPreview ? View.VISIBLE : View.GONE);

        this.sizeBar.setOnSeekBarChangeListener(new PenBoxSizeListener(this, sizeText));

        View colorBtn1 = contentView.findViewById(ViewIds.btn_color_1);
        View colorBtn2 = contentView.findViewById(ViewIds.btn_color_2);
        View colorBtn3 = contentView.findViewById(ViewIds.btn_color_3);
        View colorBtn4 = contentView.findViewById(ViewIds.btn_color_4);
        View colorBtn5 = contentView.findViewById(ViewIds.btn_color_5);
        View colorBtn6 = contentView.findViewById(ViewIds.btn_color_6);
        View colorBtn7 = contentView.findViewById(ViewIds.btn_color_7);
        View colorBtn8 = contentView.findViewById(ViewIds.btn_color_8);

        this.colorButtons = new View[]{
                colorBtn1, colorBtn2, colorBtn3, colorBtn4,
                colorBtn5, colorBtn6, colorBtn7, colorBtn8
        };

        colorBtn1.setOnClickListener(new PenBoxColor1Listener(this));
        colorBtn2.setOnClickListener(new PenBoxColor2Listener(this));
        colorBtn3.setOnClickListener(new PenBoxColor3Listener(this));
        colorBtn4.setOnClickListener(new PenBoxColor4Listener(this));
        colorBtn5.setOnClickListener(new PenBoxColor5Listener(this));
        colorBtn6.setOnClickListener(new PenBoxColor6Listener(this));
        colorBtn7.setOnClickListener(new PenBoxColor7Listener(this));
        colorBtn8.setOnClickListener(new PenBoxColor8Listener(this));

        this.popupWindow.setTouchable(true);
        this.popupWindow.setTouchInterceptor(new PenBoxTouchListener(this));
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Relays every close, by button or otherwise, to dismissCallback.
        this.popupWindow.setOnDismissListener(new PenBoxDismissListener(this));

        return this.popupWindow;
    }

    final void refreshColorSelection() {

        // The catch absorbs a call made before the buttons exist or with colorIndex outside 0 to
        // 7, logging instead of throwing.
        try {
            for (View colorButton : colorButtons) {
                colorButton.setBackgroundResource(android.R.color.transparent);
            }
            colorButtons[colorIndex].setBackgroundResource(WhiteboardDrawables.whiteboard_icon_pop_color_pressed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resetDefaults() {
        PenColorPopup.penSize = 2;
        opacity = 100;
        PenColorPopup.colorIndex = 0;
    }

    public static int getStrokeWidth() {
        return useAltColor ? 3 : penSize + 1;
    }

    public PenColorPopup showAt(View view){

        // This call happens before the useAltColor check, so it runs even when no window is shown.
        kr.neolab.samplecode.b_2.h(activity);

        if(useAltColor){
            // Callers get null instead of this popup while useAltColor is on.
            return null;
        }

        // Places the window below the anchor, 5px right and 4dp down.
        this.getPopupWindow().showAsDropDown(view, 5, DimensionUtil.dpToPx(activity, 4));

        refreshColorSelection();

        // If the value differs from the current progress, this fires PenBoxSizeListener, which
        // updates the label.
        this.sizeBar.setProgress(penSize);

        return this;
    }

    public int getPenColor(){
        // Resolves the palette resource through the activity; without one it returns the palette
        // entry itself unresolved.
        return activity != null
                ? activity.getResources().getColor(useAltColor ? ColorPalette.defaultColor : ColorPalette.palette[colorIndex])
                : useAltColor ? ColorPalette.defaultColor : ColorPalette.palette[0];
    }

    /**
     * Static counterpart of getPenColor for callers holding only a Context.
     */
    public static int getPenColorFor(Context context) {
        return context != null
                ? context.getResources().getColor(useAltColor ? ColorPalette.defaultColor : ColorPalette.palette[colorIndex])
                : useAltColor ? ColorPalette.defaultColor : ColorPalette.palette[0];
    }
}
