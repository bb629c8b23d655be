/*
 * Runs a drawing loop that composites three optional bitmaps onto a SurfaceHolder's canvas in the
 * order base, cache, overlay. It then copies the same stack onto an optional second Surface over a
 * white background. Volatile running and paused flags let other threads control the loop: start
 * sets both flags before launching the thread. pauseRender and resumeRender toggle painting while
 * the thread polls every 50 ms, and stopRender ends the loop after its current pass. Setters
 * replace the bitmaps or the mirror Surface without locking.
 */
package com.fenvolio.whiteboard.core.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 负责页面图片及画笔图层的输出
 *
 */
public class RenderThread extends Thread {

    /**
     * Volatile so that flag writes from other threads reach the loop without locks.
     */
    private volatile boolean running = false;
    private volatile boolean paused = true;
    private SurfaceHolder holder;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap cacheBitmap;
    private Surface surface;


    /**
     * 构造渲染线程
     *
     * @param baseBitmap    back bitmap
     * @param overlayBitmap top bitmap
     * @param cacheBitmap   中层画笔trace Bitmap
     */
    public RenderThread(SurfaceHolder holder, Bitmap baseBitmap, Bitmap overlayBitmap, Bitmap cacheBitmap) {
        this.holder = holder;
        this.baseBitmap = baseBitmap;
        this.overlayBitmap = overlayBitmap;
        this.cacheBitmap = cacheBitmap;
    }

    @Override
    public void run() {

        while (running) {
            if (paused) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                }
                continue;  //pause
            }

            // lockCanvas can yield null while the surface is not ready; the thread then waits 50
            // ms and retries instead of drawing.
            Canvas c = null;
            try {
                c = holder.lockCanvas();
            } catch (Exception ex) {
                Log.e("Error", ex.toString());
            }
            if (c == null) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                }
                continue; //no canvas
            }
            try {
                // Clearing to transparent on each frame stops earlier content from lingering
                // beneath the new stack.
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                if (baseBitmap != null) //back bitmap
                    c.drawBitmap(baseBitmap, 0, 0, null);
                if (cacheBitmap != null) //第二层画笔
                    c.drawBitmap(cacheBitmap, 0, 0, null);
                if (overlayBitmap != null) //top bitmap
                    c.drawBitmap(overlayBitmap, 0, 0, null);

            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            try {
                // Runs even when drawing threw, so a canvas obtained above is always released.
                holder.unlockCanvasAndPost(c);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            try {
                // This sleep sets the frame pace, so each pass takes about 20 ms plus drawing
                // time.
                sleep(20);
            } catch (InterruptedException e) {
                Log.e("Error", e.toString());
            }

            // Copied to a local so a concurrent setSurface cannot change the reference between the
            // null check and its use.
            final Surface s = surface;
            if (s != null) {
                synchronized (s) {
                    Canvas sc = null;
                    try {
                        // The dirty rectangle starts at the origin and matches the base bitmap's
                        // width and height.
                        sc = s.lockCanvas(new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()));
                        // Unlike the main canvas, the mirror starts from opaque white.
                        sc.drawColor(Color.WHITE);
                        if (baseBitmap != null) //back bitmap
                            sc.drawBitmap(baseBitmap, 0, 0, null);
                        if (cacheBitmap != null) //第二层画笔
                            sc.drawBitmap(cacheBitmap, 0, 0, null);
                        if (overlayBitmap != null) //top bitmap
                            sc.drawBitmap(overlayBitmap, 0, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (sc != null) {
                            try {
                                s.unlockCanvasAndPost(sc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }


    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setCacheBitmap(Bitmap cacheBitmap) {
        this.cacheBitmap = cacheBitmap;
    }

    @Override
    public void start() {
        // Flags are set before super.start so the first loop test sees running as true.
        running = true;
        paused = false;
        super.start();
    }

    public void pauseRender() {
        paused = true;
    }

    public void resumeRender() {
        paused = false;
    }

    public void stopRender() {
        // The loop exits at its next running check; paused is also set so isPaused reports true
        // after stopping.
        running = false;
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
