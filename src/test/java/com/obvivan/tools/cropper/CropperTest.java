package com.obvivan.tools.cropper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obvivan.tools.C2HW_Application;
import com.obvivan.tools.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cropper cuts the shown bitmap to the window, whose ratio follows the two seek bars when fixed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class CropperTest {

    private CropperActivity activity;
    private Bitmap source;

    @Before
    public void showBitmap() {
        activity = Robolectric.buildActivity(CropperActivity.class).setup().get();
        CropImageView view = activity.cropView;
        view.measure(View_exactly(400), View_exactly(300));
        view.layout(0, 0, 400, 300);
        source = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        view.setImageBitmap(source);
    }

    private static int View_exactly(int px) {
        return android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY);
    }

    private Bitmap crop() {
        activity.findViewById(IdRes.Button_crop).performClick();
        ImageView result = activity.findViewById(IdRes.croppedImageView);
        return ((BitmapDrawable) result.getDrawable()).getBitmap();
    }

    @Test
    public void cropsToTheChosenAspectRatio() {
        ((SeekBar) activity.findViewById(IdRes.aspectRatioXSeek)).setProgress(3);
        ((SeekBar) activity.findViewById(IdRes.aspectRatioYSeek)).setProgress(2);
        activity.findViewById(IdRes.fixedAspectRatioToggle).performClick();

        Bitmap cropped = crop();
        // the largest 3:2 window in an 800x400 bitmap
        assertEquals(600, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void withoutAFixedRatioTheWholeBitmapIsKept() {
        Bitmap cropped = crop();
        assertEquals(800, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        CropImageView view = activity.cropView;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void draggingACornerKeepsTheFixedRatio() {
        ((SeekBar) activity.findViewById(IdRes.aspectRatioXSeek)).setProgress(1);
        ((SeekBar) activity.findViewById(IdRes.aspectRatioYSeek)).setProgress(1);
        activity.findViewById(IdRes.fixedAspectRatioToggle).performClick();
        // the 1:1 window spans x 100..300, y 50..250 on screen (the bitmap is drawn at half size)
        drag(300, 250, 200, 250);

        Bitmap cropped = crop();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() < 400);
    }

    @Test
    public void draggingAnEdgeWithoutARatioMovesOnlyThatEdge() {
        // the window covers the bitmap: x 0..400, y 50..250; pull the left edge to x 100
        drag(0, 150, 100, 150);

        Bitmap cropped = crop();
        assertEquals(600, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }

    @Test
    public void aNewLayoutPassKeepsTheDraggedWindow() {
        drag(0, 150, 100, 150);
        CropImageView view = activity.cropView;
        view.requestLayout();
        view.measure(View_exactly(400), View_exactly(300));
        view.layout(0, 0, 400, 300);

        assertEquals(600, crop().getWidth());
    }
}
