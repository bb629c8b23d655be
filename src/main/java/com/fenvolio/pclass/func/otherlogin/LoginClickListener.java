package com.fenvolio.pclass.func.otherlogin;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final OtherLoginActivity activity;

    LoginClickListener(OtherLoginActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        OtherLoginActivity.getPresenter(this.activity).performLogin(new ClickLoginCallback(this));
    }
}
