/*
 * Lays a ranking table out as one flat run of text cells: first the header cells from getTd, then
 * the body cells from getTrs. Row parity of the body cells picks between two layouts so rows can
 * alternate in style. Every cell type shares one holder with a single TextView, so binding only
 * sets text.
 */
package com.cydefen.zhibodi.category.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.DataRankingPage;
import com.zhibodi.pingpangqiu.R;

public class DataRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View types: header cell, and the two alternating body row styles.
   */
  private static final int TYPE_TD = 0;
  private static final int TYPE_TR1 = 1;
  private static final int TYPE_TR2 = 2;

  private DataRankingPage rankingPage;

  public DataRankingAdapter(DataRankingPage rankingPage) {
    this.rankingPage = rankingPage;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((RankingHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public RankingHolder createHolder(ViewGroup parent, int viewType) {
    View itemView = null;
    RankingHolder holder = null;
    switch (viewType) {
      case TYPE_TD:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_data_ranking_td, parent, false);
        holder = new RankingHolder(itemView);
        break;
      case TYPE_TR1:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_data_ranking_tr1, parent, false);
        holder = new RankingHolder(itemView);
        break;
      case TYPE_TR2:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_data_ranking_tr2, parent, false);
        holder = new RankingHolder(itemView);
        break;
      // Unknown view types reuse the second body row layout.
      default:
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_data_ranking_tr2, parent, false);
        holder = new RankingHolder(itemView);
        break;
    }
    return holder;
  }

  /**
   * Positions below the header count index into getTd; later positions are shifted back by that
   * count into getTrs.
   */
  public void bindHolder(RankingHolder holder, final int position) {
    if (position < rankingPage.getTd().size()) {
      holder.cellView.setText(rankingPage.getTd().get(position));
    } else {
      holder.cellView.setText(
          rankingPage.getTrs().get(position - rankingPage.getTd().size()));
    }
  }

  public class RankingHolder extends RecyclerView.ViewHolder {

    public TextView cellView;

    public RankingHolder(View itemView) {
      super(itemView);
      cellView = (TextView) itemView.findViewById(R.id.tv_data_ranking);
    }
  }

  @Override public int getItemCount() {
    // Total cells are header cells plus body cells, so getTrs is taken as a flat list of cells.
    return rankingPage.getTd().size() + rankingPage.getTrs().size();
  }

  /**
   * The header count is used as the row width and must be non-zero. Example with 3 headers:
   * positions 3-5 give (0..2)/3 = 0, which is even, so TYPE_TR2; positions 6-8 give row 1, so
   * TYPE_TR1.
   */
  @Override public int getItemViewType(int position) {
    if (position < rankingPage.getTd().size()) {
      return TYPE_TD;
    } else {
      return ((position - rankingPage.getTd().size()) / rankingPage.getTd().size() % 2) == 0 ? TYPE_TR2 : TYPE_TR1;
    }
  }
}
