/*
 * Shows a block of wrapped text on the whiteboard as an Action, kept in step with an ActionData
 * record so it can be rebuilt later. The first constructor takes live values and copies them into
 * a new ActionData: type -1, the paint's text size and colour, the position as a single CPath
 * point, the content and the line width. The second constructor reads those same fields back and
 * gets its paint from PaintFactory. draw wraps the text to the stored width and paints it with its
 * top-left corner at the stored position.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fenvolio.whiteboard.core.bean.ActionData;
import com.fenvolio.whiteboard.core.bean.CPath;
import com.fenvolio.whiteboard.core.display.PaintFactory;

import java.util.List;

public class TextElement extends Action {

    public TextPaint paint;
    public String content;
    float posX;
    float posY;
    int width;

    public TextElement(String content, float posX, float posY, int lineWidth, TextPaint paint) {
        this.paint = paint;
        this.content = content;
        this.posX = posX;
        this.posY = posY;
        // A width of 0 becomes 300 so the layout in draw has a positive wrap width, and the stored
        // ActionData gets 300 as well.
        if (lineWidth == 0) {
            lineWidth = 300;
        }
        this.width = lineWidth;

        data = new ActionData();
        data.setType(-1);
        data.setSize(this.paint.getTextSize());
        data.setColor(this.paint.getColor());
        data.addPoint(new CPath(posX, posY));
        data.setContent(content);
        data.setWidth(lineWidth);
    }

    public TextElement(ActionData data) {
        this.data = data;
        paint = PaintFactory.createPaint(data.getSize(), data.getColor());
        content = data.getContent();
        width = data.getWidth();
        List<CPath> points = data.getPointList();
        // With a null or empty point list, posX and posY keep their default 0, so the text draws
        // at the canvas origin.
        if (points != null && points.size() != 0) {
            CPath point = points.get(0);
            posX = point.x;
            posY = point.y;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout is rebuilt on every draw, with line spacing multiplier 1, no extra spacing
        // and font padding included.
        StaticLayout layout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        // StaticLayout draws from its own origin, so the canvas is shifted to the position. save
        // and restore keep that shift off later drawing on the same canvas.
        canvas.save();
        canvas.translate(posX, posY);
        layout.draw(canvas);
        canvas.restore();
    }
}
