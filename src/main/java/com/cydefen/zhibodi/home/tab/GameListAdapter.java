/*
 * Binds a mixed list of Game rows to a RecyclerView: date headers, single and double game or live
 * rows, ads, and loading and no-more markers. Each row's getUiType() serves as its view type and
 * picks its layout. Most mutators post their work to the RecyclerView, so list edits and notify
 * calls run later on its message queue; prependGames instead edits the list immediately. Score
 * updates find a live row, widen it to the contiguous run of live rows around it, copy fields from
 * update beans with matching ids, and re-bind with a payload only the rows inside the caller's
 * window.
 */
package com.cydefen.zhibodi.home.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydefen.zhibodi.game.holder.AdViewHolder;
import com.cydefen.zhibodi.game.holder.DateHeaderViewHolder;
import com.cydefen.zhibodi.game.holder.DoubleGameViewHolder;
import com.cydefen.zhibodi.game.holder.DoubleLiveViewHolder;
import com.cydefen.zhibodi.game.holder.GameViewHolder;
import com.cydefen.zhibodi.game.holder.PlaceholderViewHolder;
import com.cydefen.zhibodi.game.holder.SingleGameViewHolder;
import com.cydefen.zhibodi.game.holder.SingleLiveViewHolder;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

/**
 * Adapts the game list into the RecyclerView.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameViewHolder> implements AdViewHolder.AdClickListener {

    /**
     * These values double as the uiType stored on each Game, which getItemViewType returns
     * directly. Single layouts use the 10s and double layouts the 20s.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_SINGLE_LIVE = 1;
    private static final int TYPE_DOUBLE_LIVE = 2;

    private static final int TYPE_LOADING = 3;
    private static final int TYPE_NO_MORE = 4;

    private static final int TYPE_SINGLE_NONE = 10;
    private static final int TYPE_SINGLE_QC = 11;
    private static final int TYPE_SINGLE_JJ = 12;
    private static final int TYPE_SINGLE_QC_JJ = 13;

    private static final int TYPE_DOUBLE_NONE = 20;
    private static final int TYPE_DOUBLE_QC = 21;
    private static final int TYPE_DOUBLE_JJ = 22;
    private static final int TYPE_DOUBLE_QC_JJ = 23;

    /**
     * Held by reference, not copied, so edits here also change the caller's list until
     * replaceGames swaps it.
     */
    private List<Game> games;
    private RecyclerView recyclerView;
    private Context context;
    private GameClickListener listener;
    /**
     * Read once on attach, so a changed preference takes effect only after the adapter is
     * reattached.
     */
    private boolean showScore;

    private static final int TYPE_AD = 99;

    public GameListAdapter(List<Game> games, GameClickListener listener) {
        this.games = games;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // recyclerView and context are set only here, so posting and binding need the adapter to
        // be attached first.
        context = recyclerView.getContext();
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_AD:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_game, parent, false), this);

            case TYPE_DATE:
                return new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.game_date, parent, false));

            case TYPE_SINGLE_LIVE:
                return new SingleLiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_will_or_live, parent, false));

            case TYPE_DOUBLE_LIVE:
                return new DoubleLiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_will_or_live, parent, false));

            case TYPE_LOADING:
                return new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));

            case TYPE_NO_MORE:
                return new PlaceholderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_more, parent, false));

            case TYPE_SINGLE_NONE:
                return new SingleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_none, parent, false));

            case TYPE_SINGLE_QC:
                return new SingleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_qc, parent, false));

            case TYPE_SINGLE_JJ:
                return new SingleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_jj, parent, false));

            case TYPE_SINGLE_QC_JJ:
                return new SingleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_qc_jj, parent, false));

            case TYPE_DOUBLE_NONE:
                return new DoubleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_none, parent, false));

            case TYPE_DOUBLE_QC:
                return new DoubleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_qc, parent, false));

            case TYPE_DOUBLE_JJ:
                return new DoubleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_jj, parent, false));

            case TYPE_DOUBLE_QC_JJ:
                return new DoubleGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_double_qc_jj, parent, false));
            default:
                break;
        }
        // An unknown view type yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(final GameViewHolder holder, int position) {
        holder.bind(games.get(position), context, showScore);

        // Date and loading rows get no click listener; every other type, including no-more markers
        // and ads, does.
        if ((games.get(position).getUiType() != TYPE_DATE) && (games.get(position).getUiType() != TYPE_LOADING)) {
            // Set game selection listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is looked up at click time, so rows inserted or removed
                        // since binding don't misroute the click. A row being removed reports
                        // NO_POSITION and is ignored.
                        int pos = recyclerView.getChildLayoutPosition(holder.itemView);
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onGameSelected(games.get(pos));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position, List payloads) {
        // The score methods pass a string payload, so they take the data-only path; the click
        // listener from the earlier full bind stays in place.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bind(games.get(position), context, showScore);
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public int getItemViewType(int position) {
        return games.get(position).getUiType();
    }

    /**
     * Appends a Game used only as a loading marker and scrolls to it.
     */
    public void addLoadingItem() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Game object = new Game();
                object.setUiType(TYPE_LOADING);
                games.add(object);
                notifyItemInserted(games.size() - 1);
                recyclerView.scrollToPosition(games.size() - 1);
            }
        });
    }

    /**
     * Removes the last row whatever its type, so callers must order calls so that the intended
     * marker is last.
     */
    public void removeLastItem() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int pos = games.size();
                games.remove(pos - 1);
                notifyItemRemoved(pos - 1);
            }
        });
    }

    public void appendGames(final List<Game> newGames) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int start = games.size();
                int count = newGames.size();
                // Inserting at index size is an append; notify uses the old size as the start, for
                // example 8 existing rows plus 3 new gives range 8..10.
                games.addAll(start, newGames);
                notifyItemRangeInserted(start, count);
            }
        });
    }

    /**
     * Not posted: the list is edited and notified at once on the caller's thread, which must
     * therefore be the main thread.
     */
    public void prependGames(final List<Game> newGames) {
        int count = newGames.size();
        games.addAll(0, newGames);
        notifyItemRangeInserted(0, count);
    }

    public void addNoMoreItem() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Game object = new Game();
                object.setUiType(TYPE_NO_MORE);
                games.add(object);
                notifyItemInserted(games.size() - 1);
                recyclerView.scrollToPosition(games.size() - 1);
            }
        });
    }

    public void replaceGames(final List<Game> newGames) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Replaces the list reference; later edits go to newGames.
                games = newGames;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * sS and eS bound the window whose rows are redrawn. Rows of the found live run outside it get
     * new data without a redraw.
     */
    public void updateScores(final int sS, final int eS, final CategoryUpdateList update) {
        // 找到该区间直播的
        int liveIndex = findLiveIndex(sS, eS);
        // 找到该直播比赛区间
        if (liveIndex != -1) {
            final int start = findRangeStart(liveIndex);
            final int end = findRangeEnd(liveIndex);
            if (start != -1 && end != -1) {
                // 若找到则更新
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Walks the whole run from start to end inclusive, so off-screen rows are
                        // already current when they scroll into view.
                        for (int i = start; i <= end; i++) {
                            Game item = games.get(i);
                            CategoryUpdateList.ListBean bean = findBean(update, item);
                            if (bean != null) {
                                // 改变数据
                                games.get(i).setScore(bean.getScore());
                                games.get(i).setPeriod_cn(bean.getPeriod_cn());
                                games.get(i).setScore2(bean.getScore2());
                                games.get(i).setScore3(bean.getScore3());
                                // Unlike the search, this window check includes eS.
                                if (i >= sS && i <= eS) {
                                    // 刷新UI
                                    notifyItemChanged(i, "hhhhhh");
                                }
                            }
                        }
                        // Logs the updated run; subList's end is exclusive, hence end + 1.
                        Logger.logInfo(games.subList(start, end + 1));
                    }
                });
            }
        }
    }

    /**
     * 更新滑动区间的比赛比分
     */
    public void updateScoresRange(final int liveIndex, final int start, final int end, final CategoryUpdateList update) {
        // 找到该直播比赛区间
        if (liveIndex != -1 && update.getList().size() > 0) {
            // The caller supplies liveIndex here, and an empty update list does nothing.
            final int rangeStart = findRangeStart(liveIndex);
            final int rangeEnd = findRangeEnd(liveIndex);
            if (rangeStart != -1 && rangeEnd != -1) {
                // 若找到则更新
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = rangeStart; i <= rangeEnd; i++) {
                            Game item = games.get(i);
                            CategoryUpdateList.ListBean bean = findBean(update, item);
                            // Rows whose team_h or team_g is the string "null" are left unchanged.
                            if (bean != null && (!"null".equals(games.get(i).getTeam_h())) && (!"null".equals(games.get(i).getTeam_g()))) {
                                // 改变数据
                                games.get(i).setScore(bean.getScore());
                                games.get(i).setPeriod_cn(bean.getPeriod_cn());
                                games.get(i).setScore2(bean.getScore2());
                                games.get(i).setScore3(bean.getScore3());
                                // Stores the state as a string, for example 2 becomes "2". On a
                                // later search findRangeEnd stops before such a row.
                                games.get(i).setState(bean.getState() + "");
                                if (i >= start && i <= end) {
                                    // 刷新UI
                                    notifyItemChanged(i, "hhhhhhh");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 把某项数据提出来
     *
     * @return bean
     */
    private CategoryUpdateList.ListBean findBean(CategoryUpdateList update, Game item) {
        // Linear search comparing the row's id as a string with liveid, so id 123 matches "123".
        // The first match wins, and null means no match.
        List<CategoryUpdateList.ListBean> list = update.getList();
        for (int i = 0; i < list.size(); i++) {
            if ((item.getId() + "").equals(list.get(i).getLiveid())) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * 从所给的滑动区间找到直播类型的index
     *
     * @param start 滑动起始
     * @param end   滑动结束
     * @return 找到直播的index
     */
    private int findLiveIndex(int start, int end) {
        // Returns the first row in the window that is not a date, loading or no-more row and whose
        // state is "1"; otherwise -1.
        for (int i = start; i < end; i++) {
            if (games.get(i).getUiType() != TYPE_DATE && games.get(i).getUiType() != TYPE_LOADING && games.get(i).getUiType() != TYPE_NO_MORE) {
                if (games.get(i).getState().equals("1")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 从传入index向上寻找一个日期类型作为起始
     *
     * @param index 所给的index
     * @return index 找到的起始index
     */
    private int findRangeStart(int index) {
        // Walks up while rows are live and returns the row just below the first non-live one. For
        // rows [date, live, live, live] and index 3, it stops at row 0 and returns 1. If index
        // itself is not live, index is returned.
        int rangeStart = index;
        if (index >= 0 && index < games.size()) {
            do {
                if ((games.get(rangeStart).getUiType() == TYPE_DATE) || (games.get(rangeStart).getUiType() == TYPE_LOADING) || (games.get(rangeStart).getUiType() == TYPE_NO_MORE) || (!games.get(rangeStart).getState().equals("1"))) {
                    if (index != rangeStart) {
                        rangeStart++;
                    }
                    break;
                }
            } while (--rangeStart != -1);
            // The walk ran past row 0, so row 0 is checked directly. For [live, live] and index 1,
            // the result is 0.
            if (rangeStart == -1) {
                // unfindable
                if ((games.get(0).getUiType() != TYPE_DATE) && (games.get(0).getUiType() != TYPE_LOADING) && (games.get(0).getUiType() != TYPE_NO_MORE) && (games.get(0).getState().equals("1"))) {
                    rangeStart = 0;
                } else {
                    rangeStart = -1;
                }
            }
            return rangeStart;
        }
        return -1;
    }

    /**
     * 从传入index向下寻找一个日期类型作为截止
     *
     * @param index 所给的index
     * @return rangeEnd 找到的截止index
     */
    private int findRangeEnd(int index) {
        // Walks down and returns the row before the first date, loading or no-more row, or before
        // the first row with state "2" or "3". For [date, live, live, date] and index 1, it stops
        // at 3 and returns 2. Other states, such as "0", don't stop this walk, although they do
        // stop findRangeStart.
        int rangeEnd = index;
        if (index >= 0 && index < games.size()) {
            do {
                if ((games.get(rangeEnd).getUiType() == TYPE_DATE) || (games.get(rangeEnd).getUiType() == TYPE_LOADING) || (games.get(rangeEnd).getUiType() == TYPE_NO_MORE) || (games.get(rangeEnd).getState().equals("2")) || (games.get(rangeEnd).getState().equals("3"))) {
                    return rangeEnd - 1;
                }
                rangeEnd++;
            } while (rangeEnd < games.size());
            // unfindable
            if ((games.get(games.size() - 1).getUiType() != TYPE_DATE) && (games.get(games.size() - 1).getUiType() != TYPE_LOADING) && (games.get(games.size() - 1).getUiType() != TYPE_NO_MORE) && (!(games.get(games.size() - 1).getState().equals("2"))) && (!(games.get(games.size() - 1).getState().equals("3")))) {
                rangeEnd = games.size() - 1;
            } else {
                rangeEnd = -1;
            }
            return rangeEnd;
        }
        // An out-of-range index yields index - 1, for example -1 for index 0 on an empty list.
        return index - 1;
    }

    @Override
    public void dismiss(final GameViewHolder holder) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int pos = recyclerView.getChildLayoutPosition(holder.itemView);
                if (pos >= 0 && pos < games.size()) {
                    games.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
    }
}
