/*
 * Lists named score rates, each row comparing a home value with a guest value as text and as a
 * pair of bars sized by their share of the total. Each data set gets one trailing marker item: a
 * no-data row for a null or empty list, otherwise a refresh-tips row. The item's type picks the
 * layout in createHolder. The context and the win and lose colours are captured on attach, and
 * updateRates posts the swap and refresh to the attached RecyclerView.
 */
package com.cydefen.zhibodi.gamedetail.war;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydefen.zhibodi.datasource.entity.item.ScoreRate;
import com.cydefen.zhibodi.weiget.ScoreRateBar;
import com.zhibodi.pingpangqiu.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreRateAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, with the marker appended by setRates.
     */
    private List<ScoreRate> rates;
    private Context context;
    /**
     * Known only after attaching; updateRates posts through it.
     */
    private RecyclerView recyclerView;

    //我在这里定义了3种视图类型
    private static final int TYPE_NO_DATA = 1;//表示占位视图
    private static final int TYPE_REFRESH_TIPS = 2;//以前更新过，现在显示的数据是上次更新的通知

    //主队赢和客队主队输局域的颜色
    private int winColor;
    private int loseColor;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ScoreRateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // The colours and context come from the attached RecyclerView, so holders can only be made
        // and bound after this runs.
        winColor = context.getResources().getColor(R.color.score_win);
        loseColor = context.getResources().getColor(R.color.score_lose);
    }

    public ScoreRateAdapter(List<ScoreRate> rates) {
        setRates(rates);
    }

    /**
     * An empty list is kept and gets the no-data marker, so an empty list becomes one item. A list
     * of 4 rates becomes 5, with the tips row last.
     */
    private void setRates(List<ScoreRate> rates) {
        this.rates = rates;
        if (this.rates == null || this.rates.size() == 0) {
            if (this.rates == null) {
                this.rates = new ArrayList<>();
            }
            ScoreRate score_nodata = new ScoreRate(TYPE_NO_DATA);
            this.rates.add(score_nodata);
        } else {
            ScoreRate score_tip = new ScoreRate(TYPE_REFRESH_TIPS);
            this.rates.add(score_tip);
        }
    }

    public ScoreRateViewHolder createHolder(ViewGroup parent, int viewType) {
        ScoreRateViewHolder viewHolder;
        // The two marker types get empty holders, and every other type returned by getUiType()
        // gets a score row.
        switch (viewType) {
            case TYPE_NO_DATA:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_data, parent, false));
                break;
            case TYPE_REFRESH_TIPS:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_refresh_tips, parent, false));
                break;
            default:
                viewHolder = new ScoreRateItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score_rate, parent, false));
        }
        return viewHolder;
    }

    public void bindViewHolder(ScoreRateViewHolder holder, int position) {
        holder.bind(rates.get(position));
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    //定义监听事件刷新引起的数据更新方法
    public void updateRates(final List<ScoreRate> rates) {
        // recyclerView is set on attach, so this must not be called before then. Replacing the
        // data and calling notifyDataSetChanged() are posted together.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                setRates(rates);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The marker types decide the layout of the trailing row.
        return rates.get(position).getUiType();
    }

    public abstract class ScoreRateViewHolder extends RecyclerView.ViewHolder {
        public ScoreRateViewHolder(View itemView) {
            super(itemView);
        }

        /* 抽象绑定item信息方法（数据填充方法），
         * @param rate:本条数据
         */
        public abstract void bind(ScoreRate rate);
    }

    public class EmptyViewHolder extends ScoreRateViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ScoreRate rate) {

        }
    }

    public class ScoreRateItemViewHolder extends ScoreRateViewHolder {
        private TextView homeScoreText;
        private TextView guestScoreText;
        private ScoreRateBar homeBar;
        private ScoreRateBar guestBar;
        private TextView nameText;

        public ScoreRateItemViewHolder(View itemView) {
            super(itemView);
            homeScoreText = (TextView) itemView.findViewById(R.id.tv_score_rate_h);
            guestScoreText = (TextView) itemView.findViewById(R.id.tv_score_rate_g);
            homeBar = (ScoreRateBar) itemView.findViewById(R.id.srb_score_rate_h);
            guestBar = (ScoreRateBar) itemView.findViewById(R.id.srb_score_rate_g);
            nameText = (TextView) itemView.findViewById(R.id.tv_score_rate_name);
        }

        @Override
        public void bind(ScoreRate rate) {
            // The texts are set before parsing, so they show even when the values are not numbers.
            homeScoreText.setText(String.valueOf(rate.getH()));
            guestScoreText.setText(String.valueOf(rate.getG()));
            nameText.setText(rate.getName());
            try {
                // Both values are parsed as floats, for example "3" and "1". The larger side gets
                // winColor and the other side gets loseColor.
                float hs = Float.parseFloat(rate.getH());
                float gs = Float.parseFloat(rate.getG());
                if (hs > gs) {
                    homeBar.setTackUpColor(winColor);
                    guestBar.setTackUpColor(loseColor);
                } else if (hs < gs) {
                    homeBar.setTackUpColor(loseColor);
                    guestBar.setTackUpColor(winColor);
                } else {//一样，主队和客队所占分别是一半，颜色一样
                    // On a tie both bars use loseColor, and each one takes half of the total.
                    homeBar.setTackUpColor(loseColor);
                    guestBar.setTackUpColor(loseColor);
                }
                // Both bars use the total as their max, so with 3 and 1 the home bar is filled 3
                // of 4 and the guest bar 1 of 4.
                homeBar.setMax(hs + gs);
                homeBar.setProgress(hs);
                guestBar.setMax(hs + gs);
                guestBar.setProgress(gs);
                homeBar.refresh();
                guestBar.refresh();
            } catch (Exception e) {
                // On a parse failure the bars keep whatever colours and progress they had, which
                // in a recycled holder are the previous row's.
                e.printStackTrace();
                //数据解析错误
            }

        }
    }
}
