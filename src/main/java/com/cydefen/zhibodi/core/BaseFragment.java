/*
 * Adds abstract fetchData and refreshData to BaseFragment2's deferred loading.
 */
package com.cydefen.zhibodi.core;

public abstract class BaseFragment extends BaseFragment2 {

    public abstract void fetchData();

    public abstract void refreshData();
}
