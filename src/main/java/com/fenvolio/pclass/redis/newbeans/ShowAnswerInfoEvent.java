/*
 * Immutable holder for a list of answers with an index and a limit flag. The constructor's cast
 * accepts a list of any WbAnswerBean subtype without copying it, and getItemDatas returns that
 * same list object.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.fenvolio.pclass.db.bean.WbAnswerBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 演示答题事件
 */

public final class ShowAnswerInfoEvent {

    private final int index;

    private final boolean limit;

    @NotNull

    private final List<WbAnswerBean> itemDatas;

    public final int getIndex() {
        return this.index;
    }

    @NotNull
    public final List<WbAnswerBean> getItemDatas() {
        return this.itemDatas;
    }

    public final boolean getLimit() {
        return this.limit;
    }

    public ShowAnswerInfoEvent(@NotNull List<? extends WbAnswerBean> itemDatas, int index, boolean limit) {
        this.itemDatas = (List<WbAnswerBean>) itemDatas;
        this.index = index;
        this.limit = limit;
    }
}
