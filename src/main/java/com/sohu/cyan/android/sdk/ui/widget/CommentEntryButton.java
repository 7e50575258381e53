/*
 * A grey-on-white text button with a hand-drawn rounded border that opens the CyanSdk comment
 * editor for a topic once bindEditComment has supplied the topic's id. CommentToolbar finds it by
 * its view id 9002 after the topic loads.
 */
package com.sohu.cyan.android.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sohu.cyan.android.sdk.util.DensityUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;

@SuppressLint("ViewConstructor")
public class CommentEntryButton extends Button {
    public CommentEntryButton(Context context) {
        super(context);
        this.setId(9002);
        this.setBackgroundDrawable(new ShapeDrawable(new RoundedBorderShape()));
        this.setText("我来说两句");
        // Integer.parseInt("DA", 16) is 218, so the text is grey rgb(218, 218, 218), the same
        // colour as the border.
        this.setTextColor(Color.rgb(Integer.parseInt("DA", 16), Integer.parseInt("DA", 16), Integer.parseInt("DA", 16)));
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 2 lets a LinearLayout parent give it a share of the leftover width;
        // the height is 30 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(context, 30), 2.0f);
        this.setLayoutParams(layoutParams);
        this.setTextSize(16);
        this.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 5), 0);
    }

    public void bindEditComment(final long topicId) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the topic id captured when bindEditComment ran; a later bind replaces this
                // listener.
                CyanSdk.getInstance(getContext()).editComment(getContext(), topicId, 0L ,null );
            }
        });
    }

    private class RoundedBorderShape extends Shape {

        /**
         * Both shapes use the stroke width as corner radius. With a 1 dp stroke of 3 px, the
         * stroke is centred on a rect inset by 3 px, so it covers 1.5 to 4.5 px from each edge,
         * and the white fill starts at 6 px.
         */
        @Override
        public void draw(Canvas canvas, Paint paint) {
            int stroke_width = DensityUtil.dpToPx(getContext(), 1);
            // The style is set on each pass because the Paint is passed in and the fill pass
            // changes it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke_width);
            paint.setColor(Color.rgb(Integer.parseInt("DA", 16), Integer.parseInt("DA", 16), Integer.parseInt("DA", 16)));
            Rect rect = new Rect((int) stroke_width, (int) stroke_width , (int) canvas.getWidth() - stroke_width, (int) canvas.getHeight() - stroke_width );
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, (float) stroke_width, (float) stroke_width, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            Rect inner_rect = new Rect(stroke_width *2, stroke_width*2, canvas.getWidth() - stroke_width*2, canvas.getHeight() - stroke_width*2 );
            RectF inner_rectF = new RectF(inner_rect);
            canvas.drawRoundRect(inner_rectF, (float) stroke_width, (float) stroke_width, paint);
        }
    }





}
