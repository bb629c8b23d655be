/*
 * Retries the token fetch. It cancels any pending request and shows only the loading view. The new
 * request is stored so the fragment can cancel it later, and its reply goes to
 * TokenOpenBrowserCallback.
 */
package com.fenvolio.pclass.answer;

import android.view.View;

import com.fenvolio.pclass.api.request.ApiRequests;

class RetryClickListener4 implements View.OnClickListener {
    final PclassFragment owner;

    RetryClickListener4(PclassFragment pclassFragment) {
        owner = pclassFragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.pendingRequest != null) {
            owner.pendingRequest.cancel();
        }
        owner.errorView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.pendingRequest = ApiRequests.fetchAppToken(owner.getAppContext(), new TokenOpenBrowserCallback(this));
    }
}
