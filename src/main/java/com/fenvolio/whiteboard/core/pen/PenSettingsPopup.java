/*
 * Shows the main pen settings drop-down: eight colour buttons, a size bar, an opacity bar, an
 * optional colour preview and a switch whose state comes from b_2. Size, opacity, colour slot and
 * eraser mode are static, so they persist across instances and the static getters read them
 * without a shown popup. The window is inflated lazily by getPopupWindow; showAt builds it,
 * refreshes the switch, shows it and then pushes the stored state into the views. Every close of
 * the window, however it happens, is reported through DismissListener.onDismiss4.
 */
package com.fenvolio.whiteboard.core.pen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.prefs.PrefsHelper;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.palette.ColorPalette;
import kr.neolab.samplecode.b_2;

/**
 * 画笔设置面板
 * 包含颜色选择、画笔粗细、透明度调节
 */
public class PenSettingsPopup {

    private Activity activity;
    private PopupWindow popupWindow;

    // 控件
    private SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;
    private View colorPreview;
    /**
     * Array position equals the slot each button stores in colorIndex; null until the window is
     * built.
     */
    View[] colorButtons;

    // 蓝牙开关
    TextView hintText;
    /**
     * Both views are assigned in getPopupWindow; refreshBluetoothState writes to them, so it must
     * not run before the window exists.
     */
    ImageView switchButton;

    // 状态
    private static int penSize;
    /**
     * Raw opacity progress; getSavedAlpha divides it by 100, so 100 gives 1.0 and 40 gives 0.4,
     * and before resetDefaults runs it is 0, so getSavedAlpha returns 0.
     */
    private static int alphaValue;
    private static int colorIndex; // 0-7
    /**
     * When true, showAt shows nothing and returns null, both colour getters use
     * ColorPalette.defaultColor and both size getters return 3.
     */
    private static boolean eraserMode = false;
    /**
     * Overwritten from b_2.g on every refreshBluetoothState, so a local toggle only lasts until
     * the next refresh.
     */
    private static boolean bluetoothOn = false;
    /**
     * Remembers a showColorPreview call made before the window exists, so the preview view is
     * shown once the window is built.
     */
    private boolean colorPreviewVisible = false;

    private DismissListener dismissListener;

    /**
     * Implemented by the caller and invoked from the window's dismiss listener each time the panel
     * closes.
     */
    public interface DismissListener {
        void onDismiss4();
    }

    public PenSettingsPopup(Activity activity, DismissListener listener) {
        this.activity = activity;
        this.dismissListener = listener;
    }

