/*
 * Click handler for the size-10 eraser button of an EraserSizePopup. It sets the static
 * EraserSizePopup.defaultSize to 10 and writes that number into the size label. It then shows the
 * 10 button as pressed and the other three as default, and closes the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;
import android.widget.TextView;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class AltEraserSize10Listener implements View.OnClickListener {
    final EraserSizePopup ctrl;
    final TextView text;
    final View

            bt10,
            bt30,
            bt50,
            bt70;

    AltEraserSize10Listener(EraserSizePopup parent, TextView text, View bt10, View bt30, View bt50, View bt70){
        this.ctrl = parent;
        this.text = text;
        this.bt10 = bt10;
        this.bt30 = bt30;
        this.bt50 = bt50;
        this.bt70 = bt70;
    }

    @Override
    public void onClick(View view) {
        // A static field, so the size is shared by all EraserSizePopup instances and outlives this
        // window.
        EraserSizePopup.defaultSize = 10;

        text.setText(String.valueOf(EraserSizePopup.defaultSize));

        bt10.setBackgroundResource(WhiteboardDrawables.eraser_btn_pressed_10);
        bt30.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_30);
        bt50.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_50);
        bt70.setBackgroundResource(WhiteboardDrawables.eraser_btn_default_70);

        ctrl.popupWindow.dismiss();
    }
}
