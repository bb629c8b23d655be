/*
 * Reloads the test paper page. It hides the back button, sets suppressPush, and schedules
 * ShowRefreshDelayedRunnable for 10 seconds later. It then stops any current load and loads the
 * url built from the paper id and the current time in milliseconds.
 */
package com.fenvolio.pclass.answer;

import android.os.Handler;
import android.view.View;

import com.fenvolio.pclass.api.request.ClassroomRequests;

class ReloadClickListener implements View.OnClickListener{

    final TestPaperFragment host;

    ReloadClickListener(TestPaperFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.backButton.setVisibility(View.GONE);
        // suppressPush must be set before the delayed task is posted, because that task shows the
        // button again only while the flag is still true.
        host.suppressPush = true;
        new Handler().postDelayed(new ShowRefreshDelayedRunnable(this), 10000);
        host.webView.stopLoading();
        host.webView.loadUrl(
                ClassroomRequests.buildPaperUrl(
                        host.getAppContext(),
                        host.getArguments().getString("testPaperId"),
                        String.valueOf(System.currentTimeMillis())));
    }
}
