/*
 * A toolbar row whose background and 1 dp top border colour come from CyanSdk.config.ui. loadTopic
 * asks CyanSdk for a topic. When the topic loads, it writes the comment count into the count view,
 * gives the topic id to the entry button, and gives the source id and title to the button layout.
 * A failed load shows the error message as a toast.
 */
package com.sohu.cyan.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.util.DensityUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * The child views with ids 9001, 9002 and 9004 must be added to this toolbar before loadTopic
 * returns a result, or the lookups come back null.
 */
public class CommentToolbar extends LinearLayout {

    /**
     * Reused on every draw instead of creating a new Paint each time.
     */
    Paint borderPaint = new Paint();

    public CommentToolbar(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setPadding(DensityUtil.dpToPx(context, 15.0f), DensityUtil.dpToPx(context, 12.5f), DensityUtil.dpToPx(context, 15.0f), DensityUtil.dpToPx(context, 12.5f));

        setBackgroundColor(CyanSdk.config.ui.toolbar_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = DensityUtil.dpToPx(getContext(), 1);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(CyanSdk.config.ui.toolbar_border);
        super.onDraw(canvas);
        // Drawn after super.onDraw so the line lies over the background, along the top edge from x
        // 0 to width minus 1.
        canvas.drawLine(0, 0, getWidth() - 1, 0, borderPaint);
    }

    public void loadTopic(final String sourceId, final String categoryId, final String title) {
        CyanSdk instance = CyanSdk.getInstance(getContext());
        instance.loadTopic(sourceId, categoryId, title, null, 0, 0, null, "", 0, 0, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object result) {
                onLoadedTopic((TopicLoadResp) result);
            }

            public void onLoadedTopic(TopicLoadResp result) {
                // findViewById here is the toolbar's own, so the views are searched among its
                // descendants.
                CommentEntryButton button = (CommentEntryButton) findViewById(9002);
                CommentCountView countView = (CommentCountView) findViewById(9001);
                CommentButtonLayout buttonLayout = (CommentButtonLayout) findViewById(9004);

                // Concatenating with "" turns cmt_sum into the text the count view shows.
                countView.setText("" + result.cmt_sum);
                button.bindEditComment(result.topic_id);
                buttonLayout.bindComment(sourceId, title);

            }

            @Override
            public void onRequestFailed(CyanException e) {
                Toast.makeText(getContext(), e.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
