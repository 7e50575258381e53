package com.sohu.cyan.android.sdk.exception;

/** Stand-in for the Changyan SDK's error (see CyanSdk): i is the code, j the message. */
public class CyanException extends Exception {
    /** Not signed in. */
    public static int d = 10207;
    /** No such topic or comment. */
    public static final int NOT_FOUND = 10404;
    /** Already liked. */
    public static final int LIKED = 10409;

    public int i;
    public String j;
    public String errorMessage;

    public CyanException(int code, String message) {
        super(message);
        i = code;
        j = message;
        errorMessage = message;
    }
}
