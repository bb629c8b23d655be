/*
 * Implements a SurfaceView whiteboard with two off-screen layers. One is a white paper bitmap that
 * can hold a background image scaled to the view width. The other is a transparent stroke bitmap
 * that touch input and replayed ActionData draw onto. surfaceCreated builds both layers when they
 * are absent and starts a RenderThread given both bitmaps; pause, resume, stop and clear steer
 * that thread, and surfaceDestroyed stops it and recycles the layers. Each finished stroke's data
 * goes to the ActionHandler listener with the view height, and drawAction rescales incoming data
 * by such a height before drawing it. Image and action drawing asked for before the layers exist
 * is retried later on a Handler.
 */
package com.fenvolio.whiteboard.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.popup.EraserSizePopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup2;
import com.fenvolio.whiteboard.render.RenderThread;
import com.fenvolio.whiteboard.shape.Action;
import com.fenvolio.whiteboard.shape.EraserAction;
import com.fenvolio.whiteboard.shape.PenAction;

public class PenBoardView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * paperCanvas draws into paperBitmap; both are null until initCanvases runs and are null again
     * after release.
     */
    Canvas paperCanvas;
    Bitmap paperBitmap;
    /**
     * Last image accepted by drawImage, kept so initCanvases can draw it again when the layers are
     * rebuilt.
     */
    Bitmap backgroundImage;
    /**
     * Stroke layer: live strokes and replayed actions are drawn here, and clear swaps in a new
     * bitmap rather than erasing this one.
     */
    Canvas cacheCanvas;
    Bitmap cacheBitmap;
    /** 当前数据层对象 */
    Action currentStroke;
    float downX, downY;
    /**
     * prevX/prevY start at -1 and go back to -1 on every ACTION_DOWN; lastX/lastY take the
     * position of every touch event.
     */
    float prevX = -1, prevY = -1, lastX, lastY;
    /** 画笔类型：1 画笔，2 橡皮擦 */
     int penType = 1;
    boolean destroyed = false;
    /**
     * String form of the bitmap last drawn by drawImage. A bitmap whose string matches it is
     * skipped, and release clears it so the same image is drawn again on the next surface.
     */
    private String lastImageKey = null;
    private RenderThread drawThread;
    private ActionHandler penActionListener;

    public PenBoardView(final Context context) {
        super(context);
        initView();
    }

    public PenBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // 初始化view
    private void initView() {
        // Registering this view as the callback is what lets surfaceCreated and surfaceDestroyed
        // build and tear down the layers and the render thread.
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * 初始化画布
     */
    private void initCanvases() {
        // Both layers take the current view size, so this must run after layout; surfaceCreated
        // calls it only while paperBitmap is null.
        int width = getWidth();
        int height = getHeight();
        paperBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // The paper layer starts opaque white, while the stroke layer stays transparent so it can
        // be drawn over the paper.
        paperBitmap.eraseColor(Color.WHITE);
        paperCanvas = new Canvas(paperBitmap);
        paperCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // 初始化缓存 bitmap canvas
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // Redraws a background stored while no canvas existed or before a release; lastImageKey is
        // null after release, so the key check does not block it.
        if (backgroundImage != null && !backgroundImage.isRecycled()) {
            setImageBitmap(backgroundImage);
        }
    }

    /**
     * 返回橡皮擦画笔
     *
     * @return Paint
     */
    private Paint getEraserPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true); // 去锯齿
        p.setDither(true);
        p.setStrokeCap(Paint.Cap.ROUND);         // 圆头
        // Eraser width comes straight from EraserSizePopup's size, and unlike the pen paint no
        // colour is set.
        p.setStrokeWidth(EraserSizePopup.getDefaultSize());
        p.setStyle(Paint.Style.STROKE);
        return p;
    }

    /**
     * 画笔
     *
     * @return Paint
     */
    private Paint getPenPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true); // 去锯齿
        p.setDither(true);
        p.setStrokeCap(Paint.Cap.ROUND);         // 圆头
        p.setColor(PenBoxPopup2.getPenColor(getContext()));
        // Width is the 1dp dimension times the chosen stroke width, e.g. a 3 px dimension and a
        // stroke width of 4 give 12 px.
        p.setStrokeWidth(getResources().getDimension(DimenRes.pain_size_1dp) * PenBoxPopup2.getStrokeWidth());
        p.setStyle(Paint.Style.STROKE);
        return p;
    }

    /**
     * 停止渲染 暂停
     */
    public void pause() {
        if (drawThread != null) {
            drawThread.pause();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        lastImageKey = null;
        // The render thread is stopped before the layers it was given are recycled and nulled;
        // afterwards, drawing and getScreen need surfaceCreated to rebuild them.
        destroyed = true;
        if (drawThread != null) {
            drawThread.stopRendering();
        }
        paperCanvas = null;
        if (paperBitmap != null && !paperBitmap.isRecycled()) {
            paperBitmap.recycle();
            paperBitmap = null;
        }
        cacheCanvas = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    /**
     * 开始渲染 继续
     */
    public void resume() {
        if (drawThread != null) {
            drawThread.resumeRendering();
        }
    }

    /**
     * 停止渲染 停止
     */
    public void stop() {
        if (drawThread != null) {
            drawThread.stopRendering();
        }
    }

    /**
     * 返回当前屏幕截图
     */
    public Bitmap getScreen() {
        // Composites white, then the paper layer, then the stroke layer into a new ARGB_8888
        // bitmap owned by the caller; both layers must exist, so call it between surfaceCreated
        // and surfaceDestroyed.
        Bitmap screen = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);  //为Bitmap分配内存空间
        Canvas screenCanvas = new Canvas(screen);
        screenCanvas.drawColor(Color.WHITE);
        screenCanvas.drawBitmap(paperBitmap, 0, 0, null);   // 绘制背景图
        screenCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        return screen;

    }

    //======================== 事件监听 ========================//
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        lastX = event.getX();
        lastY = event.getY();
        // ACTION_MASK drops the pointer index, so only the first finger's down, move, up and
        // cancel are handled; other actions match no case and are still consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: { // 第一个手指按下
                prevX = -1;                 // 重置值
                prevY = -1;
                downX = event.getX();      // 记录起点
                downY = event.getY();
                // 初始化当前数据层
                if (penType == 1) {
                    currentStroke = new PenAction(x, y, getPenPaint());         // 创建一个画笔对象
                } else if (penType == 2) {
                    currentStroke = new EraserAction(x, y, getEraserPaint());   // 创建一个橡皮擦对象
                }
                if(penActionListener != null){
                    // The listener is reset at the start of every stroke, before any point is
                    // drawn.
                    penActionListener.reset();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:  // 第一个手指移动
                if (currentStroke != null) {            // 第一个手指 已经按下
                    // Moves draw straight into the stroke bitmap on the UI thread; a move with no
                    // earlier down in this view draws nothing.
                    currentStroke.drawMove(x, y, cacheCanvas); // 增加坐标点 并 绘制路径
                }
                break;
            case MotionEvent.ACTION_UP:    // 第一个手指抬起
            case MotionEvent.ACTION_CANCEL:
                // 触摸完毕，修改渲染线程参数，绘制一次
                resume();
                // 触摸完毕，同时保存指令到 数据层中，并通知监听器
                if (currentStroke != null && penActionListener != null) {
                    // The stroke data goes out with the current view height, the same kind of
                    // value drawAction takes as broadHeight when rescaling.
                    penActionListener.handleAction(currentStroke.getData(), getHeight(), 0);
                }
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Rendering pauses while the window lacks focus and resumes when focus returns.
        if (!hasWindowFocus) {
            pause();
        } else {
            resume();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Skipped when the view is GONE, when the bitmap is null or recycled, or when its string
        // form equals lastImageKey, meaning that image is already drawn.
        if (getVisibility() != View.GONE && null != bitmap && !bitmap.isRecycled() && !bitmap.toString().equals(lastImageKey)) {
            drawImage(bitmap, 0);
        }
    }

    public void setOnPenActionListener(ActionHandler l){
        this.penActionListener = l;

    }

    //======================== SurfaceView ========================//

    public void setPenType(int penType) {
        this.penType = penType;
    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //刷一次白屏，防止透明的闪动
        Bitmap pp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        pp.eraseColor(Color.WHITE);
        Canvas lc = holder.lockCanvas();
        if (lc != null) {
            lc.drawBitmap(pp, null, new RectF(0, 0, getWidth(), getHeight()), null);
            holder.unlockCanvasAndPost(lc);
        }
        // 创建paintBitmap canvas
        if (null == paperBitmap) {
            initCanvases();
        }
        if (null != drawThread) {
            // Any earlier thread is stopped so that only the new one works on these bitmaps.
            drawThread.stopRendering();
        }
        // 开始绘图线程
        drawThread = new RenderThread(holder, paperBitmap, null, cacheBitmap);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping and then releasing leaves no thread and no layers until the next
        // surfaceCreated.
        stop();
        release();
    }

    /**
     * 清屏
     */
    public void clear() {

        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0 and createBitmap would throw, so clear does nothing then.
        if (width == 0 || height == 0) {
            return;
        }
        // 释放相关资源
        // Clearing replaces only the stroke layer with a new transparent bitmap. The
        // background layer is left untouched.
        Bitmap oldCacheBitmap = cacheBitmap;
        // 重新创建Bitmap和canvas
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // 继续渲染
        resume();
        // 与绘图线程交换bitmap 相当于一次渲染
        if (drawThread != null) {
            // The thread is pointed at the new stroke bitmap before the old one is recycled below.
            drawThread.setMiddleBitmap(cacheBitmap);
        }
        if (oldCacheBitmap != null && !oldCacheBitmap.isRecycled()) {
            oldCacheBitmap.recycle();
        }
    }

    /**
     * 绘制图片
     */
    void drawImage(final Bitmap src, final int retryCount) {
        // Returns early for a null, recycled or already drawn image.
        if (null == src || src.isRecycled() || src.toString().equals(lastImageKey)) {
            return;
        }
        if (null == paperCanvas) {
            // While no paper canvas exists, a retry is posted 50 ms later; once retryCount passes
            // 10, the image is only stored in backgroundImage.
            if (retryCount > 10) {
                // initCanvases draws it when the surface is created again.
                backgroundImage = src;
                return;
            }
            new Handler().postDelayed(new RedrawPenRunnable(this, src, retryCount), 50);
            return;
        }
        lastImageKey = src.toString();
        // 记录背景图
        backgroundImage = src;
        // Scales to the view width and keeps the aspect ratio: a 540x300 image in a 1080-wide view
        // gets scale 2.0 and becomes 1080x600 at the top-left. Height is not clamped, so a tall
        // image is cut off at the bottom.
        float scale = 1.0f * getWidth() / src.getWidth();
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        Bitmap mScaleBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        // White goes down first so the previous background does not show around a smaller new
        // image.
        paperCanvas.drawColor(Color.WHITE);
        paperCanvas.drawBitmap(mScaleBitmap, 0, 0, null);
    }

    /**
     * 绘制一个action
     *
     * @param actionData
     * @param broadHeight
     */
    public void drawAction(ActionData actionData, int broadHeight) {
        drawActionWithRetry(actionData, broadHeight, 0);
    }


    /**
     * 智能绘图
     *
     * @param actionData
     * @param broadHeight
     * @param retryCount
     */
    final void drawActionWithRetry(final ActionData actionData, int broadHeight, final int retryCount) {
        // After more than 10 retries the action is dropped without being drawn.
        if (retryCount > 10) {
            return;
        }
        // Until the stroke canvas exists, the call is posted again with a 100 ms delay.
        if (getHeight() < 0 || null == cacheCanvas) {
            new Handler().postDelayed(new PenActionRunnable(this, actionData, broadHeight, retryCount), 100);
            return;
        }

        // 与原来的采样高度不一致，需要计算偏移量和缩放比例
        actionData.refreshByScale(getHeight() * 1.0f / broadHeight);
        Action a = null;
        // Type 1 replays as a pen stroke and type 2 as an eraser stroke; any other type draws
        // nothing.
        switch (actionData.getType()) {
            case 1: {
                a = new PenAction(actionData);
                break;
            }
            case 2: {
                a = new EraserAction(actionData);
                break;
            }
        }
        if (null != a) {
            a.draw(cacheCanvas);
        }
    }


}
