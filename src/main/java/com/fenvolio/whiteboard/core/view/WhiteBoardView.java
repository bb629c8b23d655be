/*
 * Implements a whiteboard on a SurfaceView that keeps strokes, shapes, text and images as Action
 * objects and paints them into three off-screen bitmaps: a tiled background that images are
 * rendered into, topBitmap for actions that are not PointAction, and bottomBitmap for PointAction
 * shapes. A RenderThread started in surfaceCreated composites those bitmaps onto the surface. For
 * shapes, selection and images, touch handling pauses that thread and locks the surface itself to
 * show transient frames. actionList and undoList hold the drawing history, and a selected copy
 * shares its tag with the action it replaces so undo and redo can toggle which one is enabled.
 * When a layer bitmap is reallocated, the new object is handed to the render thread through its
 * setters, and getPageData and setPageData turn the lists into and out of a string through
 * PageData.
 */
package com.fenvolio.whiteboard.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenvolio.whiteboard.DimenRes;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.board.palette.ColorPalette;
import com.fenvolio.whiteboard.brush.TraceType;
import com.fenvolio.whiteboard.callback.DrawCallback;
import com.fenvolio.whiteboard.popup.EraserPopup;
import com.fenvolio.whiteboard.render.RenderThread;
import com.fenvolio.whiteboard.shape.Action;
import com.fenvolio.whiteboard.shape.CircleAction;
import com.fenvolio.whiteboard.shape.EraserAction;
import com.fenvolio.whiteboard.shape.ImageAction;
import com.fenvolio.whiteboard.shape.ImageInfo;
import com.fenvolio.whiteboard.shape.LineAction;
import com.fenvolio.whiteboard.shape.OvalShape;
import com.fenvolio.whiteboard.shape.PenAction;
import com.fenvolio.whiteboard.shape.PointAction;
import com.fenvolio.whiteboard.shape.PolylineShape;
import com.fenvolio.whiteboard.shape.QuadAction;
import com.fenvolio.whiteboard.shape.TextBlock;
import com.fenvolio.whiteboard.shape.TriangleShape;
import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.PageData;

import app.model.SizeBucket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 白板绘制控件
 */
