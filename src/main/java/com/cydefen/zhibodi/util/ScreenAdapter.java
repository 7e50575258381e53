/*
 * Scales pixel sizes from a 1080x1920 portrait reference to the actual display, and finds font
 * sizes that fit inside a box. One shared instance is built from the first Activity given, and its
 * factors are computed once and saved to shared preferences.
 */
package com.cydefen.zhibodi.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;

public class ScreenAdapter {

    private static ScreenAdapter instance = null;

    /**
     * Later calls ignore their Activity argument and return the instance made by the first call.
     */
    public static ScreenAdapter getInstance(Activity context) {
        if (instance == null)
            instance = new ScreenAdapter(context);
        return instance;
    }

    public int scaleHeight(int x)
    {
        return (int) (x*heightFactor);
    }

    public int scaleWidth(int x)
    {
        // The result is truncated toward zero: with a 720-pixel short side, widthFactor = 720/1080
        // ≈ 0.667, so scaleWidth(100) gives 66.
        return (int) (x*widthFactor);
    }

    private ScreenAdapter(Activity context)
    {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("BaseLayoutReferSize", 0);

        pref.getInt("screenW", 0);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        // The short and long sides are taken regardless of rotation, so a landscape 1920x1080
        // display gets factors of 1.0 and 1.0, the same as in portrait.
        this.screenMax = screenW > screenH ? screenW : screenH;
        this.screenMin = screenW < screenH ? screenW : screenH;

        widthFactor = (float) screenMin*1.0f/REFERENCE_WIDTH;  //还是基于竖屏方向的缩放系数
        heightFactor = (float) screenMax*1.0f/REFERENCE_HEIGHT; //还是基于竖屏方向的缩放系数

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("screenW", screenMin);
        editor.putInt("screenH", screenMax);
        editor.putFloat("factorW", widthFactor);
        editor.putFloat("factorH", heightFactor);
        editor.commit();
    }

    //计算合适的字体大小
    public int measureFontSize(int width, int height, String text, int fontSize)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);

        int raiseFontSize = fontSize;
        // Tries sizes upward from fontSize. The first size whose text height or width exceeds the
        // box stops the loop, and one less is returned; for example, if 20 is the first to
        // overflow, the result is 19. If no size overflows, the result is 47, and a starting size
        // that already overflows or is 48 or more gives fontSize - 1.
        for (; raiseFontSize < 48; raiseFontSize++) {
            textPaint.setTextSize(raiseFontSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int phoneNumberTextViewHeight = (int) (fontMetrics.bottom - fontMetrics.top);
            int phoneNumberTextViewWidth = (int) textPaint.measureText(text);
            if (phoneNumberTextViewHeight > height || phoneNumberTextViewWidth > width) {
                break;
            }
        }

        return raiseFontSize - 1;
    }

    //计算合适的字体大小
    public int fitFontSize(int width, int height, String text, int fontSize)
    {
        return measureFontSize(width, height, text, fontSize);
    }

    public float widthFactor;
    public float heightFactor;
    public int screenMax;
    public int screenMin;

    public final static int REFERENCE_WIDTH = 1080;  //以此宽高为基准
    public final static int REFERENCE_HEIGHT = 1920;
}
