/*
 * Offers a choice between album and camera in a lazily built popup under an anchor view. The two
 * picks go to the PickerCallback given at construction. The popup is created on the first call to
 * getPopup and reused, and show, dismiss and isShowing all go through it.
 */
package com.fenvolio.whiteboard.core.pen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenvolio.whiteboard.Resources.id;
import com.fenvolio.whiteboard.Resources.layout;
import com.fenvolio.whiteboard.core.display.DisplayUtils;

public class ImagePickerPopup {

    /**
     * Receives the user's choice. Each method is called after the popup has already been
     * dismissed.
     */
    public interface PickerCallback {
        public void onAlbumClick();

        public void onCameraClick();
    }

    private Context context;
    private PopupWindow popup;

    /**
     * This is called directly on each button tap, so it must not be null.
     */
    private PickerCallback callback;

    public ImagePickerPopup(Context context, PickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private PopupWindow getPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(layout.popup_img_box, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            // The popup is dismissed before the callback runs, so the callback can open other
            // screens without the popup still showing.
            view.findViewById(id.pop_btn_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    callback.onAlbumClick();
                }
            });

            view.findViewById(id.pop_btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    callback.onCameraClick();
                }
            });

            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样
                    // 点击外部区域无法dismiss
                }
            });

            // Setting a background lets outside touches dismiss the popup on older platform
            // versions.
            popup.setBackgroundDrawable(new BitmapDrawable());
        }

        return popup;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ImagePickerPopup show(View anchor) {
        getPopup().showAsDropDown(anchor,
                anchor.getWidth() / 2
                        - DisplayUtils.dpToPx(context, 100) / 2,
                DisplayUtils.dpToPx(context, 4));
        return this;
    }

    public void dismiss() {
        // Hides the popup only while it is shown. Because isShowing calls getPopup, the first call
        // builds the popup without showing it.
        if (isShowing()) {
            getPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return getPopup().isShowing();
    }
}
