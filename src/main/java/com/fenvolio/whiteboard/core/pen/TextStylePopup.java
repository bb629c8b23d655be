/*
 * Lets the user pick a text size from a fixed table with a SeekBar and one of eight colors. Both
 * choices are kept in static indexes that other callers read through getTextSize,
 * getCurrentColorFor and getCurrentColor. The window is built once, on first use, by
 * getPopupWindow; showCentered and showCompact show it under an anchor and then sync the color
 * highlight and the SeekBar to the stored indexes. Moving the SeekBar updates the size label and
 * preview at once, while pressing a color stores it, re-highlights and dismisses. Every dismissal
 * notifies the DismissListener, and because the indexes are static, a choice made in one instance
 * applies to all of them.
 */
package com.fenvolio.whiteboard.core.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.palette.ColorPalette;

/**
 *
 * 字号,颜色选择
 */
public class TextStylePopup {

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Called on every dismissal without a null check, so it must be non-null.
     */
    private PenSettingsPopup.DismissListener listener;
    private SeekBar sizeSeekBar;
    /**
     * Index into textSizes, shared by all instances; it starts at 0, which is size 16, and must
     * stay within 0–9.
     */
    private static int sizeIndex;
    /**
     * Index into both colorButtons and ColorPalette.colorPalette, shared by all instances; the
     * buttons cover 0–7.
     */
    private static int colorIndex = 0;
    /**
     * Values go straight to TextView.setTextSize, which reads a bare number as sp; the SeekBar
     * progress is used directly as the index into this table.
     */
    private static final int[] textSizes = new int[]{16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
    /**
     * Filled once when the window is built; each button's position equals the colorIndex its click
     * stores.
     */
    View[] colorButtons;
    /**
     * Remembers a showColorView call made before the window exists, so the build step can apply
     * it.
     */
    private boolean colorEnabled = false;
    private View bgView;
    private View colorView;
    private View panelOne;
    private View panelTwo;

    public TextStylePopup(Context context, PenSettingsPopup.DismissListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Changes the shared indexes for every instance; an open window reflects the change only at
     * its next show call, when the highlight and SeekBar are synced again.
     */
    public static void resetDefaults() {
        sizeIndex = 1; // 16
        colorIndex = 0;
    }

    /**
     * The first call inflates and wires the window and keeps it; later calls return it unchanged,
     * so this setup runs once per instance.
     */
    private PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View customView = layoutInflater.inflate(Resources.LayoutRes.popup_txt_box, null);
            popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true );
            //点击最外层布局时关闭弹窗
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            //实例化SeekBar
            sizeSeekBar  = (SeekBar)customView.findViewById(Resources.IdRes.seek_size);
            bgView = customView.findViewById(Resources.IdRes.bgView);
            panelOne = customView.findViewById(Resources.IdRes.p1);
            panelTwo = customView.findViewById(Resources.IdRes.p2);
            final TextView sizeText = (TextView)customView.findViewById(Resources.IdRes.txt_size);
            final TextView demoText = (TextView)customView.findViewById(Resources.IdRes.txt_demo);
            // The label and preview start from the stored size, so they are correct even before
            // the SeekBar reports a change.
            sizeText.setText(String.valueOf(textSizes[sizeIndex]));
            demoText.setTextSize(textSizes[sizeIndex]);
            colorView = customView.findViewById(Resources.IdRes.view_color_2);
            // Applies any showColorView request made before the window was built.
            colorView.setVisibility(colorEnabled ? View.VISIBLE : View.GONE);
            //seekBar监听
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Each progress change, whether from the user or from setProgress in the show
                // methods, becomes the shared size index. A progress above 9 would run past
                // textSizes, so the SeekBar range must match the table.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    sizeIndex = progress;
                    sizeText.setText(String.valueOf(textSizes[sizeIndex]));
                    demoText.setTextSize(textSizes[sizeIndex]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            //实例化颜色选项
            final View btnColor1 = customView.findViewById(Resources.IdRes.btn_color_1);
            final View btnColor2 = customView.findViewById(Resources.IdRes.btn_color_2);
            final View btnColor3 = customView.findViewById(Resources.IdRes.btn_color_3);
            final View btnColor4 = customView.findViewById(Resources.IdRes.btn_color_4);
            final View btnColor5 = customView.findViewById(Resources.IdRes.btn_color_5);
            final View btnColor6 = customView.findViewById(Resources.IdRes.btn_color_6);
            final View btnColor7 = customView.findViewById(Resources.IdRes.btn_color_7);
            final View btnColor8 = customView.findViewById(Resources.IdRes.btn_color_8);

            colorButtons = new View[]{btnColor1,btnColor2,btnColor3,btnColor4,btnColor5,btnColor6,btnColor7,btnColor8};

            //按钮监听
            btnColor1.setOnClickListener(new View.OnClickListener() {
                // All eight color buttons do the same thing: store their index, move the
                // highlight, then dismiss, which notifies the dismiss listener.
                @Override
                public void onClick(View v) {
                    colorIndex = 0;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 1;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 2;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 3;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 4;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 5;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 6;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            btnColor8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex = 7;
                    updateColorButtons();
                    popupWindow.dismiss();
                }
            });

            //弹出窗口可触摸
            popupWindow.setTouchable(true);
            //不拦截触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                // Returning false leaves each touch to reach the popup's views normally.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            /* 设置背景，点击外部区域可收起弹出窗口 */
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Fires alike on a color choice, an outside tap and hide().
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
        }
        return popupWindow;
    }


