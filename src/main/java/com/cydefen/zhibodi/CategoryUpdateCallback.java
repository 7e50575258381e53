package com.cydefen.zhibodi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.cydefen.zhibodi.datasource.myentity.CategoryServiceNeed;

/**
 * What a screen asks of the bound CategoryUpdateService: refresh now, register for the pushed
 * score updates, or switch the category and interval it polls.
 */
public interface CategoryUpdateCallback extends IInterface {

    void refreshCategories() throws RemoteException;

    void registerCallback(DataCallback callback) throws RemoteException;

    void unregisterCallback(DataCallback callback) throws RemoteException;

    void updateCategory(CategoryServiceNeed need) throws RemoteException;

    /**
     * The service side; the service runs in the app's process, so the binder is the interface.
     */
    abstract class CategoryUpdateStub extends Binder implements CategoryUpdateCallback {
        /**
         * Both attachInterface and queryLocalInterface use this constant. A different string on
         * either side makes asInterface return null.
         */
        private static final String DESCRIPTOR = "com.cydefen.zhibodi.CategoryUpdateCallback";

        public CategoryUpdateStub() {
            // Registers this object under DESCRIPTOR so that asInterface can hand it back
            // directly. Without this call, queryLocalInterface finds nothing and asInterface
            // yields null.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Yields null for a null binder. It also yields null for a binder with no local interface
         * under DESCRIPTOR, such as a proxy from another process.
         */
        public static CategoryUpdateCallback asInterface(IBinder binder) {
            return binder == null ? null : (CategoryUpdateCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
