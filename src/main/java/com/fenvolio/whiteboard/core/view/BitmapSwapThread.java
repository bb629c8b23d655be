package com.fenvolio.whiteboard.core.view;

import android.graphics.Canvas;

/**
 * Waits for RedrawThread, then makes nextBitmap the cache and replays all actions onto it.
 */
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
                // Polls every 5 ms until RedrawThread clears isRedrawing.
                sleep(5L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // The adapter gets the new bitmap before the old cache is recycled.
        view.boardAdapter.setBitmap(view.nextBitmap);
        if ((view.cacheBitmap != null) && (!view.cacheBitmap.isRecycled())) {
            view.cacheBitmap.recycle();
        }
        view.cacheBitmap = view.nextBitmap;
        // Cleared so the same bitmap is not taken over again.
        view.nextBitmap = null;
        view.cacheCanvas = new Canvas(view.cacheBitmap);
        try
        {
            view.actionManager.redrawAll(view.cacheCanvas);

            view.onBitmapSwapped();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
