/*
 * Click handler for the first of two identity buttons in ChoiceIdentityActivity. It disables both
 * buttons so that only one choice can be saved, marks its own view with the selected background,
 * and saves one entry of the login data's identity list through SessionManager.
 */
package com.fenvolio.pclass.old.page.activities;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.old.http.bean.LoginBean;

class IdentityChoiceAListener implements View.OnClickListener {
    final ChoiceIdentityActivity activity;

    final View view;

    final View otherView;

    final int identityIndex;

    final LoginBean.LoginBeanData loginData;

    IdentityChoiceAListener( ChoiceIdentityActivity activity, View view, View otherView, int identityIndex, LoginBean.LoginBeanData loginData) {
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
        this.view.setBackgroundResource(R.drawable.login_choose_select_shape);
        // identityIndex 1 or 2 saves entry 0 and any other value saves entry 1;
        // IdentityChoiceBListener saves the opposite entry. Reading entry 1 needs a list of at
        // least two, or get throws.
        SessionManager.saveLoginData(activity.getActivity(),identityIndex == 1 || identityIndex == 2 ? loginData.getIdentityList().get(0) : loginData.getIdentityList().get(1));
    }
}
