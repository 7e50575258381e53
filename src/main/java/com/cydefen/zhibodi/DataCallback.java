/*
 * Declares the two calls a pushing side makes on a registered listener: a text message and a
 * parcelled list of score updates. The nested stub makes any implementation act as its own binder.
 */
package com.cydefen.zhibodi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.cydefen.zhibodi.datasource.entity.CategoryUpdateList;

/**
 * What CategoryUpdateService pushes to a registered screen.
 */
public interface DataCallback extends IInterface {

    void onMessage(String message) throws RemoteException;

    void onCategoryUpdate(CategoryUpdateList updateList) throws RemoteException;

    abstract class DataCallbackStub extends Binder implements DataCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
