/*
 * Shows live scores for one game: the base class binds a category update service while the
 * fragment is resumed and passes its updates to subclass views. onAttach reads two preferences
 * first, because onCreate needs homeShare to pick the refresh interval. onCreate takes the game
 * from the arguments and installs a static handler that holds a soft reference to this fragment.
 * onResume binds the service with that interval and the category id, and the connection registers
 * the shared static callback. Each update becomes a main-thread message; the handler finds the
 * entry whose live id matches the game id and passes it to onScoreUpdated and onDetailUpdated.
 */
package com.cydefen.zhibodi.gamedetail.scoreheader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.DataCallback;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;
import com.cydefen.zhibodi.datasource.entity.item.ScoreDetail;
import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;
import com.cydefen.zhibodi.datasource.myentity.ScoreGame;
import com.cydefen.zhibodi.preference.gson.GsonProvider;
import com.cydefen.zhibodi.service.CategoryUpdateService;
import com.cydefen.zhibodi.util.Logger;
import com.cydefen.zhibodi.util.PrefsHelper;

import java.lang.ref.SoftReference;
import java.util.List;

public abstract class BaseScoreFragment extends Fragment {
    /**
     * Remote proxy set when the service connects; onPause checks it before unbinding, and
     * onDestroy clears it.
     */
    protected CategoryUpdateCallback scoreService;
    /**
     * Static, so it always points at the fragment whose onCreate ran last; it is soft, so that
     * fragment can still be collected, after which handleMessage drops the updates.
     */
    protected static SoftReference<BaseScoreFragment> instanceRef;
    protected static UpdateHandler updateHandler;
    protected static final String KEY_SCORE_GAME = "SCORE_GAME";
    protected static final String KEY_CATEGORY_NEED = "CATEGORY_NEED";
    protected ScoreGame scoreGame;
    protected boolean showScore;
    protected String homeShare;
    /**
     * Milliseconds. It stays 5000 unless onCreate finds a matching category in the cached home
     * page; then refreshtime2 seconds times 1000 is used, so 3 gives 3000.
     */
    protected int refreshInterval = 5000;
    protected Context context;

    /**
     * Static and shared by every instance; it always posts to whichever handler onCreate() stored last.
     */
    protected static DataCallback.DataCallbackStub updateCallback =
            new DataCallback.DataCallbackStub() {
                @Override
                public void onMessage(String message) throws RemoteException {

                }

                @Override
                public void onCategoryUpdate(CategoryUpdateList update) throws RemoteException {
                    // forward the update to the main thread handler
                    Message updateMessage = Message.obtain();
                    // UpdateHandler acts only on what 4096 and reads the list back under the same
                    // "Update" key, so both must stay in step with handleMessage.
                    updateMessage.what = 4096;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Update", update);
                    updateMessage.setData(bundle);
                    // Binder callbacks arrive off the main thread, so the update is re-posted to a
                    // handler before any view is touched. A callback before any onCreate() has run would
                    // hit a null handler.
                    updateHandler.sendMessage(updateMessage);
                }
            };
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the remote interface; the callback is
            // registered before the refresh is requested.
            scoreService = CategoryUpdateCallback.CategoryUpdateStub.asInterface(service);
            try {
                scoreService.registerCallback(updateCallback);
                scoreService.refreshCategories();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // scoreService is null if onDestroy() already ran, which would throw here.
                scoreService.unregisterCallback(updateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read in onAttach because it runs before onCreate, which parses homeShare; showScore is
        // false when the preference is absent.
        showScore = PrefsHelper.getBoolean(context, "showScore", false);
        homeShare = PrefsHelper.getStringFrom(context, "home_share",
                "home_share", null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must be created with the game in the arguments, as their newInstance methods
        // do, because bindUpdateService and the views dereference scoreGame.
        if (getArguments() != null) {
            scoreGame = getArguments().getParcelable(KEY_SCORE_GAME);
            if (homeShare != null) {
                // Parses the cached home page JSON and walks its categories to the first one whose
                // cateid equals the game's; without a match the 5000 ms default stays.
                HomePage page = GsonProvider.getGson().fromJson(homeShare, HomePage.class);
                List<HomeCate> cates = page.getCate().getItem();
                for (HomeCate cate : cates) {
                    if (cate.getCateid().equals(scoreGame.getGame().getCateid())) {
                        refreshInterval = cate.getRefreshtime2() * 1000;
                        break;
                    }
                }
            }

            // Replaces the static reference and handler, so the most recently created fragment
            // receives every update; the handler keeps the game id as text to compare with live
            // ids.
            instanceRef = new SoftReference(this);
            updateHandler = new UpdateHandler(instanceRef, scoreGame.getGame().getId() + "");
        }
    }

    @Override
    public void onResume() {
        // Bound on each resume and unbound in onPause, so updates arrive only while the fragment
        // is in the foreground.
        bindUpdateService();
        super.onResume();
    }

    private void bindUpdateService() {
        Intent intent = new Intent(getActivity(), CategoryUpdateService.class);
        // The service gets the interval in milliseconds and the category id through this extra,
        // stored under KEY_CATEGORY_NEED.
        CategoryServiceNeed need = new CategoryServiceNeed();
        need.setRefreshTime(refreshInterval);
        need.setCateId(scoreGame.getGame().getCateid());
        intent.putExtra(KEY_CATEGORY_NEED, need);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        try {
            // Unbinds only when a proxy exists and its binder is still alive; any exception from
            // the unbind is printed, so the pause still completes.
            if (scoreService != null && scoreService.asBinder().isBinderAlive()) {
                getActivity().unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scoreService = null;
        if (updateHandler != null) {
            updateHandler.removeCallbacks(null);
        }
    }

    /**
     * Built with the default constructor inside onCreate, so it runs on the main thread and the
     * subclass callbacks may touch views.
     */
    protected static class UpdateHandler extends Handler {
        private SoftReference<BaseScoreFragment> fragmentRef;
        private String liveId;

        UpdateHandler(SoftReference<BaseScoreFragment> fragment, String liveId) {
            super();
            fragmentRef = fragment;
            this.liveId = liveId;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseScoreFragment fragment;
            // Messages with any other what value, and messages that arrive after the fragment has
            // been collected, are ignored.
            if (msg.what == 4096 && (fragment = fragmentRef.get()) != null) {
                CategoryUpdateList list =
                        msg.getData().getParcelable("Update");
                // Missing or empty lists are dropped. onScoreUpdated runs even when no entry
                // matches, receiving null, while onDetailUpdated runs only for a match.
                if (list != null && list.getList() != null && list.getList().size() > 0) {
                    CategoryUpdateList.ListBean bean = fragment.findBean(list.getList(), liveId);
                    Logger.logError(liveId);
                    fragment.onScoreUpdated(bean);
                    Logger.logError(fragment.toString());
                    if (bean != null) {
                        fragment.onDetailUpdated(bean.getScoreDetail(), bean.getScore2());
                    }
                }
            }
        }
    }

    public abstract void onScoreUpdated(CategoryUpdateList.ListBean bean);

    public abstract void onDetailUpdated(ScoreDetail detail, String score2);

    /**
     * Linear search that returns the first entry whose live id equals liveId, or null; with liveId
     * "42" and entries "17" and "42", it returns the second entry.
     */
    public CategoryUpdateList.ListBean findBean(List<CategoryUpdateList.ListBean> beans,
                                                String liveId) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getLiveid().equals(liveId)) {
                return beans.get(i);
            }
        }
        return null;
    }
}
