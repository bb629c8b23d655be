/*
 * Represents a four-cornered shape that starts as an axis-aligned rectangle dragged out from one
 * corner. After that, each corner can be moved on its own or the whole shape can be translated. A
 * touch goes through contains, which picks a mode from the touch position, then drawMove, which
 * updates corners and draws through drawOutline, then endTouch, which clears the mode. The corners
 * are kept in outline order 1-2-3-4 with 1 and 3 diagonal, and each change is written into the
 * shared ActionData.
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
 * 特殊格式的四边形
 */
public class QuadAction extends PointAction {
    /**
     * Set from the first touch; point2 to point4 stay null until the first real drawMove derives
     * all three from point1 and the touch.
     */
    private CPoint point1;
    private CPoint point2;
    private CPoint point3;
    private CPoint point4;
    /**
     * These three values are given in dp and converted to pixels once in initPaints; hitRadius is
     * the half-size of each corner's grab square and the distance allowed from an edge.
     */
    private int hitRadius = 20;//命中半径
    private int pointRadius = 6;// 端点半径
    private int strokeWidth = 2;// 线宽度
    private Paint strokePaint, fillPaint; // 画线画笔 画端点画笔
    private boolean enabled = true;
    /**
     * Set by contains and read by drawMove and draw; contains and endTouch both reset it to 0.
     */
    private int mode = 0;     // 0 画线 1:拖着第一个结点  2：拖着第二个结点 3：拖着第三个结点 4：拖着第四个结点 5:拖着线条
    /**
     * Previous touch position during a whole-shape drag; -1 means none recorded yet.
     */
    private float downX = -1;
    private float downY = -1;

    /**
     * 通过起始点生成实例
     */
    public QuadAction(float x, float y) {
        point1 = new CPoint(x, y);
        initPaints();
        data = new ActionData();
        data.setType(8);// 四边形类型
        data.setPoint1(point1);
        // Only point1 exists at this stage, so the other three corners go into the data as null.
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }

