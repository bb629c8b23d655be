/*
 * Shows a full-screen popup that displays an image of the user userId, delivered as a
 * LookResultEvent on EventBus. show registers this object as a subscriber, and dismissing the
 * popup unregisters it. Dismissing also drops the image view and the popup, so the next
 * createPopup builds both afresh. Each event is matched against userId before its URL is acted on.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.image.loader.ImageLoader;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.redis.newbeans.LookResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看同学。
 */
public class LookPopup {


    private Context context;
    private PopupWindow popupWindow;
    private ImageView lookImg;
    private View closeBtn;
    /**
     * Only events whose userId equals this value are handled.
     */
    private String userId;

    public LookPopup(Context context,String userId){
        this.context = context;
        this.userId = userId;
    }

    private PopupWindow createPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_popup_look,null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            lookImg = (ImageView) view.findViewById(R.id.vpl_img_look);
            closeBtn = view.findViewById(R.id.vpl_btn_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 关闭时取消EventBus订阅并释放资源
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        EventBus.getDefault().unregister(LookPopup.this);
                        lookImg.setImageResource(R.drawable.ic_launcher);
                        lookImg = null;
                        // Because popupWindow is nulled, a later isShowing or dismiss builds a new
                        // popup that is not shown, so isShowing returns false.
                        popupWindow = null;
                    } catch (Exception e) {
                        Logger.logError(getClass()+"- "+e.toString());
                    }
                }
            });
        }
        return popupWindow;
    }

    public LookPopup show(Activity activity) {
        return show(activity.getWindow().getDecorView());
    }

    public LookPopup show(View parent) {
        createPopup().showAtLocation(parent,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,
                DisplayUtil.getStatusBarHeight(parent.getContext()));
        // Registration happens after the popup is shown and is undone only by the dismiss
        // listener, so show and dismiss must alternate.
        EventBus.getDefault().register(this);
        return this;
    }


    public void dismiss() {
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return createPopup().isShowing();
    }

    /**
     * Delivered on the main thread, so the view updates here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(LookResultEvent lookResultEvent) {
        String url = lookResultEvent.url;
        String userId1 = lookResultEvent.userId;
        // Events for another user, with no user, or with an empty URL are ignored.
        if (StringUtils.isEmpty(userId1) || !userId1.equals(userId)) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // A URL containing the ett-code:404 marker is not loaded: a toast is shown from
        // hint_no_inroom and the popup closes.
        if (url.contains("ett-code:404")) {
            ToastUtil.showShortToastRes(context.getApplicationContext(), R.string.hint_no_inroom);
            dismiss();
        } else {
            // The image is hidden and reset to the placeholder until the new URL finishes loading,
            // so a stale image never stays visible.
            lookImg.setVisibility(View.GONE);
            lookImg.setImageResource(R.drawable.ic_launcher);
            ImageLoader.getInstance().displayImage(url, lookImg, -1, -1, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded() {
                    // The load may finish after a dismiss has nulled lookImg; in that case the
                    // callback does nothing.
                    if (lookImg == null) {
                        return;
                    }
                    lookImg.setVisibility(View.VISIBLE);
                    closeBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
