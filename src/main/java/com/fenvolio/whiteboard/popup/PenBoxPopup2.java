/*
 * Builds and shows a four-color marker popup with a size slider, keeping pen size and selected
 * color in static fields shared by all instances. The PopupWindow is inflated lazily on the first
 * showAt call and reused afterwards. showAt then re-highlights the selected color and pushes
 * penSize into the slider. Static getters turn that state into a stroke width and a color,
 * translating the four button slots into palette entries.
 */
package com.fenvolio.whiteboard.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.util.DimensionUtil;

public class PenBoxPopup2 {

    Context context;

    /**
     * Static, so values survive between popups; resetDefaults restores 2 and 0.
     */
    static int penSize = 2;
    static int colorIndex = 0;

    PopupWindow popupWindow;

    private SeekBar sizeBar;
    private View[] colorButtons;
    private ImageView colorPreview;

    public PenBoxPopup2(Context context) {
        this.context = context;
    }

    /**
     * Creates the window only once; sizeBar and colorButtons stay null until this runs, so
     * refreshColorSelection and the slider update in showAt depend on it.
     */
    private PopupWindow getPopupWindow() {

        if (popupWindow != null) {
            return popupWindow;
        }

        this.popupWindow = new PopupWindow(LayoutInflater.from(context).inflate(LayoutIds.popup_pen_box2, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        View contentView = this.popupWindow.getContentView();

        contentView.setOnClickListener(new MarkerDismissListener(this));

        this.sizeBar = (SeekBar) contentView.findViewById(ViewIds.seek_size);
        TextView sizeText = (TextView) contentView.findViewById(ViewIds.txt_size);

        this.sizeBar.setOnSeekBarChangeListener(new MarkerSizeSeekListener(this, sizeText));

        View colorBtn1 = contentView.findViewById(ViewIds.btn_color_1);
        View colorBtn2 = contentView.findViewById(ViewIds.btn_color_2);
        View colorBtn3 = contentView.findViewById(ViewIds.btn_color_3);
        View colorBtn4 = contentView.findViewById(ViewIds.btn_color_4);

        this.colorButtons = new View[]{
                colorBtn1, colorBtn2, colorBtn3, colorBtn4
        };

        colorBtn1.setOnClickListener(new MarkerColor1Listener(this));
        colorBtn2.setOnClickListener(new MarkerColor2Listener(this));
        colorBtn3.setOnClickListener(new MarkerColor3Listener(this));
        colorBtn4.setOnClickListener(new MarkerColor4Listener(this));

        this.popupWindow.setTouchable(true);
        this.popupWindow.setTouchInterceptor(new MarkerTouchInterceptor(this));
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

        return this.popupWindow;
    }

    /**
     * Clears every button, then highlights colorButtons[colorIndex], so colorIndex must be 0 to 3.
     * The preview is tinted only if setColorPreview supplied one.
     */
    final void refreshColorSelection() {
        for (View colorButton : colorButtons) {
            colorButton.setBackgroundResource(android.R.color.transparent);
        }
        colorButtons[colorIndex].setBackgroundResource(WhiteboardDrawables.courseware_toolbar_color_select);

        if (colorPreview != null) {
            colorPreview.setColorFilter(getPenColor(context));
        }
    }

    public static void resetDefaults() {
        PenBoxPopup2.penSize = 2;
        PenBoxPopup2.colorIndex = 0;
    }

    public PenBoxPopup2 showAt(View view){

        // Shifts the window 260dp left of the anchor and up by twice its height; for a 40px anchor
        // the y offset is -80px.
        this.getPopupWindow().showAsDropDown(view,
                -DimensionUtil.dpToPx(context,260),
                -view.getHeight()*2
        );

        // Runs after getPopupWindow, so colorButtons and sizeBar already exist.
        refreshColorSelection();

        this.sizeBar.setProgress(penSize);

        return this;
    }

    /**
     * Without a context this returns the fixed value 0xFF6D6D6D instead of a palette color.
     */
    public static int getPenColor(Context context){
        return context != null
                ? context.getResources().getColor(ColorPalette.palette[mapColorIndex()])
                : 0xFF6D6D6D;
    }

    public static int getStrokeWidth() {
        // Slider progress 0 gives width 1; the default penSize of 2 gives 3.
        return penSize + 1;
    }

    // Maps the four marker buttons onto entries of the shared palette
    private static int mapColorIndex(){
        // Button 1 gives palette slot 7, button 2 slot 0, button 3 slot 3, button 4 slot 5; any
        // other index falls back to 7.
        switch (colorIndex) {
        case 0:
            return 7;
        case 1:
            return 0;
        case 2:
            return 3;
        case 3:
            return 5;
        default:
            return 7;
        }
    }

    public void setColorPreview(ImageView colorIv) {
        this.colorPreview = colorIv;
    }
}
