/*
 * Represents a block of wrapped text on the board, drawn through a StaticLayout whose top-left
 * corner is the stored position. One constructor builds it from text and a paint and records size,
 * color, position, content and width in an ActionData of type -1. The other rebuilds the block
 * from such a record.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.util.PaintFactory;

import java.util.List;

public class TextBlock extends Action {
    public TextPaint textPaint;
    public String text;
    float posX, posY;
    int width;

    public TextBlock(String text, float px, float py, int width, TextPaint textPaint) {
        this.textPaint = textPaint;
        this.text = text;
        this.posX = px;
        this.posY = py;
        // A width of 0 falls back to 300; any other value is kept as given.
        this.width = width == 0 ? 300 : width;

        data = new ActionData();
        data.setType(-1);
        data.setSize(this.textPaint.getTextSize());
        data.setColor(this.textPaint.getColor());
        data.addPoint(new CPath(px, py));
        data.setContent(text);
        data.setWidth(this.width);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout is rebuilt on every draw, wrapping at width with normal alignment,
        // line-spacing multiplier 1 and no extra spacing.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        canvas.save();
        // Moving the origin to posX, posY places the layout; restore then undoes it so later
        // drawing on this canvas is not shifted.
        canvas.translate(posX, posY);
        staticLayout.draw(canvas);
        canvas.restore();//别忘了restore
    }

    public TextBlock(ActionData data) {
        this.data = data;
        this.textPaint = PaintFactory.createTextPaint(data.getSize(), data.getColor());
        this.text = data.getContent();
        // The stored width is used as is, without the 300 fallback.
        this.width = data.getWidth();
        List<CPath> cPaths = data.getPointList();
        // Only the first point gives the position; with no points posX and posY stay 0.
        if (cPaths != null && cPaths.size() != 0) {
            CPath cPath = cPaths.get(0);
            posX = cPath.x;
            posY = cPath.y;
        }
    }
}
