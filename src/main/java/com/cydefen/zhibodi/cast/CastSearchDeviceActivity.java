/*
 * Inflates the cast device search screen's layout when the activity is created, and otherwise
 * relies on the shared base activity.
 */
package com.cydefen.zhibodi.cast;

import android.os.Bundle;

import com.cydefen.zhibodi.core.BaseActivity;
import com.zhibodi.pingpangqiu.R;

public class CastSearchDeviceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_search_device);
    }
}
