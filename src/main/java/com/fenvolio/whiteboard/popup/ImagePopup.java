/*
 * Image source menu shown as a drop-down under an anchor. createPopup inflates and caches the
 * window once and routes the album and camera buttons to the listener passed to the constructor. A
 * click on the layout root only dismisses the menu. No dismiss listener is set, so closing the
 * menu any other way notifies nobody.
 */
package com.fenvolio.whiteboard.popup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * Image menu popup
 * 
 */
public class ImagePopup {
    /**
     * Called after the menu has already been dismissed; the listener must be non-null by the time
     * either button is clicked.
     */
    public static interface ImagePopupListener {

        public abstract void onCameraSelected();

        public abstract void onAlbumSelected();
    }

    private Context context;

    ImagePopup.ImagePopupListener listener;

    PopupWindow popupWindow;

    public ImagePopup(Context context, ImagePopupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View layout = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_img_box, null);
            // Focusable, so the back key reaches the popup.
            this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            layout.setOnClickListener(new ImagePopupCancelListener(this));
            layout.findViewById(ViewIds.pop_btn_album).setOnClickListener(new ImageAlbumClickListener(this));
            layout.findViewById(ViewIds.pop_btn_camera).setOnClickListener(new ImageCameraClickListener(this));
            this.popupWindow.setTouchable(true);
            // The interceptor returns false, so touches continue to normal handling.
            this.popupWindow.setTouchInterceptor(new ImagePopupTouchListener(this));
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return this.popupWindow;
    }

    public boolean isShowing() {
        return this.createPopup().isShowing();
    }

    public void hide() {
        if (isShowing())
            this.createPopup().dismiss();
    }

    /**
     * Example: for an anchor 80 px wide, with dpToPx(100) returning 200, the x offset is 40 - 100
     * = -60, which centres the 100 dp menu; y is 4 dp down.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ImagePopup show(View anchor) {
        // centered horizontally below the anchor
        this.createPopup().showAsDropDown(anchor,
                (anchor.getWidth() / 2 - DimensionUtil.dpToPx(this.context, 100.0F) / 2),
                DimensionUtil.dpToPx(this.context, 4.0F));
        return this;
    }
}
