/*
 * Holds the whiteboard's palette colors from ColorResources: a full set of eight, a short set of
 * five and a default color.
 */
package com.fenvolio.whiteboard.board.palette;

import com.fenvolio.whiteboard.ColorResources;

/**
 * All members are public, mutable statics, so code that reassigns them or writes into the arrays
 * changes what every later reader sees.
 */
public class ColorPalette {
    /**
     * 调色板颜色
     */
    public static int[] palette = new int[]{
            ColorResources.c19,
            ColorResources.c20,
            ColorResources.c18,
            ColorResources.c1,
            ColorResources.c16,
            ColorResources.c15,
            ColorResources.c14,
            ColorResources.c13,
    };

    /**
     * 小调色板颜色
     */
    public static int[] shortPalette = new int[]{
            ColorResources.c13,
            ColorResources.c19,
            ColorResources.c14,
            ColorResources.c15,
            ColorResources.c16,
    };

    /**
     * 默认颜色
     */
    public static int defaultColor = ColorResources.color_red;
}
