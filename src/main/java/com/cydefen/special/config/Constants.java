/*
 * Fixed sport code, detail code, switch type and sport name held as static constants.
 */
package com.cydefen.special.config;

public class Constants {
    public static final int sportCode = 47;
    public static final int detailCode = 4702;
    public static final int switchType = 2;

    public static final String sportName = "乒乓球";
}
