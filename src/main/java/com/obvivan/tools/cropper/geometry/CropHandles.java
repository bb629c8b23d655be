/*
 * Hit-tests a touch point against a rectangle to pick which crop handle it grabs, then measures
 * how far the touch lies from that handle's reference point. findHandle returns a corner, an edge,
 * CENTER for the interior, or null when nothing is hit. computeHandleOffset takes such a handle
 * and must not receive null, because a Java switch on a null enum throws NullPointerException.
 * Both methods are stateless and take the rectangle as separate left, top, right and bottom
 * floats.
 */
package com.obvivan.tools.cropper.geometry;

import android.graphics.PointF;
import com.obvivan.tools.cropper.window.handle.CropHandle;

public class CropHandles {

    /**
     * Bounds are inclusive, so a point lying exactly on the border counts as inside.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Checks run in a fixed priority order: the nearest corner if it is within targetRadius, then
     * the top, bottom, left and right edges, then the interior as CENTER, and otherwise null.
     */
    public static CropHandle findHandle(float x, float y, float left, float top, float right, float bottom,
                                        float targetRadius) {
        CropHandle snapHandle = null;
        // Starting at positive infinity means the first corner is always taken as the initial
        // candidate.
        float distance = Float.POSITIVE_INFINITY;
        float distToHandle;
        distToHandle = PointDistance.distance(x, y, left, top);
        // The comparison is strict, so on a tie the earlier corner wins, in the order top-left,
        // top-right, bottom-left, bottom-right.
        if (distToHandle < distance) {
            snapHandle = CropHandle.TOP_LEFT;
            distance = distToHandle;
        }
        distToHandle = PointDistance.distance(x, y, right, top);
        if (distToHandle < distance) {
            snapHandle = CropHandle.TOP_RIGHT;
            distance = distToHandle;
        }
        distToHandle = PointDistance.distance(x, y, left, bottom);
        if (distToHandle < distance) {
            snapHandle = CropHandle.BOTTOM_LEFT;
            distance = distToHandle;
        }
        distToHandle = PointDistance.distance(x, y, right, bottom);
        if (distToHandle < distance) {
            snapHandle = CropHandle.BOTTOM_RIGHT;
            distance = distToHandle;
        }

        // Only the single nearest corner is tested against the radius, inclusively; the edge tests
        // run only when that corner is farther away.
        if (distance <= targetRadius) {
            return snapHandle;
        }
        // Example with rect (0,0,100,100), radius 10 and touch (50,5), assuming no corner is
        // within the radius: 0<50<100 and |5-0|=5≤10, so TOP. Top is tested before bottom, so in a
        // rect shorter than twice the radius a point near both edges gets TOP.
        if (isNearHorizontalEdge(x, y, left, right, top, targetRadius)) {
            return CropHandle.TOP;
        }
        if (isNearHorizontalEdge(x, y, left, right, bottom, targetRadius)) {
            return CropHandle.BOTTOM;
        }

        // Left is tested before right, so in a rect narrower than twice the radius a point near
        // both edges resolves to LEFT.
        if (isNearVerticalEdge(x, y, left, top, bottom, targetRadius)) {
            return CropHandle.LEFT;
        }
        if (isNearVerticalEdge(x, y, right, top, bottom, targetRadius)) {
            return CropHandle.RIGHT;
        }
        // Reached only when the point is outside every corner radius and every edge band.
        if (isInsideRect(x, y, left, top, right, bottom)) {
            return CropHandle.CENTER;
        }
        return null;
    }

    /**
     * The x bounds are strict, so x exactly equal to left or right is never treated as a
     * horizontal edge hit.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right,
            float edgeY, float radius) {
        return ((x > left) && (x < right) && (Math.abs(y - edgeY) <= radius));

    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX,
         float top, float bottom, float radius) {
        return ((Math.abs(x - edgeX) <= radius) && (y > top) && (y < bottom));
    }

    /**
     * Writes the handle's reference point minus the touch point (mpx, mpy) into both fields of
     * outHandleOffset, so adding the offset to the touch gives back the reference point. ntlx,
     * ntly, bbrx and bbry are used as left, top, right and bottom.
     */
    public static void computeHandleOffset(CropHandle handle, float mpx, float mpy,
                                           float ntlx,
                                           float ntly,
                                           float bbrx,
                                           float bbry, PointF outHandleOffset) {
        float offsetX = 0f;
        float offsetY = 0f;

        switch (handle) {
            case TOP_LEFT:
                float[] xy =
                        new float[] {
                                ntlx,
                                ntly
                        };
                // Example: ntlx=10, ntly=20 and touch (12,25) give an offset of (-2,-5).
                offsetX = xy[0] - mpx;
                offsetY = xy[1] - mpy;
                break;
            case TOP_RIGHT:
                xy = new float[] {
                        bbrx,
                        ntly
                };
                offsetX = xy[0] - mpx;
                offsetY = xy[1] - mpy;
                break;
            case BOTTOM_LEFT:
                xy = new float[] {
                        ntlx,
                        bbry
                };
                offsetX = xy[0] - mpx;
                offsetY = xy[1] - mpy;
                break;
            case BOTTOM_RIGHT:
                xy = new float[] {
                        bbrx,
                        bbry
                };
                offsetX = xy[0] - mpx;
                offsetY = xy[1] - mpy;
                break;
            // An edge handle moves along one axis only, so the other component stays 0.
            case LEFT:
                offsetX = ntlx - mpx;
                offsetY = 0;
                break;
            case TOP:
                offsetX = 0;
                offsetY = ntly - mpy;
                break;
            case RIGHT:
                offsetX = bbrx - mpx;
                offsetY = 0;
                break;
            case BOTTOM:
                offsetX = 0;
                offsetY = bbry - mpy;
                break;
            case CENTER:
                // Example: rect (0,0,100,50) has its center at (50,25), so touch (40,20) gives an
                // offset of (10,5).
                float centerX = (ntlx + bbrx) / 2f;
                float centerY = (ntly + bbry) / 2f;

                offsetX = centerX - mpx;
                offsetY = centerY - mpy;
                break;
            // Any other handle value yields a zero offset.
            default:
                offsetX = 0;
                offsetY = 0;
                break;
        }

        outHandleOffset.x = offsetX;
        outHandleOffset.y = offsetY;
    }
}
