/*
 * Abstract RecyclerView holder for program items; each subclass fills its item view from a Program
 * in bind.
 */
package com.cydefen.zhibodi.category.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Program;

/**
 * 栏目列表View的Holder
 */
public abstract class ProgramViewHolderBase extends RecyclerView.ViewHolder {

    public ProgramViewHolderBase(View itemView) {
        super(itemView);
    }

    public abstract void bind(final Program program);
}
