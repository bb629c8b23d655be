/*
 * Rebuilds the view's current background in place on a worker thread. It wipes backgroundCanvas,
 * paints the whiteboard_bg drawable scaled to the view size, then draws every imageList entry on
 * top in list order. An exception is printed and ends the thread, leaving whatever was drawn so
 * far.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class BackgroundRedrawThread extends Thread {

    final WhiteBoardView view;
    BackgroundRedrawThread(WhiteBoardView view){
        this.view = view;
    }

    @Override
    public void run() {
        try
        {
            Paint clearPaint = new Paint();
            // CLEAR sets every pixel to fully transparent, so nothing of the old contents survives
            // under translucent parts of the background.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            view.backgroundCanvas.drawPaint(clearPaint);
            Bitmap background = view.loadScaledBitmap(WhiteboardDrawables.whiteboard_bg, view.getWidth(), view.getHeight());
            Paint srcPaint = new Paint();
            // SRC copies the background's pixels, alpha included, instead of blending them over
            // the cleared canvas.
            srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            view.backgroundCanvas.drawBitmap(background, 0.0F, 0.0F, srcPaint);
            int i = 0;
            while (i < view.imageList.size())
            {
                view.imageList.get(i).draw(view.backgroundCanvas);
                i += 1;
            }
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
