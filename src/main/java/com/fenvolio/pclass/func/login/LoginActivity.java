package com.fenvolio.pclass.func.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvivan.tools.http.okHttp.request.RequestCall;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.obvivan.tools.popup.CenterPopup;
import com.obvivan.tools.util.AppLauncher;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.util.LoginPrefs;

import org.jetbrains.annotations.NotNull;

/**
 * 登录. The screen only shows; LoginPresenterImpl logs in, saves the identity and opens the home
 * screen of the user's role.
 */
public class LoginActivity extends SuperBaseActivity implements LoginView {

    EditText nameInput;
    EditText pwdInput;
    Button loginButton;
    ImageView avatarImage;

    CenterPopup loadingDialog;

    String savedName, avatarUrl;
    LoginPresenter presenter;
    RequestCall loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_login);
        new LoginPresenterImpl(this).start();
    }

    @Override
    public void setPresenter(@NotNull LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @NotNull
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void prepareView() {
        avatarImage = (ImageView) findViewById(R.id.lag_img_photo);
        nameInput = (EditText) findViewById(R.id.lag_ed_name);
        pwdInput = (EditText) findViewById(R.id.lag_ed_pwd);
        loginButton = (Button) findViewById(R.id.lag_btn_login);
        loadingDialog = new CenterPopup(getApplicationContext()).setShowProgress(true).setTextRes(R.string.tag_login_loading);
    }

    @Override
    public void showUserInfo() {
        savedName = LoginPrefs.getLoginName(getApplicationContext());
        avatarUrl = LoginPrefs.getUserPhoto(getApplicationContext());
        nameInput.setText(savedName);
        pwdInput.setText(LoginPrefs.getLoginPassword(getApplicationContext()));
        ImageLoaderHelper.getInstance().display(avatarUrl, avatarImage, R.drawable.login_icon_default_avatar);
    }

    @Override
    public void resetView() {
        // Another account's photo is not shown, and its password field starts empty.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(savedName)) {
                    ImageLoaderHelper.getInstance().display(avatarUrl, avatarImage, R.drawable.login_icon_default_avatar);
                } else {
                    avatarImage.setImageResource(R.drawable.login_icon_default_avatar);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                pwdInput.setText("");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCall = presenter.login(nameInput.getText().toString(), pwdInput.getText().toString());
            }
        });
    }

    @Override
    public void onLoginFinished() {
        loadingDialog.dismiss3();
    }

    @Override
    public void showLoadWindow() {
        loadingDialog.show(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppLauncher.launchAnyLauncher(getApplicationContext()))
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginCall != null)
            loginCall.cancel();
    }
}
