/*
 * Feeds a grid or list of score cells to a RecyclerView and styles each cell by its position
 * relative to highlightCount. onAttachedToRecyclerView keeps the RecyclerView and its context.
 * onBindViewHolder needs that context to pick colours, and updateScores needs the RecyclerView to
 * post its work. The adapter must therefore be attached before any cell is bound or any update is
 * sent. updateScores edits the held array in place when the length is unchanged and replaces it
 * otherwise.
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

public class ScoreSetAdapter extends RecyclerView.Adapter<ScoreSetAdapter.ScoreSetHolder> {

    /**
     * One duration, 3000 ms, is used for add, change, move and remove animations alike, so updated
     * cells fade slowly.
     */
    private static long ANIMATION_DURATION_MS = 3000;

    private RecyclerView recyclerView;
    private String[] scores;
    private int highlightCount;
    private Context context;

    /**
     * The array reference is kept as is, so later in-place updates also change the caller's array.
     */
    public ScoreSetAdapter(String[] scores, int highlightCount) {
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
        // Cached for the colour and drawable lookups in onBindViewHolder.
        context = recyclerView.getContext();
    }

    @Override
    public ScoreSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_score_sets_td, parent, false);

        return new ScoreSetHolder(v);
    }

    @Override
    public void onBindViewHolder(ScoreSetHolder holder, int position) {

        // "a/b" is shown as a with b in superscript
        if (scores[position] != null && scores[position].contains("/")) {
            // "11/9" splits into "11" and "9" and becomes "11<sup>9</sup>". "5/" splits into just
            // "5", so strs[1] throws, and the catch leaves the cell empty.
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

        // first highlightCount cells: bottom line; up to three times that: grey; rest: top line
        if (position >= 0 && position < highlightCount) {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.scoreText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_bottom_line));
        } else if (position >= highlightCount && position < highlightCount * 3) {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_838383));
        } else {
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.scoreText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_top_line));
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the current array, which updateScores may swap for one of another
        // length.
        return scores.length;
    }

    public void updateScores(final String[] newScores) {
        // The work is posted to the RecyclerView's queue so the array change and the notify calls
        // run together on the UI thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (scores.length == newScores.length) {
                    for (int i = 0; i < newScores.length; i++) {
                        // Nulls in both arrays become "" so equals cannot throw. This also writes
                        // into the array passed in.
                        if (newScores[i] == null) newScores[i] = "";
                        if (scores[i] == null) scores[i] = "";
                        // Only cells whose text differs are notified, so only those run the change
                        // animation.
                        if (!scores[i].equals(newScores[i])) {
                            scores[i] = newScores[i];
                            notifyItemChanged(i);
                        }
                    }
                } else {
                    // A length change can't be matched cell by cell, so the whole array is swapped
                    // and every cell rebinds.
                    scores = newScores;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * No notify follows, so the new count only styles cells bound after this call.
     */
    public void setHighlightCount(int highlightCount) {
        this.highlightCount = highlightCount;
    }

    public class ScoreSetHolder extends RecyclerView.ViewHolder {

        public TextView scoreText;

        public ScoreSetHolder(View itemView) {
            super(itemView);
            scoreText = (TextView) itemView.findViewById(R.id.tv_score_set_td);
        }
    }
}
