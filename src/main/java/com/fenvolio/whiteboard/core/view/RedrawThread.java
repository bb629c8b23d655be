/*
 * Repaints a supplied canvas on a worker thread while the board's isRedrawing flag is set. It
 * clears the canvas, draws whiteboard_bg scaled to the board size, then draws every imageList
 * entry except the last. The flag is cleared after the try block, so it drops even when drawing
 * throws, which ends BitmapSwapThread's wait.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class RedrawThread extends Thread {
    final WhiteBoardView board;
    final Canvas canvas;
    RedrawThread(WhiteBoardView board, Canvas canvas){
        super();
        this.board = board;
        this.canvas = canvas;
    }

    @Override
    public void run()
    {
        board.isRedrawing = true;
        try
        {
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(clearPaint);
            Bitmap background = board.loadScaledBitmap(WhiteboardDrawables.whiteboard_bg, board.getWidth(), board.getHeight());
            Paint srcPaint = new Paint();
            srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            canvas.drawBitmap(background, 0.0F, 0.0F, srcPaint);
            // 重绘除最后一张以外的图片
            int i = 0;
            // The bound is size minus one: with 3 images, indices 0 and 1 are drawn; with 0 or 1
            // image, none are.
            while (i < -1 + board.imageList.size())
            {
                board.imageList.get(i).draw(canvas);
                i += 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        board.isRedrawing = false;
    }
}
