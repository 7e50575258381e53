package com.qq.e.ads.nativ;

/** Stand-in for the GDT native ad size (see NativeExpressAD). */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