    /**
     * Clears every color button to transparent and then marks only the one at colorIndex. It needs
     * colorButtons, so it can run only after the window is built.
     */
    private void updateColorButtons() {
        for (View v : colorButtons){
            v.setBackgroundResource(android.R.color.transparent);
        }
        colorButtons[colorIndex].setBackgroundResource(Resources.DrawableRes.whiteboard_icon_pop_color_pressed);
    }

    /**
     * Works before or after the window is built: it shows the view now if the view exists, and
     * sets the flag so a later build shows it.
     */
    public void showColorView() {
        if (colorView != null) {
            colorView.setVisibility(View.VISIBLE);
        }
        colorEnabled = true;
    }

    /**
     * Shows the window below the anchor, shifted right by half the anchor width minus half of
     * dp2px(234); for example, a 300px anchor with dp2px returning 468 gives x = 150 - 234 = -84.
     * The sync steps come after showing because showing builds the views they use. setProgress
     * fires onProgressChanged only when the value differs, which refreshes the label and preview.
     */
    public TextStylePopup showCentered(View under) {


        getPopupWindow().showAsDropDown(under, (under.getWidth() / 2) - (DisplayUtils.dp2px(context, 234f) / 2), DisplayUtils.dp2px(context, 4f));
            /* 初始化按钮状态 */
        updateColorButtons();
        sizeSeekBar.setProgress(sizeIndex);
        return this;
    }

    /**
     * Shows the window 5px right of the anchor's left edge, swaps the background and hides both
     * panels. Nothing in this class restores them, so a later showCentered on the same instance
     * keeps this compact look.
     */
    public TextStylePopup showCompact(View under) {
        getPopupWindow().showAsDropDown(under, 5, DisplayUtils.dp2px(context, 4f));
        bgView.setBackgroundResource(Resources.DrawableRes.board_bg_property);
        panelOne.setVisibility(View.GONE);
        panelTwo.setVisibility(View.GONE);
             /* 初始化按钮状态 */
        updateColorButtons();
        sizeSeekBar.setProgress(sizeIndex);
        return this;
    }


    public void hide() {
        if (isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    public boolean isShowing() {
        return getPopupWindow().isShowing();
    }

    /**
     * Resolves the stored palette entry through this instance's context resources.
     */
    public int getCurrentColor() {
        return context != null ? context.getResources().getColor(ColorPalette.colorPalette[colorIndex]) : ColorPalette.colorPalette[0];
    }

    /**
     * Static form usable without an instance; it reads the same shared colorIndex, so it reflects
     * the last color chosen in any TextStylePopup.
     */
    public static int getCurrentColorFor(Context context) {
        return context != null ? context.getResources().getColor(ColorPalette.colorPalette[colorIndex]) : ColorPalette.colorPalette[0];
    }

    /**
     * Returns the size itself, not the index, from the shared table; for example, index 7 gives
     * 36.
     */
    public static int getTextSize() {
        return textSizes[sizeIndex];
    }

}