    private PopupWindow getPopupWindow() {
        // Built once; listeners are attached only on this first pass, and later calls return the
        // same window.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(Resources.LayoutRes.popup_pen_box, null);
            // The final true makes the window focusable.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the panel's background rather than a child control close it.
                    popupWindow.dismiss();
                }
            });

            sizeSeekBar = (SeekBar) contentView.findViewById(Resources.IdRes.seek_size);
            alphaSeekBar = (SeekBar) contentView.findViewById(Resources.IdRes.seek_alpha);
            final TextView alphaText = (TextView) contentView.findViewById(Resources.IdRes.txt_alpha);
            final TextView sizeText = (TextView) contentView.findViewById(Resources.IdRes.txt_size);
            // The section is shown only when the pen_enable preference is true; the preference is
            // read once, when the window is first built.
            contentView.findViewById(Resources.IdRes.dz_pen_view).setVisibility(
                    PrefsHelper.getBoolean(activity, "pen_enable") ? View.VISIBLE : View.GONE);
            colorPreview = contentView.findViewById(Resources.IdRes.view_color_2);
            // Applies a showColorPreview call that happened before the window existed.
            colorPreview.setVisibility(colorPreviewVisible ? View.VISIBLE : View.GONE);

            // 粗细SeekBar
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    sizeText.setText(String.valueOf(progress + 1));
                    // Stores raw progress; the label and getSavedPenSize both add one, so progress
                    // 2 means width 3.
                    penSize = progress;
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // 透明度SeekBar
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    alphaText.setText(String.valueOf(progress));
                    // Opacity is stored and labelled as the raw progress, without the +1 used for
                    // size.
                    alphaValue = progress;
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // 颜色按钮
            View c1 = contentView.findViewById(Resources.IdRes.btn_color_1);
            View c2 = contentView.findViewById(Resources.IdRes.btn_color_2);
            View c3 = contentView.findViewById(Resources.IdRes.btn_color_3);
            View c4 = contentView.findViewById(Resources.IdRes.btn_color_4);
            View c5 = contentView.findViewById(Resources.IdRes.btn_color_5);
            View c6 = contentView.findViewById(Resources.IdRes.btn_color_6);
            View c7 = contentView.findViewById(Resources.IdRes.btn_color_7);
            View c8 = contentView.findViewById(Resources.IdRes.btn_color_8);

            // Index equals the slot each button stores, which highlightSelectedColor uses to pick
            // the highlighted button.
            colorButtons = new View[8];
            colorButtons[0] = c1;
            colorButtons[1] = c2;
            colorButtons[2] = c3;
            colorButtons[3] = c4;
            colorButtons[4] = c5;
            colorButtons[5] = c6;
            colorButtons[6] = c7;
            colorButtons[7] = c8;

            c1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The eight handlers differ only in the slot they store: buttons 1 to 8 store
                    // 0 to 7, then highlight and close.
                    colorIndex = 0;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 1;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 2;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 3;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 4;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 5;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 6;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            c8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    colorIndex = 7;
                    highlightSelectedColor();
                    popupWindow.dismiss();
                }
            });

            // 蓝牙开关
            hintText = (TextView) contentView.findViewById(Resources.IdRes.op_hint);
            switchButton = (ImageView) contentView.findViewById(Resources.IdRes.op_btn);
            // Runs here, after hintText and switchButton are assigned, because it writes to both.
            refreshBluetoothState();

            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image is flipped at once; if the turn-on check below fails, the flag and
                    // image are flipped back.
                    bluetoothOn = !bluetoothOn;
                    switchButton.setBackgroundResource(bluetoothOn ? Resources.DrawableRes.switch_on : Resources.DrawableRes.switch_off);
                    if (bluetoothOn) {
                        // Turning on calls b_2.c and then b_2.d; a false answer reverts the switch
                        // and opens a dialog.
                        b_2.c(activity);
                        if (!b_2.d(activity)) {
                            bluetoothOn = !bluetoothOn;
                            switchButton.setBackgroundResource(bluetoothOn ? Resources.DrawableRes.switch_on : Resources.DrawableRes.switch_off);

                            // One button cancels the dialog and starts the system screen for the
                            // standard BLUETOOTH_SETTINGS action; the other button only cancels.
                            new FrameDialog.Builder(activity)
                                    .setMessage(Resources.StringRes.dz_pen_not_connect)
                                    .setNegativeButton(Resources.StringRes.dialog_choice_y, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .setPositiveButton(Resources.StringRes.dialog_choice_n, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    })
                                    .create().show();
                        }
                    } else {
                        // Turning off only calls b_2.e; no result is checked.
                        b_2.e(activity);
                    }
                }
            });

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
                        dismissListener.onDismiss4();
                    }
                }
            });
        }
        return popupWindow;
    }

    private void highlightSelectedColor() {
        // restoreSelection can call this before the window is built, when colorButtons is still
        // null, and a slot outside 0-7 overruns the array; in both cases the stack trace is
        // printed and nothing is rethrown.
        try {
            for (View v : colorButtons) {
                v.setBackgroundResource(android.R.color.transparent);
            }
            colorButtons[colorIndex].setBackgroundResource(Resources.DrawableRes.whiteboard_icon_pop_color_pressed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPreview() {
        // Before the window exists only the flag is set, and getPopupWindow applies it on build.
        if (colorPreview != null) {
            colorPreview.setVisibility(View.VISIBLE);
        }
        colorPreviewVisible = true;
    }

    public static void setEraserMode(boolean isEraser) {
        // Static, so it affects every instance and the static getters at once.
        eraserMode = isEraser;
    }

    public static void resetDefaults() {
        // Progress 2 reads back as width 3, opacity 100 as alpha 1.0 and slot 0 as
        // colorPalette[0].
        penSize = 2;
        alphaValue = 100;
        colorIndex = 0;
    }

    public void refreshBluetoothState() {
        // The state comes from b_2.g; when on, the label shows the value of b_2.h followed by a
        // percent sign, and when off it shows "--".
        bluetoothOn = b_2.g(activity);
        if (bluetoothOn) {
            hintText.setText(b_2.h(activity) + "%");
        } else {
            hintText.setText("--");
        }
        switchButton.setBackgroundResource(bluetoothOn ? Resources.DrawableRes.switch_on : Resources.DrawableRes.switch_off);
    }

    public PenSettingsPopup showAt(View anchor) {
        // b_2.i runs on every call, even in eraser mode where nothing is shown.
        b_2.i(activity);

        // 橡皮模式下不弹出设置面板
        if (eraserMode) {
            // Callers must handle null here instead of this instance.
            return null;
        }

        // Built before refreshBluetoothState because that method writes to views created during
        // the build.
        getPopupWindow();
        refreshBluetoothState();
        // x centres the panel on the anchor using dpToPx(234) as its width: if that returns 468
        // and the anchor is 120 px wide, x = 60 - 234 = -174; y places it dpToPx(4) below the
        // anchor's bottom.
        getPopupWindow().showAsDropDown(
                anchor,
                (anchor.getWidth() / 2) - DisplayUtils.dpToPx(activity, 234.0F) / 2,
                DisplayUtils.dpToPx(activity, 4.0F));

        // Runs after the window exists, then the stored size and opacity are pushed into the bars,
        // whose listeners write the same values back.
        highlightSelectedColor();
        sizeSeekBar.setProgress(penSize);
        alphaSeekBar.setProgress(alphaValue);

        return this;
    }

    public void hide() {
        // isPopupShowing builds the window if needed, so hiding a never-shown panel builds it and
        // does nothing else.
        if (isPopupShowing()) {
            getPopupWindow().dismiss();
        }
    }

    public boolean isPopupShowing() {
        // Builds the window on first use before asking whether it is shown.
        return getPopupWindow().isShowing();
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

    public int getPenSize() {
        // Reads the live bar instead of the stored field, so the window must already be built;
        // progress 4 gives 5.
        return eraserMode ? 3 : (sizeSeekBar.getProgress() + 1);
    }

    public static int getSavedPenSize() {
        // Same +1 mapping applied to the stored progress, usable before any popup exists.
        return eraserMode ? 3 : (penSize + 1);
    }

    public float getAlpha() {
        // Live bar progress over 100 in float division, so progress 75 gives 0.75; needs the built
        // window.
        return (float) alphaSeekBar.getProgress() / 100;
    }

    public static float getSavedAlpha() {
        // Float division, so 50 gives 0.5 rather than the 0 that integer division would give.
        return (float) alphaValue / 100;
    }

    /**
     * 外部恢复选中状态
     *
     * @param savedColorIndex 保存的颜色索引，-1表示不更新
     * @param savedPenSize    保存的画笔粗细，-1表示不更新
     */
    public void restoreSelection(int savedColorIndex, int savedPenSize) {
        // -1 leaves a value unchanged, so restoreSelection(-1, 4) changes only the size, to width
        // 5.
        if (savedColorIndex != -1) {
            colorIndex = savedColorIndex;
        }
        if (savedPenSize != -1) {
            penSize = savedPenSize;
        }

        // 更新颜色选中状态
        highlightSelectedColor();

        // 更新画笔粗细
        if (sizeSeekBar != null) {
            // Skipped until the window exists; showAt then pushes the stored value.
            sizeSeekBar.setProgress(penSize);
        }
    }
}
