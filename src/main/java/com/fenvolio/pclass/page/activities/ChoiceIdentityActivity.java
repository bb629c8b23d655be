/*
 * Lets a user whose login returned two identities choose one with the tch or stu button, then
 * passes that identity to LoginActivity.saveIdentityAndEnter. The user type of the first identity
 * decides the mapping: if it is 1 or 2, tch picks entry 0 and stu picks entry 1; otherwise the two
 * are swapped.
 */
package com.fenvolio.pclass.page.activities;

import android.os.Bundle;
import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.http.bean.LoginBean;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;

public class ChoiceIdentityActivity extends SuperBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_choice_identity);
        // Requires the "loginBeanData" extra. Its identity list needs at least one entry to read
        // the type, and two entries before either button can be used.
        final LoginBean.LoginBeanData loginBeanData = (LoginBean.LoginBeanData) getIntent().getSerializableExtra("loginBeanData");
        final int type = loginBeanData.getIdentityList().get(0).getUserType();
        final View tchButton = findViewById(R.id.laci_btn_tch);
        final View stuButton = findViewById(R.id.laci_btn_stu);
        tchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled on the first tap, so a second tap cannot send another
                // choice.
                tchButton.setEnabled(false);
                stuButton.setEnabled(false);
                tchButton.setBackgroundResource(R.drawable.br_line_blue_color_gray);
                LoginActivity.saveIdentityAndEnter(getActivity(), type == 1 || type == 2 ? loginBeanData.getIdentityList().get(0) : loginBeanData.getIdentityList().get(1));
            }
        });
        stuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tchButton.setEnabled(false);
                stuButton.setEnabled(false);
                stuButton.setBackgroundResource(R.drawable.br_line_blue_color_gray);
                LoginActivity.saveIdentityAndEnter(getActivity(), type == 1 || type == 2 ? loginBeanData.getIdentityList().get(1) : loginBeanData.getIdentityList().get(0));
            }
        });
    }

    /**
     * Back goes to the login flow through restartLogin instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.restartLogin(this);
    }

}
