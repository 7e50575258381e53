package com.cydefen.zhibodi.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Keeps the Context given to onAttach(Context) for showToast. Until that call, context is null.
 */
public class BaseFragment3 extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    protected void showToast(String text) {
        if (text != null && text.length() > 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onMessage(String message) {

    }
}
