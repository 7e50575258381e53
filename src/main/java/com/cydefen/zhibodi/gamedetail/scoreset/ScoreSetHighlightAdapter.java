/*
 * Same score-cell adapter as ScoreSetAdapter, except that two cells are coloured blue: the one at
 * highlightCount and the one at twice highlightCount. onAttachedToRecyclerView must run first,
 * because binding reads the cached context and updateScores posts to the cached RecyclerView.
 * Updates compare cell by cell when the length matches and replace the array when it doesn't.
 */
package com.cydefen.zhibodi.gamedetail.scoreset;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

public class ScoreSetHighlightAdapter extends RecyclerView.Adapter<ScoreSetHighlightAdapter.ScoreSetHighlightHolder> {

    /**
     * Applied to all four item-animation kinds, so changed cells animate over three seconds.
     */
    private static final long ANIMATION_DURATION_MS = 3000;

    private RecyclerView recyclerView;
    private String[] scores;
    private int highlightCount;
    private Context context;

    /**
     * Holds the caller's array itself; updateScores may overwrite its entries.
     */
    public ScoreSetHighlightAdapter(String[] scores, int highlightCount) {
        this.scores = scores;
        this.highlightCount = highlightCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(ANIMATION_DURATION_MS);
        animator.setChangeDuration(ANIMATION_DURATION_MS);
        animator.setMoveDuration(ANIMATION_DURATION_MS);
        animator.setRemoveDuration(ANIMATION_DURATION_MS);
        this.recyclerView.setItemAnimator(animator);
        // Kept for colour and drawable lookups during binding.
        context = recyclerView.getContext();
    }

    @Override
    public ScoreSetHighlightHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_score_sets_td, parent, false);

        return new ScoreSetHighlightHolder(v);
    }

    @Override
    public void onBindViewHolder(ScoreSetHighlightHolder holder, int position) {

        // "a/b" is shown as a with b in superscript
        if (scores[position] != null && scores[position].contains("/")) {
            // "7/5" becomes "7<sup>5</sup>". A score such as "/" splits to no parts and throws,
            // and the catch shows an empty cell.
            try {
                String strs[] = scores[position].split("/");
                Logger.logError(strs.toString());
                String str = strs[0] + "<sup>" + strs[1] + "</sup>";
                holder.scoreText.setText(Html.fromHtml(str));
            } catch (Exception e) {
                holder.scoreText.setText("");
            }
        } else {
            holder.scoreText.setText(scores[position]);
        }

        // like ScoreSetAdapter, but the cells at highlightCount and twice highlightCount are blue
        if (position <= highlightCount - 1) {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.scoreText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_bottom_line));
        } else if (position == highlightCount || position == highlightCount * 2) {
            holder.scoreText
                    .setTextColor(context.getResources().getColor(R.color.color_7cadde));
        } else if (position > highlightCount && position < highlightCount * 3) {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_838383));
        } else {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.scoreText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_top_line));
        }
    }


    @Override
    public int getItemCount() {
        // Tracks the array, whose length can change through updateScores.
        return scores.length;
    }

    public void updateScores(final String[] newScores) {
        // Posting defers the work to the UI thread. The RecyclerView field is only set on attach,
        // so this needs an attached adapter.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (scores.length == newScores.length) {
                    for (int i = 0; i < newScores.length; i++) {
                        // Normalizing nulls to "" on both sides keeps the equals below from
                        // throwing, and also changes the passed-in array.
                        if (newScores[i] == null) newScores[i] = "";
                        if (scores[i] == null) scores[i] = "";
                        // Each differing cell is copied and notified on its own, so unchanged
                        // cells keep their views.
                        if (!scores[i].equals(newScores[i])) {
                            scores[i] = newScores[i];
                            notifyItemChanged(i);
                        }
                    }
                } else {
                    // On a length mismatch the new array is adopted whole and every cell rebinds.
                    scores = newScores;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Takes effect on the next bind only; nothing is notified here.
     */
    public void setHighlightCount(int highlightCount) {
        this.highlightCount = highlightCount;
    }

    public class ScoreSetHighlightHolder extends RecyclerView.ViewHolder {

        public TextView scoreText;

        public ScoreSetHighlightHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score_set_td);
        }
    }
}
