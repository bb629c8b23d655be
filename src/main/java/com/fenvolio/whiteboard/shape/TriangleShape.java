/*
 * Implements an editable triangle whose three vertices are mirrored into an ActionData record of
 * type 7. A new triangle starts from one vertex, and drawMove shapes it from the drag. Once
 * contains has picked a handle, drawMove moves one vertex or the whole shape instead. contains,
 * drawMove and endTouch share selectedHandle and lastX/lastY, so a gesture runs contains, then
 * drawMove per move, then endTouch. While a handle is selected, draw paints nothing and drawMove
 * paints the outline with vertex dots.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * 三角形
 */
public class TriangleShape extends PointAction {

    private CPoint point1, point2, point3;
    /** 选取时的触摸判定范围 */
    private int hitRadius = 20;
    /** 顶点圆点半径 */
    private int handleRadius = 6;
    /** 线宽 */
    private int strokeWidth = 2;
    private boolean enabled = true;
    /**
     * 0 means no selection and also the creation drag in drawMove; 1 to 3 pick a vertex; 4 picks
     * the whole shape for translation.
     */
    private int selectedHandle = 0;
    /**
     * Previous touch during translation; -1 means none yet, so the first move shifts by zero.
     */
    private float lastX = -1, lastY = -1;
    private Paint strokePaint, fillPaint;

    /**
     * Only point1 is set here; point2 and point3 stay null, so isEmpty is true and draw paints
     * nothing until drawMove fills them.
     */
    public TriangleShape(float sx, float sy) {
        point1 = new CPoint(sx, sy);
        initPaints();

        data = new ActionData();
        data.setType(7);
        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
    }

