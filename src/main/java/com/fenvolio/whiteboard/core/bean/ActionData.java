/*
 * Mutable record of one drawing action: a type and tag, up to four single points, a CPoint list, a
 * CPath segment list, and color, size, alpha, width and text content. Segments are added lazily
 * through addPoint. refreshByScale and refreshByXTemp change them in place by forwarding to each
 * CPath. copy builds a new record holding only the type, the tag, a copy of the CPoint list and
 * fresh copies of the four points; every other field keeps its default.
 */
package com.fenvolio.whiteboard.core.bean;

import java.util.ArrayList;
import java.util.List;

public class ActionData {
    int type;
    String tag;
    private List<CPoint> pointList2;
    CPoint point1;
    CPoint point2;
    CPoint point3;
    CPoint point4;
    List<CPath> pointList;
    int color;
    float size;
    int alpha;

    int width;

    String content;

    /**
     * Creates the list on first use, so a record that never had a segment added keeps pointList
     * null, and getPointList can return null.
     */
    public void addPoint(CPath cPath) {
        if (pointList == null) pointList = new ArrayList<>();
        pointList.add(cPath);
    }

    public ActionData copy() {
        ActionData action = new ActionData();
        action.setType(this.type);
        action.setTag(this.tag);
        // The new list shares the CPoint objects themselves with this record, whereas the four
        // single points below are rebuilt from their x and y.
        if (this.pointList2 != null) {
            List<CPoint> pointList2Tmp = new ArrayList<>();
            pointList2Tmp.addAll(this.pointList2);
            action.setPointList2(pointList2Tmp);
        }
        if (this.point1 != null) {
            CPoint point1 = new CPoint(this.point1.x, this.point1.y);
            action.setPoint1(point1);
        }
        if (this.point2 != null) {
            CPoint point2 = new CPoint(this.point2.x, this.point2.y);
            action.setPoint2(point2);
        }
        if (this.point3 != null) {
            CPoint point3 = new CPoint(this.point3.x, this.point3.y);
            action.setPoint3(point3);
        }
        if (this.point4 != null) {
            CPoint point4 = new CPoint(this.point4.x, this.point4.y);
            action.setPoint4(point4);
        }
        return action;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public CPoint getPoint1() {
        return point1;
    }

    public CPoint getPoint2() {
        return point2;
    }

    public CPoint getPoint3() {
        return point3;
    }

    public CPoint getPoint4() {
        return point4;
    }

    public List<CPath> getPointList() {
        return pointList;
    }

    public List<CPoint> getPointList2() {
        return pointList2;
    }

    public float getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Multiplies every segment coordinate by the factor, changing the stored CPath objects; e.g.
     * 1.5 turns (10, 4)-(20, 8) into (15, 6)-(30, 12). Does nothing when no segment was ever
     * added.
     */
    public void refreshByScale(float sacle) {
        if (pointList != null) {
            for (CPath cPath : pointList) {
                cPath.refreshByScale(sacle);
            }
        }
    }

    /**
     * Shifts only horizontal coordinates, so xTemp 30 moves (10, 4)-(20, 8) to (40, 4)-(50, 8); y
     * values stay as they were.
     */
    public void refreshByXTemp(int xTemp) {
        if (pointList != null) {
            for (CPath cPath : pointList) {
                cPath.refreshByXTemp(xTemp);
            }
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPoint1(CPoint point1) {
        this.point1 = point1;
    }

    public void setPoint2(CPoint point2) {
        this.point2 = point2;
    }

    public void setPoint3(CPoint point3) {
        this.point3 = point3;
    }

    public void setPoint4(CPoint point4) {
        this.point4 = point4;
    }

    public void setPointList(List<CPath> pointList) {
        this.pointList = pointList;
    }

    public void setPointList2(List<CPoint> pointList2) {
        this.pointList2 = pointList2;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
