package com.fenvolio.pclass.func.otherlogin;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final OtherLoginActivity activity;

    LoginClickListener(OtherLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OtherLoginActivity.getPresenter(this.activity).performLogin(new ClickLoginCallback(this));
    }
}
