/*
 * Immutable event holding a list of answer beans, an index and a limit flag. The constructor
 * accepts a list of any WbAnswerBean subtype.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ShowAnswerInfoEvent  {

    @NotNull
    private final List<WbAnswerBean> itemDatas;
    private final int index;
    private final boolean limit;

    @NotNull
    public final List<WbAnswerBean> getItemDatas() {
        return itemDatas;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean getLimit() {
        return limit;
    }

    @SuppressWarnings("unchecked")
    public ShowAnswerInfoEvent(@NotNull List<? extends WbAnswerBean> itemDatas, int index, boolean limit) {
        // The unchecked cast stores the caller's own list, so later changes the caller makes to it
        // show through getItemDatas.
        this.itemDatas = (List<WbAnswerBean>) itemDatas;
        this.index = index;
        this.limit = limit;
    }
}
