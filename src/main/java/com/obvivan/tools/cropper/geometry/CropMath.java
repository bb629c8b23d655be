/*
 * Provides stateless float helpers for crop geometry, each a single arithmetic expression with no
 * guard against division by zero. A zero divisor follows Java float rules and gives Infinity or
 * NaN.
 */
package com.obvivan.tools.cropper.geometry;

import android.graphics.RectF;

public class CropMath {
    public static float aspectRatio(RectF rectF) {
        // A zero height gives Infinity, or NaN when the width is also zero.
        return rectF.width() / rectF.height();
    }

    public static float divide(float numerator, float denominator) {
        return numerator / denominator;
    }

    public static float slope(float x1, float y1, float x2, float y2) {
        // Returns the change in x over the change in y, not y over x.
        return (x2 - x1) / (y2 - y1);
    }

    public static float multiply(float fa, float fb) {
        return fa * fb;
    }


    public static float valueFromRatio(float a, float offset, float b, float ratio) {
        // Example: a=2, b=10, ratio=4 and offset=1 give 1+8/4=3.
        return offset + (b - a) / ratio;
    }


    public static float offsetFromScale(float ntlx, float ntly, float bbrx, float scale) {
        return ntly - scale * (bbrx - ntlx);
    }

    public static float lerp(float a, float b, float d, float ratio) {
        return a + (d - b) * ratio;
    }

    public static float valueFromScaledEnd(float origin, float a, float out, float ratio) {
        return out - (a - origin) / ratio;
    }
}
