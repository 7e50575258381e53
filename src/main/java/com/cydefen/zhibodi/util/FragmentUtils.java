/*
 * Static helpers that wrap a single add or replace in its own fragment transaction and commit it
 * with commitAllowingStateLoss.
 */
package com.cydefen.zhibodi.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment工具类
 */

public class FragmentUtils {

    /**
     * 添加Fragment到container中
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int container, String tag) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(container,fragment,tag);

        // commitAllowingStateLoss does not throw if the host's state was already saved, but the
        // change can be lost if the activity is later restored from that state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 用一个Fragment替换 container 中的Fragment
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int container) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes the fragments currently added to this container before adding the new
        // one. Without a tag, the new fragment can later be found only by its container id.
        fragmentTransaction.replace(container,fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 用一个Fragment替换 container 中的Fragment，并给它一个tag
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int container, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(container, fragment, tag);

        fragmentTransaction.commitAllowingStateLoss();
    }

}
