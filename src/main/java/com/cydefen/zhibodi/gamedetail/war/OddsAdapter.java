/*
 * Lists betting odds per company. Each row shows the starting values next to the current ones, and
 * each current value is coloured by whether it rose, fell or stayed the same. Every list given to
 * the adapter gets one marker item at the end, and its type picks a layout: a no-data row when the
 * list is null or empty, otherwise a refresh-tips row after the real rows. The context and colours
 * are captured when the adapter is attached. View holders are built per type in createHolder and
 * filled through their bind method. New data is swapped in through updateOdds, which needs the
 * adapter to be attached already.
 */
package com.cydefen.zhibodi.gamedetail.war;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.Odds;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class OddsAdapter extends RecyclerView.Adapter {
    /**
     * Never null after construction, and it ends with the marker item added by setOdds.
     */
    private List<Odds> odds;
    private Context context;
    /**
     * Set in onAttachedToRecyclerView and used only by updateOdds to post work.
     */
    private RecyclerView recyclerView;

    //我在这里定义了3种视图类型
    private static final int TYPE_NO_DATA = 1;//表示占位视图
    private static final int TYPE_REFRESH_TIPS = 2;//以前更新过，现在显示的数据是上次更新的通知
    private int upColor;       //即时赔率中一个赔率相对初始赔率升高后的显示颜色
    private int lowColor;      //即时赔率中一个赔率相对初始赔率降低后的显示颜色
    private int normalColor;    //即时赔率中一个赔率相对于初始赔率没变化的显示颜色

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OddsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OddsAdapter(List<Odds> odds) {
        setOdds(odds);
    }

    /**
     * Keeps the caller's list rather than a copy and appends the marker to it. A list of 5 odds
     * becomes 6 items with the tips row last, an empty list becomes a single no-data item, and
     * null becomes a new one-item list.
     */
    private void setOdds(List<Odds> odds) {
        if (odds == null) {
            this.odds = new ArrayList<>();
            this.odds.add(new Odds(TYPE_NO_DATA));
        } else if (odds.size() == 0) {
            this.odds = odds;
            this.odds.add(new Odds(TYPE_NO_DATA));
        } else {
            this.odds = odds;
            this.odds.add(new Odds(TYPE_REFRESH_TIPS));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The context and colours are read here, not in the constructor, so createHolder and bind
        // depend on the adapter being attached first.
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        upColor = context.getResources().getColor(R.color.odds_up);
        lowColor = context.getResources().getColor(R.color.odds_low);
        normalColor = context.getResources().getColor(R.color.color_333333);
    }

    public OddsViewHolder createHolder(ViewGroup parent, int viewType) {
        OddsViewHolder holder;
        // Any type other than the two marker values, meaning whatever getUiType() returns for a
        // real odds entry, gets the odds row layout.
        switch (viewType) {
            case TYPE_NO_DATA:
                holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_data, parent, false));
                break;
            case TYPE_REFRESH_TIPS:
                holder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refresh_tips, parent, false));
                break;
            default:
                holder = new OddsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_odds, parent, false));
        }
        return holder;
    }

    public void bindViewHolder(OddsViewHolder holder, int position) {
        holder.bind(odds.get(position));
    }

    @Override
    public int getItemCount() {
        return odds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The marker items carry TYPE_NO_DATA or TYPE_REFRESH_TIPS as their type, which is how
        // createHolder knows which layout to inflate.
        return odds.get(position).getUiType();
    }

    //更新数据方法
    public void updateOdds(final List<Odds> newOdds) {
        // recyclerView is only known after attaching. The swap and the notifyDataSetChanged() call are posted so they
        // happen together on the view's thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setOdds(newOdds);
                notifyDataSetChanged();
            }
        });
    }

    public abstract class OddsViewHolder extends RecyclerView.ViewHolder {
        public OddsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 抽象绑定item信息方法（数据填充方法），
         *
         * @param odds:本条赔率信息
         */
        public abstract void bind(Odds odds);
    }

    public class EmptyViewHolder extends OddsViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Odds odds) {
            //占位视图，不填充数据
        }
    }

    /**
     * Builds its cells at bind time, because the number of values in a row comes from the data.
     */
    public class OddsItemViewHolder extends OddsViewHolder {
        private TextView companyName;
        private LinearLayout dataContainer;
        private LinearLayout startContainer;
        private LinearLayout instantContainer;
        /**
         * Hold the cells made in the latest bind in the same order as the values, so index i links
         * a starting value to its current value.
         */
        private List<TextView> startViews = new ArrayList<>();
        private List<TextView> instantViews = new ArrayList<>();

        public OddsItemViewHolder(View itemView) {
            super(itemView);
            companyName = (TextView) itemView.findViewById(R.id.tv_odds_company_name);
            dataContainer = (LinearLayout) itemView.findViewById(R.id.ll_odds_item_data_container);
            startContainer = (LinearLayout) itemView.findViewById(R.id.ll_odds_start_container);
            instantContainer = (LinearLayout) itemView.findViewById(R.id.ll_odds_instant_container);
        }

        @Override
        public void bind(Odds odds) {
            // The data area's weight equals the number of starting values, so a row with 3 values
            // weighs 3 against its siblings in the row layout.
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) dataContainer.getLayoutParams();
            ps.weight = odds.getC().size();
            dataContainer.setLayoutParams(ps);
            // A recycled holder still has the previous row's cells, so both lists and both
            // containers are emptied before new cells are added.
            startViews.clear();
            instantViews.clear();
            startContainer.removeAllViews();
            instantContainer.removeAllViews();
            for (int i = 0; i < odds.getC().size(); i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(normalColor);
                textView.setText(odds.getC().get(i));
                startContainer.addView(textView);
                startViews.add(textView);
            }
            for (int i = 0; i < odds.getJ().size(); i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(normalColor);
                textView.setText(odds.getJ().get(i));
                instantContainer.addView(textView);
                instantViews.add(textView);
            }
            companyName.setText(odds.getName());
            // Walks the starting values and compares each one with the current value at the same
            // index, so the current list needs at least as many entries as the starting list.
            for (int i = 0; i < odds.getC().size(); i++) {
                startViews.get(i).setText(odds.getC().get(i));
                instantViews.get(i).setText(odds.getJ().get(i));
                try {//如果出现错误，我们认为解析错误，那么两个textView的文字不着色。
                    float startOdds;
                    float instantOdds;
                    // A split value such as 0.75/1 is reduced to its average, here 0.875.
                    if (odds.getC().get(i).contains("/")) {//形如a/b，取平均值
                        String[] str = odds.getC().get(i).split("/");
                        float a = Float.parseFloat(str[0]);
                        float b = Float.parseFloat(str[1]);
                        startOdds = (a + b) / 2;
                    } else if (odds.getC().get(i).contains("%")) {//带百分号
                        String str = odds.getC().get(i).replace("%", "");
                        startOdds = Float.parseFloat(str);
                    } else {//普通数值
                        startOdds = Float.parseFloat(odds.getC().get(i));
                    }
                    if (odds.getJ().get(i).contains("/")) {//形如a/b，取平均值
                        String[] str = odds.getJ().get(i).split("/");
                        float a = Float.parseFloat(str[0]);
                        float b = Float.parseFloat(str[1]);
                        instantOdds = (a + b) / 2;
                    } else if (odds.getJ().get(i).contains("%")) {//带百分号
                        String str = odds.getJ().get(i).replace("%", "");
                        instantOdds = Float.parseFloat(str);
                    } else {//普通数值
                        instantOdds = Float.parseFloat(odds.getJ().get(i));
                    }
                    // For example, a start of 1.75 and a current of 1.90 colour the current cell
                    // with upColor. The start cell keeps normalColor in every case.
                    if (instantOdds > startOdds) {//上升
                        instantViews.get(i).setTextColor(upColor);
                    } else if (instantOdds < startOdds) {//下降
                        instantViews.get(i).setTextColor(lowColor);
                    } else {//不变
                        instantViews.get(i).setTextColor(normalColor);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as text that is not a number or a slash with nothing
                    // after it, skips the colouring, so the current cell keeps the normalColor it
                    // was created with.
                    startViews.get(i).setText(odds.getC().get(i));
                    instantViews.get(i).setText(odds.getJ().get(i));
                } finally {
                    // The finally block writes the same texts as before the try, so each cell
                    // shows its raw value however the parse went.
                    startViews.get(i).setText(odds.getC().get(i));
                    instantViews.get(i).setText(odds.getJ().get(i));
                }
            }
        }
    }
}
