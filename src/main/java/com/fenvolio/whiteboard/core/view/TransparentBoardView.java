/*
 * A transparent SurfaceView that draws finger strokes into an off-screen ARGB_4444 bitmap, which a
 * RenderThread started in surfaceCreated pushes to the surface. Touch down starts a pen or eraser
 * stroke according to penType, moves draw into the bitmap's canvas, and up or cancel hands the
 * stroke's data to the ActionHandler. Strokes from another board arrive through drawAction, are
 * rescaled to this view's height, centred horizontally and drawn into the same canvas. resetBitmap
 * swaps in an empty bitmap while rendering is paused, and surfaceDestroyed stops rendering and
 * frees the bitmap.
 */
package com.fenvolio.whiteboard.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.popup.EraserSizePopup;
import com.fenvolio.whiteboard.popup.PenBoxPopup2;
import com.fenvolio.whiteboard.render.RenderThread;
import com.fenvolio.whiteboard.shape.Action;
import com.fenvolio.whiteboard.shape.EraserAction;
import com.fenvolio.whiteboard.shape.PenAction;

public class TransparentBoardView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * This bitmap is the off-screen layer that holds every stroke and is the target canvas draws
     * into; resetBitmap replaces both together, and release nulls or recycles them.
     */
    Bitmap bitmap;
    Canvas canvas;
    float downX;
    float downY;
    float lastX;
    float lastY;
    float prevX = -1;
    float prevY = -1;

    // 1: 画笔, 2: 橡皮擦
    int penType = 1;

    /**
     * Set by the last ACTION_DOWN and kept after the finger lifts until the next down; a penType
     * other than 1 or 2 leaves the previous stroke in place.
     */
    Action currentStroke;

    boolean destroyed = false;

    private RenderThread drawThread;

    private ActionHandler penActionListener;

    /**
     * Sized from the current view dimensions, so it must run after layout; a zero width or height
     * makes Bitmap.createBitmap throw. The draw filter forces anti-aliasing and bitmap filtering
     * on every paint used with this canvas.
     */
    private void initBitmap()
    {
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    private Paint getEraserPaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(EraserSizePopup.getDefaultSize());
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Colour and width are read when a stroke starts. Width is the pain_size_1dp dimension in
     * pixels times the PenBoxPopup2 multiplier, for example 3 px times 4 gives 12 px.
     */
    private Paint getPenPaint(){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(PenBoxPopup2.getPenColor(getContext()));
        paint.setStrokeWidth(getResources().getDimension(DimenRes.pain_size_1dp) * PenBoxPopup2.getStrokeWidth());
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public void pauseDrawThread(){
        if (drawThread != null){
            drawThread.pause();
        }
    }

    /**
     * canvas is nulled before the bitmap is recycled, so a later drawActionWithRetry reposts
     * itself instead of drawing into the freed bitmap.
     */
    public void release(){
        destroyed = true;
        if (drawThread != null){
            drawThread.stopRendering();
        }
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

    public TransparentBoardView(Context context)
    {
        super(context);
        initView();
    }

    public TransparentBoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView(){
        getHolder().addCallback(this);
        setFocusable(true);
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
                    // The data is reported with this view's height and then its width, the same
                    // order drawAction takes for the source board size.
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

    /**
     * 按源画板尺寸缩放并绘制动作数据
     */
    public void drawAction(ActionData actionData, int whiteboardHeight, int defaultWidth){
        drawActionWithRetry(actionData, whiteboardHeight, defaultWidth, 0);
    }

    final void drawActionWithRetry(ActionData actionData, int whiteboardHeight, int defaultWidth, int retryCount){
        // The first call passes 0 and each repost adds one, so the call at 11 stops: at most 11
        // attempts spread over about one second.
        if (retryCount > 10){
            return;
        }
        // 画布未就绪时延迟100ms重试，最多10次
        if (getHeight() < 0 || canvas == null){
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new TransparentActionRunnable(this, actionData, whiteboardHeight, defaultWidth, retryCount), 100);
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Example: a 1000 px high source on a 500 px high view gives scale 0.5, a source width of
        // 800 becomes 400, and a 600 px wide view gives temp (600 - 400) / 2 = 100 px to centre
        // it.
        float scale = viewHeight * 1.0F / whiteboardHeight;
        int temp = (viewWidth - (int) (defaultWidth * scale)) / 2;

        actionData.refreshByScale(scale);
        actionData.refreshByXTemp(temp);

        Action action = null;
        switch (actionData.getType()){
            case 1:
                action = new PenAction(actionData);
                break;
            case 2:
                action = new EraserAction(actionData);
                break;
        }

        if (action != null){
            action.draw(canvas);
        }

    }
}
