/*
 * Click handler for the second identity button in ChoiceIdentityActivity, the mirror of
 * IdentityChoiceAListener. It disables both buttons, puts the selected background on otherView
 * rather than on this.view, and saves the identity entry opposite to the one the first listener
 * would pick.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.old.http.bean.LoginBean;

class IdentityChoiceBListener implements View.OnClickListener {
    final ChoiceIdentityActivity activity;

    final View view;

    final View otherView;

    final int identityIndex;

    final LoginBean.LoginBeanData loginData;

    IdentityChoiceBListener( ChoiceIdentityActivity activity, View view, View otherView, int identityIndex, LoginBean.LoginBeanData loginData) {
        this.activity = activity;
        this.view = view;
        this.otherView = otherView;
        this.identityIndex = identityIndex;
        this.loginData = loginData;
    }


    @Override
    public void onClick(View view) {
        this.view.setEnabled(false);
        otherView.setEnabled(false);
        otherView.setBackgroundResource(R.drawable.login_choose_select_shape);
        // identityIndex 1 or 2 saves entry 1 and any other value saves entry 0; for example
        // identityIndex 3 saves entry 0. get(1) needs at least two entries.
        SessionManager.saveLoginData(activity.getActivity(),identityIndex == 1 || identityIndex == 2 ? loginData.getIdentityList().get(1) : loginData.getIdentityList().get(0));
    }
}
