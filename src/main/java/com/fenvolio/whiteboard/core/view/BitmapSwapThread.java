/*
 * Installs the bitmap prepared by BackgroundBitmapThread as the view's background. It polls every
 * 5 ms until isRedrawing, which RedrawThread clears, turns false. It then points drawThread at
 * nextBitmap, recycles the old background and adopts nextBitmap with a new canvas. Finally it
 * draws currentAction onto the new background and calls updateView.
 */
package com.fenvolio.whiteboard.core.view;

import android.graphics.Canvas;

class BitmapSwapThread extends Thread {
    final WhiteBoardView view;

    BitmapSwapThread(WhiteBoardView view){
        super();
        this.view = view;
    }

    @Override
    public void run()
    {
        // 等待重绘线程结束
        while (view.isRedrawing)
        {
            try
            {
                sleep(5L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // The draw thread is switched to the new bitmap before the old one is recycled.
        view.drawThread.setBaseBitmap(view.nextBitmap);
        if ((view.backgroundBitmap != null) && (!view.backgroundBitmap.isRecycled())) {
            view.backgroundBitmap.recycle();
        }
        view.backgroundBitmap = view.nextBitmap;
        view.nextBitmap = null;
        view.backgroundCanvas = new Canvas(view.backgroundBitmap);
        try
        {
            view.currentAction.draw(view.backgroundCanvas);

            view.updateView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
