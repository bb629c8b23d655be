/*
 * Builds the eraser-size popup lazily and shows it as a drop-down centred under a toolbar anchor.
 * createPopup inflates the layout once, gives each of the four size buttons its own listener, and
 * caches the window. Each listener receives the size label and all four buttons. isShowing, hide
 * and show all go through createPopup, so even the first isShowing call builds the window. The
 * static defaultSize is shared by every instance and read through getDefaultSize.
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
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * Eraser box popup
 * 
 */
public class EraserPopup {

    private Context context;

    PopupWindow popupWindow;

    /**
     * Package-visible and not final, so other classes in this package can change it; it starts at
     * 30.
     */
    static int defaultSize = 30;
    
    public EraserPopup(Context context) {
        this.context = context;
    }
    
    public static int getDefaultSize() {
        return defaultSize;
    }

    /**
     * Runs the build only while popupWindow is null; later calls return the same window, so
     * listeners are attached once per instance.
     */
    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View layout = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_eraser_box, null);
            this.popupWindow = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.setOnClickListener(new EraserPopupCloseListener(this));

            TextView txt_size = (TextView) layout.findViewById(ViewIds.txt_size);

            View btn_size_1 = layout.findViewById(ViewIds.btn_size_1);
            View btn_size_2 = layout.findViewById(ViewIds.btn_size_2);
            View btn_size_3 = layout.findViewById(ViewIds.btn_size_3);
            View btn_size_4 = layout.findViewById(ViewIds.btn_size_4);

            btn_size_1.setOnClickListener(new EraserSize10Listener(this, txt_size, btn_size_1,
                    btn_size_2, btn_size_3, btn_size_4));

            btn_size_2
                    .setOnClickListener(new EraserSize30Listener(this, txt_size, btn_size_1,
                            btn_size_2, btn_size_3, btn_size_4));
            
            btn_size_3.setOnClickListener(new EraserSize50Listener(this, txt_size, btn_size_1,
                    btn_size_2, btn_size_3, btn_size_4));

            btn_size_4.setOnClickListener(new EraserSize70Listener(this, txt_size, btn_size_1,
                    btn_size_2, btn_size_3, btn_size_4));
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new EraserPopupTouchListener(this));
            // A background drawable lets the window react to the back key and to outside touches
            // on older platform versions.
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOnDismissListener(new EraserPopupDismissListener(this));
        }
        return this.popupWindow;
    }
    
    public boolean isShowing() {
        return this.createPopup().isShowing();
    }
    
    public void hide(){
    	if (isShowing()) {  
    		this.createPopup().dismiss();
		}
    }

    /**
     * Example: for an anchor 100 px wide, with dpToPx(234) returning 468, the x offset is 50 - 234
     * = -184, which centres a 234 dp popup on the anchor; the y offset places it 4 dp lower.
     */
    public EraserPopup show(View anchor) {
        // centered horizontally below the anchor
        this.createPopup().showAsDropDown(anchor,
                (anchor.getWidth()/2 - DimensionUtil.dpToPx(this.context, 234.0F)/2),
                DimensionUtil.dpToPx(this.context, 4.0F));
        return this;
    }
}
