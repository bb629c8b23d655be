/*
 * Shows an image full screen in a popup that closes when the image is tapped. The window is built
 * once on the first show, and the image download starts only when the image view is first about to
 * draw.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;

public class ImagePopup {
    private Context context;
    private String imageUrl;
    private PopupWindow popup;

    public ImagePopup(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    /**
     * Runs its setup only once. The height is taken from the activity passed on that first call,
     * and later shows reuse it.
     */
    private PopupWindow createPopup(final Activity activity) {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_img_big, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setHeight(DisplayUtil.getScreenHeight(activity));

            final ImageView imageView = (ImageView) v.findViewById(R.id.vpib_img);
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The tag "x" marks the image as requested, so later pre-draw passes skip
                    // loading. Returning true lets each draw go ahead.
                    if (imageView.getTag() == null || imageView.getTag().toString().length() == 0) {
                        // The two colour resources are handed to the loader together with the url
                        // and the view.
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, R.color.white, R.color.c1);
                        imageView.setTag("x");
                    }
                    return true;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });


            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });

            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    public ImagePopup show(Activity activity) {
        // Unlike AnswerPopup.show, a null activity is not checked here. A finishing activity makes
        // this return null without showing anything.
        if (activity.isFinishing()) {
            return null;
        }
        View parent = activity.getWindow().getDecorView();
        PopupWindow popup = createPopup(activity);
        // The window is placed at the top-left corner of the activity's decor view, with no
        // offset.
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return this;
    }

}
