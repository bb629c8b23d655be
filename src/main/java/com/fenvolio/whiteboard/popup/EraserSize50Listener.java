/*
 * Click handler for the size-50 button of an EraserPopup. It stores 50 in the static
 * EraserPopup.defaultSize and shows it in the size label. It then gives the 50 button the pressed
 * background and the rest the default one, and dismisses the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;
import android.widget.TextView;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class EraserSize50Listener implements View.OnClickListener{
    final EraserPopup ctrl;
    final TextView text;
    final View

            bt10,
            bt30,
            bt50,
            bt70;

    EraserSize50Listener(EraserPopup parent, TextView text, View bt10, View bt30, View bt50, View bt70){
        this.ctrl = parent;
        this.text = text;
        this.bt10 = bt10;
        this.bt30 = bt30;
        this.bt50 = bt50;
        this.bt70 = bt70;
    }

    @Override
    public void onClick(View view) {
        // Static, so the value 50 is shared across EraserPopup instances rather than kept per
        // window.
        EraserPopup.defaultSize = 50;

        text.setText(String.valueOf(EraserPopup.defaultSize));

        bt10.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_10);
        bt30.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_30);
        bt50.setBackgroundResource(WhiteboardDrawables.eraser_btn_pressed_50);
        bt70.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_70);

        ctrl.popupWindow.dismiss();
    }
}
