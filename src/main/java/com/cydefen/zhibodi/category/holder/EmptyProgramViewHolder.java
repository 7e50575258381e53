package com.cydefen.zhibodi.category.holder;

import android.view.View;

import com.cydefen.zhibodi.datasource.entity.item.Program;

/**
 * A view holder for empty object.
 */
public class EmptyProgramViewHolder extends ProgramViewHolderBase {

    /**
     * Holds a view that shows nothing, so the adapter can keep a row for an empty entry.
     */
    public EmptyProgramViewHolder(View view) {
        super(view);
    }

    /**
     * Intentionally does nothing; the program passed in may carry no usable data.
     */
    @Override
    public void bind(final Program program) {
        // Just leave it blank.
    }
}
