/*
 * Fills a program list item from a Program: the icon image, the name, and a note showing the
 * program's count with a suffix, hidden when the show flag is zero.
 */
package com.cydefen.zhibodi.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.zhibodi.pingpangqiu.R;

/**
 * 节目内容View的Holder
 */
public class ProgramViewHolder extends ProgramViewHolderBase {
    public ImageView iconView;
    public TextView nameView;
    public TextView noteView;

    public ProgramViewHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(R.id.iv_program_icon);
        nameView = (TextView) view.findViewById(R.id.tv_program_name);
        noteView = (TextView) view.findViewById(R.id.tv_program_note);
    }

    @Override
    public void bind(final Program program) {
        // Loads the image with the application-wide context, so the request is not tied to an
        // activity; a failed load shows the error drawable instead.
        Glide.with(ZhibodiApp.getInstance())
                .load(program.getImg())
                .dontTransform()
                .error(R.drawable.error_program)
                .into(iconView);

        nameView.setText(program.getName());

        // The number gets the suffix 期 appended, so a getNum() of 12 displays as 12期.
        noteView.setText(program.getNum() + "期");

        // The note is hidden when getShowNum() is 0 and shown otherwise.
        if(program.getShowNum()==0){
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
    }
}
