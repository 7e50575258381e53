package com.cydefen.zhibodi;

import com.zhibodi.pingpangqiu.R;

/**
 * The styleables the custom views read their attributes with.
 */
public class ResourceIds {

    public static final class styleable {
        public static final int[] TopBar = R.styleable.TopBar;
        public static final int[] ScoreRateBar = R.styleable.ScoreRateBar;
    }
}
