/*
 * Opens a two-column enlarged view of the panel's answers. In mode 0 it takes them from the grid
 * adapter, and in any other mode from the list adapter. It also wires AnswerBindCallback, so
 * picking an answer fills the detail area.
 */
package com.fenvolio.pclass.session;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.ToastUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.WbAnswerAdapter2;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;

import java.util.List;

class GridShowListener implements View.OnClickListener {
    final WbAnswerPanel panel;

    public void onClick(View view) {
        List<WbAnswerBean> items;

        if (this.panel.mode == 0) {
            items = this.panel.gridAdapter.getItems();
        } else {
            items = this.panel.listAdapter.getItems();
        }

        // One item or fewer shows a no-answer toast, and more than ten returns with no feedback at
        // all. Only 2 to 10 items open the view.
        if (items.size() <= 1) {
            ToastUtil.showShort(this.panel.activity, R.string.no_answer);
            return;
        } else if (items.size() > 10) {
            return;
        } else {
            this.panel.contentView.setVisibility(View.VISIBLE);

            // The height handed to the adapter is half of answerRecycler's height less 15dp. For
            // example, 800px at density 2 gives 400 - 30 = 370px.
            this.panel.enlargedAdapter = new WbAnswerAdapter2(this.panel.activity, items, this.panel.answerRecycler.getHeight() / 2 - ScreenUtil.dipToPx(this.panel.activity, 15.0F));
            this.panel.secondRecycler.setLayoutManager(new GridLayoutManager(this.panel.activity, 2));
            this.panel.secondRecycler.setAdapter(this.panel.enlargedAdapter);
            this.panel.enlargedAdapter.setClickListener(new AnswerBindCallback(this));
        }
    }

    GridShowListener(WbAnswerPanel panel) {
        this.panel = panel;
    }
}
