/*
 * Background loop that composites three bitmaps, base then middle then top, onto the
 * SurfaceHolder's canvas. When a Surface has been set, it also copies the same layers onto that
 * Surface over white. Two volatile flags steer it: start sets running and clears paused, and pause
 * and resumeRendering toggle paused while the loop idles in 50 ms naps. stopRendering clears
 * running, so run returns after its current pass. Each pass draws whatever the bitmap and surface
 * fields hold at that moment.
 */
package com.fenvolio.whiteboard.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {
    private SurfaceHolder holder;
    private Surface surface;
    private Bitmap baseBitmap;
    private Bitmap topBitmap;
    private Bitmap middleBitmap;

    /**
     * Checked only at the top of each pass; once false, run returns and this Thread cannot be
     * started again.
     */
    private volatile boolean running = false;

    private volatile boolean paused = true;

    public RenderThread(SurfaceHolder holder, Bitmap baseBitmap,
                        Bitmap topBitmap, Bitmap middleBitmap) {
        super();
        this.holder = holder;
        this.baseBitmap = baseBitmap;
        this.topBitmap = topBitmap;
        this.middleBitmap = middleBitmap;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setMiddleBitmap(Bitmap middleBitmap) {
        this.middleBitmap = middleBitmap;
    }

    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }

    /**
     * Leaves running as it is, so it cannot revive a loop ended by stopRendering.
     */
    public void resumeRendering(){
        paused = false;
    }

    /**
     * 绘制每次更新 UI-这里是一个循环，每次不断在画布上画图， 刷新界面。
     */
    @Override
    public void run() {

        while (running) {
            if(paused){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                }
                continue;
            }
            Canvas canvas = null;
            try {
                // lockCanvas returns null or throws while the surface is unavailable; both cases
                // fall through to a 50 ms retry without posting.
                canvas = holder.lockCanvas();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            if(canvas==null){
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e("Error", e.toString());
                }
                continue;
            }
            try {
                // Clears to transparent first so pixels of the previous frame do not show through
                // the transparent parts of the layers.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (baseBitmap != null) {
                    canvas.drawBitmap(baseBitmap, 0, 0, null);
                }
                if (middleBitmap != null) {
                    canvas.drawBitmap(middleBitmap, 0, 0, null);
                }
                if (topBitmap != null) {
                    canvas.drawBitmap(topBitmap, 0, 0, null);
                }

            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            try {
                // Runs even when drawing threw, so the locked canvas is always handed back.
                holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            try {
                // Adds 20 ms to each pass, keeping the rate below 50 frames per second.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Log.e("Error", e.toString());
            }
            // The local copy keeps the same Surface for the null check, the lock and the drawing,
            // even if setSurface runs meanwhile.
            final Surface s = surface;
            if(s!=null){//同步内容区图像
                synchronized (s){
                    Canvas playCanvas = null;
                    try {
                        // 锁定Surface的某一部分
                        playCanvas = s.lockCanvas(
                                new Rect(0, 0, baseBitmap.getWidth(),baseBitmap.getHeight()));
                        // Opaque white background, unlike the transparent clear on the holder
                        // canvas.
                        playCanvas.drawColor(Color.WHITE);
                        if (baseBitmap != null) {
                            playCanvas.drawBitmap(baseBitmap, 0, 0, null);
                        }
                        if (middleBitmap != null) {
                            playCanvas.drawBitmap(middleBitmap, 0, 0, null);
                        }
                        if (topBitmap != null) {
                            playCanvas.drawBitmap(topBitmap, 0, 0, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (playCanvas != null) {
                            try {
                                s.unlockCanvasAndPost(playCanvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }

    }
    @Override
    public void start() {
        // The flags are set before super.start so the new thread sees running as true; calling run
        // directly without start exits at once.
        running = true;
        paused = false;
        super.start();
    }
    public void setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
    }
    public boolean isPaused() {
        return paused;
    }

    public void pause() {
    	paused=true;
    }

    public void stopRendering() {
       running = false;
       paused=true;
    }
}
