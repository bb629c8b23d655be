/*
 * Static tables of colour resource values: an eight-entry palette, a five-entry short palette
 * whose entries all appear in the longer one, and a default colour.
 */
package com.fenvolio.whiteboard.core.palette;

import com.fenvolio.whiteboard.Resources.color;

public class ColorPalette {
    public static int[] colorPalette = new int[]{
            color.c19, color.c20, color.c18, color.c1, color.c16, color.c15, color.c14, color.c13
    };

    public static int[] shortColorPalette = new int[]{
            color.c13, color.c19, color.c14, color.c15, color.c16
    };

    public static int defaultColor = color.color_red;
}
