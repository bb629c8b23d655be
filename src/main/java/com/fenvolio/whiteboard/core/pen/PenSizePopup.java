/*
 * Shows a drop-down with eight colour buttons and a size bar, keeping the chosen slot and size in
 * static fields read by getPenColor and getPenSize. The window is built lazily on the first
 * showAt, and each showAt then highlights the stored slot and pushes the stored size into the bar.
 * A colour tap stores the slot, moves the highlight and closes the panel, and every close is
 * reported through DismissListener.onDismiss5. The eraser flag switches colours to
 * ColorPalette.defaultColor and the size to 3, and makes showAt return null.
 */
package com.fenvolio.whiteboard.core.pen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.palette.ColorPalette;
import kr.neolab.samplecode.b_2;

/**
 * 画笔粗细面板
 * 包含颜色选择(8色)、粗细调节
 */
public class PenSizePopup {

    private Activity activity;
    private PopupWindow popupWindow;

    // 控件
    private SeekBar sizeSeekBar;
    private View colorPreview;
    View[] colorButtons;

    // 状态
    private static int penSize;
    private static int alphaValue; // 透明度，仅在重置时赋值
    private static int colorIndex; // 0-7
    private static boolean eraserMode = false;
    /**
     * Applied to the preview view when the window is first built.
     */
    private boolean colorPreviewVisible = false;

    private DismissListener dismissListener;

    /**
     * Implemented by the caller and invoked each time the panel closes.
     */
    public interface DismissListener {
        void onDismiss5();
    }

    public PenSizePopup(Activity activity, DismissListener listener) {
        this.activity = activity;
        this.dismissListener = listener;
    }

    public static void resetDefaults() {
        // Progress 2 reads back from getPenSize as width 3; slot 0 resolves colorPalette[0].
        penSize = 2;
        alphaValue = 100;
        colorIndex = 0;
    }

    private PopupWindow buildPopup() {
        // Built once; listeners are attached only on this first pass.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(Resources.LayoutRes.popup_pen_box3, null);
            // The final true makes the window focusable.
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the panel's background rather than a child control close it.
                    popupWindow.dismiss();
                }
            });

            // 粗细SeekBar
            sizeSeekBar = (SeekBar) contentView.findViewById(Resources.IdRes.seek_size);
            final TextView sizeText = (TextView) contentView.findViewById(Resources.IdRes.txt_size);
            colorPreview = contentView.findViewById(Resources.IdRes.view_color_2);
            colorPreview.setVisibility(colorPreviewVisible ? View.VISIBLE : View.GONE);

            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    sizeText.setText(String.valueOf(progress + 1));
                    // Stores raw progress; the label and getPenSize add one, so progress 0 means
                    // width 1.
                    penSize = progress;
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // 8色按钮
            View c1 = contentView.findViewById(Resources.IdRes.btn_color_1);
            View c2 = contentView.findViewById(Resources.IdRes.btn_color_2);
            View c3 = contentView.findViewById(Resources.IdRes.btn_color_3);
            View c4 = contentView.findViewById(Resources.IdRes.btn_color_4);
            View c5 = contentView.findViewById(Resources.IdRes.btn_color_5);
            View c6 = contentView.findViewById(Resources.IdRes.btn_color_6);
            View c7 = contentView.findViewById(Resources.IdRes.btn_color_7);
            View c8 = contentView.findViewById(Resources.IdRes.btn_color_8);

            // Index equals the slot each button stores, which updateColorSelection uses to pick
            // the highlighted button.
            colorButtons = new View[8];
            colorButtons[0] = c1; colorButtons[1] = c2; colorButtons[2] = c3; colorButtons[3] = c4;
            colorButtons[4] = c5; colorButtons[5] = c6; colorButtons[6] = c7; colorButtons[7] = c8;

            // Buttons 1 to 8 store slots 0 to 7; each handler refreshes the highlight before
            // closing.
            c1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 0; updateColorSelection(); popupWindow.dismiss(); } });
            c2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 1; updateColorSelection(); popupWindow.dismiss(); } });
            c3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 2; updateColorSelection(); popupWindow.dismiss(); } });
            c4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 3; updateColorSelection(); popupWindow.dismiss(); } });
            c5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 4; updateColorSelection(); popupWindow.dismiss(); } });
            c6.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 5; updateColorSelection(); popupWindow.dismiss(); } });
            c7.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 6; updateColorSelection(); popupWindow.dismiss(); } });
            c8.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorIndex = 7; updateColorSelection(); popupWindow.dismiss(); } });

            popupWindow.setTouchable(true);
            // Returning false leaves every touch to the popup's normal handling.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            // Gives the window a non-null but empty background; PopupWindow ties its handling of
            // outside touches to having a background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // A null listener is allowed; closing then notifies nobody.
                    if (dismissListener != null) {
                        dismissListener.onDismiss5();
                    }
                }
            });
        }
        return popupWindow;
    }

    private void updateColorSelection() {
        // A slot outside 0-7 overruns the array after every button has been cleared; the catch
        // prints the stack trace and leaves no button highlighted.
        try {
            for (View v : colorButtons) {
                v.setBackgroundResource(android.R.color.transparent);
            }
            colorButtons[colorIndex].setBackgroundResource(Resources.DrawableRes.whiteboard_icon_pop_color_pressed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PenSizePopup showAt(View anchor) {
        // b_2.i runs on every call, even in eraser mode where nothing is shown.
        b_2.i(activity);

        // 橡皮模式下不弹出设置面板
        if (eraserMode) {
            // Callers must handle null here instead of this instance.
            return null;
        }

        // x is a fixed 5 px right of the anchor's left edge, unconverted, and y is dpToPx(4) below
        // its bottom.
        buildPopup().showAsDropDown(anchor, 5, DisplayUtils.dpToPx(activity, 4.0F));
        // Runs after buildPopup because colorButtons and sizeSeekBar only exist once the window is
        // built.
        updateColorSelection();
        sizeSeekBar.setProgress(penSize);
        return this;
    }

    public int getCurrentColor() {
        if (activity != null) {
            // Eraser mode overrides the selected slot with ColorPalette.defaultColor.
            return activity.getResources().getColor(
                    eraserMode ? ColorPalette.defaultColor : ColorPalette.colorPalette[colorIndex]);
        }
        return eraserMode ? ColorPalette.defaultColor : ColorPalette.colorPalette[0];
    }

    public static int getPenColor(Context context) {
        if (context != null) {
            // Same choice as getCurrentColor, but callable without an instance.
            return context.getResources().getColor(
                    eraserMode ? ColorPalette.defaultColor : ColorPalette.colorPalette[colorIndex]);
        }
        return eraserMode ? ColorPalette.defaultColor : ColorPalette.colorPalette[0];
    }

    public static int getPenSize() {
        // Stored progress 0 gives width 1 and 2 gives 3; in eraser mode the result is always 3.
        return eraserMode ? 3 : (penSize + 1);
    }
}
