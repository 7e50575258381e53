package com.cydefen.zhibodi.util;

import android.support.annotation.z;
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
    public static void addFragment(@z FragmentManager fragmentManager, @z Fragment fragment, int container, String tag) {

        // A new transaction is begun and then committed for each call, so the change happens right
        // away.
        FragmentTransaction fragmentTransaction = fragmentManager.a();

        fragmentTransaction.a(container,fragment,tag);

        fragmentTransaction.i();
    }

    /**
     * 用一个Fragment替换 container 中的Fragment
     */
    public static void replaceFragment(@z FragmentManager fragmentManager, @z Fragment fragment, int container) {
        FragmentTransaction fragmentTransaction = fragmentManager.a();

        // Replaces whatever fragments are already in the container, without a tag.
        fragmentTransaction.b(container,fragment);

        fragmentTransaction.i();
    }

}
