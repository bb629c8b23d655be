package com.fenvolio.whiteboard.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.render.RenderThread;
import com.fenvolio.whiteboard.shape.Action;
import com.fenvolio.whiteboard.shape.EraserAction;
import com.fenvolio.whiteboard.shape.PenAction;

/**
 * A transparent SurfaceView for freehand drawing. Strokes go into an off-screen ARGB_4444 bitmap
 * that a RenderThread started in surfaceCreated pushes to the surface. Pen strokes take a colour
 * from ColorPalette.shortPalette chosen by colorIndex and use fixed widths, and the finished
 * stroke's data goes to the ActionHandler on up or cancel. resetBitmap swaps in an empty bitmap
 * while rendering is paused, and surfaceDestroyed stops rendering and frees the bitmap.
 */
public class TransparentBoardView2 extends SurfaceView implements SurfaceHolder.Callback{

    Bitmap bitmap;
    Canvas canvas;
    float downX;
    float downY;
    float lastX;
    float lastY;
    float prevX = -1;
    float prevY = -1;

    private int colorIndex = 0;

    // 1: 画笔, 2: 橡皮擦
    private int penType = 1;

    /**
     * Set by the last ACTION_DOWN and kept until the next down; a penType other than 1 or 2 leaves
     * the previous stroke in place.
     */
    Action currentStroke;

    boolean destroyed = false;

    private RenderThread drawThread;

    private ActionHandler penActionListener;

    /**
     * Must run after layout, since a zero width or height makes createBitmap throw; the draw
     * filter forces anti-aliasing and bitmap filtering on this canvas.
     */
    private void initBitmap()
    {
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * colorIndex is read when a stroke starts and setColor does no range check, so an index
     * outside shortPalette throws ArrayIndexOutOfBoundsException at the next pen down.
     */
    private int getColor(){
        int[] colorRes = ColorPalette.shortPalette;
        return getResources().getColor(colorRes[colorIndex]);
    }

    private Paint getEraserPaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A fixed 40 px raw-pixel width, not scaled by screen density.
        paint.setStrokeWidth(40);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private Paint getPenPaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getColor());
        // A fixed 4 px raw-pixel width, not scaled by screen density.
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * 重置画板缓存
     */
    public void resetBitmap() {
        // Rendering is paused before the bitmap is recycled and replaced, and the new bitmap
        // reaches the render thread through setMiddleBitmap before it resumes.
        pauseDrawThread();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // On a zero size this returns before resumeDrawThread, leaving rendering paused and the
        // old bitmap in place.
        if (viewWidth == 0 || viewHeight == 0){
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (drawThread != null){
            drawThread.setMiddleBitmap(bitmap);
        }

        resumeDrawThread();

    }

    public TransparentBoardView2(Context context)
    {
        super(context);
        initView();
    }

    public TransparentBoardView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView(){
        getHolder().addCallback(this);
        setFocusable(true);
    }

    public void pauseDrawThread(){
        if (drawThread != null){
            drawThread.pause();
        }
    }

    public void release(){
        destroyed = true;
        if (drawThread != null){
            drawThread.stopRendering();
        }
        // canvas is nulled before the bitmap is recycled, so nothing keeps a usable canvas over
        // the freed bitmap.
        canvas = null;
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void resumeDrawThread(){
        if (drawThread != null){
            drawThread.resumeRendering();
        }
    }

    public void stopDrawThread(){
        if (drawThread != null){
            drawThread.stopRendering();
        }
    }

    public int getColorIndex(){
        return this.colorIndex;
    }

    public int getPenType(){
        return this.penType;
    }

    /**
     * 生成画板图片
     */
    public Bitmap getScreen() {
        // Copying into a new ARGB_8888 bitmap gives the caller a picture that later resetBitmap or
        // release calls cannot recycle; bitmap must be non-null, which it is not after release.
        Bitmap screenSafe = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenSafe);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return screenSafe;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        lastX = event.getX();
        lastY = event.getY();
        // ACTION_MASK drops the pointer index, so second-finger down and up events match no case
        // and are ignored; returning true keeps the rest of the gesture coming here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                prevX = prevY =-1;
                downX = event.getX();
                downY = event.getY();
                if (penType == 1){
                    currentStroke = new PenAction(touchX, touchY, getPenPaint());
                }else if (penType == 2){
                    currentStroke = new EraserAction(touchX, touchY, getEraserPaint());
                }
                if (penActionListener != null){
                    penActionListener.reset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null){
                    currentStroke.drawMove(touchX, touchY, canvas);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resumeDrawThread();
                if (currentStroke != null && penActionListener != null){
                    // The stroke's data is reported with this view's height and then its width.
                    penActionListener.handleAction(currentStroke.getData(), getHeight(), getWidth());
                }
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setOnPenActionListener(ActionHandler listener){
        this.penActionListener = listener;
    }

    public void setColor(int index){
        this.colorIndex = index;
    }

    public void setPenType(int penType){
        this.penType = penType;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed releases and nulls the bitmap, so a recreated surface starts on a new
        // empty one; any old render thread is stopped before the new one starts.
        if (bitmap == null){
            initBitmap();
        }
        if (drawThread != null){
            drawThread.stopRendering();
        }
        drawThread = new RenderThread(holder, null, null, bitmap);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDrawThread();
        release();
    }
}
