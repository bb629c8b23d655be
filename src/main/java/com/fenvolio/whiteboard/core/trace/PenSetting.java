/*
 * Holds one integer pen value, default 1, and reports whether it lies in the medium range.
 */
package com.fenvolio.whiteboard.core.trace;

/**
 * 画笔参数配置
 */
public class PenSetting {

    private int value = 1;

    public int getValue() {
        return value;
    }

    /**
     * 是否为中等尺寸（4到9）
     */
    public boolean isMediumSize() {
        // The range is inclusive: 4 and 9 count as medium, while 3 and 10 do not.
        return value >= 4 && value <= 9;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
