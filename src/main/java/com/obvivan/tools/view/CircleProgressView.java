/*
 * Draws a circular progress ring with three paints: a full background circle, a progress arc that
 * starts at the top and sweeps clockwise by progress over max, and a centered percent label. The
 * constructors set defaults, then init builds the paints and lets XML attributes override max,
 * progress, colors, stroke widths, diameter and text size. onDraw lays everything out from the
 * view size on each pass. setProgress is the runtime entry point; it clamps the value and
 * schedules a redraw.
 */
package com.obvivan.tools.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvivan.tools.DimenRes;
import com.obvivan.tools.StyleableRes;

/**
 * 圆形环形进度条
 */
public class CircleProgressView extends View {
    private Paint bgPaint, progressPaint, textPaint;
    /**
     * Unit size read from DimenRes.dp_one. The default stroke widths (1 and 2 units) and text size
     * (20 units) are multiples of it, and it is 1 only until init runs.
     */
    private float dpOne;

    private int max;
    private int progress;
    /**
     * Ring diameter in pixels. 0 means fit the view; onDraw resolves that once and keeps the
     * result, so later size changes do not resize the ring.
     */
    private float diameter;
    private RectF arcBounds;
    private Rect textBounds;

    public CircleProgressView(Context context) {
        super(context);
        // Defaults are assigned before init because the attribute loop only overwrites values that
        // the layout actually sets.
        dpOne = 1;
        max = 100;
        progress = 0;
        diameter = 0;
        arcBounds = new RectF();
        textBounds = new Rect();
        init(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dpOne = 1;
        max = 100;
        progress = 0;
        diameter = 0;
        arcBounds = new RectF();
        textBounds = new Rect();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        dpOne = context.getResources().getDimension(DimenRes.dp_one);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.rgb(233, 233, 233));
        bgPaint.setStrokeWidth(1 * dpOne);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(248, 96, 48));
        progressPaint.setStrokeWidth(2 * dpOne);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20 * dpOne);

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CircleProgressView);
            // getIndexCount and getIndex walk only the attributes present in the layout, so any
            // absent one keeps its default.
            for (int i = 0, len = typedArray.getIndexCount(); i < len; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == StyleableRes.CircleProgressView_cp_max) {
                    max = typedArray.getInteger(StyleableRes.CircleProgressView_cp_max, 100);
                } else if (attr == StyleableRes.CircleProgressView_cp_progress) {
                    progress = typedArray.getInteger(StyleableRes.CircleProgressView_cp_progress, 0);
                } else if (attr == StyleableRes.CircleProgressView_cp_bgColor) {
                    // A color may be a resource reference or a literal. A positive resource id is
                    // resolved through the resources; otherwise the literal color is read.
                    int resId = typedArray.getResourceId(StyleableRes.CircleProgressView_cp_bgColor, 0);
                    bgPaint.setColor(resId > 0 ? getResources().getColor(resId) : typedArray.getColor(StyleableRes.CircleProgressView_cp_bgColor, Color.rgb(233, 233, 233)));
                } else if (attr == StyleableRes.CircleProgressView_cp_progressColor) {
                    int resId = typedArray.getResourceId(StyleableRes.CircleProgressView_cp_progressColor, 0);
                    progressPaint.setColor(resId > 0 ? getResources().getColor(resId) : typedArray.getColor(StyleableRes.CircleProgressView_cp_progressColor, Color.rgb(248, 96, 48)));
                } else if (attr == StyleableRes.CircleProgressView_cp_bgStrokeWidth) {
                    bgPaint.setStrokeWidth(typedArray.getDimension(StyleableRes.CircleProgressView_cp_bgStrokeWidth, dpOne));
                } else if (attr == StyleableRes.CircleProgressView_cp_progressStrokeWidth) {
                    progressPaint.setStrokeWidth(typedArray.getDimension(StyleableRes.CircleProgressView_cp_progressStrokeWidth, dpOne * 2));
                } else if (attr == StyleableRes.CircleProgressView_cp_diameter) {
                    diameter = typedArray.getDimension(StyleableRes.CircleProgressView_cp_diameter, 0);
                } else if (attr == StyleableRes.CircleProgressView_cp_txtSize) {
                    textPaint.setTextSize(typedArray.getDimension(StyleableRes.CircleProgressView_cp_txtSize, dpOne * 20));
                }
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mViewWidth = getWidth();
        int mViewHeight = getHeight();
        if (diameter == 0) {
            // Leaves a 10 px margin: a 200 x 150 view gets diameter 140.
            diameter = Math.min(mViewWidth, mViewHeight) - 10;
        }
        canvas.drawColor(Color.TRANSPARENT);
        // Centers the square bounds: for 200 x 150 with diameter 140 the box is left 30, top 5,
        // right 170, bottom 145.
        arcBounds.left = (mViewWidth - diameter) / 2;
        arcBounds.top = (mViewHeight - diameter) / 2;
        arcBounds.right = (mViewWidth - diameter) / 2 + diameter;
        arcBounds.bottom = (mViewHeight - diameter) / 2 + diameter;
        canvas.drawArc(arcBounds, 0, 360, false, bgPaint);
        // The sweep is 360 times progress/max in float, so progress 25 of 100 gives a 90-degree
        // arc starting at -90, the top of the circle.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / max), false, progressPaint);

        // The label is the raw progress number plus %, which matches the arc's share only when max
        // is 100.
        String text = progress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Puts the text's vertical middle at the view's middle: with height 150, top -22 and
        // bottom 6, the baseline is (150 - 6 - 22) / 2 + 22 = 83.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, textPaint);
    }

    /**
     * 设置当前进度
     */
    public void setProgress(int progress) {
        // Values above max are clamped to max. postInvalidate lets this be called from a non-UI
        // thread.
        this.progress = progress > this.max ? this.max : progress;
        postInvalidate();
    }
}
