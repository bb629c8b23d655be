package com.fenvolio.whiteboard.brush;

/**
 * Brush size, defaulting to 1, which is outside the valid range.
 */
public class BrushSize {

    private int size = 1;

    public int getSize() {
        return size;
    }

    /**
     * Valid only from 4 to 9 inclusive.
     */
    public boolean isValidSize() {
        return size >= 4 && size <= 9;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