public class WhiteBoardView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * 白板笔类型
     */
    TraceType traceManager;
    /**
     * 白板画笔颜色
     */
    int paintColor = 0;
    /**
     * 宽度
     */
    float paintWidth = 0;
    /**
     * 透明度
     */
    int paintAlpha = 0xff;
    /**
     * 背景画布
     */
    Bitmap backgroundBitmap;
    /**
     * 其他Action画布
     */
    Bitmap topBitmap;
    /**
     * PointAction画布
     */
    Bitmap bottomBitmap;
    Bitmap nextBitmap;
    /**
     * 渲染线程 渲染白板
     */
    RenderThread drawThread;
    /**
     * 画布 用于背后直接操作
     */
    Canvas backgroundCanvas;
    /**
     * 画布 用于背后直接操作
     */
    Canvas topCanvas;
    /**
     * 画布 用于背后直接操作
     */
    Canvas bottomCanvas;
    /**
     * 当前触摸点
     */
    float touchX, touchY;
    /**
     * 当前事件
     */
    Action currentAction;
    /**图片列表*/
    List<ImageAction> imageList = new ArrayList<>();
    /**手写数据集合*/
    private List<Action> actionList = new ArrayList<>();
    /**备份数据集合*/
    private List<Action> undoList = new ArrayList<>();
    /**
     * 是否被销毁
     */
    boolean destroyed = false;
    /**
     * SurfaceView是否创建完成
     */
    private boolean surfaceReady = false;
    /**
     * 视频录制界面
     * */
    private Surface recordSurface;
    View loadView;
    /**按压点*/
    float downX, downY;
    /**
     * 触摸监听器
     */
    private DrawCallback clickListener;
    /**
     * 两指触摸距离
     */
    float pinchDistance = -1;
    /**
     * 两指旋转角度
     */
    float pinchAngle = -1;
    /**是否允许点击*/
    boolean clickEnabled = true;
    boolean isRedrawing = false;
    /**
     * Message codes for handler; setPageData posts msgRedrawLayers and msgHideLoading through it
     * instead of repainting the layers directly.
     */
    private final int msgDrawBackground = 1;
    private final int msgRecycleBitmap = 2;
    private final int msgRedrawLayers = 3;
    private final int msgHideLoading = 4;
    Handler handler = new WhiteBoardHandler(this);
    /**
     * Set only by release; once true, drawTopFrame and drawFrame return without locking the
     * surface.
     */
    boolean released = false;

    /**
     * 构造方法
     */
    public WhiteBoardView(Context context) {
        super(context);
        traceManager = new TraceType();
        // No layers exist after construction; surfaceCreated allocates them once the view has a
        // size.
        initCallbacks();
    }

    /**
     * 构造方法
     */
    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        traceManager = new TraceType();
        initCallbacks();
    }

    /**
     * 初始化回调函数
     */
    private void initCallbacks() {
        // 初始化Surface
        surfaceReady = false;
        // Registering as the holder callback is what lets surfaceCreated build the layers and
        // start rendering; surfaceReady stays false until then.
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * 创建画布
     */
    private void createLayers() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the width is 0, so nothing is allocated and every layer field keeps its
        // previous value, which is null on a first call; surfaceCreated tries again while
        // backgroundBitmap is null.
        if (w <= 0) {
            return;
        }
        // 画布组初始化
        topBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        // topBitmap receives the actions that are not PointAction; this first allocation is
        // ARGB_4444, while undo and the rebuild methods later reallocate the action layers as
        // ARGB_8888.
        topCanvas = new Canvas(topBitmap);
        // The filter clears no flags and sets anti-aliasing and bitmap filtering, so every paint
        // drawn through this canvas gets both, even if the action's own Paint lacks them.
        topCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // bottomBitmap holds only PointAction output and is drawn after topBitmap in the
        // composites built in this class, so those shapes appear above the other strokes.
        bottomBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bottomCanvas = new Canvas(bottomBitmap);
        bottomCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The background is a full-size ARGB_8888 bitmap tiled from a drawable; drawFrame later
        // renders images straight into it through backgroundCanvas.
        backgroundBitmap = loadScaledBitmap(
                WhiteboardDrawables.whiteboard_bg,
                w, h);
        backgroundCanvas = new Canvas(backgroundBitmap);
        backgroundCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * 更新当前画面
     */
    final void refreshLayers() {
        // Starts a new BackgroundRedrawThread on each call; removeLastImage relies on it, because
        // images are painted into backgroundBitmap rather than into the action layers.
        new BackgroundRedrawThread(this).start();
    }

    /**
     * 绘制线程是否已暂停
     */
    public boolean isDrawingPaused() {
        // Reports false when no render thread exists yet, as before the first surfaceCreated.
        return drawThread != null && drawThread.isPaused();
    }

    /**
     * Calls the listener without a null check, so setOnClickActionListener must come first;
     * afterwards all three lists are empty and fresh layers replace the old ones.
     */
    public void clearPage() {
        clickListener.onEnd();
        clickListener.onClear();
        imageList.clear();
        actionList.clear();
        undoList.clear();
        // createLayers allocates new bitmap objects; the setters below pass those new references
        // to the running render thread.
        createLayers();
        updateView();
        if (drawThread != null) {
            drawThread.setBaseBitmap(backgroundBitmap);
            drawThread.setMiddleBitmap(topBitmap);
            drawThread.setTopBitmap(bottomBitmap);
        }
    }

    /**
     * 是否正在轨迹
     */
    public boolean isShapeMode() {
        // startAction reuses a trailing empty PointAction only while this reports true.
        return traceManager.isShape();
    }

    /**
     * 获取页面数据
     */
    public String getPageData() {
        //删除页面最后一个空tool
        if (actionList.size() > 0 && (actionList.get(actionList.size() - 1) instanceof PointAction)) {
            // A trailing PointAction that never received a point is removed from actionList
            // itself, not only from the output, so calling this also changes the live history.
            PointAction last = (PointAction) actionList.get(actionList.size() - 1);
            if (last.isEmpty()) {
                actionList.remove(actionList.size() - 1);
            }
        }
        // Images are stored by their info objects, in imageList order.
        List<ImageInfo> imageDataList = new ArrayList<>();
        for (ImageAction imageAction : imageList) {
            imageDataList.add(imageAction.info);
        }
        // Disabled actions, such as an original replaced by a select copy, are left out of both
        // the action and the undo output.
        List<ActionData> actionDataList = new ArrayList<>();
        for (Action action : actionList) {
            if (action.isEnabled()) {
                actionDataList.add(action.getData());
            }
        }
        List<ActionData> actionUndoList = new ArrayList<>();
        for (Action action : undoList) {
            if (action.isEnabled()) {
                actionUndoList.add(action.getData());
            }
        }
        // PageData carries three lists: images, actions and undone actions; setPageData reads the
        // same three back.
        PageData data = new PageData(imageDataList, actionDataList, actionUndoList);
        return data.getZipStr();
    }

    /**
     * 获取白板视图的截图
     */
    public Bitmap getScreenShoot() {
        // Draws white, then background, topBitmap and bottomBitmap into a new ARGB_8888 bitmap of
        // the view's current size, which the caller then owns.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        return bitmap;
    }

    /**
     * 生成白板视图的合成图片
     */
    public Bitmap getBoardBitmap() {
        // Builds the same white-backed composite as getScreenShoot.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        return bitmap;
    }

    /**
     * 设置画笔
     */
    public void setPaint(int color, float width, int alpha) {
        // The values take effect when the next pen stroke starts, because getPaint reads them
        // then; a color or width of 0 selects defaults there.
        paintColor = color;
        paintWidth = width;
        paintAlpha = alpha;
    }

    /**
     * 获取当前画笔
     */
    public int getTraceType() {
        return traceManager.getType();
    }

    /**
     * 设置白板笔
     */
    public void setTraceType(int type) {
        // The type code set here drives the switch in startAction: 1 pen, 2 eraser, 3 select, 4
        // line, 5 oval, 6 circle, 7 triangle, 8 quad, 9 polyline.
        traceManager.setType(type);
    }


    /**
     * Surface创建时调用
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Clearing destroyed first means loadBackground requests made from now on are no longer
        // ignored.
        destroyed = false;
        // 画布初始化
        if (backgroundBitmap == null) {
            // Layers are allocated only when none exist, so on surface recreation the existing
            // bitmaps and their drawn content are reused.
            createLayers();
        }
        // 停止绘制
        if (drawThread != null) {
            // Any earlier render thread is stopped before a replacement is started over the same
            // holder.
            drawThread.stopRendering();
        }
        // 刷新绘制
        drawThread = new RenderThread(surfaceHolder, backgroundBitmap, bottomBitmap, topBitmap);
        // The recording surface stored by setRecordSurface is passed on, so a surface set before
        // the view's surface existed still reaches the new thread.
        drawThread.setSurface(recordSurface);
        drawThread.start();
        // surfaceReady turns true only after the thread is running; loadBackground uses it to
        // choose between loading now and retrying after 500 ms.
        surfaceReady = true;
    }

    /**
     * 是否销毁
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Size changes are not handled; the layers keep the size they had when created.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Surface销毁时调用
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Both flags flip before the thread stops, so loadBackground ignores requests from this
        // point.
        surfaceReady = false;
        destroyed = true;
        stopDrawThread();
    }

    /**
     * 暂停绘制
     */
    public void pauseDrawing() {
        // Pausing leaves the layers untouched; updateView resumes the thread.
        if (drawThread != null) {
            drawThread.pause();
        }
    }

    /**
     * 恢复上一撤销动作
     */
    public void redo() {
        // With nothing undone, redo does nothing.
        if (undoList.size() == 0) {
            return;
        }
        Action lastAction = undoList.get(undoList.size() - 1);
        // 使原先的圈选笔记无效
        boolean selectRemove = false;
        // A redone PointAction may be a select copy; the newest action in actionList with the same
        // tag is the version it replaced, and it is disabled again. For example, after undo
        // re-enabled original A and moved copy A2 to undoList, redo disables A and appends A2.
        if (lastAction instanceof PointAction) {
            for (int i = actionList.size() - 1; i >= 0; i--) {
                Action tempAction = actionList.get(i);
                if (tempAction.getTag() != null && tempAction.getTag().equals(lastAction.getTag())) {
                    tempAction.setEnabled(false);
                    selectRemove = true;
                    break;
                }
            }
        }
        undoList.remove(lastAction);
        actionList.add(lastAction);
        // When an earlier version was disabled, bottomBitmap is rebuilt from actionList rather
        // than drawn over; otherwise only the redone action is painted onto its own layer.
        if (selectRemove) {
            rebuildTopLayer();
        } else {
            // 重新绘制
            if (lastAction instanceof PointAction) {
                lastAction.draw(bottomCanvas);
            } else {
                lastAction.draw(topCanvas);
            }
        }
        updateView();
    }

    /**
     * 重建底部图层
     */
    public void rebuildBottomLayer() {
        // Despite its name this repaints topBitmap: a fresh ARGB_8888 bitmap is filled with every
        // non-PointAction in list order. With an empty actionList it returns and the old bitmap
        // stays.
        if (actionList.size() == 0) {
            return;
        }
        topBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        topCanvas = new Canvas(topBitmap);
        topCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (Action tempAction : actionList) {
            if (!(tempAction instanceof PointAction)) {
                tempAction.draw(topCanvas);
            }
        }
        // The new bitmap is a different object, so it is handed to the render thread as its middle
        // bitmap.
        if (drawThread != null) {
            drawThread.setMiddleBitmap(topBitmap);
        }
    }

    /**
     * 重建顶层图层
     */
    public void rebuildTopLayer() {
        // Despite its name this repaints bottomBitmap from the PointAction entries, oldest first,
        // so later shapes cover earlier ones; with an empty actionList it returns and the current
        // bitmap stays.
        if (actionList.size() == 0) {
            return;
        }
        bottomBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bottomCanvas = new Canvas(bottomBitmap);
        bottomCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (Action tempAction : actionList) {
            if (tempAction instanceof PointAction) {
                tempAction.draw(bottomCanvas);
            }
        }
        // Passed to the render thread as its top bitmap.
        if (drawThread != null) {
            drawThread.setTopBitmap(bottomBitmap);
        }
    }

    /**
     * 销毁所有canvas
     */
    public void release() {
        // Set before anything is recycled so drawTopFrame and drawFrame stop locking the surface
        // from here on.
        released = true;
        drawThread.stopRendering();
        // Each layer is recycled only if present and not yet recycled, then nulled; a null
        // backgroundBitmap makes a later surfaceCreated allocate a new set.
        if (this.topBitmap != null && !this.topBitmap.isRecycled()) {
            this.topBitmap.recycle();
            topBitmap = null;
        }
        if (this.bottomBitmap != null && !this.bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
    }

    /**
     * 停止绘制线程
     */
    public void stopDrawThread() {
        // Unlike release, this keeps every bitmap, so a later surfaceCreated can start a new
        // thread over the same content.
        if (drawThread != null) {
            drawThread.stopRendering();
        }
    }

    /**
     * 开启 滑动或长按的动作
     * */
    private void startAction(float x,float y){
        // currentAction is reset first, so any path below that creates nothing leaves the gesture
        // without a target, and onTouchEvent then ignores its moves.
        currentAction = null;
        // In shape mode an empty PointAction at the end of actionList is reused instead of adding
        // another, so taps that add no point do not pile up empty shapes; drawTopFrame shows it at
        // once.
        if (traceManager.isShape() && actionList.size() > 0 && (actionList.get(actionList.size() - 1) instanceof PointAction)) {
            // 连续作用的画笔
            PointAction tempAction = (PointAction) actionList.get(actionList.size() - 1);
            if (tempAction.isEmpty()) {
                currentAction = tempAction;
                drawTopFrame((PointAction) currentAction, x, y);
                return;
            }
        }
        switch (traceManager.getType()) {
            case 4:
                currentAction = new LineAction(x, y);
                // Each shape is tagged with the current millisecond time plus a letter for its
                // kind; select copies reuse this tag, which is how undo and redo find the version
                // a copy replaced.
                currentAction.setTag(System.currentTimeMillis() + "L");// 画线
                actionList.add(currentAction);
                break;
            case 8:
                currentAction = new QuadAction(x, y);
                currentAction.setTag(System.currentTimeMillis() + "R");
                actionList.add(currentAction);
                break;
            case 7:
                currentAction = new TriangleShape(x, y);
                currentAction.setTag(System.currentTimeMillis() + "T");
                actionList.add(currentAction);
                break;
            case 5:
                currentAction = new OvalShape(x, y);
                currentAction.setTag(System.currentTimeMillis() + "E");
                actionList.add(currentAction);
                break;
            case 9:
                currentAction = new PolylineShape(x, y);
                currentAction.setTag(System.currentTimeMillis() + "H");
                actionList.add(currentAction);
                break;
            case 6:
                currentAction = new CircleAction(x, y);
                currentAction.setTag(System.currentTimeMillis() + "C");
                actionList.add(currentAction);
                break;
            case 1:
                // getPaint builds a new Paint from the stored color, width and alpha, so a later
                // setPaint does not alter the Paint handed to this stroke.
                currentAction = new PenAction(x, y, getPaint());
                actionList.add(currentAction);
                // Starting a pen or eraser stroke discards redo history; the shape cases above
                // leave undoList as it is.
                undoList.clear();
                break;
            case 2:
                // The eraser gets its own round-capped stroke paint, whose width comes from
                // EraserPopup.getDefaultSize() and not from setPaint.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(EraserPopup.getDefaultSize());
                paint.setStyle(Paint.Style.STROKE);
                currentAction = new EraserAction(x, y, paint);
                actionList.add(currentAction);
                undoList.clear();
                break;
            case 3:
                Action touchAction = null;
                // Selection scans actionList from the oldest entry and takes the first action
                // whose contains matches the point.
                for (Action tempAction : actionList) {
                    // 检测是否被点击
                    if (tempAction.contains(x, y)) {
                        touchAction = tempAction;
                        break;
                    }
                }
                if (touchAction != null) {
                    // The touched action is not moved: a copy with the same tag is appended and
                    // becomes the gesture's target while the original is disabled, so undo can
                    // re-enable it later.
                    Action copyAction = touchAction.copy();
                    if (copyAction != null) {
                        copyAction.setTag(touchAction.getTag());
                        // 设置原始action无效
                        touchAction.setEnabled(false);
                        actionList.add(copyAction);
                        currentAction = copyAction;
                        // 绘制选中的图形
                        drawTopFrame((PointAction) currentAction, -1, -1);
                        // bottomBitmap is rebuilt after the original was disabled and the copy
                        // appended.
                        rebuildTopLayer();
                    }
                    // A hit on an action ends the case here, so images under the point are not
                    // considered.
                    break;
                }
                ImageAction touchImage = null;
                // Images are scanned from the end of imageList backwards, so the most recently
                // added or raised image wins a hit.
                for (int i = imageList.size() - 1; i >= 0; i--) {
                    // 检测是否被点击
                    ImageAction tempImage = imageList.get(i);
                    if (tempImage.contains(x, y)) {
                        touchImage = tempImage;
                        break;
                    }
                }
                if (touchImage != null) {
                    // While clickEnabled is false the image touch is ignored; otherwise the flag
                    // is cleared and an EnableFlagRunnable is posted 2000 ms later on a new
                    // Handler.
                    if (!clickEnabled) {//点击禁用
                        currentAction = null;
                        return;
                    }
                    clickEnabled = false;
                    new Handler().postDelayed(new EnableFlagRunnable(this), 2 * 1000);
                    // Removing and re-adding moves the touched image to the end of imageList,
                    // which is also where the hit test looks first.
                    imageList.remove(touchImage);
                    imageList.add(touchImage);
                    // The drag start point is recorded on the image before it becomes the
                    // gesture's target.
                    touchImage.setDragStartX(x);
                    touchImage.setDragStartY(y);
                    currentAction = touchImage;
                    startLongPressTimer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动后台线程
     * */
    private void startLongPressTimer() {
        // Starts a new BackgroundBitmapThread on each call.
        new BackgroundBitmapThread(this).start();
    }

    /**
     * 设置白板背景画布
     */
    public void setBrBitmap(String url) {
        // Uses the same loader as addImage, but with autoBind true.
        loadBackground(url, true);
    }

    /**
     * 保存截图
     */
    public void saveImage(final String path) {
        // Same composite as getScreenShoot; the white fill gives transparent pixels a defined
        // color in the JPEG, which has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        // The composite is recycled after writing, because the two-argument saveBitmap passes
        // recycle true.
        saveBitmap(bitmap, path);
    }

    /**
     * 处理外部笔事件 17按下 18移动 20抬起*/
    public void handleTouchEvent(SizeBucket sb){
        // Only pen mode (type 1) takes external events.
        if(traceManager.getType()!=1) return;
        // Unlike onTouchEvent, moves draw straight into topCanvas and release only drops the
        // target: no endTouch, layer rebuild or updateView happens here.
        switch (sb.slot){
            case 18:
                // The action is read once into a local before the null check and the draw.
                Action tempAction = currentAction;
                if(tempAction!=null) {
                    tempAction.drawMove(sb.x,sb.y,topCanvas);
                }
                break;
            case 20:
                currentAction = null;
                break;
            case 17:
                if(clickListener!=null){
                    clickListener.onEnd();
                    clickListener.onClear();
                }
                pinchDistance  = -1;
                pinchAngle = -1;
                downX = sb.x;
                downY = sb.y;
                // In pen mode startAction creates a PenAction at this point and clears undoList.
                startAction(downX,downY);
                break;
        }

    }


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchX and touchY are refreshed on every event while downX and downY keep the
        // ACTION_DOWN position; the 20 px tests below compare the two.
        float x = event.getX();
        float y = event.getY();
        touchX = event.getX();
        touchY = event.getY();
        // Masking strips the pointer index bits so a second finger going down or up arrives as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个按压动作
                if (clickListener != null) {
                    clickListener.onEnd();
                    clickListener.onClear();
                }
                // -1 in pinchDistance and pinchAngle means no two-finger baseline exists; the drag
                // branch requires that state and the pinch branch the opposite.
                pinchDistance = -1;
                pinchAngle = -1;
                downX = event.getX();
                downY = event.getY();
                // Rendering is paused for select mode and for shapes, so drawTopFrame's
                // direct surface frames are not overwritten.
                if (traceManager.getType() == 3 || traceManager.isShape()) {
                    pauseDrawing();
                }
                startAction(x,y);
                // With nothing to act on, rendering resumes at once; an image target is drawn with
                // -1, -1 so drawFrame renders it into the background layer and shows it.
                if (currentAction == null) {
                    updateView();
                } else if (currentAction instanceof ImageAction) {
                    drawAction((ImageAction) currentAction, -1, -1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves without a target are consumed without drawing.
                if (currentAction == null) {
                    return true;
                }
                if (currentAction instanceof ImageAction) {
                    // Images react only after the finger leaves a 20 px box around the down point:
                    // a down at (100, 100) ignores a move to (120, 120), since neither offset
                    // exceeds 20.
                    if ((Math.abs(downX - touchX) > 20 || Math.abs(downY - touchY) > 20)) {
                        ImageAction imageAction = (ImageAction) currentAction;
                        // One finger and no pinch baseline means a drag, and a frame is drawn only
                        // when isMoved accepts the point.
                        if (event.getPointerCount() == 1 && pinchDistance == -1 && pinchAngle == -1) {
                            if (imageAction.isMoved(x, y)) {
                                drawAction(imageAction, x, y);
                            }
                        } else if (event.getPointerCount() == 2 && !(pinchDistance == -1 && pinchAngle == -1)) {
                            // The pinch applies only while both fingers are on the image, as
                            // checked by containsBoth.
                            if (imageAction.containsBoth(event.getX(0), event.getY(0), event.getX(1), event.getY(1))) {
                                float pointX1 = event.getX(0);
                                float pointY1 = event.getY(0);
                                float pointX2 = event.getX(1);
                                float pointY2 = event.getY(1);
                                // Distance is the straight-line gap between the two pointers; the
                                // angle is the arctangent of their slope in degrees, so it lies
                                // between -90 and 90.
                                float endDistance = (float) Math.sqrt(Math.pow(Math.abs(pointX1 - pointX2), 2) + Math.pow(Math.abs(pointY1 - pointY2), 2));
                                float endAngle = (float) Math.toDegrees(Math.atan((pointY2 - pointY1) / (pointX2 - pointX1)));
                                float rotate = endAngle - pinchAngle;
                                float scale = 1;

                                // Distance changes of 5 px or less keep scale at 1; a baseline of
                                // 100 px and a new gap of 120 px gives scale 1.2.
                                if (Math.abs(endDistance - pinchDistance) > 5) {
                                    scale = endDistance / pinchDistance;
                                }
                                // Growth is refused once the scaled image would exceed the view by
                                // more than 100 px: in a 1000 px wide view, a 950 px image at 1.2
                                // would reach 1140, so scale falls back to 1. Shrinking is never
                                // refused here.
                                if (imageAction.getWidth() * scale > getWidth() + 100 && scale >= 1) {
                                    scale = 1;
                                }
                                if (imageAction.getHeight() * scale > getHeight() + 100 && scale >= 1) {
                                    scale = 1;
                                }
                                // Because each angle stays within -90 to 90, a jump above 120
                                // degrees, which happens when the line between the fingers crosses
                                // vertical, is treated as no rotation.
                                if (Math.abs(rotate) > 120) {//旋转角度过大
                                    rotate = 0;
                                }
                                // Returning before the baseline update lets small changes add up:
                                // moves of 2 degrees each return twice, and the third, at 6
                                // degrees from the baseline, is drawn.
                                if (scale == 1 && Math.abs(rotate) <= 5) {
                                    return true;
                                }
                                // The frame uses the change since the last baseline, then the
                                // baseline moves to the current fingers, so each later scale and
                                // rotation is incremental.
                                drawPartial(imageAction, scale, rotate);
                                pinchDistance = endDistance;
                                pinchAngle = endAngle;
                            }
                        }
                    }
                } else {
                    // PointAction shapes use the same 20 px threshold before their preview frames
                    // start; any other action draws each move straight into topCanvas.
                    if (currentAction instanceof PointAction) {
                        if (Math.abs(downX - touchX) > 20 || Math.abs(downY - touchY) > 20) {
                            drawTopFrame((PointAction) currentAction, x, y);
                        }
                    } else {
                        currentAction.drawMove(x, y, topCanvas);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture counts as a tap when both offsets from the down point are under 20 px,
                // for example down at (100, 100) and up at (115, 90).
                if (currentAction != null) {
                    // 图片操作
                    if (currentAction instanceof ImageAction) {
                        if (Math.abs(downX - touchX) < 20 && Math.abs(downY - touchY) < 20) {
                            ImageAction imageAction = (ImageAction) currentAction;
                            // Taps on an image that is not fixed report its position and size to
                            // the listener; fixed images give no callback.
                            if (!imageAction.isFixed()) {
                                // 获取当前图片的位置信息
                                clickListener.onDrawShape(imageAction.getX(), imageAction.getY(),
                                        imageAction.getWidth(), imageAction.getHeight());
                            }
                        }
                    }else if(currentAction instanceof PointAction){
                        if (Math.abs(downX - touchX) < 20 && Math.abs(downY - touchY) < 20) {
                            PointAction last = (PointAction)currentAction;
                            // A tap on a shape hands that PointAction to the listener.
                            clickListener.setTool(last);
                        }
                    }
                }
                // 抬起与取消共用后续处理
            case MotionEvent.ACTION_CANCEL:
                if (currentAction != null) {
                    if (currentAction instanceof ImageAction) {
                        // Image gestures end by starting a BitmapSwapThread; no action layer is
                        // rebuilt here.
                        new BitmapSwapThread(this).start();
                    }else if(currentAction instanceof PointAction){
                        // An empty PointAction at release is either discarded or given one more
                        // frame, depending on its kind.
                        if(((PointAction) currentAction).isEmpty()){
                            if(currentAction instanceof TriangleShape||
                                    currentAction instanceof QuadAction||
                                    currentAction instanceof OvalShape){// 多边形
                                // Empty triangle, quad and oval shapes are removed from
                                // actionList, and bottomBitmap is rebuilt without them.
                                actionList.remove(currentAction);
                                rebuildTopLayer();
                            }else {
                                // Other empty shapes get one more drawTopFrame at -1, -1. Only if
                                // the action then reports points is it ended, painted into
                                // bottomCanvas and rendering resumed; otherwise it stays as a
                                // trailing empty entry that startAction can reuse.
                                drawTopFrame((PointAction) currentAction, -1, -1);
                                if (!((PointAction) currentAction).isEmpty()) {
                                    currentAction.endTouch();
                                    currentAction.draw(bottomCanvas);
                                    updateView();
                                }
                            }

                        }else {
                            // A shape with points is finished with endTouch, and bottomBitmap is
                            // rebuilt from actionList so the final shape replaces the preview
                            // frames.
                            currentAction.endTouch();
                            rebuildTopLayer();
                            // In select mode (type 3) the render thread stays paused after
                            // release; updateView is the step that resumes it.
                            if(traceManager.getType()!=3) {
                                updateView();
                            }
                        }
                    }else {
                        // Other actions were drawn into topCanvas during the moves, so this only
                        // resumes rendering.
                        updateView();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger that lands on the image sets the pinch baseline; otherwise the
                // -1 markers are restored and two-finger moves draw nothing.
                if (currentAction != null && currentAction instanceof ImageAction) {
                    ImageAction imageAction = (ImageAction) currentAction;
                    if (event.getPointerCount() == 2 && imageAction.contains(event.getX(1), event.getY(1))) {
                        float pointX1 = event.getX(0);
                        float pointY1 = event.getY(0);
                        float pointX2 = event.getX(1);
                        float pointY2 = event.getY(1);
                        // Same distance and angle formulas as the move branch, so the first pinch
                        // move compares like with like.
                        pinchDistance = (float) Math.sqrt(Math.pow(Math.abs(pointX1 - pointX2), 2) + Math.pow(Math.abs(pointY1 - pointY2), 2));
                        pinchAngle = (float) Math.toDegrees(Math.atan((pointY2 - pointY1) / (pointX2 - pointX1)));
                    } else {
                        pinchDistance = -1;
                        pinchAngle = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return true;
    }

    /**
     * 窗口焦点变化时调用
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus pauses the render thread; regaining it goes through updateView, which
        // resumes rendering and also drops a trailing empty PointAction.
        if (!hasWindowFocus) {
            pauseDrawing();
        } else {
            updateView();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 绘制拖动的图片
     * */
    private void drawAction(ImageAction imageAction, float x, float y) {
        // Scale 0 and rotate 0 select drawFrame's drag or plain-draw path.
        drawFrame(imageAction, x, y, 0, 0);
    }

    /**
     * 缩放旋转图片 并显示画布
     * */
    private void drawPartial(ImageAction imageAction, float scale, float rotate) {
        // A scale other than 0 selects drawFrame's transform path.
        drawFrame(imageAction, 0, 0, scale, rotate);
    }

    /**
     * 绘制顶层数据
     * */
    private void drawTopFrame(PointAction action, float x, float y) {
        // Points outside the view are dropped, but -1 still passes as the no-position value; after
        // release nothing is drawn.
        if (released||x < -1 || y < -1 || x > getWidth() || y > getHeight()) {//有效的绘制
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = null;
        try {
            // lockCanvas can throw or return null, for example when the surface is not available;
            // both cases skip the frame.
            canvas = holder.lockCanvas();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        if (canvas == null) {
            return;
        }
        try {
            // The frame is built from the three layers in composite order, with the action's
            // preview on top; the preview goes only to the surface, not into a layer, so the next
            // render or rebuild replaces it.
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, 0, null);
            action.drawMove(x, y, canvas);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        try {
            // Unlocking is attempted even when drawing failed, so a lock taken here is released.
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * 绘制图层数据
     * */
    private void drawFrame(ImageAction action, float x, float y, float scale, float rotate) {
        // After release no frame is drawn.
        if (released) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        if (canvas == null) {
            return;
        }
        try {
            // With the -1, -1 marker the image is first rendered into backgroundCanvas, so the
            // background layer contains it in every later composite.
            if (x == -1 && y == -1) {
                action.drawRendered(backgroundCanvas);
            }
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            // Scale 0 and rotate 0 mean no transform: at -1, -1 the image is drawn as it is; any
            // other point goes through drawMove.
            if (scale == 0 && rotate == 0) {
                if (x == -1 && y == -1) {
                    action.draw(canvas);
                } else {
                    action.drawMove(x, y, canvas);
                }
            } else {
                action.transform(scale, rotate, canvas);
            }
            // Images sit above the background but below both action layers, so strokes stay
            // visible over a moved image.
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, 0, null);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        try {
            holder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * 加载背景图片
     */
    public void addImage(String path) {
        loadBackground(path, false);
    }

    /**
     * 加载背景图片
     */
    public void loadBackground(String url, boolean autoBind) {
        // Null or empty paths and a destroyed view are ignored, with no retry.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Surface未就绪时延迟加载
        if (isSurfaceReady()) {
            new ImageLoadThread(this, url, autoBind).start();
        } else {
            // Before the surface is ready, the request is retried after 500 ms through a new
            // Handler on the calling thread.
            new Handler().postDelayed(new LoadImageRunnable(this, url, autoBind), 500);
        }
    }

    /**
     * 添加文字
     */
    public void addText(String text, int x, int y, int textSize, int width, int color) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        // Text size is multiplied by the pain_size_1dp dimension; if that resolves to 3 px, a
        // textSize of 16 gives 48 px text.
        textPaint.setTextSize(textSize * getResources().getDimension(DimenRes.pain_size_1dp));
        textPaint.setAntiAlias(true);
        TextBlock textAction = new TextBlock(text, x, y, width, textPaint);
        // Text is painted into topCanvas at once; adding it to actionList lets undo and
        // getPageData see it.
        textAction.draw(topCanvas);
        actionList.add(textAction);
        // 清空恢复列表
        undoList.clear();
    }

    /**
     * 更新界面
     */
    public void updateView() {
        // Each call notifies the listener, resumes the render thread and removes a trailing empty
        // PointAction, but that removal happens only while a render thread exists.
        if (clickListener != null) {
            clickListener.onClear();
        }
        if (drawThread != null) {
            drawThread.resumeRendering();
            if (actionList.size() > 0 && (actionList.get(actionList.size() - 1) instanceof PointAction)) {
                PointAction last = (PointAction) actionList.get(actionList.size() - 1);
                if (last.isEmpty()) {
                    actionList.remove(actionList.size() - 1);
                }
            }
        }
    }

    /**
     * 设置录制Surface
     * */
    public void setRecordSurface(Surface surface){
        // The surface is kept so a render thread created later in surfaceCreated receives it too.
        recordSurface = surface;
        if(drawThread!=null){
            drawThread.setSurface(recordSurface);
        }
    }

    /**
     * 清空所有内容
     */
    public void clearAndRestore() {
        // Works like clearPage, but the first fixed image in imageList is remembered and reloaded
        // afterwards through loadBackground with autoBind true, so a fixed page image survives the
        // clear.
        clickListener.onEnd();
        clickListener.onClear();
        ImageAction page = null;
        for (ImageAction imageAction : imageList) {
            if (imageAction.isFixed()) {
                page = imageAction;
                break;
            }
        }
        imageList.clear();
        actionList.clear();
        undoList.clear();
        createLayers();
        if (drawThread != null) {
            drawThread.setBaseBitmap(backgroundBitmap);
            drawThread.setMiddleBitmap(topBitmap);
            drawThread.setTopBitmap(bottomBitmap);
        }
        // The reload runs on a loader thread or after a delay, depending on surfaceReady.
        if (page != null) {
            loadBackground(page.getPath(), true);
        }
    }

    /**
     * 清除最后一张图片
     */
    public void removeLastImage() {
        // The last entry, the most recently added or raised image, is the one dropped before the
        // layers are redrawn in the background.
        if (imageList.size() > 0) {
            imageList.remove(imageList.size() - 1);
            refreshLayers();
        }
    }

    /**
     * 是否可以添加图片
     */
    public boolean canAddImage() {
        // Up to 10 images are accepted; at exactly 10 another is allowed only when the first is
        // fixed. For example, 9 gives true, 10 with a fixed first gives true, and 11 gives false.
        if (imageList.size() < 10) {
            return true;
        } else if (imageList.size() == 10) {
            if (imageList.get(0).isFixed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * View是否初始完毕
     */
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * 设置loadView
     * */
    public void setLoadView(View view){
        loadView = view;
    }

    /**
     * 解析数据
     */
    public void setPageData(String zipData) {
        // A null input only sends msgHideLoading. It does not touch any list.
        if (zipData == null) {
            handler.sendEmptyMessage(msgHideLoading);
            return;
        }
        // If decoding fails, the current lists are kept, but msgRedrawLayers and msgHideLoading
        // are still sent.
        PageData data = PageData.getBeanFromZipStr(zipData);
        if (data != null) {
            // 图片集合
            imageList = new ArrayList<>();
            for (ImageInfo info : data.getImageList()) {
                ImageAction imageAction = new ImageAction(info);
                imageAction.createdAt = System.currentTimeMillis();
                imageList.add(imageAction);
            }
            // 笔记集合
            actionList = new ArrayList<>();
            for (ActionData actionData : data.getActionList()) {
                // Null entries are skipped, so a restored list can be shorter than the stored one.
                if (actionData == null) {
                    continue;
                }
                Action action = null;
                // The type codes match the trace types used in startAction, with -1 for text.
                // Unknown types are dropped.
                switch (actionData.getType()) {
                    case 1:
                        action = new PenAction(actionData);
                        break;
                    case 4:
                        action = new LineAction(actionData);
                        break;
                    case 2:
                        action = new EraserAction(actionData);
                        break;
                    case -1:
                        action = new TextBlock(actionData);
                        break;
                    case 5:
                        action = new OvalShape(actionData);
                        break;
                    case 6:
                        action = new CircleAction(actionData);
                        break;
                    case 7:
                        action = new TriangleShape(actionData);
                        break;
                    case 8:
                        action = new QuadAction(actionData);
                        break;
                    case 9:
                        action = new PolylineShape(actionData);
                        break;
                }
                if (action != null) {
                    actionList.add(action);
                }
            }
            // 撤销集合
            undoList = new ArrayList<>();
            // The undo list is decoded with the same type mapping, so restored entries can still
            // be redone.
            for (ActionData actionData : data.getActionUndoList()) {
                if (actionData == null) {
                    continue;
                }
                Action action = null;
                switch (actionData.getType()) {
                    case 1:
                        action = new PenAction(actionData);
                        break;
                    case 4:
                        action = new LineAction(actionData);
                        break;
                    case 2:
                        action = new EraserAction(actionData);
                        break;
                    case -1:
                        action = new TextBlock(actionData);
                        break;
                    case 5:
                        action = new OvalShape(actionData);
                        break;
                    case 6:
                        action = new CircleAction(actionData);
                        break;
                    case 7:
                        action = new TriangleShape(actionData);
                        break;
                    case 8:
                        action = new QuadAction(actionData);
                        break;
                    case 9:
                        action = new PolylineShape(actionData);
                        break;
                }
                if (action != null) {
                    undoList.add(action);
                }
            }
        }
        // Layers are not repainted in this method; that happens through msgRedrawLayers.
        handler.sendEmptyMessage(msgRedrawLayers);
        handler.sendEmptyMessage(msgHideLoading);
    }

    /**
     * 获取当前绘制笔记
     */
    private Paint getPaint() {
        Paint bonePaint = new Paint();
        bonePaint.setAntiAlias(true);
        bonePaint.setDither(true);
        bonePaint.setStrokeCap(Paint.Cap.ROUND);
        // A stored color of 0, the value before setPaint is called, selects the first palette
        // color, so fully transparent cannot be chosen as a color.
        bonePaint.setColor(paintColor == 0 ? getResources().getColor(ColorPalette.palette[0]) :
                paintColor);//设置画笔颜色
        // A width of 0 likewise falls back to the one-dp dimension.
        bonePaint.setStrokeWidth(paintWidth == 0 ? getResources().getDimension(DimenRes.pain_size_1dp) :
                paintWidth);//设置画笔宽度
        bonePaint.setAlpha(paintAlpha);//透明
        // Alphas below 200 switch the blend mode to DST_ATOP; at 200 or more the default blending
        // is kept.
        if (paintAlpha < 200) {
            bonePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));//混色模式，可使多种颜色混合绘图
        }
        bonePaint.setStyle(Paint.Style.STROKE);//设置画笔类型，minePaint.setStyle(Paint.Style.FILL)表示设置是实心的，Stroke为空心的
        return bonePaint;
    }

    /**
     * 重绘图层绘制
     * */
    void redrawTo(final Canvas canvas) {
        // Each call starts a new RedrawThread for the given canvas.
        new RedrawThread(this, canvas).start();
    }

    /**
     * 撤销上一动作
     */
    public void undo() {
        // An empty history leaves the layers untouched.
        if (actionList.size() == 0) {
            return;
        }
        //重新绘
        int w = getWidth();
        int h = getHeight();
        // Both action layers are reallocated before the last action is examined, so undo always
        // ends with a full replay, even when only an empty trailing shape was removed.
        topBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        topCanvas = new Canvas(topBitmap);
        topCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        bottomBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bottomCanvas = new Canvas(bottomBitmap);
        bottomCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Action lastAction = actionList.get(actionList.size() - 1);
        if (lastAction instanceof PointAction) {
            PointAction update = (PointAction) lastAction;
            // A trailing empty PointAction counts as what is undone: it is deleted rather than
            // moved to undoList, and nothing else is undone by this call.
            if (update.isEmpty()) {
                // 删除最后一个空画布
                actionList.remove(lastAction);
                lastAction = null;
            }
        }
        if (lastAction != null) {
            if (lastAction instanceof PointAction) {
                // The search starts one entry before the last to skip the action being undone; the
                // newest earlier action with the same tag is the original a select copy replaced,
                // and it becomes enabled again.
                for (int i = actionList.size() - 2; i >= 0; i--) {
                    Action tempAction = actionList.get(i);
                    if (tempAction.getTag() != null && tempAction.getTag().equals(lastAction.getTag())) {
                        tempAction.setEnabled(true);
                        break;
                    }
                }
            }
            // The undone action goes to the end of undoList, which is where redo takes from.
            actionList.remove(lastAction);
            undoList.add(lastAction);
        }
        // The replay splits by type, in list order: PointAction into bottomCanvas and everything
        // else into topCanvas.
        for (Action tempAction : actionList) {
            if (tempAction instanceof PointAction) {
                tempAction.draw(bottomCanvas);
            } else {
                tempAction.draw(topCanvas);
            }
        }
        // backgroundBitmap is unchanged, so only the two action layers are pushed to the render
        // thread.
        if (drawThread != null) {
            drawThread.setTopBitmap(bottomBitmap);
            drawThread.setMiddleBitmap(topBitmap);
        }
        updateView();
    }

    /**
     * 重绘圈选图形
     */
    public void redrawFromPath(PointAction tool) {
        // The tool is reset before bottomBitmap is replayed, so if it is in actionList the rebuilt
        // layer shows it in its reset state.
        tool.reset();
        bottomBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bottomCanvas = new Canvas(bottomBitmap);
        bottomCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (Action item : actionList) {
            if (item instanceof PointAction) {
                item.draw(bottomCanvas);
            }
        }
        if (drawThread != null) {
            drawThread.setTopBitmap(bottomBitmap);
        }
        updateView();
    }

    /**
     * 创建背景图层
     */
    Bitmap loadScaledBitmap(int sourceId, int w, int h) {
        // The drawable is tiled from the top-left corner without scaling; the last row and column
        // are clipped at the bitmap edge.
        Bitmap source = BitmapFactory.decodeResource(getResources(), sourceId);
        // Integer ceiling division: a 200 px tile and a 1080 px width give (200 + 1079) / 200 = 6
        // columns, covering 1200 px.
        int columns = (source.getWidth() + w - 1) / source.getWidth();
        int rows = (source.getHeight() + h - 1) / source.getHeight();

        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas destCanvas = new Canvas(dest);

        for (int j = 0; j < columns; j++) {
            for (int i = 0; i < rows; i++) {
                // Tile (j, i) is placed j tile widths across and i tile heights down.
                destCanvas.drawBitmap(source, source.getWidth() * j, source.getHeight() * i, null);
            }
        }

        return dest;
    }

    private void saveBitmap(final Bitmap bitmap, final String path) {
        saveBitmap(bitmap, path, true);
    }

    /**
     * Writes a JPEG at quality 90 and creates missing parent folders; errors are logged rather
     * than thrown, and the bitmap is recycled when recycle is true, whether or not the write
     * succeeded.
     */
    void saveBitmap(final Bitmap bitmap, final String path, boolean recycle) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        } catch (IOException e) {
            Log.e("FileUtil", "Failed: " + e.getMessage());
        }
        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 设置触摸监听器
     */
    public void setOnClickActionListener(DrawCallback listener) {
        // clearPage, clearAndRestore and the tap handling in onTouchEvent call this listener
        // without a null check, so it has to be set before they run.
        clickListener = listener;
    }


}
