/*
 * Models an ellipse drawn by dragging from a start point to an end point, kept as four box
 * corners: start, end, cornerPointX (end.x, start.y) and cornerPointY (start.x, end.y). During a
 * gesture, contains picks a mode from the touch position: stretch by the handle between end and
 * cornerPointX, stretch by the handle between end and cornerPointY, or move by touching near the
 * outline. drawMove then edits the corners for that mode and draws them, mirroring each change
 * into data. endTouch clears the mode so that draw renders the finished oval again. copy rebuilds
 * a shape from data and hands the active mode over to the new instance.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.util.DimensionUtil;

public class OvalShape extends PointAction {

    /**
     * Solid black paint for the centre dot and the two stretch handles.
     */
    private Paint fillPaint;

    private Paint strokePaint;

    /**
     * Hit slop around handles and the outline, in dp until initPaints turns it into pixels.
     */
    private int hitTolerance = 20;

    private int handleRadius = 6;

    private int strokeWidth = 2;

    private CPoint startPoint;

    private CPoint endPoint;

    /**
     * Shares end's x and start's y; the midpoint of it and endPoint is the first stretch handle.
     */
    private CPoint cornerPointX;

    /**
     * Shares start's x and end's y; the midpoint of it and endPoint is the second stretch handle.
     */
    private CPoint cornerPointY;

    private boolean enabled = true;

    /**
     * 0为绘图或选中不做移动操作
     * 1为拉伸X
     * 2为拉伸Y
     * 3为移动
     */
    private int mode = 0;

    /**
     * Last finger position seen in move mode; -1 means no move step has run yet in this gesture.
     */
    private float dragX = -1;
    private float dragY = -1;

    /**
     * Starts a new oval at the first touch; the end and corner points are set by later drawMove
     * calls in drawing mode.
     */
    public OvalShape(float x, float y) {
        startPoint = new CPoint(x, y);

        initPaints();

        data = new ActionData();
        data.setType(5);
        data.setPoint1(startPoint);
        data.setPoint2(cornerPointX);
        data.setPoint3(endPoint);
        data.setPoint4(cornerPointY);
    }

    /**
     * Rebuilds a shape from stored data. The data is copied first, so edits to this shape do not
     * change the caller's instance.
     */
    public OvalShape(ActionData actionData) {
        initPaints();

        this.data = actionData.copy();

        startPoint = this.data.getPoint1();
        cornerPointX = this.data.getPoint2();
        endPoint = this.data.getPoint3();
        cornerPointY = this.data.getPoint4();

        tag = this.data.getTag();
    }

    /**
     * Converts the dp defaults to pixels. It reassigns the fields it reads, so it runs exactly
     * once from each constructor.
     */
    private void initPaints(){
        hitTolerance = DimensionUtil.dpToPx(null, hitTolerance);
        handleRadius = DimensionUtil.dpToPx(null, handleRadius);
        strokeWidth = DimensionUtil.dpToPx(null, strokeWidth);

        strokePaint = new Paint();
        // 去锯齿
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // 线帽
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // 颜色
        strokePaint.setColor(Color.BLACK);
        // 粗度
        strokePaint.setStrokeWidth(strokeWidth);
        // 空心
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        //实心
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The copy takes over the gesture mode and this instance returns to mode 0. The copy keeps
     * editing while the original draws normally.
     */
    @Override
    public Action copy() {
        OvalShape copy = new OvalShape(data);
        copy.mode = this.mode;
        this.mode = 0;
        return copy;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Collapses all four corners onto one fixed negative point. Start then equals end, so isEmpty
     * returns true.
     */
    @Override
    public void reset() {
        startPoint = new CPoint(-100f, -100f);
        cornerPointX = new CPoint(-100f, -100f);
        endPoint = new CPoint(-100f, -100f);
        cornerPointY = new CPoint(-100f, -100f);

        data.setPoint1(startPoint);
        data.setPoint2(cornerPointX);
        data.setPoint3(endPoint);
        data.setPoint4(cornerPointY);
    }

    /**
     * Returns the centre of the box around the four corners, or null if any corner is unset.
     * Example: corners (10,20), (50,20), (50,80) and (10,80) give (30,50).
     */
    @Override
    public CPoint getStartPoint() {
        if (startPoint == null || cornerPointX == null || endPoint == null || cornerPointY == null) return null;

        float maxX = -1;
        float maxY = -1;
        float minX = -1;
        float minY = -1;

        for (int i = 0; i < 4; i++) {
            CPoint point = null;
            switch (i) {
                case 0 :
                    point = startPoint;
                    break;
                case 1 :
                    point = cornerPointX;
                    break;
                case 2 :
                    point = endPoint;
                    break;
                case 3 :
                    point = cornerPointY;
                    break;
                default :
                    point = startPoint;
            }

            if (maxX == -1) {
                maxX = point.x;
            } else {
                maxX = Math.max(maxX, point.x);
            }

            if (maxY == -1) {
                maxY = point.y;
            } else {
                maxY = Math.max(maxY, point.y);
            }

            if (minX == -1) {
                minX = point.x;
            } else {
                minX = Math.min(minX, point.x);
            }

            if (minY == -1) {
                minY = point.y;
            } else {
                minY = Math.min(minY, point.y);
            }
        }

        float x = minX + Math.abs(maxX - minX)/2;
        float y = minY + Math.abs(maxY - minY)/2;

        return new CPoint(x, y);
    }

    /**
     * Treats the oval as empty when start and end are less than handleRadius apart on both axes.
     * Extent on either axis alone is enough for the oval to count as drawn.
     */
    @Override
    public boolean isEmpty() {
        if (startPoint != null && endPoint != null) {
            if (!(Math.abs(startPoint.x - endPoint.x) < handleRadius) || !(Math.abs(startPoint.y - endPoint.y) < handleRadius)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (startPoint == null || endPoint == null) return;

        // While a stretch or move mode is active, the oval is drawn only by drawMove, so draw
        // skips it here.
        if (mode != 0) return;

        if (!isEnabled()) return;

        canvas.drawOval(new RectF(
                Math.min(startPoint.x, endPoint.x),
                Math.min(startPoint.y, endPoint.y),
                Math.max(startPoint.x, endPoint.x),
                Math.max(startPoint.y, endPoint.y)),
                strokePaint);
    }

    /**
     * Hit-tests a touch and, as a side effect, sets mode for the coming drawMove calls. The checks
     * run in this order: the first handle, then the second handle, then a band around the outline.
     * Earlier matches take priority.
     */
    @Override
    public boolean contains(float x, float y) {
        mode = 0;
        dragX = -1;
        dragY = -1;
        if (!enabled) return false;
        if (startPoint == null || cornerPointX == null
                || endPoint == null || cornerPointY == null) return false;

        // The first handle is the midpoint of endPoint and cornerPointX, which is the middle of
        // the oval's side at end.x.
        float aHandX = endPoint.x;
        if (endPoint.x != cornerPointX.x) {
            float min = Math.min(endPoint.x, cornerPointX.x);
            aHandX = min + Math.abs(endPoint.x - cornerPointX.x)/2 ;
        }

        float aHandY = endPoint.y;
        if (endPoint.y != cornerPointX.y) {
            float min = Math.min(endPoint.y, cornerPointX.y);
            aHandY = min + Math.abs(endPoint.y - cornerPointX.y)/2 ;
        }

        if (x < aHandX + hitTolerance &&
                x > aHandX - hitTolerance &&
                y < aHandY + hitTolerance &&
                y > aHandY - hitTolerance) {
            mode = 1;
            return true;
        }

        float bHandX = endPoint.x;
        if (endPoint.x != cornerPointY.x) {
            float min = Math.min(endPoint.x, cornerPointY.x);
            bHandX = min + Math.abs(endPoint.x - cornerPointY.x)/2 ;
        }

        float bHandY = endPoint.y;
        if (endPoint.y != cornerPointY.y) {
            float min = Math.min(endPoint.y, cornerPointY.y);
            bHandY = min + Math.abs(endPoint.y - cornerPointY.y)/2 ;
        }

        if (x < bHandX + hitTolerance &&
                x > bHandX - hitTolerance &&
                y < bHandY + hitTolerance &&
                y > bHandY - hitTolerance) {
            mode = 2;
            return true;
        }

        //超出外接矩形范围则未选中
        float maxX = Math.max(startPoint.x, cornerPointX.x) + hitTolerance;
        float minX = Math.min(startPoint.x, cornerPointX.x) - hitTolerance;
        if (x >= maxX || x <= minX) return false;

        float maxY = Math.max(startPoint.y, cornerPointY.y) + hitTolerance;
        float minY = Math.min(startPoint.y, cornerPointY.y) - hitTolerance;
        if (y >= maxY|| y <= minY) return false;


        //计算椭圆边框
        float x0 = Math.min(startPoint.x, endPoint.x) + Math.abs(startPoint.x - endPoint.x)/2;
        float y0 = -(Math.min(startPoint.y, endPoint.y) + Math.abs(startPoint.y - endPoint.y)/2);
        float a = Math.abs(startPoint.x - endPoint.x)/2;
        float b = Math.abs(startPoint.y - endPoint.y)/2;

        // Gives the half-height at column x of an ellipse widened by hitTolerance on both
        // semi-axes. Example: start (0,0), end (200,100) and tolerance 20 give a=100 and b=50. At
        // x=100 the value is 70, so y from -20 to 120 lies inside the outer ellipse.
        float centerY1 = (float) Math.sqrt(Math.pow(b + hitTolerance, 2) * (1 - (Math.pow(x - x0, 2) / Math.pow(a + hitTolerance, 2))));

        float y1 = -(y0 + centerY1);
        float y2 = -(y0 - centerY1);

        if (!(y >= Math.max(y1, y2)) && !(y <= Math.min(y1, y2))) {
            //计算内部区域
            if (b > hitTolerance * 2) {
                if (x < (Math.max(startPoint.x, endPoint.x) - hitTolerance)
                        && x > (Math.min(startPoint.x, endPoint.x) + hitTolerance)) {
                    // Inner ellipse shrunk by the tolerance. In the example, its half-height at
                    // x=100 is 30, so y from 20 to 80 falls in the hollow and is rejected. Only
                    // the ring around the outline selects a move.
                    float centerY2 = (float) Math.sqrt(Math.pow(b - hitTolerance, 2) * (1 - (Math.pow(x - x0, 2) / Math.pow(a - hitTolerance, 2))));

                    float y3 = -(y0 + centerY2);
                    float y4 = -(y0 - centerY2);

                    if (y >= Math.min(y3, y4) && y <= Math.max(y3, y4)) {
                        return false;
                    }
                }
            }

            mode = 3;
            return true;
        }

        return false;
    }

    /**
     * An x and y of -1 together mean the call carries no touch position. Drawing ignores such a
     * call, the stretch modes only redraw handles, and move mode reads it as a real coordinate.
     */
    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (startPoint == null || canvas == null) return;

        if (mode == 0) {//绘图模式
            if (x == -1 && y == -1) return;

            // The corners are rebuilt from start and end each time, which keeps the box
            // axis-aligned.
            endPoint = new CPoint(x, y);
            data.setPoint3(endPoint);
            cornerPointX = new CPoint(endPoint.x, startPoint.y);
            data.setPoint2(cornerPointX);
            cornerPointY = new CPoint(startPoint.x, endPoint.y);
            data.setPoint4(cornerPointY);

            drawOutline(canvas);
        } else if (mode == 1) {//拉伸节点X
            if (x != -1 && y != -1) {
                // When end and cornerPointX share x, the handle moves horizontally, and start
                // shifts by the same amount the other way, so the centre stays put. Example: start
                // (0,0), end (200,100) dragged to x=220 gives diff 20, end.x=220 and start.x=-20.
                if(endPoint.x == cornerPointX.x) {
                    float diffx = x - endPoint.x;
                    endPoint = new CPoint(x, endPoint.y);
                    data.setPoint3(endPoint);
                    cornerPointX = new CPoint(x, cornerPointX.y);
                    data.setPoint2(cornerPointX);
                    startPoint = new CPoint(startPoint.x - diffx, startPoint.y);
                    data.setPoint1(startPoint);
                    cornerPointY = new CPoint(cornerPointY.x - diffx, cornerPointY.y);
                    data.setPoint4(cornerPointY);
                } else {
                    // Otherwise end and cornerPointX are taken to share a row. The stretch then
                    // runs vertically, in the same mirrored way.
                    float diffy = y - endPoint.y;
                    endPoint = new CPoint(endPoint.x, y);
                    data.setPoint3(endPoint);
                    cornerPointX = new CPoint(cornerPointX.x, y);
                    data.setPoint2(cornerPointX);
                    startPoint = new CPoint(startPoint.x, startPoint.y - diffy);
                    data.setPoint1(startPoint);
                    cornerPointY = new CPoint(cornerPointY.x, cornerPointY.y - diffy);
                    data.setPoint4(cornerPointY);
                }
            }

            drawHandles(canvas);
        } else if (mode == 2) {//拉伸节点Y
            if (x != -1 && y != -1) {
                // Mirror of the first handle's logic, this time for the side through endPoint and
                // cornerPointY.
                if(endPoint.x == cornerPointY.x) {
                    float diffx = x - endPoint.x;
                    endPoint = new CPoint(x, endPoint.y);
                    data.setPoint3(endPoint);
                    cornerPointY = new CPoint(x, cornerPointY.y);
                    data.setPoint4(cornerPointY);
                    startPoint = new CPoint(startPoint.x - diffx, startPoint.y);
                    data.setPoint1(startPoint);
                    cornerPointX = new CPoint(cornerPointX.x - diffx, cornerPointX.y);
                    data.setPoint2(cornerPointX);
                } else {
                    float diffy = y - endPoint.y;
                    endPoint = new CPoint(endPoint.x, y);
                    data.setPoint3(endPoint);
                    cornerPointY = new CPoint(cornerPointY.x, y);
                    data.setPoint4(cornerPointY);
                    startPoint = new CPoint(startPoint.x, startPoint.y - diffy);
                    data.setPoint1(startPoint);
                    cornerPointX = new CPoint(cornerPointX.x, cornerPointX.y - diffy);
                    data.setPoint2(cornerPointX);
                }
            }

            drawHandles(canvas);
        } else if (mode == 3) {//移动
            // 初始化变量，防止操作过程中意外
            if (dragX == -1) dragX = x;
            if (dragY == -1) dragY = y;

            startPoint = new CPoint(
                    startPoint.x + x - dragX,
                    startPoint.y + y - dragY);
            data.setPoint1(startPoint);

            cornerPointX = new CPoint(
                    cornerPointX.x + x - dragX,
                    cornerPointX.y + y - dragY);
            data.setPoint2(cornerPointX);

            endPoint = new CPoint(
                    endPoint.x + x - dragX,
                    endPoint.y + y- dragY);
            data.setPoint3(endPoint);

            cornerPointY = new CPoint(
                    cornerPointY.x + x- dragX,
                    cornerPointY.y + y - dragY);
            data.setPoint4(cornerPointY);

            // Storing the current position makes each later call move the oval by the increment
            // since the previous call.
            dragX = x;
            dragY = y;

            //绘制
            drawHandles(canvas);
        }
    }

    /**
     * Preview used while drawing: a centre dot plus the oval inside the start-to-end box.
     */
    private void drawOutline(Canvas canvas) {
        canvas.drawCircle(
                Math.min(startPoint.x, endPoint.x) + Math.abs(startPoint.x - endPoint.x)/2,
                Math.min(startPoint.y, endPoint.y) + Math.abs(startPoint.y - endPoint.y)/2,
                handleRadius,
                fillPaint);
        canvas.drawOval(new RectF(
                Math.min(startPoint.x, endPoint.x),
                Math.min(startPoint.y, endPoint.y),
                Math.max(startPoint.x, endPoint.x),
                Math.max(startPoint.y, endPoint.y)),
                strokePaint);
    }

    /**
     * Edit preview that adds the two stretch handles, computed as in contains so that hits line up
     * with what is shown.
     */
    private void drawHandles(Canvas canvas) {
        canvas.drawCircle(
                Math.min(startPoint.x, endPoint.x) + Math.abs(startPoint.x - endPoint.x)/2,
                Math.min(startPoint.y, endPoint.y) + Math.abs(startPoint.y - endPoint.y)/2,
                handleRadius,
                fillPaint);
        canvas.drawOval(new RectF(
                Math.min(startPoint.x, endPoint.x),
                Math.min(startPoint.y, endPoint.y),
                Math.max(startPoint.x, endPoint.x),
                Math.max(startPoint.y, endPoint.y)),
                strokePaint);

        float aHandX = endPoint.x;
        if (endPoint.x != cornerPointX.x) {
            float min = Math.min(endPoint.x, cornerPointX.x);
            aHandX = min + Math.abs(endPoint.x - cornerPointX.x)/2 ;
        }

        float aHandY = endPoint.y;
        if (endPoint.y != cornerPointX.y) {
            float min = Math.min(endPoint.y, cornerPointX.y);
            aHandY = min + Math.abs(endPoint.y - cornerPointX.y)/2 ;
        }

        canvas.drawCircle(aHandX, aHandY, handleRadius, fillPaint);

        float bHandX = endPoint.x;
        if (endPoint.x != cornerPointY.x) {
            float min = Math.min(endPoint.x, cornerPointY.x);
            bHandX = min + Math.abs(endPoint.x - cornerPointY.x)/2 ;
        }

        float bHandY = endPoint.y;
        if (endPoint.y != cornerPointY.y) {
            float min = Math.min(endPoint.y, cornerPointY.y);
            bHandY = min + Math.abs(endPoint.y - cornerPointY.y)/2 ;
        }

        canvas.drawCircle(bHandX, bHandY, handleRadius, fillPaint);
    }

    @Override
    public void endTouch() {
        mode = 0;
        dragX = -1;
        dragY = -1;
    }
}
