/*
 * Implements a SurfaceView whiteboard whose paper layer is tiled with a drawable resource and can
 * be replaced by a background image scaled to the view width, with a transparent stroke layer on
 * top. Touches build pen or eraser Actions that draw into the stroke layer, and a finished
 * stroke's data goes to the ActionHandler listener with the view height. surfaceCreated builds the
 * layers when absent and starts a RenderThread given both bitmaps; surfaceDestroyed stops it and
 * recycles them. The composite of both layers can be returned or saved as a JPEG, and drawText
 * writes text blocks directly onto the stroke layer.
 */
package com.fenvolio.whiteboard.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.popup.EraserSizePopup;
import com.fenvolio.whiteboard.popup.PenColorPopup;
import com.fenvolio.whiteboard.render.RenderThread;
import com.fenvolio.whiteboard.shape.Action;
import com.fenvolio.whiteboard.shape.EraserAction;
import com.fenvolio.whiteboard.shape.PenAction;
import com.fenvolio.whiteboard.shape.TextBlock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PenBoardView2 extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 背景画布
     */
    Canvas paperCanvas;
    /**
     * 笔迹背景
     */
    Bitmap paperBitmap;
    /**
     * 图片背影
     */
    Bitmap backgroundImage;
    /**
     * 画布
     */
    Canvas cacheCanvas;
    /**
     * 画笔笔迹
     */
    Bitmap cacheBitmap;
    /**
     * 当前数据层对象
     */
    Action currentStroke;
    /**
     * 开始位置
     */
    float downX, downY;
    /**
     * 上一个位置
     */
    float prevX = -1, prevY = -1;
    /**
     * 最新位置
     */
    float lastX, lastY;
    /**
     * 画笔类型：1 画笔，2 橡皮擦
     */
    int penType = 1;
    boolean destroyed = false;
    /**
     * 最新图片
     */
    private String lastImageKey = null;
    private RenderThread drawThread;
    private ActionHandler penActionListener;

    public PenBoardView2(final Context context) {
        super(context);
        initView();
    }

    public PenBoardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // 初始化view
    private void initView() {
        getHolder().addCallback(this);
        setFocusable(true);

    }

    /**
     * 初始化画布
     */
    private void initCanvases() {
        int width = getWidth();
        int height = getHeight();
        // brushWidth and brushHeight equal width and height; the paper layer is sized from the
        // former and the stroke layer from the latter.
        int brushWidth = getWidth();
        int brushHeight = getHeight();
        //填充背景

        Bitmap bg = BitmapFactory.decodeResource(getResources(), WhiteboardDrawables.whiteboard_bg);
        // Ceiling division counts the tiles so the last column and row reach the edge: a 1080 px
        // wide view with 100 px tiles gives (1080+99)/100 = 11 columns, the eleventh clipped at
        // 1100.
        int cols = (brushWidth + bg.getWidth() - 1) / bg.getWidth();
        int rows = (brushHeight + bg.getHeight() - 1) / bg.getHeight();
        // The paper layer is ARGB_8888, unlike the ARGB_4444 stroke layer, so the tiles keep full
        // colour depth.
        paperBitmap = Bitmap.createBitmap(brushWidth, brushHeight, Bitmap.Config.ARGB_8888);
        paperCanvas = new Canvas(paperBitmap);
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                paperCanvas.drawBitmap(bg, col * bg.getWidth(), row * bg.getHeight(), null);
            }
        }
        // The draw filter is set after tiling, so it affects only later drawing on the paper, such
        // as background images.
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
        // Width is the 1dp dimension times PenColorPopup's stroke width, e.g. a 3 px dimension and
        // a width of 4 give 12 px.
        p.setColor(PenColorPopup.getPenColorFor(getContext()));
        p.setStrokeWidth(getResources().getDimension(DimenRes.pain_size_1dp) * PenColorPopup.getStrokeWidth());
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
        // The render thread is stopped before the layers it was given are recycled and nulled;
        // afterwards, drawing and getScreen need surfaceCreated to rebuild them.
        lastImageKey = null;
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
        // Composites white, the paper layer and the stroke layer into a new ARGB_8888 bitmap owned
        // by the caller; both layers must exist at the time.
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
                if (penActionListener != null) {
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
                    // The stroke data goes out with the current view height, the value a receiver
                    // needs to rescale it to another board height.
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
        // form equals lastImageKey.
        if (getVisibility() != View.GONE && null != bitmap && !bitmap.isRecycled() && !bitmap.toString().equals(lastImageKey)) {
            drawImage(bitmap, 0);
        }
    }

    public void setOnPenActionListener(ActionHandler l) {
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
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // Only the stroke layer is replaced. The tiled background stays.
            // A bitmap still held by the render thread is left to the garbage collector.
            if (drawThread == null) {
                cacheBitmap.recycle();
            }
            cacheBitmap = null;
        }
        // 重新创建Bitmap和canvas
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // 继续渲染
        resume();
        // 与绘图线程交换bitmap 相当于一次渲染
        if (drawThread != null) {
            // With no thread yet, nothing is handed over here; surfaceCreated later passes this
            // same cacheBitmap to the new thread.
            drawThread.setMiddleBitmap(cacheBitmap);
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
            new Handler().postDelayed(new Pen2RedrawRunnable(this, src, retryCount), 50);
            return;
        }
        lastImageKey = src.toString();
        // 记录背景图
        backgroundImage = src;
        // Scales to the view width and keeps the aspect ratio: a 540x300 image in a 1080-wide view
        // becomes 1080x600 at the top-left, and a taller result is cut off at the bottom.
        float scale = 1.0f * getWidth() / src.getWidth();
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        Bitmap mScaleBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        // White covers the tiled background as well, so once an image is set the tiles no longer
        // show around it.
        paperCanvas.drawColor(Color.WHITE);
        paperCanvas.drawBitmap(mScaleBitmap, 0, 0, null);


    }


    /**
     * 保存到图片
     *
     * @param filePath
     */
    public void saveScreen(String filePath) {
        // Builds the same composite as getScreen and hands it to saveBitmap, which recycles it
        // after writing; both layers must exist.
        Bitmap screen = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);  //为Bitmap分配内存空间
        Canvas screenCanvas = new Canvas(screen);
        screenCanvas.drawColor(Color.WHITE);
        screenCanvas.drawBitmap(paperBitmap, 0, 0, null);   // 绘制背景图
        screenCanvas.drawBitmap(cacheBitmap, 0, 0, null);
        saveBitmap(screen,filePath);
    }


    private void saveBitmap(Bitmap bm,String filePath) {
        saveBitmapToFile(bm,  filePath,true);
    }

    private void saveBitmapToFile(Bitmap bm, String savePath, boolean isRecycle) {

        try {
            File file = new File(savePath);
            // Missing parent directories are created first; the result of mkdirs is not checked,
            // so a failure shows up as the FileNotFoundException below.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);

            try {
                // JPEG at quality 90 keeps no alpha, which is why the composite is drawn over
                // opaque white first.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                fos.close();
            }

        } catch (FileNotFoundException e) {
            // Failures are only logged, so the method returns normally and the caller gets no sign
            // of them.
            Log.e("FileUtil", "Failed: " + e.getMessage());
        } catch (IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        }
        // The bitmap is recycled whether or not the write succeeded, so callers must not reuse it.
        if (isRecycle && bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }


    /**
     * 绘制文字
     *
     * @param text
     * @param x
     * @param y
     * @param textSize
     */
    public void drawText(String text, int x, int y, int textSize, int lineLen, int color) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        // textSize is in dp: it is multiplied by the 1dp dimension, so 16 with a 3 px dimension
        // gives 48 px.
        textPaint.setTextSize(textSize * getResources().getDimension(DimenRes.pain_size_1dp));
        textPaint.setAntiAlias(true);
        TextBlock textBlock = new TextBlock(text, x, y, lineLen, textPaint);
        // Text goes straight onto the stroke layer and is not passed to penActionListener, and
        // clear removes it along with the strokes; cacheCanvas must exist when this runs.
        textBlock.draw(cacheCanvas);


    }

}
