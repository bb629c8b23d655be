/*
 * Dispatches work for WhiteBoardView and drops every message once the view is destroyed. Message 1
 * paints a bitmap onto backgroundCanvas at the origin and recycles it. Message 2 only recycles a
 * bitmap, message 3 rebuilds the layers, message 4 hides the loading view after 500 ms, and any
 * other value is ignored.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WhiteBoardHandler extends Handler {

    final WhiteBoardView view;

    WhiteBoardHandler(WhiteBoardView view){
        // The no-argument Handler constructor binds to the constructing thread's Looper, so
        // messages sent from worker threads are handled there.
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (this.view.destroyed) {
            return;
        }
        switch (msg.what)
        {
            default:
                return;
            case 1:
                // 绘制图片到缓存画布后回收
                Bitmap bitmap = null;
                try
                {
                    // A non-Bitmap obj throws ClassCastException here, which is logged and leaves
                    // bitmap null so nothing is drawn.
                    bitmap = (Bitmap)msg.obj;
                }
                catch (Exception e)
                {
                    Log.e("Error", e.toString());
                }
                if ((bitmap != null) && (!bitmap.isRecycled()))
                {
                    this.view.backgroundCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                    // The bitmap is recycled right after drawing, so senders must not use it after
                    // sending message 1.
                    bitmap.recycle();
                }
                return;
            case 2:
                // 回收图片
                Bitmap oldBitmap = null;
                try
                {
                    oldBitmap = (Bitmap)msg.obj;
                }
                catch (Exception e)
                {
                    Log.e("Error", e.toString());
                }
                if ((oldBitmap == null) || (oldBitmap.isRecycled())) {
                    return;
                }
                oldBitmap.recycle();
                return;
            case 4:
                new Handler().postDelayed(new HideViewRunnable(this), 500L);
                return;
            case 3:
                this.view.refreshLayers();
                this.view.rebuildBottomLayer();
                this.view.rebuildTopLayer();
                return;
        }
    }
}
