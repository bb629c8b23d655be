package com.fenvolio.whiteboard.brush;

/**
 * The board's trace type, defaulting to 1 (the pen); 4 to 9 are the shapes.
 */
public class TraceType {

    private int type = 1;

    public int getType() {
        return type;
    }

    /**
     * A shape: from 4 to 9 inclusive.
     */
    public boolean isShape() {
        return type >= 4 && type <= 9;
    }

    public void setType(int type) {
        this.type = type;
    }
}
