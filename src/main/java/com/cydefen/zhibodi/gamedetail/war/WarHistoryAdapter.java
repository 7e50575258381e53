/*
 * Shows a page of past match records as a RecyclerView list: a header row, the matches and a
 * summary row, or a single no-data row when the page is empty. setPage flattens the page into
 * warList, and each entry's uiType picks its view holder. When six or more matches arrive, only
 * the first five are listed and the rest wait in hiddenWars behind a "more" row. Clicking a more
 * or less row only calls the listener; the caller then invokes showMoreWars or collapseWars, which
 * splice hiddenWars in or out and retype that marker row. Every public mutator posts to the
 * attached RecyclerView, so onAttachedToRecyclerView, which also loads the win and lose styling,
 * must run first.
 */
package com.cydefen.zhibodi.gamedetail.war;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.WarHistoryPage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameWar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class WarHistoryAdapter extends RecyclerView.Adapter<WarHistoryAdapter.BaseWarViewHolder> {
    /**
     * Flattened rows in display order. Real matches and synthetic marker rows (header, more/less,
     * summary, no-data) share this list and are told apart only by uiType.
     */
    private List<GameWar> warList;

    /**
     * Matches beyond the first five, kept out of warList while collapsed. setPage creates it only
     * when a page has six or more matches, so it stays null until such a page arrives.
     */
    private List<GameWar> hiddenWars;

    private Game game;

    /**
     * Set on attach. Every posted update and every context-dependent call relies on it being
     * non-null.
     */
    private RecyclerView recyclerView;
    private Context context;

    /**
     * Resolved once in loadResources and shared by all match rows.
     */
    private Drawable winBackground;
    private Drawable loseBackground;
    private int winColor;
    private int loseColor;

    private int normalTextColor;

    /**
     * These values are written into GameWar.uiType and returned by getItemViewType. Any other
     * value is rendered as an ordinary match row.
     */
    private static final int TYPE_SUMMARY = 1;

    private static final int TYPE_MORE = 2;
    private static final int TYPE_LESS = 3;

    private static final int TYPE_HEADER = 4;

    private static final int TYPE_NO_DATA = 5;

    private OnWarActionListener listener;

    public interface OnWarActionListener {
        void onLessClick();

        void onMoreClick();
    }

    /**
     * Rows are built immediately, so getItemCount is valid before attachment. game must be
     * non-null whenever the page has matches, because its home team name is copied onto each
     * match.
     */
    public WarHistoryAdapter(WarHistoryPage page, Game game, OnWarActionListener listener) {
        this.listener = listener;
        this.game = game;
        setPage(page);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the update methods can post to the UI thread through this view. The context
        // feeds LayoutInflater in onCreateViewHolder.
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        loadResources(context);
    }

    @Override
    public BaseWarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseWarViewHolder vh;
        // Row type comes from getItemViewType. Header and no-data rows both use the placeholder
        // holder, which binds nothing.
        switch (viewType) {
            case TYPE_SUMMARY:
                vh = new SummaryViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_summary, parent, false));
                break;
            case TYPE_LESS:
                vh = new LessViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_less, parent, false));
                break;
            case TYPE_MORE:
                vh = new MoreViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_more, parent, false));
                break;
            case TYPE_HEADER:
                vh = new PlaceholderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.include_war_header, parent, false));
                break;
            case TYPE_NO_DATA:
                vh = new PlaceholderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_no_data, parent, false));
                break;
            // Any uiType not listed above is inflated as a match row.
            default:
                vh = new WarViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseWarViewHolder holder, int position) {
        // Every holder receives its warList entry; marker holders ignore it.
        holder.bind(warList.get(position));
    }

    @Override
    public int getItemCount() {
        return warList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return warList.get(position).getUiType();
    }

    /**
     * The rebuild and notifyDataSetChanged run together in one posted runnable, so the adapter
     * never reports a list it has not finished rebuilding. This requires the adapter to be
     * attached already.
     */
    public void refreshPage(final WarHistoryPage page) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setPage(page);
                notifyDataSetChanged();
            }
        });
    }

    public void showMoreWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A collapsed list ends with [more, summary], so size - 2 is the more row.
                // Example: header + 5 matches + more + summary gives size 8, so hidden matches go
                // in at 6 and push the more row to the new size - 2.
                int insertIndex = warList.size() - 2;
                warList.addAll(insertIndex, hiddenWars);
                notifyItemRangeInserted(insertIndex, hiddenWars.size());

                // The same marker entry is retyped to less rather than replaced, so a later
                // collapse finds it at size - 2 again.
                warList.get(warList.size() - 2).setUiType(TYPE_LESS);
                notifyItemChanged(warList.size() - 2);
            }
        });
    }

    public void collapseWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Removes the elements equal to those in hiddenWars. This assumes the list is
                // currently expanded.
                warList.removeAll(hiddenWars);
                // the header and the five visible wars come before the hidden ones
                notifyItemRangeRemoved(6, hiddenWars.size());

                // After removal the less marker is back at size - 2 and becomes a more row again.
                warList.get(warList.size() - 2).setUiType(TYPE_MORE);
                notifyItemChanged(warList.size() - 2);
            }
        });
    }

    /**
     * Called on each attach, so the values follow the attaching view's context.
     */
    private void loadResources(Context context) {
        winBackground = context.getResources().getDrawable(R.drawable.bg_war_win);
        loseBackground = context.getResources().getDrawable(R.drawable.bg_war_lose);
        winColor = context.getResources().getColor(R.color.war_win);
        loseColor = context.getResources().getColor(R.color.war_lose);
        normalTextColor = context.getResources().getColor(R.color.war_normal_text);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Holders created after this get no click handler, because their constructors check
        // listener.
        listener = null;
    }

    /**
     * Reuses warList and hiddenWars in place rather than allocating new lists.
     */
    private void setPage(WarHistoryPage page) {
        if (warList != null) {
            warList.clear();
        } else {
            warList = new ArrayList<>();
        }

        if (hiddenWars != null) {
            hiddenWars.clear();
        }

        // A null page, a null item list or an empty item list each give a single no-data row, so
        // the adapter always has at least one item.
        if (page == null || page.getItems() == null || page.getItems().size() <= 0) {
            GameWar placeholder = new GameWar();
            placeholder.setUiType(TYPE_NO_DATA);

            warList.add(placeholder);
        } else {
            // Stamps the game's home team onto every match, so WarViewHolder can tell which side
            // to colour as a win or a loss.
            for (int i = 0; i < page.getItems().size(); i++) {
                page.getItems().get(i).setTeamName(game.getTeam_h());
            }

            GameWar header = new GameWar();
            header.setUiType(TYPE_HEADER);
            warList.add(header);

            // Six or more matches collapse. Example: 8 items show indices 0 to 4, hide 5 to 7
            // (three matches) and add a more row. With 5 items, all are shown and no marker is
            // added.
            if (page.getItems().size() >= 6) {
                GameWar more = new GameWar();
                more.setUiType(TYPE_MORE);

                GameWar less = new GameWar();
                less.setUiType(TYPE_LESS);

                warList.addAll(page.getItems().subList(0, 5));
                warList.add(more);
                if (hiddenWars == null) {
                    hiddenWars = new ArrayList<>();
                }
                hiddenWars.addAll(page.getItems().subList(5, page.getItems().size()));
            } else {
                warList.addAll(page.getItems());
            }

            // The matches have already been copied into warList and hiddenWars, so emptying the
            // page's own list leaves the rows intact.
            page.getItems().clear();

            // An empty description becomes a fixed placeholder text. A null one is passed through
            // and shows as empty text.
            if (page.getDes() != null && "".equals(page.getDes())) {
                page.setDes("暂无总结");
            }

            // The summary row is always last, which the size - 2 arithmetic in showMoreWars and
            // collapseWars depends on.
            GameWar summary = new GameWar();
            summary.setNote(page.getDes());
            summary.setUiType(TYPE_SUMMARY);

            warList.add(summary);
        }
    }

    /**
     * Common base, so onBindViewHolder can call bind on any row type.
     */
    public abstract class BaseWarViewHolder extends RecyclerView.ViewHolder {

        public BaseWarViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GameWar war);
    }

    public class WarViewHolder extends BaseWarViewHolder {
        private TextView dateText, nameText, hostText, scoreText, guestText;

        public WarViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_war_date);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_war_name);
            hostText = (TextView) itemView.findViewById(R.id.tv_item_war_host);
            scoreText = (TextView) itemView.findViewById(R.id.tv_item_war_score);
            guestText = (TextView) itemView.findViewById(R.id.tv_item_war_guest);
        }

        @Override
        public void bind(GameWar war) {
            // Text is set first, then colours follow the stamped team's side. Every branch sets
            // the score background and all three text colours, because recycled holders would
            // otherwise keep the previous row's styling.
            dateText.setText(war.getDate());
            nameText.setText(war.getMatchName());
            hostText.setText(war.getHome());
            scoreText.setText(war.getHomeScore() + ":" + war.getGuestScore());
            guestText.setText(war.getGuest());
            try {
                int homeScore = Integer.parseInt(war.getHomeScore());
                int guestScore = Integer.parseInt(war.getGuestScore());
                // Example: home A, team A, score 3:1 gives the win background, a white score and
                // the host name in winColor. If team A were the guest instead, the same score
                // gives lose styling on the guest name.
                if (war.getHome().equals(war.getTeamName())) {
                    if (homeScore > guestScore) {
                        scoreText.setBackgroundDrawable(winBackground);
                        scoreText.setTextColor(Color.WHITE);
                        hostText.setTextColor(winColor);
                        guestText.setTextColor(normalTextColor);
                    } else if (homeScore < guestScore) {
                        scoreText.setBackgroundDrawable(loseBackground);
                        scoreText.setTextColor(Color.WHITE);
                        hostText.setTextColor(loseColor);
                        guestText.setTextColor(normalTextColor);
                    } else {
                        scoreText.setBackgroundDrawable(null);
                        scoreText.setTextColor(normalTextColor);
                        hostText.setTextColor(normalTextColor);
                        guestText.setTextColor(normalTextColor);
                    }
                } else if (war.getGuest().equals(war.getTeamName())) {
                    if (homeScore > guestScore) {
                        scoreText.setBackgroundDrawable(loseBackground);
                        scoreText.setTextColor(Color.WHITE);
                        guestText.setTextColor(loseColor);
                        hostText.setTextColor(normalTextColor);
                    } else if (homeScore < guestScore) {
                        scoreText.setBackgroundDrawable(winBackground);
                        scoreText.setTextColor(Color.WHITE);
                        guestText.setTextColor(winColor);
                        hostText.setTextColor(normalTextColor);
                    } else {
                        scoreText.setBackgroundDrawable(null);
                        scoreText.setTextColor(normalTextColor);
                        hostText.setTextColor(normalTextColor);
                        guestText.setTextColor(normalTextColor);
                    }
                } else {
                    // A team on neither side is drawn neutral, like a draw.
                    scoreText.setBackgroundDrawable(null);
                    scoreText.setTextColor(normalTextColor);
                    hostText.setTextColor(normalTextColor);
                    guestText.setTextColor(normalTextColor);
                }
            } catch (Exception e) {
                // A score that isn't an integer, or a null home or guest name, lands here and
                // falls back to neutral styling.
                e.printStackTrace();
                scoreText.setBackgroundDrawable(null);
                scoreText.setTextColor(normalTextColor);
                hostText.setTextColor(normalTextColor);
                guestText.setTextColor(normalTextColor);
            }
        }
    }

    public class LessViewHolder extends BaseWarViewHolder {
        public LessViewHolder(View itemView) {
            super(itemView);
            // The click handler is attached only if a listener exists when the holder is built.
            // The row itself does not change the list.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLessClick();
                    }
                });
            }
        }

        /**
         * Nothing to bind; the row's layout is static.
         */
        @Override
        public void bind(GameWar war) {

        }
    }

    public class MoreViewHolder extends BaseWarViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMoreClick();
                    }
                });
            }
        }

        @Override
        public void bind(GameWar war) {

        }
    }

    public class SummaryViewHolder extends BaseWarViewHolder {
        private TextView summaryText;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            summaryText = (TextView) itemView.findViewById(R.id.tv_item_war_summary);
        }

        @Override
        public void bind(GameWar war) {
            // Shows the note that setPage stored, which is the page description.
            summaryText.setText(war.getNote());
        }
    }

    /**
     * Used for header and no-data rows, whose layouts need no data.
     */
    public class PlaceholderViewHolder extends BaseWarViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameWar war) {

        }
    }
}
