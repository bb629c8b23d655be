/*
 * On pull-to-refresh, schedules StopRefreshRunnable3 two seconds later and clears the
 * pending-count text. It then asks the fragment to reload pending marks.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 刷新监听事件
 */
class SwipeRefreshListener
    implements SwipeRefreshLayout.OnRefreshListener
{
    final MarkAnswerFragment owner;

    SwipeRefreshListener(MarkAnswerFragment markanswerfragment)
	{
        owner = markanswerfragment;
    }

    @Override
    public void onRefresh()
    {
        (new Handler()).postDelayed(new StopRefreshRunnable3(this), 2000L);
        owner.pendingCountText.setText("");
        owner.refreshPendingMarks();
    }
}
