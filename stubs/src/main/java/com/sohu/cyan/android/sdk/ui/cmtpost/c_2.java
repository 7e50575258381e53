package com.sohu.cyan.android.sdk.ui.cmtpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * Stand-in for the Changyan SDK's login panel (see CyanSdk), under the name its callers use: a
 * note and a button that opens the app's sign-in screen (CyanSdk.config.login) for
 * OAUTH_RESULT_CODE.
 */
public class c_2 extends LinearLayout {

    public c_2(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView note = new TextView(context);
        note.setText("登录后才能评论");
        note.setTextColor(Color.DKGRAY);
        Button login = new Button(context);
        login.setText("登录");
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(
                        new Intent(context, CyanSdk.config.login.loginActivityClass), CyanSdk.OAUTH_RESULT_CODE);
            }
        });
        addView(note);
        addView(login);
    }
}
