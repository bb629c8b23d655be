package com.fenvolio.pclass.func.otherlogin;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final OtherLoginActivity activity;

    ExitClickListener(OtherLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OtherLoginActivity.getPresenter(this.activity).clearSession(new OpenLoginScreenCallback(this));
    }
}
