/*
 * Lets a logged-in user pick one of two identity views. It reads the login data passed in the
 * intent and takes the user type from the first identity entry. It then gives both views listeners
 * that share the same data, and a back press logs the session out.
 */
package com.fenvolio.pclass.old.page.activities;

import android.os.Bundle;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.session.SessionManager;
import com.fenvolio.pclass.old.http.bean.LoginBean;
import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;

public class ChoiceIdentityActivity extends SuperBaseActivity {

    @Override
    public void onBackPressed() {
        SessionManager.logout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_identity);
        // Expects the intent to carry the "loginBeanData" extra with at least one identity entry;
        // the user type comes from entry 0.
        LoginBean.LoginBeanData loginBeanData =
                (LoginBean.LoginBeanData) getIntent().getSerializableExtra("loginBeanData");
        int identity = loginBeanData.getIdentityList().get(0).getUserType();
        View identitya = findViewById(R.id.identity_a);
        View identityb = findViewById(R.id.identity_b);
        // Each listener receives both views so it can act on its sibling as well as itself.
        identitya.setOnClickListener(new IdentityChoiceAListener(this, identitya, identityb, identity, loginBeanData));

        identityb.setOnClickListener(new IdentityChoiceBListener(this, identitya, identityb, identity, loginBeanData));
    }
}