    /**
     * Passes the defaults through DimensionUtil.dpToPx and overwrites them in place, so it must
     * run only once per instance; each constructor calls it once.
     */
    private void initPaints() {
        hitRadius = DimensionUtil.dpToPx(null, hitRadius);
        handleRadius = DimensionUtil.dpToPx(null, handleRadius);
        strokeWidth = DimensionUtil.dpToPx(null, strokeWidth);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    @Override
    public void setEnabled(boolean e) {
        enabled = e;
    }

    @Override
    public Action copy() {
        // The copy takes over the current selection and this instance is cleared, so only the copy
        // continues the edit.
        TriangleShape copy = new TriangleShape(data);
        copy.selectedHandle = this.selectedHandle;
        selectedHandle = 0;
        return copy;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void reset() {
        // All vertices go to the same point, so isEmpty then reports true.
        point1 = new CPoint(-100, -100);
        point2 = new CPoint(-100, -100);
        point3 = new CPoint(-100, -100);

        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
    }

    @Override
    public CPoint getStartPoint() {
        if(point1 == null || point2 == null || point3 ==null)
            return null;

        // The result is the centre of the vertices' bounding box, with -1 marking a bound not yet
        // set. Example: (100,50), (60,150), (140,150) span x 60..140 and y 50..150, giving
        // (100,100).
        float minX = -1, maxX = -1, minY = -1, maxY = -1;
        for (int i = 0; i < 3; i++) {
            CPoint m = null;
            switch (i) {
                case 0:
                    m = point1;
                    break;
                case 1:
                    m = point2;
                    break;
                case 2:
                    m = point3;
                    break;
                default:
                    m = point1;
                    break;
            }
            if(maxX == -1){
                maxX =  m.x;
            }else{
                maxX = Math.max(maxX, m.x);
            }

            if(maxY == -1){
                maxY =  m.y;
            }else{
                maxY = Math.max(maxY, m.y);
            }
            if(minX == -1){
                minX =  m.x;
            }else{
                minX = Math.min(minX, m.x);
            }

            if(minY == -1){
                minY =  m.y;
            }else{
                minY = Math.min(minY, m.y);
            }
        }


        float x = minX + Math.abs(maxX - minX) / 2;
        float y = minY + Math.abs(maxY - minY) / 2;
        return new CPoint(x, y);
    }

    @Override
    public boolean isEmpty() {
        if (point1 == null || point2 == null) {
            return true;
        }
        // Empty while point2 lies within handleRadius of point1 on both axes, as after a tap
        // without a real drag; point3 is not checked.
        if (Math.abs(point1.x - point2.x) < (handleRadius) && Math.abs(point1.y - point2.y) < (handleRadius)) {
            return true;
        }
        return false;
    }

    @Override
    public void drawMove(float xx, final float yy, Canvas canvas) {
        if (point1 == null || canvas == null) {
            return ;
        }
        // Creation drag: the touch becomes point2, and point3 is its mirror across the vertical
        // through point1, giving an isosceles triangle with apex point1. Example: point1 (100,50)
        // and touch (60,150) give point3 (140,150).
        if (selectedHandle == 0) {
            if (xx == -1 && yy == -1) return;
            point2 = new CPoint(xx, yy);
            data.setPoint2(point2);

            float x3 = point1.x * 2 - xx;
            point3 = new CPoint(x3, yy);
            data.setPoint3(point3);

            drawShape(canvas);
        } else if (selectedHandle > 0 && selectedHandle < 4) {
            // The chosen vertex jumps to the touch; a (-1,-1) touch leaves it in place, but the
            // shape is still redrawn.
            if (xx != -1 && yy != -1) {
                switch (selectedHandle) {
                    case 1:
                        point1 = new CPoint(xx, yy);
                        data.setPoint1(point1);
                        break;
                    case 2:
                        point2 = new CPoint(xx, yy);
                        data.setPoint2(point2);
                        break;
                    case 3:
                        point3 = new CPoint(xx, yy);
                        data.setPoint3(point3);
                        break;
                }
            }
            drawShape(canvas);
        } else if (selectedHandle == 4) {// 平移对象
            // Every vertex shifts by the change since the previous move, so the grab offset is
            // kept.
            if (lastX == -1)
                lastX = xx;
            if (lastY == -1)
                lastY = yy;

            point1 = new CPoint(point1.x + xx - lastX, point1.y + yy - lastY);
            data.setPoint1(point1);
            point2 = new CPoint(point2.x + xx - lastX, point2.y + yy - lastY);
            data.setPoint2(point2);
            point3 = new CPoint(point3.x + xx - lastX, point3.y + yy - lastY);
            data.setPoint3(point3);

            lastX = xx;
            lastY = yy;
            drawShape(canvas);
        }
    }

    private void drawShape(Canvas c) {
        Path path = new Path();
        path.moveTo(this.point1.x, this.point1.y);
        path.lineTo(this.point2.x, point2.y);
        path.lineTo(this.point3.x, point3.y);
        path.lineTo(this.point1.x, point1.y);
        c.drawPath(path, strokePaint);

        // Draw handles in selected state
        c.drawCircle(point1.x, point1.y, handleRadius, fillPaint);
        c.drawCircle(point2.x, point2.y, handleRadius, fillPaint);
        c.drawCircle(point3.x, point3.y, handleRadius, fillPaint);
    }


    public TriangleShape(ActionData data) {
        initPaints();
        this.data = data.copy();
        this.point1 = this.data.getPoint1();
        this.point2 = this.data.getPoint2();
        this.point3 = this.data.getPoint3();
        this.tag = this.data.getTag();
    }

    @Override
    public void draw(Canvas canvas) {
        // While a handle is selected, drawMove paints the shape, so drawing here would add a
        // second outline.
        if (selectedHandle != 0) {
            return;
        }
        if (point1 == null || point2 == null || !isEnabled()) return;

        Path path = new Path();
        path.moveTo(this.point1.x, this.point1.y);
        path.lineTo(this.point2.x, point2.y);
        path.lineTo(this.point3.x, point3.y);
        path.lineTo(this.point1.x, point1.y);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean contains(float x, float y) {
        // Each hit test first clears the previous selection and translation state, so a miss
        // leaves selectedHandle at 0.
        selectedHandle = 0;
        lastX = -1;
        lastY = -1;
        // Vertices are tested before edges, in the order point1, point2, point3, each inside an
        // open square of half-side hitRadius, so overlapping vertices go to the lower number.
        if (!enabled || point1 == null || point2 == null)
            return false;
        // 选中顶点
        if (x < point1.x + hitRadius && x > point1.x - hitRadius
                && y < point1.y + hitRadius && y > point1.y - hitRadius) {
            selectedHandle = 1;
            return true;
        }
        if (x < point2.x + hitRadius && x > point2.x - hitRadius
                && y < point2.y + hitRadius && y > point2.y - hitRadius) {
            selectedHandle = 2;
            return true;
        }
        if (x < point3.x + hitRadius && x > point3.x - hitRadius
                && y < point3.y + hitRadius && y > point3.y - hitRadius) {
            selectedHandle = 3;
            return true;
        }
        // 选中线段
        // kx+b + r*sqrt(k*k+1) = y
        // kx+b - r*sqrt(k*k+1) = y
        for (int i = 0; i < 3; i++) {
            // Edges are point1-point2, point2-point3 and point3-point1; a hit on any edge selects
            // handle 4.
            CPoint m = null;
            CPoint n = null;
            switch (i) {
                case 0:
                    m = point1;
                    n = point2;
                    break;
                case 1:
                    m = point2;
                    n = point3;
                    break;
                case 2:
                    m = point3;
                    n = point1;
                    break;
            }
            // Quick reject: the touch must lie in the edge's bounding box grown by hitRadius.
            if (x < Math.min(m.x, n.x) - hitRadius
                    || x > Math.max(m.x, n.x) + hitRadius
                    || y < Math.min(m.y, n.y) - hitRadius
                    || y > Math.max(m.y, n.y) + hitRadius)
                continue;
            // A vertical edge has no slope, so y must fall within the edge's own span and x within
            // hitRadius of it.
            if (m.x == n.x) {
                if (!(y < Math.min(m.y, n.y)) && !(y > Math.max(m.y, n.y)) && x > m.x - hitRadius && x < m.x + hitRadius) {
                    selectedHandle = 4;
                    return true;
                }
            } else {
                // y 轴取反后计算
                float my = -m.y;
                float ny = -n.y;
                // With y negated, the edge is y = kx + b. Adding ±hitRadius*sqrt(k²+1) to b gives
                // the parallel lines at perpendicular distance hitRadius. Example: m (0,0), n
                // (100,100) give k -1, b 0 and offsets ±28.3 for hitRadius 20; at x 50 the band is
                // -78.3..-21.7, and y 50 (-y -50) hits.
                float k = (my - ny) / (m.x - n.x);
                float b = my - k * m.x;
                float u = (float) (b + this.hitRadius * Math.sqrt((Math.pow(k, 2)) + 1));
                float d = (float) (b - this.hitRadius * Math.sqrt((Math.pow(k, 2)) + 1));
                float yMax = k * x + u;
                float yMin = k * x + d;
                if (-y < Math.max(yMax, yMin) && -y > Math.min(yMax, yMin)) {
                    selectedHandle = 4;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void endTouch() {
        // Clearing the selection lets draw paint the outline again and drops the translation
        // anchor.
        selectedHandle = 0;
        lastX = -1;
        lastY = -1;
    }
}
