package com.cydefen.zhibodi.core;

import android.os.Bundle;

import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.util.CommonUtils;

/**
 * Runs loadData only once both onStart() and setUserVisibleHint(true) have been seen. Either order works because both
 * call tryLoad.
 */
public abstract class BaseFragment2 extends BaseFragment3 {

    protected boolean isLoaded;
    protected boolean isResumed;
    protected boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        isResumed = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoad();
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);

    }

    /**
     * Check if data loading requirements are met .
     * You can use {@link #loadIfReady(boolean) loadIfReady(true)} to force load data.
     *
     * @return true if loading requirements are met
     */
    public boolean tryLoad() {
        return loadIfReady(false);
    }

    public boolean loadIfReady(boolean forceReload) {
        // Both flags must be true. isLoaded blocks repeat loads unless forceReload is set. It is
        // set only after loadData returns.
        if (isVisibleToUser && isResumed && (!isLoaded || forceReload)) {
            loadData();
            isLoaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

    /**
     * Records which game the user opened.
     */
    protected void recordGameId(String gameId) {
        CommonUtils.reportEvent(context, "game_click", gameId, "1");
    }

    public String getMatchTitle(Game itemGame) {
        String result = null;
        if (itemGame != null) {
            // A getTeam_g value of the literal string "null" gives a one-name title, e.g. "A"
            // instead of "A VS B". A null itemGame returns null.
            if (itemGame.getTeam_g().equals("null"))
                result = itemGame.getTeam_h();
            else
                result = itemGame.getTeam_h() + " VS " + itemGame.getTeam_g();
        }
        return result;
    }
}
