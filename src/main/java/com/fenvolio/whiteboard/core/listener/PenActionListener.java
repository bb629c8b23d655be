package com.fenvolio.whiteboard.core.listener;

import com.fenvolio.whiteboard.core.bean.ActionData;

/**
 * PenState Action Listener
 * 画笔动作监听
 */
public interface PenActionListener {

    /**
     * PenBoardView calls this on ACTION_DOWN, and calls onActionEnd on ACTION_UP or ACTION_CANCEL
     * with memPenSize 0.
     */
    void onActionStart();

    /**
     * 当动作结束时被调用
     *
     * @param data       action data
     * @param memHeight  原屏幕尺寸高度
     * @param memPenSize 原屏画笔尺寸
     */
    void onActionEnd(ActionData data, int memHeight, int memPenSize);
}
