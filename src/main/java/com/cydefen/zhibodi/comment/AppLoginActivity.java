/*
 * Shows a login form and, on a button click, registers the typed user name as the current account
 * with the comment SDK. The account is built from the name alone, and the password is used only in
 * the input check. The activity closes only when the SDK reports success; an error keeps it open
 * and shows the message.
 */
package com.cydefen.zhibodi.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.util.j;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.zhibodi.pingpangqiu.R;

/**
 * 登录
 */
public class AppLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_layout);
        Button appLogin = (Button) findViewById(R.id.appLogin);
        appLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are looked up and read on every click, so the latest typed text is
                // used.
                EditText appUserName = (EditText) findViewById(R.id.appUserName);
                EditText appPassword = (EditText) findViewById(R.id.appPassword);
                String userName = appUserName.getText().toString();
                String passWord = appPassword.getText().toString();
                // When either j.a check fails nothing happens: no account is set and no message is
                // shown.
                if (j.a(userName) && j.a(passWord)) {
                    AccountInfo info = new AccountInfo();
                    // The typed name is the account's id and nickname.
                    info.isv_refer_id = userName;
                    info.nickname = userName;
                    // Every account gets the same fixed avatar image address.
                    info.img_url = "http://assets.changyan.sohu.com/upload/asset/scs/images/pic/pic42_null.gif";

                    // 设置用户登录信息
                    CyanSdk.getInstance(AppLoginActivity.this)
                            .setAccountInfo(info, new CallBack() {

                                @Override
                                public void success() {
                                    Toast.makeText(AppLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void error(CyanException e) {
                                    // The exception's j field is shown as the message, and the
                                    // form stays open for another attempt.
                                    Toast.makeText(AppLoginActivity.this, e.j, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }
}
