/*
 * Click handler that leaves the current session: it stops RedisService, clears local session state
 * through SessionManager and starts FindTchActivity.
 */
package com.fenvolio.pclass.answer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.old.page.activities.FindTchActivity;
import com.fenvolio.pclass.old.redis.RedisService;

class GoFindTchClickListener implements View.OnClickListener {
    final PclassFragment fragment;

    GoFindTchClickListener(PclassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        kr.neolab.samplecode.b_2.b(fragment.getAppContext());
        fragment.getActivity().stopService(new Intent(
                fragment.getAppContext(), RedisService.class));
        Context context = fragment.getAppContext();
        SessionManager.clearLocalState(fragment.getAppContext());
        Intent go_find_tch = new Intent(context, FindTchActivity.class);
        // The activity is started from getAppContext() rather than from the hosting activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK when that context is not an activity.
        go_find_tch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(go_find_tch);
    }
}
