/*
 * Full-screen preview of one user's answer image, filled in when a matching LookResultEvent
 * arrives on EventBus. showAt shows the window below the status bar and registers for events.
 * eventSubscribe ignores other users; a path containing the ett-code:404 marker gives a toast and
 * closes the preview, and any other path hides the image, sets the imgerror placeholder and starts
 * a load that ImageLoadCallback reveals. On dismiss, PreviewDismissListener unregisters this
 * object and nulls popupWindow and imageView, so the next ensurePopup inflates a fresh window.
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

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.redis.newbeans.LookResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 图片预览窗口
public class ImagePreviewPopup {
    private Context context;
    PopupWindow popupWindow;
    ImageView imageView;
    View closeButton;
    /**
     * Only events whose userId equals this value are handled; blank event ids are ignored.
     */
    private String userId;

    public ImagePreviewPopup(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Delivered on the main thread, since the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(LookResultEvent event) {
        String userId = event.userId;
        String path = event.url;
        if (!StringUtil.isBlank(userId) && userId.equals(this.userId)) {
            if (!StringUtil.isBlank(path)) {
                // A path containing this marker shows the student_answer_lost toast and closes the
                // preview instead of loading.
                if (path.contains("ett-code:404")) {
                    ToastUtil.showShort(this.context.getApplicationContext(), R.string.student_answer_lost);
                    this.dismiss();
                } else {
                    // The image is hidden while loading and holds the placeholder, so a failed
                    // load never shows it, and a successful one is revealed by ImageLoadCallback.
                    this.imageView.setVisibility(View.GONE);
                    this.imageView.setImageResource(R.drawable.imgerror);
                    ImageLoaderHelper.getInstance().display(path, this.imageView, -1, -1,
                            new ImageLoadCallback(this));
                }
            }
        }
    }

    // 弹窗准备
    private PopupWindow ensurePopup() {
        // Runs again after every dismiss, because PreviewDismissListener nulls popupWindow.
        if (this.popupWindow == null) {
            View popupView = LayoutInflater.from(this.context).inflate(R.layout.popup_photo_preview, null);
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.imageView = (ImageView) popupView.findViewById(R.id.iv_bg);
            this.closeButton = popupView.findViewById(R.id.iv_close_preview);

            this.closeButton.setOnClickListener(new DismissClickListener2(this));
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor(new OverlayTouchListener(this));
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOnDismissListener(new PreviewDismissListener(this));
        }

        return this.popupWindow;
    }

    // 判断是否在显示
    public boolean isShowing() {
        // Calling this builds a window if none exists.
        return this.ensurePopup().isShowing();
    }

    // 展示
    public ImagePreviewPopup showAt(Activity activity) {
        return this.showAt(activity.getWindow().getDecorView());
    }

    public ImagePreviewPopup showAt(View anchor) {
        // The y offset of the status-bar height keeps the window's top below the status bar.
        this.ensurePopup().showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                ScreenUtil.getStatusBarHeight(anchor.getContext()));
        // Registration here pairs with the unregister in PreviewDismissListener; events posted
        // before showAt are not received.
        EventBus.getDefault().register(this);
        return this;
    }

    // 关闭
    public void dismiss() {
        // Does nothing when the window is not showing.
        if (this.isShowing()) {
            this.ensurePopup().dismiss();
        }
    }
}
