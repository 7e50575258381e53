/*
 * Shows a native express ad as one row of the game list. Both bind overloads ignore the Game and
 * call loadAd, which builds one NativeExpressAD per holder on first use, requests one ad and
 * empties the container. The library later calls onADLoaded, which puts the first returned view
 * into adContainer and renders it. On render failure or close, the optional AdClickListener is
 * handed this holder and a non-empty container is cleared and hidden; the remaining callbacks only
 * log.
 */
package com.cydefen.zhibodi.game.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.Logger;
import com.zhibodi.pingpangqiu.R;

import java.util.List;

public class AdViewHolder extends GameViewHolder implements NativeExpressAD.NativeExpressADListener {
    /**
     * Looked up once from express_ad_container; every callback that adds, removes or hides the ad
     * works on this group.
     */
    public ViewGroup adContainer;
    /**
     * Set from the list given to onADLoaded and replaced on each later load.
     */
    private NativeExpressADView adView;
    /**
     * Null when the one-argument constructor is used, in which case close and render failure only
     * clear the container.
     */
    private AdClickListener closeListener;
    /**
     * Created by the first loadAd and reused afterwards, so rebinding a recycled holder issues a
     * new request on the agent built with the first bind's Context.
     */
    private NativeExpressAD adAgent;


    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
    }

    public AdViewHolder(View itemView, AdClickListener dismissListener) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        this.closeListener = dismissListener;
    }

    @Override
    public void bind(Game game, Context context) {
        loadAd(context);
    }

    @Override
    public void bind(Game game, Context context, boolean hidescore) {
        loadAd(context);
    }

    private void loadAd(Context context) {

        // The size passed to the agent is the fixed 320 by 280, whatever the screen width.
        if (adAgent == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels / density) - 20;
            ADSize size = new ADSize(320, 280);
            adAgent = new NativeExpressAD(context, size, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
        }
        // Requests a single ad; the result arrives later through onADLoaded or onNoAD, not in this
        // call.
        adAgent.loadAD(1);

        // Undoes the GONE set by onADClosed or onRenderFail, and the next step drops an earlier
        // ad, so a recycled row shows no stale view while the new request runs.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onNoAD(int i) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // get(0) needs a list with at least one view; any further views are ignored.
        adView = list.get(0);
        adContainer.addView(adView);
        // render runs after addView, so the view is attached when it renders; the outcome comes
        // back through onRenderSuccess or onRenderFail.
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onRenderFail");
        if (closeListener != null) {
            closeListener.dismiss(this);
        }
        // Hiding happens only when a child is present; an already empty container keeps its
        // visibility.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onADClosed");
        if (closeListener != null) {
            closeListener.dismiss(this);
        }
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Logger.logInfo("onADOpenOverlay");
    }


    /**
     * Lets the owner remove an ad row; dismiss receives the holder whose ad closed or failed to
     * render.
     */
    public interface AdClickListener {
        void dismiss(GameViewHolder holder);
    }
}
