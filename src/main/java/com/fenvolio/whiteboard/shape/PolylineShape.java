/*
 * Models a polygon built one vertex per touch, closed by ending a segment near the first vertex.
 * points holds the vertices, and path is the Android Path that draw strokes. drawMove adds
 * vertices while drawing, or moves or stretches them while editing, and rebuildPath keeps path in
 * step. contains sets selectedIndex for the next gesture: a 1-based vertex number to stretch, -1
 * to move the whole shape, or 0 to draw. endTouch resets that state so draw takes over again.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class PolylineShape extends PointAction {

    private Paint fillPaint;

    private Paint strokePaint;

    /**
     * Outline built from points, and rebuilt whenever vertices are moved or replaced.
     */
    private Path path;

    private int hitTolerance = 20;

    private int handleRadius = 6;

    private int strokeWidth = 2;

    /**
     * When closed, the last entry duplicates the first, so a closed triangle holds four entries.
     */
    private List<CPoint> points = new ArrayList<>();

    /**
     * 最新划过的点
     */
    private float lastX = -1;
    private float lastY = -1;

    private boolean enabled = true;

    /**
     * Guards drawMove against a nested call while one is still running.
     */
    private boolean drawing = false;

    /**
     * 0为绘图或选中不做移动操作
     * -1为移动图形
     * 其他数值为拉伸对应顶点
     */
    private int selectedIndex = 0;

    public PolylineShape(float touchX, float touchY) {
        CPoint startPoint = new CPoint(touchX, touchY);
        points.add(startPoint);

        initPaints();

        data = new ActionData();
        data.setType(9);
        data.setPointList2(points);

        path = new Path();
        path.moveTo(touchX, touchY);
    }

    /**
     * Restores a polygon from a copy of stored data and rebuilds path from its vertices.
     */
    public PolylineShape(ActionData actionData) {
        initPaints();

        this.data = actionData.copy();

        points = this.data.getPointList2();

        tag = this.data.getTag();

        rebuildPath();
    }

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

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    /**
     * Leaves path null when points is empty; draw checks for that case.
     */
    private void rebuildPath() {
        path = null;
        for (CPoint point : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Hands the active vertex or move selection over to the copy and clears it here.
     */
    @Override
    public Action copy() {
        PolylineShape copy = new PolylineShape(data);
        copy.selectedIndex = this.selectedIndex;
        this.selectedIndex = 0;
        return copy;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Moves each vertex to one fixed negative point in place, keeping the vertex count.
     */
    @Override
    public void reset() {
        List<CPoint> tmp = new ArrayList<>();
        for (CPoint point : points) {
            point.x = -100f;
            point.y = -100f;
            tmp.add(point);
        }

        points = new ArrayList<>();
        points.addAll(tmp);

        rebuildPath();
    }

    /**
     * Returns the centre of the vertices' bounding box, or null for an open or too-short polygon.
     */
    @Override
    public CPoint getStartPoint() {
        if (isEmpty()) return null;

        float maxX = -1;
        float maxY = -1;
        float minX = -1;
        float minY = -1;

        for (CPoint point : points) {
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
     * A polygon counts as finished only with at least three entries whose first and last are
     * within hitTolerance on both axes.
     */
    @Override
    public boolean isEmpty() {
        return points.size() >= 3 && isNear(points.get(0), points.get(points.size() - 1)) ? false : true;
    }

    private boolean isNear(CPoint c1, CPoint c2) {
        if (Math.abs(c1.x - c2.x) < hitTolerance && Math.abs(c1.y - c2.y) < hitTolerance) {
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (selectedIndex != 0) return;
        if (path == null) return;

        if (!isEnabled()) return;

        canvas.drawPath(path, strokePaint);
    }

    /**
     * Tests vertices first, then edges. Vertex hits take priority and give the vertex's 1-based
     * position. Fewer than four entries means no closed shape yet, so nothing can be selected.
     */
    @Override
    public boolean contains(float x, float y) {
        selectedIndex = 0;
        lastX = -1;
        lastY = -1;
        if (!enabled) return false;

        if (points.size() < 4) return false;

        for (int i = 0; i < points.size() - 1; i++) {
            CPoint cPoint1 = points.get(i);
            CPoint cPoint2 = points.get(i + 1);

            if (x < cPoint1.x + hitTolerance &&
                    x > cPoint1.x - hitTolerance &&
                    y < cPoint1.y + hitTolerance &&
                    y > cPoint1.y - hitTolerance) {
                selectedIndex = i + 1;
                return true;
            }

            if (x < cPoint2.x + hitTolerance &&
                    x > cPoint2.x - hitTolerance &&
                    y < cPoint2.y + hitTolerance &&
                    y > cPoint2.y - hitTolerance) {
                selectedIndex = i + 2;
                return true;
            }
        }


        //判断是否靠近某条线段
        for (int i = 0; i < points.size() - 1; i++) {
            CPoint cPoint1 = points.get(i);
            CPoint cPoint2 = points.get(i + 1);

            // Skips edges whose tolerance-padded bounding box does not contain the touch.
            if (x < Math.min(cPoint1.x, cPoint2.x) - hitTolerance) continue;// x左边区域
            if (x > Math.max(cPoint1.x, cPoint2.x) + hitTolerance) continue;// x右边区域
            if (y < Math.min(cPoint1.y, cPoint2.y) - hitTolerance) continue;// y上边区域
            if (y > Math.max(cPoint1.y, cPoint2.y) + hitTolerance) continue;// y下面区域

            // A vertical edge has no slope, so it is tested directly against its x range.
            if (cPoint1.x == cPoint2.x) {
                if (y < Math.min(cPoint1.y, cPoint2.y)) continue;
                if (y > Math.max(cPoint1.y, cPoint2.y)) continue;
                if (x > (cPoint1.x - hitTolerance) && x < (cPoint1.x + hitTolerance)) {
                    selectedIndex = -1;
                    return true;
                }
                continue;
            }

            //直线区域（y轴取反计算）
            float negY1 = -cPoint1.y;
            float k = (negY1 - -cPoint2.y) / (cPoint1.x - cPoint2.x);//斜率
            double b1 = negY1 - cPoint1.x * k;//截距
            float upperB = (float) (hitTolerance * Math.sqrt(Math.pow(k, 2) + 1) + b1);
            float lowerB = (float) (b1 - hitTolerance * Math.sqrt(Math.pow(k, 2) + 1));
            float kx = k * x;
            float y1 = upperB + kx;
            float y2 = kx + lowerB;
            float negY = -y;
            if (negY < Math.max(y1, y2) && negY > Math.min(y1, y2)) {
                selectedIndex = -1;
                return true;
            }
        }

        return false;
    }

    @Override
    public void drawMove(float x, float y, Canvas canvas) {
        if (points.size() == 0 || canvas == null) return;
        if (drawing) return;
        drawing = true;
        //描绘
        if (selectedIndex == 0) {//画线模式
            if (x != -1 && y != -1) {
                lastX = x;
                lastY = y;
            }

            //绘制已有路径
            canvas.drawPath(path, strokePaint);

            if (x != -1 && y != -1) {
                //绘制现有边缘
                Path path1 = new Path();
                path1.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
                path1.lineTo(x, y);
                canvas.drawPath(path1, strokePaint);
                //绘制现有顶点
                canvas.drawCircle(x, y, handleRadius, fillPaint);
            } else {
                // Commits the last tracked position unless it sits close to the previous vertex,
                // which filters out taps. Near the first vertex, with three or more entries, the
                // point snaps exactly onto it so that isEmpty sees the polygon as closed.
                if (lastX != -1 && lastY != -1
                        && !isNear(points.get(points.size() - 1), new CPoint(lastX, lastY))) {
                    if (points.size() >= 3 && isNear(points.get(0), new CPoint(lastX, lastY))) {
                        lastX = points.get(0).x;
                        lastY = points.get(0).y;
                    }
                    CPoint cPoint = new CPoint(lastX, lastY);
                    points.add(cPoint);

                    path.lineTo(lastX, lastY);

                    canvas.drawPath(path, strokePaint);

                    //绘制现有顶点
                    canvas.drawCircle(lastX, lastY, handleRadius, fillPaint);
                }
                lastX = -1;
                lastY = -1;
            }

            //绘制现有顶点
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }
        } else if (selectedIndex == -1) {// 移动图形
            // 抬起时保持原位
            if (x == -1 && y == -1) {
                x = lastX;
                y = lastY;
            }
            // 初始化
            if (lastX == -1) lastX = x;
            if (lastY == -1) lastY = y;

            // Builds a new shifted list rather than changing vertices in place, then hands it back
            // to data.
            List<CPoint> tmp = new ArrayList<>();
            for (CPoint point : points) {
                tmp.add(new CPoint(
                        point.x + x - lastX,
                        point.y + y - lastY));
            }
            points = tmp;
            data.setPointList2(points);

            rebuildPath();

            //绘制
            canvas.drawPath(path, strokePaint);
            //绘制现有顶点
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }

            lastX = x;
            lastY = y;

        } else if (selectedIndex > 0 && selectedIndex <= points.size()) {//拉伸节点
            if (x != -1 && y != -1) {
                CPoint cPoint = new CPoint(x, y);

                // 初始化
                if (lastX == -1) lastX = x;
                if (lastY == -1) lastY = y;

                int pIndex = selectedIndex - 1;
                // The first and last entries are the same closing vertex, so both are replaced
                // with one point to keep the polygon closed.
                if (selectedIndex == points.size() || selectedIndex == 1) {//该点为闭合点，对0和最后一个点都进行替换并保持闭合
                    points.remove(0);
                    points.remove(points.size() - 1);

                    points.add(0, cPoint);
                    points.add(cPoint);
                } else {
                    points.remove(pIndex);
                    points.add(pIndex, cPoint);
                }
            }

            rebuildPath();

            //绘制
            canvas.drawPath(path, strokePaint);
            //绘制现有顶点
            for (CPoint point : points) {
                canvas.drawCircle(point.x, point.y, handleRadius, fillPaint);
            }
        }

        // Cleared only at the end. An early return above leaves it false, because that return
        // happens before the flag is set.
        drawing = false;
    }

    @Override
    public void endTouch() {
        selectedIndex = 0;
        lastX = -1;
        lastY = -1;
    }
}
