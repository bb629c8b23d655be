/*
 * Fragment base with empty hooks for score, page, refresh, record, push and pen events; none
 * carries a Subscribe annotation here, so they run only when called directly or overridden.
 */
package com.fenvolio.pclass.page.superpage;

import com.fenvolio.pclass.redis.newbeans.PenActionEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.RecordChangeEvent;

public class BaseEventFragment extends BaseFragment {
    public void onScoreChanged(int index, float allScore) {

    }

    public void onPageChanged(int page) {

    }

    public void onRefresh(){

    }

    public void eventSubscribe(RecordChangeEvent recordEvent) {

    }

    public void eventSubscribe(PushChangeEvent pushChangeEvent){

    }

    public void onPenAction(PenActionEvent penEvent) {

    }
}
