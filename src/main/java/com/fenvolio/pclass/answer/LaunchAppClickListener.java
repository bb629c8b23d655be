/*
 * Click handler that opens the helper app named by home_tc_pclass_pkname_new. It first cancels any
 * pending app-info request and hides the status views. If the app is installed, login state 2
 * starts ClassInfoUploadThread, and any other login state launches the app. If the app is missing
 * or has no launch intent, it shows errorView and requests app info, which AppInfoCallback
 * handles. pendingRequest keeps that request so a repeat click can cancel it.
 */
package com.fenvolio.pclass.answer;

import android.content.Intent;
import android.view.View;

import com.obvivan.tools.util.AppLauncher;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.util.LoginPrefs;

class LaunchAppClickListener implements View.OnClickListener {
    final PclassFragment owner;

    LaunchAppClickListener(PclassFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        if (owner.pendingRequest != null) {
            owner.pendingRequest.cancel();
        }

        owner.errorView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.GONE);
        if (AppLauncher.isPackageInstalled(owner.getAppContext(),
                owner.getResources().getString(R.string.home_tc_pclass_pkname_new))) {
            if (LoginPrefs.getLoginState(owner.getAppContext()) == 2) {
                new ClassInfoUploadThread(this).start();
                return;
            } else {
                Intent launchIntent = owner.getActivity().getPackageManager()
                        .getLaunchIntentForPackage(owner.getResources().getString(R.string.home_tc_pclass_pkname_new));
                // A null launch intent falls through to the download request below.
                if (launchIntent != null) {
                    owner.startActivity(launchIntent);
                    return;
                }
            }
        }

        owner.errorView.setVisibility(View.VISIBLE);

        // Stored so that both the next click and AppInfoCallback can find it.
        owner.pendingRequest = ClassroomRequests.requestAppInfo(owner.getAppContext(), "605", new AppInfoCallback(this));
    }
}
