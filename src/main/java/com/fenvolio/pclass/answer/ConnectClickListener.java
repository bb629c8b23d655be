/*
 * Click handler that starts one of two requests, depending on whether the package named by
 * R.string.pclass_pkgname is installed. If it is, a token fetch is answered by
 * TokenRequestCallback; if not, an app-info request is answered by AppUpdateCallback. The request
 * is kept in the fragment's pendingRequest so that the next click can cancel it.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.obvivan.tools.util.AppLauncher;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.api.request.ClassroomRequests;

class ConnectClickListener implements View.OnClickListener {
    final PclassFragment fragment;

    ConnectClickListener(PclassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A previous request still in flight is cancelled. Its callback sees a Canceled error and
        // returns without touching anything, which leaves emptyView and pendingRequest to this
        // newer request.
        if (this.fragment.pendingRequest != null) {
            this.fragment.pendingRequest.cancel();
        }
        this.fragment.errorView.setVisibility(View.GONE);
        this.fragment.emptyView.setVisibility(View.VISIBLE);
        this.fragment.loadingView.setVisibility(View.GONE);
        // Check whether the pclass app is installed
        boolean installed = AppLauncher
                .isPackageInstalled(this.fragment.getAppContext(),
                        this.fragment.getResources()
                                .getString(R.string.pclass_pkgname)
                );

        if (installed) {
            this.fragment.pendingRequest = ApiRequests.fetchAppToken(
                    this.fragment.getAppContext(),
                    new TokenRequestCallback(this)
            );
        } else {
            this.fragment.pendingRequest = ClassroomRequests.requestAppInfo(
                    this.fragment.getAppContext(),
                    "561",
                    new AppUpdateCallback(this)
            );
        }
    }
}
