/*
 * Full-screen popup that shows one image loaded from a URL. createPopup builds the window once and
 * defers the image load to PreDrawLoader, which runs just before the image view draws. Tapping the
 * image dismisses the window. show attaches the popup to the activity's decor view at the top-left
 * origin.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;

public class PhotoPopup2 {
    String imageUrl;
    PopupWindow popup;
    private Context context;

    public PhotoPopup2(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    private PopupWindow createPopup(Activity activity) {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_img_big, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Overrides the MATCH_PARENT height just passed with the screen height reported by
            // ScreenUtil.
            popup.setHeight(ScreenUtil.getScreenHeight(activity));
            ImageView photoView = v.findViewById(R.id.viewImageBig);
            photoView.getViewTreeObserver().addOnPreDrawListener(new PreDrawLoader(this, photoView));
            photoView.setOnClickListener(new CloseClickListener2(this));
            popup.setTouchable(true);
            popup.setTouchInterceptor(new PassThroughTouchListener(this));
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    public PhotoPopup2 show(Activity activity) {
        // A finishing activity makes show return null instead of this, so chained callers must
        // check for null.
        if (activity.isFinishing()) {
            return null;
        }
        View rootView = activity.getWindow().getDecorView();
        createPopup(activity).showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        return this;
    }
}
