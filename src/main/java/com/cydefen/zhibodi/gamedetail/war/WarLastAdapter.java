/*
 * Shows the recent matches of both teams of a game as one RecyclerView list: home header, home
 * matches and home summary, then the same three parts for the guest, or a single no-data row.
 * setPage flattens the page into warList, and uiType picks the holder. A team with more than six
 * matches shows five and parks the rest in its own hidden list behind a more row. Clicks on more
 * or less rows only notify the listener; the caller then invokes the matching show or hide method.
 * That method splices the team's hidden matches in or out at indices derived from the fixed row
 * layout and the sizes of lastPage's lists. All updates are posted to the RecyclerView that was
 * set on attach.
 */
package com.cydefen.zhibodi.gamedetail.war;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydefen.zhibodi.ZhibodiApp;
import com.cydefen.zhibodi.datasource.entity.WarLastPage;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameWar;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class WarLastAdapter extends RecyclerView.Adapter<WarLastAdapter.BaseWarViewHolder> {
    /**
     * Values stored in GameWar.uiType and read back by getItemViewType. Home and guest each get
     * their own more and less codes, so a click reaches the right team's callback.
     */
    private static final int TYPE_SUMMARY = 1;

    private static final int TYPE_HOME_MORE = 2;
    private static final int TYPE_HOME_LESS = 3;

    private static final int TYPE_GUEST_MORE = 4;
    private static final int TYPE_GUEST_LESS = 5;

    private static final int TYPE_TEAM_HEADER = 6;
    private static final int TYPE_NO_DATA = 7;

    /**
     * Display rows for both teams in order: header, matches, an optional more/less marker and a
     * summary, first for home and then for guest.
     */
    private List<GameWar> warList;

    /**
     * Each list holds one team's matches past the first five while that team is collapsed. Both
     * are reset on every non-empty setPage.
     */
    private List<GameWar> hiddenHomeWars;
    private List<GameWar> hiddenGuestWars;

    /**
     * Kept after setPage because the expand and collapse index maths reads the full sizes of its
     * home and guest lists.
     */
    private WarLastPage lastPage;
    private Game game;

    private RecyclerView recyclerView;
    private Context context;

    private Drawable winBackground;
    private Drawable loseBackground;
    private int winColor;
    private int loseColor;

    private int normalTextColor;

    private OnTeamWarActionListener listener;

    public interface OnTeamWarActionListener {
        void onHomeLessClick();

        void onHomeMoreClick();

        void onGuestLessClick();

        void onGuestMoreClick();
    }

    /**
     * Rows are built immediately. game supplies both team names and logos, so it must be non-null
     * whenever the page has matches.
     */
    public WarLastAdapter(WarLastPage page, Game game, OnTeamWarActionListener listener) {
        this.listener = listener;
        this.game = game;
        setPage(page);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so updates can be posted through this view. The context feeds LayoutInflater and
        // loadResources.
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        loadResources(context);
    }

    @Override
    public BaseWarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseWarViewHolder vh;
        // Both less types share one layout, and both more types share another; only the click
        // callback differs.
        switch (viewType) {
            case TYPE_SUMMARY:
                vh = new SummaryViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_summary, parent, false));
                break;
            case TYPE_HOME_LESS:
                vh = new HomeLessViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_less, parent, false));
                break;
            case TYPE_HOME_MORE:
                vh = new HomeMoreViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_more, parent, false));
                break;
            case TYPE_GUEST_LESS:
                vh = new GuestLessViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_less, parent, false));
                break;
            case TYPE_GUEST_MORE:
                vh = new GuestMoreViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war_more, parent, false));
                break;
            case TYPE_TEAM_HEADER:
                vh = new TeamHeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.include_war_last_header, parent, false));
                break;
            case TYPE_NO_DATA:
                vh = new NoDataViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_no_data, parent, false));
                break;
            // Any uiType not listed above is drawn as a match row.
            default:
                vh = new WarViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_war, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseWarViewHolder holder, int position) {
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
     * The rebuild and notifyDataSetChanged run in one posted runnable. Calling this before attach
     * leaves recyclerView unset.
     */
    public void refreshPage(final WarLastPage page) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setPage(page);
                notifyDataSetChanged();
            }
        });
    }

    public void showHomeMoreWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The home header is row 0 and rows 1 to 5 are the first five home matches, so
                // hidden home matches always go in at row 6. After insertion the home marker sits
                // at the full home count + 1. Example: 8 home matches hide 3 at rows 6 to 8, and
                // the marker moves from row 6 to row 9.
                int targetIndex = lastPage.getHomeList().size() + 1;
                warList.addAll(6, hiddenHomeWars);
                notifyItemRangeInserted(6, hiddenHomeWars.size());

                // The existing marker is retyped to less rather than replaced, so hideHomeMoreWars
                // works on the same entry.
                warList.get(targetIndex).setUiType(TYPE_HOME_LESS);
                notifyItemChanged(targetIndex);
            }
        });
    }

    public void hideHomeMoreWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the home section is expanded. After removal, the less marker falls back
                // to row 6, right after the five shown matches.
                warList.removeAll(hiddenHomeWars);
                notifyItemRangeRemoved(6, hiddenHomeWars.size());

                warList.get(6).setUiType(TYPE_HOME_MORE);
                notifyItemChanged(6);
            }
        });
    }

    public void showGuestMoreWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The guest section ends the list with [marker, summary], so size - 2 is the guest
                // more row. Inserting there puts the hidden matches just before it and leaves the
                // marker at size - 2 again.
                int insertIndex = warList.size() - 2;
                warList.addAll(insertIndex, hiddenGuestWars);
                notifyItemRangeInserted(insertIndex, hiddenGuestWars.size());

                warList.get(warList.size() - 2).setUiType(TYPE_GUEST_LESS);
                notifyItemChanged(warList.size() - 2);
            }
        });
    }

    public void hideGuestMoreWars() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Size is taken before removal because the start of the hidden block is counted
                // back from the end: size - 2 (marker and summary) minus the M - 5 hidden guest
                // matches, where M is the full guest count. Example: home uses 8 rows, the guest
                // header is at 8, shown guest matches are at 9 to 13, and M = 9 puts hidden
                // matches at 14 to 17, the marker at 18 and the summary at 19. Size 20 gives 20 -
                // 2 - 9 + 5 = 14.
                int startIndex = warList.size();
                warList.removeAll(hiddenGuestWars);
                notifyItemRangeRemoved(startIndex - 2 - lastPage.getGuestList().size() + 5, hiddenGuestWars.size());

                // The marker is again at size - 2 and becomes a more row.
                warList.get(warList.size() - 2).setUiType(TYPE_GUEST_MORE);
                notifyItemChanged(warList.size() - 2);
            }
        });
    }

    /**
     * Resolved once per attach and shared by every match row.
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
    }

    private void setPage(WarLastPage page) {
        // Stored even when null or empty; the placeholder branch below handles those cases.
        this.lastPage = page;

        if (warList == null) {
            warList = new ArrayList<>();
        } else {
            warList.clear();
        }

        // && binds tighter than ||, so this reads: the page or either list is missing, or both
        // lists are empty. If only one team has matches, both sections are still built, and the
        // empty one shows just its header and summary.
        if (lastPage == null || lastPage.getHomeList() == null || lastPage.getGuestList() == null
                || lastPage.getHomeList().size() <= 0 && lastPage.getGuestList().size() <= 0) {
            GameWar placeholder = new GameWar();
            placeholder.setUiType(TYPE_NO_DATA);

            warList.add(placeholder);
        } else {
            // Each match is stamped with the team it was listed under, home or guest, so
            // WarViewHolder colours results from that team's side.
            if (lastPage.getHomeList().size() > 0) {
                for (int i = 0; i < lastPage.getHomeList().size(); i++) {
                    lastPage.getHomeList().get(i).setTeamName(game.getTeam_h());
                }
            }

            if (lastPage.getGuestList().size() > 0) {
                for (int i = 0; i < lastPage.getGuestList().size(); i++) {
                    lastPage.getGuestList().get(i).setTeamName(game.getTeam_g());
                }
            }

            // Hidden lists are reused and cleared here, so a refresh with data does not keep
            // matches from the previous page.
            if (hiddenHomeWars == null) {
                hiddenHomeWars = new ArrayList<>();
            } else {
                hiddenHomeWars.clear();
            }

            if (hiddenGuestWars == null) {
                hiddenGuestWars = new ArrayList<>();
            } else {
                hiddenGuestWars.clear();
            }

            // Header rows carry the team name and logo URL that TeamHeaderViewHolder displays.
            GameWar homeHeader = new GameWar();
            homeHeader.setUiType(TYPE_TEAM_HEADER);
            homeHeader.setTeamName(game.getTeam_h());
            homeHeader.setTeamIconUrl(game.getLogo_h());
            warList.add(homeHeader);

            // More than six matches collapse, so seven show five, hide two and add a more row,
            // while exactly six are all shown. The show and hide methods rely on this five-row
            // cut.
            if (lastPage.getHomeList().size() > 6) {//collapse home wars
                warList.addAll(lastPage.getHomeList().subList(0, 5));

                hiddenHomeWars.addAll(lastPage.getHomeList().subList(5, lastPage.getHomeList().size()));

                GameWar more = new GameWar();
                more.setUiType(TYPE_HOME_MORE);
                warList.add(more);
            } else {// expand home wars
                warList.addAll(lastPage.getHomeList());
            }

            // A summary row closes each team's section and carries that team's description as its
            // note.
            GameWar homeSummary = new GameWar();
            homeSummary.setUiType(TYPE_SUMMARY);
            homeSummary.setNote(lastPage.getHomeDes());
            warList.add(homeSummary);

            GameWar guestHeader = new GameWar();
            guestHeader.setUiType(TYPE_TEAM_HEADER);
            guestHeader.setTeamName(game.getTeam_g());
            guestHeader.setTeamIconUrl(game.getLogo_g());
            warList.add(guestHeader);

            // Same cut as for home. The guest more row is then second to last, which the guest
            // show and hide methods rely on.
            if (lastPage.getGuestList().size() > 6) {//collapse guest wars
                warList.addAll(lastPage.getGuestList().subList(0, 5));

                hiddenGuestWars.addAll(lastPage.getGuestList().subList(5, lastPage.getGuestList().size()));

                GameWar more = new GameWar();
                more.setUiType(TYPE_GUEST_MORE);
                warList.add(more);
            } else {// expand guest wars
                warList.addAll(lastPage.getGuestList());
            }

            // The guest summary is always the last row.
            GameWar guestSummary = new GameWar();
            guestSummary.setUiType(TYPE_SUMMARY);
            guestSummary.setNote(lastPage.getGuestDes());
            warList.add(guestSummary);
        }
    }

    /**
     * Common base, so onBindViewHolder can bind any row type through one call.
     */
    public abstract class BaseWarViewHolder extends RecyclerView.ViewHolder {

        public BaseWarViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GameWar war);
    }

    private class WarViewHolder extends BaseWarViewHolder {
        private TextView dateText, nameText, hostText, scoreText, guestText;

        private WarViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_war_date);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_war_name);
            hostText = (TextView) itemView.findViewById(R.id.tv_item_war_host);
            scoreText = (TextView) itemView.findViewById(R.id.tv_item_war_score);
            guestText = (TextView) itemView.findViewById(R.id.tv_item_war_guest);
        }

        @Override
        public void bind(GameWar war) {
            // Text is set first, then win or lose colouring follows from the side matching the
            // stamped team name. Every branch sets all the styles, so recycled holders drop the
            // previous row's colours.
            dateText.setText(war.getDate());
            nameText.setText(war.getMatchName());
            hostText.setText(war.getHome());
            scoreText.setText(war.getHomeScore() + ":" + war.getGuestScore());
            guestText.setText(war.getGuest());
            try {
                int homeScore = Integer.parseInt(war.getHomeScore());
                int guestScore = Integer.parseInt(war.getGuestScore());
                // Example: guest B, team B, score 0:2 means home < guest, so the guest branch
                // paints the win background and shows the guest name in winColor.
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
                    scoreText.setBackgroundDrawable(null);
                    scoreText.setTextColor(normalTextColor);
                    hostText.setTextColor(normalTextColor);
                    guestText.setTextColor(normalTextColor);
                }
            } catch (Exception e) {
                // A non-numeric score or a null home or guest name ends here with neutral styling.
                e.printStackTrace();
                scoreText.setBackgroundDrawable(null);
                scoreText.setTextColor(normalTextColor);
                hostText.setTextColor(normalTextColor);
                guestText.setTextColor(normalTextColor);
            }
        }
    }

    private class HomeLessViewHolder extends BaseWarViewHolder {
        private HomeLessViewHolder(View itemView) {
            super(itemView);
            // The handler exists only if a listener was given when the holder was built. The
            // caller decides whether to call showHomeMoreWars or hideHomeMoreWars.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHomeLessClick();
                    }
                });
            }
        }

        @Override
        public void bind(GameWar war) {

        }
    }

    private class HomeMoreViewHolder extends BaseWarViewHolder {

        private HomeMoreViewHolder(View itemView) {
            super(itemView);
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onHomeMoreClick();
                    }
                });
            }
        }

        @Override
        public void bind(GameWar war) {

        }
    }

    private class SummaryViewHolder extends BaseWarViewHolder {
        private TextView summaryText;

        private SummaryViewHolder(View itemView) {
            super(itemView);
            summaryText = (TextView) itemView.findViewById(R.id.tv_item_war_summary);
        }

        @Override
        public void bind(GameWar war) {
            // Binds the team description that setPage set as the note.
            summaryText.setText(war.getNote());
        }
    }

    private class TeamHeaderViewHolder extends BaseWarViewHolder {
        private TextView nameText;
        private ImageView logoView;

        private TeamHeaderViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_war_last_team_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_war_last_team_name);
        }

        @Override
        public void bind(GameWar war) {
            // Name and logo come from fields that setPage sets only on header rows. The logo is
            // loaded by Glide from the stored URL.
            nameText.setText(war.getTeamName());
            Logger.logInfo(war);
            Glide.with(ZhibodiApp.getInstance())
                    .load(war.getTeamIconUrl())
                    .into(logoView);
        }
    }

    private class GuestMoreViewHolder extends BaseWarViewHolder {
        private GuestMoreViewHolder(View itemView) {
            super(itemView);

            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGuestMoreClick();
                    }
                });
            }
        }

        @Override
        public void bind(GameWar war) {

        }
    }

    private class GuestLessViewHolder extends BaseWarViewHolder {
        private GuestLessViewHolder(View itemView) {
            super(itemView);
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGuestLessClick();
                    }
                });
            }
        }

        @Override
        public void bind(GameWar war) {

        }
    }

    /**
     * Static row shown when setPage finds no data.
     */
    private class NoDataViewHolder extends BaseWarViewHolder {

        private NoDataViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(GameWar war) {

        }
    }
}
