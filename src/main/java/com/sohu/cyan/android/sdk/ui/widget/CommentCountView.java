package com.sohu.cyan.android.sdk.ui.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows a topic's comment count in the comment toolbar (id 9001).
 */
public class CommentCountView extends TextView {

    public CommentCountView(Context context) {
        super(context);
        // Found by this fixed id; no other view beside it may use 9001.
        setId(9001);
    }
}
