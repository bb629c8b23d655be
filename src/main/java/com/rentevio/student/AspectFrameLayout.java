package com.rentevio.student;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width/height ratio, as large as fits in the space it is given.
 */
public class AspectFrameLayout extends FrameLayout
{
    private double aspectRatio;

    public AspectFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Width divided by height, e.g. 1920x1080 gives about 1.778; 0 or less keeps the plain size.
     */
    public void setAspectRatio(double ratio)
    {
        if (aspectRatio != ratio)
        {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (aspectRatio > 0)
        {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            if (width > 0 && height > 0)
            {
                if (width > height * aspectRatio)
                {
                    width = (int) (height * aspectRatio);
                } else
                {
                    height = (int) (width / aspectRatio);
                }
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
