/*
 * Text settings popup: the first call that needs the window inflates it with a size seek bar, a
 * demo text and eight color buttons. The color index and size index are static, shared by all
 * instances, the static helpers and the TextColorN and TextSizeSeekListener classes that write
 * them. The seek position indexes textSizes, which turns it into a text size for the label, the
 * demo and getTextSize. showAt and showAsTextBox both build and show the window, highlight the
 * stored color and then set the seek bar, and any dismissal is forwarded to the shared
 * PenBoxCallback.
 */
package com.fenvolio.whiteboard.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.util.DimensionUtil;

public class TextBoxPopup {

    static int textColorIndex;

    /**
     * Index into textSizes written by TextSizeSeekListener; the default 1 selects 18.
     */
    static int textSizeIndex;

    /**
     * Ten entries, so any index outside 0 to 9 makes the lookups in getTextSize and the seek
     * listener throw.
     */
    final static int[] textSizes = new int[]{
            16, 18, 20, 22, 24, 26, 28, 36, 48, 72
    };

    private Context context;

    PenBoxPopup.PenBoxCallback listener;

    PopupWindow popup;

    View[] colorButtons;
    private SeekBar sizeSeekBar;
    private View p1View;
    private View p2View;
    private View bgView;
    private View colorHint;
    /**
     * Remembers a showColorHint call made before the window exists, so createPopup can apply it.
     */
    private boolean colorHintVisible;

    public TextBoxPopup(Context context, PenBoxPopup.PenBoxCallback callback) {
        colorHintVisible = false;
        this.context = context;
        listener = callback;
    }

    public static int getTextSize() {
        // Example: textSizeIndex 7 gives 36.
        return textSizes[textSizeIndex];
    }

    public static void resetDefaults() {
        // Index 1 selects 18 from textSizes.
        textSizeIndex = 1;
        textColorIndex = 0;
    }

    // builds the popup on first use
    private PopupWindow createPopup() {
        // isShowing and hidePopup also route through here, so the first of those calls inflates
        // the views even if nothing is shown.
        if (popup == null) {
            View layoutView = LayoutInflater.from(context).inflate(LayoutIds.popup_txt_box, null);
            popup = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layoutView.setOnClickListener(new TextPopupClickListener(this));
            sizeSeekBar = (SeekBar) layoutView.findViewById(ViewIds.seek_size);
            bgView = layoutView.findViewById(ViewIds.bgView);
            p1View = layoutView.findViewById(ViewIds.p1);
            p2View = layoutView.findViewById(ViewIds.p2);
            TextView sizeText = (TextView) layoutView.findViewById(ViewIds.txt_size);
            TextView demoText = (TextView) layoutView.findViewById(ViewIds.txt_demo);
            // The label and demo are seeded here from the stored index, because the seek listener
            // only updates them when progress changes.
            sizeText.setText(String.valueOf(textSizes[textSizeIndex]));
            demoText.setTextSize(textSizes[textSizeIndex]);
            colorHint = layoutView.findViewById(ViewIds.view_color_2);
            colorHint.setVisibility(colorHintVisible ? View.VISIBLE : View.GONE);
            sizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this, sizeText, demoText));
            View colorBtn1 = layoutView.findViewById(ViewIds.btn_color_1);
            View colorBtn2 = layoutView.findViewById(ViewIds.btn_color_2);
            View colorBtn3 = layoutView.findViewById(ViewIds.btn_color_3);
            View colorBtn4 = layoutView.findViewById(ViewIds.btn_color_4);
            View colorBtn5 = layoutView.findViewById(ViewIds.btn_color_5);
            View colorBtn6 = layoutView.findViewById(ViewIds.btn_color_6);
            View colorBtn7 = layoutView.findViewById(ViewIds.btn_color_7);
            View colorBtn8 = layoutView.findViewById(ViewIds.btn_color_8);
            // Position in this array is the index the TextColorN listeners store, and
            // highlightSelectedColor uses it directly.
            colorButtons = new View[]{
                    colorBtn1, colorBtn2, colorBtn3, colorBtn4, colorBtn5, colorBtn6, colorBtn7, colorBtn8
            };
            colorBtn1.setOnClickListener(new TextColor1Listener(this));
            colorBtn2.setOnClickListener(new TextColor2Listener(this));
            colorBtn3.setOnClickListener(new TextColor3Listener(this));
            colorBtn4.setOnClickListener(new TextColor4Listener(this));
            colorBtn5.setOnClickListener(new TextColor5Listener(this));
            colorBtn6.setOnClickListener(new TextColor6Listener(this));
            colorBtn7.setOnClickListener(new TextColor7Listener(this));
            colorBtn8.setOnClickListener(new TextColor8Listener(this));
            popup.setTouchable(true);
            popup.setTouchInterceptor(new TextTouchInterceptor(this));
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Any dismissal reaches the PenBoxCallback through TextDismissListener.
            popup.setOnDismissListener(new TextDismissListener(this));
        }
        return popup;
    }

    final void highlightSelectedColor() {
        // Requires createPopup to have run, since colorButtons is null until then.
        View[] views = colorButtons;
        for (View view1 : views) {
            view1.setBackgroundResource(android.R.color.transparent);
        }

        // Clears every button first so that only the button at textColorIndex carries the pressed
        // drawable.
        colorButtons[textColorIndex].setBackgroundResource(WhiteboardDrawables.whiteboard_icon_pop_color_pressed);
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

    public void showColorHint() {
        // If the window is not built yet, only the flag is set and createPopup applies it later.
        if (colorHint != null) {
            colorHint.setVisibility(View.VISIBLE);
        }
        colorHintVisible = true;
    }

    public int getTextColor() {
        // With no context the raw palette entry is returned instead of a resolved color, and
        // always the first entry regardless of textColorIndex.
        return context != null ? context.getResources()
                .getColor(ColorPalette.palette[textColorIndex])
                : ColorPalette.palette[0];
    }

    public TextBoxPopup showAt(View anchor) {
        PopupWindow window = createPopup();
        // Centers a 234 dp box under the anchor with a 4 dp gap, the same offsets as
        // PenBoxPopup.showAt.
        window.showAsDropDown(anchor, anchor.getWidth() / 2 - DimensionUtil.dipToPx(context, 234.0F) / 2,
                DimensionUtil.dipToPx(context, 4.0F));
        highlightSelectedColor();
        // When the value differs, TextSizeSeekListener fires and updates textSizeIndex, the label
        // and the demo text.
        sizeSeekBar.setProgress(textSizeIndex);
        return this;
    }

    // variant shown next to a text box, without the pointer views
    public TextBoxPopup showAsTextBox(View anchor) {
        PopupWindow window = createPopup();
        // Shifts the window 5 px right of the anchor's left edge instead of centering it.
        window.showAsDropDown(anchor, 5, DimensionUtil.dipToPx(context, 4.0F));
        // Nothing in showAt undoes these changes on the shared window, so a later showAt keeps
        // this background and the hidden p1 and p2 views.
        bgView.setBackgroundResource(WhiteboardDrawables.board_bg_property);
        p1View.setVisibility(View.GONE);
        p2View.setVisibility(View.GONE);
        highlightSelectedColor();
        sizeSeekBar.setProgress(textSizeIndex);
        return this;
    }

    public static int resolveColor(Context ctx) {
        // Static twin of getTextColor, so the color can be resolved without an instance or a built
        // window.
        return ctx != null ? ctx.getResources().getColor(ColorPalette.palette[textColorIndex])
                : ColorPalette.palette[0];
    }

}
