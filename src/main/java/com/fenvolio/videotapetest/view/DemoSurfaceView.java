/*
 * Shows a test pattern on a SurfaceView and can copy each frame to a second Surface for recording.
 * surfaceCreated builds an offscreen bitmap the size of the view and starts DrawThread. Once a
 * second the thread paints a white background, a colored square, a counter text and a diagonal
 * line into that bitmap, then copies it to the view's surface and, if one is set, to
 * recordSurface. The thread uses the outer view's bitmap and canvas directly, so it only draws
 * after surfaceCreated has made them. surfaceDestroyed ends the loop by clearing the running flag.
 */
package com.fenvolio.videotapetest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DemoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap bitmap;
    private Canvas canvas;
    private SurfaceHolder holder;
    private DrawThread drawThread;

    public DemoSurfaceView(Context context) {
        super(context);

        holder = getHolder();
        holder.addCallback(this);
        drawThread = new DrawThread(holder);
    }

    public DemoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = this.getHolder();
        holder.addCallback(this);
        drawThread = new DrawThread(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The bitmap takes the view's size at creation time. surfaceChanged is empty, so a later
        // resize keeps this bitmap size.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // A Thread can be started only once. After a destroy and re-create cycle the old thread is
        // no longer NEW, so a fresh one is built and given the old color so the switchColor choice
        // survives.
        if (drawThread.getState() != Thread.State.NEW) {
            int color = drawThread.color;
            drawThread = new DrawThread(holder);
            drawThread.color = color;
        }
        drawThread.running = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The loop checks this flag only at the top of each pass, so the thread may finish its
        // current sleep and frame before it exits.
        drawThread.running = false;
    }

    public void switchColor() {
        // Cycles BLACK, YELLOW, GREEN, BLUE, RED, CYAN and back to BLACK. Any other color has no
        // case and stays unchanged.
        switch (drawThread.color) {
            case Color.BLACK:
                drawThread.color = Color.YELLOW;
                break;
            case Color.BLUE:
                drawThread.color = Color.RED;
                break;
            case Color.GREEN:
                drawThread.color = Color.BLUE;
                break;
            case Color.CYAN:
                drawThread.color = Color.BLACK;
                break;
            case Color.RED:
                drawThread.color = Color.CYAN;
                break;
            case Color.YELLOW:
                drawThread.color = Color.GREEN;
                break;
        }
    }

    /**
     * The draw thread reads this once per frame. Null turns off the second copy from the next
     * frame on.
     */
    public void setRecordSurface(Surface recordSurface) {
        this.recordSurface = recordSurface;
    }

    class DrawThread extends Thread {
        /**
         * Read on every frame, so a change from switchColor shows on the next redraw.
         */
        public int color = Color.BLACK;
        private SurfaceHolder holder;
        public volatile boolean running;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            running = true;
        }

        @Override
        public void run() {
            // Frame counter shown in the text. It is post-incremented, so the first frame shows 0
            // and each later one-second frame adds 1.
            int i = 0;
            Canvas canvas1 = null;
            while (running) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    canvas1 = null;
                    // Drawing goes into the shared offscreen bitmap, not the locked surface
                    // canvas. Both the view surface and the record surface then receive the same
                    // finished image.
                    canvas.drawColor(Color.WHITE);
                    Paint paint = new Paint();
                    paint.setColor(color);
                    Rect rect = new Rect(100, 50, 300, 250);
                    canvas.drawRect(rect, paint);
                    canvas.drawText("这是第" + (i++) + "秒", 100, 310, paint);
                    canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
                    synchronized (holder) {
                        // If lockCanvas returns null, drawBitmap throws, the catch logs it, and
                        // the finally block skips the unlock.
                        canvas1 = holder.lockCanvas();
                        canvas1.drawBitmap(bitmap, 0, 0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unlocking in finally keeps the surface from staying locked after an
                    // exception, but only when the lock succeeded.
                    if (canvas1 != null) {
                        holder.unlockCanvasAndPost(canvas1);
                    }
                }

                // A local copy keeps this pass on one Surface even if setRecordSurface changes the
                // field while the frame is drawn.
                Surface surface = recordSurface;
                if (surface != null) {
                    try {
                        canvas1 = null;
                        synchronized (surface) {
                            // The dirty rectangle covers the whole view size, so the full bitmap
                            // area is redrawn on the record surface.
                            canvas1 = surface.lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
                            canvas1.drawBitmap(bitmap, 0, 0, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas1 != null) {
                            surface.unlockCanvasAndPost(canvas1);
                        }
                    }
                }
            }
        }

    }

    private Surface recordSurface;
}
