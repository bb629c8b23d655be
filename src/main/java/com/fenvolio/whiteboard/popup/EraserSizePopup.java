/*
 * Second eraser-size popup with the same lazy build as EraserPopup, but with another layout, its
 * own set of listeners, and two placements. showBelow drops the window just under the anchor and
 * then sets the background of the layout's bgView. showLeft places it left of and above the anchor
 * without touching that background, so bgView keeps whatever background it last had. bgView is
 * assigned only inside createPopup, so each show method builds the window before it uses bgView.
 */
package com.fenvolio.whiteboard.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * Eraser box popup
 * 
 */
public class EraserSizePopup {

    private Context context;

    PopupWindow popupWindow;
    
    private View bgView;

    /**
     * A separate static field from EraserPopup.defaultSize; both start at 30 but change
     * independently.
     */
    static int defaultSize = 30;
    

    public EraserSizePopup(Context context) {
        this.context = context;
    }
    

    /**
     * Returns the cached window and builds it only on the first call, so listeners and bgView are
     * wired once per instance.
     */
    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View layout = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_eraser_box2, null);
            this.popupWindow = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.setOnClickListener(new AltEraserPopupCloseListener(this));

            TextView txt_size = (TextView) layout.findViewById(ViewIds.txt_size);

            View btn_size_1 = layout.findViewById(ViewIds.btn_size_1);
            View btn_size_2 = layout.findViewById(ViewIds.btn_size_2);
            View btn_size_3 = layout.findViewById(ViewIds.btn_size_3);
            View btn_size_4 = layout.findViewById(ViewIds.btn_size_4);
            
            this.bgView = layout.findViewById(ViewIds.bgView);

            btn_size_1.setOnClickListener(new AltEraserSize10Listener(this, txt_size, btn_size_1,
                    btn_size_2, btn_size_3, btn_size_4));

            btn_size_2.setOnClickListener(new AltEraserSize30Listener(this,
                    txt_size, btn_size_1, btn_size_2, btn_size_3, btn_size_4));
            
            btn_size_3.setOnClickListener(new AltEraserSize50Listener(this, txt_size,
                    btn_size_1, btn_size_2, btn_size_3, btn_size_4));

            btn_size_4.setOnClickListener(new AltEraserSize70Listener(this, txt_size, btn_size_1,
                    btn_size_2, btn_size_3, btn_size_4));
            
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new AltEraserPopupTouchListener(this));
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOnDismissListener(new AltEraserPopupDismissListener(this));
        }
        return this.popupWindow;
    }

    public EraserSizePopup showBelow(View anchor) {
        // The x offset is 5 raw pixels with no dp conversion; the y offset is 4 dp.
        this.createPopup().showAsDropDown(anchor, 5,
                DimensionUtil.dpToPx(this.context, 4.0F));
        // This must follow the show call, because bgView exists only after createPopup has
        // inflated the layout.
        this.bgView.setBackgroundResource(WhiteboardDrawables.board_bg_property);
        return this;
    }

    public EraserSizePopup showLeft(View anchor) {
        // Example: if dpToPx(260) returns 520 and the anchor is 60 px tall, the popup sits 520 px
        // left of the anchor's left edge, with its top 120 px above the anchor's bottom edge.
        this.createPopup().showAsDropDown(anchor, -DimensionUtil.dpToPx(this.context, 260.0F),
                -anchor.getHeight() * 2);
        return this;
    }
    
    public static int getDefaultSize() {
        return defaultSize;
    }
}
