/*
 * Builds simple system alert dialogs whose buttons report back to a PopupControl, but does not
 * show them. showAlert turns resource ids into an icon and button text, then delegates to
 * showAlertWithButtons. That method wires the negative button to AlertNegativeListener and the
 * positive one to AlertPositiveListener. The caller must call show() on the returned dialog.
 */
package com.obvivan.tools.popup;

import android.app.AlertDialog;
import android.content.Context;
import com.obvivan.tools.DrawableRes;
import com.obvivan.tools.util.StringUtil;

/**
 * 快捷的弹出方式
 * @see #showAlert(Context, String, String, int, int[], PopupControl)
 * @see #showAlertWithButtons(Context, String, String, int, String, String, PopupControl)
 */
public class AlertHelper {
    /**
     * buttons 为字符串资源 id：第一个为否定按钮，第二个（可选）为肯定按钮；
     * icon 为 0 时使用应用图标。
     */
    public static android.app.AlertDialog showAlert(Context mcontext,final String title , String message,
            int icon, int[] buttons, final PopupControl callback) {
        // An icon of 0 becomes DrawableRes.c_ic_launcher. An empty buttons array throws
        // ArrayIndexOutOfBoundsException, and a one-element array passes 0 as the positive id to
        // resolveString.
        return showAlertWithButtons(mcontext, title, message, icon == 0 ? DrawableRes.c_ic_launcher : icon
                ,StringUtil.resolveString(mcontext,buttons[0]), StringUtil.resolveString(mcontext,buttons.length > 1 ? buttons[1] : 0)
                , callback);
    }

    /**
     * 按钮文字为空时不显示对应按钮。
     */
    public static android.app.AlertDialog showAlertWithButtons(Context mcontext,final String title , String message,
            int icon, String negativeText, String positiveText, final PopupControl callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        if (!StringUtil.isBlank(negativeText)) {
            builder.setNegativeButton(negativeText, new AlertNegativeListener(callback));
        }
        if (!StringUtil.isBlank(positiveText)) {
            builder.setPositiveButton(positiveText, new AlertPositiveListener(callback));
        }
        return builder.create();
    }
    
}
