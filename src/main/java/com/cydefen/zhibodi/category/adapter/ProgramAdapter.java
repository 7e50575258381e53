/*
 * Shows programs in a RecyclerView and lets callers add, remove or replace rows after it is shown.
 * Each mutator posts its change to the attached RecyclerView, so the list edit and the matching
 * notify call run together on the view's thread after the current pass. This means the adapter
 * must be attached before any mutator is called. Taps pass the program at that row to a
 * ProgramClickListener, which must be non-null.
 */
package com.cydefen.zhibodi.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.category.holder.ProgramViewHolder;
import com.cydefen.zhibodi.category.holder.ProgramViewHolderBase;
import com.cydefen.zhibodi.datasource.entity.item.Program;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * uiType values for placeholder rows; getItemViewType returns the program's uiType, but
   * createHolder inflates the same program layout for every type.
   */
  private static final int TYPE_ADD = 1;
  private static final int TYPE_FOOTER = 2;
  private List<Program> programs;
  private ProgramClickListener listener;
  private RecyclerView recyclerView;

  public ProgramAdapter(List<Program> programs, ProgramClickListener listener) {
    this.programs = programs;
    this.listener = listener;
  }

  /**
   * Kept for posting list changes and for scrolling to the footer.
   */
  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public ProgramViewHolderBase createHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
    return new ProgramViewHolder(itemView);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((ProgramViewHolderBase) holder, position);
  }

  public void bindHolder(ProgramViewHolderBase holder, final int position) {
    holder.bind(programs.get(position));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onProgramClick(programs.get(position));
      }
    });
  }

  @Override public int getItemCount() {
    return programs.size();
  }

  @Override public int getItemViewType(int position) {
    return programs.get(position).getUiType();
  }

  /**
   * Appends an empty Program with uiType 1 as the last row.
   */
  public void showAddItem() {
    recyclerView.post(new Runnable() {
      @Override public void run() {
        Program item = new Program();
        item.setUiType(TYPE_ADD);
        programs.add(item);
        notifyItemInserted(programs.size() - 1);
      }
    });
  }

  /**
   * Drops the last row, so the list must hold at least one row when the runnable runs.
   */
  public void removeLastItem() {
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        int position = programs.size();
        programs.remove(position - 1);
        notifyItemRemoved(position - 1);
      }
    });
  }

  /**
   * Inserting at the old size is an append; notifying the exact range animates only the new rows.
   */
  public void appendPrograms(final List<Program> newPrograms) {
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        int start = programs.size();
        int count = newPrograms.size();
        programs.addAll(start, newPrograms);
        notifyItemRangeInserted(start, count);
      }
    });
  }

  /**
   * Appends a uiType 2 row and scrolls so it is visible.
   */
  public void appendFooter() {
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        Program program = new Program();
        program.setUiType(TYPE_FOOTER);
        programs.add(program);
        notifyItemInserted(programs.size() - 1);
        recyclerView.scrollToPosition(programs.size() - 1);
      }
    });
  }

  /**
   * Swaps the list reference and redraws all rows, discarding any placeholder or footer rows that
   * had been appended.
   */
  public void replacePrograms(final List<Program> newPrograms){
    recyclerView.post(new Runnable() {
      @Override public void run() {
        programs = newPrograms;
        notifyDataSetChanged();
      }
    });
  }

}
