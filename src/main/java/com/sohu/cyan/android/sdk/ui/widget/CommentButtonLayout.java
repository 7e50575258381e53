/*
 * A small RelativeLayout that holds one image button showing CyanSdk.ico01. Once bindComment has
 * run, a click opens the comment view for a source id and title through CyanSdk.viewComment.
 * CommentToolbar finds this layout by its view id 9004 after a topic loads.
 */
package com.sohu.cyan.android.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.cyan.android.sdk.util.DensityUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;

@SuppressLint("ViewConstructor")
public class CommentButtonLayout extends RelativeLayout {
    private ImageButton button;


    public CommentButtonLayout(Context context, final String sourceId, final String title) {
        super(context);
        setId(9004);
        // 35 dp wide minus 2.5 dp of padding on each side leaves exactly the 30 dp the button is
        // given.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dpToPx(context, 35), DensityUtil.dpToPx(context, 30));
        layoutParams.setMargins(DensityUtil.dpToPx(context, 27.5f), 0, 0, 0);
        this.setLayoutParams(layoutParams);

        button = new ImageButton(context);
        LayoutParams buttonParams = new LayoutParams(DensityUtil.dpToPx(context, 30), DensityUtil.dpToPx(context, 30));

        buttonParams.addRule(ALIGN_PARENT_TOP);
        buttonParams.addRule(ALIGN_PARENT_LEFT);
        button.setAdjustViewBounds(true);
        button.setPadding(DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 2), DensityUtil.dpToPx(context, 2));
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setLayoutParams(buttonParams);
        button.setImageBitmap(CyanSdk.ico01);
        // Resource 0 clears the default button background, so only the bitmap shows.
        button.setBackgroundResource(0);

        setPadding(DensityUtil.dpToPx(context, 2.5f), 0, DensityUtil.dpToPx(context, 2.5f), 0);
        addView(button);
    }

    /**
     * Until this is called the button has no click listener; calling it again replaces the
     * listener.
     */
    public void bindComment(final String sourceId, final String title) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CyanSdk.getInstance(getContext()).viewComment(sourceId, title, getContext());
            }
        });
    }
}
