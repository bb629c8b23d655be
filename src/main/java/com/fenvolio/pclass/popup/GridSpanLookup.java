/*
 * Span lookup for the group-list grid: positions the adapter marks as groups take all five
 * columns, and every other position takes one, so five plain items fill a row.
 */
package com.fenvolio.pclass.popup;

import android.support.v7.widget.GridLayoutManager;

// Grid宽度配置
class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final GridAdapterSetupTask owner;

    GridSpanLookup(GridAdapterSetupTask task) {
        owner = task;
    }

    @Override
    public int getSpanSize(int position) {
        // 分组项占满整行
        if (owner.holder.popup.selectAdapter.isGroupAt(position)) {
            return 5;
        }
        return 1;
    }
}
