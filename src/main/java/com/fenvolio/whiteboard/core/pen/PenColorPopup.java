/*
 * Shows a small drop-down panel with four colour buttons and a size bar, and keeps the chosen
 * colour slot and the bar position in static fields so drawing code can read them through
 * getPenColor and getSavedPenSize without holding a popup. The window is built lazily on the first
 * showAt, and each later showAt pushes the stored state back into its views. A colour tap stores
 * its slot, repaints the highlight and the optional indicator tint, then closes the panel, while
 * moving the bar stores its raw progress. The four slots are mapped onto ColorPalette indices
 * before a colour is resolved.
 */
package com.fenvolio.whiteboard.core.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.palette.ColorPalette;

/**
 * 画笔颜色面板
 */
public class PenColorPopup {

    // 面板状态
    private PopupWindow popupWindow;
    private Context context;
    private SeekBar sizeSeekBar;
    private ImageView indicatorView;

    // 颜色按钮
    private View[] colorButtons;

    // 当前选中状态
    private static int colorIndex = 0;    // 当前选中颜色索引 0-3
    /**
     * Both fields are static, so every instance shares them and they outlive each popup; the
     * default progress 2 reads back as width 3 through getSavedPenSize.
     */
    private static int penSize = 2;       // 当前粗细进度值，实际粗细为进度+1

    /**
     * 恢复默认设置
     */
    public static void resetDefaults() {
        // Only the stored values change; an open panel keeps showing the old ones until the next
        // showAt pushes them into the views.
        penSize = 2;
        colorIndex = 0;
    }

    public PenColorPopup(Context context) {
        this.context = context;
    }

    /**
     * 构建面板
     */
    private PopupWindow buildPopup() {
        // Built once; later calls return the same window, so listeners are attached a single time,
        // and colorButtons and sizeSeekBar stay null until the first call.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context)
                    .inflate(Resources.LayoutRes.popup_pen_box2, null);
            // The final true makes the window focusable, so it takes focus while shown.
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // 点击面板关闭
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the panel's own background, not on a child control, close it.
                    popupWindow.dismiss();
                }
            });

            // 粗细SeekBar
            sizeSeekBar = (SeekBar) contentView.findViewById(Resources.IdRes.seek_size);
            final TextView sizeText = (TextView) contentView.findViewById(Resources.IdRes.txt_size);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    sizeText.setText(String.valueOf(progress + 1));
                    // Keeps the raw progress while the label shows progress + 1, so progress 0
                    // displays and draws as width 1.
                    penSize = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // 颜色按钮点击事件（4色）
            View c1 = contentView.findViewById(Resources.IdRes.btn_color_1);
            View c2 = contentView.findViewById(Resources.IdRes.btn_color_2);
            View c3 = contentView.findViewById(Resources.IdRes.btn_color_3);
            View c4 = contentView.findViewById(Resources.IdRes.btn_color_4);
            // Array position equals the slot each button stores, which updateColorSelection uses
            // to pick the highlighted button.
            colorButtons = new View[]{c1, c2, c3, c4};

            c1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The four handlers differ only in the slot they store, 0 to 3 in button
                    // order, and refresh highlight and tint before the panel closes.
                    colorIndex = 0;
                    updateColorSelection();
                    popupWindow.dismiss();
                }
            });

            c2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 1;
                    updateColorSelection();
                    popupWindow.dismiss();
                }
            });

            c3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 2;
                    updateColorSelection();
                    popupWindow.dismiss();
                }
            });

            c4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 3;
                    updateColorSelection();
                    popupWindow.dismiss();
                }
            });

            popupWindow.setTouchable(true);
            // Returning false leaves every touch to the popup's normal handling.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 不拦截触摸事件
                    return false;
                }
            });
            // Gives the window a non-null but empty background; PopupWindow ties its handling of
            // outside touches to having a background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return popupWindow;
    }

    /**
     * 更新颜色选中状态
     */
    private void updateColorSelection() {
        // Clears all four highlights first so only the selected slot keeps one.
        for (View v : colorButtons) {
            v.setBackgroundResource(android.R.color.transparent);
        }
        colorButtons[colorIndex].setBackgroundResource(Resources.DrawableRes.courseware_toolbar_color_select);

        // 更新指示器颜色
        if (indicatorView != null) {
            // The tint uses the mapped palette colour, not the slot: slot 2, for example, resolves
            // ColorPalette.colorPalette[3].
            indicatorView.setColorFilter(getPenColor(context));
        }
    }

    /**
     * 显示面板
     *
     * @param anchorView 锚点视图
     * @return this，支持链式调用
     */
    public PenColorPopup showAt(View anchorView) {
        // Offsets are measured from the anchor's bottom-left: x moves left by dpToPx(260), and y =
        // -2 × height puts the panel's top one anchor height above the anchor's top, e.g. 40 px
        // above for a 40 px anchor.
        buildPopup().showAsDropDown(anchorView,
                -DisplayUtils.dpToPx(context, 260.0F),
                -anchorView.getHeight() * 2);
        // Must follow buildPopup, since colorButtons and sizeSeekBar only exist once the window is
        // built.
        updateColorSelection();
        // Pushes the stored progress into the bar; when the listener fires it writes the same
        // value back and refreshes the label.
        sizeSeekBar.setProgress(penSize);
        return this;
    }

    /**
     * 获取当前画笔颜色
     */
    public static int getPenColor(Context ctx) {
        if (ctx != null) {
            // The slot is first mapped to a palette index, then resolved through the context's
            // resources.
            return ctx.getResources().getColor(ColorPalette.colorPalette[getColorResourceIndex()]);
        }
        return 0xFF6D6D6D; // 默认灰色
    }

    /**
     * 将面板的颜色索引映射到ColorPalette的索引
     */
    private static int getColorResourceIndex() {
        // Slot 1 maps to palette index 0 and slot 3 to 5; any value outside 0-3 falls back to 7,
        // the same as slot 0.
        switch (colorIndex) {
            case 0: return 7;
            case 1: return 0;
            case 2: return 3;
            case 3: return 5;
            default: return 7;
        }
    }

    /**
     * 获取当前画笔粗细（绘制时使用）
     */
    public static int getSavedPenSize() {
        // Converts stored progress to width: progress 0 gives 1, progress 4 gives 5.
        return penSize + 1;
    }

    /**
     * 设置指示器视图（用于颜色更新）
     */
    public void setIndicatorView(ImageView imageView) {
        // Only stored here; the tint changes on the next updateColorSelection, run by a colour tap
        // or showAt.
        this.indicatorView = imageView;
    }
}
