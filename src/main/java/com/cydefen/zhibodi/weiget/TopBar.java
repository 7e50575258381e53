/*
 * Builds a title bar with a left control, a centred title and a right control, all configured from
 * styled attributes when the view is created. For each side the constructor adds either an
 * ImageView showing the given icon or, when no icon is set, a text Button. Both variants are wired
 * to forward clicks to an optional OnTopBarClickListener. Later calls can change only the title
 * and the visibility of one view on each side.
 */
package com.cydefen.zhibodi.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhibodi.pingpangqiu.R;
import com.cydefen.zhibodi.util.DensityUtils;

public class TopBar extends RelativeLayout {

    /**
     * Read at click time, so it may be set or replaced after construction; when it is null, clicks
     * do nothing.
     */
    public OnTopBarClickListener listener;
    private int leftTextColor;
    private Drawable leftIcon;
    private String leftText;
    private float leftMargin;
    private int leftTextSize;
    private int rightTextColor;
    private Drawable rightIcon;
    private String rightText;
    private float rightMargin;
    private int rightTextSize;
    private int titleTextSize;
    private int titleTextColor;
    private String titleText;
    private Button rightButton, leftButton; // 左右按钮
    private TextView titleView; // 标题
    private ImageView leftImage, rightImage;
    private LayoutParams leftParams, rightParams, titleParams;

    public void setListener(OnTopBarClickListener listener) {
        this.listener = listener;
    }

    public TopBar(Context context) {
        this(context, null);
    }

    /**
     * Attributes are read by position in R.styleable.TopBar: 0 title colour, 1 title text, 2 title
     * size, 3 to 5 left colour, icon and text, 6 to 8 the same for the right, 9 and 10 right size
     * and margin, 11 and 12 left size and margin. Colours and sizes default to 0, and absent text
     * or icon stays null.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性和默认值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        leftTextColor = typedArray.getColor(3, 0x0);
        leftIcon = typedArray.getDrawable(4);
        leftText = typedArray.getString(5);
        leftTextSize = typedArray.getInteger(11, 0);
        leftMargin = typedArray.getDimension(12, 0x0);
        rightTextColor = typedArray.getColor(6, 0x0);
        rightIcon = typedArray.getDrawable(7);
        rightText = typedArray.getString(8);
        rightTextSize = typedArray.getInteger(9, 0);
        rightMargin = typedArray.getDimension(10, 0x0);
        titleTextSize = typedArray.getInteger(2, 0);
        titleTextColor = typedArray.getColor(0, 0x0);
        titleText = typedArray.getString(1);
        typedArray.recycle();

        // 创建控件并设置控件属性
        rightButton = new Button(context);
        leftButton = new Button(context);
        titleView = new TextView(context);
        leftImage = new ImageView(context);
        rightImage = new ImageView(context);

        leftButton.setTextColor(leftTextColor);
        // setBackground exists from API 16 on, so older versions use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT > 15) {
            leftButton.setBackground(leftIcon);
        } else {
            leftButton.setBackgroundDrawable(leftIcon);
        }
        leftButton.setText(leftText);
        // The size attribute is read as a plain integer and applied as dp, so a value of 16 gives
        // 16dp text.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, leftTextSize);

        leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        // With an icon, the left side is a 54x54 dp ImageView whose padding (18 dp at the sides,
        // 16 dp at top and bottom) leaves an 18x22 dp area for the icon. The margin attribute
        // applies only to the 80x54 dp text button.
        if (leftIcon != null) {
            leftParams.width = DensityUtils.dp2px(context, 54);
            leftParams.height = DensityUtils.dp2px(context, 54);
            leftImage.setPadding(DensityUtils.dp2px(context, 18), DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 18), DensityUtils.dp2px(context, 16));
            leftImage.setImageDrawable(leftIcon);
            addView(leftImage, leftParams);
        } else {
            leftParams.width = DensityUtils.dp2px(context, 80);
            leftParams.height = DensityUtils.dp2px(context, 54);
            leftParams.leftMargin = (int) leftMargin;
            addView(leftButton, leftParams);
        }

        rightButton.setTextColor(rightTextColor);
        if (Build.VERSION.SDK_INT > 15) {
            rightButton.setBackground(rightIcon);
        } else {
            rightButton.setBackgroundDrawable(rightIcon);
        }
        rightButton.setText(rightText);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, rightTextSize);

        rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        // This makes the same choice as the left side, with 16 dp side and 15 dp vertical padding
        // leaving a 22x24 dp icon area. Only the button variant gets the right margin.
        if (rightIcon != null) {
            rightParams.width = DensityUtils.dp2px(context, 54);
            rightParams.height = DensityUtils.dp2px(context, 54);
            rightImage.setPadding(DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 16), DensityUtils.dp2px(context, 15));
            rightImage.setImageDrawable(rightIcon);
            addView(rightImage, rightParams);
        } else {
            rightParams.width = DensityUtils.dp2px(context, 80);
            rightParams.height = DensityUtils.dp2px(context, 54);
            rightParams.rightMargin = (int) rightMargin;
            addView(rightButton, rightParams);
        }

        titleView.setTextColor(titleTextColor);
        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        titleView.setGravity(Gravity.CENTER);

        // The title is centred in the whole bar rather than between the side views, so a long
        // title can overlap them.
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // Both the button and the image of each side are wired, so clicks reach the listener
        // whichever variant was added.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onLeftClick();
            }
        });

        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onLeftClick();
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onRightClick();
            }
        });

        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onRightClick();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
        invalidate();
        requestLayout();
    }

    /**
     * Only leftImage is toggled, which is the view shown when a left icon was configured; the left
     * text button keeps its visibility.
     */
    public void setLeftButtonVisibility(boolean visibility) {
        if(visibility) {
            leftImage.setVisibility(VISIBLE);
        } else {
            leftImage.setVisibility(GONE);
        }
        invalidate();
        requestLayout();
    }

    /**
     * Only rightButton is toggled, which is the view shown when no right icon was configured; the
     * right icon view keeps its visibility.
     */
    public void setRightButtonVisibility(boolean visibility) {
        if(visibility) {
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(GONE);
        }
        invalidate();
        requestLayout();
    }

    /**
     * 接口定义规则:
     * 左右按钮的点击
     */
    public interface OnTopBarClickListener {
        void onLeftClick();
        void onRightClick();
    }
}
