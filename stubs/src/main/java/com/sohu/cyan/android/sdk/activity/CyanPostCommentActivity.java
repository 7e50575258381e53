package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.ui.cmtpost.c_2;

/**
 * Stand-in for the Changyan SDK's post screen (see CyanSdk): a text box and a send button that
 * post to topic_id as a reply to reply_id; signed out, it shows the login panel.
 */
public class CyanPostCommentActivity extends Activity {
    public static PopupWindow loginWindow;

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        String nick = getIntent().getStringExtra("reply_nick");
        input.setHint(nick != null ? "@" + nick : "");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(input);
        root.addView(send);
        setContentView(root);
    }

    private void send() {
        try {
            CyanSdk.getInstance(this).submitComment(getIntent().getLongExtra("topic_id", 0), input.getText().toString(),
                    getIntent().getLongExtra("reply_id", 0), "", 42, 0f, "", new CyanRequestListener<SubmitResp>() {
                        @Override
                        public void onRequestSucceeded(SubmitResp result) {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onRequestFailed(CyanException e) {
                            Toast.makeText(CyanPostCommentActivity.this, e.j, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (CyanException e) {
            if (e.i == CyanException.d) {
                loginWindow = new PopupWindow(new c_2(this), ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                loginWindow.showAtLocation(input, Gravity.CENTER, 0, 0);
            } else {
                Toast.makeText(this, e.j, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CyanSdk.OAUTH_RESULT_CODE && loginWindow != null) {
            loginWindow.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
