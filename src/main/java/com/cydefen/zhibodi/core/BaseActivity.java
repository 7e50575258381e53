package com.cydefen.zhibodi.core;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Base for activities. The two MobclickAgent calls run after super, one on resume and one on pause.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause, so each resume is matched by one pause call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void showToast(String text) {
        // Null or empty text shows no toast.
        if (text != null && text.length() > 0) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onMessage(String message){

    }
}
