/*
 * A bound service that fetches a category's update list on a repeating timer and hands each result
 * to remote DataCallback listeners. onBind or updateCategory sets the CategoryServiceNeed, whose
 * category id and interval drive everything. The poll runnable requests and then reposts itself
 * with that interval. Listeners register and unregister through the binder, and one whose remote
 * call fails is dropped. onDestroy stops the timer.
 */
package com.cydefen.zhibodi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.cydefen.zhibodi.CategoryUpdateCallback;
import com.cydefen.zhibodi.DataCallback;
import com.cydefen.zhibodi.datasource.RetrofitHelper;
import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;
import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Polls the score updates (list.htm) of the bound category at the interval the binding asks for
 * (extra "CATEGORY_NEED") and pushes each answer to the registered callbacks. An interval of 0
 * asks for no polling.
 */
public class CategoryUpdateService extends Service {
    public static final String CATEGORY_NEED_KEY = "CATEGORY_NEED";

    /**
     * Bound to the main looper, so the poll runnable and the schedule changes it races with run on
     * one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets onResponse remove a failed callback while iterating, and lets
     * binder threads register or unregister at the same time.
     */
    private final List<DataCallback> callbacks = new CopyOnWriteArrayList<>();
    private CategoryServiceNeed need;

    /**
     * Each run starts one asynchronous request and then reposts itself. Runs are spaced by the
     * interval, not by response time. With 5000 ms, requests go out about every 5 s whether or not
     * the previous one has answered.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reads need again on every run, so an interval changed through updateCategory applies
            // from the next repost.
            handler.postDelayed(this, need.getRefreshTime());
        }
    };

    private final CategoryUpdateCallback.CategoryUpdateStub binder = new CategoryUpdateCallback.CategoryUpdateStub() {
        @Override
        public void refreshCategories() {
            refresh();
        }

        // Null is ignored. The same callback registered twice is held twice and receives each
        // update twice.
        @Override
        public void registerCallback(DataCallback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        // Removes one occurrence of the callback. An unknown callback changes nothing.
        @Override
        public void unregisterCallback(DataCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void updateCategory(CategoryServiceNeed categoryNeed) {
            schedule(categoryNeed);
        }
    };

    /**
     * The binding intent's extra sets the first schedule before the binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        schedule((CategoryServiceNeed) intent.getParcelableExtra(CATEGORY_NEED_KEY));
        return binder;
    }

    /**
     * Removing the pending poll stops further reposts once the service is gone.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    /**
     * Shared by onBind and updateCategory. A null need, or an interval of 0 or less, leaves no
     * poll pending.
     */
    private void schedule(CategoryServiceNeed categoryNeed) {
        // Dropping any pending poll first keeps two timers from running at once when the schedule
        // is replaced.
        handler.removeCallbacks(poll);
        need = categoryNeed;
        // The first fetch waits one full interval. Nothing is requested immediately on bind.
        if (need != null && need.getRefreshTime() > 0) {
            handler.postDelayed(poll, need.getRefreshTime());
        }
    }

    /**
     * Also reached from refreshCategories. It does nothing while polling is off, even when asked
     * directly.
     */
    private void refresh() {
        if (need == null || need.getRefreshTime() <= 0) {
            return;
        }
        // Queried by the category id from the current need.
        RetrofitHelper.getCategoryUpdateService().getUpdateListCategory(need.getCateId()).enqueue(new Callback<CategoryUpdateList>() {
            @Override
            public void onResponse(Call<CategoryUpdateList> call, Response<CategoryUpdateList> response) {
                // An empty body is not forwarded to listeners.
                if (response.body() == null) {
                    return;
                }
                for (DataCallback callback : callbacks) {
                    // A RemoteException means that listener can no longer be reached. It is
                    // removed, and the remaining ones still get this update.
                    try {
                        callback.onCategoryUpdate(response.body());
                    } catch (RemoteException e) {
                        callbacks.remove(callback);
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryUpdateList> call, Throwable t) {
            }
        });
    }
}