    private void initPaints() {
        hitRadius = DimensionUtil.dipToPx(null, hitRadius);
        pointRadius = DimensionUtil.dipToPx(null, pointRadius);
        strokeWidth = DimensionUtil.dipToPx(null, strokeWidth);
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
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Action copy() {
        // The copy is built from the current data and inherits the drag mode, while this instance
        // returns to 0 so draw renders it again.
        QuadAction action = new QuadAction(data);
        action.mode = this.mode;
        this.mode = 0;
        return action;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void reset() {
        // All corners move to the same negative position instead of null; isEmpty still reports
        // true, because point1 and point3 now coincide.
        point1 = new CPoint(-100, -100);
        point2 = new CPoint(-100, -100);
        point3 = new CPoint(-100, -100);
        point4 = new CPoint(-100, -100);

        data.setPoint1(point1);
        data.setPoint2(point2);
        data.setPoint3(point3);
        data.setPoint4(point4);
    }

    @Override
    public CPoint getStartPoint() {
        if (point1 == null || point2 == null || point3 == null || point4 == null) {
            return null;
        }
        // Each bound starts at -1 and takes the first corner's value, then widens through Math.max
        // or Math.min over the remaining corners.
        float minX = -1, maxX = -1, minY = -1, maxY = -1;
        for (int i = 0; i < 4; i++) {
            CPoint point = null;
            switch (i) {
                case 0:
                    point = point1;
                    break;
                case 1:
                    point = point2;
                    break;
                case 2:
                    point = point3;
                    break;
                case 3:
                    point = point4;
                    break;
            }
            //求最大最小值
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
        // Centre of the bounding box: corners (10,10), (50,10), (50,30) and (10,30) give (10 +
        // 40/2, 10 + 20/2) = (30,20).
        float newX = minX + Math.abs(maxX - minX) / 2;
        float newY = minY + Math.abs(maxY - minY) / 2;
        return new CPoint(newX, newY);
    }

    @Override
    public boolean isEmpty() {
        // Only the diagonal 1-3 is measured: the shape is empty until point3 exists and differs
        // from point1 by at least pointRadius on one axis, so with pointRadius 6, point1 (10,10)
        // and point3 (14,13) still count as empty.
        if ((point1 == null || point3 == null) || (Math.abs(point1.x - point3.x) < pointRadius && Math.abs(point1.y - point3.y) < pointRadius)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据当前模式处理拖动并绘制
     */
    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (point1 == null || canvas == null) {
            return;
        }
        if (mode == 0) {//画新的四边形
            // Unlike the line, the sentinel (-1,-1) draws nothing before the shape has size.
            if (x == -1 && y == -1) {
                return;
            } else {
                // The touch becomes the opposite corner and the other two complete an axis-aligned
                // rectangle: point1 (10,10) and touch (50,30) give point2 (50,10) and point4
                // (10,30).
                point3 = new CPoint(x, y);
                data.setPoint3(point3);

                //初始化剩下两个点
                point2 = new CPoint(point3.x, point1.y);
                data.setPoint2(point2);

                point4 = new CPoint(point1.x, point3.y);
                data.setPoint4(point4);
                drawOutline(canvas);
            }
        } else if (mode > 0 && mode < 5) {//拖动某个顶点
            if (x != -1 && y != -1) {
                switch (mode) {
                    case 1:
                        point1 = new CPoint(x, y);
                        data.setPoint1(point1);
                        break;
                    case 2:
                        point2 = new CPoint(x, y);
                        data.setPoint2(point2);
                        break;
                    case 3:
                        point3 = new CPoint(x, y);
                        data.setPoint3(point3);
                        break;
                    case 4:
                        point4 = new CPoint(x, y);
                        data.setPoint4(point4);
                        break;
                }
            }
            drawOutline(canvas);
        } else if (mode == 5) {//拖动整个图形
            /* 平移线段的公式，比如说，线段从（X1，Y1）移动到（X2，Y2）的平移公式为：

　　Δx=X2-X1;

　　Δy=Y2-Y1;

　　则XN = X0+Δx;

　　YN = Y0+Δy;
              */

            if (x == -1 && y == -1) {
                // (-1,-1) keeps the shape and only redraws.
                drawOutline(canvas);
                return;
            }
            // The first move after contains records the current position, so that call shifts the
            // shape by zero.
            if (downX == -1) {
                downX = x;
            }
            if (downY == -1) {
                downY = y;
            }
            /* 平移所有点的坐标 */
            float tStartX = point1.x + x - downX;
            float tStartY = point1.y + y - downY;
            point1 = new CPoint(tStartX, tStartY);
            data.setPoint1(point1);

            float tEndX = point2.x + x - downX;
            float tEndY = point2.y + y - downY;
            point2 = new CPoint(tEndX, tEndY);
            data.setPoint2(point2);

            tEndX = point3.x + x - downX;
            tEndY = point3.y + y - downY;
            point3 = new CPoint(tEndX, tEndY);
            data.setPoint3(point3);

            tEndX = point4.x + x - downX;
            tEndY = point4.y + y - downY;
            point4 = new CPoint(tEndX, tEndY);
            data.setPoint4(point4);

            /* 保存本次眺位后的坐标为下次偏移提供数据 */
            downX = x;
            downY = y;

            drawOutline(canvas);
        }
    }

    /**
     * The closed path runs 1-2-3-4-1, the same edges contains tests, and the four corner dots are
     * drawn on top of it.
     */
    private void drawOutline(Canvas canvas) {
        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point4.x, point4.y);
        path.lineTo(point1.x, point1.y);
        canvas.drawPath(path, strokePaint);
        // 画四个顶点
        canvas.drawCircle(point1.x, point1.y, pointRadius, fillPaint);
        canvas.drawCircle(point2.x, point2.y, pointRadius, fillPaint);
        canvas.drawCircle(point3.x, point3.y, pointRadius, fillPaint);
        canvas.drawCircle(point4.x, point4.y, pointRadius, fillPaint);
    }

    public QuadAction(ActionData data) {
        initPaints();
        this.data = data.copy();
        point1 = this.data.getPoint1();
        point2 = this.data.getPoint2();
        point3 = this.data.getPoint3();
        point4 = this.data.getPoint4();

        this.tag = this.data.getTag();
    }

    @Override
    public void draw(Canvas canvas) {
        // While a drag mode is set, drawMove does the drawing and draw renders nothing.
        if (this.mode != 0) {
            return;
        }
        // Only point1 and point2 are checked here before all four corners are read.
        if (point1 == null || point2 == null || !isEnabled()) {
            return;
        }
        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point4.x, point4.y);
        path.lineTo(point1.x, point1.y);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean contains(float x, float y) {
        // Each hit test starts from mode 0 with the drag origin cleared, so a miss leaves the
        // shape idle.
        mode = 0;
        downX = -1;
        downY = -1;
        if (!enabled || point1 == null || point2 == null) {
            return false;
        }

        /*
        * 第一步判断是否拖动第一个点
        **/
        if (x < point1.x + hitRadius && x > point1.x - hitRadius && y < point1.y + hitRadius && y > point1.y - hitRadius) {
            mode = 1;
            return true;
        }

        /*
        * 第二步判断是否拖动第二个点
        **/
        if (x < point2.x + hitRadius && x > point2.x - hitRadius && y < point2.y + hitRadius && y > point2.y - hitRadius) {
            mode = 2;
            return true;
        }

        /*
        * 第三步判断是否拖动第三个点
        **/
        if (x < point3.x + hitRadius && x > point3.x - hitRadius && y < point3.y + hitRadius && y > point3.y - hitRadius) {
            mode = 3;
            return true;
        }

        /*
        * 第四步判断是否拖动第四个点
        **/
        if (x < point4.x + hitRadius && x > point4.x - hitRadius && y < point4.y + hitRadius && y > point4.y - hitRadius) {
            mode = 4;
            return true;
        }

        /*
        * 第五步判断是否拖动整个图形
        * 对每条边，先判断点是否在两端点外扩 hitRadius 的矩形区域内
        * 再根据直线方程判断点到直线的距离是否小于 hitRadius
        **/
        CPoint cPoint1;
        CPoint cPoint2;
        // The edges are visited in outline order, the last one closing 4 back to 1; only touches
        // near an edge select the whole shape, not touches in its interior.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0://1-2
                    cPoint1 = point1;
                    cPoint2 = point2;
                    break;
                case 1://2-3
                    cPoint1 = point2;
                    cPoint2 = point3;
                    break;
                case 2://3-4
                    cPoint1 = point3;
                    cPoint2 = point4;
                    break;
                default://4-1
                    cPoint1 = point4;
                    cPoint2 = point1;
            }



            // The edge's bounding box widened by hitRadius rejects touches beyond the edge's ends
            // before the distance test.
            if (!(x < Math.min(cPoint1.x, cPoint2.x) - hitRadius || x > Math.max(cPoint1.x, cPoint2.x) + hitRadius)
                    && !(y < Math.min(cPoint1.y, cPoint2.y) - hitRadius || y > Math.max(cPoint1.y, cPoint2.y) + hitRadius)) {

                // Equal x values would make the slope a division by zero, so a vertical edge is
                // tested directly; its y range includes the endpoints.
                if (cPoint1.x == cPoint2.x) {//垂直线 单独处理
                    /**
                     * 垂直线斜率不存在，y 需在两端点之间，x 在线两侧 hitRadius 范围内
                     */
                    if (!(y < Math.min(cPoint1.y, cPoint2.y) || y > Math.max(cPoint1.y, cPoint2.y))) {
                        if (x > cPoint1.x - hitRadius && x < cPoint1.x + hitRadius) {
                            mode = 5;
                            return true;
                        }
                    }
                } else {
                    //非垂线：把直线上下平移，使其与原线的距离为 hitRadius，-y 在两条平移线之间即命中
                    //sqrt来自勾股定理
                    //斜率计算公式 k=(y2-y1)/(x2-x1)  y 取负，把屏幕坐标转为数学坐标
                    float k = (-cPoint1.y - (-cPoint2.y)) / (cPoint1.x - cPoint2.x);//斜率k
                    //直线方程 k x + c = y 则 c = y - k * x
                    double c = -cPoint1.y - k * cPoint1.x;

                    //平移线方程式 y = kx + c ± hitRadius * sqrt(k*k+1)
                    float yMax = (float) (c + hitRadius * Math.sqrt(Math.pow(k, 2) + 1));
                    float yMin = (float) (c - hitRadius * Math.sqrt(Math.pow(k, 2) + 1));
                    if (-y < Math.max(yMax + k * x, yMin + k * x) && -y > Math.min(yMax + k * x, yMin + k * x)) {
                        mode = 5;
                        return true;
                    }
                }
            }

        }

        // No corner or edge was near the touch, so mode stays 0 and no drag starts.
        return false;
    }

    @Override
    public void endTouch() {
        // Clearing the mode lets draw render again, and clearing the origin makes the next
        // translation start with a zero shift.
        mode = 0;
        downX = -1;
        downY = -1;
    }


}
